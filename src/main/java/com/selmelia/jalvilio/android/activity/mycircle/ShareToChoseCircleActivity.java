/*
 * Lets the user pick one of their circles to share a web link into. onCreate reads the link's
 * public id, title, remark, target URL and picture from the Intent. It then loads the logged-in
 * user's circle list from the local database; a null or empty list shows the empty view instead.
 * Tapping a row records selectPosition and refreshes the adapter, and the next getView for that
 * row opens the share dialog and clears the selection. Confirming the dialog builds a CircleShare
 * and hands it to TopicService, then the activity finishes with a slide-down exit.
 */
package com.selmelia.jalvilio.android.activity.mycircle;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.entity.CircleShare;
import com.selmelia.jalvilio.android.entity.MyCircle;
import com.selmelia.jalvilio.android.enums.ShareStatusEnum;
import com.selmelia.jalvilio.android.enums.ShareTypeEnum;
import com.selmelia.jalvilio.android.inputbox.EmotionEditText;
import com.selmelia.jalvilio.android.service.mycircle.TopicService;
import com.selmelia.jalvilio.android.util.alterdialog.AlterDialogForShareGzhToLearn;

import java.util.Date;
import java.util.List;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * 选择要分享到的圈子
 */
public class ShareToChoseCircleActivity extends BaseActivity
{

    @InjectView(R.id.leftBtn)
    private TextView cancelBtn;
    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.circleListView)
    private ListView circleListView;
    @InjectView(R.id.empty_view)
    private RelativeLayout emptyView;
    @InjectView(R.id.tip)
    private TextView tip;

    private MyCircleAdapter adapter;
    /**
     * -1 means no dialog is pending. It is set to the tapped row in the item click handler and
     * reset to -1 in getView just before the dialog opens.
     */
    private int selectPosition = -1;
    private MyCircle selectCircle = null;
    /**
     * The same list object is passed to the adapter, so the click handler's get(position) and the
     * adapter's rows index the same data.
     */
    private List<MyCircle> circleList = null;
    private String publicId;
    private String shareTitle;
    private String shareRemark;
    private String linkUrl;
    private String squarePic;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_to_chose_circle);
        publicId = getIntent().getStringExtra("publicId");
        shareTitle = getIntent().getStringExtra("shareTitle");
        shareRemark = getIntent().getStringExtra("shareRemark");
        // Extra names differ from field names: linkUrl comes from "targetUrl" and squarePic from
        // "shareUrl".
        linkUrl = getIntent().getStringExtra("targetUrl");
        squarePic = getIntent().getStringExtra("shareUrl");
        initView();
        initData();
    }

    private void initView()
    {
        cancelBtn.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        title.setText("选择分享的圈子");
        cancelBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                finish();
            }
        });

    }

    private void initData()
    {
        circleList = getCircle();
        // A null list and an empty list both take the else branch, and in that case no item click
        // listener is installed.
        if (circleList != null && circleList.size() >= 1)
        {
            adapter = new MyCircleAdapter(ShareToChoseCircleActivity.this, circleList);
            circleListView.setAdapter(adapter);
            circleListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // selectPosition must be set before notifyDataSetChanged, because the redraw
                    // that follows is where getView opens the dialog for this row.
                    selectPosition = position;
                    adapter.notifyDataSetChanged();
                    selectCircle = circleList.get(position);
                }
            });
        }
        else
        {
            emptyView.setVisibility(View.VISIBLE);
            circleListView.setVisibility(View.GONE);
            tip.setVisibility(View.GONE);

        }

    }

    /**
     * Binds one row per circle: name, head icon, and separators. Only the last row shows the end
     * line and end tip instead of the divider.
     */
    public class MyCircleAdapter extends BaseAdapter
    {
        private final String topTitle = "分享到圈子";
        private Context context;
        private List<MyCircle> myCircleList;

        public MyCircleAdapter(Context context, List<MyCircle> myCircleList)
        {
            this.context = context;
            this.myCircleList = myCircleList;
        }

        /**
         * Swaps in a new list before refreshing; the inherited no-argument notifyDataSetChanged
         * keeps the current list.
         */
        public void notifyDataSetChanged(List<MyCircle> myCircleList)
        {
            this.myCircleList = myCircleList;
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            // A null list yields zero rows, so getItem and getView are not called for it.
            if (myCircleList == null)
            {
                return 0;
            }
            return myCircleList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return myCircleList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            final MyCircle circleItem = myCircleList.get(position);
            ViewHolder viewHolder;
            // A row view is inflated only when none is recycled. Its child views are looked up
            // once and kept in a ViewHolder stored as the view's tag.
            if (convertView == null)
            {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.my_circle_list_item, null);
                viewHolder.itemtLayout = (RelativeLayout) convertView.findViewById(R.id.itemLayout);
                viewHolder.headIcon = (ImageView) convertView.findViewById(R.id.headIcon);
                viewHolder.circleName = (TextView) convertView.findViewById(R.id.circleName);
                viewHolder.dividerLine = convertView.findViewById(R.id.dividerLine);
                viewHolder.endLine = convertView.findViewById(R.id.endLine);
                viewHolder.endTip = convertView.findViewById(R.id.endTip);
                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.dividerLine.setVisibility(View.VISIBLE);
            // Because recycled rows keep old visibility, both branches set all three views. With 3
            // circles, position 2 hides the divider and shows the end line and tip, while
            // positions 0 and 1 do the reverse.
            if (position == myCircleList.size() - 1)
            {
                viewHolder.dividerLine.setVisibility(View.GONE);

                viewHolder.endLine.setVisibility(View.VISIBLE);
                viewHolder.endTip.setVisibility(View.VISIBLE);

            }
            else
            {
                viewHolder.dividerLine.setVisibility(View.VISIBLE);

                viewHolder.endLine.setVisibility(View.GONE);
                viewHolder.endTip.setVisibility(View.GONE);
            }

            viewHolder.circleName.setText(circleItem.getName());

            // The skin's default circle icon is used directly when the head icon is empty or does
            // not start with "http". Otherwise it serves as Glide's placeholder and error image
            // while the URL loads, center-cropped and without animation.
            Drawable circleHeadIcon = SkinResourcesUtils.getDrawable(R.drawable.icon_my_circle_list);
            // 圈子图片
            if (Validators.isEmpty(circleItem.getHeadIcon()) || !circleItem.getHeadIcon().startsWith("http"))
            {
                viewHolder.headIcon.setImageDrawable(circleHeadIcon);
            }
            else
            {
                Glide.with(context).load(circleItem.getHeadIcon()).placeholder(circleHeadIcon).error(circleHeadIcon).dontAnimate()
                        .centerCrop().into(viewHolder.headIcon);
            }
                
            // Showing the dialog during binding means it opens when the selected row is next drawn;
            // the selection is then cleared so it opens only once.
            if (selectPosition == position)
            {
                selectPosition = -1;
                // The dialog shows the share title and picture. Its confirm listener reads the
                // optional remark from the dialog's saySomething field, hides the keyboard, and
                // uploads to circleItem, the circle captured for this row.
                AlterDialogForShareGzhToLearn.show(ShareToChoseCircleActivity.this, "分享到圈子", shareTitle, squarePic,
                        new AlterDialogForShareGzhToLearn.OkOnclickListener()
                        {
                            public void onClick(View view, DialogInterface dialog, int whichButton)
                            {

                                EmotionEditText remarkWords = (EmotionEditText) view.findViewById(R.id.saySomething);
                                String remark = remarkWords.getText().toString().trim();
                                // 隐藏输入法
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                if (imm.isActive())
                                {
                                    imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                                }
                                uploadShare(remark, circleItem.getId(), dialog);
                            }
                        }, new AlterDialogForShareGzhToLearn.CancelOnclickListener()
                        {

                            @Override
                            public void onClick(View view, DialogInterface dialog, int which)
                            {
                                // Cancel only closes the dialog; selectPosition was already reset,
                                // so the dialog will not reopen until the user taps a row again.
                                dialog.dismiss();

                            }
                        });
            }
            return convertView;
        }
    }

    private static class ViewHolder
    {
        RelativeLayout itemtLayout;
        ImageView headIcon;
        TextView circleName;
        View dividerLine;
        View endLine;
        View endTip;
    }

    /**
     * Reads the logged-in user's circles from the local circle table; a null result is handled by
     * initData's empty branch.
     */
    private List<MyCircle> getCircle()
    {
        return DBManager.getCircleListDao().getTopicCircleList(getLoginedUser().getUserId());
    }

    /**
     * 上传分享，并直接返回上一级页面
     */
    private void uploadShare(String content, String circleId, DialogInterface dialog)
    {
        // Builds a web-link share record with a fresh UUID id. The logged-in user is both author
        // and owner, and the record has empty picture and document fields, zero counts, and "[]"
        // as the comment and praise JSON.
        CircleShare cs = new CircleShare();

        String id = UUIDUtils.createId();

        cs.setId(id);
        cs.setCircleId(circleId);
        cs.setUserId(getLoginedUser().getUserId());
        cs.setRealName(getLoginedUser().getNickName());
        cs.setHeadIconUrl(getLoginedUser().getHeadIcon());
        cs.setOwnerUserId(getLoginedUser().getUserId());

        cs.setWords(content);
        cs.setSignSwitch(0);
        cs.setSignCount(0);
        cs.setPics("");
        cs.setPicsTip("");
        cs.setTimeLength(0L);

        cs.setDocId("");
        cs.setDocName("");
        cs.setDocPath("");
        cs.setDocSize("");
        cs.setDocType(0);

        // 链接分享
        cs.setShareType(ShareTypeEnum.WEB.getValue());

        // Creation time is the current time in epoch milliseconds.
        cs.setCreationTime(new Date().getTime());
        cs.setStatus(ShareStatusEnum.ING.getValue());

        cs.setCommentData("[]");
        cs.setPraiseData("[]");
        // 评论赋值

        cs.setCommentList(null);
        cs.setPraiseList(null);
        cs.setPraise(0);
        cs.setPraiseNum(0);
        cs.setCommentNum(0);

        // The record is flagged as local data and starts with the ING status value.
        cs.setLocalData(true);
        cs.setShareSource("");
        // 给默认值空

        cs.setPublicId(publicId);

        // 链接分享
        cs.setTitle(shareTitle);
        cs.setRemark(shareRemark);
        cs.setLinkUrl(linkUrl);
        cs.setSquarePic(squarePic);

        // The record, an "is.share" flag set to true and the logged-in user are handed to
        // TopicService. The activity finishes right after starting the service, without waiting
        // for any result.
        Intent intent = new Intent(ShareToChoseCircleActivity.this, TopicService.class);
        intent.putExtra("share", cs);
        intent.putExtra("is.share", true);
        intent.putExtra("loginedUser", getLoginedUser());
        startService(intent);
        finish();
    }

    @Override
    public void finish()
    {
        super.finish();
        // Every finish, including the cancel button and the one after an upload, leaves with the
        // slide_out_to_bottom exit animation and no enter animation.
        overridePendingTransition(0, R.anim.slide_out_to_bottom);

    }

}
