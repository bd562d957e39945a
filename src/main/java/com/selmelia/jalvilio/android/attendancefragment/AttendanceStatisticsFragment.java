/*
 * Shows the signed-in user's monthly attendance summary: a row of percentage rings, a two-column
 * grid of remark counts, and lists of abnormal days grouped by category. When the view is created,
 * it requests the server's default month (time 0). That first response sets the month label,
 * builds a twelve-month picker and decides whether the title opens a popup that leads to a teacher
 * web page. Picking a month stores its millis in the time label's tag and requests that month.
 * Every response goes through injectData, which refreshes all three sections in place. The stored
 * month also seeds the calendar screen opened from the right button.
 */
package com.selmelia.jalvilio.android.attendancefragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.ioc.ViewUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.android.lib.PercentageRing;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.attendance.AttendanceCalendarActivity;
import com.selmelia.jalvilio.android.activity.attendance.AttendanceDetailActivity;
import com.selmelia.jalvilio.android.activity.common.CommonWebViewActivity;
import com.selmelia.jalvilio.android.adapter.MBaseAdapter;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.attendance.AttAbnormalInfo;
import com.selmelia.jalvilio.android.entity.attendance.AttCount;
import com.selmelia.jalvilio.android.entity.attendance.AttInfo;
import com.selmelia.jalvilio.android.entity.attendance.AttRemarkCount;
import com.selmelia.jalvilio.android.entity.attendance.AttendanceStatistics;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.interfaces.NoDoubleClickListener;
import com.selmelia.jalvilio.android.tabfragment.BaseFragment;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.popupwindow.OfficePopupWindowUtils;
import com.selmelia.jalvilio.android.util.popupwindow.OfficePopupWindowUtils.OnPopupItemClick;
import com.selmelia.jalvilio.android.view.MyGridView;
import com.selmelia.jalvilio.android.view.MyListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class AttendanceStatisticsFragment extends BaseFragment
{
    private static final String TAG = AttendanceStatisticsFragment.class.getSimpleName();
    /**
     * Created on the first response and kept afterwards, so later months only swap its list
     * instead of resetting the grid's adapter.
     */
    private BaseAdapter baseAdapter;
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.rightBtn)
    private TextView rightBtn;
    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.att_stat_icon)
    private ImageView headIcon;
    @InjectView(R.id.att_stat_name)
    private TextView nameView;
    @InjectView(R.id.att_stat_group)
    private TextView groupView;
    @InjectView(R.id.att_stat_time_selet)
    private TextView timeText;
    @InjectView(R.id.att_stat_1st_area)
    private GridLayout area1st;
    @InjectView(R.id.att_stat_2nd_area)
    private MyGridView area2nd;
    @InjectView(R.id.att_stat_abnormal_root)
    private LinearLayout root;
    @InjectView(R.id.forGround)
    private View forGround;
    /**
     * Rebuilt by initPopWindow each time the title opens it, so this holds only the most recent
     * instance.
     */
    private PopupWindow popupWindow;
    private Drawable downDrawable;
    /**
     * Built once the first response supplies the current month; the time label's click listener is
     * attached only then.
     */
    private Dialog monthChoose;
    /**
     * Kept across view recreation so the inflated layout is reused rather than inflated again.
     */
    private View mViewContent;
    /**
     * Starts false and is replaced by the server's button flag on every response; initTitle reads
     * it to enable or disable the title popup.
     */
    private boolean hasPermission = false;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        LogUtils.debug(TAG, "---onCreate---");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // A view can have only one parent, so a cached layout still attached to an old container
        // is detached before being returned again.
        if (mViewContent == null) {
            mViewContent = inflater.inflate(R.layout.fragment_attendance_statistics, container, false);
        }
        ViewGroup viewGroup = (ViewGroup) mViewContent.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(mViewContent);
        }
        // Injection and init run on every call, so each recreation binds the fields again and
        // requests the default month once more.
        ViewUtils.inject(this, mViewContent);
        LogUtils.debug(TAG, "---onCreateView---");
        init();
        return mViewContent;
    }

    private void init(){
        downDrawable = getResources().getDrawable(R.drawable.icon_arrow);
        initView();
        // Zero means no year or month is sent, so the server picks the month; the reply then
        // supplies the month label.
        requestData(0);
    }

    private void initView(){
        nameView.setText(getLoginedUser().getNickName());
        String headIconStr = getLoginedUser().getHeadIcon();
        if (TextUtils.isEmpty(headIconStr) == false) {
            BitmapUtils.loadImg4Url(getContext(), headIcon, headIconStr, ImageEnums.AVATAR_SMALL_C);
        }

        // Closes the hosting screen rather than popping the fragment.
        returnBtn.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v){
                getContext().finish();
            }
        });
        rightBtn.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v){
                Intent intent = new Intent(getContext(), AttendanceCalendarActivity.class);
                // The tag is a Long of millis set after the first response or a month pick; before
                // either, it is null and no month is passed.
                Object tag = timeText.getTag(R.id.current_month);
                if (tag != null) {
                    intent.putExtra("attTime", ((Long) tag).longValue());
                }
                startActivity(intent);

            }
        });
        // At this point hasPermission is still false, so the title starts without an arrow or
        // click handler until the response arrives.
        initTitle();
    }

    private void initPopWindow(){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.choose_attendance_popupwindow, null);

        TextView personTv = (TextView) view.findViewById(R.id.personTv);
        TextView teacherTv = (TextView) view.findViewById(R.id.teacherTv);

        personTv.setTextColor(SkinResourcesUtils.getColor(R.color.skin_text1));
        teacherTv.setTextColor(getResources().getColor(R.color.color_font_black));

        // The personal entry only closes the popup, since this screen already shows the personal
        // view.
        personTv.setOnClickListener(new NoDoubleClickListener(){

            @Override
            public void onNoDoubleClick(View view){
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        teacherTv.setOnClickListener(new NoDoubleClickListener(){

            @Override
            public void onNoDoubleClick(View view){
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }

                // The path, the flag values and the user's sync id form the address opened in the
                // shared web view screen.
                String url = getLoginedUser().getOaApiDomain() + "/remote/openapi/office/teacherAttendance";
                Map<String, String> webParam = new HashMap<String, String>();
                webParam.put("customReturn", "1");
                webParam.put("hideRightButton", "1");
                webParam.put("syncUserId", getLoginedUser().getSyncUserId());

                String newUrl = appendParams(url, webParam);
                CommonWebViewActivity.showWebViewPageByUrl(getContext(), newUrl);
            }
        });

        // The fourth argument makes the popup focusable. Together with a background drawable and
        // outside-touchable set below, a touch outside dismisses it.
        popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);

        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.color_transparent));
        popupWindow.setOutsideTouchable(true);
        // Every dismissal, whether from a tap or from an item, hides the dimming overlay and
        // clears the title's open flag, keeping the toggle in step.
        popupWindow.setOnDismissListener(new OnDismissListener(){

            @Override
            public void onDismiss(){
                forGround.setVisibility(View.GONE);
                title.setTag(false);
            }
        });
    }

    private void initTitle(){
        if (hasPermission) {
            // The Boolean tag records whether the popup is open. It must be set before the click
            // handler casts it, or the cast would find no value.
            title.setTag(false);
            title.setCompoundDrawablesWithIntrinsicBounds(null, null, downDrawable, null);
            title.setOnClickListener(new NoDoubleClickListener(){

                @Override
                public void onNoDoubleClick(View view){
                    if (((Boolean) title.getTag()).booleanValue()) {
                        if (popupWindow != null) {
                            if (popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                        }
                    } else {
                        // A fresh popup is built on each opening, and the return below skips
                        // showing it if the activity is already finishing.
                        initPopWindow();
                        if (getActivity().isFinishing()) {
                            return;
                        }
                        popupWindow.showAsDropDown(title);
                        // The overlay appears 50 ms after the popup, not at the same moment it is
                        // shown.
                        getHandler().postDelayed(new Runnable(){

                            @Override
                            public void run(){
                                forGround.setVisibility(View.VISIBLE);
                            }
                        }, 50);
                        title.setTag(true);
                    }
                }
            });
        } else {
            // Without permission, the arrow and listener are removed, which also undoes an earlier
            // grant if a later response denies it.
            title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            title.setOnClickListener(null);
        }

    }

    private void initMonthChoose(long time){
        Date date = new Date(time);
        final Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        final List<String> times = new ArrayList<String>();
        final List<Long> paramTime = new ArrayList<Long>();
        // Builds twelve entries going back one month at a time from the given month. For example,
        // starting in month 3 of year Y gives 3, 2, 1 of Y, then 12 down to 4 of Y-1. When the
        // start falls on a late day, Calendar clamps it (31 becomes 28 or 30), and each entry
        // still lies in its intended month.
        for (int i = 0; i < 12; i++) {
            String format = cal.get(Calendar.YEAR) + "年" + (cal.get(Calendar.MONTH) + 1) + "月";
            long timeInMillis = cal.getTimeInMillis();
            paramTime.add(timeInMillis);
            times.add(format);
            cal.add(Calendar.MONTH, -1);
        }
        monthChoose = OfficePopupWindowUtils.showWheelChoose(getContext(), null, new OnPopupItemClick(){

            @Override
            public void onClick(int index, int subIndex){
                // The wheel reports its choice as subIndex, which indexes both parallel lists, so
                // the label text and the stored millis always match.
                long monthTime = paramTime.get(subIndex);
                timeText.setText(times.get(subIndex));
                timeText.setTag(R.id.current_month, monthTime);
                requestData(monthTime);
            }
        }, times, false);
        timeText.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v){
                monthChoose.show();
            }
        });
    }

    private void requestData(final long time){
        BaseHttpTask baseHttpTask = new BaseHttpTask(getContext(), true, true);
        baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback(){

            @Override
            public void successCallback(Results results){
                AttendanceStatistics as = (AttendanceStatistics) results.getObject();
                // Only the initial, default-month request sets up the label, tag and picker; later
                // requests keep the label the picker already set.
                if (time == 0) {
                    long currDate = as.getCurrDate();
                    timeText.setText(DateUtils.date2String(new Date(currDate), "yyyy年MM月"));
                    timeText.setTag(R.id.current_month, currDate);
                    initMonthChoose(currDate);
                }
                hasPermission = as != null && as.isButtonShow();
                initTitle();
                injectData(as);
            }
        });

        baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback(){

            @Override
            public Object dataCallback(JSONObject result) throws JSONException{
                // Parses the response JSON into the AttendanceStatistics object that
                // successCallback casts from its Results.
                return JsonEntityUtils.getAttendanceStatistics(result);
            }
        });

        // The ticket, endpoint URL and query map are passed as three separate Params in this
        // order.
        Params p = new Params(getLoginedUser().getTicket());
        String url = getLoginedUser().getOaApiDomain() + "/remote/openapi/office/tacherAttendance/attendanceCount";
        Params p2 = new Params(url);
        Map<String, String> params = new HashMap<String, String>();
        params.put("syncUserId", getLoginedUser().getSyncUserId());
        // A picked month is sent as a year and a one-based month. Calendar months start at 0, so
        // the value in millis for month index 2 is sent as "3".
        if (time != 0) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(time);
            String year = cal.get(Calendar.YEAR) + "";
            String month = (cal.get(Calendar.MONTH) + 1) + "";
            params.put("year", year);
            params.put("month", month);
        }
        Params p3 = new Params(params);
        baseHttpTask.execute(p, p2, p3);
    }

    private void injectData(AttendanceStatistics statistics){
        groupView.setText(statistics.getGroupName());
        List<AttCount> attCounts = statistics.getAttCounts();
        // Fills only as many cells as both the layout and the list allow. Cells past the end of a
        // shorter list keep whatever they showed before.
        for (int i = 0; i < area1st.getChildCount() && i < attCounts.size(); i++) {
            AttCount attCount = attCounts.get(i);
            LinearLayout v1 = (LinearLayout) area1st.getChildAt(i);
            // Each cell is a LinearLayout with the ring at child 0 and its caption at child 1.
            PercentageRing pr = (PercentageRing) v1.getChildAt(0);
            pr.setText(attCount.getNumStr());
            pr.setTargetPercent(attCount.getPercentageInt());
            // Forces a redraw so the new text and target percent show on screen.
            pr.invalidate();

            ((TextView) v1.getChildAt(1)).setText(attCount.getName());
        }

        List<AttRemarkCount> attRemarkCounts = statistics.getAttRemarkCounts();
        if (baseAdapter == null) {
            baseAdapter = new BaseAdapter(attRemarkCounts);
            area2nd.setAdapter(baseAdapter);
        } else {
            baseAdapter.notifyDataSetChanged(attRemarkCounts);
        }

        // Clears the previous month's groups and hides the section; it becomes visible again only
        // if at least one non-empty group is added.
        root.removeAllViews();
        root.setVisibility(View.GONE);
        for (final AttAbnormalInfo abnormalInfo : statistics.getAttAbnormalInfos()) {
            // Categories with no entries are skipped, so no heading appears without rows under it.
            if (abnormalInfo.getAttInfos().size() == 0) {
                continue;
            }
            LinearLayout layout = (LinearLayout) getLayoutInflater(null).inflate(
                    R.layout.attendance_abnormal, null);
            TextView textView = (TextView) layout.getChildAt(0);
            MyListView listView = (MyListView) layout.getChildAt(1);
            textView.setText(abnormalInfo.getName());
            List<Map<String, String>> data = new ArrayList<Map<String, String>>();
            for (AttInfo attInfo : abnormalInfo.getAttInfos()) {
                Map<String, String> map1 = new HashMap<String, String>();
                // Each row reads as a short date, the weekday in full-width parentheses, then the
                // time string.
                map1.put("text", DateUtils.date2ShortStringByYear(new Date(attInfo.getAttendanceDate())) + "（"
                        + attInfo.getWeekDayStr() + "）" + attInfo.getTimeStr());
                data.add(map1);
            }
            SimpleAdapter simpleAdapter = new SimpleAdapter(getContext(), data,
                    R.layout.attendance_abnormal_item, new String[]{"text"}, new int[]{R.id.att_abnormal_text});
            listView.setAdapter(simpleAdapter);
            // Rows are built in the same order as getAttInfos, so the clicked position picks the
            // matching record, and its date opens the detail screen.
            listView.setOnItemClickListener(new OnItemClickListener(){
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                    Intent intent = new Intent(getContext(), AttendanceDetailActivity.class);
                    intent.putExtra("time", abnormalInfo.getAttInfos().get(position).getAttendanceDate());
                    startActivity(intent);
                }
            });
            root.addView(layout);
        }
        if (root.getChildCount() > 0) {
            root.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Feeds the remark counts into the two-column grid, keeping one list reference that later
     * responses replace.
     */
    private class BaseAdapter extends MBaseAdapter
    {
        private List<AttRemarkCount> remarks;

        public BaseAdapter(List<AttRemarkCount> remarks){
            this.remarks = remarks;
        }

        // Pads an odd number of items to fill the last grid row
        @Override
        public int getCount(){
            // The first test always passes because the remainder is 0 or 1. The second passes only
            // for an odd size. For 5 items this returns 6; for 4 it returns 4.
            if (2 - remarks.size() % 2 > 0 && 2 - remarks.size() % 2 < 2 ) {
                return remarks.size() + (2 - remarks.size() % 2);
            }
            return remarks.size();
        }

        @Override
        public Object getItem(int position){
            return remarks.get(position);
        }

        @Override
        public long getItemId(int position){
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            ViewHolder viewHoler = null;
            View view = null;
            // Item views are inflated once and reused. The holder in the view's tag saves
            // repeating findViewById on each bind.
            if (convertView == null) {
                viewHoler = new ViewHolder();
                view = LayoutInflater.from(getContext()).inflate(R.layout.gridview_attendance_statistics_item, null);
                viewHoler.name = (TextView) view.findViewById(R.id.name);
                viewHoler.num = (TextView) view.findViewById(R.id.num);
                view.setTag(viewHoler);
            } else {
                view = convertView;
                viewHoler = (ViewHolder) view.getTag();
            }
            // The padding cell past the last remark hides both texts instead of reading a list
            // item.
            if (position >= remarks.size()) {
                viewHoler.name.setVisibility(View.GONE);
                viewHoler.num.setVisibility(View.GONE);
                return view;
            }
            // A recycled view may come from a padding cell, so visibility is restored before real
            // data is bound.
            viewHoler.name.setVisibility(View.VISIBLE);
            viewHoler.num.setVisibility(View.VISIBLE);
            AttRemarkCount attRemarkCount = remarks.get(position);
            // Empty names or counts are shown as blank text.
            viewHoler.name.setText(Validators.isEmpty(attRemarkCount.getName()) ? "" : attRemarkCount.getName());
            viewHoler.num.setText(Validators.isEmpty(attRemarkCount.getNumStr()) ? "" : attRemarkCount.getNumStr());
            // A flag of 1 enables both texts and any other value disables them, which changes how
            // the layout presents them.
            if (attRemarkCount.getFlag() == 1) {
                viewHoler.name.setEnabled(true);
                viewHoler.num.setEnabled(true);
            } else {
                viewHoler.name.setEnabled(false);
                viewHoler.num.setEnabled(false);
            }
            return view;
        }

        /**
         * Swaps in the new month's list, then triggers the base refresh so the grid rebinds with
         * the new count and items.
         */
        public void notifyDataSetChanged(List<AttRemarkCount> attRemarkCounts){
            this.remarks = attRemarkCounts;
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the two text views found in one grid item so they can be bound again without lookups.
     */
    private static class ViewHolder
    {
        TextView name;
        TextView num;
    }

    /**
     * This and the remaining lifecycle overrides call super and log the lifecycle step.
     */
    @Override
    public void onAttach(Context activity){
        super.onAttach(activity);
        LogUtils.debug(TAG, "onAttach---");
    }

    @Override
    public void onDetach(){
        super.onDetach();
        LogUtils.debug(TAG, "---onDetach---");
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        LogUtils.debug(TAG, "---onDestroyView---");
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        LogUtils.debug(TAG, "---onDestroy---");
    }

}
