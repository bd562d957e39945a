/*
 * Lists the device's image buckets in a grid, where each cell shows the bucket name, its image
 * count and its first image as a cover. Tapping a cell opens AlbumImageActivity for that bucket
 * and passes on the multi-select flag and, when present, the selection limit. With a limit, the
 * child is started for a result, and an OK result is relayed to this activity's own caller before
 * this screen closes. Grid positions map to buckets through the order of dataMap's key set, which
 * the adapter and the click handler both compute the same way.
 */
package com.selmelia.jalvilio.android.activity.learning;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.helper.AlbumHelper;
import com.selmelia.jalvilio.android.helper.ImageBucket;
import com.selmelia.jalvilio.android.helper.ImageItem;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.bitmaploader.LocalImageLoaderFace;

import java.util.List;
import java.util.Map;

public class AlbumDirectoryActivity extends BaseActivity
{

    /**
     * Filled once in onCreate and keyed by bucket id; the adapter and the click handler only read
     * it.
     */
    private Map<String, ImageBucket> dataMap;

    @InjectView(R.id.title)
    private TextView              title;

    @InjectView(R.id.returnBtn)
    private RelativeLayout        returnButton;

    final String       TAG       = getClass().getSimpleName();

    @InjectView(R.id.albumGridView)
    private GridView              albumGridView;

    public static Bitmap bimap;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_album);
        // Decoded before the grid is built and held in a public static field, so it stays
        // reachable after this activity finishes.
        bimap = BitmapFactory.decodeResource(getResources(), R.drawable.app_more);

        // AlbumImageActivity fetches this map again, with false, and looks up the bucket by the id
        // sent from here.
        dataMap = AlbumHelper.getHelper().getImagesBucketMapSortByDatemodify(true);

        initWidgits();
    }

    private void initWidgits()
    {
        title.setText("手机相册");

        returnButton.setVisibility(View.VISIBLE);

        returnButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                AlbumDirectoryActivity.this.finish();
            }
        });

        albumGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
            {
                Intent i = new Intent();
                i.setClass(AlbumDirectoryActivity.this, AlbumImageActivity.class);
                // Converts the key set to an array on each tap; the id matches the tapped cell
                // only because getView picks its bucket the same way.
                i.putExtra("bucketId", dataMap.keySet().toArray(new String[0])[position]);
                // Defaults to true when the caller gave no flag, and is passed on unchanged.
                i.putExtra("isMiltiSelectImage", getIntent().getBooleanExtra("isMiltiSelectImage", true));
                if (getIntent().hasExtra("param.limitselect"))
                {
                    // Started by ImageContextUtils.getMediaStoreImageForMulti: the picks come back
                    // through TempAlbumResource and the caller's request code.
                    i.putExtra("param.limitselect", getIntent().getIntExtra("param.limitselect", 9));
                    // Request code 1 is the only one used; onActivityResult does not check it and
                    // reacts only to RESULT_OK.
                    AlbumDirectoryActivity.this.startActivityForResult(i, 1);
                    return;
                }
                AlbumDirectoryActivity.this.startActivity(i);
            }
        });

        // The thread loads nothing itself; it only posts the adapter assignment to the UI thread,
        // so the grid fills after initWidgits has returned.
        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                AlbumDirectoryActivity.this.runOnUiThread(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        albumGridView.setAdapter(new PhoneAlnumAdapter());
                    }
                });

            }
        });
        thread.setName("AlbumDirectory");
        thread.start();
    }

    private class PhoneAlnumAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return dataMap.size();
        }

        @Override
        public Object getItem(int arg0)
        {
            return null;
        }

        @Override
        public long getItemId(int arg0)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder vh;
            if (convertView == null)
            {
                convertView = LayoutInflater.from(AlbumDirectoryActivity.this).inflate(R.layout.listview_phonealbum_item, null);
                vh = new ViewHolder();
                vh.photo = (ImageView) convertView.findViewById(R.id.phonealbum_item_photo);
                vh.name = (TextView) convertView.findViewById(R.id.phonealbum_item_name);
                vh.count = (TextView) convertView.findViewById(R.id.phonealbum_item_count);
                convertView.setTag(vh);
            }
            else
            {
                vh = (ViewHolder) convertView.getTag();
            }
            // Same key-set-to-array lookup as the click handler, building one array for each cell
            // drawn.
            String key = dataMap.keySet().toArray(new String[0])[position];
            ImageBucket data = dataMap.get(key);
            vh.name.setText(data.bucketName);
            vh.count.setText("" + data.imageList.size());

            List<ImageItem> imageList = data.imageList;
            // A bucket with no images gets the error icon and an error log naming the bucket
            // instead of a cover.
            if (imageList != null && imageList.size() > 0)
            {
                // The bucket's first image is the cover; the loader receives both the thumbnail
                // path and the full image path.
                String thumbnailPath = data.imageList.get(0).thumbnailPath;
                String imagePath = data.imageList.get(0).imagePath;
                LocalImageLoaderFace.displayAlbumSmall(AlbumDirectoryActivity.this, vh.photo, thumbnailPath, imagePath);
            }
            else
            {
                vh.photo.setImageBitmap(null);
                vh.photo.setImageResource(R.drawable.icon_error);
                LogUtils.error(TAG, "没有图片在文件夹：" + data.bucketName);
            }

            return convertView;
        }

        class ViewHolder
        {
            ImageView photo;
            TextView  name;
            TextView  count;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes an OK result from the image screen to this activity's caller with the same data,
        // then closes, so the caller gets the picks directly; a cancelled child leaves this grid
        // open.
        if (resultCode == RESULT_OK)
        {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onBackPress()
    {
        // Routes back presses through the return button, so both of them simply finish.
        returnButton.performClick();
    }

}
