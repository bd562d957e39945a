package com.selmelia.jalvilio.android.activity.clazzcircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.common.CommonWebViewActivity;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.jalvilio.android.NoticeScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A teacher shares a web page into its classes from the page's menu (班级圈, CommonWebViewActivity → SendShareToClassActivity):
 * the page opens as a class circle's or circle's web share opens it, and the class's list then shows the link with the
 * teacher's words.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SendShareToClassTest extends NoticeScreens {

    @Test
    public void teacherSharesAPageToTheClass() throws Exception {
        MainActivity home = logIn("100001");
        CommonWebViewActivity page = tapInPublicPageMenu(home, R.id.class_circle);

        Intent send = next(page);
        assertEquals(SendShareToClassActivity.class.getName(), send.getComponent().getClassName());
        SendShareToClassActivity toClass = Robolectric.buildActivity(SendShareToClassActivity.class, send).setup().get();
        ((EditText) toClass.findViewById(R.id.content)).setText("请家长们看看");
        toClass.findViewById(R.id.rightBtn2).performClick();
        JSONObject shared = waitForClassShare(CLASS_SHARES_FOR_PARENT, "title", "秋季运动会开幕");
        assertNotNull(shared);
        assertEquals(7, shared.getIntValue("shareType"));
        assertEquals("请家长们看看", shared.getString("words"));
        assertEquals(backendUrl + "/public/msg/pm1.html", shared.getString("linkUrl"));
    }
}
