/*
 * Entry screen for adding a class, with two choices. Join opens MyClassSearchAddActivity, and
 * create opens MyClassCreateActivity. Each choice is reachable from both its text button and its
 * surrounding area. The create area is hidden for students and shown for teachers. For any other
 * user type it keeps the visibility set in the layout.
 */
package com.selmelia.jalvilio.android.activity.myclass;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.enums.UserType;

public class MyClassToAddActivity extends BaseActivity{
    
    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.intoClassBtnArea)
    private LinearLayout intoClassBtnArea;
    @InjectView(R.id.createClassBtnArea)
    private LinearLayout createClassBtnArea;
    @InjectView(R.id.intoClassBtn)
    private TextView intoClassBtn;
    @InjectView(R.id.createClassBtn)
    private TextView createClassBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.my_class_to_add);
	initView();

    }

    private void initView() {
	title.setText("添加班级");
	returnBtn.setVisibility(View.VISIBLE);
	returnBtn.setOnClickListener(new View.OnClickListener() {
	    
	    @Override
	    public void onClick(View view) {
		MyClassToAddActivity.this.finish();
	    }
	});
	// The area and its inner text view get separate listeners that do the same thing, so a tap on
	// either opens the same screen.
	intoClassBtnArea.setOnClickListener(new View.OnClickListener() {
	    
	    @Override
	    public void onClick(View view) {
		Intent intent = new Intent(MyClassToAddActivity.this, MyClassSearchAddActivity.class);
		startActivity(intent);
	    }
	});
	intoClassBtn.setOnClickListener(new View.OnClickListener() {
	    
	    @Override
	    public void onClick(View view) {
		Intent intent = new Intent(MyClassToAddActivity.this, MyClassSearchAddActivity.class);
		startActivity(intent);
	    }
	});
	createClassBtnArea.setOnClickListener(new View.OnClickListener() {
	    
	    @Override
	    public void onClick(View view) {
		Intent intent = new Intent(MyClassToAddActivity.this, MyClassCreateActivity.class);
		startActivity(intent);
	    }
	});
	createClassBtn.setOnClickListener(new View.OnClickListener() {
	    
	    @Override
	    public void onClick(View view) {
		Intent intent = new Intent(MyClassToAddActivity.this, MyClassCreateActivity.class);
		startActivity(intent);
	    }
	});
	
	// Only createClassBtnArea changes here; user types other than student and teacher fall through
	// both branches and keep the layout's default.
	if(getLoginedUser().getUserType() == UserType.STUDENT) {
	    createClassBtnArea.setVisibility(View.GONE);
	}else if(getLoginedUser().getUserType() == UserType.TEACHER){
	    createClassBtnArea.setVisibility(View.VISIBLE);
	}

    }

}
