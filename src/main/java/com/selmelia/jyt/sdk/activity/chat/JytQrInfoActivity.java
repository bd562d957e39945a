package com.selmelia.jyt.sdk.activity.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.entity.GroupInfo;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.tool.activity.base.BaseActivity;
import com.selmelia.jyt.tool.asynctask.CreateQrAsyncTask;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.AsyncTaskFailCallback;
import com.selmelia.jyt.tool.interfaces.AsyncTaskSuccessCallback;

/**
 * 群二维码：群名称和群的二维码（群信息中的 qrCode）
 */
public class JytQrInfoActivity extends BaseActivity {

    public static void startActivity(Context context, String groupId) {
        Intent intent = new Intent(context, JytQrInfoActivity.class);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jyt_qr_info);
        findViewById(R.id.returnBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText("群二维码");
        GroupInfo groupInfo = DBManager.getGroupInfoDao().getGroupInfo(JytUserHelper.curJytId, getIntent().getStringExtra("groupId"));
        final TextView tipTv = (TextView) findViewById(R.id.qrTipTv);
        if (groupInfo == null || Validators.isEmpty(groupInfo.getQrCode())) {
            tipTv.setText("暂无群二维码");
            return;
        }
        ((TextView) findViewById(R.id.groupNameTv)).setText(groupInfo.getGroupName());
        final ImageView qrIv = (ImageView) findViewById(R.id.qrIv);
        CreateQrAsyncTask task = new CreateQrAsyncTask();
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results results) {
                qrIv.setImageBitmap((Bitmap) results.getObject());
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results results) {
                tipTv.setText("二维码生成失败");
            }
        });
        task.execute(groupInfo.getQrCode());
    }
}
