package com.selmelia.jalvilio.android.activity.myclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.LoginActivity;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.jalvilio.android.StartedScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A class's members, as the class info opens them for its teacher: the list shows their rows. */
@RunWith(RobolectricTestRunner.class)
public class MyClassMemberTest extends StartedScreens {

    @Test
    public void teacherSeesTheClassMembers() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.textUsername)).setText("100001");
        ((EditText) login.findViewById(R.id.textPassword)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        Intent home = waitForStart(login);
        assertNotNull(home);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, home).setup();

        Intent open = new Intent(AppApplication.getApplication(), MyClassMemberActivity.class);
        open.putExtra("groupId", "c11");
        open.putExtra("headTeacherId", "71aae13209514edf9049a6e8c0469f31");
        MyClassMemberActivity members = Robolectric.buildActivity(MyClassMemberActivity.class, open).setup().get();
        ListView rows = members.findViewById(R.id.addressListView);
        for (int i = 0; i < 200 && (rows.getAdapter() == null || rows.getChildCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(rows.getChildCount() > 0);
        assertEquals("张老师", ((TextView) rows.getChildAt(0).findViewById(R.id.nameText)).getText().toString());
    }
}
