/*
 * Runs the chat SDK end to end under Robolectric against an HTTP backend and a socket server, both
 * started once per class by startServers. A list row leads into a conversation that must show the
 * backend's history, and a text typed there must land in the peer's stored messages. Two sends
 * made at once must each be stored as sent in their own chat. A second-tag fetch must be answered
 * from the store on its second call. The static helpers (startServers, login, waitFor, shown,
 * signIn) are also used by other test classes, so startServers must have run before signIn or
 * postHistory read backendUrl.
 */
package com.selmelia.jyt.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.selmelia.base.wpcf.util.SecurityUtils;
import com.selmelia.jyt.sdk.activity.chat.JytChatActivity;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.entity.ChatCategory;
import com.selmelia.jyt.sdk.entity.MsgDetail;
import com.selmelia.jyt.sdk.enums.CategoryTypeEnum;
import com.selmelia.jyt.sdk.enums.ChatTypeEnum;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.sdk.helper.SecondTagHelper;
import com.selmelia.jyt.sdk.service.MsgClientService;
import com.selmelia.jyt.sdk.service.chat.ChatIntentService;
import com.selmelia.jyt.sdk.socket.MsgClient;
import com.selmelia.jyt.sdk.view.ChatListLayout;
import com.selmelia.jyt.tool.JytApplication;
import com.selmelia.jyt.tool.db.MsgDbHelper;
import com.selmelia.jyt.tool.entity.EnvParam;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.CommonCallback;
import com.selmelia.stub.backend.Api;
import com.selmelia.stub.backend.BackendMain;
import com.selmelia.stub.backend.Store;

import net.quatenex.socketserver.helper.ApplicationConfigHelper;
import net.quatenex.socketserver.server.SocketServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A conversation opened from the chat list (the backend stand-in and the socket server started
 * here, Redis on 127.0.0.1:6379): JytChatActivity shows the chat's history from the backend, and
 * a text typed in it goes out over HTTP and reaches the other user's MsgClient through the
 * socket server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JytChatRoomTest {

    /** Teacher 13800000001 and parent 13900000001 of backend-seed.json. */
    private static final String ME = "71aae13209514edf9049a6e8c0469f31";
    private static final String PEER = "9113e6506d2948f2b9d23afbed019eac";
    /** Teacher 孙老师 of backend-seed.json. */
    private static final String SUN = "5e0a7c3d9b2f4d61a8e4c7b1f3d9a256";

    /**
     * Base address of the backend, written by startServers and read by signIn, postHistory and
     * other test classes; it stays null until startServers has run.
     */
    static String backendUrl;

    @BeforeClass
    public static void startServers() throws Exception {
        // Set before the backend is built, so the backend gets the same port the socket server
        // listens on and login connects to.
        System.setProperty("backend.socket.port", String.valueOf(ApplicationConfigHelper.getServerPort()));
        // Port 0 lets the system pick a free port; backend.port() then reports the one actually
        // bound, which goes into backendUrl.
        BackendMain backend = new BackendMain(0, new Api(Store.load(null)));
        backend.start();
        backendUrl = "http://127.0.0.1:" + backend.port();
        // Several test classes call startServers in one JVM, and an existing socket server means
        // an earlier class already started it, so a second one is built from spring.xml only when
        // none is running.
        if (SocketServer.getSocketServer() == null) {
            ((SocketServer) new ClassPathXmlApplicationContext("spring.xml").getBean("socketServer")).startServer();
        }
    }

    /** A message of the peer's app, posted as ChatIntentService posts it (without push: it is history). */
    private static void postHistory(String text) throws Exception {
        JSONObject extJson = new JSONObject();
        // Message type 1 with msgText is the text shape that ChatIntentService would send.
        extJson.put("msgType", 1);
        extJson.put("msgText", text);
        JSONObject body = new JSONObject();
        body.put("tempMsgId", "t1");
        // The peer is the sender and the signed-in teacher the receiver, so the message is history
        // in the teacher's chat with the peer.
        body.put("sendObjId", PEER);
        body.put("sendName", "李家长");
        body.put("receiveId", ME);
        body.put("extJson", extJson);
        HttpURLConnection c = (HttpURLConnection) new URL(backendUrl + "/msg/sendSingleChatMessage.htm").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        // Asserting 200 here makes a failed post fail at its cause instead of later, as a history
        // line that never shows; getResponseCode is also the call that sends the request.
        assertEquals(200, c.getResponseCode());
    }

    /**
     * The client authenticates with the MD5 of its own id as the password and connects to the
     * socket server's port.
     */
    static MsgClient login(MsgClientService service, String jytId) {
        MsgClient client = new MsgClient();
        client.setContext(service);
        // Callbacks go to a main-looper handler, so they run only when the main looper is idled,
        // which is what waitFor does.
        client.init("127.0.0.1", ApplicationConfigHelper.getServerPort(), jytId, SecurityUtils.encodeByMD5(jytId), new Handler(Looper.getMainLooper()));
        return client;
    }

    /**
     * Polls for up to 40 s: each round idles the main looper so posted callbacks run, then sleeps
     * 100 ms so background threads can progress.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 40000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // The condition is checked once more after the loop, so a timeout fails the test here.
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Collects the text of every TextView under the view, depth first in child order, and
     * EditTexts count as TextViews; other leaf views add nothing.
     */
    private static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    static List<String> shown(RecyclerView recyclerView) {
        // Measuring with 0 (unspecified) and laying out at 1080x1920 makes the RecyclerView create
        // and bind the rows that fit; rows beyond that height are not collected.
        recyclerView.measure(0, 0);
        recyclerView.layout(0, 0, 1080, 1920);
        return texts(recyclerView, new ArrayList<>());
    }

    /** The SDK set up for 张老师 against this backend, as landing's AppApplication and login do (env: further settings). */
    static void signIn(Application app, EnvParam env) {
        // The message database is initialised on the application before the SDK's application
        // object is created.
        MsgDbHelper.init(21, "msg", app);
        // what landing's AppApplication does once (JytApplication keeps the first application)
        new JytApplication(app).onCreate();
        // The custom environment sends the SDK's open API calls to this backend, so backendUrl
        // must already be set.
        env.setEnv(JytEnvConfigs.CUSTOM_ENV);
        env.setOpenApi(backendUrl);
        JytEnvConfigs.getInstance().setConfigs(env, null);
        // The current user is set directly rather than by a login, and the DAO and list calls
        // below key their rows on it.
        JytUserHelper.curJytId = ME;
        JytUserHelper.curJytName = "张老师";
    }

    @Test
    public void conversationFromTheChatListShowsItsHistoryAndItsTextReachesTheOtherUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Seeds the backend history first, so the chat screen opened later finds the text there.
        signIn(app, new EnvParam());
        postHistory("明天开会");
        ChatCategory category = new ChatCategory();
        category.setId(PEER);
        category.setJytId(ME);
        category.setCategoryType(CategoryTypeEnum.SINGLE.getValue());
        category.setTagCode("jytSingleChat");
        category.setName("李家长");
        category.setContent("明天开会");
        category.setTime(System.currentTimeMillis());
        // A stored single-chat row for the peer gives the list something to show before any server
        // answer.
        DBManager.getChatCategoryDao().add(ME, category);

        // One service serves as the context of both clients, so the peer and the teacher share the
        // same database.
        MsgClientService service = Robolectric.buildService(MsgClientService.class).create().get();
        MsgClient peer = login(service, PEER);
        MsgClient me = login(service, ME);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // the list's refresh flags are static: a refresh an earlier test left posted never cleared its flag
        org.robolectric.util.ReflectionHelpers.setStaticField(ChatListLayout.class, "isRefreshing", false);
        ChatListLayout list = new ChatListLayout(home);
        home.setContentView(list);
        list.setCurJytId(ME);
        // Loads the list; the rows appear asynchronously and are awaited below.
        list.runThreadOrRefresh();
        try {
            RecyclerView rows = list.findViewById(R.id.recyclerView);
            // Two items in all; the peer's conversation is the one at index 1 that is clicked.
            waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
            // Laying out binds the row views, without which getChildAt(1) would have no child to
            // click.
            shown(rows);
            rows.getChildAt(1).performClick();
            // Robolectric records the started activity instead of launching it, so the chat screen
            // is built from that intent below.
            Intent open = shadowOf(home).getNextStartedActivity();
            assertEquals(JytChatActivity.class.getName(), open.getComponent().getClassName());

            JytChatActivity chat = Robolectric.buildActivity(JytChatActivity.class, open).setup().get();
            RecyclerView msgs = chat.findViewById(R.id.recyclerView);
            // The history text posted before the test shows once the chat has loaded its messages
            // from the backend.
            waitFor(() -> shown(msgs).contains("明天开会"));

            ((EditText) chat.findViewById(R.id.content)).setText("收到");
            chat.findViewById(R.id.sendBtn).performClick();
            // The typed text shows in the chat before the send runs; only afterwards is the
            // recorded service intent taken.
            waitFor(() -> shown(msgs).contains("收到"));
            Intent send = shadowOf(app).getNextStartedService();
            // Runs ChatIntentService by hand on that intent, which posts the text to the backend.
            Robolectric.buildIntentService(ChatIntentService.class, send).handleIntent();
            waitFor(() -> {
                // Queried with the peer as owner: the text counts as delivered once the peer's
                // client has received it over the socket and stored it as the last message.
                List<MsgDetail> got = DBManager.getMsgDao().getChatMsg(PEER, ME, ChatTypeEnum.SINGLE.getValue(), 1, 20);
                return got != null && !got.isEmpty() && "收到".equals(got.get(got.size() - 1).getContent());
            });
        } finally {
            list.onDestroy();
            me.destroy();
            peer.destroy();
        }
    }

    /** Opens my chat with the user and sends the text there; the send the chat screen started. */
    private static Intent send(Application app, String to, String text) {
        // Opens a single chat with the given user, types and sends the text, and returns the
        // service intent the send recorded without running it.
        JytChatActivity chat = Robolectric.buildActivity(JytChatActivity.class, new Intent(app, JytChatActivity.class).putExtra("toId", to)).setup().get();
        ((EditText) chat.findViewById(R.id.content)).setText(text);
        chat.findViewById(R.id.sendBtn).performClick();
        return shadowOf(app).getNextStartedService();
    }

    /** Whether my text in my chat with the user is stored as sent. */
    private static boolean sent(String to, String text) {
        // Looks at the teacher's own copy of the chat and needs a message with that text whose
        // sendStatus is 0.
        List<MsgDetail> got = DBManager.getMsgDao().getChatMsg(ME, to, ChatTypeEnum.SINGLE.getValue(), 1, 20);
        return got != null && got.stream().anyMatch(m -> text.equals(m.getContent()) && m.getSendStatus() == 0);
    }

    @Test
    public void aTextFollowedAtOnceByAnotherChatsTextIsStoredAsSentInItsOwnChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signIn(app, new EnvParam());
        MsgClientService service = Robolectric.buildService(MsgClientService.class).create().get();
        MsgClient me = login(service, ME);
        try {
            Intent first = send(app, PEER, "周五交教案");
            Intent second = send(app, SUN, "好的");
            // the second send reaches the same service while the answer to the first one is on its way
            ChatIntentService sending = Robolectric.buildIntentService(ChatIntentService.class, first).get();
            for (Intent send : new Intent[] {first, second}) {
                ReflectionHelpers.callInstanceMethod(sending, "onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, send));
            }
            // Passes only when each text is marked sent in its own chat and neither answer was
            // applied to the wrong message.
            waitFor(() -> sent(PEER, "周五交教案") && sent(SUN, "好的"));
        } finally {
            me.destroy();
        }
    }

    @Test
    public void secondTagsFetchedOnceAreServedFromTheStoreAfterwards() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signIn(app, new EnvParam());
        List<Results> got = new ArrayList<>();
        CommonCallback keep = new CommonCallback() {
            @Override
            public void onSuccess(Results results) {
                got.add(results);
            }

            @Override
            public void onFailed(Results results) {
                got.add(results);
            }
        };
        // The first call goes to the backend and answers asynchronously.
        SecondTagHelper.getSecondTagList(app, false, ME, false, keep);
        waitFor(() -> got.size() == 1);
        // within six hours the next call answers at once, from the stored tags
        SecondTagHelper.getSecondTagList(app, false, ME, false, keep);
        // No waiting before this assertion, so the second call must have called back
        // synchronously.
        assertEquals(2, got.size());
        // Both answers carry lists of the same length, the second built from the tags stored by
        // the first.
        assertEquals(((List<?>) got.get(0).getObject()).size(), ((List<?>) got.get(1).getObject()).size());
    }
}
