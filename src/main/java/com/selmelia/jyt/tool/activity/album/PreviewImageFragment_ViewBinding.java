/*
 * Binds the preview fragment's four views from its inflated layout and clears the fields on
 * unbind. There is no single-argument constructor, so the caller must pass the root view to
 * search. unbind may succeed once per instance.
 */
package com.selmelia.jyt.tool.activity.album;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.tool.view.VideoPlayer;
import com.selmelia.jyt.tool.view.photoview.PhotoView;

public class PreviewImageFragment_ViewBinding implements Unbinder {
    private PreviewImageFragment target;

    @UiThread
    public PreviewImageFragment_ViewBinding(PreviewImageFragment target, View source) {
        this.target = target;

        target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", PhotoView.class);
        target.videoRl = Utils.findRequiredViewAsType(source, R.id.videoRl, "field 'videoRl'", RelativeLayout.class);
        target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.videoPlayer, "field 'videoPlayer'", VideoPlayer.class);
        // The ID returnBtnRl feeds the field videoReturnBtn. A missing view or a wrong class
        // throws an IllegalStateException naming that field.
        target.videoReturnBtn = Utils.findRequiredViewAsType(source, R.id.returnBtnRl, "field 'videoReturnBtn'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PreviewImageFragment target = this.target;

        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Once the target is null, a repeated unbind throws at the check above instead of reaching
        // these assignments.
        this.target = null;

        target.imageView = null;
        target.videoRl = null;
        target.videoPlayer = null;
        target.videoReturnBtn = null;
    }
}
