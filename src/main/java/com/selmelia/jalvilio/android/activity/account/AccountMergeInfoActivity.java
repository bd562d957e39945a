/*
 * Lists the stored identities that can be merged and asks the server to merge them into the
 * logged-in account. init reads the saved identity list from preferences as JSON. getParentList
 * keeps only synced parent accounts, puts the logged-in one first, collects the others' ids in
 * sourceIds and adds one row per kept account to addArea. The merge button asks for confirmation,
 * and startMerge then sends targetId and sourceIds. On success the user is logged out and every
 * activity is closed.
 */
package com.selmelia.jalvilio.android.activity.account;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.helper.Types;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.SelectUserDto;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.enums.UserType;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.model.ActivityManager;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.alterdialog.AlterDialogUtils2;
import com.selmelia.jalvilio.android.util.alterdialog.CommonDialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class AccountMergeInfoActivity extends BaseActivity {

    // 返回按钮
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.now_hebin)
    private Button nowHebin;
    @InjectView(R.id.dialog_item_area)
    private LinearLayout addArea;

    /**
     * newList holds the kept accounts in display order. userDto is reused as the cursor by both
     * loops in getParentList, so afterwards it holds whatever entry a loop touched last.
     */
    List<SelectUserDto> newList;
    SelectUserDto userDto;
    // 多账号列表
    private List<SelectUserDto> mergeUsers = new ArrayList<SelectUserDto>();
    /**
     * A comma-terminated list of the ids to merge away. getParentList builds it and startMerge
     * reads it, so for accounts B and C it reads "B,C,".
     */
    private StringBuilder sourceIds = new StringBuilder();

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.account_merge_info);
        init();
    }

    private void init() {
        title.setText("合并多账号");
        returnBtn.setVisibility(View.VISIBLE);

        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        // The empty default means nothing is stored, so no rows are drawn, but the merge button
        // still gets its listener below.
        String selectData = (String) getPreferenceModel().getSystemProperties("jalvilio.selectedIdentity", "", Types.STRING);
        if (!Validators.isEmpty(selectData)) {
            mergeUsers = JSON.parseObject(selectData, new TypeReference<ArrayList<SelectUserDto>>() {
            });

            LogUtils.info("AccountMergeInfoActivity=========", "合并账号列表数：" + mergeUsers.size());

            // A stored value that parses to an empty list returns here, before the merge button
            // gets its listener, so that button has no click handler.
            if (Validators.isEmpty(mergeUsers)) {
                return;
            }
            getParentList();
        }

        //立即合并 
        nowHebin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The merge cannot be undone, so startMerge runs only from the dialog's confirm
                // button, and cancel only dismisses the dialog.
                AlterDialogUtils2.show(AccountMergeInfoActivity.this, new AlterDialogUtils2.OkOnclickListner() {
                    @Override
                    public void onClick(View v, DialogInterface dialog, int which) {
                        startMerge();
                    }
                }, new AlterDialogUtils2.CancelOnclickListner() {
                    @Override
                    public void onClick(View v, DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, "将被合并的账号将不能再继续使用，且无法恢复使用，请确认", "继续合并", "取消");
            }
        });

    }

    /**
     * Fills newList and sourceIds from mergeUsers, then inflates one list_dialog_item row per kept
     * account into addArea. Neither sourceIds nor addArea is cleared here, so a second call would
     * append duplicate ids and rows.
     */
    private void getParentList() {
        newList = new ArrayList<SelectUserDto>();

        for (int i = 0; i < mergeUsers.size(); i++) {
            userDto = mergeUsers.get(i);
            // Only parent accounts whose isSync is 1 qualify, and other entries are neither shown
            // nor merged. For example, with A (logged in, synced parent), B (synced parent) and C
            // (unsynced), newList is [A, B] and sourceIds is "B,".
            if (userDto.getUserType() == UserType.PARENT && userDto.getIsSync() == 1) {
                if (userDto.getUserId().equals(getLoginedUser().getUserId())) {
                    // The logged-in account goes to the front and is marked as the main account.
                    // It is never added to sourceIds because it is the merge target.
                    newList.add(0, mergeUsers.get(i));
                } else {
                    sourceIds.append(userDto.getUserId()).append(",");
                    newList.add(mergeUsers.get(i));
                }
            }
        }
        // Logs the sync flag of the last entry scanned in mergeUsers, whether or not that entry
        // was kept.
        LogUtils.info("AccountMergeInfoActivity", "isSync============" + userDto.getIsSync());

        for (int i = 0; i < newList.size(); i++) {

            userDto = newList.get(i);
            LinearLayout view_item_popup_select = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.list_dialog_item, null);
            ImageView logo = (ImageView) view_item_popup_select.findViewById(R.id.dialog_item_icon);
            TextView tv_name = (TextView) view_item_popup_select.findViewById(R.id.dialog_item_name);
            TextView tv_hebin = (TextView) view_item_popup_select.findViewById(R.id.dialog_item_hebin);
            view_item_popup_select.setPadding(10, 10, 10, 10);
            tv_name.setText(userDto.getRealName());
            // An account without an icon URL shows the bundled round avatar instead of loading a
            // remote image.
            if (Validators.isEmpty(userDto.getIconUrl())) {
                logo.setImageResource(R.drawable.avatar_circle);
            } else {
                BitmapUtils.loadImg4Url(this, logo, userDto.getIconUrl(), ImageEnums.AVATAR_SMALL_C);
            }

            // The last row hides its divider so the list ends without a trailing separator line.
            if (i == newList.size() - 1) {
                view_item_popup_select.findViewById(R.id.dialog_item_line).setVisibility(View.GONE);
            }
            // The logged-in account's row shows the main-account tip. Every other row shows the "will be merged" label.
            if (userDto.getUserId().equals(getLoginedUser().getUserId())) {//主账号
                TextView tv_one = (TextView) view_item_popup_select.findViewById(R.id.dialog_item_tip);
                tv_one.setVisibility(View.VISIBLE);
                tv_hebin.setVisibility(View.GONE);
            } else {
                tv_hebin.setVisibility(View.VISIBLE);
            }
            addArea.addView(view_item_popup_select);
        }
    }

    /**
     * 调用远程服务合并
     */
    private void startMerge() {
        // With no other synced parent account there is nothing to merge, so the method returns
        // without a request or a message.
        if (sourceIds.length() == 0) {
            return;
        }
        // 去掉末尾的逗号
        String ids = sourceIds.substring(0, sourceIds.length() - 1);
        BaseHttpTask task = new BaseHttpTask(AccountMergeInfoActivity.this, true, "合并中");
        task.setCancelable(false);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results results) {
                int color = SkinResourcesUtils.getColor(R.color.color_head_bg);
                TextView centerView = new TextView(AccountMergeInfoActivity.this);
                centerView.setTextAppearance(AccountMergeInfoActivity.this, R.style.common_popup_top_text);
                centerView.setGravity(Gravity.CENTER);
                // The phone shown belongs to the logged-in account, which is the merge target and
                // so stays usable.
                centerView.setText("请使用账号" + getLoginedUser().getPhone() + "重新登录");
                CommonDialogUtils.show(AccountMergeInfoActivity.this, false, "合并成功", color, centerView, "", null, "", null,
                        "确定", new CommonDialogUtils.NeutralOnclickListner() {
                            @Override
                            public void onClick(View v, DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        },
                        new DialogInterface.OnDismissListener() {
                            // The 确定 button calls dismiss, so closing the success dialog ends up
                            // here: the user is logged out and every activity is finished, which
                            // forces a fresh login.
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                doLogout();
                                ActivityManager.finishAllActivity();
                            }
                        });

            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results results) {
                // Nothing local changes on failure, since sourceIds and the rows stay as they are,
                // so tapping the merge button again retries with the same ids.
                CommonDialogUtils.show(AccountMergeInfoActivity.this, "合并失败，请重试", null, "", null, "", null, "确定",
                        new CommonDialogUtils.NeutralOnclickListner() {
                            @Override
                            public void onClick(View v, DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }
        });

        // The task receives three Params in this order: the login ticket, the merge endpoint under
        // the site's etoh URL, and the form fields. targetId is the logged-in user, whose id was
        // kept out of sourceIds.
        Params params = new Params(getLoginedUser().getTicket());
        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/user/2/merge.json";
        Params param2 = new Params(url);

        HashMap<String, String> params1 = new HashMap<String, String>();
        params1.put("targetId", getLoginedUser().getUserId());
        params1.put("sourceIds", ids);
        Params param3 = new Params(params1);
        task.execute(params, param2, param3);
    }
}
