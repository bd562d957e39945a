/*
 * Base activity for the office screens. Every setContentView variant reapplies the blue header
 * skin once the layout is in place. onCreate registers a receiver for
 * Constants.ACTION_OFFICE_FINISH that closes the activity only after setNeedFinish(true).
 * Subclasses may install one attendance-apply receiver, and onDestroy unregisters both receivers.
 * Helpers open a document list tab or the attendance apply screen.
 */
package com.selmelia.jalvilio.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.officedoc.AttendanceApplyActivity;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.attendance.BaseTimeInfo;
import com.selmelia.jalvilio.android.entity.attendance.ClockInfo;
import com.selmelia.jalvilio.android.enums.OfficeDocPushEnum;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.SkinChooseUtil;

import java.util.ArrayList;
import java.util.Date;

public class OfficeBaseActivity extends BaseActivity {
    /**
     * Finish receiver, registered in onCreate and released in onDestroy.
     */
    private BroadcastReceiver   mBroadcastReceiver;
    /**
     * At most one attendance receiver is registered at a time; setAttendanceReceiver replaces it.
     */
    private BroadcastReceiver   attendanceReceiver;
    // 设置是否要finish
    private boolean isNeedFinish;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The skin is applied after super.setContentView because frameHead exists only once the
        // layout has been inflated.
        setHeaderBackground();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setHeaderBackground();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        setHeaderBackground();
    }

    @Override
    public void setHeaderBackground() {
        RelativeLayout frameHead = (RelativeLayout) findViewById(R.id.frameHead);
        SkinChooseUtil.setHeadBackground(this, LoginedUser.SKIN_BLUE, frameHead);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // isNeedFinish defaults to false, so the office finish broadcast is ignored unless
                // the subclass opts in.
                if (isNeedFinish) {
                    finish();
                }
            }
        };
        registerReceiver(mBroadcastReceiver, new IntentFilter(Constants.ACTION_OFFICE_FINISH));
    }

    /**
     * 设置考勤申请的返回值的接收者
     * 
     */
    public void setAttendanceReceiver(BroadcastReceiver attendanceReceiver) {
        // A null argument leaves any current receiver registered.
        if (attendanceReceiver == null) {
            return;
        }
        // 保证不会重复注册
        if (this.attendanceReceiver != null) {
            // The previous receiver is unregistered first, so the same activity never holds two
            // registrations for ATTENDANCE_APPLY_INFO.
            unregisterReceiver(this.attendanceReceiver);
            this.attendanceReceiver = null;
        }
        this.attendanceReceiver = attendanceReceiver;
        registerReceiver(attendanceReceiver, new IntentFilter(Constants.ATTENDANCE_APPLY_INFO));
    }
    
    @Override
    protected void onDestroy() {
        // Both receivers are unregistered before super.onDestroy, and the fields are nulled.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
        // 销毁申请的Receiver
        if (attendanceReceiver != null) {
            unregisterReceiver(attendanceReceiver);
            attendanceReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * 跳转到公文列表
     * 
     * @param context
     * @param pushType 公文推送类型
     * @param isDeal true：待办 false: 已办
     */
    public void goWorkList(Context context, String pushType, boolean isDeal) {
        // getNum maps the push type to a tab index; -1 means an unknown type and nothing opens. A
        // null enum or list class also leaves the call silent.
        int index = OfficeDocPushEnum.getNum(pushType);
        if (index == -1) {
            return;
        }
        OfficeDocPushEnum pushEnum = OfficeDocPushEnum.getDocEnum(pushType);
        if (pushEnum != null) {
            Class targetClass = pushEnum.getListClassName();
            if (targetClass != null) {
                Intent it = new Intent();
                it.setClass(context, targetClass);
                LogUtils.debug("tabIndex", "回传给公文列表第" + index + "页");
                it.putExtra("tabIndex", index);
                it.putExtra("isDeal", isDeal);
                context.startActivity(it);
            }
        }
    }

    /**
     * Opens the attendance apply screen in one of two modes. With todayUnClockInfo it passes that
     * record's time, its type as text and the time without seconds, plus timeInfo's type label
     * followed by "时间", so timeInfo must then be non-null. Without it, the caller's time and the
     * two type lists are passed instead. isDev is sent as isHoliday.
     */
    protected void gotoBuKa(boolean isDev, BaseTimeInfo timeInfo, ClockInfo todayUnClockInfo, long time, ArrayList<String> typeStrList, ArrayList<String> typeList) {
        Intent intent = new Intent(this, AttendanceApplyActivity.class);
        intent.putExtra("isHoliday", isDev);
        if (todayUnClockInfo != null) {
            intent.putExtra("time", todayUnClockInfo.getAttendanceTimeLong());
            intent.putExtra("type", todayUnClockInfo.getType() + "");
            intent.putExtra("typeTime", DateUtils.getTimeIgnoreSecond(new Date(todayUnClockInfo.getAttendanceTimeLong())));
            String typeStr = timeInfo.getTypeStr();
            intent.putExtra("typeStr", typeStr + "时间");
        } else {
            intent.putExtra("time", time);
            intent.putStringArrayListExtra("typeStrList", typeStrList);
            intent.putStringArrayListExtra("typeList", typeList);
        }
        startActivity(intent);
    }

    /**
     * 设置是否要finish
     * 
     * @param isNeedFinish boolean
     */
    public void setNeedFinish(boolean isNeedFinish) {
        this.isNeedFinish = isNeedFinish;
    }
}
