/*
 * Stand-in for the Jitsi Meet SDK's conference view (org.jitsi.meet.sdk.JitsiMeetView), which no
 * registry serves. The SDK's conference engine (React Native + WebRTC) is not part of the stand-in,
 * so join() shows the callee's name (a call) or the room name and reports onConferenceWillJoin; the
 * conference is never joined, and the screen stays until it is left (back).
 */
package org.jitsi.meet.sdk;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.jitsi.meet.sdk.log.JitsiMeetLogger;

import java.util.HashMap;
import java.util.Map;

public class JitsiMeetView extends FrameLayout {

    private final TextView label;
    private JitsiMeetViewListener listener;
    private String url;

    public JitsiMeetView(Context context) {
        super(context);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setListener(JitsiMeetViewListener listener) {
        this.listener = listener;
    }

    public void join(JitsiMeetConferenceOptions options) {
        JitsiMeetConferenceOptions o = options.withDefaults(JitsiMeet.getDefaultConferenceOptions());
        url = (o.getServerURL() == null ? "" : o.getServerURL().toString()) + "/" + (o.getRoom() == null ? "" : o.getRoom());
        label.setText(o.getCalleeUserInfo() != null ? o.getCalleeUserInfo().getDisplayName() : o.getRoom());
        Map<String, Object> data = new HashMap<>();
        data.put("url", url);
        if (listener != null) {
            listener.onConferenceWillJoin(data);
        }
        JitsiMeetLogger.w("no conference engine in this build: " + url);
    }

    /** Leaves the conference being joined. */
    public void leave() {
        url = null;
    }

    /** Without a running conference there is nothing to keep in a picture-in-picture window. */
    public void enterPictureInPicture() {
    }
}
