/*
 * Lets a parent user view and change two eye-protection settings for each of their children: an
 * on/off switch and an interval picked from EyeHelper.INTERVAL_LIST. On start, non-parent users
 * are sent away; otherwise the first child is selected and its settings are fetched from the
 * server, and a dropdown popup lets the user switch children when there is more than one. The
 * checkbox and the interval wheel each send their own update request. childId and childName hold
 * the current selection, while lastChildId, lastChildName, lastOpen and lastSelectPosition hold
 * the values put back when a request fails. Each request goes through BaseHttpTask with the login
 * ticket, an endpoint URL built from the user's website config, and a form map.
 */
package com.selmelia.jalvilio.android.activity.eyeprotect;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.EyeInterval;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.Student;
import com.selmelia.jalvilio.android.enums.UserType;
import com.selmelia.jalvilio.android.helper.EyeHelper;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.interfaces.NoDoubleClickListener;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.popupwindow.OfficePopupWindowUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EyeProtectActivity extends BaseActivity {

    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;

    @InjectView(R.id.childTitle)
    private TextView childTitle;

    @InjectView(R.id.noDataTv)
    private TextView noDataTv;

    @InjectView(R.id.rootLayout)
    private LinearLayout rootLayout;

    @InjectView(R.id.childArea)
    private LinearLayout childArea;

    @InjectView(R.id.edittext)
    private TextView editText;

    @InjectView(R.id.imageArea)
    private ImageView imageArea;

    @InjectView(R.id.eyeControlRl)
    private RelativeLayout eyeControlRl;

    @InjectView(R.id.cbEyeProtect)
    private CheckBox cbEyeProtect;

    @InjectView(R.id.eyeTimeLl)
    private LinearLayout eyeTimeLl;

    @InjectView(R.id.timeSelectRl)
    private RelativeLayout timeSelectRl;

    @InjectView(R.id.eyeTimeTv)
    private TextView eyeTimeTv;

    /**
     * 下拉列表
     */
    private PopupWindow selectPopupWindow;

    /**
     * 下拉列表宽度
     */
    private int popupWidth;

    /**
     * 间隔时间选择position
     */
    private int selectPosition = -1;

    /**
     * 上次选择间隔时间
     */
    private int lastSelectPosition = -1;

    /**
     * Id of the child whose settings are shown; set before a fetch starts, and reset to
     * lastChildId if that fetch fails.
     */
    private String childId;

    private String childName;

    /**
     * Child id from the last successful fetch; the failure path of getEyeSwitch restores childId
     * and the shown name from this pair.
     */
    private String lastChildId;

    private String lastChildName;

    /**
     * Mirrors the checkbox through onCheckedChanged, so it changes both on user clicks and on
     * setChecked calls made in the request callbacks.
     */
    private boolean open;

    private boolean lastOpen;

    private List<Student> childList = new ArrayList<Student>();

    /**
     * 50dp in pixels, used to place the child dropdown below the title area.
     */
    private int dp50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_eye_protect);
        // Only parent accounts have children to manage; the return stops the init steps below from
        // running on an activity that is already finishing.
        if (getLoginedUser().getUserType() != UserType.PARENT) {
            finish();
            return;
        }
        // initData must run first because initView reads childList and dp50.
        initData();
        initTitle();
        initView();
        initEvent();
    }

    private void initData() {
        childList = getLoginedUser().getChildList();
        // Two fifths of the screen width in integer maths, e.g. 1080 px gives 2160 / 5 = 432 px;
        // initPopupWindow recomputes this from the default display.
        popupWidth = DisplayUtils.getDisplayMetrics().widthPixels * 2 / 5;
        dp50 = (int) DisplayUtils.getPxByDp(50f);
    }

    private void initTitle() {
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        noDataTv.setVisibility(View.GONE);
        eyeControlRl.setVisibility(View.VISIBLE);
        eyeTimeLl.setVisibility(View.GONE);
        // With no children, a "no data" message and a plain title ("eye protection mode") are
        // shown, and no request is sent.
        if (Validators.isEmpty(childList)) {
            noDataTv.setVisibility(View.VISIBLE);
            eyeControlRl.setVisibility(View.GONE);
            childTitle.setVisibility(View.VISIBLE);
            childTitle.setText("护眼模式");
            return;
        }

        // A null first entry gives an empty id and name instead of a NullPointerException; the
        // request is still sent with the empty id.
        childId = childList.get(0) == null ? "" : childList.get(0).getId();
        lastChildId = childId;
        childName = childList.get(0) == null ? "" : childList.get(0).getName();
        lastChildName = childName;

        editText.setText(childName);
        childTitle.setVisibility(View.GONE);
        childArea.setVisibility(View.VISIBLE);
        imageArea.setVisibility(View.GONE);
        // The dropdown arrow, click listener and popup exist only with two or more children; with
        // one child selectPopupWindow stays null and the name area does nothing.
        if (childList.size() > 1) {
            imageArea.setVisibility(View.VISIBLE);
            childArea.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    popupWindowShowing();
                }
            });
            initPopupWindow();
        }
        // true marks the first load, so a failure hides the controls instead of restoring an
        // earlier state.
        getEyeSwitch(true);
    }

    private void initEvent() {
        cbEyeProtect.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // By the time this click listener runs the checkbox has already toggled, so
                // isChecked is the new state the user asked for.
                boolean isChecked = ((CheckBox) v).isChecked();
                cbEyeProtect.setTag(isChecked);// 保存点击后的状态，请求失败时用于还原
                modifyEyeSwitch(isChecked);
            }
        });
        // Fires for every state change, including the rollback in modifyEyeSwitch's failure
        // callback, so open and lastOpen always follow what the checkbox shows.
        cbEyeProtect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LogUtils.debug("zf", "onCheckedChanged---isChecked：" + isChecked);
                open = isChecked;
                lastOpen = open;
            }
        });
        timeSelectRl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                OfficePopupWindowUtils.OnPopupItemClick skipItemListener = new OfficePopupWindowUtils.OnPopupItemClick() {

                    @Override
                    public void onClick(int id, int position) {
                        // The wheel position maps straight to an entry of EyeHelper.INTERVAL_LIST,
                        // and the entry's interval value is what gets sent.
                        final int interval = EyeHelper.INTERVAL_LIST.get(position).getInterval();
                        modifyEyeInterval(interval, position);
                    }
                };
                // selectPosition is the wheel's starting row; it is -1 until a fetch has
                // succeeded.
                OfficePopupWindowUtils.showWheelChoose(EyeProtectActivity.this, null, skipItemListener, EyeHelper.INTERVAL_LIST,
                        selectPosition, true);
            }
        });
    }

    /**
     * Builds the child dropdown once: a ListView backed by OptionsAdapter inside a focusable
     * PopupWindow that wraps its content height.
     */
    private void initPopupWindow() {
        LayoutInflater inflater = getLayoutInflater();
        View selectPopupView = inflater.inflate(R.layout.option, null);
        ListView listView = (ListView) selectPopupView.findViewById(R.id.listOption);
        listView.setBackgroundColor(getResources().getColor(R.color.color_gray_f9606060));
        listView.setDivider(getResources().getDrawable(R.drawable.head_line));
        OptionsAdapter simpleAdapter = new OptionsAdapter();
        listView.setAdapter(simpleAdapter);
        popupWidth = getWindowManager().getDefaultDisplay().getWidth() * 2 / 5;
        selectPopupWindow = new PopupWindow(selectPopupView, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置点击窗口外边窗口消失
        selectPopupWindow.setOutsideTouchable(true);
        selectPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.color_transparent));
    }

    private void popupWindowShowing() {
        if (selectPopupWindow != null) {
            // Centred horizontally, shifted 20 px left, and placed dp50 / 2 * 3 px from the top;
            // the division happens first, e.g. 100 gives 150 and 75 gives 37 * 3 = 111.
            selectPopupWindow.showAtLocation(rootLayout, Gravity.TOP | Gravity.CENTER_HORIZONTAL, -20, dp50 / 2 * 3);
        }
    }

    /**
     * 获取间隔时间的位置
     * 
     * @param interval
     * @return
     */
    private int getTimeSelectPos(int interval) {
        // Returns the index of the entry whose interval equals the argument, otherwise the index
        // of the entry with interval 15, otherwise -1. For example, a list holding 10, 15 and 30
        // with 45 requested finds no match and returns 1. indexOf returns the first equal element,
        // and null entries are skipped.
        int pos = -1;
        int defaultPos = -1;
        for (EyeInterval eyeInterval : EyeHelper.INTERVAL_LIST) {
            if (eyeInterval == null) {
                continue;
            }
            if (eyeInterval.getInterval() == 15) {
                defaultPos = EyeHelper.INTERVAL_LIST.indexOf(eyeInterval);
            }
            if (eyeInterval.getInterval() == interval) {
                pos = EyeHelper.INTERVAL_LIST.indexOf(eyeInterval);
                break;
            }
        }
        if (pos != -1) {
            return pos;
        } else {
            return defaultPos;
        }
    }

    /**
     * 获取护眼模式开关
     * 
     * @param isFirst
     */
    private void getEyeSwitch(final boolean isFirst) {
        // Fetches the switch state and interval for childId. isFirst chooses how a failure is
        // shown: hide the controls on the first load, or roll back to the previous child when
        // switching.
        BaseHttpTask baseHttpTask = new BaseHttpTask(this, true);
        baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results result) {
                // A successful fetch makes the current child the new fallback for later failures.
                lastChildId = childId;
                lastChildName = childName;
                Map<String, Object> map = (Map<String, Object>) result.getObject();
                // Defaults used when no map comes back: switched off, interval 15.
                boolean open = false;
                int interval = 15;
                if (map != null) {
                    open = (Boolean) map.get("open");
                    interval = (Integer) map.get("interval");
                }

                // Both positions move together, so the wheel and any later rollback start from the
                // fetched interval.
                lastSelectPosition = selectPosition = getTimeSelectPos(interval);
                // This setChecked also updates open and lastOpen through the checked-change
                // listener.
                cbEyeProtect.setChecked(open);
                if (open) {
                    eyeTimeLl.setVisibility(View.VISIBLE);
                    eyeTimeTv.setText("" + interval);
                } else {
                    eyeTimeLl.setVisibility(View.GONE);
                }
            }
        });
        baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results result) {
                showToastShort(result.getMessage());
                // Puts back the id and displayed name of the last child that loaded successfully,
                // undoing the pre-request selection made in OptionsAdapter.
                childId = lastChildId;
                editText.setText(lastChildName);
                if (isFirst) {
                    eyeControlRl.setVisibility(View.GONE);
                    eyeTimeLl.setVisibility(View.GONE);
                } else {
                    eyeControlRl.setVisibility(View.VISIBLE);
                    cbEyeProtect.setChecked(lastOpen);
                    if (lastOpen) {
                        eyeTimeLl.setVisibility(View.VISIBLE);
                        EyeInterval eyeInterval = null;
                        // lastSelectPosition is -1 before any successful fetch, so get throws; the
                        // exception is caught and the interval text is left blank.
                        try {
                            eyeInterval = EyeHelper.INTERVAL_LIST.get(lastSelectPosition);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        eyeTimeTv.setText(eyeInterval == null ? "" : "" + eyeInterval.getInterval());
                    } else {
                        eyeTimeLl.setVisibility(View.GONE);
                    }
                }
            }
        });
        baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject resultJsonObject) throws JSONException {
                Map<String, Object> map = new HashMap<String, Object>();
                // Any non-zero "open" counts as on, e.g. 1 or 2 gives true and 0 gives false; the
                // success callback reads the same two keys.
                map.put("open", resultJsonObject.getIntValue("open") == 0 ? false : true);
                map.put("interval", resultJsonObject.getIntValue("interval"));
                return map;
            }
        });

        // Ticket, endpoint URL and form map are passed to execute in this order, the same in all
        // three request methods.
        Params secretParam = new Params(getLoginedUser().getTicket());
        String serverUrl = getLoginedUser().getWebsiteConfig().getEtohUrl();
        Params etohParam = new Params(serverUrl + "/eye/getEyesLove.htm");
        Map<String, String> params = new HashMap<String, String>();
        params.put("studentId", childId);
        Params uesrParam = new Params(params);
        baseHttpTask.execute(secretParam, etohParam, uesrParam);
    }

    /**
     * 更改护眼模式开关
     * 
     */
    private void modifyEyeSwitch(final boolean open) {
        BaseHttpTask baseHttpTask = new BaseHttpTask(this, true);
        baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results result) {
                if (open) {
                    eyeTimeLl.setVisibility(View.VISIBLE);
                    // When switching on, the server replies with the interval now in effect, which
                    // the data callback below extracts from the "interval" field.
                    final int interval = (Integer) result.getObject();
                    eyeTimeTv.setText("" + interval);
                } else {
                    eyeTimeLl.setVisibility(View.GONE);
                }
            }
        });
        baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results result) {
                showToastShort(result.getMessage());
                // 开关状态还原
                cbEyeProtect.setChecked(!(Boolean) cbEyeProtect.getTag());
            }
        });
        baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject resultJsonObject) throws JSONException {
                return resultJsonObject.getIntValue("interval");
            }
        });

        Params secretParam = new Params(getLoginedUser().getTicket());
        String serverUrl = getLoginedUser().getWebsiteConfig().getEtohUrl();
        Params etohParam = new Params(serverUrl + "/eye/updateEyesLoveState.htm");
        Map<String, String> params = new HashMap<String, String>();
        params.put("studentId", childId);
        // The switch is sent as "1" for on and "0" for off.
        params.put("openEyesLove", open ? "1" : "0");
        params.put("parentId", getLoginedUser().getUserId());
        Params uesrParam = new Params(params);
        baseHttpTask.execute(secretParam, etohParam, uesrParam);
    }

    /**
     * 更改护眼模式间隔时间
     * 
     */
    private void modifyEyeInterval(final int interval, final int index) {
        BaseHttpTask baseHttpTask = new BaseHttpTask(this, true);
        baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results result) {
                lastSelectPosition = selectPosition = index;
                // Shows the value the user picked, not a value read from the response.
                eyeTimeTv.setText("" + interval);
            }
        });
        baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results result) {
                showToastShort(result.getMessage());
            }
        });

        Params secretParam = new Params(getLoginedUser().getTicket());
        String serverUrl = getLoginedUser().getWebsiteConfig().getEtohUrl();
        Params etohParam = new Params(serverUrl + "/eye/addEyesLove.htm");
        Map<String, String> params = new HashMap<String, String>();
        params.put("studentId", childId);
        params.put("parentId", getLoginedUser().getUserId());
        params.put("interval", "" + interval);
        Params uesrParam = new Params(params);
        baseHttpTask.execute(secretParam, etohParam, uesrParam);
    }

    /**
     * Supplies one row per entry of childList to the child dropdown; tapping a row selects that
     * child and fetches its settings.
     */
    private class OptionsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return childList.size();
        }

        @Override
        public Object getItem(int position) {
            return childList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolderOption viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolderOption();
                LayoutInflater inflater = LayoutInflater.from(EyeProtectActivity.this);
                convertView = inflater.inflate(R.layout.option_item, null);
                viewHolder.textView = (TextView) convertView.findViewById(R.id.item_text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolderOption) convertView.getTag();
            }
            // Null entries get a blank row, and the listener is cleared because a recycled
            // convertView may still carry one from another child.
            final Student student = childList.get(position);
            if (student == null) {
                viewHolder.textView.setText("");
                convertView.setOnClickListener(null);
                return convertView;
            }
            viewHolder.textView.setText(student.getName());

            convertView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    selectPopupWindow.dismiss();
                    // Picking the child already shown only closes the popup and sends no request.
                    if (student.getId() != null && student.getId().equals(childId)) {
                        return;
                    }
                    // The new child is shown before the fetch; if it fails, getEyeSwitch(false)
                    // restores the last loaded child.
                    childName = student.getName();
                    editText.setText(childName);
                    childId = student.getId();
                    getEyeSwitch(false);
                }
            });
            // 取到宽度
            popupWidth = convertView.getWidth();
            return convertView;
        }

    }

    /**
     * Caches the row's TextView in the view tag so recycled rows skip findViewById.
     */
    private static class ViewHolderOption {
        TextView textView;
    }
}
