package com.velvotro.landing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.jyt.sdk.view.ChatListLayout;
import com.selmelia.stub.backend.BackendMain;
import com.velvotro.landing.activity.base.BaseActivity;
import com.velvotro.landing.activity.fragment.BaseFragmentActivity;
import com.velvotro.landing.utils.okHttp.OkHttpClientManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import java.io.IOException;
import java.net.BindException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.socketserver.helper.ApplicationConfigHelper;
import net.quatenex.socketserver.server.SocketServer;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * What landing's tests share: the backend stand-in and its chat server on free ports with the app pointed at them,
 * each test from a fresh install, waiting while the main looper's clock runs, the next screen, the dialog and the toast shown, a view tapped by its text.
 */
public abstract class LandingTest {

    protected static String backendUrl;

    /** The app's Rx work on the io scheduler (its Retrofit calls) not ended yet; each posts its result to the main looper before it ends. */
    private static final AtomicInteger ioTasks = new AtomicInteger();

    private static final ExecutorService ioThreads = Executors.newCachedThreadPool();

    @BeforeClass
    public static void countIoTasks() {
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.from(task -> {
            ioTasks.incrementAndGet();
            ioThreads.execute(() -> {
                try {
                    task.run();
                } finally {
                    ioTasks.decrementAndGet();
                }
            });
        }));
    }

    @BeforeClass
    public static void startBackend() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0); ServerSocket chat = new ServerSocket(0)) {
            port = socket.getLocalPort();
            System.setProperty("backend.chat.port", String.valueOf(chat.getLocalPort()));
        }
        BackendMain.main(new String[]{String.valueOf(port)});
        backendUrl = "http://127.0.0.1:" + port;
        System.setProperty("landing.backend.url", backendUrl);
    }

    /** The chat's socket server (Redis on 127.0.0.1:6379) on its port, unless something listens there already. */
    public static void startSocketServer() throws IOException {
        try (ServerSocket free = new ServerSocket(ApplicationConfigHelper.getServerPort())) {
            // nothing listens there yet
        } catch (BindException e) {
            return;
        }
        ((SocketServer) new ClassPathXmlApplicationContext("spring.xml").getBean("socketServer")).startServer();
    }

    /**
     * The app keeps its preferences and the logged-in user in static fields, which outlive Robolectric's per-test
     * application: each test starts from a fresh install.
     */
    @Before
    public void freshInstall() {
        PreferenceModel preferences = PreferenceModel.instance(RuntimeEnvironment.getApplication());
        for (String key : new ArrayList<>(preferences.getAllSystemProperties().keySet())) {
            preferences.removeSystemProperties(key);
        }
        BaseActivity.setLoginedUser(null);
        BaseActivity.updateNoticeDB();
        BaseFragmentActivity.setLoginedUser(null);
        BaseFragmentActivity.updateNoticeDB();
    }

    /**
     * A test's own requests are answered, and the app's work for them has ended, before the next test's fresh install,
     * as they would be on a phone: landing's and the jyt SDK's requests, the SDK's Retrofit calls on the io scheduler (a
     * login's socket login: the channel list, its second tags, then the unread count posted to the home screen), a chat
     * list's refresh thread, and what they posted to the main looper.
     */
    @After
    public void requestsAnswered() throws InterruptedException {
        Dispatcher dispatcher = ((OkHttpClient) ReflectionHelpers.getStaticField(OkHttpClientManager.class, "baseClient")).dispatcher();
        Dispatcher sdkDispatcher = ((OkHttpClient) ReflectionHelpers.getStaticField(com.selmelia.jyt.tool.utils.okHttp.OkHttpClientManager.class, "sClient")).dispatcher();
        waitFor(() -> !chatListRefreshing() && sdkDispatcher.runningCallsCount() + sdkDispatcher.queuedCallsCount()
                + dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() + ioTasks.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /**
     * Whether a chat list's refresh thread runs: ChatListLayout's, which ends itself once the list has had nothing to
     * refresh for a while, after a last refresh posted to the main looper.
     */
    private static boolean chatListRefreshing() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith(ChatListLayout.class.getName())) {
                    return true;
                }
            }
        }
        // a thread started but not yet in its loop
        return ReflectionHelpers.<Boolean>getStaticField(ChatListLayout.class, "isRunning");
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    public static Intent nextStarted(Activity activity) throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The next service the app started of that class, as Android would start it. */
    public static Intent startedService(Class<?> service) throws InterruptedException {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent next; found[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                if (service.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    public static Dialog showingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    public static String latestToastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return ((TextView) toast.getView().findViewById(R.id.toastText)).getText().toString();
    }

    public static View clickableWith(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            while (view != null && !view.isClickable()) {
                view = view.getParent() instanceof View ? (View) view.getParent() : null;
            }
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = clickableWith(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
