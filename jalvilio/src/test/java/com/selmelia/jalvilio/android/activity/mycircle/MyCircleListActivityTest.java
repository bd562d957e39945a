/*
 * Holds the shared setup the other circle tests call, plus two circle-creation tests. startBackend
 * finds two free ports, calls FreshStore.use and starts the backend. It then publishes the HTTP
 * and chat addresses and the real-service binding flag as system properties, and realServicesOff
 * clears that flag. waitForStart and waitFor poll the main looper every 50 ms for up to 200
 * rounds; waitForStart fails on timeout, while waitFor just returns. openMyCircles logs in as
 * 100001 and replays the Me tab's started intent into a MyCircleListActivity, the screen most
 * tests build on.
 */
package com.selmelia.jalvilio.android.activity.mycircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.selmelia.jalvilio.android.NoticeScreens.logIn;
import static com.selmelia.jalvilio.android.NoticeScreens.withText;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.entity.MyCircle;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.jalvilio.android.util.ImageUtils;
import com.selmelia.stub.backend.BackendMain;
import com.selmelia.stub.backend.FreshStore;

import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * My circles from the app's start: the teacher logs in, opens 我的圈子 on the Me tab, sees the seeded circles,
 * creates one through the title bar's popup (an empty name first) and finds it in the list.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCircleListActivityTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        int port;
        int chatPort;
        // Sockets on port 0 get free ports from the system; both close at the end of the try, so
        // the backend can bind those ports.
        try (ServerSocket a = new ServerSocket(0); ServerSocket b = new ServerSocket(0)) {
            port = a.getLocalPort();
            chatPort = b.getLocalPort();
        }
        // The chat port is published before the backend starts, while the HTTP port is passed as
        // its argument.
        System.setProperty("backend.chat.port", String.valueOf(chatPort));
        FreshStore.use();
        BackendMain.main(new String[]{String.valueOf(port)});
        // backend.url and backend.chat are set only after main returns; readers such as
        // CircleLogoTest's upload host depend on that order.
        System.setProperty("backend.url", "http://127.0.0.1:" + port);
        System.setProperty("backend.chat", "127.0.0.1:" + chatPort);
        // Lets Robolectric bind real service implementations until realServicesOff clears the flag
        // after the class.
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @AfterClass
    public static void realServicesOff() {
        System.clearProperty("robolectric.bindRealServices");
    }

    /**
     * Checks the activity's own started-activity queue first, then the application's, where starts
     * through the application context are recorded; each check consumes what it returns, and after
     * 200 rounds, about 10 s, it fails.
     */
    static Intent waitForStart(Activity from) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(from).getNextStartedActivity();
            next = next != null ? next : shadowOf(AppApplication.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("nothing started from " + from);
    }

    /**
     * Checks the condition before each round, so one that already holds returns at once; after 200
     * rounds, about 10 s, it returns quietly, so callers assert afterwards.
     */
    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** Logs the teacher in and opens 我的圈子 from the Me tab. */
    static MyCircleListActivity openMyCircles() throws Exception {
        MainActivity home = logIn("100001");
        home.findViewById(R.id.tab_me).performClick();
        // Idles so the Me tab's content is in place before its circles entry is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.layout_circles).performClick();
        // The recorded start intent is replayed into a new activity, since Robolectric records the
        // start without building the screen.
        return Robolectric.buildActivity(MyCircleListActivity.class, waitForStart(home)).setup().get();
    }

    @Test
    public void aCircleCreatedFromTheListShowsInIt() throws Exception {
        MyCircleListActivity circles = openMyCircles();
        ListView list = (ListView) circles.findViewById(R.id.circleListView);
        // Two circles are seeded; the assertion repeats the wait's condition because waitFor does
        // not fail.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(2, list.getAdapter().getCount());

        circles.findViewById(R.id.rightBtnArea).performClick();
        // The popup that the title bar button opened is read from the activity's private field.
        PopupWindow popup = ReflectionHelpers.getField(circles, "topPopupWindow");
        popup.getContentView().findViewById(R.id.create_circle).performClick();
        CreateCircleActivity create = Robolectric.buildActivity(CreateCircleActivity.class, waitForStart(circles)).setup().get();
        // Submitting with an empty name must show a toast asking for one.
        create.findViewById(R.id.rightBtn2).performClick();
        assertEquals("请输入圈子名称", ShadowToast.getTextOfLatestToast());

        ((EditText) create.findViewById(R.id.circle_name)).setText("三年级语文组");
        Thread.sleep(600); // past the button's double-click guard
        create.findViewById(R.id.rightBtn2).performClick();
        waitFor(create::isFinishing);
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        // The new circle must reach the list opened earlier, raising it to three rows.
        waitFor(() -> list.getAdapter().getCount() == 3);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((MyCircle) list.getAdapter().getItem(i)).getName());
        }
        // Checked by name rather than position, since the order is not asserted; the message lists
        // every name on failure.
        assertTrue(names.toString(), names.contains("三年级语文组"));
    }

    @Test
    public void aCircleCreatedWithAChosenIconShowsInTheList() throws Exception {
        // Only read permission is granted here.
        shadowOf(AppApplication.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        MyCircleListActivity circles = openMyCircles();
        ListView list = (ListView) circles.findViewById(R.id.circleListView);
        waitFor(() -> list.getAdapter().getCount() >= 2);
        int before = list.getAdapter().getCount(); // the class's other case may have added one
        circles.findViewById(R.id.rightBtnArea).performClick();
        PopupWindow popup = ReflectionHelpers.getField(circles, "topPopupWindow");
        popup.getContentView().findViewById(R.id.create_circle).performClick();
        CreateCircleActivity create = Robolectric.buildActivity(CreateCircleActivity.class, waitForStart(circles)).setup().get();

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        create.findViewById(R.id.circle_icon_area).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择").performClick();
        // Answers the first activity started for a result, the album pick, with a content URI.
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // the system's crop answers: it has written the cropped picture where the app asked
        Intent crop = shadowOf(create).getNextStartedActivityForResult().intent;
        // The crop path uses the circle id held privately by CreateCircleActivity, read by
        // reflection; a 640x640 JPEG is written there before the crop result is delivered.
        try (FileOutputStream out = new FileOutputStream(ImageUtils.getCirclePathBig(create, ReflectionHelpers.getField(create, "circleId")))) {
            Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(create).receiveResult(crop, Activity.RESULT_OK, null);

        // the backend stand-in's upload mode is 0: no cloud storage, so the circle is made without a logo
        ((EditText) create.findViewById(R.id.circle_name)).setText("三年级英语组");
        create.findViewById(R.id.rightBtn2).performClick();
        waitFor(create::isFinishing);
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        // One more row than before, whatever the class's other test added.
        waitFor(() -> list.getAdapter().getCount() == before + 1);
        assertEquals(before + 1, list.getAdapter().getCount());
    }
}
