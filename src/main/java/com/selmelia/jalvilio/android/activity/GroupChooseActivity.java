/*
 * Lets the user pick one or more of the logged-in user's classes and hands the picks back to the
 * caller as comma-joined ids and names. onCreate reads the isMulSel flag (default true) and any
 * preselected groupId from the launching intent. init then fills selectedClazzList from the user's
 * class list, builds the list adapter and wires the back, confirm and select-all buttons.
 * selectedClazzList is passed to GroupChooseAdapter and to its notifyDataSetChanged, so the
 * adapter sees the selection that the buttons change. On confirm the activity sets RESULT_OK with
 * groupId and groupName extras and finishes.
 */
package com.selmelia.jalvilio.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.adapter.GroupChooseAdapter;
import com.selmelia.jalvilio.android.entity.BaseMenuDto;
import com.selmelia.jalvilio.android.entity.Clazz;
import com.selmelia.jalvilio.android.entity.SelectionMenuDto;
import com.selmelia.jalvilio.android.interfaces.NoDoubleClickListener;
import com.selmelia.jalvilio.android.util.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GroupChooseActivity extends BaseActivity
{

    @InjectView(R.id.title)
    private TextView title;

    @InjectView(R.id.leftBtn)
    private TextView leftBtn;

    @InjectView(R.id.rightBtn2)
    private Button rightBtn;

    private GroupChooseAdapter groupChooseAdapter;

    @InjectView(R.id.groupChooseListView)
    private ListView groupChooseListView;

    @InjectView(R.id.goTongZhi)
    private Button goTongZhi;

    @InjectView(R.id.empty_view)
    private RelativeLayout empty_view;

    private String groupId;

    /**
     * Multi-select mode, true unless the intent passes isMulSel=false; in single mode preselection
     * stops at the first match and the select-all button stays hidden.
     */
    private boolean isMulSel = true;

    /**
     * Toggle state of the select-all button: true means the next press selects every class, false
     * means it clears the selection.
     */
    private boolean isChecked = true;

    private List<BaseMenuDto> baseMenuDtoList = new ArrayList<BaseMenuDto>();
    
    private List<Clazz> selectedClazzList = new ArrayList<Clazz>();
    
    private List<Clazz> clazzs=new ArrayList<Clazz>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_choose);

        isMulSel = getIntent().getBooleanExtra("isMulSel", true);
        groupId = getIntent().getStringExtra("groupId");
        init();
    }

    private void init()
    {
        title.setText("选择班级");

        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        
        clazzs = getLoginedUser().getClassList();

        // With no classes the empty view is shown and init returns early, so the adapter, confirm
        // button and select-all button are never set up.
        if (Validators.isEmpty(clazzs))
        {
            empty_view.setVisibility(View.VISIBLE);
            return;
        }
        else
        {
            empty_view.setVisibility(View.GONE);
        }

        if (!Validators.isEmpty(groupId))
        {
            List<String> groupIds = Arrays.asList(groupId.split(","));
            for (Clazz clazz : clazzs)
            {
                // A class is preselected when its id equals one of the comma-separated ids in
                // groupId, so a comma-joined value such as "a,b" preselects both a and b.
                if (groupIds.contains(clazz.getId()))
                {
                	selectedClazzList.add(clazz);
                    if (!isMulSel)
                    {
                        break;
                    }
                }
            }
        }
        
		// If preselection already covers every class, the select-all button starts in its
		// clear-all state; for example, 3 classes with a groupId naming all 3 leaves isChecked
		// false.
		if (isMulSel && selectedClazzList.size() == clazzs.size())
		{
			isChecked = false;
		}

        setAdapter();

        goTongZhi.setVisibility(View.VISIBLE);
        goTongZhi.setOnClickListener(new NoDoubleClickListener()
        {

            @Override
            public void onNoDoubleClick(View v)
            {
            	// The empty check here also guarantees that each builder below gets at least one
            	// append before its last character is deleted.
            	if(selectedClazzList.isEmpty())
            	{
            		ToastUtils.displayTextLong(GroupChooseActivity.this, "请选择至少一个班级");
            		return;
            	}

                StringBuilder groupNameBuidler = new StringBuilder();
                StringBuilder groupIdBuidler = new StringBuilder();

                for (Clazz clazz : selectedClazzList)
                {
                    groupIdBuidler.append(clazz.getId()).append(",");
                    groupNameBuidler.append(clazz.getName()).append(",");
                }
                
                // Drops the trailing comma from each builder; for example, ids 7 and 9 build
                // "7,9," and are trimmed to "7,9".
                groupIdBuidler.deleteCharAt(groupIdBuidler.length()-1);
                groupNameBuidler.deleteCharAt(groupNameBuidler.length()-1);
                
                Intent intent = new Intent();
                intent.putExtra("groupId", groupIdBuidler.toString());
                intent.putExtra("groupName", groupNameBuidler.toString());

                setResult(RESULT_OK, intent);
                finish();
            }
        });

        if (isMulSel)
        {
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setText("全选");
            rightBtn.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                	if(isChecked)
                	{
                		for (Clazz clazz : clazzs)
                		{
                			// The contains check stops classes that are already selected from
                			// being added twice.
                			if(!selectedClazzList.contains(clazz))
                			{
                				selectedClazzList.add(clazz);
                			}
                		}
                		isChecked =false;
                	}else
                	{
                		selectedClazzList.clear();
                		isChecked =true;
                	}
                	groupChooseAdapter.notifyDataSetChanged(baseMenuDtoList, selectedClazzList);
                }
            });
        }
    }
    
    /**
     * Rebuilds baseMenuDtoList with one SelectionMenuDto per class in clazzs order, each created
     * with false; the actual selection is carried separately in selectedClazzList.
     */
    private void getBaseMenuDtoList()
    {
    	baseMenuDtoList = new ArrayList<BaseMenuDto>();
        for (Clazz clazz : clazzs)
        {
            baseMenuDtoList.add(new SelectionMenuDto(clazz, false));
        }
    }

    private void setAdapter()
    {
    	getBaseMenuDtoList();
        groupChooseAdapter = new GroupChooseAdapter(this, baseMenuDtoList, selectedClazzList, isMulSel);
        groupChooseListView.setAdapter(groupChooseAdapter);
    }
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
