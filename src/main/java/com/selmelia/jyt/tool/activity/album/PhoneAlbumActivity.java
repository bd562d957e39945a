/*
 * Lets the user pick photos from the device album in a three-column grid, filtered by a folder
 * list. onCreate reads the intent options and starts an asynchronous load through AlbumHelper, and
 * showImages then builds an all-images bucket and the two adapters. Multiple-choice selections
 * live in the shared static TempAlbumResource.mTempAlbumImageMap, keyed by image id, which the
 * grid and the preview screen both read. The done button copies them into mSelectedAlbumList and
 * returns RESULT_OK, and onDestroy clears the map. In single-choice mode, tapping a photo returns
 * its file Uri as the result data instead.
 */
package com.selmelia.jyt.tool.activity.album;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.tool.activity.base.BaseTitleActivity;
import com.selmelia.jyt.tool.adapter.MBaseAdapter;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.helper.AlbumHelper;
import com.selmelia.jyt.tool.interfaces.CommonCallback;

import com.selmelia.jyt.tool.entity.ImageBucket;
import com.selmelia.jyt.tool.entity.ImageItem;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.utils.DisplayUtils;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.andframe.bigapple.utils.ToastUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.tool.utils.glide.IImageLoader;
import com.selmelia.jyt.tool.utils.glide.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 手机相册
 */
public class PhoneAlbumActivity extends BaseTitleActivity {

    private static final String TAG = "PhoneAlbumActivity";

    /**
     * Id and map key of the synthetic bucket holding every image; it is put into dataMap and
     * placed first in bucketList, and it is the folder shown at start.
     */
    public static final String BUCKE_ALL = "bucke.all";

    public static final int REQUEST_DATA = 110;
    /**
     * An OK result for this request code is passed straight back to this activity's caller, which
     * then closes.
     */
    public static final int BACK_FROM_ALUBEN = 2;
    public static final int REQUEST_PREVIEW = 100;

    public static final String PARAM_BUCKETNAME = "param.bucketname";
    public static final String PARAM_BUCKEID = "param.buckeid";
    public static final String PARAM_IF_MULTIPLE_CHOICE = "param.if.multiple.choice";
    /**
     * 限制选择数量
     */
    public static final String PARAM_LIMITSELECT = "param.limitselect";
    /**
     * 如果设置为true，允许选择0个
     */
    public static final String PARAM_ALLOW_ZERO = "param.alllow.zero";

    /**
     * Id of the folder now shown; the folder list compares against it to place the check mark.
     */
    private String bucketId = BUCKE_ALL;
    /**
     * initData overwrites this with an extra that defaults to false, so single choice applies when
     * the caller sets nothing.
     */
    private boolean ifMultiple = true;
    /** 限制最多可以选择多少，-1表示不做限制 */
    private int limitSelect = -1;
    /**
     * When true the screen is view-only: photo and select taps are ignored, and done closes
     * without setting a result.
     */
    private boolean allowZeroNum = false;
    
    private int mScreenWidth;
    /**
     * Total horizontal space, 40dp in pixels, taken from the screen width before it is split into
     * three grid cells.
     */
    private int padding;
    
    GridView albumGridView;

    RelativeLayout bottomArea;

    TextView preview;

    View foreground;

    ListView dirList;

    TextView dirSelect;

    LinearLayout dirSelectLayout;

    RelativeLayout oriImage;

    CheckBox checkbox;

    private AlbumAdapter albumAdapter;
    private DirListAdapter dirListAdapter;

    /**
     * List the grid shows; it is swapped for another bucket's list when a folder is picked.
     */
    private List<ImageItem> allImageList;

    /**
     * Bucket id to bucket, including BUCKE_ALL once showImages has run; used to look up a folder's
     * images on selection.
     */
    private Map<String, ImageBucket> dataMap;
    /**
     * Same buckets in display order for the folder list, with the all-images bucket at index 0.
     */
    private List<ImageBucket> bucketList;

    @Override
    protected TitleBarWraper initTitle() {
        return new TitleBarWraper("手机相册", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes without calling setResult, so the caller gets the platform default
                // RESULT_CANCELED.
                finish();
            }
        }, "完成", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allowZeroNum) {
                    finish();
                    return;
                }
                // addAll appends to whatever mSelectedAlbumList already holds, in the map's
                // iteration order, and the map itself stays filled until onDestroy.
                TempAlbumResource.mSelectedAlbumList.addAll(TempAlbumResource.mTempAlbumImageMap.values());
                setResult(Activity.RESULT_OK, getIntent());
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jyt_phone_album);

        // initData must run before loadImage because the adapters created in the load callback
        // read limitSelect, allowZeroNum and the cell sizes.
        initData();
        initEvent();
        loadImage();
    }

    private void initData() {
        this.ifMultiple = getIntent().getBooleanExtra(PARAM_IF_MULTIPLE_CHOICE, false);
        if (!ifMultiple) {
            rightBtn.setVisibility(View.GONE);
            preview.setVisibility(View.GONE);
        }
        this.limitSelect = getIntent().getIntExtra(PARAM_LIMITSELECT, -1);
        this.allowZeroNum = getIntent().getBooleanExtra(PARAM_ALLOW_ZERO, false);
        
        DisplayMetrics outMetrics = DisplayUtils.getDisplayMetrics(this);
        mScreenWidth = outMetrics.widthPixels;
        // Example: with a 1080px-wide screen at density 3, padding is 120px, so each grid cell
        // becomes (1080 - 120) / 3 = 320px square.
        padding = (int) DisplayUtils.getPxByDp(this, 40);
    }

    private void initEvent() {
        // The tag stores whether the folder list is open; it is seeded with false so the Boolean
        // cast in the click handler never sees null.
        dirSelectLayout.setTag(false);
        dirSelectLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean ifVisible = (Boolean) v.getTag();

                if (ifVisible) {
                    dirList.setVisibility(View.GONE);
                    foreground.setVisibility(View.GONE);
                    v.setTag(false);
                } else {
                    dirList.setVisibility(View.VISIBLE);
                    foreground.setVisibility(View.VISIBLE);
                    v.setTag(true);
                }
            }
        });

        // The dim overlay closes the folder list on the first touch down and clears the open flag.
        foreground.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    dirList.setVisibility(View.GONE);
                    foreground.setVisibility(View.GONE);

                    dirSelectLayout.setTag(false);
                }
                // Returning true consumes every touch on the overlay, so the grid below gets none
                // while the list is open.
                return true;
            }
        });

        // 拦截底部区域的点击
        bottomArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Opens the preview at index 0 and passes no bucket_id.
        preview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(PhoneAlbumActivity.this, PreviewImageActivity.class);
                intent.putExtra("image_index", 0);
                intent.putExtra(PARAM_LIMITSELECT, limitSelect);
                startActivityForResult(intent, REQUEST_PREVIEW);
            }
        });
    }

    private void loadImage() {
        bottomArea.setVisibility(View.VISIBLE);
        albumGridView.setVisibility(View.VISIBLE);

        AlbumHelper.getHelper().getImagesAndVideosByDateModify(this, getLoaderManager(), true, new CommonCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Results results) {
                Map<String, Object> map = (Map<String, Object>) results.getObject();
                // The helper's bucket map is copied so that adding BUCKE_ALL in showImages does
                // not change the map the helper returned.
                showImages(new HashMap<String, ImageBucket>((Map<String, ImageBucket>) map.get("bucketMap")),
                        (List<ImageItem>) map.get("itemList"));
            }

            @Override
            public void onFailed(Results results) {
                // On failure only a toast shows; the adapters stay unset.
                ToastUtils.displayTextShort(PhoneAlbumActivity.this, results.getMessage());
            }
        });
    }

    private void showImages(Map<String, ImageBucket> dataMap, List<ImageItem> allImageList) {
        this.dataMap = dataMap;
        this.allImageList = allImageList;
        ImageBucket bucket = new ImageBucket();
        bucket.bucketId = BUCKE_ALL;
        bucket.bucketName = "所有图片";
        bucket.imageList = allImageList;

        // The list is copied from the map before BUCKE_ALL is added, so inserting the all bucket
        // at index 0 lists it only once, at the top.
        bucketList = new ArrayList<ImageBucket>(dataMap.values());

        dataMap.put(BUCKE_ALL, bucket);
        bucketList.add(0, bucket);

        initCount();
        
        albumAdapter = new AlbumAdapter();
        albumGridView.setAdapter(albumAdapter);

        dirListAdapter = new DirListAdapter();
        dirList.setAdapter(dirListAdapter);
    }

    /**
     * Refreshes the done and preview labels and their enabled state from the number of selected
     * images.
     */
    private void initCount() {
        if (this.allowZeroNum) {
            rightBtn.setText("完成(0/0)");
            rightBtn.setEnabled(true);
            rightBtn.setClickable(true);
            preview.setVisibility(View.GONE);
            return;
        }
        
        int count = TempAlbumResource.mTempAlbumImageMap.size();
        if (count > 0) {
            // A limit of -1 means no cap, so the labels show only the count.
            if(-1 == limitSelect){
                rightBtn.setText("完成 (" + count + ")");
                preview.setText("预览(" + count + ")");
            }else{
                rightBtn.setText("完成 (" + count + "/" + limitSelect + ")");
                // The preview label shows the smaller of count and limit: with 3 of 9 it reads
                // 预览(3), and with a count of 10 against a limit of 9 it reads 预览(9).
                if(count < limitSelect){
                    preview.setText("预览(" + count + ")");
                }else{
                    preview.setText("预览(" + limitSelect+ ")");
                }
            }
            rightBtn.setEnabled(true);
            rightBtn.setClickable(true);

            preview.setTextColor(Color.parseColor("#cfcfcf"));
            preview.setEnabled(true);
            preview.setClickable(true);
        } else {
            // With nothing selected, done and preview are disabled and greyed out.
            rightBtn.setText("完成");
            rightBtn.setEnabled(false);
            rightBtn.setClickable(false);

            preview.setText("预览");
            preview.setTextColor(Color.parseColor("#838586"));
            preview.setEnabled(false);
            preview.setClickable(false);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored, including a cancelled preview.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        if (BACK_FROM_ALUBEN == requestCode) {
            setResult(Activity.RESULT_OK, getIntent());
            finish();
        }

        // The two request codes differ, so at most one of these branches runs, even though the
        // first has no return.
        if (REQUEST_PREVIEW == requestCode) {
            boolean isComplete = false;
            if (data != null) {
                isComplete = data.getBooleanExtra("isComplete", false);
            }

            if (isComplete) {
                // Clicking the done button runs its listener from initTitle, which copies the
                // selection and sets the result.
                rightBtn.performClick();
            } else {
                // Redraws the grid's check marks and the counts from the shared map that the
                // preview screen also reads.
                albumAdapter.notifyDataSetChanged();
                initCount();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the shared map here means the next opening of this screen starts with no
        // selection.
        TempAlbumResource.mTempAlbumImageMap.clear();
    }

    /**
     * Caches a grid cell's views, and the image bound to it now; the click listeners read item
     * when tapped, so recycled cells act on their current image.
     */
    private static class ViewHolder {
        ImageItem item;
        ImageView photo;
        Button select;
    }

    /**
     * Grid adapter over allImageList; it follows folder changes because that field is reassigned
     * and notifyDataSetChanged is called.
     */
    private class AlbumAdapter extends MBaseAdapter {

        @Override
        public int getCount() {
            return allImageList.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(PhoneAlbumActivity.this).inflate(R.layout.jyt_listview_album_item, null);
                holder.photo = (ImageView) convertView.findViewById(R.id.album_item_photo);
                holder.select = (Button) convertView.findViewById(R.id.album_item_select);
                
                RelativeLayout.LayoutParams params = (LayoutParams) holder.photo.getLayoutParams();
                // The square size is set only when a cell is first inflated; recycled cells keep
                // their layout params.
                params.width =  (mScreenWidth - padding) / 3;
                params.height = params.width;

                holder.photo.setLayoutParams(params);
                
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ImageItem item = allImageList.get(position);
            holder.item = item;
            
            RequestOptions options = new RequestOptions().centerCrop()
            		.placeholder(R.drawable.loading_square)
            		.error(R.drawable.icon_error)
            		.dontAnimate();
            
            // Glide first shows a half-size thumbnail, then the centre-cropped full image, with
            // placeholder and error drawables.
            Glide.with(PhoneAlbumActivity.this)
                .load(new File(item.imagePath))
                .thumbnail(0.5f)
                .apply(options)
                .into(holder.photo);

            if (ifMultiple) {
                holder.select.setVisibility(View.VISIBLE);

                // The button's Boolean tag mirrors whether the image is in the selection map, and
                // it is reset on every bind because cells are recycled.
                if (TempAlbumResource.mTempAlbumImageMap.containsKey(item.imageId)) {
                    holder.select.setBackgroundDrawable(getResources().getDrawable(R.drawable.album_selected));
                    holder.select.setTag(true);
                } else {
                    holder.select.setBackgroundResource(R.drawable.album_unselected);
                    holder.select.setTag(false);
                }
                // A new listener is attached on each bind; it reads holder.item, so it acts on the
                // image the cell shows at click time.
                holder.select.setOnClickListener(new NoDoubleClickListener() {

                    @Override
                    public void onNoDoubleClick(View v) {
                        if (allowZeroNum) {
                            return;
                        }
                        
                        if ((Boolean) holder.select.getTag()) {
                            holder.select.setBackgroundResource(R.drawable.album_unselected);
                            // Deselecting always succeeds and removes the image by its id.
                            TempAlbumResource.mTempAlbumImageMap.remove(holder.item.imageId);
                            holder.select.setTag(false);
                        } else {
                            if(-1 == limitSelect){
                                holder.select.setBackgroundDrawable(getResources().getDrawable(R.drawable.album_selected));
                                TempAlbumResource.mTempAlbumImageMap.put(holder.item.imageId, holder.item);
                                holder.select.setTag(true);
                            }else{
                                // Example: with limitSelect 9 and 9 already chosen, a tenth tap
                                // only shows the toast and changes nothing.
                                if(TempAlbumResource.mTempAlbumImageMap.size() >= limitSelect){
                                    ToastUtils.displayTextShort(PhoneAlbumActivity.this, "你最多只能选择" + limitSelect + "张照片");
                                }else{
                                    holder.select.setBackgroundDrawable(getResources().getDrawable(R.drawable.album_selected));
                                    // The selection time is stamped only in the limited branch.
                                    holder.item.selectedTime = System.currentTimeMillis();
                                    TempAlbumResource.mTempAlbumImageMap.put(holder.item.imageId, holder.item);
                                    holder.select.setTag(true);
                                }
                            }
                            
                            
                        }

                        // Counts are refreshed after every tap, including a rejected one.
                        initCount();
                    }
                });
            } else {
                holder.select.setVisibility(View.GONE);
            }

            holder.photo.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (allowZeroNum) {
                        return;
                    }
                    // In single-choice mode the tapped file's Uri is the result, and the activity
                    // closes at once.
                    if (!ifMultiple) {
                        Intent intent = new Intent();
                        intent.setData(Uri.fromFile(new File(holder.item.imagePath)));
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(PhoneAlbumActivity.this, PreviewImageActivity.class);
                        intent.putExtra("bucket_id", bucketId);
                        // position indexes the current folder's list, so bucket_id is sent with
                        // it.
                        intent.putExtra("image_index", position);
                        intent.putExtra(PARAM_LIMITSELECT, limitSelect);

                        startActivityForResult(intent, REQUEST_PREVIEW);
                    }
                }
            });
            LogUtils.debug(TAG, "缩略图路径:" + item.thumbnailPath + "原图路径:" + item.imagePath);
            return convertView;
        }
    }

    /**
     * Folder list adapter over bucketList, with a check mark on the folder that matches bucketId.
     */
    private class DirListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return bucketList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(PhoneAlbumActivity.this).inflate(R.layout.jyt_listview_album_dir_item, null);
            }

            ImageView photoView = (ImageView) convertView.findViewById(R.id.phonealbum_item_photo);
            TextView nameView = (TextView) convertView.findViewById(R.id.phonealbum_item_name);
            TextView countView = (TextView) convertView.findViewById(R.id.phonealbum_item_count);
            ImageView selectedView = (ImageView) convertView.findViewById(R.id.dir_sel);

            final ImageBucket imageBucket = bucketList.get(position);
            // The bucket is stored on the row under a resource-id key.
            convertView.setTag(R.id.phonealbumactivity_key_imagebuckey, imageBucket);

            nameView.setText(imageBucket.bucketName);
            countView.setText(String.valueOf(imageBucket.imageList.size()) + "张");

            if (bucketId.equals(imageBucket.bucketId)) {
                selectedView.setVisibility(View.VISIBLE);
            } else {
                selectedView.setVisibility(View.GONE);
            }

            // An empty folder shows the error icon instead of a cover and logs its name.
            if (!Validators.isEmpty(imageBucket.imageList)) {
                String thumbnailPath = imageBucket.imageList.get(0).thumbnailPath;
                
                String imagePath = imageBucket.imageList.get(0).imagePath;
  
                // The cover is the first image in the folder's list.
                ImageLoader.getImageLoader().loadNet(photoView, imagePath, new IImageLoader.Options(0, 0), 0.5f);
            } else {
                photoView.setImageBitmap(null);
                photoView.setImageResource(R.drawable.icon_error);
                
                LogUtils.error("error.out", "没有图片在文件夹：" +  imageBucket.bucketName);
            }

            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    bucketId = imageBucket.bucketId;
                    // The grid switches by pointing allImageList at the chosen bucket's list from
                    // dataMap.
                    allImageList = dataMap.get(bucketId).imageList;

                    dirList.setVisibility(View.GONE);
                    foreground.setVisibility(View.GONE);
                    // The open flag is reset too, so the next tap on the folder selector opens the
                    // list again.
                    dirSelectLayout.setTag(false);

                    dirSelect.setText(imageBucket.bucketName);

                    dirListAdapter.notifyDataSetChanged();

                    // Both adapters are refreshed: the folder list to move the check mark, and the
                    // grid to show the new folder's images.
                    albumAdapter.notifyDataSetChanged();
                }
            });

            return convertView;
        }
    }
}
