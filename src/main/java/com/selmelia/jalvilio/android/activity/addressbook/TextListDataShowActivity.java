/*
 * Shows a caller-supplied list of strings as a single-column list under a caller-supplied title.
 * onCreate passes the launching intent to init, which reads the title and list extras. init wraps
 * each string in a map under the key "dataText", and a SimpleAdapter binds that key to the
 * dataText view in each row.
 */
package com.selmelia.jalvilio.android.activity.addressbook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用列表显示传入的文本数据
 */
public class TextListDataShowActivity extends BaseActivity {

    /**
     * A caller puts the title string under PARAM_TITLE and an ArrayList<String> under
     * PARAM_LIST_DATA before starting this activity.
     */
    public static final String PARAM_TITLE = "title";
    public static final String PARAM_LIST_DATA = "list_data";

    @InjectView(R.id.dataList)
    private ListView dataList;
    
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.title)
    private TextView title;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.data_list);

        init(getIntent());
    }

    private void init(Intent intent) {
        String titleStr = intent.getStringExtra(PARAM_TITLE);
        title.setText(titleStr);
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        List<Map<String, Object>> dataMapList = new ArrayList<Map<String, Object>>();
        // The list extra must be present, because a missing extra returns null and the for-each
        // loop would then throw. Each string becomes one row in order, so ["a","b"] shows two
        // rows.
        for (String data : getIntent().getStringArrayListExtra(PARAM_LIST_DATA)) {
            Map<String, Object> dataMap = new HashMap<String, Object>();
            dataMap.put("dataText", data);
            dataMapList.add(dataMap);
        }

        SimpleAdapter adapter = new SimpleAdapter(this, dataMapList, R.layout.data_item_text_only, new String[] {"dataText"}, new int[] {R.id.dataText});
        dataList.setAdapter(adapter);
    }

}
