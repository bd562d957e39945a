/*
 * Builds a group's combined avatar from its members' avatar images. Each intent carries one member
 * avatar URL, which is fetched into the head-image directory under a file named by the MD5 of that
 * URL. When an intent flagged isEnd arrives, combinePortrait reads the member URL list cached
 * under "portrait" plus the group id. It tiles the local images into one 200 by 200 bitmap, saves
 * it as a temporary file, copies it into the group image directory and broadcasts refresh notices.
 * IntentService handles intents one at a time in arrival order, so the fields always hold the
 * latest intent's values.
 */
package com.selmelia.jalvilio.android.service;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.base.wpcf.util.SecurityUtils;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.enums.NewMsgTypeEnum;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.CacheUtils;
import com.selmelia.jalvilio.android.util.FileUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.view.CombineBitmap.PuzzleBitmaps;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载成员头像并合成群头像的服务
 */
public class GroupPortraitService extends IntentService {
    private static final String TAG = GroupPortraitService.class.getSimpleName();

    // 存放头像地址
    private String userHeadDir;
    private String groupId;
    private String url;
    private boolean isEnd;
    /**
     * Echoed unchanged in the ACTION_GROUP_PORTRAIT_UPDATE broadcast; it is -1 when the intent
     * carries no "position" extra.
     */
    private int position = -1;

    public GroupPortraitService() {
        super("GroupPortraitService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LogUtils.debug(TAG, "GroupPortraitService start");
        // A null intent leaves every field as the previous intent set it, so the service acts on
        // those earlier values again.
        if (intent != null) {
            url = intent.getStringExtra("url");
            isEnd = intent.getBooleanExtra("isEnd", false);
            groupId = intent.getStringExtra("groupId");
            position = intent.getIntExtra("position", -1);
        }
        userHeadDir = FileUtils.getHeadImageDir(GroupPortraitService.this);
        // With no URL nothing is fetched; combinePortrait falls back to the default drawable for
        // any entry whose local file does not exist.
        if (Validators.isEmpty(url)) {// 没有头像，为默认头像
            if (isEnd) {
                combinePortrait();
            }
        } else { // 下载头像
            File f = new File(userHeadDir);
            if (!f.exists()) {
                f.mkdirs();
            }
            // The file name is the MD5 of the URL, the same key combinePortrait uses to find the
            // image, so both places must hash the URL identically.
            String str = userHeadDir + SecurityUtils.encodeByMD5(url);
            FileUtils.loadVoiceUrl(url, str);
            // Combining happens only on the intent flagged isEnd, after this intent's fetch call
            // has returned.
            if (isEnd) {
                combinePortrait();
            }
        }
    }

    /**
     * 合成群头像
     * 
     */
    private void combinePortrait() {
        if (Validators.isEmpty(groupId)) {
            return;
        }
        // The sender is expected to put the URL list in the cache under this key before the isEnd
        // intent; a missing entry ends the work silently.
        ArrayList<String> urls = (ArrayList<String>) CacheUtils.getObjectFromCache("portrait" + groupId);
        if (urls == null) {
            return;
        }
        // Clearing right after reading means a repeated isEnd intent for the same group finds
        // nothing and returns without rebuilding.
        CacheUtils.clearObjectMemoryCache("portrait" + groupId);
        // Example: for urls [null, "a", "b"] with only the file for "a" on disk, the list becomes
        // default, a's decoded image, default, three tiles in the original order. An existing file
        // that fails to decode is dropped rather than replaced.
        List<Bitmap> second_bitmaps = new ArrayList<Bitmap>();
        // 没有地址或本地没有头像文件时使用默认头像
        for (String url : urls) {
            if (url == null) {
                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.avatar_default);
                if (bmp != null) {
                    second_bitmaps.add(bmp);
                }
            } else {
                String fileName = userHeadDir + SecurityUtils.encodeByMD5(url);
                File urlFile = new File(fileName);
                if (urlFile.exists()) {
                    Bitmap bmp = BitmapUtils.getLoacalBitmap(fileName);
                    if (bmp != null)
                        second_bitmaps.add(bmp);
                } else {
                    Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.avatar_default);
                    if (bmp != null) {
                        second_bitmaps.add(bmp);
                    }
                }
            }
        }
        // When no entry yielded a bitmap, the method only logs and writes no file.
        if (!Validators.isEmpty(second_bitmaps)) {
            String groupTempImgDir = FileUtils.getGroupTempImageDir(this);
            Bitmap newbitmap = PuzzleBitmaps.createBitmap(200, 200, second_bitmaps);
            if (newbitmap != null) {
                File f = new File(groupTempImgDir);
                if (!f.exists()) {
                    f.mkdirs();
                }
                // The temporary and final files are both named by the group id alone, so a later
                // build for the same group overwrites them.
                String newFileName = groupTempImgDir + groupId;
                if (BitmapUtils.saveBitmap2Local(newbitmap, newFileName)) {
                    LogUtils.debug(TAG, "群头像生成成功!groupId--" + groupId);
                    // Broadcasts go out only when the copy into the group image directory
                    // succeeds; the temporary file is deleted in either case.
                    if (FileUtils.copyFile(newFileName, FileUtils.getGroupImageDir(GroupPortraitService.this) + groupId)) {
                        // 发送广播通知刷新头像
                        Intent req = new Intent(Constants.NOTIFICATION_BROADCAST);
                        // Two broadcasts follow: a general notification refresh tagged
                        // LOCAL_REFRESH, then a group portrait update carrying the position.
                        req.putExtra("new_msg", NewMsgTypeEnum.LOCAL_REFRESH.getValue());
                        sendBroadcast(req);
                        // 发送广播通知群头像更新
                        Intent broadcast = new Intent(Constants.ACTION_GROUP_PORTRAIT_UPDATE);
                        broadcast.putExtra("position", position);
                        sendBroadcast(broadcast);
                    }
                    File tempFile = new File(newFileName);
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }
                } else {
                    LogUtils.debug(TAG, "群头像保存到本地失败");
                }
            }
        } else {
            LogUtils.debug(TAG, "群头像生成失败");
        }
    }
}
