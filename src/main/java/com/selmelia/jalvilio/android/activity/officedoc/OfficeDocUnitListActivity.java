/*
 * Lists the units one official document was addressed to, for one of three roles chosen by the
 * Intent's integer type: 1, 2 or 3. initData must run first, because the title, endpoint and
 * response key all depend on type. initList requests the names from that role's endpoint. It takes
 * a comma-separated string from result_json and turns it into one list row per name. Before
 * sending, the document's officedocType is remapped for some type and module pairs.
 */
package com.selmelia.jalvilio.android.activity.officedoc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.OfficeBaseActivity;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class OfficeDocUnitListActivity extends OfficeBaseActivity {

    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtnLayout;
    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.officedoc_unit_list)
    private ListView unitListView;
    /**
     * Defaults to 1 when the Intent lacks the extra. Values other than 1, 2 or 3 leave the title
     * text unchanged and use the first endpoint.
     */
    private int type = 1;
    private String archId;
    private String unitId;
    private String officedocType;
    private String officedocModule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.officedoc_unit_list);

        init();
    }

    private void init()
    {
        // Runs first so that initTitle and initList see the Intent's type rather than the default.
        initData();
        initTitle();
        initList();
    }

    private void initData()
    {
        Intent intent = getIntent();
        // With no Intent, type stays 1 and the ids stay null, and the nulls are then sent as
        // request values.
        if (intent != null)
        {
            type = intent.getIntExtra("type", 1);
            archId = intent.getStringExtra("archId");
            unitId = intent.getStringExtra("unitId");
            officedocType = intent.getStringExtra("officedocType");
            officedocModule = intent.getStringExtra("officedocModule");
        }
    }

    private void initTitle()
    {
        returnBtnLayout.setVisibility(View.VISIBLE);
        returnBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (type == 1)
        {
            title.setText("主送单位");
        }
        else if (type == 2)
        {
            title.setText("抄送单位");
        }
        else if (type == 3)
        {
            title.setText("传阅单位");
        }
    }

    /**
     * The data callback extracts the name string and the success callback turns it into rows;
     * failures only toast a non-empty server message.
     */
    private void initList()
    {
        BaseHttpTask task = new BaseHttpTask(this, true, true);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results results) {
                String unitNames = (String) results.getObject();
                // An empty string, including the data callback's fallback, sets no adapter, so the
                // list stays blank.
                if (!Validators.isEmpty(unitNames))
                {
                    // For example, "A,B" gives two rows. Trailing empty pieces are dropped by
                    // split, while "A,,B" keeps an empty middle row, and spaces around names are
                    // kept.
                    String[] array = unitNames.split(",");
                    if (!Validators.isEmpty(array))
                    {
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(OfficeDocUnitListActivity.this,
                                R.layout.officedoc_unit_list_item,
                                array);
                        unitListView.setAdapter(adapter);
                    }
                }
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results results) {
                if (!Validators.isEmpty(results.getMessage()))
                {
                    ToastUtils.displayTextShort(OfficeDocUnitListActivity.this, results.getMessage());
                }
            }
        });
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject resultJson) throws JSONException {
                JSONObject infoJson = null;
                // When result_json is absent the callback returns an empty string.
                if (resultJson.containsKey("result_json"))
                {
                    infoJson = resultJson.getJSONObject("result_json");
                }

                if (infoJson != null)
                {
                    // The key follows type: mainNames for 1, copyNames for 2, readNames for
                    // anything else.
                    return type == 1 ? JsonEntityUtils.getNotNullString(infoJson, "mainNames") : (type == 2
                            ? JsonEntityUtils.getNotNullString(infoJson, "copyNames")
                            : JsonEntityUtils.getNotNullString(infoJson, "readNames"));
                }
                return "";
            }
        });

        Params params = new Params(getLoginedUser().getTicket());

        // Starts with the type 1 endpoint and is replaced for types 2 and 3.
        String url = getLoginedUser().getOaApiDomain() + "/remote/openapi/office/remoteMainOfficedoc";
        if (type == 2) {
            url = getLoginedUser().getOaApiDomain() + "/remote/openapi/office/remoteCopyOfficedoc";
        } else if (type == 3) {
            url = getLoginedUser().getOaApiDomain() + "/remote/openapi/office/remoteReadOfficedoc";
        }
        Params paramsInfo = new Params(url);

        Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("archId", archId);
        // Four cases are rewritten: "0" becomes "7" whatever the module, "1" with module "4"
        // becomes "8", "9" with module "6" becomes "7", and "10" with module "6" becomes "8". Any
        // other pair, null included, passes through unchanged. Because the checks run in order,
        // only the first match applies.
        if ("0".equals(officedocType)) {
            requestMap.put("officedocType", "7");
        } else if ("1".equals(officedocType) && "4".equals(officedocModule)) {
            requestMap.put("officedocType", "8");
        } else if ("9".equals(officedocType) && "6".equals(officedocModule)) {
            requestMap.put("officedocType", "7");
        } else if ("10".equals(officedocType) && "6".equals(officedocModule)) {
            requestMap.put("officedocType", "8");
        } else {
            requestMap.put("officedocType", officedocType);
        }
        // Sent as read from the Intent; it is null when the extra is absent.
        requestMap.put("unitId", unitId);
        task.execute(params, paramsInfo, new Params(requestMap));
    }
}
