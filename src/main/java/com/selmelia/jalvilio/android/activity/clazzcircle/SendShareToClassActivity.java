/*
 * Builds and sends a web-link share (image, title, remark, target URL and public id taken from the
 * launching intent) to one or more of the user's classes. By default all of the user's classes are
 * chosen, and the selection can be changed through GroupChooseActivity. Tapping send disables the
 * button, then sendShareToClass checks the network, the class selection and the text length.
 * Non-empty text is passed to a forbidden-word check on a worker thread before uploadShare builds
 * a GroupShare and upShareData posts it. On success the share is stored locally, broadcasts and
 * the home message list are updated, and the screen closes. Each failure path shown turns the send
 * button back on.
 */
package com.selmelia.jalvilio.android.activity.clazzcircle;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.ContextUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.activity.GroupChooseActivity;
import com.selmelia.jalvilio.android.activity.common.CommonWebViewActivity;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.GroupShareDaoAdapter;
import com.selmelia.jalvilio.android.db.NoticeDB;
import com.selmelia.jalvilio.android.entity.GroupShare;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.enums.NewMsgTypeEnum;
import com.selmelia.jalvilio.android.enums.ShareStatusEnum;
import com.selmelia.jalvilio.android.enums.ShareTypeEnum;
import com.selmelia.jalvilio.android.inputbox.EmotionEditText;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.interfaces.NoDoubleClickListener;
import com.selmelia.jalvilio.android.util.BaseActivityUtils;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.ForbiddenWordsHttpUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.StringUtil;
import com.selmelia.jalvilio.android.util.ToastUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 班级圈发起分享
 */
public class SendShareToClassActivity extends BaseActivity{
    /**
     * Request code that onActivityResult uses to recognise the reply from the class chooser.
     */
    private static final int CHOOSECLAZZ_REQUEST = 100;
    /**
     * Local share store, written only in the upload success callback.
     */
    private final GroupShareDaoAdapter groupShareDao = DBManager.getGroupShareDaoAdapter();
    
    @InjectView(R.id.content)
    private EmotionEditText content;
    /**
     * Comma-separated class ids, matching the way uploadShare and the success callback split it on
     * ",".
     */
    private String groupId;
    private String groupName;
    private String StrShareRemark ;
    private String StrTargetUrl ;
    private String publicId;
    /**
     * True when the share icon is the built-in local one, in which case no picture URL is sent.
     */
    private boolean isLocalImg = false;

    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.rightBtn2)
    private Button rightBtn2;
    @InjectView(R.id.className)
    private TextView className;
    @InjectView(R.id.classLayout)
    private RelativeLayout classLayout;
    @InjectView(R.id.share_title)
    private TextView shareTitle;
    @InjectView(R.id.plussClassArea)
    private ImageView plussBtn;
    
    @InjectView(R.id.share_img)
    private ImageView shareImg;
    private String shareImgUrl;
    private String StrShareTitle;
    
    /**
     * Field initialisation runs on the thread that creates the activity, so the forbidden-word
     * worker thread can post here to re-enable the send button; the message content is ignored.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            rightBtn2.setEnabled(true);
        };
    };
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_share_to_class);
        initViews();
    }
    
    private void initViews(){
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        rightBtn2.setVisibility(View.VISIBLE);
        rightBtn2.setText("发送");
        rightBtn2.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Disabled before any check so that repeated taps cannot start a second send while
                // one is still running.
                rightBtn2.setEnabled(false);
                setSoftInputStatus(content, false);
                sendShareToClass();
            }
        });
        
        groupId = BaseActivityUtils.getAllClassId(getLoginedUser());
        groupName = BaseActivityUtils.getAllClassName(getLoginedUser());
        // With no class there is nothing to choose, so the chooser row is hidden; sendShareToClass
        // refuses an empty groupId as well.
        if (Validators.isEmpty(groupId)) {
            classLayout.setVisibility(View.GONE);
        }else {
            classLayout.setVisibility(View.VISIBLE);
            className.setText(BaseActivityUtils.splitClassName(groupName));
            
            plussBtn.setOnClickListener(new NoDoubleClickListener() {

                @Override
                public void onNoDoubleClick(View v) {

                    Intent intent = new Intent(SendShareToClassActivity.this, GroupChooseActivity.class);
                    intent.putExtra("groupId", groupId);
                    // Multi-select chooser, given the current selection; its reply is handled in
                    // onActivityResult under CHOOSECLAZZ_REQUEST.
                    intent.putExtra("isMulSel", true);

                    startActivityForResult(intent, CHOOSECLAZZ_REQUEST);

                }
            });
        }
        
        Intent intent = getIntent();
        // Without extras the share fields stay null.
        if(intent.getExtras() != null){
            shareImgUrl = intent.getStringExtra("shareUrl");
            StrShareTitle = intent.getStringExtra("shareTitle");
            StrShareRemark = intent.getStringExtra("shareRemark");
            StrTargetUrl = intent.getStringExtra("targetUrl");
            publicId = intent.getStringExtra("publicId");
        }
        
        // equals is called on the constant, so a null shareImgUrl yields false and is passed to
        // the URL image loader rather than throwing here.
        isLocalImg = CommonWebViewActivity.SHARE_ICON_PATH.equals(shareImgUrl);
        
        if(isLocalImg){
            shareImg.setImageResource(R.drawable.share_icon);
        }else{
            BitmapUtils.loadImg4Url(this, shareImg, shareImgUrl, ImageEnums.IMAGE_S);
        }
        
        shareTitle.setText(StrShareTitle);
        
        // While a finger is on the text box, the parent is told not to intercept so the text can
        // scroll inside it; ACTION_UP releases this. Returning false leaves normal editing
        // handling in place.
        content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(v.getId() == R.id.content){
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if((event.getAction()&MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP){
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser keeps the current selection.
        if (resultCode != RESULT_OK) {
            return;
        }
        
        switch(requestCode){
        case CHOOSECLAZZ_REQUEST :{
            // Ids and name are replaced only when the returned groupId differs; data is read
            // without a null check on the RESULT_OK path.
            if (!groupId.equals(data.getStringExtra("groupId"))) {
                groupId = data.getStringExtra("groupId");
                groupName = data.getStringExtra("groupName");
                className.setText(BaseActivityUtils.splitClassName(groupName));
            }
            break;
        }
        default : break;
        }
    }
    
    private void sendShareToClass(){
        if (!ContextUtils.hasNetwork(this)) {
            showToastShort("请先连接Wifi或蜂窝网络");
            rightBtn2.setEnabled(true);
            return;
        }
        if (Validators.isEmpty(groupId)) {
            showToastShort("请先加入班级");
            rightBtn2.setEnabled(true);
            return;
        }
        
        String strContent = content.getEditableText().toString().trim();
        // The limit is applied to StringUtil.getRealLength of the trimmed text, with 2000 as the
        // cut-off.
        if(StringUtil.getRealLength(strContent) > 2000) {
            showToastShort("文字内容不能超过1000个汉字");
            rightBtn2.setEnabled(true);
            return;
        }
        
        // Empty text skips the server word check and goes straight to upload.
        if (!Validators.isEmpty(strContent)) {

            checkForbiddenWords(strContent);
        } else {
            uploadShare();
        }
    }
    
    private void checkForbiddenWords(final String words) {
        Thread th = new Thread() {
            public void run() {
                // The network query runs on this worker thread, and on success uploadShare is also
                // called from here.
                Results results = ForbiddenWordsHttpUtils.queryForbiddenWords(SendShareToClassActivity.this, getLoginedUser(),
                        words);
                if (results.isSuccess()) {
                    uploadShare();
                } else {
                    if (results.isForbidden()) {
                        ToastUtils.displayTextShort2Ui(SendShareToClassActivity.this, "文字中含有敏感词，不能发送");
                    } else {
                        ToastUtils.displayTextShort2Ui(SendShareToClassActivity.this, results.getMessage());
                    }
                    // Posts to the main-thread handler so the button is re-enabled after either
                    // error toast.
                    handler.sendEmptyMessage(0);
                }
            }
        };
        th.setName("classSendNotice");
        th.start();
    }    

    private void uploadShare() {
        // One generated id per class id, joined in the same order; for groupId "a,b,c" this gives
        // three UUIDs joined by commas, matched by position.
        String[] ids = StringUtils.split(groupId, ",");
        StringBuilder sb = new StringBuilder();
        int len = ids.length;
        for (int i = 0; i < len; i++) {
            if (i == 0) {
                sb.append(UUIDUtils.createId());
            } else {
                sb.append("," + UUIDUtils.createId());
            }
        }
        final GroupShare share = new GroupShare();
        share.setId(sb.toString());
        share.setGroupId(groupId);
        share.setUserId(getLoginedUser().getUserId());
        // The untrimmed text is stored and sent, while the length check used the trimmed copy.
        share.setWords(content.getEditableText().toString());
        share.setSounds("");
        share.setShareType(ShareTypeEnum.WEB.getValue());
        share.setCreationTime(new Date().getTime());
        share.setTimeLength(0l);
        // Marked in progress until the server confirms; the success callback changes the status to
        // SUCCESS before storing.
        share.setStatus(ShareStatusEnum.ING.getValue());
        share.setRealName(getLoginedUser().getNickName());
        share.setHeadIconUrl(getLoginedUser().getHeadIcon());
        share.setData("");
        share.setSignSwitch(0);// 默认不刷卡
        share.setSignCount(0);// 默认刷卡次数0
        share.setOwnerUserId(getLoginedUser().getUserId());
        
        share.setPublicId(publicId);
        share.setTitle(StrShareTitle);
        share.setRemark(StrShareRemark);
        share.setLinkUrl(StrTargetUrl);
        // The built-in icon has no remote URL, so the pics field is sent empty.
        if(isLocalImg){
            share.setSquarePic("");
        }else{
            share.setSquarePic(shareImgUrl);
        }
        
        share.setType(0);
        share.setSendType(0);
        share.setSendTime(new Date().getTime());
        
        upShareData(share);
    }
    
    private void upShareData(final GroupShare share){
        BaseHttpTask baseHttpTask = new BaseHttpTask(this, false);

        baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results results) {
                // The share is added if absent and then batch-updated for this user, so the stored
                // entry ends up with SUCCESS status either way.
                share.setStatus(ShareStatusEnum.SUCCESS.getValue());
                // 转成已发送
                groupShareDao.addShareDataIfNotExists(share, getLoginedUser().getUserId(), 0);
                // 更新班级圈中数据
                groupShareDao.modifyShareDataBatch(share, getLoginedUser().getUserId(), 0);
                
                Intent intent = new Intent(Constants.CLAZZ_NOTICE_UPDATE);
                intent.putExtra("shareId", share.getId());
                intent.putExtra("groupId", share.getGroupId());
                intent.putExtra("success", ShareStatusEnum.SUCCESS.getValue());
                intent.putExtra("isWebShare", true);
                sendBroadcast(intent);
                
                // Preview line for the home message list: nickname, a link marker and the share
                // title.
                String msgContent = getLoginedUser().getNickName() + ":[链接]" + share.getTitle();
                
                // 更新首页消息时间
                String[] ids = StringUtils.split(share.getGroupId(), ",");
                // Each selected class gets its own class-circle home entry updated with the
                // current time and the preview text.
                for (String groupId : ids) {
                    DBManager.getHomePageMsgListDaoAdapter().modifyModifyTime(groupId, NewMsgTypeEnum.BANJIQUAN.getValue(), getLoginedUser().getUserId(),
                            new Date(), msgContent);
                }
                // 刷新消息列表
                Intent notifyIntent = new Intent(Constants.NOTIFICATION_BROADCAST);
                // LOCAL_REFRESH asks listeners to reload the message list from local data.
                notifyIntent.putExtra("new_msg", NewMsgTypeEnum.LOCAL_REFRESH.getValue());
                sendBroadcast(notifyIntent);
                ToastUtils.displayTextShort2Ui(SendShareToClassActivity.this, "分享成功");
                finish();
            }
        });
        
        baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            
            @Override
            public void failCallback(Results results) {
                LogUtils.error("error.out", "服务返回失败");
                ToastUtils.displayTextShort2Ui(SendShareToClassActivity.this, results.getMessage());
                // Only turning the button back on here lets the user retry with the same input.
                rightBtn2.setEnabled(true);
            }
        });
        
        // Three Params objects, the login ticket, the endpoint URL and the form map, passed to
        // execute in that order.
        Params baseParams = new Params(getLoginedUser().getTicket());
        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/group/sendGroupNotice.htm";
        Params uploadUrl = new Params(url);

        Map<String, String> params = new HashMap<String, String>();
        params.put("id", share.getId());
        params.put("groupId", share.getGroupId());
        params.put("userId", getLoginedUser().getUserId());
        params.put("senderName", getLoginedUser().getNickName());

        if (!Validators.isEmpty(share.getWords())) {
            // words is only sent when there is text, matching the earlier choice to skip the word
            // check for empty text.
            params.put("words", share.getWords());
        }
        // needForbidden is always sent as "true", asking the server to apply its own
        // forbidden-word check as well.
        params.put("needForbidden", "true");

        params.put("shareType", String.valueOf(share.getShareType()));

        NoticeDB noticeDB = new NoticeDB(this, "upYun");
        // Storage mode read from the local "upYun" NoticeDB under the key yunMode and sent as
        // storeType.
        int storeTypeInt = noticeDB.getIntegerValue("yunMode");
        params.put("storeType", String.valueOf(storeTypeInt));
        
        params.put("pics", share.getSquarePic());
        
        params.put("linkUrl", share.getLinkUrl());
        params.put("title", share.getTitle());
        params.put("remark", share.getRemark());
        params.put("publicId", share.getPublicId());
        
        // Runs the request; the outcome arrives through the success or fail callback set above.
        baseHttpTask.execute(baseParams, uploadUrl, new Params(params));
    }

}
