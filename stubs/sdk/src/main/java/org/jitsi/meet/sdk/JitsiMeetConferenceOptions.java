/*
 * Stand-in for the Jitsi Meet SDK's conference options (org.jitsi.meet.sdk.JitsiMeetConferenceOptions),
 * which no registry serves, with the builder settings the app uses.
 */
package org.jitsi.meet.sdk;

import java.io.Serializable;
import java.net.URL;

/**
 * Serializable here, whereas the SDK's options class is Parcelable; launch() passes it as a
 * serializable Intent extra either way.
 */
public class JitsiMeetConferenceOptions implements Serializable {

    private URL serverURL;
    private String room;
    private Boolean audioOnly;
    private Boolean incomingCall;
    private Boolean welcomePageEnabled;
    private String externalAppId;
    private JitsiMeetUserInfo userInfo;
    private JitsiMeetUserInfo calleeUserInfo;

    private JitsiMeetConferenceOptions() {
    }

    public URL getServerURL() {
        return serverURL;
    }

    public String getRoom() {
        return room;
    }

    public JitsiMeetUserInfo getCalleeUserInfo() {
        return calleeUserInfo;
    }

    /** These options with each unset value taken from the defaults (if any). */
    JitsiMeetConferenceOptions withDefaults(JitsiMeetConferenceOptions d) {
        if (d == null) {
            return this;
        }
        JitsiMeetConferenceOptions o = new JitsiMeetConferenceOptions();
        o.serverURL = serverURL != null ? serverURL : d.serverURL;
        o.room = room != null ? room : d.room;
        o.audioOnly = audioOnly != null ? audioOnly : d.audioOnly;
        o.incomingCall = incomingCall != null ? incomingCall : d.incomingCall;
        o.welcomePageEnabled = welcomePageEnabled != null ? welcomePageEnabled : d.welcomePageEnabled;
        o.externalAppId = externalAppId != null ? externalAppId : d.externalAppId;
        o.userInfo = userInfo != null ? userInfo : d.userInfo;
        o.calleeUserInfo = calleeUserInfo != null ? calleeUserInfo : d.calleeUserInfo;
        return o;
    }

    public static class Builder {

        private final JitsiMeetConferenceOptions options = new JitsiMeetConferenceOptions();

        public Builder setServerURL(URL url) {
            options.serverURL = url;
            return this;
        }

        public Builder setRoom(String room) {
            options.room = room;
            return this;
        }

        public Builder setAudioOnly(boolean audioOnly) {
            options.audioOnly = audioOnly;
            return this;
        }

        public Builder setIsIncomingCall(boolean incomingCall) {
            options.incomingCall = incomingCall;
            return this;
        }

        public Builder setWelcomePageEnabled(boolean enabled) {
            options.welcomePageEnabled = enabled;
            return this;
        }

        public Builder setExternalAppId(String externalAppId) {
            options.externalAppId = externalAppId;
            return this;
        }

        public Builder setUserInfo(JitsiMeetUserInfo userInfo) {
            options.userInfo = userInfo;
            return this;
        }

        public Builder setCalleeUserInfo(JitsiMeetUserInfo userInfo) {
            options.calleeUserInfo = userInfo;
            return this;
        }

        public JitsiMeetConferenceOptions build() {
            // Returns the builder's own instance, so setters called after build() also change
            // options already built; the SDK's build() makes a new options object each time.
            return options;
        }
    }
}
