/*
 * Settings screen for general options: a back button, a handwriting auto-save checkbox shown only
 * to teachers, two confirmation popups for clearing caches and chat records, and a logcat export
 * row shown only in dev mode. onCreate calls setContentView before initWidgits and initEvent,
 * since both use the fields marked @InjectView. initWidgits builds dialog1 and dialog2, and the
 * row listeners set up later in initEvent only show them. Each popup's confirm action shows a
 * progress dialog, runs its clearing work through a scheduler or a new thread, and dismisses that
 * dialog in a finally block with the handler passed in.
 */
package com.selmelia.jalvilio.android.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.common.PreferenceConstants;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.entity.chat.MsgDetail;
import com.selmelia.jalvilio.android.entity.subscription.Subscription;
import com.selmelia.jalvilio.android.enums.UserType;
import com.selmelia.jalvilio.android.helper.ApplicationConfigHelper;
import com.selmelia.jalvilio.android.model.SchoolLaunchModel;
import com.selmelia.jalvilio.android.model.weixin.MsgDetailModel;
import com.selmelia.jalvilio.android.util.AnBitmapUtilsFace;
import com.selmelia.jalvilio.android.util.FileUtils;
import com.selmelia.jalvilio.android.util.ProgressDialogUtils;
import com.selmelia.jalvilio.android.util.ThreadUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.util.bitmaploader.LocalImageLoaderFace;
import com.selmelia.jalvilio.android.util.popupwindow.PopupWindowUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 通用
 */
public class CommonActivity extends BaseActivity {

    @InjectView(R.id.clear_chat_record)
    private RelativeLayout clearChatRecord;
    @InjectView(R.id.clear_storage_space)
    private RelativeLayout clearSpace;
    @InjectView(R.id.common)
    private LinearLayout commonLayout;
    /**
     * Cache-clearing confirmation popup, built in initPopupWindow1 and shown by the clear-storage
     * row; it is null until initWidgits has run.
     */
    private Dialog dialog1;
    /**
     * Chat-clearing confirmation popup, built in initPopupWindow2 and shown by the
     * clear-chat-record row.
     */
    private Dialog dialog2;
    @InjectView(R.id.handwrite_checkbox)
    private CheckBox handWriteCheck;
    @InjectView(R.id.handwrite_autosave)
    private LinearLayout handWriteSave;
    @InjectView(R.id.log_out_to_sd)
    private View logoutToSd;
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.title)
    private TextView     title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common);

        initWidgits();
        initEvent();
    }

    private void initWidgits() {
        title.setText("通用");
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回上一页
                CommonActivity.this.finish();
            }
        });
        // Only teachers get the auto-save row made visible; for other users the checkbox listener
        // is still attached in initEvent, but the row keeps its layout visibility.
        if (getLoginedUser().getUserType() == UserType.TEACHER) {
            handWriteSave.setVisibility(View.VISIBLE);
        }
        // Both popups are built once here, so the later click listeners only call show on dialog1
        // or dialog2.
        initPopupWindow1(this, handler);
        initPopupWindow2(this, handler);
    }

    private void initEvent() {
        
        // The checkbox starts from the notice store value under hand.write.save, and every toggle
        // writes it back, so the choice persists across visits.
        handWriteCheck.setChecked(getNoticeDB().getBooleanValue("hand.write.save"));
        handWriteCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                getNoticeDB().setBooleanValue("hand.write.save", isChecked);
            }
        });

        clearSpace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.show();
            }
        });

        clearChatRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.show();
            }
        });
        
        // The log export row is made visible and given its listener only in dev mode; otherwise it
        // keeps its layout visibility and has no listener.
        if(ApplicationConfigHelper.isDevMode()){
            logoutToSd.setVisibility(View.VISIBLE);
            logoutToSd.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    saveLogToSD();
                }
            });
        }
    }
    
    /**
     * Dumps the current logcat buffer and writes it to logcat.txt in the log directory. logcat -d
     * prints the buffer and exits, so readLine reaches end of stream and the loop ends. The path
     * is plain concatenation, so getLogDir must return a path ending in a separator for the file
     * to land inside that folder. On IOException the message is shown in a toast instead of the
     * success text.
     */
    private void saveLogToSD(){
        String dirPath = FileUtils.getLogDir(this);
        String filePath = dirPath + "logcat.txt";
        try {
            File file = new File(filePath);
            // The old dump is removed first so the new one starts fresh; File.delete just returns
            // false when nothing is there.
            file.delete();
            Process process = Runtime.getRuntime().exec("logcat -d");
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process
                    .getInputStream()));

            StringBuilder log = new StringBuilder();
            String line;

            // readLine strips line terminators, so each line gets a newline appended to keep the
            // dump line by line.
            while ((line = bufferedReader.readLine()) != null) {
                log.append(line);

                log.append("\n");
            }

            // The log folder is created if absent, so it exists before writeLogcat is called.
            File dirFile = new File(dirPath);
            if ((!dirFile.exists())) {
                dirFile.mkdirs();
            }
            
            FileUtils.writeLogcat(log.toString(), filePath, this);
            
            ToastUtils.displayTextShort(this, "日志输出到文件成功：" + filePath);
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.displayTextShort(this, e.getMessage());
        }
    }
    
    /**
     * Builds the one-action cache-clearing popup: one label, one red colour and one callback, plus
     * the warning text passed to PopupWindowUtils.show.
     */
    private void initPopupWindow1(final Context context, final Handler handler) {
        String[] actionArr = new String[] { "清理缓存" };
        String[] colorArr = new String[] { "#ff0000" };
        List<PopupWindowUtils.OnPopupItemClick> clickList = new ArrayList<PopupWindowUtils.OnPopupItemClick>();
        clickList.add(new PopupWindowUtils.OnPopupItemClick() {
            @Override
            public void onClick() {
                // The progress dialog is shown before the work is handed to ThreadUtils.schedule,
                // and the finally block dismisses it even when a step throws, since the catch
                // ignores every exception.
                ProgressDialogUtils.instance(context).show("正在删除请稍后");
                ThreadUtils.schedule(new Runnable() {
                    @Override
                    public void run() {
                        try {                            
                            // File caches for temp images and videos are removed first, then the
                            // in-memory bitmap caches, the notice store's cached entries and the
                            // group share records.
                            com.selmelia.andframe.bigapple.io.FileUtils.deleteFileOrDirectoryQuietly(
                                    FileUtils.getTempImageDir(CommonActivity.this));
                            com.selmelia.andframe.bigapple.io.FileUtils.deleteFileOrDirectoryQuietly(
                                    FileUtils.getVideoDir(CommonActivity.this));
                            AnBitmapUtilsFace.clearCache();
                            LocalImageLoaderFace.clearCacheAll();
                            getNoticeDB().deleteAllCache();
                            DBManager.getGroupShareDaoAdapter().removeShare();

                            // Drops the per-class first-load flags, then the home banner, module,
                            // app list, study and work keys, so their stored data and last-update
                            // times read as unset.
                            deleteClassFirstInTag();
                            getNoticeDB().removeKey("index_banner");
                            getNoticeDB().removeKey("index_fast_module");
                            getNoticeDB().removeKey("index.app.list.last.update.time");
                            getNoticeDB().removeKey("index.banner.last.update.time");
                            getNoticeDB().removeKey("index.recommend.app.update.time");
                            // 清除学豹
                            getNoticeDB().removeKey("study.bao.last.update.time");
                            getNoticeDB().removeKey("work.other.last.update.time");
                            getNoticeDB().removeKey("work.last.update.time");
                            getNoticeDB().removeKey("work.data");
                            getNoticeDB().removeKey("study.order.url");
                            // 清除开屏
                            getNoticeDB().removeKey("school_launch_url_update_time");
                            // The school launch version for the user's school is set to 0
                            // alongside removing school_launch_url_update_time, so launch screen
                            // data counts as stale.
                            DBManager.getSchoolLaunchDao().updateVersion(
                                    new SchoolLaunchModel(getLoginedUser()).getSchoolId(), 0l);

                            // 清除key
                            getNoticeDB().deleteStartWith("ixnevel_accessToken_a");
                            getNoticeDB().deleteStartWith("ixnevel_loginToken_a");
                            getNoticeDB().deleteStartWith("ixnevel_accessToken_b");
                            getNoticeDB().deleteStartWith("ixnevel_loginToken_b");
                            getNoticeDB().deleteStartWith("subscription_");
                            // The logged-in user's start date is reset to 0 rather than removed.
                            getNoticeDB().setStartDate(getLoginedUser().getUserId(), 0l);
                            getNoticeDB().removeKey(PreferenceConstants.EYE_INTERVAL_LAST_UPDATE_TIME);
                            
                            // The whole app cache directory and the image cache directory are
                            // deleted, then WebView databases and files via clearWebViewCache.
                            com.selmelia.andframe.bigapple.io.FileUtils.deleteFileOrDirectoryQuietly(getCacheDir().getPath());
                            com.selmelia.andframe.bigapple.io.FileUtils.deleteFileOrDirectoryQuietly(FileUtils.getImageCacheDir(CommonActivity.this));
                            clearWebViewCache();
                        } catch (Exception e) {
                        } finally {
                            // Dismissal receives the handler and the activity because it is called
                            // from the scheduled task, not from the click that showed the dialog.
                            ProgressDialogUtils.instance(context).dismiss(handler,
                                    CommonActivity.this);
                        }
                    }
                });
                // The popup closes at once and does not wait for the scheduled work.
                dialog1.dismiss();
            }
        });
        dialog1 = PopupWindowUtils.show(CommonActivity.this, actionArr, colorArr, clickList, "清理后，缓存的图片、语音等文件需要重新获取", null, true);
    }

    /**
     * Builds the one-action chat-clearing popup; confirming starts a thread named commonB that
     * resets drafts, unread counters and subscription flags, then deletes the user's message
     * tables.
     */
    private void initPopupWindow2(final Context context, final Handler handler) {

        String[] actionArr = new String[] { "清空聊天记录" };
        String[] colorArr = new String[] { "#ff0000" };
        List<PopupWindowUtils.OnPopupItemClick> clickList = new ArrayList<PopupWindowUtils.OnPopupItemClick>();
        clickList.add(new PopupWindowUtils.OnPopupItemClick() {
            @Override
            public void onClick() {
                ProgressDialogUtils.instance(context).show("正在删除请稍后");
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Draft keys are removed by prefix before the conversation counters
                            // are reset.
                            getNoticeDB().deleteStartWith("chat_draft");
                            getNoticeDB().deleteStartWith("chat_draft_atIds");
                            getNoticeDB().deleteStartWith("chat_draft_atSpans");
                            List<MsgDetail> result = MsgDetailModel.instance(context)
                                    .getMsgDetailsByUserId(getLoginedUser().getUserId());
                            // For each message of the user, the counter keyed by its target id is
                            // set to 0; for example toId 42 resets conversation_count:42.
                            Iterator<MsgDetail> it = result.iterator();
                            Set<String> hasStored = new HashSet<String>();
                            while (it.hasNext()) {
                                MsgDetail msgDetail = it.next();
                                String startId = msgDetail.getToId();
                                if (hasStored.contains(startId)) {
                                    continue;
                                }
                                getNoticeDB().setIntVal(
                                        "conversation_count:" + startId, 0);
                            }

                            // Each of the user's subscriptions is marked as removed from the index
                            // list.
                            List<Subscription> subList = DBManager.getSubscriptionDaoAdapter()
                                    .getSubscriptionList(getLoginedUser().getUserId());
                            for (Subscription subscription : subList) {
                                DBManager.getSubscriptionDaoAdapter().modifySubInfoToRemoveInIndex(
                                        subscription.getId(), getLoginedUser().getUserId());
                            }

                            // The user's subscription messages are marked read here and then
                            // deleted in the finally block.
                            DBManager.getSubMsgDetailDaoAdapter().modifyMsgReadedONEUser(
                                    getLoginedUser().getUserId());
                        } catch (Exception e) {
                        } finally {
                            // The deletions sit in finally, so they run even if resetting drafts,
                            // counters or subscriptions throws. The progress dialog is dismissed
                            // before they start.
                            ProgressDialogUtils.instance(context).dismiss(handler,
                                    CommonActivity.this);
                            DBManager.getHomePageMsgListDaoAdapter().removeAllMsgList(
                                    getLoginedUser().getUserId());
                            DBManager.getSubMsgDetailDaoAdapter().removeSubMsgsByUserId(
                                    getLoginedUser().getUserId());
                            DBManager.getMsgDetailDaoAdapter().removeAllMsgDetailByUserId(
                                    getLoginedUser().getUserId());
                            DBManager.getMsgDetailSubDaoAdapter().deleteMsgDetailSub(
                                    getLoginedUser().getUserId());
                            DBManager.getMsgGroupAtDao().deleteAt(getLoginedUser().getUserId(),
                                    null);
                        }
                    }
                });
                thread.setName("commonB");
                thread.start();
                dialog2.dismiss();
            }
        });
        dialog2 = PopupWindowUtils.show(CommonActivity.this, actionArr, colorArr, clickList, "将删除所有个人、公众号和群的聊天记录", null, true);
    }

    /**
     * Deletes the WebView database files, then the webviewCache folder under the app cache
     * directory. A failure while deleting the databases is printed and does not stop the folder
     * removal.
     */
    public void clearWebViewCache() {
    
        // 清理Webview缓存数据库
        try {
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
    
        // WebView 缓存文件
        File appCacheDir = new File(getCacheDir().getAbsolutePath() + "/webviewCache");
    
        // 删除webview 缓存目录
        if (appCacheDir.exists()) {
            // The folder is deleted only if it exists. It can already be gone when the cache task
            // has just removed the whole cache directory.
            com.selmelia.andframe.bigapple.io.FileUtils.deleteFileOrDirectoryQuietly(appCacheDir
                    .getAbsolutePath());
        }
    }
    
    /**删除班级首次进入标记*/
    private void deleteClassFirstInTag() {
        // Reads all system properties and removes each key that starts with
        // is.first.load.class.circle; a null map means nothing is removed.
        Map<String, ?> otherPropMap = getPreferenceModel().getAllSystemProperties();
        if (otherPropMap != null) {
            Set<String> keySet = otherPropMap.keySet();
            for (String key : keySet) {
                if (key.startsWith("is.first.load.class.circle")) {
                    getPreferenceModel().removeSystemProperties(key);
                }
            }
        }
    }
}
