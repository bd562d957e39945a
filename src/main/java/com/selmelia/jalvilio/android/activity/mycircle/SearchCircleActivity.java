/*
 * Lets the user find a circle either by typing its number or by scanning a QR code. A single
 * button next to the input serves two purposes, and its label decides which: it reads "取消"
 * (cancel) when the trimmed text is empty and "搜索" (search) otherwise. A search click sends the
 * trimmed number, the user id and the ticket to the circle search endpoint through BaseHttpTask.
 * The callbacks then either show the empty view or open CircleInfoActivity for the found circle.
 * Scanning starts CaptureActivity, and onActivityResult passes its "qr_url" extra to the shared QR
 * handler. clearSearch is the common reset for cancel, focus loss, background taps and scan start.
 */
package com.selmelia.jalvilio.android.activity.mycircle;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.activity.clazzcircle.ClassCircleHelper;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.BaseActivityUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.view.DelEditText;
import com.selmelia.jalvilio.android.view.textview.CanDoubleClickTextView;
import com.zbar.lib.CaptureActivity;

import java.util.HashMap;
import java.util.Map;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class SearchCircleActivity extends BaseActivity
{
    /**
     * Holds the last trimmed number submitted, set in the search click handler just before the
     * request is built.
     */
    private String circleSequence;
    @InjectView(R.id.parent)
    private RelativeLayout parent;
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.title)
    private CanDoubleClickTextView title;
    @InjectView(R.id.rightBtnArea)
    private LinearLayout rightBtnArea;
    @InjectView(R.id.rightBtn)
    private ImageView rightBtn;
    @InjectView(R.id.search_circle)
    private DelEditText searchCircle;
    @InjectView(R.id.searchBtn)
    private Button searchBtn;
    @InjectView(R.id.empty_view)
    private View emptyView;

    /**
     * The request code the scan button handler passes to startActivityForResult; scan results
     * with another code are ignored here.
     */
    public static final int REQUEST_SCAN = 10001;

    /**
     * Only a RESULT_OK result with REQUEST_SCAN and non-null data is acted on; anything else only
     * reaches super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK)
        {
            return;
        }

        // 扫描二维码返回来的数据
        if (requestCode == REQUEST_SCAN && data != null)
        {
            // If the scan screen did not set "qr_url", getStringExtra yields null, and that null
            // is what the shared QR handler receives.
            String scanResult = data.getStringExtra("qr_url");

            // 扫描二维码共通处理
            BaseActivityUtils.dealQRScanResult(this, getLoginedUser(), scanResult, true, false, "", false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout is set first because initTitle and initEvent configure the injected view
        // fields from it.
        setContentView(R.layout.join_circle);
        initTitle();
        initEvent();
    }

    private void initTitle()
    {
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        title.setText("加入圈子");
        rightBtnArea.setVisibility(View.VISIBLE);
        rightBtn.setBackgroundDrawable(SkinResourcesUtils.getDrawable(R.drawable.scan_selector));
        // Starts the scanner for a result, flagged as coming from circle search, then resets the
        // input so the box is empty when the user returns.
        rightBtnArea.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 二维码扫描
                Intent intent = new Intent(SearchCircleActivity.this, CaptureActivity.class);
                intent.putExtra("is_from_circle_search", true);
                startActivityForResult(intent, REQUEST_SCAN);
                clearSearch();
            }
        });
    }

    private void initEvent()
    {
        // Only afterTextChanged does anything. The label follows whether the untrimmed text is
        // empty, so "  " shows "搜索", and clicking it then trims to empty and shows the "请输入圈号"
        // toast.
        searchCircle.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (!Validators.isEmpty(s.toString()))
                {
                    searchBtn.setVisibility(View.VISIBLE);
                    searchBtn.setText("搜索");
                    searchBtn.setTextColor(SkinResourcesUtils.getColor(R.color.skin_color));
                }
                else
                {
                    searchBtn.setVisibility(View.VISIBLE);
                    searchBtn.setText("取消");
                    searchBtn.setTextColor(Color.parseColor("#9b9b9b"));
                }
            }
        });

        // On gaining focus the label is chosen from the trimmed text; on losing focus clearSearch
        // runs, so unsent input is erased.
        searchCircle.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    String content = SearchCircleActivity.this.searchCircle.getEditableText().toString().trim();

                    if (Validators.isEmpty(content))
                    {
                        searchBtn.setText("取消");
                        searchBtn.setTextColor(Color.parseColor("#9b9b9b"));
                    }
                    else
                    {
                        searchBtn.setText("搜索");
                        searchBtn.setTextColor(SkinResourcesUtils.getColor(R.color.skin_color));
                    }

                    searchBtn.setVisibility(View.VISIBLE);
                }
                else
                {
                    clearSearch();
                }
            }
        });

        searchBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The button's mode is read back from its label, so this literal must match the
                // "取消" text set in afterTextChanged, onFocusChange and the focus branch.
                if ("取消".equals(searchBtn.getText()))
                {
                    clearSearch();
                }
                else
                {
                    circleSequence = searchCircle.getEditableText().toString().trim();

                    if (Validators.isEmpty(circleSequence))
                    {
                        ToastUtils.displayTextShort(SearchCircleActivity.this, "请输入圈号");
                        return;
                    }

                    // The button stays disabled while the request runs, so repeated taps cannot
                    // queue more searches; both the success and fail callbacks enable it again.
                    searchBtn.setEnabled(false);
                    // 隐藏输入法
                    ClassCircleHelper.setSoftInputStatus(SearchCircleActivity.this, searchCircle, false);

                    BaseHttpTask task = new BaseHttpTask(SearchCircleActivity.this, true);

                    task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback()
                    {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void successCallback(Results results)
                        {
                            searchBtn.setEnabled(true);
                            // A null map shows the empty view; otherwise the map's "id" entry,
                            // cast to String, becomes the "circleId" extra for CircleInfoActivity.
                            Map<String, Object> circleMap = (Map<String, Object>) results.getObject();

                            if (circleMap == null)
                            {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                emptyView.setVisibility(View.GONE);
                                Intent intent = new Intent(SearchCircleActivity.this, CircleInfoActivity.class);
                                intent.putExtra("circleId", (String) circleMap.get("id"));
                                intent.putExtra("isFromCircleSearch", true);
                                startActivity(intent);
                            }
                        }
                    });

                    task.setAsyncTaskFailCallback(new AsyncTaskFailCallback()
                    {
                        @Override
                        public void failCallback(Results results)
                        {
                            searchBtn.setEnabled(true);
                            // Any failure only re-enables the button and toasts the result's
                            // message; the empty view is left as it was.
                            ToastUtils.displayTextShort(SearchCircleActivity.this, results.getMessage());
                        }
                    });

                    // 正常获得数据
                    task.setAsyncTaskDataCallback(new AsyncTaskDataCallback()
                    {
                        @Override
                        public Object dataCallback(JSONObject resultObj) throws JSONException
                        {
                            return JsonEntityUtils.getCircleSearchInfo(resultObj);
                        }
                    });

                    // The task receives three Params in a fixed order: ticket, full URL, then the
                    // userId/circleSequence argument map.
                    Params params = new Params(getLoginedUser().getTicket());
                    // 服务地址
                    String urlString = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/circle/search.json";

                    Params urlParams = new Params(urlString);

                    Map<String, String> arguments = new HashMap<String, String>();
                    arguments.put("userId", getLoginedUser().getUserId());
                    arguments.put("circleSequence", circleSequence);

                    Params argumentsParams = new Params(arguments);
                    task.execute(params, urlParams, argumentsParams);
                }
            }
        });

        // 点击大布局触发焦点失去
        parent.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                clearSearch();
            }
        });
    }

    /**
     * Order matters here. setText("") fires afterTextChanged, which makes the button visible with
     * "取消", so hiding the button must come after it. If the box had focus, clearFocus reaches the
     * focus listener's else branch, which calls clearSearch again on the now-empty box.
     */
    private void clearSearch()
    {
        setSoftInputStatus(searchCircle, false);
        searchCircle.setText("");
        searchCircle.clearFocus();
        searchBtn.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }
}
