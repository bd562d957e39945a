/*
 * Shows the logged-in user's classes as a multiple-choice list and pre-checks every class whose id
 * appears in the incoming "sendUserList" extra. Pressing the button collects the checked rows,
 * sends them out in a single broadcast and closes the screen. List positions and classList indexes
 * must stay aligned, because the adapter is filled in classList order and the checked positions
 * are read back against that same list.
 */
package com.selmelia.jalvilio.android.activity.schoolNotice;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.entity.Clazz;
import com.selmelia.jalvilio.android.entity.GraduatedClazz;
import com.selmelia.jalvilio.android.enums.NoticeAuthEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * 校内通知按班级发送：从登录用户的班级中多选，确定后把所选班级（selectClassList）、对象类型“班级”和
 * 接收人类型（extra sendUserType）以 SCHOOL_SELECT_USER 广播交给发通知的界面。
 */
public class ClassActivity extends BaseActivity {

    private ListView listView;
    private List<Clazz> classList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        Button okBtn = new Button(this);
        okBtn.setText("确定");
        // A height of 0 with weight 1 lets the list fill the space left above the button, so the
        // button stays on screen even when the list is long.
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(okBtn);
        setContentView(root);

        // A null class list is treated as empty, so every loop below runs zero times and
        // confirming broadcasts an empty selection.
        classList = getLoginedUser().getClassList() == null ? new ArrayList<Clazz>() : getLoginedUser().getClassList();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice);
        ArrayList<String> initIds = getIntent().getStringArrayListExtra("sendUserList");
        for (int i = 0; i < classList.size(); i++) {
            adapter.add(classList.get(i).getName());
        }
        listView.setAdapter(adapter);
        // Checking has to happen after setAdapter. Position i is class i, so with ids [a, b, c]
        // and sendUserList [c], only position 2 starts out checked.
        for (int i = 0; i < classList.size(); i++) {
            listView.setItemChecked(i, initIds != null && initIds.contains(classList.get(i).getId()));
        }
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<GraduatedClazz> selected = new ArrayList<GraduatedClazz>();
                // The sparse array returns false for any position that was never touched, so
                // unchecked and untouched rows are both skipped.
                SparseBooleanArray checked = listView.getCheckedItemPositions();
                for (int i = 0; i < classList.size(); i++) {
                    if (checked.get(i)) {
                        // Only the id and name are copied into the GraduatedClazz sent out. No
                        // other field of the class is carried over.
                        GraduatedClazz clazz = new GraduatedClazz();
                        clazz.setId(classList.get(i).getId());
                        clazz.setName(classList.get(i).getName());
                        selected.add(clazz);
                    }
                }
                Intent intent = new Intent(Constants.SCHOOL_SELECT_USER);
                intent.putExtra("selectClassList", selected);
                intent.putExtra("noticeObjectType", NoticeAuthEnum.CLASS.getValue());
                // The incoming sendUserType extra is forwarded unchanged under the ownerTypes key.
                intent.putExtra("ownerTypes", getIntent().getStringExtra("sendUserType"));
                sendBroadcast(intent);
                // The screen closes right after the broadcast, so the receiver gets the result
                // without this activity staying on the stack.
                finish();
            }
        });
    }
}
