/*
 * Binds thirteen views of the image preview screen to the activity's fields and releases those
 * references on unbind. Unlike the album screen's binding, it implements Butter Knife's Unbinder
 * directly instead of extending a base binding, so there is no parent to chain to in either
 * direction. The constructor looks each ID up under one root view. unbind can succeed only once
 * per instance.
 */
package com.selmelia.jyt.tool.activity.album;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selmelia.jyt.sdk.R;

public class PreviewImageActivity_ViewBinding implements Unbinder {
    private PreviewImageActivity target;

    @UiThread
    public PreviewImageActivity_ViewBinding(PreviewImageActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PreviewImageActivity_ViewBinding(PreviewImageActivity target, View source) {
        this.target = target;

        // A missing ID or a view of another class makes any of these calls throw an
        // IllegalStateException, so the layout must carry all thirteen views.
        target.frameHead = Utils.findRequiredViewAsType(source, R.id.frameHead, "field 'frameHead'", RelativeLayout.class);
        target.returnBtn = Utils.findRequiredViewAsType(source, R.id.returnBtn, "field 'returnBtn'", ImageButton.class);
        target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", TextView.class);
        target.rightBtn = Utils.findRequiredViewAsType(source, R.id.rightBtn, "field 'rightBtn'", TextView.class);
        // The ID pager is stored in the field viewPager, so the names differ here. The quoted
        // string names the field, not the ID, and is used only in the failure message.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager2.class);
        target.selectLayout = Utils.findRequiredViewAsType(source, R.id.select_layout, "field 'selectLayout'", RelativeLayout.class);
        target.previewListView = Utils.findRequiredViewAsType(source, R.id.previewListView, "field 'previewListView'", RecyclerView.class);
        target.oriImage = Utils.findRequiredViewAsType(source, R.id.oriImage, "field 'oriImage'", RelativeLayout.class);
        target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
        target.selectPic = Utils.findRequiredViewAsType(source, R.id.select_pic, "field 'selectPic'", RelativeLayout.class);
        target.selectBtn = Utils.findRequiredViewAsType(source, R.id.selectBtn, "field 'selectBtn'", Button.class);
        target.selectText = Utils.findRequiredViewAsType(source, R.id.select_text, "field 'selectText'", TextView.class);
        target.editBtn = Utils.findRequiredViewAsType(source, R.id.editBtn, "field 'editBtn'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PreviewImageActivity target = this.target;

        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Clearing the target before the fields means a repeated unbind fails at the check above
        // instead of touching an already released activity.
        this.target = null;

        // After this point these fields are null, so activity code that reads them after unbind
        // gets a NullPointerException.
        target.frameHead = null;
        target.returnBtn = null;
        target.indicator = null;
        target.rightBtn = null;
        target.viewPager = null;
        target.selectLayout = null;
        target.previewListView = null;
        target.oriImage = null;
        target.checkbox = null;
        target.selectPic = null;
        target.selectBtn = null;
        target.selectText = null;
        target.editBtn = null;
    }
}
