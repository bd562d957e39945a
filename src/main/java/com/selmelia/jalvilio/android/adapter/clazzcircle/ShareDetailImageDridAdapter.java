/*
 * Fills the image grid on a share's detail page, one reusable ShareDetailImageDridItem per path.
 * The item is an inner class that reads the adapter's paths, share and userId directly. Because
 * the view may be recycled, bind resets its image, tap and long-press handlers each time. A tap
 * opens the image viewer at the tapped position with the whole array. A long press offers an
 * anonymous report of the share unless the viewer wrote it.
 */
package com.selmelia.jalvilio.android.adapter.clazzcircle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.ActivityHelper;
import com.selmelia.jalvilio.android.adapter.MBaseAdapter;
import com.selmelia.jalvilio.android.entity.GroupShare;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.model.clazzcircle.ForbiddenWordsModel;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.ImageUtils;
import com.selmelia.jalvilio.android.view.dialog.MultiSelDialog;
import com.selmelia.jalvilio.android.view.imageview.ClassCircleImageView;

public class ShareDetailImageDridAdapter extends MBaseAdapter {

    private final Context context;
    private final String[] imagePath;
    private GroupShare share;
    private String userId;

    public ShareDetailImageDridAdapter(Context context, String[] imagePath, GroupShare share, String userId) {
        this.context = context;
        this.imagePath = imagePath;
        this.share = share;
        this.userId = userId;
    }

    @Override
    public int getCount() {
        // A null array gives zero cells, so bind never reads imagePath when it is null.
        return imagePath == null ? 0 : imagePath.length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = new ShareDetailImageDridItem(context);
        }

        if (view instanceof ShareDetailImageDridItem) {
            ((ShareDetailImageDridItem) view).bind(position);
        }

        return view;
    }

    /**
     * 长按弹出举报选择框
     *
     * @param convertView
     */
    private void showDialogForLongPressed(View convertView, final String[] messages, final String forbiddenId) {
        // Each long press builds a new dialog from the given labels; only the label "匿名举报"
        // triggers the report for forbiddenId, so items are matched by title rather than index.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                MultiSelDialog dialog = new MultiSelDialog(context);
                dialog.setItems(messages, new MultiSelDialog.OnClickListener() {

                    @Override
                    public void onClick(MultiSelDialog dialog, int which, String title) {
                        if ("匿名举报".equals(title)) {
                            ForbiddenWordsModel.getInstance().showAnonymousReport(context, forbiddenId);
                        }
                    }
                });
                dialog.show();
                // Returning true consumes the long press so no click follows.
                return true;
            }

        });
    }

    /**
     * Non-static inner class, so bind can reach imagePath, share and userId of the enclosing
     * adapter.
     */
    public class ShareDetailImageDridItem extends FrameLayout {

        private ClassCircleImageView conterImageView;

        public ShareDetailImageDridItem(Context context) {
            super(context);

            // Inflates the cell layout with this FrameLayout as parent, so the image view found
            // next lives inside the item.
            inflate(context, R.layout.gridview_share_item2, this);

            conterImageView = (ClassCircleImageView) findViewById(R.id.shareImage);
        }

        public void bind(final int position) {
            // 只有一张图片时单独处理
            if (imagePath.length == 1) {
                // 因为 conterImageView 是重用的，所以每次都要重新设置
                conterImageView.setImageMode(1, share.getPicsTip());

                // The single path is rewritten with the "m" tag at bind time, without any "http"
                // check, and loaded as IMAGE_N; multiple paths load unchanged as IMAGE_S.
                BitmapUtils.loadImg4Url(context, conterImageView, ImageUtils.getImageForType(imagePath[0], "m"), ImageEnums.IMAGE_N);

            } else {
                BitmapUtils.loadImg4Url(context, conterImageView, imagePath[position], ImageEnums.IMAGE_S);
            }

            conterImageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    ActivityHelper.gotoViewImageActivity(context, 2, position, imagePath);
                }
            });

            if (!share.getUserId().equals(userId)) {
                showDialogForLongPressed(conterImageView, new String[]{"匿名举报"}, share.getId());
            } else {
                // Clearing matters for recycled items: a view last bound to another author's share
                // would otherwise keep its report long press.
                conterImageView.setOnLongClickListener(null);
            }
        }
    }
}
