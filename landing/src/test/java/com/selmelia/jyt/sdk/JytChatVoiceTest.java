package com.selmelia.jyt.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.selmelia.base.wpcf.util.SecurityUtils;
import com.selmelia.jyt.sdk.activity.chat.JytChatActivity;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.entity.MsgDetail;
import com.selmelia.jyt.sdk.enums.ChatTypeEnum;
import com.selmelia.jyt.sdk.enums.MsgType;
import com.selmelia.jyt.sdk.service.MsgClientService;
import com.selmelia.jyt.sdk.service.chat.ChatIntentService;
import com.selmelia.jyt.sdk.socket.MsgClient;
import com.selmelia.jyt.tool.entity.EnvParam;
import com.selmelia.jyt.tool.voice.VoiceLinearLayout;
import com.selmelia.tools.ActivityLauncher;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.List;

/**
 * A voice held on the chat's 按住说话 (InputBoxModel's pressSpeakBtn) goes out as a voice message
 * and reaches the other user's MsgClient through the socket server (the phone's microphone as the
 * runner's: silent AMR frames of the length held).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ActivityLauncher.Recorder.class)
public class JytChatVoiceTest {

    /** Teacher 13800000001 and parent 13900000001 of backend-seed.json. */
    private static final String ME = "71aae13209514edf9049a6e8c0469f31";
    private static final String PEER = "9113e6506d2948f2b9d23afbed019eac";

    @BeforeClass
    public static void startServers() throws Exception {
        JytChatRoomTest.startServers();
    }

    @Test
    public void aVoiceHeldInTheChatReachesTheOtherUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EnvParam env = new EnvParam();
        // the upload token is asked with the landing login's token (the backend's: MD5 of "token:" id ":" password)
        env.setLoginToken(SecurityUtils.encodeByMD5("token:" + ME + ":123456"));
        // the upload host the backend gives (its own address) is this backend's
        System.setProperty("backend.url", JytChatRoomTest.backendUrl);
        JytChatRoomTest.signIn(app, env);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        MsgClientService service = Robolectric.buildService(MsgClientService.class).create().get();
        MsgClient peer = JytChatRoomTest.login(service, PEER);
        MsgClient me = JytChatRoomTest.login(service, ME);
        try {
            Intent open = new Intent(app, JytChatActivity.class).putExtra("toId", PEER).putExtra("chatName", "李家长");
            JytChatActivity chat = Robolectric.buildActivity(JytChatActivity.class, open).setup().get();
            chat.findViewById(R.id.toVoiceBtn).performClick();
            View speak = chat.findViewById(R.id.pressSpeakBtn);
            long down = SystemClock.uptimeMillis();
            speak.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0, 0, 0));
            Thread.sleep(2000);
            speak.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
            // the recorder hands the voice over 50 ms after the release
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            JytChatRoomTest.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
            Robolectric.buildIntentService(ChatIntentService.class, shadowOf(app).getNextStartedService()).handleIntent();
            JytChatRoomTest.waitFor(() -> {
                List<MsgDetail> got = DBManager.getMsgDao().getChatMsg(PEER, ME, ChatTypeEnum.SINGLE.getValue(), 1, 20);
                return got != null && !got.isEmpty() && MsgType.VOICE.getValue() == got.get(got.size() - 1).getMsgType();
            });
            // the other user taps it: the voice is downloaded and plays (the chat's player shows its animation)
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
            VoiceLinearLayout voice = Robolectric.buildActivity(JytChatActivity.class, new Intent(app, JytChatActivity.class)
                    .putExtra("fromJytId", PEER).putExtra("toId", ME)).setup().get().findViewById(R.id.voiceLayout);
            voice.getVoiceLayout().performClick();
            JytChatRoomTest.waitFor(() -> voice.getAfterIv().getDrawable() instanceof AnimationDrawable);
        } finally {
            System.clearProperty("backend.url");
            me.destroy();
            peer.destroy();
        }
    }
}
