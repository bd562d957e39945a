/*
 * Hosts an embedded Jitsi Meet fragment and joins a fixed room as soon as the screen is created.
 * onCreate finds the fragment from the layout, registers this activity as the view's listener,
 * then joins. Listener callbacks log conference events, and onConferenceTerminated calls finish,
 * which first leaves the conference through leave(). Permission requests and their results go
 * through JitsiMeetActivityDelegate, and leaving the screen with the home button switches the call
 * to picture-in-picture.
 */
package com.velvotro.landing.activity.meet;

import android.os.Bundle;

import com.facebook.react.modules.core.PermissionListener;
import com.velvotro.landing.R;
import com.velvotro.landing.activity.base.BaseActivity;

import java.util.Map;

import org.jitsi.meet.sdk.JitsiMeetActivityDelegate;
import org.jitsi.meet.sdk.JitsiMeetActivityInterface;
import org.jitsi.meet.sdk.JitsiMeetConferenceOptions;
import org.jitsi.meet.sdk.JitsiMeetFragment;
import org.jitsi.meet.sdk.JitsiMeetView;
import org.jitsi.meet.sdk.JitsiMeetViewListener;
import org.jitsi.meet.sdk.log.JitsiMeetLogger;

public class ConferenceActivity extends BaseActivity implements JitsiMeetActivityInterface, JitsiMeetViewListener {

    private JitsiMeetFragment jitsiFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meet_conference);
        // The fragment is declared in the meet_conference layout, so it can only be found after
        // setContentView.
        jitsiFragment = (JitsiMeetFragment) getSupportFragmentManager().findFragmentById(R.id.jitsiFragment);


        // The listener is registered before join so the will-join and joined callbacks reach this
        // activity.
        getJitsiView().setListener(this);

        // Only the room name is set here; other conference settings are left to the SDK's
        // defaults.
        JitsiMeetConferenceOptions options
                = new JitsiMeetConferenceOptions.Builder()
                .setRoom("dev2test")
                .build();
        getJitsiView().join(options);
    }

    /**
     * Returns the view of the embedded Jitsi fragment, or null if there is no fragment.
     */
    protected JitsiMeetView getJitsiView() {
        return jitsiFragment != null?jitsiFragment.getJitsiView():null;
    }

    @Override
    public void finish() {
        // Leaving before super.finish ends the call whether the screen is closed by the user or by
        // onConferenceTerminated.
        leave();
        super.finish();
    }

    /**
     * Leaves the current {@code JitsiMeetView}, logging a warning if there is none.
     */
    public void leave() {
        JitsiMeetView v = getJitsiView();
        if (v != null) {
            v.leave();
        } else {
            JitsiMeetLogger.w("Cannot leave, view is null");
        }
    }

    @Override
    protected void onUserLeaveHint() {
        // onUserLeaveHint runs when the user sends the activity to the background, for example
        // with the home button; with no view there is nothing to shrink.
        JitsiMeetView v = getJitsiView();
        if (v != null) {
            /*
             * Switches to Picture-in-Picture when the user leaves the activity.
             */
            v.enterPictureInPicture();
        }
    }

    @Override
    public void requestPermissions(
            String[] permissions,
            int requestCode,
            PermissionListener listener) {
        // The SDK calls this interface method to ask for runtime permissions; the delegate makes
        // the request and keeps the listener for the result.
        JitsiMeetActivityDelegate.requestPermissions(
                this,
                permissions,
                requestCode,
                listener);
    }

    // Override standard methods of Activity

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        // Passes the system's answer back to the delegate, which hands it to the listener given in
        // requestPermissions; without this forwarding the SDK would not learn the outcome.
        JitsiMeetActivityDelegate.onRequestPermissionsResult(
                requestCode,
                permissions,
                grantResults);
    }

    // JitsiMeetViewListener

    @Override
    public void onConferenceJoined(Map<String, Object> data) {
        JitsiMeetLogger.i("Conference joined: " + data);
    }

    @Override
    public void onConferenceTerminated(Map<String, Object> data) {
        JitsiMeetLogger.i("Conference terminated: " + data);

        // finish goes through the overridden finish above, so leave is called on the conference
        // that has just ended.
        finish();
    }

    @Override
    public void onConferenceWillJoin(Map<String, Object> data) {
        JitsiMeetLogger.i("Conference will join: " + data);
    }

}
