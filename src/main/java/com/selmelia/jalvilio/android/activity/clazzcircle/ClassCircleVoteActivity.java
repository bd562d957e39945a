/*
 * Builds a vote post for a class group. The topic is capped at 30 characters, and there are 2 to
 * 10 option rows, each capped at 15 characters. Option rows write their text straight into the
 * shared voteList, and the send button runs sendNotice. sendNotice checks the network, the group
 * and the topic, then copies the non-empty options into voteItemList and voteProgressList and
 * requires at least two. The topic then goes through a forbidden-word check on a worker thread. On
 * success, uploadNotice builds a GroupShare carrying the vote, hands it to NewShareService and
 * closes the screen. On any failure, the send button is re-enabled through the handler. The target
 * class can be swapped via GroupChooseActivity.
 */
package com.selmelia.jalvilio.android.activity.clazzcircle;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseTitle2Activity;
import com.selmelia.jalvilio.android.activity.GroupChooseActivity;
import com.selmelia.jalvilio.android.entity.GroupShare;
import com.selmelia.jalvilio.android.entity.MyVoteList;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.VoteProgress;
import com.selmelia.jalvilio.android.enums.ShareStatusEnum;
import com.selmelia.jalvilio.android.enums.ShareTypeEnum;
import com.selmelia.jalvilio.android.inputbox.EmotionEditText;
import com.selmelia.jalvilio.android.interfaces.NoDoubleClickListener;
import com.selmelia.jalvilio.android.service.clazzcircle.NewShareService;
import com.selmelia.jalvilio.android.util.BaseActivityUtils;
import com.selmelia.jalvilio.android.util.ContextUtils;
import com.selmelia.jalvilio.android.util.ForbiddenWordsHttpUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.util.alterdialog.CommonDialogUtils;
import com.selmelia.jalvilio.android.view.MyListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class ClassCircleVoteActivity extends BaseTitle2Activity {

    @InjectView(R.id.textNumTip)
    private TextView textNumTip;
    @InjectView(R.id.classLayout)
    private RelativeLayout classLayout;
    @InjectView(R.id.content)
    private EmotionEditText content;
    @InjectView(R.id.className)
    private TextView className;
    @InjectView(R.id.plusClassLayout)
    private ImageView plusClassLayout;
    @InjectView(R.id.add_option_layout)
    private LinearLayout addOptionLayout;
    @InjectView(R.id.add_option)
    private TextView addOption;
    @InjectView(R.id.select_item)
    private MyListView selectListView;

    private VoteAdapter voteAdapter;

    private String groupId;
    private String groupName;
    /**
     * Backing list for the option rows. It starts with two blank entries, the add button caps it
     * at 10, and each row edits its own entry in place.
     */
    private List<VoteProgress> voteList = new ArrayList<VoteProgress>();
    /**
     * Rebuilt on every send from the non-empty options. Entry k here is the text of entry k in
     * voteProgressList.
     */
    private List<String> voteItemList = new ArrayList<String>();
    private List<VoteProgress> voteProgressList = new ArrayList<VoteProgress>();

    public static final String GROUP_ID = "groupId";
    public static final String GROUP_NAME = "groupName";
    /**
     * Request code for the class chooser, matched in onActivityResult.
     */
    public static final int REQUEST_CHOOSE_CLASS = 1400;


    @Override
    protected TitleBarWraper initTitle() {
        TitleBarWraper titleBar = new TitleBarWraper("写投票", new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        }, "发送", new View.OnClickListener() {
            public void onClick(View v) {
                // Disabled to block repeat sends. Every validation or check failure turns it back
                // on, and a successful send closes the screen instead.
                rightBtn.setEnabled(false);
                setSoftInputStatus(content, false);
                // 发送
                sendNotice();
            }
        });
        return titleBar;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser keeps the current class.
        if(resultCode != RESULT_OK){
            return;
        }
        if (REQUEST_CHOOSE_CLASS == requestCode) {
            // Picking the same group again changes nothing. The result must carry a "groupId"
            // extra, since equals is called on it directly.
            if(data.getStringExtra("groupId").equals(groupId)){
                return;
            }
            groupId = data.getStringExtra("groupId");
            groupName = data.getStringExtra("groupName");
            className.setText(BaseActivityUtils.splitClassName(groupName));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = LayoutInflater.from(this);
        RelativeLayout layout = (RelativeLayout) inflater.inflate(
                R.layout.class_vote_notice, null);
        setContentView(layout);
        groupId = getIntent().getStringExtra(GROUP_ID);
        groupName = getIntent().getStringExtra(GROUP_NAME);

        initView();
        initWidgits();

    }

    /**
     * Makes a blank option with a 1-based sequence number, e.g. i = 2 gives "3".
     */
    private VoteProgress initVoteObject(int i){
        VoteProgress vote = new VoteProgress();
        vote.setVoteNum(0);
        vote.setContent("");
        vote.setOptionSeq(String.valueOf(i + 1));
        return vote;
    }

    private void initDefaultVote(){
        voteList.add(initVoteObject(0));
        voteList.add(initVoteObject(1));
    }

    private void initView() {
        initGuideDialog();
        className.setText(BaseActivityUtils.splitClassName(groupName));
        classLayout.setVisibility(View.VISIBLE);
        plusClassLayout.setVisibility(View.VISIBLE);
        // Runs before initWidgits builds the adapter, so the list first shows two rows.
        initDefaultVote();
        addOptionLayout.setVisibility(View.VISIBLE);

        Drawable drawable = SkinResourcesUtils.getDrawable(R.drawable.icon_input_add);
        addOption.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    private void initGuideDialog() {
        // The hint shows on each open until the user taps its button once, which stores
        // "voteIsFirst" as true.
        if(!getNoticeDB().getBooleanValue("voteIsFirst")){
            CommonDialogUtils.show(this, "你可以通过在班级里发起投票\n更好了解家长和学生们的意见和看法",  null, null, null, null, null, "知道了",new CommonDialogUtils.NeutralOnclickListner() {

                @Override
                public void onClick(View v, DialogInterface dialog, int id) {
                    dialog.dismiss();
                    getNoticeDB().setBooleanValue("voteIsFirst", true);
                }
            });
        }
    }

    private void initWidgits() {
        addOptionLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The new option's sequence is the current size plus one, e.g. with 3 rows it gets
                // "4". The add button hides when the list reaches 10 rows.
                int c = voteList.size();
                VoteProgress vote = initVoteObject(c);
                voteList.add(vote);
                voteAdapter.notifyDataSetChanged();
                if(voteList.size()>=10){
                    addOptionLayout.setVisibility(View.GONE);
                }
            }
        });
        plusClassLayout.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                Intent it = new Intent(ClassCircleVoteActivity.this,GroupChooseActivity.class);
                // Passes the current group so the chooser can start from it, with multi-select
                // turned off.
                it.putExtra(GROUP_ID, groupId);
                it.putExtra("isMulSel", false);
                startActivityForResult(it, REQUEST_CHOOSE_CLASS);
            }
        });
        content.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = content.getSelectionStart();
                selectionEnd = content.getSelectionEnd();
                // When the topic passes 30 characters, the character just before the cursor is
                // removed and the text is written back.
                if (temp.length() > 30) {
                    s.delete(selectionStart - 1, selectionEnd);
                    content.setText(s);
                    content.setSelection(temp.length());
                }
                // Counter text, e.g. "12/30" for a 12-character topic.
                textNumTip.setText(temp.length() + "/30");
            }
        });
        content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.content) {
                    // Stops the scrolling parent from taking the gesture while a finger is on the
                    // topic box, and releases it on ACTION_UP. Returning false lets the edit box
                    // still handle the touch itself.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });
        voteAdapter = new VoteAdapter();
        selectListView.setAdapter(voteAdapter);
    }

    private void sendNotice() {

        if(!ContextUtils.hasNetwork(ClassCircleVoteActivity.this)) {
            showToastShort("请先连接Wifi或蜂窝网络");
            // Each failed check turns the send button back on and returns, so the user can fix the
            // input and send again.
            rightBtn.setEnabled(true);
            return;
        }

        if(Validators.isEmpty(groupId)){
            showToastShort("请先加入班级");
            rightBtn.setEnabled(true);
            return;
        }

        String textContent = content.getEditableText().toString().trim();
        if(Validators.isEmpty(textContent)){
            showToastShort("请填写投票主题");
            rightBtn.setEnabled(true);
            return;
        }
        voteItemList.clear();
        voteProgressList.clear();
        // Null and blank rows are skipped while order is kept. For example, rows "A", "", "B"
        // yield two options, A and B, which passes the check below.
        for(VoteProgress temp : voteList){
            if(temp==null){
                continue;
            }else{
                if(Validators.isEmpty(temp.getContent())){
                    continue;
                }else{
                    voteItemList.add(temp.getContent());
                    voteProgressList.add(temp);
                }
            }
        }
        if(voteItemList.size()<2){
            showToastShort("投票选项至少有2个");
            rightBtn.setEnabled(true);
            return;
        }
        // The non-empty topic goes to the forbidden-word check, which calls uploadNotice itself
        // when the check passes.
        if(!Validators.isEmpty(textContent))
            checkForbiddenWords(textContent);
        else
            uploadNotice();
    }



    private void uploadNotice() {
        // groupId may hold several comma-separated ids. One fresh id is made for each group and
        // joined the same way, e.g. "g1,g2" gives "id1,id2".
        String[] groups = org.apache.commons.lang.StringUtils.split(groupId, ",");
        StringBuilder sb = new StringBuilder();
        for(int i=0; i<groups.length; i++){
            if(i==0){
                sb.append(UUIDUtils.createId());
            }else{
                sb.append("," + UUIDUtils.createId());
            }
        }

        // Renumbers the kept options 1..n so the sequence has no gaps where blank rows were
        // dropped. These are the same objects held in voteList, so voteList sees the new numbers
        // too.
        int i=0;
        for(VoteProgress vote : voteProgressList){
            vote.setOptionSeq(String.valueOf(++i));
        }
        // The vote starts with no voters, a checked sequence of "0" and voting turned off.
        MyVoteList voteReader = new MyVoteList();
        voteReader.setOptionList(voteProgressList);
        voteReader.setState(1);
        voteReader.setCheckOptionSeq("0");
        voteReader.setOptionType(1);
        voteReader.setVoteEnable(false);
        voteReader.setVoteUserNum(0);

        // The option texts as a JSON array, e.g. ["A","B"].
        String voteItemJson = JSON.toJSONString(voteItemList);
        GroupShare share = new GroupShare();
        share.setId(sb.toString());
        share.setGroupId(groupId);
        share.setUserId(getLoginedUser().getUserId());
        share.setWords(content.getEditableText().toString().trim());
        share.setVote(voteReader);
        share.setVoteText(voteItemJson);
        share.setShareType(ShareTypeEnum.VOTE.getValue());
        share.setCreationTime(new Date().getTime());
        share.setStatus(ShareStatusEnum.ING.getValue());
        share.setRealName(getLoginedUser().getNickName());
        share.setHeadIconUrl(getLoginedUser().getHeadIcon());
        share.setData("");
        share.setSignSwitch(0);
        share.setSignCount(0);
        share.setOwnerUserId(getLoginedUser().getUserId());
        share.setShareSource("");
        share.setType(0);
        share.setSendType(0);
        share.setSendTime(new Date().getTime());
        // The upload is left to NewShareService with the share and the logged-in user. The screen
        // closes right away without waiting for the service.
        Intent intent = new Intent(this, NewShareService.class);
        intent.putExtra("share", share);
        intent.putExtra("loginedUser", this.getLoginedUser());
        startService(intent);

        finish();
    }
    /**
     * Created along with the activity, so its messages run on the thread the activity was built
     * on. The worker thread sends an empty message here to turn the send button back on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            rightBtn.setEnabled(true);
        }
    };
    private void checkForbiddenWords(final String descp) {
        Thread netThread = new Thread() {

            @Override
            public void run() {
                // Runs off the main thread because the check is an HTTP call. It has three
                // outcomes: success sends, a forbidden match warns, and anything else shows the
                // server message.
                Results results = ForbiddenWordsHttpUtils.queryForbiddenWords(ClassCircleVoteActivity.this,
                        getLoginedUser(), descp);
                if(results.isSuccess()) {
                    uploadNotice();
                }else if (results.isForbidden()){
                    ToastUtils.displayTextShort2Ui(ClassCircleVoteActivity.this, "文字中含有敏感词，不能发送");
                    handler.sendEmptyMessage(0);
                }else {
                    ToastUtils.displayTextShort2Ui(ClassCircleVoteActivity.this, results.getMessage());
                    handler.sendEmptyMessage(0);
                }
            }
        };

        netThread.setName("classSendNotice");
        netThread.start();
    }

    private class VoteAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Returns 0 when voteList is empty, otherwise one row per option.
            return Validators.isEmpty(voteList)?0:voteList.size();
        }

        @Override
        public Object getItem(int position) {
            return voteList.get(position);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Inflates a new row on every call with no reuse, so each bind gets a fresh edit box and
         * its own watcher.
         */
        public View getView(final int position, View view, ViewGroup viewGroup) {

            LayoutInflater inflater = LayoutInflater.from(ClassCircleVoteActivity.this);
            View itemLayout = inflater.inflate(
                    R.layout.list_item_vote_input, null);
            final EmotionEditText ediOption = (EmotionEditText)itemLayout.findViewById(R.id.optionItem);
            ImageButton btnDelete = (ImageButton)itemLayout.findViewById(R.id.img_delete);
            final VoteProgress voteProgress = voteList.get(position);
            LogUtils.debug("devtag", "position:" + position + ", 选项内容："+voteProgress.getContent());
            // Hint labels for positions 0–9. The add button stops at 10 rows, which keeps position
            // inside this array.
            String[] numGroup = new String[]{"1","2","3","4","5","6","7","8","9","10"};
            ediOption.setHint("选项" + numGroup[position] + "(最多15字)");
            // The saved text is set before the watcher is attached, so refilling a row does not
            // write back into voteList.
            ediOption.setText(voteProgress.getContent());
            // The first two rows have no delete button, which keeps the two-row minimum.
            if(position > 1){
                btnDelete.setVisibility(View.VISIBLE);
            }else{
                btnDelete.setVisibility(View.GONE);
            }
            ediOption.addTextChangedListener(new TextWatcher() {
                private CharSequence temp;
                private int selectionStart;
                private int selectionEnd;

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    temp = s;
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    selectionStart = ediOption.getSelectionStart();
                    selectionEnd = ediOption.getSelectionEnd();
                    // Same trimming as the topic, with a 15-character cap.
                    if (temp.length() > 15) {
                        s.delete(selectionStart - 1, selectionEnd);
                        ediOption.setText(s);
                        ediOption.setSelection(temp.length());
                    }
                    LogUtils.debug("devtag", "afterTextChanged："+s);
                    // The trimmed text goes into the row's own VoteProgress object, so a later
                    // send reads the edited value.
                    String optionContent = ediOption.getEditableText().toString().trim();
                    voteProgress.setContent(optionContent);
                    voteList.set(position, voteProgress);
                }
            });
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(voteList != null && position > 1){
                        // Removing a row shifts the later rows up. notifyDataSetChanged rebinds
                        // them, so their captured positions match the list again. Sequence numbers
                        // are left as they are here and are renumbered in uploadNotice.
                        voteList.remove(position);
                        voteAdapter.notifyDataSetChanged();
                        if(voteList.size()<10){
                            addOptionLayout.setVisibility(View.VISIBLE);
                        }else{
                            addOptionLayout.setVisibility(View.GONE);
                        }
                    }
                }
            });
            return itemLayout;
        }
    }
}
