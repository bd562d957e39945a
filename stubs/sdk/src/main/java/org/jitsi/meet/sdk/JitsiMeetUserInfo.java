/*
 * Stand-in for the Jitsi Meet SDK's user details (org.jitsi.meet.sdk.JitsiMeetUserInfo), which no registry serves.
 */
package org.jitsi.meet.sdk;

import java.io.Serializable;
import java.net.URL;

public class JitsiMeetUserInfo implements Serializable {

    private String displayName;
    private URL avatar;
    private String userId;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public URL getAvatar() {
        return avatar;
    }

    public void setAvatar(URL avatar) {
        this.avatar = avatar;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
