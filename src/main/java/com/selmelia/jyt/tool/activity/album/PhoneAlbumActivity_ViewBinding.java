/*
 * Connects the album activity's fields to the views in its layout, and later clears them. The
 * constructor first lets the base title binding bind its own views. It then looks up each ID under
 * the given root and stores the view in the matching field. unbind reverses this: it nulls this
 * class's fields before handing off to the base class. One instance serves a single bind and
 * unbind cycle.
 */
package com.selmelia.jyt.tool.activity.album;

import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.tool.activity.base.BaseTitleActivity_ViewBinding;

public class PhoneAlbumActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
    private PhoneAlbumActivity target;

    @UiThread
    public PhoneAlbumActivity_ViewBinding(PhoneAlbumActivity target) {
        // With no explicit root, the window's decor view is searched, so every ID below must exist
        // somewhere in the activity's content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PhoneAlbumActivity_ViewBinding(PhoneAlbumActivity target, View source) {
        super(target, source);

        this.target = target;

        // Each lookup throws an IllegalStateException naming the quoted field if the ID is absent
        // or the view is not of the requested class.
        target.albumGridView = Utils.findRequiredViewAsType(source, R.id.albumGridView, "field 'albumGridView'", GridView.class);
        target.bottomArea = Utils.findRequiredViewAsType(source, R.id.bottomArea, "field 'bottomArea'", RelativeLayout.class);
        target.oriImage = Utils.findRequiredViewAsType(source, R.id.oriImage, "field 'oriImage'", RelativeLayout.class);
        target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
        target.dirSelectLayout = Utils.findRequiredViewAsType(source, R.id.dir_select_layout, "field 'dirSelectLayout'", LinearLayout.class);
        target.dirSelect = Utils.findRequiredViewAsType(source, R.id.dir_select, "field 'dirSelect'", TextView.class);
        target.dirList = Utils.findRequiredViewAsType(source, R.id.dir_list, "field 'dirList'", ListView.class);
        target.preview = Utils.findRequiredViewAsType(source, R.id.preview, "field 'preview'", TextView.class);
        // foreground is fetched as a plain View, so any view class at that ID is accepted.
        target.foreground = Utils.findRequiredView(source, R.id.foreground, "field 'foreground'");
    }

    @Override
    public void unbind() {
        PhoneAlbumActivity target = this.target;

        // A second unbind call lands here because the first one cleared the target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.albumGridView = null;
        target.bottomArea = null;
        target.oriImage = null;
        target.checkbox = null;
        target.dirSelectLayout = null;
        target.dirSelect = null;
        target.dirList = null;
        target.preview = null;
        target.foreground = null;

        // The base binding is unbound last, after this class's own fields, which reverses the
        // construction order.
        super.unbind();
    }
}
