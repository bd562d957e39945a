package com.selmelia.jalvilio.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.selmelia.jalvilio.android.NoticeScreens.logIn;

import android.os.Looper;
import android.view.View;

import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.jalvilio.android.HomeScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Where homework and scores open from the app's start: a pupil's learn tab lists the homework app
 * (the seed's apps, code zxzy), whose cell opens the pupil's homework; a teacher's home grid lists
 * 发成绩 (the seed's home modules, code fcj), which opens the class's score lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class HomeEntriesTest extends HomeScreens {

    @Test
    public void aPupilsLearnTabOpensTheHomework() throws Exception {
        MainActivity home = logIn("300001");
        home.findViewById(R.id.tab_learn).performClick();
        click(home, "在线作业");
        next(MyHomeworkActivity.class);
    }

    @Test
    public void aPupilsSpokenWorkAppOpensWithItsList() throws Exception {
        MainActivity home = logIn("300001");
        // what the learn tab's 口语作业 cell calls
        home.startLocalApp(com.selmelia.jalvilio.android.enums.AppTypeEnum.KYZY.getCode());
        MySpokenworkActivity spoken = next(MySpokenworkActivity.class);
        android.widget.ListView list = (android.widget.ListView) spoken.findViewById(R.id.contentArea);
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getCount() <= list.getHeaderViewsCount()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(View.VISIBLE, list.getVisibility());
        assertTrue(list.getAdapter().getCount() > list.getHeaderViewsCount());
    }

    @Test
    public void aTeachersHomeGridOpensTheScores() throws Exception {
        MainActivity home = logIn("100001");
        click(home, "发成绩");
        next(ScoreManageFaActivity.class);
    }
}
