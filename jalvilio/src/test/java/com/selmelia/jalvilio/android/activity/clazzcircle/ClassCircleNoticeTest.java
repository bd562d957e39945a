package com.selmelia.jalvilio.android.activity.clazzcircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;

import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.service.clazzcircle.NewShareService;
import com.selmelia.jalvilio.android.NoticeScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The class circle as the home tab's 班级圈 cell opens it: a teacher writes a notice to the class (ClassSendNoticeActivity,
 * NewShareService), which the backend stand-in then lists for the class; a parent of the class reads the class
 * circle, which signs its notices. The screen is as high as the host runner's, so lists show their rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ClassCircleNoticeTest extends NoticeScreens {

    @Test
    public void teacherSendsANoticeToTheClass() throws Exception {
        ClassCircleActivity circle = openClassCircle("100001");
        assertNotNull(waitFor(circle.findViewById(R.id.classCircleListView), "请家长督促孩子每天阅读半小时。"));

        ClassSendNoticeActivity notice = writeNotice(circle);
        ((EditText) notice.findViewById(R.id.content)).setText("下周一上午家长开放日");
        click(notice.getWindow().getDecorView(), "发送");

        // the notice goes out through NewShareService, which the screen starts
        runStartedService(notice, NewShareService.class);
        assertNotNull(waitForClassShare(CLASS_SHARES_FOR_PARENT, "words", "下周一上午家长开放日"));
    }

    @Test
    public void parentReadsTheClassCircleAndSignsItsNotices() throws Exception {
        assertEquals(0, classShare(CLASS_SHARES_FOR_PARENT, "words", "本周五上午开展春季运动会，请穿运动服。").getIntValue("signStatus"));
        ClassCircleActivity circle = openClassCircle("200001");
        assertNotNull(waitFor(circle.findViewById(R.id.classCircleListView), "本周五上午开展春季运动会，请穿运动服。"));
        for (int i = 0; i < 200 && classShare(CLASS_SHARES_FOR_PARENT, "words", "本周五上午开展春季运动会，请穿运动服。").getIntValue("signStatus") == 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(1, classShare(CLASS_SHARES_FOR_PARENT, "words", "本周五上午开展春季运动会，请穿运动服。").getIntValue("signStatus"));
    }
}
