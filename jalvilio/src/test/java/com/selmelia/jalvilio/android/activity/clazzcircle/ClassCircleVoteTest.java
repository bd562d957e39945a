/*
 * Tests for the class circle's vote screen. The first test opens the vote screen from the class
 * circle menu dialog and fills a topic and both option fields, which a recursive search over the
 * view tree finds. After sending, it runs the started NewShareService and checks that the parent's
 * class list holds the vote with its second option. The second test opens the vote screen with no
 * class. It picks a class on the group chooser, started for a result, and hands that result back
 * by hand, since the activities are built one at a time.
 */
package com.selmelia.jalvilio.android.activity.clazzcircle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.GroupChooseActivity;
import com.selmelia.jalvilio.android.service.clazzcircle.NewShareService;
import com.selmelia.jalvilio.android.NoticeScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A teacher's vote from the class circle's menu (投票, ClassCircleVoteActivity): a topic and two options go out through
 * NewShareService, and the class's list then shows the vote with its options. The host runner types one text per view
 * id, so it cannot fill the second option; this test does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ClassCircleVoteTest extends NoticeScreens {

    /**
     * Depth-first pre-order walk, so the option fields are collected in layout order. It recurses
     * only into ViewGroup children.
     */
    private static void options(View view, java.util.List<EditText> found) {
        if (view instanceof EditText && view.getId() == R.id.optionItem) {
            found.add((EditText) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            options(((ViewGroup) view).getChildAt(i), found);
        }
    }

    @Test
    public void teacherSendsAVoteToTheClass() throws Exception {
        ClassCircleActivity circle = openClassCircle("100001");
        // The menu button shows a dialog; its 投票 entry starts the vote screen, whose intent
        // next(circle) reads.
        circle.findViewById(R.id.noticeBtn).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "投票");
        ClassCircleVoteActivity vote = Robolectric.buildActivity(ClassCircleVoteActivity.class, next(circle)).setup().get();
        ((EditText) vote.findViewById(R.id.content)).setText("春游去哪里");
        // Lets work posted to the main looper run before the option fields are searched.
        shadowOf(Looper.getMainLooper()).idle();
        java.util.List<EditText> opts = new java.util.ArrayList<>();
        options(vote.findViewById(R.id.select_item), opts);
        // The vote screen must offer exactly two option fields; the first gets 公园 and the second
        // 动物园.
        assertEquals(2, opts.size());
        opts.get(0).setText("公园");
        opts.get(1).setText("动物园");
        click(vote.getWindow().getDecorView(), "发送");

        runStartedService(vote, NewShareService.class);
        // The list item is found by its topic in words. Index 1 of the option list must hold the
        // second option typed, which shows that options keep their order.
        JSONArray list = waitForClassShare(CLASS_SHARES_FOR_PARENT, "words", "春游去哪里").getJSONObject("voteDto").getJSONArray("optionList");
        assertEquals("动物园", list.getJSONObject(1).getString("content"));
    }

    @Test
    public void aClassChosenOnAVoteOpenedWithoutOneIsShown() throws Exception {
        ClassCircleVoteActivity vote = Robolectric.buildActivity(ClassCircleVoteActivity.class,
                new Intent(logIn("100001"), ClassCircleVoteActivity.class)).setup().get();
        vote.findViewById(R.id.plusClassLayout).performClick();
        // The class picker is started for a result; its intent is reused to build the chooser and
        // to match the result below.
        Intent toChoose = shadowOf(vote).getNextStartedActivityForResult().intent;
        GroupChooseActivity choose = Robolectric.buildActivity(GroupChooseActivity.class, toChoose).setup().get();
        click(choose.getWindow().getDecorView(), "一年级1班");
        choose.findViewById(R.id.goTongZhi).performClick();
        // The chooser's result intent goes back with RESULT_OK whatever code the chooser set, and
        // the vote screen then shows the chosen class's name.
        shadowOf(vote).receiveResult(toChoose, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        assertEquals("一年级1班", ((TextView) vote.findViewById(R.id.className)).getText().toString());
    }
}
