/*
 * Lets the user write a learning-circle share of text and images and queue it for upload. Images
 * come from the camera (request code 2, resized into a .tmp file) or from the gallery (request
 * code 1, compressed on a worker thread). They are collected in the static allSelectImageList,
 * which the AlbumAdapter grid shows with a trailing add tile until nine are chosen. Sending first
 * validates the input and checks the text for forbidden words off the main thread. It then saves a
 * pending LearningCircle locally and finishes the activity. Shortly after, it broadcasts the new
 * record and starts LearningShareService to upload it. Worker threads hand UI changes back through
 * the main-thread handler.
 */
package com.selmelia.jalvilio.android.activity.learning;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.asynctask.helper.Result;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.ContextUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.ActivityHelper;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.activity.album.TempAlbumResource;
import com.selmelia.jalvilio.android.adapter.MBaseAdapter;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.LearningCircleDao;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.learning.LearningCircle;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.enums.ShareStatusEnum;
import com.selmelia.jalvilio.android.enums.ShareTypeEnum;
import com.selmelia.jalvilio.android.helper.ImageItem;
import com.selmelia.jalvilio.android.inputbox.EmotionEditText;
import com.selmelia.jalvilio.android.interfaces.NoDoubleClickListener;
import com.selmelia.jalvilio.android.service.LearningShareService;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.FileUtils;
import com.selmelia.jalvilio.android.util.ForbiddenWordsHttpUtils;
import com.selmelia.jalvilio.android.util.ImageContextUtils;
import com.selmelia.jalvilio.android.util.ImageUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.PermissionManager;
import com.selmelia.jalvilio.android.util.StringUtil;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.util.bitmaploader.LocalImageLoaderFace;
import com.selmelia.jalvilio.android.view.MyGridView;
import com.selmelia.jalvilio.android.view.NewProgressDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class LearningWriteShareActivity extends BaseActivity
{
    /**
     * Static flag checked in onResume; when true the grid is redrawn and the picker dialog is
     * closed, and the flag is reset so this happens once each time it is set.
     */
    public static boolean isNeedRefresh = false;

    @InjectView(R.id.returnBtn)
    private RelativeLayout returnButton;

    @InjectView(R.id.title)
    private TextView title;

    @InjectView(R.id.rightBtn2)
    private Button rightButton;

    @InjectView(R.id.shareContentText)
    private EmotionEditText shareContentText;

    @InjectView(R.id.albumDisplayView)
    private MyGridView albumDisplayGridView;

    @InjectView(R.id.writeShareLayout)
    private RelativeLayout writeShareLayout;

    private Dialog dialog;

    /**
     * Paths of the images chosen so far, in display order. Being static, it outlives a single
     * activity instance, which is why the return button and a successful send both clear it;
     * gallery results are added through handler.post so the adapter sees those changes on the main
     * thread.
     */
    public static List<String> allSelectImageList = new ArrayList<>();

    private LearningCircleDao learningCircleDao = DBManager.getLearningCircleDao();

    private AlbumAdapter albumAdapter;

    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it from
     * worker threads run on the main thread.
     */
    private Handler handler = new Handler();

    /**
     * Cell sizes in pixels for the grid; the initial values are replaced in onCreate by
     * DisplayUtils.getRealPx conversions.
     */
    private int dp15 = 30;
    private int dp80 = 160;

    /**
     * Records that the camera option has been tapped at least once, so a missing camera permission
     * is requested only on the first tap and later taps just show a toast.
     */
    private boolean cameraClick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.learning_circle_write_share);

        // Asks for external-storage read access up front; both picker options refuse to go on
        // without it.
        PermissionManager.readExternalPermission(this);

        initWidgits();

        // Run after initWidgits: the adapter is attached there, but its cells are built during
        // layout after onCreate returns, so they see these converted sizes.
        dp15 = DisplayUtils.getRealPx(this, 30);
        dp80 = DisplayUtils.getRealPx(this, 160);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        // Guards the grantResults[0] read below against an empty permission answer.
        if(permissions == null || permissions.length == 0)
        {
            return;
        }

        // Request code 4 is handled as the camera permission answer: a grant goes straight on to
        // takePhoto, and a denial shows a toast.
        if (requestCode == 4)
        {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                takePhoto();
            }
            else
            {
                ToastUtils.displayTextShort(this, "没有相机权限，无法正常使用拍照");
            }
            return;
        }
    }

    private void initWidgits()
    {
        title.setText("写分享");
        returnButton.setVisibility(View.VISIBLE);
        returnButton.setOnClickListener(new NoDoubleClickListener()
        {

            @Override
            public void onNoDoubleClick(View v)
            {
                // Clears the shared selection before leaving, since the static list would
                // otherwise carry these images into the next share screen.
                allSelectImageList.clear();
                finish();
            }
        });

        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("发送");
        rightButton.setOnClickListener(new NoDoubleClickListener()
        {

            @Override
            public void onNoDoubleClick(View v)
            {
                // 发送
                final String words = shareContentText.getText().toString().trim();
                // Rejects only a share with neither text nor images; either one alone is enough.
                if (words.equals("") && Validators.isEmpty(allSelectImageList))
                {
                    showToastShort("亲，写点啥呗~");
                    return;
                }
                // The limit applies to the length computed by StringUtil.getRealLength, not to
                // words.length().
                if (StringUtil.getRealLength(words) > 2000)
                {
                    showToastShort("文字内容不能超过1000个汉字");
                    return;
                }
                if (!ContextUtils.hasNetwork(LearningWriteShareActivity.this))
                {
                    showToastShort("请先连接Wifi或蜂窝网络");
                    return;
                }
                // Disabled before the worker starts so a second send cannot run while the first is
                // in flight; it is re-enabled only on the forbidden-word failure path, since
                // success finishes the activity.
                rightButton.setEnabled(false);
                Thread th = new Thread()
                {

                    @Override
                    public void run()
                    {
                        // The forbidden-word query runs here on the worker thread and is skipped
                        // for image-only shares.
                        if (!words.equals(""))
                        {
                            // 禁词判断
                            Results results = ForbiddenWordsHttpUtils.queryForbiddenWords(LearningWriteShareActivity.this,
                                    getLoginedUser(), words);
                            if (!results.isSuccess())
                            {
                                if (results.isForbidden())
                                {
                                    ToastUtils.displayTextShort2Ui(LearningWriteShareActivity.this,
                                            "发送失败:" + results.getMessage());
                                }
                                else
                                {
                                    ToastUtils.displayTextShort2Ui(LearningWriteShareActivity.this,
                                            "发送失败:" + results.getMessage());
                                }

                                // Button state must change on the main thread, so re-enabling is
                                // posted through handler.
                                handler.post(new Runnable()
                                {

                                    @Override
                                    public void run()
                                    {
                                        rightButton.setEnabled(true);
                                    }
                                });
                                return;
                            }
                        }

                        // Builds the local record with a fresh id, the logged-in user's identity
                        // and empty sound and document fields; status is ShareStatusEnum.ING and
                        // localData is true when it is saved and handed to the upload service.
                        final LearningCircle learningCircle = new LearningCircle();
                        learningCircle.setId(UUIDUtils.createId());
                        learningCircle.setUserId(getLoginedUser().getUserId());
                        learningCircle.setRealName(getLoginedUser().getNickName());
                        learningCircle.setHeadIconUrl(getLoginedUser().getHeadIcon());

                        learningCircle.setWords(words);
                        // Image paths are stored as one comma-joined string, e.g. ["a.tmp",
                        // "b.jpg"] becomes "a.tmp,b.jpg"; an empty selection gives an empty
                        // string.
                        learningCircle.setPics(StringUtils.join(allSelectImageList, ","));
                        learningCircle.setSounds("");
                        learningCircle.setTimeLength(0);
                        learningCircle.setDocId("");
                        learningCircle.setDocName("");
                        learningCircle.setDocType(0);
                        learningCircle.setDocSize("");
                        learningCircle.setDocPath("");
                        learningCircle.setCreationTime(new Date().getTime());
                        learningCircle.setShareType(ShareTypeEnum.SHARE.getValue());
                        learningCircle.setStatus(ShareStatusEnum.ING.getValue());
                        // Comments and praises start as empty JSON arrays, with null lists.
                        learningCircle.setCommentData("[]");
                        learningCircle.setPraiseData("[]");
                        learningCircle.setCommentList(null);
                        learningCircle.setPraiseList(null);
                        learningCircle.setLocalData(true);
                        learningCircle.setOwnerUserId(getLoginedUser().getUserId());

                        // Saved locally before the broadcast and the service start, so the record
                        // is in the database when they use it.
                        learningCircleDao.addLearningCircle(learningCircle);

                        // Cleared only after pics was joined above; clearing earlier would store
                        // no images.
                        allSelectImageList.clear();

                        setResult(Activity.RESULT_OK);
                        setSoftInputStatus(shareContentText, false);
                        finish();
                        // Runs 800 ms after finish(): the broadcast carries the saved record to
                        // listeners, then LearningShareService is started with the record and the
                        // logged-in user to upload it.
                        handler.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                Intent intent = new Intent(Constants.LEARNING_CIRCLE_SHARE_CHANGE);
                                intent.putExtra("learningCircle", learningCircle);
                                sendBroadcast(intent);
                                // 上传
                                Intent service = new Intent(LearningWriteShareActivity.this, LearningShareService.class);
                                service.putExtra("loginedUser", getLoginedUser());
                                service.putExtra("learningCircle", learningCircle);
                                startService(service);
                            }
                        }, 800);

                    }
                };
                th.setName("learningWriteShare");
                th.start();
            }
        });

        // The picker dialog takes two listeners: the first handles the camera option, the second
        // the gallery option.
        dialog = this.initPicSelectPopupWindow("", new NoDoubleClickListener()
        {

            @Override
            public void onNoDoubleClick(View v)
            {
                // 检查权限

                if (!PermissionManager.checkPermission(LearningWriteShareActivity.this, "android.permission.READ_EXTERNAL_STORAGE"))
                {
                    ToastUtils.displayTextShort(LearningWriteShareActivity.this, "没有文件读写权限，无法正常使用拍照");
                    return;
                }
                boolean checkCameraPermission = PermissionManager.checkPermission(LearningWriteShareActivity.this,
                        "android.permission.CAMERA");
                // First tap without camera permission: request it and return, and a grant then
                // calls takePhoto from onRequestPermissionsResult. Later taps without permission
                // fall through to the toast below.
                if (!cameraClick && !checkCameraPermission)
                {
                    PermissionManager.cameraPermission(LearningWriteShareActivity.this);
                    cameraClick = true;
                    return;
                }
                if (!cameraClick)
                {
                    cameraClick = true;
                }
                if (!checkCameraPermission)
                {
                    ToastUtils.displayTextShort(LearningWriteShareActivity.this, "没有相机权限，无法正常使用拍照");
                    return;
                }

                takePhoto();
            }
        }, new NoDoubleClickListener()
        {

            @Override
            public void onNoDoubleClick(View v)
            {
                // 检查权限
                if (!PermissionManager.checkPermission(LearningWriteShareActivity.this,
                        "android.permission.READ_EXTERNAL_STORAGE"))
                {
                    ToastUtils.displayTextShort(LearningWriteShareActivity.this, "没有文件读写权限，无法正常使用相册");
                    return;
                }

                // Caps the gallery pick so the selection cannot exceed nine, e.g. with 4 images
                // chosen at most 5 more may be picked; results arrive with request code 1.
                int max = 9 - allSelectImageList.size();
                ImageContextUtils.getMediaStoreImageForMulti(LearningWriteShareActivity.this,
                        1, max);
            }
        });

        albumAdapter = new AlbumAdapter();
        albumDisplayGridView.setAdapter(albumAdapter);
    }

    /**
     * 拍照
     */
    private void takePhoto()
    {
        // Launches the camera with request code 2 and stores the capture Uri through getNoticeDB,
        // so onActivityResult reads it back from there rather than from a field of this instance.
        Result<Uri> result = ImageContextUtils.getImageFromCamera(LearningWriteShareActivity.this,
                2);

        // 记录拍照
        getNoticeDB().setPhotoUrl(result.getValue().toString());

        // Closes the picker if it is still open, as it is when reached from the camera option.
        if (dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
        }
    }

    /**
     * 选择了底部图片、相机，则执行如下代码
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed picks add nothing.
        if (resultCode != Activity.RESULT_OK)
        {// 如果出错
            return;
        }

        if (requestCode == 2)
        {// 拍照图片
            // The resized camera photo goes to a new .tmp file under the image root directory,
            // named by a fresh id.
            String uuid = UUIDUtils.createId();
            String path = FileUtils.getImageRootDir(this) + uuid + ".tmp";

            // The Uri saved by takePhoto is read back from getNoticeDB.
            Uri imageUri = Uri.parse(getNoticeDB().getPhotoUrl());
            try
            {
                ImageUtils.changeOppositeSize(this, imageUri, path, 1000);
            }
            catch (Exception e)
            {
                // On a resize failure the error is logged and the photo is dropped; the grid stays
                // as it was.
                LogUtils.error("jalvilio", "", e);
                return;
            }

            allSelectImageList.add(path);
            albumAdapter.notifyDataSetChanged();
        }
        else if (1 == requestCode)
        {
            // Shows a progress dialog while gallery images are compressed on a worker thread; this
            // local dialog shadows the picker dialog field.
            final NewProgressDialog dialog = new NewProgressDialog(this);
            dialog.show();
            Thread th = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        // Takes the items chosen in the gallery from TempAlbumResource.
                        List<ImageItem> imageItems = TempAlbumResource.getAllImageItemAndSortAndClear();
                        Iterator<ImageItem> it = imageItems.iterator();
                        while (it.hasNext())
                        {
                            final ImageItem imageItem = it.next();

                            // Each image is compressed into a new file whose name comes from a
                            // fresh id.
                            final String path = FileUtils.getImageFileName(LearningWriteShareActivity.this, UUIDUtils
                                    .createId());
                            // 压缩
                            if (ImageUtils.compressImage(LearningWriteShareActivity.this, imageItem.imagePath, path) != null)
                            {
                                // The path is added on the main thread through handler, where the
                                // adapter reads the list.
                                handler.post(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        allSelectImageList.add(path);
                                    }
                                });
                            }
                            else
                            {
                                // A failed image is removed from the iteration and reported by a
                                // toast; the loop goes on with the rest.
                                it.remove();
                                ToastUtils.displayTextShort2Ui(LearningWriteShareActivity.this, "图片地址["
                                        + imageItem.imagePath + "]选择失败");
                            }
                            // The grid is refreshed after each image, posted after the add so it
                            // already sees the new path.
                            handler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    albumAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                    catch (Throwable ex)
                    {
                        // Any throwable stops the remaining images; those already added stay
                        // selected.
                        LogUtils.error("error.out", ex.getMessage(), ex);
                        ToastUtils.displayTextShort2Ui(LearningWriteShareActivity.this, "图片处理失败，请重新尝试");
                    }
                    finally
                    {
                        // The progress dialog is dismissed on the main thread whether compression
                        // succeeded or failed.
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                dialog.dismiss();
                            }
                        });
                    }
                }
            });
            th.setName("classSendPic");
            th.start();
        }
    }

    @Override
    public void onBackPress()
    {
        // Back behaves like the return button, so the selection is cleared before finishing.
        returnButton.performClick();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        if (isNeedRefresh)
        {
            isNeedRefresh = false;
            albumAdapter.notifyDataSetChanged();
            dialog.dismiss();
        }
    }

    /**
     * Binds a tap on view to open the image viewer at pos over localImageUrls, a snapshot array
     * taken when the cell was bound.
     */
    private void gotoLargeImageActivity(View view, final int pos, final ImageEnums imageEnum, final String[] localImageUrls)
    {
        view.setOnClickListener(new NoDoubleClickListener()
        {
            @Override
            public void onNoDoubleClick(View v)
            {
                ActivityHelper.gotoViewImageActivity(LearningWriteShareActivity.this, 2, pos, localImageUrls);
            }
        });
    }

    /**
     * Sets width and height in pixels on the view's existing layout params; does nothing when the
     * view or its params are null.
     */
    private void setWAH(View view, int w, int h)
    {
        if (view != null && view.getLayoutParams() != null)
        {
            view.getLayoutParams().width = w;
            view.getLayoutParams().height = h;
        }
    }

    /**
     * Grid adapter over allSelectImageList: one cell per chosen image plus a trailing add tile
     * while fewer than nine are chosen.
     */
    private class AlbumAdapter extends MBaseAdapter
    {
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {

            ImageViewHolder holder;

            // New cells are inflated, sized once and tagged with their holder; recycled cells
            // reuse the tag, so the branches below reset visibility and listeners each time.
            if (convertView == null)
            {
                convertView = LayoutInflater.from(LearningWriteShareActivity.this).inflate(R.layout.learning_circle_share_item,
                        null);
                holder = getAllImageView(convertView);
                setWAH(holder.imageArea, dp80, dp80);
                setWAH(holder.deleteButton, dp15, dp15);
                setWAH(holder.shareImage, dp15 * 5, dp15 * 5);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ImageViewHolder) convertView.getTag();
            }

            int total = getCount();
            int select = allSelectImageList.size();
            // Add tile is the only cell when nothing is chosen, otherwise the last cell while
            // fewer than nine images exist. With 3 images total is 4, so position 3 is the add
            // tile and positions 0 to 2 show images.
            if ((select == 0 && position == 0) || (select < 9 && position == (total - 1)))
            {
                holder.deleteButton.setVisibility(View.GONE);

                holder.shareImage.setImageResource(R.drawable.btn_add_picture);

                holder.shareImage.setOnClickListener(new NoDoubleClickListener()
                {
                    @Override
                    public void onNoDoubleClick(View view)
                    {
                        setSoftInputStatus(shareContentText, false);
                        popupWindowType = 3;
                        dialog.show();
                    }

                });
            }
            else if ((select < 9 && position != (total - 1)) || select == 9)
            {
                // Image cell, including every cell once nine are chosen: the delete button shows
                // and the add listener is cleared from the recycled view.
                holder.deleteButton.setVisibility(View.VISIBLE);

                holder.shareImage.setOnClickListener(null);

                // position indexes the list directly, since image cells come first and the add
                // tile is last.
                final String currentSelectImage = allSelectImageList.get(position);
                LocalImageLoaderFace.display80ForDegree(LearningWriteShareActivity.this, holder.shareImage,
                        currentSelectImage, currentSelectImage);
                gotoLargeImageActivity(holder.shareImage, position, ImageEnums.IMAGE_N,
                        allSelectImageList.toArray(new String[allSelectImageList.size()]));
                holder.deleteButton.setOnClickListener(new NoDoubleClickListener()
                {
                    @Override
                    public void onNoDoubleClick(View v)
                    {
                        // Removes by the path captured at bind time, not by position;
                        // List.remove(Object) drops the first matching entry.
                        allSelectImageList.remove(currentSelectImage);
                        notifyDataSetChanged();
                    }
                });
            }

            return convertView;
        }

        @Override
        public int getCount()
        {
            // Count is select + 1 below nine images to make room for the add tile, and exactly 9
            // at nine: 0 gives 1, 5 gives 6, 9 gives 9.
            int select = allSelectImageList.size();
            int size;
            if (select == 0)
            {
                size = 1;
            }
            else if (select < 9)
            {
                size = select + 1;
            }
            else
            {
                size = 9;
            }

            return size;
        }
    }

    /**
     * Looks up the three views of a cell once so getView can reuse them through the tag.
     */
    private ImageViewHolder getAllImageView(View view)
    {
        ImageViewHolder holder = new ImageViewHolder();

        holder.imageArea = (RelativeLayout) view.findViewById(R.id.album_item_area);
        holder.shareImage = (ImageView) view.findViewById(R.id.album_item_photo);
        holder.deleteButton = (Button) view.findViewById(R.id.album_item_delete);

        return holder;
    }

    private class ImageViewHolder
    {
        RelativeLayout imageArea;
        ImageView shareImage;
        Button deleteButton;
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
