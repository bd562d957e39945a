/*
 * Lists the signed-in user's local download records and lets the user select some or all of them
 * and clear them in bulk. onCreate sets up the title bar, empty view, list and confirm button in
 * that order, and the list is loaded inside initRecyclerView. Row toggles and the select-all
 * control both change the static selectFileList, then update the title count and the confirm
 * button through changeBottom. Confirming the dialog deletes each selected file from disk and from
 * the list, removes the matching database rows by file id, resets the selection and broadcasts a
 * refresh.
 */
package com.velvotro.landing.activity.netdisk;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvotro.landing.AppApplication;
import com.velvotro.landing.R;
import com.velvotro.landing.activity.base.BaseActivity;
import com.velvotro.landing.adapter.netdisk.SelectDownloadFileAdapter;
import com.velvotro.landing.common.Constants;
import com.velvotro.landing.db.DBManager;
import com.velvotro.landing.db.NearDownloadFileDao;
import com.velvotro.landing.entity.BaseMenuDto;
import com.velvotro.landing.entity.NearDownloadFile;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.utils.FileUtils;
import com.velvotro.landing.view.CommonTwoBtnDialog;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SelectDownloadFileActivity extends BaseActivity {

    private static final String TAG = SelectDownloadFileActivity.class.getSimpleName();

    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.title)
    TextView titleTv;
    @InjectView(R.id.select_list)
    private RecyclerView selectRcView;
    @InjectView(R.id.noDataLayout)
    private LinearLayout noDataLayout;
    @InjectView(R.id.noDataImage)
    private ImageView noDataImage;
    @InjectView(R.id.noDataText)
    private TextView noDataText;
    @InjectView(R.id.checkBoxAll)
    private TextView checkBoxAll;
    @InjectView(R.id.confirmBtn)
    private Button confirmBtn;

    /**
     * Reassigned by requestLocalDownFile before the adapter is built with it, and later shrunk in
     * place by deleteFile before the adapter is refreshed.
     */
    private List<BaseMenuDto> fileList = new ArrayList<>();
    SelectDownloadFileAdapter selectDownloadFileAdapter;
    NearDownloadFileDao nearDownloadFileDao = DBManager.getNearDownloadFileDao();
    /**
     * Static, so it outlives one instance until onDestroy clears it; as a HashSet, re-adding a
     * selected row leaves its size unchanged, so the size comparison in selectAll counts each row
     * once.
     */
    public static Set<BaseMenuDto> selectFileList = new HashSet<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The init calls come after setContentView because every one of them uses views from this
        // layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_download_file);
        initTitle();
        initEmptyView();
        initRecyclerView();
        initConfirmBtn();
    }

    private void initTitle(){
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        titleTv.setText("选择项目");
        checkBoxAll.setVisibility(View.VISIBLE);
        checkBoxAll.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                selectAll();
            }
        });
    }

    private void initRecyclerView() {
        // Must run first, since both the empty-view choice and the adapter read fileList.
        requestLocalDownFile();
        if (Validators.isEmpty(fileList)) {
            noDataLayout.setVisibility(View.VISIBLE);
            selectRcView.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            selectRcView.setVisibility(View.VISIBLE);
        }

        // The adapter is created only once; any later call just refreshes the existing one.
        if (selectDownloadFileAdapter == null) {
            // On a row toggle, the row is added to or removed from the selection, then the title
            // shows the default text when nothing is selected or the count otherwise, so three
            // selected rows give "已选3项".
            selectDownloadFileAdapter = new SelectDownloadFileAdapter(this, fileList, (file, isSelect) -> {
                if (isSelect) {
                    selectFileList.add(file);
                } else {
                    List<BaseMenuDto> dtoList = new ArrayList<>();
                    dtoList.add(file);
                    selectFileList.removeAll(dtoList);
                }
                if (Validators.isEmpty(selectFileList)) {
                    titleTv.setText("选择项目");
                } else {
                    titleTv.setText("已选" + selectFileList.size() + "项");
                }
                changeBottom();
            });
            LinearLayoutManager layoutManager = new LinearLayoutManager(AppApplication.getContext());
            selectRcView.setLayoutManager(layoutManager);
            selectRcView.setAdapter(selectDownloadFileAdapter);
            selectRcView.setNestedScrollingEnabled(false);
        }else {
            selectDownloadFileAdapter.notifyDataSetChanged();
        }
    }

    private void requestLocalDownFile() {
        // Records are filtered by the logged-in user's id, with 0 passed as the second argument.
        fileList = nearDownloadFileDao.getDownloadFilesByIds(getLoginedUser().getJytUserId(), 0) ;
    }

    private void initEmptyView() {
        noDataImage.setImageResource(R.drawable.img_nonedate);
        noDataImage.setVisibility(View.VISIBLE);
        noDataText.setText("暂无下载记录");
    }

    private void initConfirmBtn(){
        confirmBtn.setText("清除记录");
        // Nothing is deleted unless the dialog's positive button is pressed; the cancel button has
        // no listener.
        confirmBtn.setOnClickListener(v -> {
            CommonTwoBtnDialog deleteDialog = new CommonTwoBtnDialog(SelectDownloadFileActivity.this, R.style.dialog,
                    "批量清除记录", "确定清除最近的使用记录，清除后不能恢复", "确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //清除多选文件
                            List<String> ids = new ArrayList<>();
                            // Gathers each selected record's file id for the database delete while
                            // removing its file and list row; a null entry ends the loop, so only
                            // records reached before it are cleared.
                            for (BaseMenuDto baseMenuDto : selectFileList) {
                                if (baseMenuDto == null) {
                                    break;
                                }
                                // Selected items come from fileList, so the cast expects those
                                // rows to be NearDownloadFile records.
                                NearDownloadFile file = (NearDownloadFile) baseMenuDto;
                                ids.add(file.getFileId());//待删除ID
                                //清除目录文件
                                deleteFile(file);
                            }
                            //清除数据库记录
                            nearDownloadFileDao.deleteSpaceBySpaceIds(getLoginedUser().getJytUserId(), ids.toArray(new String[]{}));
                            // The refresh runs after deleteFile has removed the rows from
                            // fileList; after it the selection, title and button are reset.
                            selectDownloadFileAdapter.notifyDataSetChanged();
                            selectFileList.clear();
                            titleTv.setText("选择项目");
                            changeBottom();
                            //刷新界面
                            Intent intent = new Intent(Constants.DOCUMENT_COMMON_ACTION);
                            intent.putExtra("type", 3);
                            sendBroadcast(intent);
                        }
                    }, "取消", null);
            deleteDialog.show();
        });
    }


    /**
     * Deletes the file at the record's path and drops the row from fileList; the database row is
     * removed separately by the dialog handler.
     */
    private void deleteFile(NearDownloadFile file) {
        FileUtils.deleteFile(file.getFilePath());
        fileList.remove(file);
    }

    private void selectAll() {
        if (Validators.isEmpty(fileList)) {
            return;
        }

        // Acts as a toggle: with 5 of 5 rows selected, the selection is cleared; with 2 of 5, all
        // rows are added and the set ignores the 2 already present, giving 5.
        if (fileList.size() == selectFileList.size()) {
            selectFileList.clear();
        } else {
            selectFileList.addAll(fileList);
        }

        changeBottom();
        if (Validators.isEmpty(selectFileList)) {
            titleTv.setText("选择项目");
        } else {

            titleTv.setText("已选" + selectFileList.size() + "项");
        }
        selectDownloadFileAdapter.notifyDataSetChanged();
    }

    final void changeBottom() {
        // Confirm is enabled only while at least one row is selected.
        confirmBtn.setEnabled(!Validators.isEmpty(selectFileList));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static set here means a later visit to this screen starts with nothing
        // selected.
        selectFileList.clear();
    }
}
