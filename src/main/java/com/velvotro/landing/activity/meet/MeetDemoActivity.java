/*
 * Demo screen that installs default conference options for the SDK and starts a call in the SDK's
 * own JitsiMeetActivity when the call button is tapped. initMeetOptions runs before the buttons
 * are wired, so the server and welcome-page defaults are in place before any call can be launched.
 */
package com.velvotro.landing.activity.meet;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvotro.landing.R;
import com.velvotro.landing.activity.base.BaseActivity;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.view.DelEditText;
import com.selmelia.andframe.bigapple.ioc.InjectView;

import java.net.MalformedURLException;
import java.net.URL;

import org.jitsi.meet.sdk.JitsiMeet;
import org.jitsi.meet.sdk.JitsiMeetActivity;
import org.jitsi.meet.sdk.JitsiMeetConferenceOptions;

public class MeetDemoActivity extends BaseActivity {

    @InjectView(R.id.title)
    private TextView title;

    @InjectView(R.id.roomEt)
    private DelEditText roomEt;

    @InjectView(R.id.callBtn)
    private Button callBtn;

    @InjectView(R.id.receiveBtn)
    private Button receiveBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meet_demo);

        // Fills the title and room field before any listener is attached.
        initWidgits();
        initMeetOptions();
        initEvent();

    }

    /**
     * Sets process-wide defaults that option builders used later, as in beginCall, fall back to.
     */
    private void initMeetOptions(){
        // Initialize default options for Jitsi Meet conferences.
        URL serverURL;
        try {
            serverURL = new URL("https://meet.jit.si");
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // A malformed URL is rethrown unchecked, so onCreate fails instead of continuing
            // without a server.
            throw new RuntimeException("Invalid server URL!");
        }
        // The welcome page is disabled so a launched conference goes straight into the room.
        JitsiMeetConferenceOptions defaultOptions
                = new JitsiMeetConferenceOptions.Builder()
                .setServerURL(serverURL)
                .setWelcomePageEnabled(false)
                .build();
        JitsiMeet.setDefaultConferenceOptions(defaultOptions);
    }

    private void initWidgits(){
        title.setText("视频呼叫demo");
        // Prefilled with the same room name beginCall uses; beginCall does not read this field.
        roomEt.setText("dev2test");
    }

    private void initEvent(){
        callBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                beginCall(v);
            }
        });

        receiveBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
            }
        });
    }

    /**
     * The launched options carry only the room name; the server comes from the defaults set in
     * initMeetOptions.
     */
    public void beginCall(View view) {
        // Build options object for joining the conference.
        JitsiMeetConferenceOptions options
                = new JitsiMeetConferenceOptions.Builder()
                .setRoom("dev2test")
                .build();
        // Launch the conference activity with the given options.
        JitsiMeetActivity.launch(this, options);
    }
}
