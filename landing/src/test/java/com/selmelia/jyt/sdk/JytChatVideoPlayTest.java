package com.selmelia.jyt.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selmelia.jyt.sdk.activity.chat.JytChatActivity;
import com.selmelia.jyt.tool.activity.VideoPlayActivity;
import com.selmelia.jyt.tool.utils.FileUtils;
import com.selmelia.jyt.tool.utils.SecurityUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.velvotro.landing.LandingTest;
import com.velvotro.landing.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * A video received in 语文组's chat plays in the SDK's video screen: 孙老师 (100004) opens the group chat from
 * landing's start, taps the video 张老师 quotes in his reply (the quoted message fetched by its id), and
 * VideoPlayActivity downloads the video and plays it through the player stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class JytChatVideoPlayTest extends LandingTest {

    /** The quoted video of a reply, as the chat's adapter binds it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View quotedVideo(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            View quote = holder.itemView.findViewById(R.id.replyVideoRl);
            if (quote != null && quote.getVisibility() == View.VISIBLE && quote.hasOnClickListeners()) { // once the quoted message is fetched
                return quote;
            }
        }
        return null;
    }

    @Test
    public void aQuotedVideoIsDownloadedAndPlays() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        JytChatActivity chat = JytGroupAdminTest.groupChat();
        View[] quote = new View[1];
        waitFor(() -> (quote[0] = quotedVideo(chat.findViewById(R.id.recyclerView))) != null);
        quote[0].performClick();
        Intent toPlay = nextStarted(chat);
        while ("android.content.pm.action.REQUEST_PERMISSIONS".equals(toPlay.getAction())) { // the chat may ask for storage first
            toPlay = nextStarted(chat);
        }
        assertEquals(VideoPlayActivity.class.getName(), toPlay.getComponent().getClassName());
        String url = toPlay.getStringExtra("videoPath");
        assertTrue(url, url.startsWith(backendUrl) && url.endsWith("/jyt/files/gongkaike.mp4"));

        VideoPlayActivity play = Robolectric.buildActivity(VideoPlayActivity.class, toPlay).setup().get();
        StandardGSYVideoPlayer player = play.findViewById(R.id.gsyVideoPlayer);
        waitFor(() -> ReflectionHelpers.<Integer>getField(player, "mCurrentState") == StandardGSYVideoPlayer.CURRENT_STATE_PLAYING);
        File saved = new File(FileUtils.getVideoDir(play) + SecurityUtils.encodeByMD5(FileUtils.encodeDocumentUrl(url)) + ".mp4");
        assertArrayEquals(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 1, 2, 3, 4}, Files.readAllBytes(saved.toPath()));
    }
}
