/*
 * Uploads a local file, whose path comes from params[0], to UpYun cloud storage under
 * saveFilePath. It reads the API secret from a NoticeDB store named "upYun" and signs an upload
 * policy. The uploader's response is returned as the result data. UpYun errors are written to a
 * log file and reported as a failed Results.
 */
package com.selmelia.jalvilio.android.asynctask;

import android.content.Context;

import com.upyun.api.Uploader;
import com.upyun.api.utils.UpYunException;
import com.upyun.api.utils.UpYunUtils;
import com.selmelia.jalvilio.android.db.NoticeDB;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.util.FileUtils;

import java.io.File;

public class CloudUploadTask extends AbstractTask {
    private String saveFilePath;
    private Context context;

    public CloudUploadTask(Context context, String saveFilePath) {
        super(context, false);
        this.context = context;
        this.saveFilePath = saveFilePath;
    }

    public CloudUploadTask(Context context, boolean isShowProgressDialog, String saveFilePath) {
        super(context, isShowProgressDialog);
        this.context = context;
        this.saveFilePath = saveFilePath;
    }

    @Override
    protected Results doHttpRequest(Params... params) {
        String localFile = (String) params[0].getObject();
        try {
            String dbPath = "upYun";
            NoticeDB db = new NoticeDB(context, dbPath);
            String apiSecret = db.getStringValue("apiSecret");

            // Expiry is in seconds, 50000 after now, so a clock of 1000 s gives 51000.
            long expiredAt = System.currentTimeMillis() / 1000 + 50000L;
            String policy = UpYunUtils.makePolicy(saveFilePath, expiredAt, "weikefile");
            // The signature covers the policy text, then '&', then the secret. The same
            // "weikefile" name is passed to both the policy and the upload.
            String signature = UpYunUtils.signature(policy + "&" + apiSecret);
            String uploadResult = Uploader.upload(policy, signature, "weikefile", localFile);

            return new Results(true, null, uploadResult);
        } catch (UpYunException e) {
            // Only UpYunException is handled here. Other exceptions reach
            // AbstractTask.doInBackground and end as its generic failed result.
            e.printStackTrace();
            StringBuilder sb = new StringBuilder();
            sb.append("UPYUN:");
            sb.append(saveFilePath);
            sb.append("\n");
            sb.append(e.toString());
            String sdcardPath = FileUtils.getLogDir(context);
            File f = new File(sdcardPath);
            if (!f.exists()) {
                f.mkdirs();
            }
            // The log directory is created first if missing, so the write has a folder to go into.
            FileUtils.writeLogcat(sb.toString(), sdcardPath + "respLog.log", context);
            return new Results(false, "上传失败");
        }
    }

}
