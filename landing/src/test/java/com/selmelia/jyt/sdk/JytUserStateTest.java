/*
 * Checks the online-state marks in the address book's department list and the home screen's
 * binding of the chat-unread service. logIn takes the welcome and login screens as far as the home
 * screen's intent, and each test builds the home screen from it in its own way. row reads the
 * department list by binding fresh view holders from its adapter, so checks follow the adapter's
 * data and not the rows on screen. The state test has the other teacher's account post a state
 * request, then fires the state timer's alarm by hand and waits for his row to flip to online.
 */
package com.selmelia.jyt.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.velvotro.landing.LandingTest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.jyt.sdk.helper.ChatHelper;
import com.selmelia.jyt.sdk.service.UserStateTimerService;
import com.velvotro.landing.R;
import com.velvotro.landing.activity.LoginActivity;
import com.velvotro.landing.activity.WelcomeActivity;
import com.velvotro.landing.activity.fragment.MainActivity;
import com.velvotro.landing.activity.jyt.BelowAddressActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Online states on the avatars of landing's address book (/externalUser/getState.htm, which the jyt
 * SDK's StateHelper asks): in 语文组, 张老师, whose app asks for states, shows his state icon; 孙老师,
 * whose app does not, shows as offline until his app asks: the next minute of UserStateTimerService
 * shows him online.
 */
@RunWith(RobolectricTestRunner.class)
public class JytUserStateTest extends LandingTest {

    /**
     * The other teacher's user id, used below both as the account that asks for states and as the
     * one it asks about.
     */
    private static final String SUN = "5e0a7c3d9b2f4d61a8e4c7b1f3d9a256";

    private static JSONObject post(String path, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backendUrl + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /**
     * Measures with EXACTLY specs of 1080 by 4000, unlike the unspecified measure in the other
     * tests, so the nested lists get a definite size to lay out rows into.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    /** The row the list's adapter shows for the person with the name (as the list binds it). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View row(RecyclerView list, String name) {
        // Creates and binds one new holder per position instead of reading the RecyclerView's
        // children. The result therefore reflects the adapter's current data whatever has been
        // laid out. The name must equal the row's text exactly. Returns null when there is no
        // adapter yet or no row has that name.
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView nameTv = holder.itemView.findViewById(R.id.nameTv);
            if (nameTv != null && name.equals(nameTv.getText().toString())) {
                return holder.itemView;
            }
        }
        return null;
    }

    /** 张老师 (13800000001) logs in from landing's start; the home screen's intent. */
    private static Intent logIn() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitFor(() -> showingDialog() != null);
        showingDialog().findViewById(R.id.landingOkBtn).performClick();
        nextStarted(welcome);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.accountEt)).setText("13800000001");
        ((EditText) login.findViewById(R.id.pwdEt)).setText("123456");
        login.findViewById(R.id.loginBtn).performClick();
        // Returns the home screen's intent without building it, so each test can build the home
        // screen its own way.
        return nextStarted(login);
    }

    @Test
    public void theDepartmentShowsWhoIsOnline() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn()).setup().get();
        LinearLayout footer = main.findViewById(R.id.footerLinear);
        waitFor(() -> footer.getChildCount() == 3);
        // The second footer tab is clicked after all three are present, and the department row is
        // then looked for in the page it shows.
        footer.getChildAt(1).performClick();
        View[] dept = new View[1];
        waitFor(() -> {
            // The whole window is laid out on every poll, so department rows added since the last
            // pass get bound before the search.
            layOut(main.getWindow().getDecorView()); // the units' rows are lists in a list
            return (dept[0] = clickableWith(main.getWindow().getDecorView(), "语文组")) != null;
        });
        dept[0].performClick();
        BelowAddressActivity below = Robolectric.buildActivity(BelowAddressActivity.class, nextStarted(main)).setup().get();
        RecyclerView list = below.findViewById(R.id.addressListView);

        // row is called afresh inside each check because every call binds a new holder from the
        // current data. A null row keeps the wait going instead of throwing.
        waitFor(() -> row(list, "孙老师") != null && row(list, "孙老师").findViewById(R.id.off_line_state).getVisibility() == View.VISIBLE);
        // The offline row must show this exact label text.
        assertEquals("[离线请留言]", ((TextView) row(list, "孙老师").findViewById(R.id.off_line_state)).getText().toString());
        waitFor(() -> row(list, "张老师").findViewById(R.id.stateIv).getVisibility() == View.VISIBLE);
        // This row checks the opposite pair to the other teacher's: the state icon shows and the
        // offline label is gone.
        assertEquals(View.GONE, row(list, "张老师").findViewById(R.id.off_line_state).getVisibility());

        // 孙老师's app asks for states; at the next minute of the state timer (the service landing binds) he shows online
        JSONObject his = new JSONObject();
        // The state request is sent as the other teacher's app would send it, asking about
        // himself. The reply is ignored; only the request having been made matters.
        his.put("userId", SUN);
        his.put("userIds", JSONArray.parseArray("[\"" + SUN + "\"]"));
        post("/externalUser/getState.htm", his);
        // Creating the timer service schedules its alarm, which the loop below finds and fires.
        Robolectric.buildService(UserStateTimerService.class).create();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) below.getSystemService(Context.ALARM_SERVICE));
        int fired = 0;
        // Robolectric does not fire alarms when their time comes, so each scheduled alarm whose
        // saved intent action ends in user_state_timer is fired by hand. Exactly one such alarm
        // must exist.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getAction().endsWith("user_state_timer")) {
                alarms.fireAlarm(alarm);
                fired++;
            }
        }
        assertEquals(1, fired);
        // Both halves must flip: the offline label is hidden and the state icon is shown.
        waitFor(() -> row(list, "孙老师").findViewById(R.id.off_line_state).getVisibility() == View.GONE
                && row(list, "孙老师").findViewById(R.id.stateIv).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theChatUnreadTimerRunsOnAHomeScreenOpenedAgain() throws Exception {
        Intent toMain = logIn();
        // the first home screen's tabs are in once it has logged in to the socket; then it goes away
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class, toMain).setup();
        waitFor(() -> ((LinearLayout) first.get().findViewById(R.id.footerLinear)).getChildCount() == 3);
        // The first home screen is taken through pause, stop and destroy, so whatever it bound is
        // released before the second is built from the same intent.
        first.pause().stop().destroy();
        MainActivity second = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        waitFor(() -> ((LinearLayout) second.findViewById(R.id.footerLinear)).getChildCount() == 3);
        // Reads the private static field by name, so renaming it in ChatHelper breaks this test.
        ServiceConnection unread = ReflectionHelpers.getStaticField(ChatHelper.class, "unreadServiceConnection");
        // The application's bound connections must include that connection after the second home
        // screen has set up.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().contains(unread));
    }
}
