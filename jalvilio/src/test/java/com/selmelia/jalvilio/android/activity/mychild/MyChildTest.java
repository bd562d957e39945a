package com.selmelia.jalvilio.android.activity.mychild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.LoginActivity;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.jalvilio.android.StartedScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * My children from the Me tab: a parent of a school of mapType 100 creates a child account (an
 * empty name is refused), finds the child in the list, and the child logs in with its password.
 */
@RunWith(RobolectricTestRunner.class)
public class MyChildTest extends StartedScreens {

    private static MainActivity login(String user, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.textUsername)).setText(user);
        ((EditText) login.findViewById(R.id.textPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return start(MainActivity.class, waitForStart(login));
    }

    @Test
    public void parentCreatesAChildWhoThenLogsIn() throws Exception {
        MainActivity home = login("200004", "123456");
        home.findViewById(R.id.tab_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.layout_class).performClick();
        MyChildListActivity list = start(MyChildListActivity.class, waitForStart(home));

        list.findViewById(R.id.createClassBtn).performClick();
        MyChildToCreateChildActivity create = start(MyChildToCreateChildActivity.class, waitForStart(list));
        create.findViewById(R.id.rightBtn2).performClick();
        assertEquals("孩子姓名不能为空!", ShadowToast.getTextOfLatestToast());

        create.findViewById(R.id.relationArea).performClick();
        Intent chose = waitForStart(create);
        MyChildRelationshipChoseActivity relation = start(MyChildRelationshipChoseActivity.class, chose);
        ListView relations = relation.findViewById(R.id.listView);
        shadowOf(Looper.getMainLooper()).idle();
        relations.performItemClick(relations.getChildAt(0), 0, 0);
        relation.findViewById(R.id.rightBtn2).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(relation).getResultCode());
        shadowOf(create).receiveResult(chose, Activity.RESULT_OK, shadowOf(relation).getResultIntent());

        Thread.sleep(600); // the button drops a second click within 500 ms
        ((EditText) create.findViewById(R.id.nameEt)).setText("孙小宝");
        ((EditText) create.findViewById(R.id.passwordEt)).setText("xyz789");
        create.findViewById(R.id.rightBtn2).performClick();
        list = start(MyChildListActivity.class, waitForStart(create));
        assertEquals("创建孩子成功!", ShadowToast.getTextOfLatestToast());
        ListView rows = list.findViewById(R.id.classListView);
        for (int i = 0; i < 200 && (rows.getAdapter() == null || rows.getAdapter().getCount() != 2); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        String names = "";
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            names += ((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.name)).getText() + ";";
        }
        assertTrue(names, names.contains("孙小宝;"));

        home = login("300006", "xyz789");
        assertEquals("孙小宝", home.getLoginedUser().getNickName());
    }
}
