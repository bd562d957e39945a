/*
 * Shows one bucket's images in a grid and lets the user pick from them. In single-select mode a
 * tap writes a resized copy of the image to a temp file and returns to the screen chosen by
 * popupWindowType. In multi-select mode taps toggle paths in imageSelectPathList, with a cap that
 * keeps earlier picks plus new ones at or below 9. The done button then hands the picks either to
 * TempAlbumResource with RESULT_OK, when started with param.limitselect, or to
 * LearningWriteShareActivity's shared list. The adapter reads imageSelectPathList for the tick
 * overlay, and updateCount keeps the done button's label and enabled state in step with the total.
 */
package com.selmelia.jalvilio.android.activity.learning;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.activity.album.TempAlbumResource;
import com.selmelia.jalvilio.android.helper.AlbumHelper;
import com.selmelia.jalvilio.android.helper.ImageBucket;
import com.selmelia.jalvilio.android.helper.ImageItem;
import com.selmelia.jalvilio.android.model.ActivityManager;
import com.selmelia.jalvilio.android.util.FileUtils;
import com.selmelia.jalvilio.android.util.ImageUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.util.bitmaploader.LocalImageLoaderFace;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AlbumImageActivity extends BaseActivity
{

    /**
     * Holds the bucket's images once initWidgits assigns bucket.imageList; grid positions index
     * straight into it.
     */
    private List<ImageItem>   imageItemList      = new ArrayList<ImageItem>();

    /**
     * Paths picked on this screen in tap order; toggling keeps each path in it at most once.
     */
    private List<String> imageSelectPathList = new ArrayList<String>();

    @InjectView(R.id.title)
    private TextView          title;

    @InjectView(R.id.rightBtn2)
    private Button            rightBtn;

    @InjectView(R.id.returnBtn)
    private RelativeLayout    returnButton;

    /**
     * Measured once in onCreate and used only to size grid cells.
     */
    private int               mScreenWidth;
    private int               mScreenHeight;

    private final String      TAG                = getClass().getSimpleName();

    @InjectView(R.id.albumGridView)
    private GridView          albumGridView;

    private AlbumAdapter      mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_list);

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        mScreenWidth = metric.widthPixels;
        mScreenHeight = metric.heightPixels;
        initWidgits();
    }

    private void initWidgits()
    {
        // 已经选中的图片数
        final boolean forResult = getIntent().hasExtra("param.limitselect");
        // With a limit, the caller sends how many more it accepts, so 9 minus that is the number
        // already taken: a limit of 4 gives 5, leaving room for 4 here. Without a limit, the
        // earlier count is the size of the write-share screen's shared list.
        int hasSelectedCount = forResult ? 9 - getIntent().getIntExtra("param.limitselect", 9)
                : LearningWriteShareActivity.allSelectImageList.size();

        returnButton.setVisibility(View.VISIBLE);
        returnButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                AlbumImageActivity.this.finish();
            }
        });

        String bucketId = getIntent().getStringExtra("bucketId");
        // The id sent by AlbumDirectoryActivity must be a key of this map, because bucket is used
        // straight away.
        ImageBucket bucket = AlbumHelper.getHelper().getImagesBucketMapSortByDatemodify(false).get(bucketId);
        imageItemList = bucket.imageList;
        title.setText(bucket.bucketName);
        final boolean isMiltiSelectImage = getIntent().getBooleanExtra("isMiltiSelectImage", true);
        // Nothing is picked yet, so the label starts from the earlier count alone; with 0 the
        // button starts disabled.
        updateCount(imageSelectPathList.size() + hasSelectedCount);
        // The done button is shown only in multi-select mode, since single-select taps return at
        // once.
        if (isMiltiSelectImage)
        {
            rightBtn.setVisibility(View.VISIBLE);
        }
        mAdapter = new AlbumAdapter();
        albumGridView.setAdapter(mAdapter);

        albumGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3)
            {
                ImageItem item = imageItemList.get(position);
                String imagePath = item.imagePath;
                if (isMiltiSelectImage == false)
                {
                    // 只需要一张照片时候走这里，直接返回上一个页面
                    String imageRootDir = FileUtils.getImageRootDir(AlbumImageActivity.this);
                    // A fresh id on each tap gives every copy its own .tmp file under the image
                    // root dir.
                    final String dest = imageRootDir + UUIDUtils.createId() + ".tmp";
                    Uri oppiste = Uri.fromFile(new File(imagePath));
                    try
                    {
                        // Writes a resized copy of the picked image to dest, with 1000 as the size
                        // argument; on IOException nothing is stored and the screen stays open.
                        ImageUtils.changeOppositeSize(AlbumImageActivity.this, oppiste, dest, 1000);
                    }
                    catch (IOException e)
                    {
                        LogUtils.error("jalvilio", "", e);
                        return;
                    }
                    // Value 2 is changed to 20, stores dest as the notice photo URL and returns to
                    // LearningCircleActivity; value 4 stores it, marks LearningUserActivity for
                    // refresh and returns there. Any other value leaves the copy on disk and this
                    // screen open.
                    if (popupWindowType == 2)
                    {
                        popupWindowType = 20;
                        getNoticeDB().setPhotoUrl(dest);
                        ActivityManager.backToActivity(LearningCircleActivity.class.getSimpleName());
                    }
                    else if (popupWindowType == 4)
                    {
                        getNoticeDB().setPhotoUrl(dest);
                        LearningUserActivity.isNeedRefresh = true;
                        ActivityManager.backToActivity(LearningUserActivity.class.getSimpleName());
                    }
                    return;
                }
                boolean isSelect = imageSelectPathList.contains(item.imagePath);

                // Adding is refused once this screen's picks reach 9 minus the earlier count,
                // while removing is always allowed; with 5 earlier picks, the fifth new tap here
                // shows the toast.
                if (!isSelect && imageSelectPathList.size() >= (9 - hasSelectedCount))
                {
                    ToastUtils.displayTextShort(AlbumImageActivity.this, "最多只能上传9张照片");
                    return;
                }
                // Updates the tapped cell's tick directly, without a full adapter refresh; getView
                // reads the same list when the cell is redrawn.
                AlbumAdapter.ViewHolder holder = (AlbumAdapter.ViewHolder) view.getTag();

                if (isSelect)
                {
                    imageSelectPathList.remove(imagePath);
                    holder.select.setVisibility(View.GONE);
                }
                else
                {
                    imageSelectPathList.add(imagePath);
                    holder.select.setVisibility(View.VISIBLE);
                }
                // The total is earlier picks plus current ones, so 5 + 2 shows 7/9.
                updateCount(imageSelectPathList.size() + hasSelectedCount);
            }
        });

        rightBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Started for a result, the picks go to TempAlbumResource; otherwise the done button
                // only acts when popupWindowType is 3, appending the picks to the shared list.
                if (forResult)
                {
                    // In the order picked, for the caller's TempAlbumResource.getAllImageItemAndSortAndClear.
                    for (String path : imageSelectPathList)
                    {
                        // Scans the bucket for the first item with the same path, so the whole
                        // ImageItem is handed over rather than only its path.
                        for (ImageItem item : imageItemList)
                        {
                            if (path.equals(item.imagePath))
                            {
                                TempAlbumResource.mSelectedAlbumList.add(item);
                                break;
                            }
                        }
                    }
                    // No data Intent is attached; AlbumDirectoryActivity relays this result to its
                    // own caller.
                    setResult(RESULT_OK);
                    finish();
                }
                else if (popupWindowType == 3)
                {
                    // The refresh flag tells that screen its static list has grown; backToActivity
                    // finds it by simple class name.
                    LearningWriteShareActivity.allSelectImageList.addAll(imageSelectPathList);
                    LearningWriteShareActivity.isNeedRefresh = true;
                    ActivityManager.backToActivity(LearningWriteShareActivity.class.getSimpleName());
                }
            }
        });
    }

    /**
     * The count includes earlier picks: at 0 the button turns translucent white and is disabled,
     * and above 0 it shows the count out of 9 and is enabled.
     */
    private void updateCount(int selectedCount)
    {
        if (selectedCount > 0)
        {
            rightBtn.setText("完成 (" + selectedCount + "/9)");
            rightBtn.setTextColor(Color.WHITE);
            rightBtn.setEnabled(true);
            rightBtn.setClickable(true);
        }
        else
        {
            rightBtn.setText("完成");
            rightBtn.setTextColor(0x59ffffff);
            rightBtn.setEnabled(false);
            rightBtn.setClickable(false);
        }
    }

    private class AlbumAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return imageItemList.size();
        }

        @Override
        public Object getItem(int arg0)
        {
            return null;
        }

        @Override
        public long getItemId(int arg0)
        {
            // Uses the position itself as the id.
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder = null;
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(AlbumImageActivity.this).inflate(R.layout.listview_album_item, null);
                holder.photo = (ImageView) convertView.findViewById(R.id.album_item_photo);
                holder.select = (ImageView) convertView.findViewById(R.id.album_item_select);

                // 40dp in pixels is subtracted before dividing, so a cell is a third of the
                // remaining width and a fifth of the remaining height; at 1080 px wide where 40dp
                // is 120 px, the width is (1080 - 120) / 3 = 320 px.
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources()
                        .getDisplayMetrics());
                android.widget.RelativeLayout.LayoutParams ps = new RelativeLayout.LayoutParams(
                        android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
                        android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
                ps.width = (mScreenWidth - padding) / 3;
                ps.height = (mScreenHeight - padding) / 5;
                holder.photo.setLayoutParams(ps);
                // The tick overlay gets the same size, so it covers the photo exactly.
                holder.select.setLayoutParams(ps);

                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            ImageItem item = imageItemList.get(position);

            // The tick is set on every bind, because a recycled cell still shows its previous
            // item's state.
            if (!imageSelectPathList.contains(item.imagePath))
            {
                holder.select.setVisibility(View.GONE);
            }
            else
            {
                holder.select.setVisibility(View.VISIBLE);
            }

            // Loads the thumbnail and passes the full image path along with it, as the directory
            // screen does for bucket covers.
            LocalImageLoaderFace.displayAlbumSmall(AlbumImageActivity.this, holder.photo, item.thumbnailPath, item.imagePath);

            LogUtils.debug(TAG, "缩略图路径:" + item.thumbnailPath + "原图路径:" + item.imagePath);

            return convertView;
        }

        class ViewHolder
        {
            ImageView photo;
            ImageView select;
        }
    }

}
