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
import com.selmelia.jyt.sdk.R.ViewIds;
import com.selmelia.jyt.sdk.inputbox.InputFaceRelativeLayout;
import com.selmelia.jyt.tool.view.EmotionEditText;

import me.codeboy.android.aligntextview.AlignTextView;

/**
 * Binds the chat screen's views to JytChatActivity fields and clears them again in unbind(). One
 * instance serves one target and cannot be reused after unbind().
 */
public class JytChatActivity_ViewBinding implements Unbinder {
  private JytChatActivity target;

  @UiThread
  public JytChatActivity_ViewBinding(JytChatActivity target) {
    // Looks up views from the window's decor view, so the activity's content view must already be
    // set. Otherwise the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JytChatActivity_ViewBinding(JytChatActivity target, View source) {
    // Kept only so unbind() can clear the same fields later.
    this.target = target;

    // Each required lookup throws when the id is absent or the view is not of the given class. The
    // quoted field name only labels that error. Every id listed here must exist in the layout, and
    // each field's declared type must match the class passed.
    target.rootLayout = Utils.findRequiredViewAsType(source, ViewIds.rootLayout, "field 'rootLayout'", RelativeLayout.class);
    target.returnBtn = Utils.findRequiredViewAsType(source, ViewIds.returnBtn, "field 'returnBtn'", RelativeLayout.class);
    target.netWorkStatus = Utils.findRequiredViewAsType(source, ViewIds.netWorkStatus, "field 'netWorkStatus'", ProgressBar.class);
    target.title = Utils.findRequiredViewAsType(source, ViewIds.title, "field 'title'", TextView.class);
    target.noAlertIv = Utils.findRequiredViewAsType(source, ViewIds.noAlertIv, "field 'noAlertIv'", ImageView.class);
    target.tagTv = Utils.findRequiredViewAsType(source, ViewIds.tagTv, "field 'tagTv'", TextView.class);
    target.userStateTv = Utils.findRequiredViewAsType(source, ViewIds.userStateTv, "field 'userStateTv'", TextView.class);
    target.rightBtnArea = Utils.findRequiredViewAsType(source, ViewIds.rightBtnArea, "field 'rightBtnArea'", LinearLayout.class);
    target.rightBtn = Utils.findRequiredViewAsType(source, ViewIds.rightBtn, "field 'rightBtn'", ImageView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, ViewIds.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, ViewIds.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.appRecyclerview = Utils.findRequiredViewAsType(source, ViewIds.appRecyclerview, "field 'appRecyclerview'", RecyclerView.class);
    target.inputBoxLayout = Utils.findRequiredViewAsType(source, ViewIds.inputBoxLayout, "field 'inputBoxLayout'", InputFaceRelativeLayout.class);
    target.toTextBtn = Utils.findRequiredViewAsType(source, ViewIds.toTextBtn, "field 'toTextBtn'", Button.class);
    target.toVoiceBtn = Utils.findRequiredViewAsType(source, ViewIds.toVoiceBtn, "field 'toVoiceBtn'", Button.class);
    target.addBtn = Utils.findRequiredViewAsType(source, ViewIds.addBtn, "field 'addBtn'", Button.class);
    target.sendBtn = Utils.findRequiredViewAsType(source, ViewIds.sendBtn, "field 'sendBtn'", Button.class);
    target.content = Utils.findRequiredViewAsType(source, ViewIds.content, "field 'content'", EmotionEditText.class);
    target.emoticonBtn = Utils.findRequiredViewAsType(source, ViewIds.emoticonBtn, "field 'emoticonBtn'", Button.class);
    // Bound without a type check, as shadeArea is below, so the field gets a plain View.
    target.weixinTool = Utils.findRequiredView(source, ViewIds.weixinTool, "field 'weixinTool'");
    target.weixinToolGridView = Utils.findRequiredViewAsType(source, ViewIds.weixinToolGridView, "field 'weixinToolGridView'", GridView.class);
    target.faceLayout = Utils.findRequiredViewAsType(source, ViewIds.faceLayout, "field 'faceLayout'", RelativeLayout.class);
    target.unReadNumTv = Utils.findRequiredViewAsType(source, ViewIds.unReadNumTv, "field 'unReadNumTv'", TextView.class);
    target.atBtn = Utils.findRequiredViewAsType(source, ViewIds.atBtn, "field 'atBtn'", TextView.class);
    target.unReadCounts = Utils.findRequiredViewAsType(source, ViewIds.unReadCounts, "field 'unReadCounts'", Button.class);
    target.replyRl = Utils.findRequiredViewAsType(source, ViewIds.replyRl, "field 'replyRl'", RelativeLayout.class);
    target.replySendNameTv = Utils.findRequiredViewAsType(source, ViewIds.replySendNameTv, "field 'replySendNameTv'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, ViewIds.scrollView, "field 'scrollView'", ScrollView.class);
    target.replyContentTv = Utils.findRequiredViewAsType(source, ViewIds.replyContentTv, "field 'replyContentTv'", TextView.class);
    target.replyImageView = Utils.findRequiredViewAsType(source, ViewIds.replyImageView, "field 'replyImageView'", ImageView.class);
    target.replyVideoRl = Utils.findRequiredViewAsType(source, ViewIds.replyVideoRl, "field 'replyVideoRl'", RelativeLayout.class);
    target.replyVideoCoverIv = Utils.findRequiredViewAsType(source, ViewIds.replyVideoCoverIv, "field 'replyVideoCoverIv'", ImageView.class);
    target.replyVideoOptRl = Utils.findRequiredViewAsType(source, ViewIds.replyVideoOptRl, "field 'replyVideoOptRl'", RelativeLayout.class);
    target.replyVideoPlayIv = Utils.findRequiredViewAsType(source, ViewIds.replyVideoPlayIv, "field 'replyVideoPlayIv'", ImageView.class);
    target.replyVideoDurationTv = Utils.findRequiredViewAsType(source, ViewIds.replyVideoDurationTv, "field 'replyVideoDurationTv'", TextView.class);
    target.replyFileRl = Utils.findRequiredViewAsType(source, ViewIds.replyFileRl, "field 'replyFileRl'", RelativeLayout.class);
    target.replyFileIv = Utils.findRequiredViewAsType(source, ViewIds.replyFileIv, "field 'replyFileIv'", ImageView.class);
    target.replyFileNameTv = Utils.findRequiredViewAsType(source, ViewIds.replyFileNameTv, "field 'replyFileNameTv'", AlignTextView.class);
    target.replyFileSizeTv = Utils.findRequiredViewAsType(source, ViewIds.replyFileSizeTv, "field 'replyFileSizeTv'", TextView.class);
    target.cancelBtn = Utils.findRequiredViewAsType(source, ViewIds.cancelBtn, "field 'cancelBtn'", ImageButton.class);
    // The field name differs from the id it is bound to. Renaming either side must keep this
    // pairing.
    target.selectMore = Utils.findRequiredViewAsType(source, ViewIds.select_more_area, "field 'selectMore'", LinearLayout.class);
    target.zutiao = Utils.findRequiredViewAsType(source, ViewIds.zutiao, "field 'zutiao'", TextView.class);
    target.hebing = Utils.findRequiredViewAsType(source, ViewIds.hebing, "field 'hebing'", TextView.class);
    target.delete = Utils.findRequiredViewAsType(source, ViewIds.delete, "field 'delete'", TextView.class);
    target.shadeArea = Utils.findRequiredView(source, ViewIds.shadeArea, "field 'shadeArea'");
  }

  /**
   * Subclasses that override this must call through to it, as the CallSuper annotation requires.
   */
  @Override
  @CallSuper
  public void unbind() {
    JytChatActivity target = this.target;
    // A second call throws instead of doing nothing, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the check above fails on every
    // later call.
    this.target = null;

    // Nulling every field stops the activity from holding the old view hierarchy. A field added to
    // the constructor needs a matching line here.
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
