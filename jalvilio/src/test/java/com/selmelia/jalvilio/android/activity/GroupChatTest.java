package com.selmelia.jalvilio.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.chat.ChatActivity;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.jalvilio.android.HomeScreens;

import net.quatenex.weixinserver.enums.ToType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A group chat made from a class's address book: the members picked become a group of the chat
 * stand-in, the group is added to the contacts and the contacts' group list shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class GroupChatTest extends HomeScreens {

    /** Runs the main looper until the activity shows a clickable view (or a text in one) with that text, then clicks it. */
    @Test
    public void membersPickedInAClassBookMakeAGroupThatTheGroupListShows() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.textUsername)).setText("100001");
        ((EditText) login.findViewById(R.id.textPassword)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        MainActivity home = Robolectric.buildActivity(MainActivity.class, nextStarted()).setup().get();
        waitForChatLogin();

        Intent pick = new Intent(home, AddressBookClassActivity.class).putExtra("groupId", "c11")
                .putExtra(AddressBookClassActivity.PARAM_MULSEL, true);
        AddressBookClassActivity book = Robolectric.buildActivity(AddressBookClassActivity.class, pick).setup().get();
        click(book, "陈老师");
        click(book, "学生");
        click(book, "王小明");
        click(book, "确定(2)");
        Intent chat = nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(ToType.GROUP.getValue(), chat.getIntExtra("toType", -1));

        home.findViewById(R.id.tab_contact).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.chatGroupLayout).performClick();
        GroupAddedActivity groups = Robolectric.buildActivity(GroupAddedActivity.class, nextStarted()).setup().get();
        click(groups, "张老师、陈老师、王小明等");
    }
}
