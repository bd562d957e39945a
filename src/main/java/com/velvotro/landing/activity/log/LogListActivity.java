/*
 * Lists the files in one log directory, newest first, and opens a tapped file through an intent.
 * onCreate reads the directory path from the "logDir" extra, fills fileList from the directory and
 * sorts it by last-modified time, then attaches an adapter that reads fileList directly. getFiles
 * has to run before initView, because the adapter is built after the list is final and nothing
 * here notifies it of later changes. When the directory is missing or empty, fileList stays empty
 * and the ListView shows noDataLayout instead.
 */
package com.velvotro.landing.activity.log;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvotro.landing.R;
import com.velvotro.landing.activity.base.BaseActivity;
import com.velvotro.landing.adapter.MBaseAdapter;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.utils.FileUtils;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LogListActivity extends BaseActivity {

    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;

    @InjectView(R.id.title)
    private TextView title;

    @InjectView(R.id.listView)
    private ListView listView;

    @InjectView(R.id.noDataLayout)
    private  LinearLayout noDataLayout;

    @InjectView(R.id.noDataImage)
    private ImageView noDataImage;

    @InjectView(R.id.noDataText)
    private TextView noDataText;

    private String dir;
    /**
     * Starts empty so getCount has a list to measure when getFiles returns early; otherwise it is
     * replaced by a fixed-size list backed by the listFiles array.
     */
    private List<File> fileList = new ArrayList<>();

    private Adapter fileAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_log_list);

        getIntentData();
        initTitle();
        getFiles();
        initView();
    }


    /**
     * @desc: 获取bundle数据
     */
    private void getIntentData() {
        // Same key that LogCategoryActivity puts into the intent.
        dir = getIntent().getStringExtra("logDir");
        if(dir == null){
            // Falls back to an empty path because new File(null) would throw a
            // NullPointerException in getFiles.
            dir = "";
        }
    }

    /**
     * @desc: 初始化标题
     */
    private void initTitle() {
        returnBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                finish();
            }
        });
        returnBtn.setVisibility(View.VISIBLE);
        title.setText("日志列表");
    }

    /**
     * @desc: 获取文件目录下的所有文件对象
     */
    private void getFiles() {
        File file = new File(dir);
        // A missing directory leaves fileList as the initial empty list, so the empty view
        // appears.
        if(!file.exists()){
            return;
        }
        // listFiles returns null when the path is not a directory or cannot be read.
        File[] files = file.listFiles();
        if(Validators.isEmpty(files)){
            return;
        }
        // Arrays.asList wraps the array in a fixed-size list, which still allows the in-place sort
        // that sortList does.
        fileList = Arrays.asList(files);
        sortList();
    }


    /**
     * 排序
     * 按照最后修改时间降序排序
     */
    private void sortList(){
        Collections.sort(fileList, new Comparator<File>() {
            @Override
            public int compare(File file1, File file2) {
                // Mapping the sign of the long difference to 1, 0 or -1 gives descending order
                // without overflowing an int cast. Example: file2 modified at 2000 and file1 at
                // 1000 gives diff 1000, compare returns 1, and file1 is placed after the newer
                // file2.
                long diff = file2.lastModified() - file1.lastModified();
                if (diff > 0){
                    return 1;
                }else if (diff == 0){
                    return 0;
                }else {
                    return -1;
                }

            }
        });
    }

    /**
     * @desc: 初始化视图
     */
    private void initView() {
        fileAdapter = new Adapter();
        listView.setAdapter(fileAdapter);

        initEmptyView();
        // With an empty view set, the ListView hides itself and shows noDataLayout whenever the
        // adapter count is 0.
        listView.setEmptyView(noDataLayout);
    }


    /**
     * @desc: 初始化空视图
     */
    private void initEmptyView(){
        noDataImage.setImageResource(R.drawable.img_xx_nodate);
        noDataImage.setVisibility(View.VISIBLE);
        noDataText.setText("没有日志哦~");
    }

    private final class Adapter extends MBaseAdapter{

        @Override
        public int getCount() {
            // Reads the activity's current fileList on every call, so the count follows whatever
            // list getFiles left.
            return Validators.isEmpty(fileList)?0:fileList.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            Holder holder;
            // Rows are inflated only when there is no recycled view; the holder in the tag caches
            // the TextView so findViewById runs once per inflated row.
            if (convertView == null) {
                holder = new Holder();
                // With a null parent, the root layout parameters in the item layout are not
                // applied to the row.
                view = LayoutInflater.from(LogListActivity.this).inflate(R.layout.log_list_item, null);
                holder.nameTv = view.findViewById(R.id.nameTv);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (Holder) view.getTag();
            }

            final File file = fileList.get(position);
            if(file == null)
                return view;

            holder.nameTv.setText(file.getName());

            // A new listener is set on every bind, so a recycled row opens the file it now shows
            // and not the file it was first built for.
            holder.nameTv.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    Intent intent = FileUtils.getAllIntent(file.getAbsolutePath());
                    // startActivity throws ActivityNotFoundException when no installed app handles
                    // the intent; the catch only prints the trace and keeps the list open.
                    try {
                        startActivity(intent);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return view;
        }
    }

    /**
     * Per-row cache kept in the row view's tag.
     */
    private static class Holder{
        TextView nameTv;
    }
}
