/*
 * Plain holder with only public fields that gathers what an input box works with into one object:
 * the current id, a media player, its layouts and a set of InputBoxModel listeners.
 */
package com.selmelia.jyt.sdk.inputbox;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.RelativeLayout;

public class InputBoxParamWrapper {

    /**
     * InputFaceRelativeLayout keys its saved recent emojis on JytUserHelper.curJytId, not on this
     * field, so setting it here does not change that key.
     */
    public String curJytId;

    public MediaPlayer mediaPlayer;

    public InputFaceRelativeLayout inputBoxLayout;
    public RelativeLayout rootLayout;
    public View shadeArea;

    public InputBoxModel.OnSendBtnClickListener onSendBtnClickListener;
    public InputBoxModel.OnContentClickListener onContentClickListener;
    public InputBoxModel.OnCameraPermissionListener onCameraPermissionListener;
    public InputBoxModel.OnVoicePermissionListener onVoicePermissionListener;
    public InputBoxModel.OnVoiceRecorderStartListener voiceRecorderStartListener;
    public InputBoxModel.OnVoiceRecorderSuccessListener voiceRecorderSuccessListener;
    public InputBoxModel.OnLatestPhotoListener onLatestPhotoListener;
    public InputBoxModel.OnHideLatestPhotoListener onHideLatestPhotoListener;
    public InputBoxModel.MeetListener meetListener;
    public InputBoxModel.VoipListener voipListener;

    public InputBoxModel.OnHideAtBtnListener onHideAtBtnListener;


    public InputBoxModel.ScrollToBottomListener scrollToBottomListener;
}
