/*
 * Lets the user pick which kind of receiver a school notice goes to, from a permission map passed
 * in the "map" extra. onCreate sorts the map: keys for COMMON, DEPT, CLASS and DEFINE become list
 * rows, NEXT_UNIT, WRITE and DELETE are skipped, and the value of any other key becomes the label
 * of a separate addType row. The parallel keyList and valueList are filled before initView
 * attaches the adapter, which reads them by position. Tapping a row starts the matching picker
 * screen and closes this one.
 */
package com.selmelia.jalvilio.android.activity.schoolNotice;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.AddressBookSchoolActivity;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.entity.SchoolContactElement;
import com.selmelia.jalvilio.android.entity.SerializableMap;
import com.selmelia.jalvilio.android.enums.NoticeAuthEnum;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class ChooseReceiverActivity extends BaseActivity
{
    @InjectView(R.id.addType)
    private RelativeLayout addType;
    @InjectView(R.id.addName)
    private TextView addName;
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.rightBtn2)
    private Button rightBtn;
    @InjectView(R.id.listView)
    private ListView listView;
    private Map<String, String> typeMap = new LinkedHashMap<String, String>();
    /**
     * keyList and valueList are parallel: index i of both describes the same row, and the adapter
     * position indexes both.
     */
    private ArrayList<String> keyList = new ArrayList<String>();
    private ArrayList<String> valueList = new ArrayList<String>();
    /**
     * If several unmatched keys exist, each overwrites this, so the last one iterated wins; it
     * stays null when there are none.
     */
    private String addStr;
    private SerializableMap authMap = new SerializableMap();
    private UnitAdpater unitAdpater;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_receiver);

        authMap = (SerializableMap) getIntent().getSerializableExtra("map");
        // Iteration order, and so row order and which label wins addStr, follows the order of the
        // map stored in the extra.
        typeMap = authMap.getMap();
        for (Map.Entry<String, String> entry : typeMap.entrySet())
        {

            if (!(entry.getKey()).equals(NoticeAuthEnum.COMMON.getValue())
                    && !(entry.getKey()).equals(NoticeAuthEnum.DEPT.getValue())
                    && !(entry.getKey()).equals(NoticeAuthEnum.CLASS.getValue())
                    && !(entry.getKey()).equals(NoticeAuthEnum.DEFINE.getValue()))
            {
                // Keys here are not receiver kinds; these three are dropped without affecting the
                // list or addStr.
                if (!(entry.getKey()).equals(NoticeAuthEnum.NEXT_UNIT.getValue())
                        && !(entry.getKey()).equals(NoticeAuthEnum.WRITE.getValue()) && !(entry.getKey()).equals(NoticeAuthEnum.DELETE.getValue()))
                {
                    addStr = entry.getValue();
                }
                else
                {
                    continue;
                }
            }
            else
            {
                keyList.add(entry.getKey());
                valueList.add(entry.getValue());
            }
        }
        initView();

        // The addType row is made visible only here, when some unmatched key supplied a non-empty
        // label.
        if (!Validators.isEmpty(addStr))
        {
            addType.setVisibility(View.VISIBLE);
            addName.setText(addStr);
        }
    }

    private void initView()
    {
        title.setVisibility(View.VISIBLE);
        title.setText("选择接收方");
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ChooseReceiverActivity.this.finish();
            }
        });

        // The lists are complete before the adapter is attached and are not changed afterwards.
        unitAdpater = new UnitAdpater();
        listView.setAdapter(unitAdpater);

    }

    // 单位
    private class UnitAdpater extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            // Row count comes from valueList, which always has the same size as keyList.
            return valueList.size();
        }

        @Override
        public Object getItem(int position)
        {
            // Rows are identified only by their position, so no item object or stable id is
            // provided.
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder = null;
            // A recycled row already carries its ViewHolder in its tag, so the child lookups are
            // done only when a row is first inflated.
            if (convertView != null)
            {
                holder = (ViewHolder) convertView.getTag();
            }
            else
            {
                convertView = LayoutInflater.from(ChooseReceiverActivity.this).inflate(R.layout.listview_item_unit, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.addName = (TextView) convertView.findViewById(R.id.addName);
                holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.itemLayout);
                holder.noFullLine = convertView.findViewById(R.id.noFullLine);
                holder.fullLine = convertView.findViewById(R.id.fullLine);
                convertView.setTag(holder);
            }

            // The holder is copied into a final variable so it can be used from the anonymous
            // click listener.
            final ViewHolder currentHolder = holder;

            currentHolder.name.setText(valueList.get(position));

            // The listener is replaced on every bind so a recycled row opens the screen for its
            // current position, not its previous one.
            currentHolder.itemLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent();
                    // keyList only ever receives these four keys, so one branch always sets the
                    // target class.
                    if (keyList.get(position).equals(NoticeAuthEnum.COMMON.getValue()))
                    {
                        intent.setClass(ChooseReceiverActivity.this, CommonActivity.class);
                    }
                    else if (keyList.get(position).equals(NoticeAuthEnum.DEPT.getValue()))
                    {
                        // Uses the logged-in user's first school contact, so that list must be
                        // non-empty when the department row is tapped.
                        SchoolContactElement element = getLoginedUser().getSchoolContactList().get(0);
                        intent.setClass(ChooseReceiverActivity.this, AddressBookSchoolActivity.class);
                        intent.putExtra("deptName", element.getViewName());
                        intent.putExtra("schoolId", element.getSchoolId());
                        intent.putExtra("deptId", element.getDeptId());
                        intent.putExtra("isFirst", true);
                        intent.putExtra("isDeptGo", true);
                        intent.putExtra("isAdd", true);
                    }
                    else if (keyList.get(position).equals(NoticeAuthEnum.CLASS.getValue()))
                    {
                        intent.setClass(ChooseReceiverActivity.this, ClassActivity.class);
                        // Passes the fixed value "3" as sendUserType to ClassActivity.
                        intent.putExtra("sendUserType", "3");
                    }
                    else if (keyList.get(position).equals(NoticeAuthEnum.DEFINE.getValue()))
                    {
                        intent.setClass(ChooseReceiverActivity.this, CustomActivity.class);
                    }

                    startActivity(intent);
                    // Closing this screen means backing out of the chosen picker skips this
                    // chooser.
                    ChooseReceiverActivity.this.finish();
                }
            });

            return convertView;
        }

    }

    private class ViewHolder
    {
        TextView name;
        TextView addName;
        RelativeLayout itemLayout;
        View noFullLine;
        View fullLine;
    }
}
