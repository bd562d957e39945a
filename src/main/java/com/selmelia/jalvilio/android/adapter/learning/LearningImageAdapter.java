/*
 * Backs a grid of image thumbnails for one learning-circle post. The constructor converts the
 * supplied paths into realImagePaths once, and getCount and getView then read only that array.
 * Each cell loads its image at IMAGE_S size and opens the image viewer on tap, passing the cell's
 * position. When the post's user differs from ownerUserId, a long press offers an anonymous-report
 * choice that reports the post by its id.
 */
package com.selmelia.jalvilio.android.adapter.learning;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.ActivityHelper;
import com.selmelia.jalvilio.android.adapter.MBaseAdapter;
import com.selmelia.jalvilio.android.entity.learning.LearningCircle;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.enums.ReportSourceEnum;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.ForbiddenWordsHttpUtils;
import com.selmelia.jalvilio.android.util.ImageUtils;
import com.selmelia.jalvilio.android.view.dialog.MultiSelDialog;
import com.selmelia.jalvilio.android.view.imageview.ClassCircleImageView;

public class LearningImageAdapter extends MBaseAdapter
{
    private final Context      context;
    /**
     * Built once in the constructor and never resized afterwards; its length is the grid's item
     * count.
     */
    private String[]           realImagePaths;
    private LearningCircle     learningCircle;
    /**
     * Compared with the post's user id in getView to decide whether long-press reporting is
     * attached to a cell.
     */
    private String ownerUserId;


    public LearningImageAdapter(Context context, String[] imagePaths, final LearningCircle learningCircle, String userId)
    {
        this.context = context;
        this.learningCircle = learningCircle;
        this.ownerUserId = userId;
        // Null or empty input yields an empty array, so getCount returns 0 and getView is never
        // asked for a cell.
        if (Validators.isEmpty(imagePaths))
        {
            realImagePaths = new String[] {};
        }
        else
        {
            // Several images get the "s" variant of each remote path, while a lone image gets the
            // "m" variant. A path with no "http" in it is kept unchanged as a local path. For
            // example, with two entries where only the second contains "http", the first is copied
            // as is and only the second is rewritten.
            if (imagePaths.length > 1)
            {
                realImagePaths = new String[imagePaths.length];
                for (int i = 0, len = imagePaths.length; i < len; i++)
                {
                    String imagePath = imagePaths[i];
                    if (imagePath.indexOf("http") == -1)
                    {
                        realImagePaths[i] = imagePaths[i];
                    }
                    else
                    {
                        realImagePaths[i] = ImageUtils.getImageForType(imagePaths[i], "s");
                    }
                }
            }
            else
            {
                realImagePaths = new String[1];
                if (imagePaths[0].indexOf("http") == -1)
                {
                    realImagePaths[0] = imagePaths[0];
                }
                else
                {
                    realImagePaths[0] = ImageUtils.getImageForType(imagePaths[0], "m");
                }
            }

        }
    }

    @Override
    public int getCount()
    {
        return realImagePaths.length;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // A new row is inflated on every call and the recycled convertView is replaced, so
        // listeners and images never carry over from an earlier position.
        convertView = LayoutInflater.from(context).inflate(R.layout.gridview_share_item2, null);

        final ClassCircleImageView shareImage = (ClassCircleImageView) convertView.findViewById(R.id.shareImage);
        BitmapUtils.loadImg4Url(context, shareImage, realImagePaths[position], ImageEnums.IMAGE_S);
        // The whole converted array is handed over together with this cell's position, so every
        // cell opens the same image list.
        gotoLargeImageActivity(shareImage, position, ImageEnums.IMAGE_S, realImagePaths);

        // 只有非自己时候才需要监听
        if (!learningCircle.getUserId().equals(ownerUserId)) {
            showLongPressedDialog(shareImage, new String[] { "匿名举报" });
        }
        return convertView;
    }

    private void gotoLargeImageActivity(final View view, final int pos, final ImageEnums imageEnums,
            final String[] imageUrls)
    {
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ActivityHelper.gotoViewImageActivity(context, 2, pos, imageUrls);
            }
        });
    }

    private void showLongPressedDialog(final View view, final String[] messages)
    {
        // Returning true below consumes the long press, so the tap listener set by
        // gotoLargeImageActivity does not also fire.
        view.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                MultiSelDialog multiSelDialog = new MultiSelDialog(context);

                multiSelDialog.setItems(messages, new MultiSelDialog.OnClickListener()
                {
                    @Override
                    public void onClick(MultiSelDialog dialog, int position, String text)
                    {
                        // The choice is matched on the item's text rather than its position, so
                        // this label must stay identical to the one passed in getView.
                        if ("匿名举报".equals(text))
                        {
                            // 弹出举报对话框
                            ForbiddenWordsHttpUtils.showAnonymousReport(context, ReportSourceEnum.XXQ, learningCircle
                                    .getId());
                        }

                    }
                });
                multiSelDialog.show();

                return true;
            }
        });

    }

}
