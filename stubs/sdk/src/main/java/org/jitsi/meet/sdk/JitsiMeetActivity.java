/*
 * Stand-in for the Jitsi Meet SDK's conference screen (org.jitsi.meet.sdk.JitsiMeetActivity), which
 * no registry serves: it shows a JitsiMeetView that joins the given options and closes when the
 * conference ends or is left (back; the stand-in has no conference engine, so it is never joined).
 */
package org.jitsi.meet.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.modules.core.PermissionListener;

import java.util.Map;

public class JitsiMeetActivity extends Activity implements JitsiMeetActivityInterface, JitsiMeetViewListener {

    private static final String EXTRA_OPTIONS = "JitsiMeetConferenceOptions";

    private JitsiMeetView view;

    public static void launch(Context context, JitsiMeetConferenceOptions options) {
        Intent intent = new Intent(context, JitsiMeetActivity.class).putExtra(EXTRA_OPTIONS, options);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = new JitsiMeetView(this);
        setContentView(view);
        view.setListener(this);
        JitsiMeetConferenceOptions options = (JitsiMeetConferenceOptions) getIntent().getSerializableExtra(EXTRA_OPTIONS);
        if (options != null) {
            view.join(options);
        }
    }

    @Override
    public void finish() {
        view.leave();
        super.finish();
    }

    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        JitsiMeetActivityDelegate.requestPermissions(this, permissions, requestCode, listener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        JitsiMeetActivityDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConferenceJoined(Map<String, Object> data) {
    }

    @Override
    public void onConferenceTerminated(Map<String, Object> data) {
        finish();
    }

    @Override
    public void onConferenceWillJoin(Map<String, Object> data) {
    }
}
