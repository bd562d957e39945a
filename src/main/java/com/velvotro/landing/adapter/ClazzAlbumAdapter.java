/*
 * Backs a GridView of chosen image paths plus a trailing "add" cell, with at most maxSize cells.
 * getCount adds one cell while below the limit, so the add cell sits at position == size. getView
 * draws that cell as a small icon that calls AlbumCallBack.add. Image cells open ViewImageActivity
 * at their index, and their delete button calls AlbumCallBack.delete. The adapter never changes
 * the list itself: the caller owns it and passes the updated list through
 * notifyDataSetChanged(List). getView also sets the grid to one column when there are no images
 * and to three once an image cell is drawn.
 */
package com.velvotro.landing.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velvotro.landing.R;
import com.velvotro.landing.activity.viewimage.ViewImageActivity;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.utils.DisplayUtils;
import com.velvotro.landing.utils.bitmaploader.LocalImageLoaderFace;
import com.selmelia.andframe.bigapple.utils.Validators;

import java.util.List;

public class ClazzAlbumAdapter extends MBaseAdapter
{
    private Context             context;
    private GridView            albumDisplayView;
    private List<String>        selectedImageUrlList;
    private int maxSize;
    private AlbumCallBack       albumCallBack;
    private int px48;
    private int px70;
    private int px200;

    public ClazzAlbumAdapter(Context context, GridView albumDisplayView,
            List<String> selectedImageUrlList, int maxSize,
            AlbumCallBack albumCallBack)
    {
        this.context = context;
        this.albumDisplayView = albumDisplayView;
        this.selectedImageUrlList = selectedImageUrlList;
        this.maxSize = maxSize;
        this.albumCallBack = albumCallBack;

        // Pixel sizes are computed once from 24, 35 and 100 dp. They are used for the delete
        // button, the add icon and the square cell edge.
        px48 = (int) DisplayUtils.getPxByDp(24);
        px70 = (int) DisplayUtils.getPxByDp(35);
        px200 = (int)DisplayUtils.getPxByDp(100);
    }

    public void notifyDataSetChanged(List<String> selectedImageUrlList)
    {
        // Replaces the list reference rather than copying it, then refreshes the grid from the new
        // list.
        this.selectedImageUrlList = selectedImageUrlList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        // Example with maxSize 9: no images gives 1 (only the add cell), 4 images give 5, and 9 or
        // 12 images give 9. Beyond the limit there is no add cell, and only the first nine paths
        // are shown.
        if (Validators.isEmpty(selectedImageUrlList)) {
            return 1;
        } else {
            int temp = selectedImageUrlList.size();
            if (temp >= maxSize) {
                return maxSize;
            } else {
                return temp + 1;
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        AlbumViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.gridview_album_item, null);
            viewHolder = new AlbumViewHolder();
            viewHolder.albumItemLayout = convertView.findViewById(R.id.album_item_Layout);
            viewHolder.image = convertView.findViewById(R.id.album_item_photo);
            viewHolder.delete = convertView.findViewById(R.id.album_item_delete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AlbumViewHolder) convertView.getTag();
        }
        // Every cell gets fresh square params of px200, so a recycled view never keeps a size from
        // its previous position.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(px200, px200);
        viewHolder.albumItemLayout.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams deleteBtnLayoutParams = (RelativeLayout.LayoutParams)viewHolder.delete.getLayoutParams();
        deleteBtnLayoutParams.height = deleteBtnLayoutParams.width = px48;
        viewHolder.delete.setLayoutParams(deleteBtnLayoutParams);

        // The size is read directly here, so getView relies on selectedImageUrlList being
        // non-null.
        int size = selectedImageUrlList.size();
        RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams)viewHolder.image.getLayoutParams();
        // Matches the add cell, which only exists while below the limit. For example, with 4
        // images and maxSize 9, position 4 is the add cell.
        if ((size < maxSize) && (position == size)) {//加号
            // With no images the add cell is alone, so the grid drops to a single column.
            if (size == 0) {
                albumDisplayView.setNumColumns(1);
            }
            // The add icon is shrunk to px70 inside the px200 cell, and the delete button is
            // hidden because there is nothing to remove.
            imageLayoutParams.height = imageLayoutParams.width = px70;
            viewHolder.image.setLayoutParams(imageLayoutParams);

            viewHolder.delete.setVisibility(View.GONE);
            viewHolder.image.setImageResource(R.drawable.icon_photo_add);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    if (albumCallBack != null) {
                        albumCallBack.add(v);
                    }
                }
            };
            viewHolder.albumItemLayout.setOnClickListener(listener);
            viewHolder.image.setOnClickListener(listener);
        } else {
            // Any image cell forces three columns, which undoes the single column set when the
            // list was empty.
            albumDisplayView.setNumColumns(3);

            imageLayoutParams.height = imageLayoutParams.width = px200;
            viewHolder.image.setLayoutParams(imageLayoutParams);

            String imagePathUri = selectedImageUrlList.get(position);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent();
                    intent.setClass(context, ViewImageActivity.class);
                    // The whole list is passed as an array together with the clicked index, so the
                    // viewer can open at that image and page through the rest; loadtype is set to
                    // 1.
                    intent.putExtra("image_urls", selectedImageUrlList.toArray(new String[selectedImageUrlList.size()]));
                    intent.putExtra("image_index", position);
                    intent.putExtra("param.loadtype", 1);
                    context.startActivity(intent);
                }
            };
            viewHolder.albumItemLayout.setOnClickListener(listener);
            viewHolder.image.setOnClickListener(listener);
            // The same path is passed as both image arguments to display80ForDegree.
            LocalImageLoaderFace.display80ForDegree(context, viewHolder.image, imagePathUri, imagePathUri);

            viewHolder.delete.setVisibility(View.VISIBLE);
            // Reports only the position captured at bind time; the caller must remove the path and
            // call notifyDataSetChanged(List) for the grid to change.
            viewHolder.delete.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v)
                {
                    if (albumCallBack != null) {
                        albumCallBack.delete(position);
                    }
                }
            });
        }

        return convertView;
    }

    public interface AlbumCallBack
    {
        void add(View view);
        void delete(int index);
    }

    private static class AlbumViewHolder
    {
        RelativeLayout albumItemLayout;
        ImageView      image;
        ImageButton    delete;
    }
}
