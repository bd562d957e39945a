/*
 * Shows the user's saved group chats, first from the local table and then refreshed from the
 * server when the server's version differs from the one kept in the notice settings. init sets up
 * the adapter, the search box and a broadcast receiver, then starts the refresh. The receiver, the
 * remove request and the search each change the shown list and then call showNoData and the
 * adapter, so the count, the empty view and the rows stay in step. When started with a message id
 * to forward, tapping a group confirms and broadcasts a forward instead of opening the chat, and
 * long-press removal is not offered.
 */
package com.selmelia.jalvilio.android.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.chat.ChatActivity;
import com.selmelia.jalvilio.android.activity.chat.ForwordActivity;
import com.selmelia.jalvilio.android.activity.socketservice.SocketServiceActivity;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.chat.MsgGroupAddedDaoAdapter;
import com.selmelia.jalvilio.android.dto.MsgGroupAddedDto;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.chat.MsgGroup;
import com.selmelia.jalvilio.android.entity.chat.MsgGroupAdded;
import com.selmelia.jalvilio.android.entity.chat.MsgGroupMember;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.DelDialogUtils;
import com.selmelia.jalvilio.android.util.FileUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.ProgressDialogUtils;
import com.selmelia.jalvilio.android.util.ThreadUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.util.alterdialog.AlterDialogUtils2;
import com.selmelia.jalvilio.android.view.DelEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quatenex.weixinserver.enums.ToType;

public class GroupAddedActivity extends SocketServiceActivity {

    /**
     * Bar that clears and leaves the search. It is shown only while the search box has focus.
     */
    @InjectView(R.id.clearSearch)
    private TextView clearSearch;
    /**
     * Header holding the "N个群聊" count. It is hidden while searching and shown again by showNoData
     * or by the clear action.
     */
    @InjectView(R.id.layout_group)
    private LinearLayout layoutGroup;
    @InjectView(R.id.tv_group_number)
    private TextView groupnumber;
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.group_added_list)
    private ListView listView;
    /**
     * Empty-state block. It is reused both for "no groups at all" and for "no search match", with
     * different top padding for each.
     */
    @InjectView(R.id.no_data_show)
    private RelativeLayout nodata;
    @InjectView(R.id.noticeImage)
    private ImageView noticeImage;
    @InjectView(R.id.noticeContent)
    private TextView noticeContent;
    @InjectView(R.id.keySearch)
    private DelEditText keySearch;

    @InjectView(R.id.searchLayout)
    private LinearLayout searchLayout;
    @InjectView(R.id.frameHead)
    private RelativeLayout frameHead;
    /**
     * Overlay shown while the search box is focused but empty. Tapping it runs the clear action.
     */
    @InjectView(R.id.shadeLayer)
    private ImageView shadeLayer;

    /**
     * Created in init over the same list object as the field below. Clearing and refilling that
     * list therefore also changes what the adapter shows, until a search hands the adapter a
     * different list.
     */
    private GroupAddedAdapter adapter;
    /**
     * Full set of groups for the logged-in user. The refresh replaces its contents, while the
     * receiver and delGroupInTel remove from it. Search never changes it and only filters a copy.
     */
    private List<MsgGroupAdded> list = new ArrayList<MsgGroupAdded>();
    /**
     * Local table of saved groups, read in init and rewritten whenever the server version changes.
     */
    private MsgGroupAddedDaoAdapter msgGroupAddedDao = DBManager.getMsgGroupAddedDaoAdapter();

    //要转发的消息id
    private String msgId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_added);

        // A non-empty id switches the screen into forward mode. In that mode groupClick sends the
        // message instead of opening a chat, and getView skips the long-press removal.
        msgId = getIntent().getStringExtra(ForwordActivity.PARAM_MSGID);

        noticeContent.setText("暂无群聊");

        // init reads views injected by the annotations above, so it has to run after
        // setContentView.
        init();
    }

    private void init() {
        title.setText("群聊");

        returnBtn.setVisibility(View.VISIBLE);

        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Local rows are shown at once, so the screen has content while the server request is
        // still running.
        list = msgGroupAddedDao.getMsgGroupAddedList(getLoginedUser().getUserId());
        adapter = new GroupAddedAdapter(list);
        listView.setAdapter(adapter);

        //显示无结果
        showNoData();

        initSearch();

        initReceiver();

        // The progress dialog stays up until the success or fail callback dismisses it. In forward
        // mode with a non-empty list, it is dismissed only after the background check below
        // finishes.
        ProgressDialogUtils.instance(GroupAddedActivity.this).show("请稍候...");

        // Local version of the saved-group list, or whatever getLongValue returns when nothing is
        // stored. It is sent to the server and compared with the reply, so the local rows are only
        // replaced when the two differ.
        final long ver = getNoticeDB().getLongValue("group.added.version");

        BaseHttpTask task = new BaseHttpTask(GroupAddedActivity.this, false);

        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject json) throws JSONException {
                // Turns the reply JSON into a MsgGroupAddedDto for this user. The success callback
                // gets it back through results.getObject().
                return JsonEntityUtils.getMsgGroupAddedDto(json, getLoginedUser().getUserId());
            }
        });

        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results results) {
                MsgGroupAddedDto dto = (MsgGroupAddedDto) results.getObject();

                // Example: with a stored version of 5, a reply of 5 keeps the local rows
                // untouched, while a reply of 6 stores 6 and rebuilds the table and the list from
                // the reply.
                if (ver != dto.getVersion()) {
                    getNoticeDB().setLongValue("group.added.version", dto.getVersion());
                    // Old rows for this user are deleted before the new ones are inserted, so
                    // groups dropped on the server do not linger locally.
                    msgGroupAddedDao.deleteMultiForUser(getLoginedUser().getUserId());

                    list.clear();
                    list.addAll(dto.getGroupAddeds());

                    // Each group's avatar URL is also copied into the group table, so getView's
                    // fallback lookup there finds the newest URL.
                    msgGroupAddedDao.addMsgGroupAddedList(list);
                    for (MsgGroupAdded groupAdded : list) {
                        DBManager.getMsgGroupDaoAdapter().setUpdateGroupAvatar(groupAdded.getAvatarUrl(), groupAdded.getGroupId());
                    }

                    showNoData();

                    // This points the adapter back at the full list, which also drops any filter
                    // an earlier search had applied.
                    adapter.notifyDataSetChanged(list);
                }


                // Outside forward mode, or when there is nothing to forward to, the dialog can
                // close right away.
                if (Validators.isEmpty(msgId)) {
                    ProgressDialogUtils.instance(GroupAddedActivity.this).dismiss(GroupAddedActivity.this);
                } else {
                    if (Validators.isEmpty(list)) {
                        ProgressDialogUtils.instance(GroupAddedActivity.this).dismiss(GroupAddedActivity.this);
                    } else {
                        // The copy is taken so the background loop does not walk the field while
                        // the receiver or a removal on the activity changes it, which could throw
                        // ConcurrentModificationException.
                        final List<MsgGroupAdded> groupAddeds = new ArrayList<MsgGroupAdded>(list);
                        ThreadUtils.schedule(new Runnable() {
                            @Override
                            public void run() {
                                // Any saved group missing from the local group table is requested
                                // through the group detail call. This gives forwarding and the
                                // mute check in groupClick local data to work with.
                                for (MsgGroupAdded groupAdded : groupAddeds) {
                                    MsgGroup group = DBManager.getMsgGroupDaoAdapter().getGroup(groupAdded.getGroupId(), getLoginedUser().getUserId());
                                    if (group == null) {
                                        //直接走群详情接口
                                        requestGroupDetailInfo(groupAdded.getGroupId(), null, false);
                                    }
                                }

                                // The dialog and the list are updated through the inherited
                                // handler, not from the scheduled task itself.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ProgressDialogUtils.instance(GroupAddedActivity.this).dismiss(GroupAddedActivity.this);

                                        adapter.notifyDataSetChanged(list);
                                    }
                                });
                            }
                        });
                    }
                }
            }
        });

        // On failure only the dialog closes. The local rows loaded earlier stay on screen, and the
        // stored version is left unchanged.
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results results) {
                ProgressDialogUtils.instance(GroupAddedActivity.this).dismiss(GroupAddedActivity.this);
            }
        });

        // The task receives three Params in this order: the user ticket, the full request URL, and
        // the form fields userId and version.
        Params params = new Params(getLoginedUser().getTicket());

        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/chat/group/getHasAddedGroup.htm";
        Params giveApiVersionparams = new Params(url);

        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("userId", getLoginedUser().getUserId());
        paramsMap.put("version", ver + "");
        Params requestParams = new Params(paramsMap);

        task.execute(params, giveApiVersionparams, requestParams);
    }

    private void initReceiver() {
        //解散，离开群
        groupDissolutionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String groupId = intent.getStringExtra("param.group.id");

                if (Validators.isEmpty(groupId)) {
                    return;
                }

                for (MsgGroupAdded groupAdded : list) {
                    if (groupId.equals(groupAdded.getGroupId())) {
                        // Removing while iterating is only workable because the loop breaks right
                        // after, so the iterator is never advanced past the change.
                        list.remove(groupAdded);
                        break;
                    }
                }

                showNoData();
                adapter.notifyDataSetChanged(list);
            }
        };

        // Registered as long as the activity lives. onDestroy unregisters it.
        registerReceiver(groupDissolutionReceiver, new IntentFilter(Constants.ACTION_OTHER_WEIXIN_BUSINESS));
    }

    private void initSearch() {
        // Clearing hides the keyboard, empties the text and drops focus. The empty text also makes
        // onTextChanged show every named group again.
        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                }
                keySearch.setText("");
                keySearch.clearFocus();
                shadeLayer.setVisibility(View.GONE);
                layoutGroup.setVisibility(View.VISIBLE);
            }
        });
        layoutGroup.setVisibility(View.VISIBLE);
        keySearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The count header is hidden on both gaining and losing focus. Only the clear
                // action or showNoData brings it back.
                layoutGroup.setVisibility(View.GONE);
                if (hasFocus) {
                    // With focus and no text, the shade covers the list. With text already typed,
                    // the filtered rows stay visible.
                    if (Validators.isEmpty(keySearch.getText().toString().trim())) {
                        shadeLayer.setVisibility(View.VISIBLE);
                    }else {
                        shadeLayer.setVisibility(View.GONE);
                    }
                    frameHead.setVisibility(View.GONE);
                    clearSearch.setVisibility(View.VISIBLE);
                } else {
                    // On losing focus the empty view's padding is reset to 0, undoing the 86 that
                    // a search with no match sets below.
                    nodata.setPadding(0, 0, 0, 0);
                    noticeImage.setBackgroundResource(R.drawable.not_available_group_chat);
                    shadeLayer.setVisibility(View.GONE);
                    frameHead.setVisibility(View.VISIBLE);
                    clearSearch.setVisibility(View.GONE);
                }
            }
        });

        shadeLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the shade simply delegates to the clear action, so both paths reset the
                // view the same way.
                if (keySearch.isFocusable()) {
                    clearSearch.performClick();
                }
            }
        });
        keySearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The shade follows the text. It covers the list while the box is blank and gets
                // out of the way as soon as something is typed.
                if (Validators.isEmpty(keySearch.getText().toString().trim())) {
                    shadeLayer.setVisibility(View.VISIBLE);
                } else {
                    shadeLayer.setVisibility(View.GONE);
                }
                // Filtering is a plain case-sensitive substring match on the group name, and
                // groups without a name never match. Example: typing "工作" keeps "工作群" and "老工作组".
                // An empty query matches every named group, because contains("") is true.
                List<MsgGroupAdded> searchList = new ArrayList<>();
                if (!Validators.isEmpty(list)) {
                    for (MsgGroupAdded groupAdded : list) {
                        String groupName = groupAdded.getGroupName();
                        if (!Validators.isEmpty(groupName) && groupName.contains(s.toString().trim())) {
                            searchList.add(groupAdded);
                        }
                    }
                }

                if (searchList.size() > 0) {
                    nodata.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    // The adapter now shows the filtered list. The full list comes back through
                    // showNoData's callers or the next query.
                    adapter.notifyDataSetChanged(searchList);

                } else {
                    // When nothing matches, the list is made invisible rather than gone, and the
                    // empty view is pushed down 86 pixels. On focus loss the padding is set back
                    // to 0.
                    nodata.setPadding(0, 86, 0, 0);
                    noticeImage.setBackgroundResource(R.drawable.not_available_group_chat);
                    nodata.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.INVISIBLE);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void showNoData() {
        // The search bar is hidden along with the list when there are no groups at all, since
        // there is nothing to filter. Otherwise the header shows the count, for example "3个群聊" for
        // three groups.
        if (Validators.isEmpty(list)) {
            searchLayout.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            noticeImage.setBackgroundResource(R.drawable.not_available_group_chat);
            nodata.setVisibility(View.VISIBLE);
        } else {
            searchLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            nodata.setVisibility(View.GONE);
            int groupCount = list.size();
            layoutGroup.setVisibility(View.VISIBLE);
            groupnumber.setText(groupCount + "个群聊");
        }
    }

    /**
     * Asks the server to set isAdd to 0 for this group, taking it out of the user's saved groups.
     * Only after success are the local row and the list entry removed. On failure just the dialog
     * closes.
     */
    private void delGroupInTel(final MsgGroupAdded groupAdded, final DialogInterface dialog) {
        BaseHttpTask task = new BaseHttpTask(GroupAddedActivity.this, false);

        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results results) {
                ToastUtils.displayTextShort(GroupAddedActivity.this, "移出成功");
                msgGroupAddedDao.deleteSingle(getLoginedUser().getUserId(), groupAdded.getGroupId());
                // The item came from the adapter, which may be showing a search result, but those
                // results hold the same objects as list, so this removal still finds it.
                list.remove(groupAdded);
                showNoData();
                adapter.notifyDataSetChanged(list);
                dialog.dismiss();
            }
        });

        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results results) {
                dialog.dismiss();
            }
        });

        Params params = new Params(getLoginedUser().getTicket());

        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/chat/group/updateIsAddValue.htm";
        Params giveApiVersionparams = new Params(url);

        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("userId", getLoginedUser().getUserId());
        paramsMap.put("groupId", groupAdded.getGroupId());
        paramsMap.put("isAdd", "0");
        Params requestParams = new Params(paramsMap);

        task.execute(params, giveApiVersionparams, requestParams);
    }

    private void groupClick(final MsgGroupAdded groupAdded) {
        //群本地要落地一下
        MsgGroup group = new MsgGroup();
        group.setId(groupAdded.getGroupId());
        group.setName(groupAdded.getGroupName());
        DBManager.getMsgGroupDaoAdapter().addOrModifyGroup(group, getLoginedUser().getUserId());

        // An empty msgId means a normal tap that opens the group chat. Otherwise this tap picks
        // the target for a forward.
        if (TextUtils.isEmpty(msgId)) {
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("toType", ToType.GROUP.getValue());
            intent.putExtra("toId", groupAdded.getGroupId());
            intent.putExtra("group.name", groupAdded.getGroupName());
            LogUtils.debug("devlog","群名称："  +groupAdded.getGroupName());

            startActivity(intent);
        } else {
            //判断下群主禁言
            MsgGroupMember member = DBManager.getMsgGroupMemberDaoAdapter().getOneMember(groupAdded.getGroupId(), getLoginedUser().getUserId());
            // Only a member row with chatForbidden equal to 1 blocks the forward. A missing row
            // allows it.
            if (member != null && member.getChatForbidden() == 1) {
                ToastUtils.displayTextShort(GroupAddedActivity.this, "你已被群主禁言");
            } else {
                AlterDialogUtils2.show(GroupAddedActivity.this, new AlterDialogUtils2.OkOnclickListner() {
                    @Override
                    public void onClick(View v, DialogInterface dialog, int which) {
                        // The forward itself is handed off as broadcast type 3 carrying the
                        // message id, the sender and the group target.
                        Intent intent = new Intent(Constants.MSG_CLIENT_SERVICE_BROADCAST);
                        intent.putExtra("broadcast.type", 3);
                        intent.putExtra("msg.id", msgId);
                        intent.putExtra("userId", getLoginedUser().getUserId());
                        intent.putExtra("toType", ToType.GROUP.getValue());
                        intent.putExtra("toId", groupAdded.getGroupId());
                        sendBroadcast(intent);

                        Intent resultIntent = new Intent();
                        // FORWORD_BACK set to true with RESULT_OK tells the calling screen the
                        // forward was sent, so it can close as well.
                        resultIntent.putExtra(ForwordActivity.FORWORD_BACK, true);
                        setResult(Activity.RESULT_OK, resultIntent);

                        dialog.dismiss();

                        finish();
                    }
                }, new AlterDialogUtils2.CancelOnclickListner() {
                    @Override
                    public void onClick(View v, DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, "确定发送给：" + groupAdded.getGroupName(), "确认", "取消");
            }
        }
    }

    private BroadcastReceiver groupDissolutionReceiver;

    @Override
    protected void onDestroy() {
        // The field is nulled after unregistering so a second call skips unregisterReceiver.
        if (groupDissolutionReceiver != null) {
            unregisterReceiver(groupDissolutionReceiver);
            groupDissolutionReceiver = null;
        }

        super.onDestroy();
    }

    /**
     * Row views cached on the recycled item view, so getView does not look them up on every bind.
     */
    private static class ViewHolder {
        ImageView icon;
        TextView name;
        View line;
    }

    /**
     * Adapter over whichever list it was last given: the full list, or a search result set through
     * notifyDataSetChanged(List).
     */
    private class GroupAddedAdapter extends BaseAdapter {
        private List<MsgGroupAdded> addeds;

        public GroupAddedAdapter(List<MsgGroupAdded> addeds) {
            this.addeds = addeds;
        }

        @Override
        public int getCount() {
            // A null or empty backing list gives zero rows.
            return Validators.isEmpty(addeds) ? 0 : addeds.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(GroupAddedActivity.this).inflate(R.layout.listview_item_other, null);
                holder = new ViewHolder();
                
                //群默认头像直接显示默认色，不显示图标
                holder.icon = (ImageView) view.findViewById(R.id.logoIcon);
                holder.name = (TextView) view.findViewById(R.id.nameTitle);
                holder.line = view.findViewById(R.id.custom_divider);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // The divider is hidden only under the last row. Because rows are reused, it is set
            // explicitly in both branches.
            if (getCount() - 1 == position) {
                holder.line.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
            }

            final MsgGroupAdded msgGroupAdded = addeds.get(position);
            // A null entry returns the row with its previous content and listeners unchanged.
            if (msgGroupAdded == null) {
                return view;
            }

            // The icon is reset to the default colour first, so a recycled row does not show the
            // previous group's avatar while the new one loads or when none is found.
            holder.icon.setImageResource(R.color.group_portrait_default);
            
            String avatarUrl = msgGroupAdded.getAvatarUrl();
            // 没存头像时去本地群表取头像
            if (Validators.isEmpty(avatarUrl)) {
            	MsgGroup group = DBManager.getMsgGroupDaoAdapter().getGroup(
    					msgGroupAdded.getGroupId(), getLoginedUser().getUserId());
            	
            	if(group != null && !Validators.isEmpty(group.getAvatarUrl())) { 
            		avatarUrl = group.getAvatarUrl();
            	}
            }
            if (!Validators.isEmpty(avatarUrl)) {
                Glide.with(GroupAddedActivity.this)
                        .load(avatarUrl)
                        .placeholder(R.color.group_portrait_default)
                        .dontAnimate()
                        .into(holder.icon);
            } else {
                String fileName = FileUtils.getGroupImageDir(GroupAddedActivity.this) + msgGroupAdded.getGroupId();
                File file = new File(fileName);
                if (file.exists()) {
                    Glide.with(GroupAddedActivity.this)
                            .load(file)
                            .placeholder(R.color.group_portrait_default)
                            .signature(new MediaStoreSignature("png", file.lastModified(), 0))
                            .dontAnimate()
                            .into(holder.icon);
                }
            }

            holder.name.setText(msgGroupAdded.getGroupName());

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    groupClick(msgGroupAdded);
                }
            });

            // In forward mode no long-press listener is ever set, so recycled rows cannot carry
            // one over.
            if (TextUtils.isEmpty(msgId)) {
                //不是转发消息时，可长按移出
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Removal runs only after the user confirms in the dialog, and the dialog
                        // is passed on so delGroupInTel can close it when the request ends.
                        DelDialogUtils.show(GroupAddedActivity.this, "从通讯录移出", new DelDialogUtils.OkOnclickListner() {
                            @Override
                            public void onClick(View v, DialogInterface dialog, int which) {
                                delGroupInTel(msgGroupAdded, dialog);
                            }
                        });

                        return true;
                    }
                });
            }

            return view;
        }

        /**
         * Swaps the backing list and then refreshes the rows. Passing the field list restores the
         * full view, while passing a search result filters it.
         */
        public void notifyDataSetChanged(List<MsgGroupAdded> list) {
            this.addeds = list;
            notifyDataSetChanged();
        }

    }
}
