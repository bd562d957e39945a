/*
 * Sets up a two-tab host and brokers dates between the punch fragment and a system date picker.
 * Each tab is tagged with its fragment's simple class name, and callFragment uses that same tag to
 * find the fragment that receives the reply. Renaming the fragment class therefore changes both
 * ends together. Requests from fragments arrive through callByFragment, which lets the superclass
 * handle them first.
 */
package com.selmelia.jalvilio.android.attendancefragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.TabHost;

import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.tabfragment.BaseFragmentActivity;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.originalcopy.FragmentTabHost;

import java.util.Calendar;
import java.util.Date;

/**
 * 考勤打卡：页签“打卡”（AttendanceFragment）和“统计”（AttendanceStatisticsFragment）。
 * 打卡页发来命令100和日期时选日期，选好的日期用同一命令交回打卡页。
 */
public class AttendanceMainActivity extends BaseFragmentActivity {

    @InjectView(R.id.tab_host)
    private FragmentTabHost tabHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendance_main);
        // setup has to run before any addTab, binding the host to this activity's fragment manager
        // and the real_tab_content container.
        tabHost.setup(this, getSupportFragmentManager(), R.id.real_tab_content);
        tabHost.addTab(tabHost.newTabSpec(AttendanceFragment.class.getSimpleName()).setIndicator("打卡"),
                AttendanceFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec(AttendanceStatisticsFragment.class.getSimpleName()).setIndicator("统计"),
                AttendanceStatisticsFragment.class, null);
    }

    public TabHost getTabHost() {
        return tabHost;
    }

    @Override
    public void callByFragment(int command, Object... params) {
        super.callByFragment(command, params);
        // Any other command, an empty params array or a first value that is not a Date ends here
        // after the superclass call.
        if (command == 100 && params.length > 0 && params[0] instanceof Date) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime((Date) params[0]);
            new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    // DatePicker months are zero-based, hence month + 1: choosing 5 March arrives
                    // as month 2 and is passed on as 3.
                    callFragment(AttendanceFragment.class.getSimpleName(), 100, DateUtils.getDate(year, month + 1, dayOfMonth));
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
        }
    }

    @Override
    protected void onBackPress() {
        finish();
    }
}
