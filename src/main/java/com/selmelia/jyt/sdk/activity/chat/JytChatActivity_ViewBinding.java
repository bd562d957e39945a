/*
 * Looks up each view the chat screen needs inside one root view and stores it in the matching
 * field of a JytChatActivity, then clears those fields again on unbind. The two-argument
 * constructor does all the lookups, and the one-argument form passes the window's decor view as
 * the root. unbind can run only once per binding: it nulls the stored target first and throws if
 * the target is already gone. Any change to a view field or its layout id in the activity has to
 * be made both in the constructor and in unbind, or a field is left unset or keeps its view after
 * unbinding.
 */
package com.selmelia.jyt.sdk.activity.chat;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.inputbox.InputFaceRelativeLayout;
import com.selmelia.jyt.tool.view.EmotionEditText;

import me.codeboy.android.aligntextview.AlignTextView;

/**
 * Implements Unbinder so whoever holds the binding can release all of these views with a single
 * unbind call.
 */
public class JytChatActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; it stays non-null from construction until the first unbind
   * call, which is how unbind detects a second call.
   */
  private JytChatActivity target;

  /**
   * Uses the decor view as the search root, so the activity's content must already be in the
   * window, or the first required lookup fails.
   */
  @UiThread
  public JytChatActivity_ViewBinding(JytChatActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every id is searched for under source, so passing a different root binds views from that
   * hierarchy instead of from the window.
   */
  @UiThread
  public JytChatActivity_ViewBinding(JytChatActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException when the id is missing under source, naming the
    // field from the quoted text. The typed form also throws when the view found is not of the
    // given class, so a layout that lacks any of these ids cannot be bound at all.
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", RelativeLayout.class);
    target.returnBtn = Utils.findRequiredViewAsType(source, R.id.returnBtn, "field 'returnBtn'", RelativeLayout.class);
    target.netWorkStatus = Utils.findRequiredViewAsType(source, R.id.netWorkStatus, "field 'netWorkStatus'", ProgressBar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.noAlertIv = Utils.findRequiredViewAsType(source, R.id.noAlertIv, "field 'noAlertIv'", ImageView.class);
    target.tagTv = Utils.findRequiredViewAsType(source, R.id.tagTv, "field 'tagTv'", TextView.class);
    target.userStateTv = Utils.findRequiredViewAsType(source, R.id.userStateTv, "field 'userStateTv'", TextView.class);
    target.rightBtnArea = Utils.findRequiredViewAsType(source, R.id.rightBtnArea, "field 'rightBtnArea'", LinearLayout.class);
    target.rightBtn = Utils.findRequiredViewAsType(source, R.id.rightBtn, "field 'rightBtn'", ImageView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.appRecyclerview = Utils.findRequiredViewAsType(source, R.id.appRecyclerview, "field 'appRecyclerview'", RecyclerView.class);
    target.inputBoxLayout = Utils.findRequiredViewAsType(source, R.id.inputBoxLayout, "field 'inputBoxLayout'", InputFaceRelativeLayout.class);
    target.toTextBtn = Utils.findRequiredViewAsType(source, R.id.toTextBtn, "field 'toTextBtn'", Button.class);
    target.toVoiceBtn = Utils.findRequiredViewAsType(source, R.id.toVoiceBtn, "field 'toVoiceBtn'", Button.class);
    target.addBtn = Utils.findRequiredViewAsType(source, R.id.addBtn, "field 'addBtn'", Button.class);
    target.sendBtn = Utils.findRequiredViewAsType(source, R.id.sendBtn, "field 'sendBtn'", Button.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", EmotionEditText.class);
    target.emoticonBtn = Utils.findRequiredViewAsType(source, R.id.emoticonBtn, "field 'emoticonBtn'", Button.class);
    // Kept as a plain View, so no type check is made and any widget with this id is accepted.
    target.weixinTool = Utils.findRequiredView(source, R.id.weixinTool, "field 'weixinTool'");
    target.weixinToolGridView = Utils.findRequiredViewAsType(source, R.id.weixinToolGridView, "field 'weixinToolGridView'", GridView.class);
    target.faceLayout = Utils.findRequiredViewAsType(source, R.id.faceLayout, "field 'faceLayout'", RelativeLayout.class);
    target.unReadNumTv = Utils.findRequiredViewAsType(source, R.id.unReadNumTv, "field 'unReadNumTv'", TextView.class);
    target.atBtn = Utils.findRequiredViewAsType(source, R.id.atBtn, "field 'atBtn'", TextView.class);
    target.unReadCounts = Utils.findRequiredViewAsType(source, R.id.unReadCounts, "field 'unReadCounts'", Button.class);
    target.replyRl = Utils.findRequiredViewAsType(source, R.id.replyRl, "field 'replyRl'", RelativeLayout.class);
    target.replySendNameTv = Utils.findRequiredViewAsType(source, R.id.replySendNameTv, "field 'replySendNameTv'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.replyContentTv = Utils.findRequiredViewAsType(source, R.id.replyContentTv, "field 'replyContentTv'", TextView.class);
    target.replyImageView = Utils.findRequiredViewAsType(source, R.id.replyImageView, "field 'replyImageView'", ImageView.class);
    target.replyVideoRl = Utils.findRequiredViewAsType(source, R.id.replyVideoRl, "field 'replyVideoRl'", RelativeLayout.class);
    target.replyVideoCoverIv = Utils.findRequiredViewAsType(source, R.id.replyVideoCoverIv, "field 'replyVideoCoverIv'", ImageView.class);
    target.replyVideoOptRl = Utils.findRequiredViewAsType(source, R.id.replyVideoOptRl, "field 'replyVideoOptRl'", RelativeLayout.class);
    target.replyVideoPlayIv = Utils.findRequiredViewAsType(source, R.id.replyVideoPlayIv, "field 'replyVideoPlayIv'", ImageView.class);
    target.replyVideoDurationTv = Utils.findRequiredViewAsType(source, R.id.replyVideoDurationTv, "field 'replyVideoDurationTv'", TextView.class);
    target.replyFileRl = Utils.findRequiredViewAsType(source, R.id.replyFileRl, "field 'replyFileRl'", RelativeLayout.class);
    target.replyFileIv = Utils.findRequiredViewAsType(source, R.id.replyFileIv, "field 'replyFileIv'", ImageView.class);
    target.replyFileNameTv = Utils.findRequiredViewAsType(source, R.id.replyFileNameTv, "field 'replyFileNameTv'", AlignTextView.class);
    target.replyFileSizeTv = Utils.findRequiredViewAsType(source, R.id.replyFileSizeTv, "field 'replyFileSizeTv'", TextView.class);
    target.cancelBtn = Utils.findRequiredViewAsType(source, R.id.cancelBtn, "field 'cancelBtn'", ImageButton.class);
    // Id and field name differ here: the layout id select_more_area fills the field selectMore,
    // and the error text uses the field name.
    target.selectMore = Utils.findRequiredViewAsType(source, R.id.select_more_area, "field 'selectMore'", LinearLayout.class);
    target.zutiao = Utils.findRequiredViewAsType(source, R.id.zutiao, "field 'zutiao'", TextView.class);
    target.hebing = Utils.findRequiredViewAsType(source, R.id.hebing, "field 'hebing'", TextView.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'delete'", TextView.class);
    // The lookups run in order, so a failure at any step leaves the fields before it assigned and
    // the fields after it untouched.
    target.shadeArea = Utils.findRequiredView(source, R.id.shadeArea, "field 'shadeArea'");
  }

  /**
   * Subclasses that override this must call it so that these fields are released too.
   */
  @Override
  @CallSuper
  public void unbind() {
    // The target is copied into a local before the member is cleared, so the fields can still be
    // nulled once this binding no longer points at the activity. A second call finds null and
    // throws.
    JytChatActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removes every reference the activity holds to the bound views; any of these fields read
    // after this point is null.
    target.rootLayout = null;
    target.returnBtn = null;
    target.netWorkStatus = null;
    target.title = null;
    target.noAlertIv = null;
    target.tagTv = null;
    target.userStateTv = null;
    target.rightBtnArea = null;
    target.rightBtn = null;
    target.refreshLayout = null;
    target.recyclerView = null;
    target.appRecyclerview = null;
    target.inputBoxLayout = null;
    target.toTextBtn = null;
    target.toVoiceBtn = null;
    target.addBtn = null;
    target.sendBtn = null;
    target.content = null;
    target.emoticonBtn = null;
    target.weixinTool = null;
    target.weixinToolGridView = null;
    target.faceLayout = null;
    target.unReadNumTv = null;
    target.atBtn = null;
    target.unReadCounts = null;
    target.replyRl = null;
    target.replySendNameTv = null;
    target.scrollView = null;
    target.replyContentTv = null;
    target.replyImageView = null;
    target.replyVideoRl = null;
    target.replyVideoCoverIv = null;
    target.replyVideoOptRl = null;
    target.replyVideoPlayIv = null;
    target.replyVideoDurationTv = null;
    target.replyFileRl = null;
    target.replyFileIv = null;
    target.replyFileNameTv = null;
    target.replyFileSizeTv = null;
    target.cancelBtn = null;
    target.selectMore = null;
    target.zutiao = null;
    target.hebing = null;
    target.delete = null;
    target.shadeArea = null;
  }
}
