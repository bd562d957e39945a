/*
 * Builds a group chat from the address book and checks that it opens its chat and is then listed,
 * against the test backend. A tall screen qualifier is used when looking views up. The shown and
 * click helpers walk the window's view tree depth first and find a visible view by id or by
 * displayed text. When matching by text they climb to the nearest clickable ancestor, so a click
 * lands on the row and not on its label. A second test binds one AddressListAdapter row by hand
 * and checks that its checkbox is visible in the rights picker, type 3.
 */
package com.velvotro.landing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvotro.landing.activity.LaunchGroupChatActivity;
import com.velvotro.landing.activity.LoginActivity;
import com.velvotro.landing.activity.WelcomeActivity;
import com.velvotro.landing.activity.fragment.MainActivity;
import com.velvotro.landing.activity.jyt.AddressGroupListActivity;
import com.velvotro.landing.activity.jyt.BelowAddressActivity;
import com.velvotro.landing.adapter.jyt.AddressListAdapter;
import com.velvotro.landing.entity.AddressBook;
import com.velvotro.landing.entity.LoginedUser;
import com.velvotro.landing.enums.BookTypeEnum;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * A group chat made from the address book (its group button, the school, two departments picked): the chat opens and
 * the group is listed in 我的群聊, against the backend stand-in on a free port. The rights' member picker (type 3) offers a
 * department whose openState is 0 when no departments are restricted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class GroupChatCreateTest extends LandingTest {

    /** The shown view with the id, or the clickable view (or its nearest clickable parent) that shows the text; or null. */
    private static View shown(View view, int id, String text) {
        // A view that is not VISIBLE is skipped together with everything inside it, so hidden rows
        // and gone layouts never match.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Callers pass 0 to search by text only, and null text to search by id only; an id match
        // is returned even if the view is not clickable.
        if (id != 0 && view.getId() == id) {
            return view;
        }
        if (text != null && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            // Climbs from the label to the first clickable ancestor; if none is clickable the loop
            // ends at null, and the search goes on in the next sibling.
            while (view != null && !view.isClickable()) {
                view = view.getParent() instanceof View ? (View) view.getParent() : null;
            }
            return view;
        }
        // Children are searched in order and the first hit is returned, so when two visible rows
        // show the same text the earlier one in the tree wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), id, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void click(Activity activity, int id, String text) throws InterruptedException {
        // The one-element array carries the view found inside the waiting lambda out to the click
        // below.
        View[] found = new View[1];
        waitFor(() -> (found[0] = shown(activity.getWindow().getDecorView(), id, text)) != null);
        found[0].performClick();
    }

    @Test
    public void aGroupMadeOfTwoDepartmentsOpensItsChatAndIsListed() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog privacy = ShadowDialog.getLatestDialog();
        privacy.findViewById(R.id.landingOkBtn).performClick();
        nextStarted(welcome);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.accountEt)).setText("13800000001");
        ((EditText) login.findViewById(R.id.pwdEt)).setText("123456");
        login.findViewById(R.id.loginBtn).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(login)).setup().get();
        LinearLayout footer = main.findViewById(R.id.footerLinear);
        // Waits for exactly three footer tabs, then opens tab 1, the one that lists 语文组.
        waitFor(() -> footer.getChildCount() == 3);
        footer.getChildAt(1).performClick();
        waitFor(() -> shown(main.getWindow().getDecorView(), 0, "语文组") != null);

        // rightBtnTwo is the group button on the address book tab; it starts
        // LaunchGroupChatActivity.
        click(main, R.id.rightBtnTwo, null);
        Intent toLaunch = nextStarted(main);
        assertEquals(LaunchGroupChatActivity.class.getName(), toLaunch.getComponent().getClassName());
        LaunchGroupChatActivity launch = Robolectric.buildActivity(LaunchGroupChatActivity.class, toLaunch).setup().get();
        click(launch, 0, "城南实验小学");
        // Choosing the school opens its department list, in which departments are picked rather
        // than opened.
        BelowAddressActivity school = Robolectric.buildActivity(BelowAddressActivity.class, nextStarted(launch)).setup().get();
        click(school, 0, "语文组");
        click(school, 0, "教务处");
        // The counter reads 2部门 only after both 语文组 and 教务处 are selected; okBtn is pressed only
        // then.
        waitFor(() -> "已选择：2部门".equals(((TextView) school.findViewById(R.id.selectedTv)).getText().toString()));
        school.findViewById(R.id.okBtn).performClick();

        // Confirming the pick starts the chat directly from the department screen.
        Intent toChat = nextStarted(school);
        assertEquals("com.selmelia.jyt.sdk.activity.chat.JytChatActivity", toChat.getComponent().getClassName());
        String name = toChat.getStringExtra("chatName");
        // named after its maker and the two others: 孙老师 of 语文组, 陈老师 of 教务处
        assertTrue(name, name.startsWith("张老师、") && name.contains("孙老师") && name.contains("陈老师"));

        // Found by text on the home screen, which is still on the address book tab.
        click(main, 0, "我的群聊");
        AddressGroupListActivity groups = Robolectric.buildActivity(AddressGroupListActivity.class, nextStarted(main)).setup().get();
        waitFor(() -> shown(groups.getWindow().getDecorView(), 0, name) != null);
        // The department's own group of 语文组 is listed as well, beside the new group.
        waitFor(() -> shown(groups.getWindow().getDecorView(), 0, "语文组") != null); // and the department's group
        shown(groups.getWindow().getDecorView(), 0, name).performClick();
        // Opening the group from the list must start the chat with the same toId the group
        // received when it was made.
        assertEquals(toChat.getStringExtra("toId"), nextStarted(groups).getStringExtra("toId"));
    }

    @Test
    public void aDepartmentOfOpenState0IsChoosableForRightsWhenNoDepartmentsAreRestricted() {
        // A plain Activity is enough here, since it only serves as the adapter's context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AddressBook dept = new AddressBook();
        dept.setBookType(BookTypeEnum.ORGANIZATION.getValue());
        dept.setBookName("语文组");
        dept.setOpenState(0);
        LoginedUser manager = new LoginedUser();
        manager.setManageDept(1);
        // Mode 3 with a manager (manageDept 1) and a department with openState 0; the doc comment
        // gives type 3 as the rights' member picker.
        AddressListAdapter adapter = new AddressListAdapter(activity, new ArrayList<>(Collections.singletonList(dept)), true,
                manager, new HashMap<>(), 3, null, false);
        // createViewHolder and bindViewHolder are called by hand, so the row is built and bound
        // with no RecyclerView laying it out.
        RecyclerView.ViewHolder row = adapter.createViewHolder(new LinearLayout(activity), adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        // A visible selectCb means the department with openState 0 can be chosen in this picker.
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.selectCb).getVisibility());
    }
}
