/*
 * Lists the notice categories of the logged-in user for the super type passed in the launching
 * intent. Each row shows the category name plus its unread count in full-width brackets when that
 * count is above zero. The list is read again from DBManager in every onResume, so counts are
 * current after returning from a category. Tapping a row opens NoticeCategoryMsgListActivity with
 * that category's id and name.
 */
package com.selmelia.jalvilio.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.entity.sysandappnotice.NoticeCategory;

import java.util.List;

/**
 * 系统/应用通知的分类列表（extra notice_super_type），点开一个分类看它的消息
 */
public class NoticeCategoryActivity extends BaseActivity {

    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.returnBtn)
    private View returnBtn;
    @InjectView(R.id.noticeCategoryList)
    private ListView listView;

    /**
     * These are the rows in adapter order; onItemClick indexes it by position, so it is reassigned
     * together with the adapter.
     */
    private List<NoticeCategory> categories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_category);
        title.setText("通知");
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NoticeCategory category = categories.get(position);
                Intent intent = new Intent(NoticeCategoryActivity.this, NoticeCategoryMsgListActivity.class);
                intent.putExtra(NoticeCategoryMsgListActivity.NOTICE_ID, category.getId());
                intent.putExtra(NoticeCategoryMsgListActivity.NOTICE_NAME, category.getName());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without the extra, super type 0 is queried.
        int superType = getIntent().getIntExtra("notice_super_type", 0);
        categories = DBManager.getNoticeCategoryDaoAdapter().getNoticeCategories(getLoginedUser().getUserId(), superType);
        // A new adapter is built on each resume and replaces the previous one.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        for (NoticeCategory category : categories) {
            // For example, "作业" with 3 unread becomes "作业（3）", and with 0 unread stays "作业".
            adapter.add(category.getName() + (category.getMsgUnread() > 0 ? "（" + category.getMsgUnread() + "）" : ""));
        }
        listView.setAdapter(adapter);
    }
}
