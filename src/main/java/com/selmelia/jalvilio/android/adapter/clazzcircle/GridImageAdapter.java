/*
 * Feeds a grid of share images whose paths are rewritten once in the constructor, with each cell
 * built in getView. For a non-empty array the constructor also builds a CollectShare from the
 * share and the logged-in user in paramWraper. getView loads each cell and, for grids of several
 * images, wires a tap that opens the image viewer with that CollectShare and the whole path array.
 * It adds an anonymous-report long press unless the share is the owner's own or the class is a
 * graduation class.
 */
package com.selmelia.jalvilio.android.adapter.clazzcircle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.ActivityHelper;
import com.selmelia.jalvilio.android.adapter.MBaseAdapter;
import com.selmelia.jalvilio.android.db.CollectShareDao;
import com.selmelia.jalvilio.android.entity.CollectShare;
import com.selmelia.jalvilio.android.entity.GroupShare;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.model.clazzcircle.ForbiddenWordsModel;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.ImageUtils;
import com.selmelia.jalvilio.android.view.dialog.MultiSelDialog;
import com.selmelia.jalvilio.android.view.imageview.ClassCircleImageView;

public class GridImageAdapter extends MBaseAdapter {

    /**
     * Never null after construction: an empty input becomes an empty array, so getCount is then 0.
     */
    private String[] realImagePaths;
    private final Context context;
    private GroupShare share;
    private String ownerUserId;
    private boolean isGraduation;
    /**
     * Resource-type codes for a CollectShare; the constructor passes COLLECT_PIC as the resType of
     * the one it builds.
     */
    private final int COLLECT_TEXT = 1;
    private final int COLLECT_PIC = 2;
    private final int COLLECT_VOICE = 3;
    private final int COLLECT_LINK = 4;
    private final int COLLECT_VIDEO = 5;
    private final int COLLECT_DOC = 6;
    private CollectShareDao collectShareDao;
    private CollectShare collectShare = null;
    private ParamWraper paramWraper;
    public GridImageAdapter(Context context, String[] imagePaths, GroupShare share, String ownerUserId, boolean isGraduation,ParamWraper paramWraper,CollectShareDao collectShareDao) {
        this.context = context;
        this.share = share;
        this.ownerUserId = ownerUserId;
        this.isGraduation = isGraduation;
        // An empty input returns early, so paramWraper, collectShareDao and collectShare stay
        // null; with getCount at 0 no cell reads them.
        if (Validators.isEmpty(imagePaths)) {
            this.realImagePaths = new String[0];
            return;
        } else {
            this.paramWraper = paramWraper;
            this.collectShareDao=collectShareDao;
            if (imagePaths.length > 1) {
                this.realImagePaths = new String[imagePaths.length];
                for (int i = 0, len = imagePaths.length; i < len; i++) {
                    // A path without the substring "http" anywhere is kept as is; others go
                    // through getImageForType with the "s" tag, e.g. {"a.jpg", "http…/b.jpg"}
                    // becomes {"a.jpg", getImageForType("http…/b.jpg", "s")}.
                    if (imagePaths[i].indexOf("http") == -1) {
                        this.realImagePaths[i] = imagePaths[i];
                    } else {
                        this.realImagePaths[i] = ImageUtils.getImageForType(imagePaths[i], "s");
                    }
                }
            } else {
                this.realImagePaths = new String[1];
                if (imagePaths[0].indexOf("http") == -1) {
                    this.realImagePaths[0] = imagePaths[0];
                } else {
                    // A lone remote image gets the "m" tag instead of "s", to go with the separate
                    // single-image display in getView.
                    this.realImagePaths[0] = ImageUtils.getImageForType(imagePaths[0], "m");
                }
            }
            // paramWraper must be non-null with a loginedUser here, since getCollectObj reads it.
            collectShare = getCollectObj(share, COLLECT_PIC);
        }
    }

    @Override
    public int getCount() {
        return realImagePaths.length;
    }
    

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.gridview_share_item2, null);
        ClassCircleImageView conterImageView = (ClassCircleImageView) view.findViewById(R.id.shareImage);

        // 只有一张图片时单独处理
        if (realImagePaths.length == 1) {

            // With one image the view gets mode 1 and the share's picture tip and loads as
            // IMAGE_N; this branch sets no tap listener.
            conterImageView.setImageMode(1, share.getPicsTip());

            BitmapUtils.loadImg4Url(context, conterImageView, realImagePaths[0], ImageEnums.IMAGE_N);

        } else {
            // Local paths load as IMAGE_S and open the viewer with mode 3, rewritten remote paths
            // load as IMAGE_N with mode 2; both pass the tapped position and the full array.
            if (realImagePaths[position].indexOf("http") == -1) {

                BitmapUtils.loadImg4Url(context, conterImageView, realImagePaths[position], ImageEnums.IMAGE_S);
                
                conterImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ActivityHelper.gotoViewImageActivity(context, 3, position,collectShare, realImagePaths);

                    }
                });

            } else {

                BitmapUtils.loadImg4Url(context, conterImageView, realImagePaths[position], ImageEnums.IMAGE_N);

                conterImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ActivityHelper.gotoViewImageActivity(context, 2, position,collectShare, realImagePaths);

                    }
                });
            }
        }

        // share.getUserId() must be non-null for this check.
        if (isGraduation || share.getUserId().equals(ownerUserId)) {// 如果是毕业班或自己分享则不做举报处理
        } else {
            initLongPressReport(conterImageView, realImagePaths[position]);
        }

        return view;
    }

    /**
     * 设置长按事件来显示弹出框
     * 
     * @param convertView
     * @param reportMessage
     */
    private void initLongPressReport(View convertView, final String reportMessage) {
        // Each long press builds a fresh one-item dialog; item 0 opens the anonymous report for
        // share.getId(), and returning true consumes the press so no tap follows.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                MultiSelDialog dialog = new MultiSelDialog(context);
                String[] messages = { "匿名举报" };
                dialog.setItems(messages, new MultiSelDialog.OnClickListener() {
                    @Override
                    public void onClick(MultiSelDialog dialog, int which, String title) {
                        if (which == 0) {
                            ForbiddenWordsModel.getInstance().showAnonymousReport(context,
                                share.getId());
                        }
                    }
                });
                dialog.show();
                return true;

            }
        });
    }
    /**
     * Takes the sharer's avatar, id and real name as the source and resType from the argument, and
     * the collector id from paramWraper.loginedUser, so it must run after paramWraper is set.
     */
    private CollectShare getCollectObj(GroupShare share,int resType) {
        CollectShare collectShare = new CollectShare();
        collectShare.setAvatarUrl(share.getHeadIconUrl());
        // 动态收藏
        collectShare.setFromType(1);
        collectShare.setResType(resType);
        collectShare.setSourceId(share.getUserId());
        collectShare.setSourceName(share.getRealName());
        collectShare.setUserId(paramWraper.loginedUser.getUserId());
        return collectShare;
    }
}
