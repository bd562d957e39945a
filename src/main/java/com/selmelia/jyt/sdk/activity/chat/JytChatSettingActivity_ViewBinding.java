/*
 * Connects the view fields of JytChatSettingActivity to the views of its settings layout and
 * clears them again. The fields cover the header and title, the group avatar (a single image and a
 * nine-grid image), the single-chat member block, the member grid and count, the group name, QR
 * code, brief, announcement and manager rows, history, the mute and pin check boxes, the clear
 * row, and the leave and dissolve controls. Each field is filled through
 * Utils.findRequiredViewAsType or Utils.findRequiredView, which throws when the id is absent.
 * unbind nulls every field and can run only once.
 */
package com.selmelia.jyt.sdk.activity.chat;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.tool.view.MyGridView;
import com.selmelia.jyt.tool.view.NineGridImageView;

public class JytChatSettingActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null means the bindings have already been cleared.
   */
  private JytChatSettingActivity target;

  @UiThread
  public JytChatSettingActivity_ViewBinding(JytChatSettingActivity target) {
    // The decor view is searched, so the activity's layout must already be set before this
    // constructor is called.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JytChatSettingActivity_ViewBinding(JytChatSettingActivity target, View source) {
    this.target = target;

    // Each string names the target field and appears only in the error thrown when the view is
    // missing or has the wrong type.
    target.returnBtn = Utils.findRequiredViewAsType(source, R.id.returnBtn, "field 'returnBtn'", RelativeLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.groupIconLl = Utils.findRequiredViewAsType(source, R.id.groupIconLl, "field 'groupIconLl'", LinearLayout.class);
    // Here the layout id group_icon differs from the field name groupIcon; renaming either one
    // means updating this line.
    target.groupIcon = Utils.findRequiredViewAsType(source, R.id.group_icon, "field 'groupIcon'", ImageView.class);
    // The layout id nineAvatarIv feeds the field groupNineIcon, which must be a NineGridImageView
    // or the lookup fails.
    target.groupNineIcon = Utils.findRequiredViewAsType(source, R.id.nineAvatarIv, "field 'groupNineIcon'", NineGridImageView.class);
    target.groupNameTitle = Utils.findRequiredViewAsType(source, R.id.group_name_title, "field 'groupNameTitle'", TextView.class);
    target.tagTv = Utils.findRequiredViewAsType(source, R.id.tagTv, "field 'tagTv'", TextView.class);
    target.singleMemberLl = Utils.findRequiredViewAsType(source, R.id.singleMemberLl, "field 'singleMemberLl'", LinearLayout.class);
    target.singleInfoLl = Utils.findRequiredViewAsType(source, R.id.singleInfoLl, "field 'singleInfoLl'", LinearLayout.class);
    target.singleIconIv = Utils.findRequiredViewAsType(source, R.id.singleIconIv, "field 'singleIconIv'", ImageView.class);
    target.singleNameTv = Utils.findRequiredViewAsType(source, R.id.singleNameTv, "field 'singleNameTv'", TextView.class);
    target.addMemberBtn = Utils.findRequiredViewAsType(source, R.id.addMemberBtn, "field 'addMemberBtn'", TextView.class);
    // lineView is fetched as a plain View through findRequiredView, so no type check is made for
    // it.
    target.lineView = Utils.findRequiredView(source, R.id.lineView, "field 'lineView'");
    // The underscored ids member_numLayout, member_num, group_name, name_arrowImg and
    // group_announcement map onto camel-case field names.
    target.memberNumLayout = Utils.findRequiredViewAsType(source, R.id.member_numLayout, "field 'memberNumLayout'", RelativeLayout.class);
    target.memberNum = Utils.findRequiredViewAsType(source, R.id.member_num, "field 'memberNum'", TextView.class);
    // memberImageView is a MyGridView, not a standard GridView, so the layout must declare that
    // exact class.
    target.memberImageView = Utils.findRequiredViewAsType(source, R.id.memberImageView, "field 'memberImageView'", MyGridView.class);
    target.groupNameLl = Utils.findRequiredViewAsType(source, R.id.groupNameLl, "field 'groupNameLl'", LinearLayout.class);
    target.groupNameLayout = Utils.findRequiredViewAsType(source, R.id.groupNameLayout, "field 'groupNameLayout'", RelativeLayout.class);
    target.groupName = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'groupName'", TextView.class);
    target.nameArrowImg = Utils.findRequiredViewAsType(source, R.id.name_arrowImg, "field 'nameArrowImg'", ImageView.class);
    target.groupQrCodeRl = Utils.findRequiredViewAsType(source, R.id.groupQrCodeRl, "field 'groupQrCodeRl'", RelativeLayout.class);
    target.groupBriefLayout = Utils.findRequiredViewAsType(source, R.id.groupBriefLayout, "field 'groupBriefLayout'", RelativeLayout.class);
    target.groupAnnouncement = Utils.findRequiredViewAsType(source, R.id.group_announcement, "field 'groupAnnouncement'", TextView.class);
    target.groupManagerLayout = Utils.findRequiredViewAsType(source, R.id.groupManagerLayout, "field 'groupManagerLayout'", RelativeLayout.class);
    target.historyLl = Utils.findRequiredViewAsType(source, R.id.historyLl, "field 'historyLl'", LinearLayout.class);
    target.historyLayout = Utils.findRequiredViewAsType(source, R.id.historyLayout, "field 'historyLayout'", RelativeLayout.class);
    target.forbiddenMsgLayout = Utils.findRequiredViewAsType(source, R.id.forbiddenMsgLayout, "field 'forbiddenMsgLayout'", RelativeLayout.class);
    // forbiddenMsgCb and chatTopCb are the only CheckBox fields in this binding.
    target.forbiddenMsgCb = Utils.findRequiredViewAsType(source, R.id.forbiddenMsgCb, "field 'forbiddenMsgCb'", CheckBox.class);
    target.clearLayout = Utils.findRequiredViewAsType(source, R.id.clearLayout, "field 'clearLayout'", RelativeLayout.class);
    target.chatTopCb = Utils.findRequiredViewAsType(source, R.id.chatTopCb, "field 'chatTopCb'", CheckBox.class);
    target.leaveBtn = Utils.findRequiredViewAsType(source, R.id.leaveBtn, "field 'leaveBtn'", TextView.class);
    // dissolutionRl is the last view looked up; a missing id throws earlier and stops the
    // constructor at that point.
    target.dissolutionRl = Utils.findRequiredViewAsType(source, R.id.dissolutionRl, "field 'dissolutionRl'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JytChatSettingActivity target = this.target;
    // A second unbind call throws IllegalStateException instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared first, so this binding no longer holds the activity even
    // while its fields are being nulled.
    this.target = null;

    // Each field set in the constructor is nulled here, so the activity keeps no references to its
    // old views.
    target.returnBtn = null;
    target.title = null;
    target.groupIconLl = null;
    target.groupIcon = null;
    target.groupNineIcon = null;
    target.groupNameTitle = null;
    target.tagTv = null;
    target.singleMemberLl = null;
    target.singleInfoLl = null;
    target.singleIconIv = null;
    target.singleNameTv = null;
    target.addMemberBtn = null;
    target.lineView = null;
    target.memberNumLayout = null;
    target.memberNum = null;
    target.memberImageView = null;
    target.groupNameLl = null;
    target.groupNameLayout = null;
    target.groupName = null;
    target.nameArrowImg = null;
    target.groupQrCodeRl = null;
    target.groupBriefLayout = null;
    target.groupAnnouncement = null;
    target.groupManagerLayout = null;
    target.historyLl = null;
    target.historyLayout = null;
    target.forbiddenMsgLayout = null;
    target.forbiddenMsgCb = null;
    target.clearLayout = null;
    target.chatTopCb = null;
    target.leaveBtn = null;
    // dissolutionRl is the final field cleared, matching the order of the lookups in the
    // constructor.
    target.dissolutionRl = null;
  }
}
