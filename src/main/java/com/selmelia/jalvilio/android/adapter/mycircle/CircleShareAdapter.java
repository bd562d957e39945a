/*
 * Binds each item of a circle feed list to a row view, choosing a layout from the item's type and
 * filling a shared header (avatar, name, time, delete and resend controls), the share's text, a
 * body (pictures, a document, a link card, or a tip for other share types) and a praise/comment
 * bar. getView reads the CircleShareItem at a position, reuses or inflates the row, then calls the
 * init methods for that type in a fixed order. Praise, unpraise, delete and favourite requests go
 * through BaseHttpTask with the logged-in user's ticket and base URL. Praise results are written
 * back to the share object and the local share table before the list is refreshed, while deletion
 * is announced by broadcast. The isSpace flag, set from outside, changes name display, request
 * parameters, intent extras and the bottom spacer.
 */
package com.selmelia.jalvilio.android.adapter.mycircle;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.ContextUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.clipboard.ClipboardUtils;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.ActivityHelper;
import com.selmelia.jalvilio.android.activity.UserInfoActivity;
import com.selmelia.jalvilio.android.activity.common.CommonWebViewActivity;
import com.selmelia.jalvilio.android.activity.mycircle.CircleDetailActivity;
import com.selmelia.jalvilio.android.activity.mycircle.CircleMessageActivity;
import com.selmelia.jalvilio.android.activity.mycircle.CircleShareSignActivity;
import com.selmelia.jalvilio.android.adapter.MBaseAdapter;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.db.CircleMessageDao;
import com.selmelia.jalvilio.android.db.CircleShareDao;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.NoticeDB;
import com.selmelia.jalvilio.android.entity.CircleMessage;
import com.selmelia.jalvilio.android.entity.CircleShare;
import com.selmelia.jalvilio.android.entity.EtohUser;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.enums.DocumentTypeEnums;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.enums.ShareStatusEnum;
import com.selmelia.jalvilio.android.enums.ShareTypeEnum;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.model.UnknowShareTypeModel;
import com.selmelia.jalvilio.android.model.clazzcircle.ForbiddenWordsModel;
import com.selmelia.jalvilio.android.service.mycircle.TopicService;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.FileUtils;
import com.selmelia.jalvilio.android.util.ImageUtils;
import com.selmelia.jalvilio.android.util.TextViewHtmlUtil;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.util.alterdialog.AlterDialogUtils2;
import com.selmelia.jalvilio.android.util.remarkname.RemarkNameUtil;
import com.selmelia.jalvilio.android.view.MyGridView;
import com.selmelia.jalvilio.android.view.dialog.MultiSelDialog;
import com.selmelia.jalvilio.android.view.imageview.ClassCircleImageView;
import com.selmelia.jalvilio.android.view.textview.CollapsibleTextView;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * List adapter for the circle feed. Rows are recycled through convertView, so the init methods
 * mostly set visibility, text and listeners in both branches of each check; a branch that set only
 * one side would leave state from the share that last used the row. The context is cast to
 * Activity in several places, so it must be an Activity.
 */
public class CircleShareAdapter extends MBaseAdapter
{
    private final Context context;
    /**
     * Used only to look up remark names when isSpace is true; every other user check goes through
     * paramWraper.loginedUser.
     */
    private LoginedUser loginedUser;
    private final CircleParamWraper paramWraper;
    /**
     * Both DAOs are fetched once, when the adapter is built. The share DAO backs praise
     * bookkeeping and resend lookups, and the message DAO feeds the header's new-message count.
     */
    private CircleShareDao circleShareDao = DBManager.getCircleShareDao();
    private CircleMessageDao circleMessageDao = DBManager.getCircleMessageDao();
    private final List<CircleShareItem> circleShareItemList;
    /**
     * When true the list shows a personal space: names go through the remark-name lookup, praise
     * requests carry isSpace=1, detail and message screens get is_space=true, and the bottom
     * spacer is never shown. Defaults to false until setIsSpace is called.
     */
    private boolean isSpace = false;
    /**
     * Per-user key/value store, opened for paramWraper.loginedUser's id, that remembers each
     * share's text expand state under the key circle_ followed by the share id.
     */
    private NoticeDB noticeDB;
    
    public CircleShareAdapter(Context context, LoginedUser loginedUser, CircleParamWraper paramWraper,
            List<CircleShareItem> circleShareItemList)
    {
        this.context = context;
        this.loginedUser = loginedUser;
        this.paramWraper = paramWraper;
        this.circleShareItemList = circleShareItemList;
        this.noticeDB = new NoticeDB(context, paramWraper.loginedUser.getUserId());
    }

    /**
     * Does not refresh the list: rows already bound keep the name text and spacer visibility
     * computed with the old value until they are bound again, while click handlers read the field
     * at the time of the click.
     */
    public void setIsSpace(boolean isSpace)
    {
        this.isSpace = isSpace;
    }
    
    /**
     * Android requires every value returned by getItemViewType to lie between 0 and this count
     * minus one, so the cache-type count must cover every cache type the items can report.
     */
    @Override
    public int getViewTypeCount()
    {
        //Item种类数
        return CircleShareItem.getCacheTypeCount();
    }


    /**
     * The list view hands back convertView only from rows with the same value, which is what lets
     * getViewMayCache return it without checking the layout. This indexes the list directly, so
     * unlike getCount it needs a non-null list.
     */
    @Override
    public int getItemViewType(int position)
    {
        return this.circleShareItemList.get(position).getCacheType();
    }


    /**
     * A null list is treated as empty, giving 0 rows.
     */
    @Override
    public int getCount()
    {
        if (circleShareItemList != null)
        {
            return circleShareItemList.size();
        }

        return 0;
    }


    @Override
    public Object getItem(int position)
    {
        return circleShareItemList.get(position);
    }

    /**
     * Branches on the item's type, not its cache type: 6 shows a document, 1 shows pictures and,
     * for the author, a read-count button, 7 shows a link card, -1 is the header with the
     * new-message bar and never reads circleShare, and any other value shows a tip for that share
     * type. Every branch except -1 calls initCommonWidiget first and initPraiseAndCommentList
     * last.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View retval = null;

        CircleShareItem circleShareItem = (CircleShareItem) getItem(position);
        final CircleShare circleShare = circleShareItem.getCircleShare();

        switch (circleShareItem.getType())
        {
            case 6:
                retval = getViewMayCache(convertView, R.layout.listview_circle_document_item);

                initCommonWidiget(position, retval, circleShare, circleShareItem);
                initContentText(retval, circleShare);
                initDocument(retval, circleShare);
                initPraiseAndCommentList(retval, circleShare, position);

                break;
            case 1:
                retval = getViewMayCache(convertView, R.layout.listview_circle_notice_item);
                //初始化签收状态按钮
                final Button signBtn = (Button) retval.findViewById(R.id.signBtn);
                // The button appears only for the share's author and only when signSwitch is 1;
                // for example signCount 5 shows 5人已读. For anyone else, or with the switch off, it
                // is hidden so a recycled row does not keep it.
                boolean isSignSwitch = circleShare.getUserId().equals(paramWraper.loginedUser.getUserId())
                        && circleShare.getSignSwitch()==1;
                if (isSignSwitch)
                {
                    signBtn.setVisibility(View.VISIBLE);
                    signBtn.setText(circleShare.getSignCount() + "人已读");
                    signBtn.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // The read-list screen receives the circle id, the share id, the
                            // author id and this row's position.
                            Intent intent = new Intent();
                            intent.setClass(context, CircleShareSignActivity.class);
                            intent.putExtra("param.circleid", paramWraper.circleId);
                            intent.putExtra("param.shareid", circleShare.getId());
                            intent.putExtra("param.userid", circleShare.getUserId());
                            intent.putExtra("position", position);

                            context.startActivity(intent);
                        }
                    });
                }
                else
                {
                    signBtn.setVisibility(View.GONE);
                }

                initCommonWidiget(position, retval, circleShare, circleShareItem);
                initContentText(retval, circleShare);
                initImage(retval, circleShare);
                initPraiseAndCommentList(retval, circleShare, position);
                break;
            case 7:
                retval = getViewMayCache(convertView, R.layout.listview_circle_web_item);

                initCommonWidiget(position, retval, circleShare, circleShareItem);
                initContentText(retval, circleShare);
                initSubscriptionShare(retval, circleShare);
                initPraiseAndCommentList(retval, circleShare, position);
                break;
            case -1:
                retval = getViewMayCache(convertView, R.layout.my_circle_top);
                initTop(retval);
                break;
            default:
                retval = getViewMayCache(convertView, R.layout.listview_circle_document_item);

                initCommonWidiget(position, retval, circleShare, circleShareItem);

                // Other share types reuse the document layout but hide the type icon and the size,
                // and let the name wrap over several lines so it can hold the tip text.
                RelativeLayout documentLayout = (RelativeLayout) retval.findViewById(R.id.documentLayout);
                ImageView documentImage = (ImageView) retval.findViewById(R.id.documentImageType);
                TextView documentName = (TextView) retval.findViewById(R.id.documentName);
                TextView documentSize = (TextView) retval.findViewById(R.id.documentSize);
                
                documentLayout.setVisibility(View.VISIBLE);
                documentImage.setVisibility(View.GONE);
                documentSize.setVisibility(View.GONE);
                
                documentName.setSingleLine(false);
                // 8dp is converted to pixels through DisplayUtils; the cast requires the adapter's
                // context to be an Activity.
                int padding = (int)DisplayUtils.getPxByDp((Activity)context, Float.valueOf(8));
                documentName.setPadding(padding, 0, padding, 0);
                
                documentName.setText(UnknowShareTypeModel.getUnknowTypeTip(circleShare.getShareType()));
                
                // A null URL means the tip has no target. The listener is cleared explicitly
                // because a recycled row may still hold one from an earlier share.
                final String url = UnknowShareTypeModel.getUnknowTypeUrl(circleShare.getShareType());
                if(url == null)
                {
                    documentLayout.setOnClickListener(null);
                }
                else
                {
                    documentLayout.setOnClickListener(new View.OnClickListener()
                    {
                        
                        @Override
                        public void onClick(View v)
                        {
                            CommonWebViewActivity.showWebViewPageByUrl(context, url);
                        }
                    });
                }
                
                initPraiseAndCommentList(retval, circleShare, position);
        }

        return retval;
    }


    /**
     * Fills the header row from the local message table for this circle and user. The first entry
     * supplies the avatar and the list size supplies the count, so 3 entries show 3条新消息 and 0
     * entries, or a null list, hide the bar. The count is read from the DAO each time the header
     * is bound.
     */
    private void initTop(View view)
    {
        final LinearLayout layout = (LinearLayout) view.findViewById(R.id.newMessage);
        ImageView iconImageView = (ImageView) view.findViewById(R.id.icon);
        TextView commentCount = (TextView) view.findViewById(R.id.comment_count);
        List<CircleMessage> list = circleMessageDao.getNewMessageListByOwerUserId(paramWraper.circleId, paramWraper.loginedUser.getUserId());
        
        CircleMessage cMessage = null; 
        // An empty or null list leaves cMessage null, so url stays empty and the default avatar is
        // shown.
        if(!Validators.isEmpty(list))
        cMessage = list.get(0);
        //头像判空
        String url = StringUtils.EMPTY;
        if(cMessage !=null)
        {
            url = cMessage.getHeadIconUrl();    
        }
        if (Validators.isEmpty(url))
        {
        	iconImageView.setImageResource(R.drawable.avatar_default_80);
		}
        else 
        	BitmapUtils.loadImg4Url(context, iconImageView, url, ImageEnums.AVATAR_SMALL);
        
        int content = 0;
        if(list!=null)
        	content = list.size();
        
        if(content>0)
        {
            layout.setVisibility(View.VISIBLE);
            commentCount.setText(content+"条新消息");
        }
        else
        {
            layout.setVisibility(View.GONE);
        }
        // Tapping opens the message screen in new-message mode and hides the bar at once; the bar
        // comes back only if a later bind still finds new messages in the DAO.
        layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(context, CircleMessageActivity.class);
                intent.putExtra("circleId", paramWraper.circleId);
                intent.putExtra("isNew","true");
                intent.putExtra("is_space", isSpace);
                context.startActivity(intent);
                layout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Binds the part shared by every data row: avatar and name that open the author's profile, the
     * time, the delete control, the failure bar and whether the comment/praise bar is shown. Own
     * shares are styled by their send status; other users' shares show the comment/praise bar and
     * hide the failure layout.
     */
    private void initCommonWidiget(final int position, View view, final CircleShare circleShare, CircleShareItem circleShareItem)
    {
        final RelativeLayout upLayout = (RelativeLayout) view.findViewById(R.id.upLayout);
        ImageView headPortraitImage = (ImageView) view.findViewById(R.id.headPortraitImage);
        TextView name = (TextView) view.findViewById(R.id.name);
        TextView time = (TextView) view.findViewById(R.id.time);
        LinearLayout commentPraiseLayout = (LinearLayout) view.findViewById(R.id.comment_praise_layout);
        final RelativeLayout failureMessageLayout = (RelativeLayout) view.findViewById(R.id.failureMessageLayout);
        TextView failureText = (TextView) view.findViewById(R.id.failureText);
        final TextView deleteText = (TextView) view.findViewById(R.id.deleteText);

        // While a share is in the ING state its header does not open the detail screen; clearing
        // the listener keeps a recycled row from opening a different share.
        if(ShareStatusEnum.ING.getValue() != circleShare.getStatus())
        {
            upLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(context, CircleDetailActivity.class);
                    intent.putExtra("circleShare", circleShare);
                    intent.putExtra("is_space", isSpace);
                    intent.putExtra("topId", circleShare.getId());
                    context.startActivity(intent);
                }
            });
        }
        else
        {
            upLayout.setOnClickListener(null);
        }

        // One listener instance serves both the avatar and the name. It builds a minimal EtohUser
        // holding only the id and real name for the profile screen.
        View.OnClickListener onClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                EtohUser user = new EtohUser();
                user.setUserId(circleShare.getUserId());
                user.setName(circleShare.getRealName());
                
                Intent intent = new Intent();
                intent.setClass(context, UserInfoActivity.class);
                intent.putExtra("userinfo", user);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                context.startActivity(intent);
            }
        };
        
        // An empty head icon URL falls back to the bundled default avatar, set explicitly so a
        // recycled row does not keep another user's picture.
        String imageUrl = circleShare.getHeadIconUrl();
        if (!Validators.isEmpty(imageUrl))
        {
        	BitmapUtils.loadImg4Url(context, headPortraitImage, imageUrl, ImageEnums.AVATAR_SMALL);
		}
        else
        	headPortraitImage.setImageResource(R.drawable.avatar_default_80);
        
        
        headPortraitImage.setOnClickListener(onClickListener);
        
        // In space mode the shown name comes from the remark-name lookup for the viewer, the
        // author and the circle, with the real name passed in as well.
        if(!isSpace){
			name.setText(circleShare.getRealName());
		}else {
			name.setText(RemarkNameUtil.getShowName(loginedUser.getUserId(),circleShare.getUserId(),circleShare.getCircleId(),circleShare.getRealName()));
		}
        name.setOnClickListener(onClickListener);

        // A creation time of 0 leaves the time text as it is.
        if(circleShare.getCreationTime() != 0)
        {
            time.setText(DateUtils.getClassDateString(circleShare.getCreationTime()));
        }

        // Authorship compares the logged-in user id with the share's user id. equals is called on
        // the logged-in id, so that id must not be null, while the share's may be.
        boolean myShare = paramWraper.loginedUser.getUserId().equals(circleShare.getUserId());
        if(myShare)
        {
            deleteText.setVisibility(View.VISIBLE);
            deleteText.setText(R.string.clazz_share_delete);    
            deleteText.setEnabled(true);
        }
        else
        {
            deleteText.setVisibility(View.GONE);
        }
        // The listener is set on every row, but only the author's rows can reach it because the
        // view is GONE for others.
        deleteText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Deletion is confirmed in a dialog, and only OK sends shareId to
                // share_remove.json. On success a CIRCLE_DETAIL_UPDATE broadcast with
                // isDelete=true carries the share, and the adapter's own list is not changed here;
                // on failure the server message is toasted.
                AlterDialogUtils2.show((Activity) context,  new AlterDialogUtils2.OkOnclickListner()
                {
                    @Override
                    public void onClick(View view, DialogInterface dialog, int which)
                    {
                        BaseHttpTask baseHttpTask = new BaseHttpTask(context, false);
                        baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback()
                        {
                            @Override
                            public void successCallback(Results results)
                            {
                                ToastUtils.displayTextShort(context, "删除成功");
                                
                                Intent intent = new Intent(Constants.CIRCLE_DETAIL_UPDATE);
                                intent.putExtra("circleShare", circleShare);
                                intent.putExtra("isDelete", true);
                                context.sendBroadcast(intent);
                            }
                        });
                        baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback()
                        {
                            @Override
                            public void failCallback(Results results)
                            {
                                ToastUtils.displayTextShort(context, results.getMessage());
                            }
                        });
                        baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback()
                        {
                            @Override
                            public Object dataCallback(JSONObject json) throws JSONException
                            {
                                return json;
                            }
                        });
                        // execute receives three Params in this order: the user's ticket, the
                        // endpoint URL built from the site config's base URL, and the form fields.
                        // The praise, unpraise and favourite requests below follow the same order.
                        Params params = new Params(paramWraper.loginedUser.getTicket());
                        String url = paramWraper.loginedUser.getWebsiteConfig().getEtohUrl() + "/circle/share_remove.json";
                        Params httpParams = new Params(url);
                        
                        HashMap<String, String> paramMap = new HashMap<String, String>();
                        paramMap.put("shareId", circleShare.getId());
                        baseHttpTask.execute(params, httpParams, new Params(paramMap));
                        
                        // The dialog closes as soon as the request is started, not when it
                        // completes; the result arrives later through the callbacks.
                        dialog.dismiss();
                    }
                },
                        new AlterDialogUtils2.CancelOnclickListner()
                {
                    @Override
                    public void onClick(View view, DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                },"确定删除吗？","确定", "取消");
            }
        });

        // Own shares follow their status. SUCCESS shows the comment/praise bar. ING shows 发送中 on a
        // disabled delete control and hides both bars. FAILURE shows a tappable failure bar for
        // resending. SENSITIVE shows the sensitive-words notice with the bar disabled. FAILURE and
        // SENSITIVE keep delete enabled under the 删除 text.
        if(myShare)
        {
            if (ShareStatusEnum.SUCCESS.getValue() == circleShare.getStatus())
            {
                failureMessageLayout.setVisibility(View.GONE);
                commentPraiseLayout.setVisibility(View.VISIBLE);
            }
            else if(ShareStatusEnum.ING.getValue() == circleShare.getStatus())
            {
                deleteText.setText("发送中");
                deleteText.setEnabled(false);
                failureMessageLayout.setVisibility(View.GONE);
                commentPraiseLayout.setVisibility(View.GONE);
            }
            else if(ShareStatusEnum.FAILURE.getValue() == circleShare.getStatus())
            {
                failureMessageLayout.setVisibility(View.VISIBLE);
                failureText.setText(R.string.class_share_failure);
                failureMessageLayout.setEnabled(true);
                
                deleteText.setText("删除");
                deleteText.setEnabled(true);
                
                commentPraiseLayout.setVisibility(View.GONE); 
            }else if(ShareStatusEnum.SENSITIVE.getValue() == circleShare.getStatus())
            {
                failureMessageLayout.setVisibility(View.VISIBLE);
                failureText.setText("文字中含有敏感词，禁止发送");
                failureMessageLayout.setEnabled(false);
                deleteText.setText("删除");
                deleteText.setEnabled(true);
                commentPraiseLayout.setVisibility(View.GONE);
            }
        }
        else
        {
            failureMessageLayout.setVisibility(View.GONE);
            commentPraiseLayout.setVisibility(View.VISIBLE);
        }
        // Resend path. Sensitive shares return at once. The share is reloaded from the local table
        // for this user, and nothing happens if it is not found. The reloaded copy is set to ING
        // with the current time, which is not written back to the table here. Only SHARE and WEB
        // types are sent again, through TopicService.
        failureMessageLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            	if(ShareStatusEnum.SENSITIVE.getValue() == circleShare.getStatus())
            		return;
                CircleShare share = circleShareDao.findCircleById(circleShare.getId(), paramWraper.loginedUser.getUserId());
                if(share == null)
                {
                    return; 
                }
                share.setStatus(ShareStatusEnum.ING.getValue());
                share.setCreationTime(new Date().getTime());

                //重新发送
                if (ShareTypeEnum.SHARE.getValue() == share.getShareType()
                        || ShareTypeEnum.WEB.getValue() == share.getShareType())
                {
                    // The row switches to the sending state only when the share is actually resent.
                    failureMessageLayout.setVisibility(View.GONE);
                    deleteText.setText("发送中");
                    deleteText.setEnabled(false);
                    Intent intent = new Intent(context, TopicService.class);
                    intent.putExtra("loginedUser", paramWraper.loginedUser);
                    // For WEB shares the service gets the adapter's own circleShare object, not
                    // the reloaded copy carrying the new status and time, together with the
                    // is.share flag; SHARE types get the reloaded copy.
                    if(ShareTypeEnum.WEB.getValue() == share.getShareType()){
                        intent.putExtra("share", circleShare);
                        intent.putExtra("is.share", true);
                    }else{
                        intent.putExtra("share", share);
                    }
                    context.startService(intent);
                }
            }
        });
    }

    /**
     * Shows the share's words in a collapsible text view. It restores and persists the expand
     * state per share, attaches the copy menu on long press and, except while sending, a tap that
     * opens the detail screen. Empty words hide the view, but the long-press and tap listeners are
     * still attached to its inner text view.
     */
    private void initContentText(View view, final CircleShare circleShare)
    {
        final CollapsibleTextView collapsibleTextView = (CollapsibleTextView) view.findViewById(R.id.content);
        
        String message = circleShare.getWords();

        if(Validators.isEmpty(message))
        {
            collapsibleTextView.setVisibility(View.GONE);
        }
        else
        {
            collapsibleTextView.setVisibility(View.VISIBLE);
            // Adds 5 extra pixels between lines, with a multiplier of 1.
            collapsibleTextView.getmText().setLineSpacing(5, 1);

            //每条分享的展开状态保存在noticeDB中
            boolean is_m = noticeDB.getBooleanValue("circle_"+circleShare.getId(), true);
            if(is_m){
                collapsibleTextView.setmState(2);
            }else{
                collapsibleTextView.setmState(1);
            }
            
            collapsibleTextView.setChangeStateCallBack(new CollapsibleTextView.changeState(){
                @Override
                public void changeFlag(View view) {
                    if(collapsibleTextView.getmState() == 1){
                        noticeDB.setBooleanValue("circle_"+circleShare.getId(), false);
                    }else if(collapsibleTextView.getmState() == 2){
                        noticeDB.setBooleanValue("circle_"+circleShare.getId(), true);
                    }
                }
            });
            
            TextViewHtmlUtil.setTextFinalVersion(context,collapsibleTextView, collapsibleTextView.getmText() ,message, true);
        }
        
        // Both branches attach the same copy-only menu, so authors and other users get the same
        // long-press choice.
        if(!circleShare.getUserId().equals(paramWraper.loginedUser.getUserId()))
        {
            showDialogForLongPressed(collapsibleTextView.getmText(),circleShare,new String[]{"复制"});
        }else{
        	showDialogForLongPressed(collapsibleTextView.getmText(),circleShare,new String[]{"复制"});
        }
        // While sending, tapping the text does nothing; the listener is cleared so a recycled row
        // does not open another share.
        if(ShareStatusEnum.ING.getValue() != circleShare.getStatus())
        {
            collapsibleTextView.getmText().setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(context,CircleDetailActivity.class);
                    intent.putExtra("circleShare", circleShare);
                    intent.putExtra("topId", circleShare.getId());
                    intent.putExtra("is_space", isSpace);
                    context.startActivity(intent);
                }
            });        
        }
        else
        {
            collapsibleTextView.getmText().setOnClickListener(null);
        }
    }


    /**
     * Lays out a notice's pictures from the comma-separated pics string: one path uses a single
     * large image, two or more use a grid, and none hides both.
     */
    private void initImage(View view, final CircleShare circleShare)
    {
    	RelativeLayout imageLayout =  (RelativeLayout) view.findViewById(R.id.imageLayout);
    	MyGridView imageGridView = (MyGridView) view.findViewById(R.id.imageGridView);
        final ClassCircleImageView singleImage = (ClassCircleImageView) view.findViewById(R.id.singleImage);
        singleImage.setImageMode(1,circleShare.getPicsTip());
        
        // The top margin is 15dp when the share has no words and 7.5dp when it has some.
        if(Validators.isEmpty(circleShare.getWords()))
        	((RelativeLayout.LayoutParams)imageLayout.getLayoutParams()).setMargins(0, (int)DisplayUtils.getPxByDp((Activity)context, Float.valueOf(15)), 0, 0);
        else
        	((RelativeLayout.LayoutParams)imageLayout.getLayoutParams()).setMargins(0, (int)DisplayUtils.getPxByDp((Activity)context, Float.valueOf("7.5")), 0, 0);
        
        if (!Validators.isEmpty(circleShare.getPics()))
        {
        	// For example a,b,c gives 3 paths and takes the grid branch; a string without commas
        	// gives one path and takes the single-image branch.
        	String[] filePath = circleShare.getPics().split(",");
        	
        	if (filePath.length==1) {
        		singleImage.setVisibility(View.VISIBLE);
        		imageGridView.setVisibility(View.GONE);
        		
        		// Both branches load the same middle-size variant (type m) of the path. They
        		// differ only in the mode passed to the image viewer: 3 for a path without http, 2
        		// for one with it.
        		final String imagePathMiddle =  ImageUtils.getImageForType(filePath[0], "m");
        		if (!filePath[0].contains("http")) {
    				
    				BitmapUtils.loadImg4Url(context, singleImage, imagePathMiddle, ImageEnums.IMAGE_N);
    				
    				singleImage.setOnClickListener(new View.OnClickListener() {
    					public void onClick(View v) {
    						ActivityHelper.gotoViewImageActivity(context, 3, 0,imagePathMiddle);
    					}
    				});
    			} else {
    				
    				BitmapUtils.loadImg4Url(context, singleImage, imagePathMiddle, ImageEnums.IMAGE_N);
    				
    				singleImage.setOnClickListener(new View.OnClickListener() {
    					public void onClick(View v) {
    						ActivityHelper.gotoViewImageActivity(context, 2, 0,imagePathMiddle);
    					}
    				});
    			}
			}else {
				singleImage.setVisibility(View.GONE);
				imageGridView.setVisibility(View.VISIBLE);
				CircleImageAdapter adapter = new CircleImageAdapter(context, filePath, circleShare);
				imageGridView.setAdapter(adapter);
				
				// The grid is sized from the per-image dimension. Exactly 4 pictures make 2
				// columns with width and height pxImageSize*2+10, so a 100px image gives 210px.
				// Any other count of two or more uses 3 columns at pxImageSize*3+15, 315px for the
				// same image, and that box is the same size whatever the count.
				int pxImageSize  = (int)context.getResources().getDimension(R.dimen.classShareImages);
				if (filePath.length==4) {
					
					imageGridView.setNumColumns(2);
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)imageGridView.getLayoutParams();
					layoutParams.width = pxImageSize*2+10;
					layoutParams.height = pxImageSize*2+10;
					imageGridView.setLayoutParams(layoutParams);
				}else {
					
					imageGridView.setNumColumns(3);
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)imageGridView.getLayoutParams();
					layoutParams.width = pxImageSize*3+15;
					layoutParams.height = pxImageSize*3+15;
					imageGridView.setLayoutParams(layoutParams);
				}
			}
        }
        else
        {
            // With no pictures both image views are hidden.
            singleImage.setVisibility(View.GONE);
            imageGridView.setVisibility(View.GONE);
        }
    }


    /**
     * Shows the attached document's type icon, name and size, and opens the document on tap. An
     * empty docId instead shows only the already-deleted label, with no listener. Each view's
     * visibility is set in both branches because the row can be recycled from the other case.
     */
    private void initDocument(View view, final CircleShare circleShare)
    {
        RelativeLayout documentLayout = (RelativeLayout) view.findViewById(R.id.documentLayout);
        ImageView documentImageType = (ImageView) view.findViewById(R.id.documentImageType);
        TextView documentName = (TextView) view.findViewById(R.id.documentName);
        TextView documentSize = (TextView) view.findViewById(R.id.documentSize);
        TextView docAlreadyDel = (TextView)view.findViewById(R.id.docAlreadyDel);
        
        if(!StringUtils.isEmpty(circleShare.getDocId()))
        {
            docAlreadyDel.setVisibility(View.GONE);
            documentImageType.setVisibility(View.VISIBLE);
            documentName.setVisibility(View.VISIBLE);
            documentSize.setVisibility(View.VISIBLE);
            documentLayout.setVisibility(View.VISIBLE);
            
            documentImageType.setImageResource(DocumentTypeEnums.getTypeImage(circleShare.getDocType()));
            documentName.setText(circleShare.getDocName());
            documentSize.setText(circleShare.getDocSize());
            
            documentLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    openDoc(circleShare);
                }
            });
        }
        else
        {
            documentImageType.setVisibility(View.GONE);
            documentName.setVisibility(View.GONE);
            documentSize.setVisibility(View.GONE);
            documentLayout.setVisibility(View.VISIBLE);
            docAlreadyDel.setVisibility(View.VISIBLE);
            
            documentLayout.setOnClickListener(null);
        }
    }

    /**
     * Fills the link card with the share's square image and title. A square image equal to the
     * fixed default share-icon URL is cleared on the share object itself. This bind and every
     * later one then fall back to the bundled share_icon drawable, and the shareImagUrl extra is
     * sent empty.
     */
    private void initSubscriptionShare(View view, final CircleShare circleShare)
    {
        RelativeLayout shareLayout = (RelativeLayout) view.findViewById(R.id.shareLayout);
        ImageView shareImg = (ImageView) view.findViewById(R.id.shareImg);
        TextView shareTitle = (TextView) view.findViewById(R.id.shareTitle);

        
        shareImg.setVisibility(View.VISIBLE);
        shareTitle.setVisibility(View.VISIBLE);
        shareLayout.setVisibility(View.VISIBLE);
        //默认分享图标按无图处理
        if("http://files.example/mnt/sdcard/app/share_icon.png".equals(circleShare.getSquarePic())){
            circleShare.setSquarePic("");
        }
        
        if(!Validators.isEmpty(circleShare.getSquarePic()))
        {
        	BitmapUtils.loadImg4Url(context, shareImg,circleShare.getSquarePic(), ImageEnums.IMAGE_S);
        }
        else
        {
        	shareImg.setImageResource(R.drawable.share_icon);
        }
        
        shareTitle.setText(circleShare.getTitle());
        
        //有publicId时带上分享信息打开网页，否则直接打开链接
        shareLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With a publicId the web view opens in public mode with the title, summary, image
                // and link for sharing. Title and remark are trimmed, so both must be non-null on
                // that path. Without a publicId the link opens as a plain page.
                if(!Validators.isEmpty(circleShare.getPublicId()))
                {
                    Intent intent = new Intent(context,CommonWebViewActivity.class);
                    intent.putExtra("isPublic", true);
                    intent.putExtra("shareTitle", circleShare.getTitle().trim());
                    intent.putExtra("shareSummary", circleShare.getRemark().trim());
                    intent.putExtra("shareImagUrl",circleShare.getSquarePic());
                    intent.putExtra("publicId", circleShare.getPublicId());
                    intent.putExtra("content.url", circleShare.getLinkUrl());
                    context.startActivity(intent);
                }
                else
                {
                    CommonWebViewActivity.showWebViewPageByUrl(context, circleShare.getLinkUrl());
                }
            }
        });
    }

    /**
     * Delegates to FileUtils with the document's name, path and type.
     */
    private void openDoc(CircleShare circleShare)
    {
        FileUtils.openDocument(context, circleShare.getDocName(), circleShare.getDocPath(), circleShare.getDocType());
    }

    /**
     * Sets the comment and praise counts, the praise colour and icon, the two tap handlers, and a
     * bottom spacer for the last row. Counts of 0 or less show the labels 评论 and 赞 instead of
     * numbers, while 3 comments show 3. A praise flag of 0 is drawn grey with the plain icon, and
     * any other value red with the pressed icon.
     */
    private void initPraiseAndCommentList(View view, final CircleShare circleShare, int position)
    {
        final LinearLayout commentBtnArea = (LinearLayout) view.findViewById(R.id.commentBtnArea);
        final LinearLayout praiseBtnArea = (LinearLayout) view.findViewById(R.id.praiseBtnArea);

        TextView btn_praise = (TextView) view.findViewById(R.id.Btn_praise);
        TextView btn_comment = (TextView) view.findViewById(R.id.Btn_comment);

        int commentCount = circleShare.getCommentNum();
        int praiseCount = circleShare.getPraiseNum();
        // The praise flag is captured at bind time, and the click handler picks praise or cancel
        // from this copy. It stays in step because a successful request updates the share and
        // refreshes the list, which rebinds the row.
        final int praise = circleShare.getPraise();
        final Drawable topDrawable = context.getResources().getDrawable(R.drawable.icon_circle_btn_praise);
        final Drawable topDarwablePressed = context.getResources().getDrawable(R.drawable.icon_circle_btn_praise_pressed);
        
        if(commentCount <= 0)
        {
            btn_comment.setText("评论");
        }
        else
        {
            btn_comment.setText(String.valueOf(commentCount));
        }
        if(praiseCount <= 0)
        {
            btn_praise.setText("赞");
        }
        else
        {
            btn_praise.setText(String.valueOf(praiseCount));
        }
        if(praise == 0)
        {
            btn_praise.setTextColor(Color.parseColor("#9b9b9b"));
            btn_praise.setCompoundDrawablesWithIntrinsicBounds(topDrawable, null, null, null);
        }
        else
        {
            btn_praise.setTextColor(Color.parseColor("#ff4a4a"));
            btn_praise.setCompoundDrawablesWithIntrinsicBounds(topDarwablePressed, null, null, null);
        }
        // Without a network the tap only shows a toast. Otherwise the area is disabled until the
        // request's success or failure callback enables it again, so repeated taps cannot send a
        // second request meanwhile.
        praiseBtnArea.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                boolean hasNet = ContextUtils.hasNetwork(context);
                if(!hasNet){
                    ToastUtils.displayTextShort(context, "请先连接Wifi或蜂窝网络");
                    return;
                }

                if(praise == 0)
                {
                    praiseBtnArea.setEnabled(false);
                    praiseShare(circleShare,praiseBtnArea);
                }
                else
                {
                    praiseBtnArea.setEnabled(false);
                    praiseCancel(circleShare,praiseBtnArea);
                }        
            }
        });

        // The comment tap opens the detail screen with isKeyboardShow set, along with the share,
        // its id and the space flag.
        commentBtnArea.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(context,CircleDetailActivity.class);
                intent.putExtra("circleShare", circleShare);
                intent.putExtra("topId", circleShare.getId());
                intent.putExtra("isKeyboardShow", true);
                intent.putExtra("is_space", isSpace);
                context.startActivity(intent);
            }
        });
        
        // The spacer is added once per row view and found again by its tag when the row is
        // recycled; the cast requires the row's root to be a LinearLayout. It is shown only under
        // the last row, position getCount()-1, never in space mode, and is dimen49dp high.
        View view2 = view.findViewWithTag("space_area");
        if(view2 == null)
        {
            view2 = new View(context);
            view2.setTag("space_area");
            view2.setBackgroundColor(context.getResources().getColor(R.color.circle_bg));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)context.getResources().getDimension( R.dimen.dimen49dp));
            ((LinearLayout) view).addView(view2, layoutParams);
        }
        
        if(isSpace){
        	view2.setVisibility(View.GONE);
        }
        else
        {
        	if(position == (getCount() -1)){
        		view2.setVisibility(View.VISIBLE);
        	}
        	else
        	{
        		view2.setVisibility(View.GONE);
        	}
        }
    }

    /**
     * Sends userId, shareUserId, shareId, circleId and isSpace to praise.json. On success the
     * share is marked praised and its count is raised by one, say from 4 to 5. Both values are
     * saved to the local share table for the logged-in user, and the list is refreshed so the row
     * is rebound with the new state.
     */
    private void praiseShare(final CircleShare circleShare,final LinearLayout praiseBtnArea)
    {
        BaseHttpTask baseHttpTask = new BaseHttpTask(context, false);
        baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback()
        {
            @Override
            public void successCallback(Results results)
            {
                praiseBtnArea.setEnabled(true);
                
                circleShare.setPraiseNum(circleShare.getPraiseNum()+1);
                circleShare.setPraise(1);
                
                circleShareDao.modifyCirclePraiseNum(circleShare.getId(), circleShare.getPraiseNum());
                circleShareDao.modifyCircleShare(circleShare.getId(), circleShare.getPraise(), paramWraper.loginedUser.getUserId());
                CircleShareAdapter.this.notifyDataSetChanged();
            }
        });
        baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback()
        {
            @Override
            public void failCallback(Results results)
            {
                praiseBtnArea.setEnabled(true);
                
                ToastUtils.displayTextShort(context, results.getMessage());
            }
        });
        baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback()
        {
            @Override
            public Object dataCallback(JSONObject json) throws JSONException
            {
                return json;
            }
        });
        Params params = new Params(paramWraper.loginedUser.getTicket());
        String url = paramWraper.loginedUser.getWebsiteConfig().getEtohUrl() + "/circle/praise.json";
        Params httpParams = new Params(url);
        
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("userId", paramWraper.loginedUser.getUserId());
        paramMap.put("shareUserId", circleShare.getUserId());
        paramMap.put("shareId", circleShare.getId());
        paramMap.put("circleId", circleShare.getCircleId());
        paramMap = ifAddIsSpaceParam(paramMap);
        baseHttpTask.execute(params, httpParams, new Params(paramMap));
    }
    
    /**
     * Adds isSpace as 1 in space mode and 0 otherwise, writing into the given map and returning
     * that same map.
     */
    private HashMap<String, String> ifAddIsSpaceParam(HashMap<String, String> paramMap)
    {
    	if (isSpace){
            paramMap.put("isSpace", "1");
    	}else {
            paramMap.put("isSpace", "0");
		}
    	return paramMap;
    }

    /**
     * Sends only userId and shareId to praise_cancel.json, without isSpace. On success the count
     * drops by one, say from 5 to 4, the flag returns to 0, both are saved locally and the list is
     * refreshed. A count that reaches 0 or less then shows the 赞 label.
     */
    private void praiseCancel(final CircleShare circleShare,final LinearLayout praiseBtnArea)
    {
        BaseHttpTask baseHttpTask = new BaseHttpTask(context, false);
        baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback()
        {
            @Override
            public void successCallback(Results results)
            {
                praiseBtnArea.setEnabled(true);
                
                circleShare.setPraiseNum(circleShare.getPraiseNum()-1);
                circleShare.setPraise(0);
                
                circleShareDao.modifyCirclePraiseNum(circleShare.getId(), circleShare.getPraiseNum());
                circleShareDao.modifyCircleShare(circleShare.getId(), circleShare.getPraise(), paramWraper.loginedUser.getUserId());
                CircleShareAdapter.this.notifyDataSetChanged(); 
            }
        });
        baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback()
        {
            @Override
            public void failCallback(Results results)
            {
                praiseBtnArea.setEnabled(true);
                ToastUtils.displayTextShort(context, results.getMessage());
            }
        });
        baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback()
        {
            @Override
            public Object dataCallback(JSONObject json) throws JSONException
            {
                return json;
            }
        });
        Params params = new Params(paramWraper.loginedUser.getTicket());
        String url = paramWraper.loginedUser.getWebsiteConfig().getEtohUrl() + "/circle/praise_cancel.json";
        Params httpParams = new Params(url);
        
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("userId", paramWraper.loginedUser.getUserId());
        paramMap.put("shareId", circleShare.getId());
        baseHttpTask.execute(params, httpParams, new Params(paramMap));
    }
    
    
    /**
     * Attaches a long-press menu built from the given labels. The choice is dispatched by its
     * text, so only 匿名举报, 复制 and 收藏 do anything; 复制 puts the share's words on the clipboard.
     * Returning true consumes the long press, so it is not also delivered as a click.
     */
    private void showDialogForLongPressed(View view,final CircleShare share,final String[] messages)
    {
        view.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                if(v instanceof TextView)
                {
                    v.setTag(Boolean.valueOf(false));
                }
                MultiSelDialog selectDialog = new MultiSelDialog(context);
                
                selectDialog
                .setItems(messages,
                        new MultiSelDialog.OnClickListener()
                        {
                            @Override
                            public void onClick(MultiSelDialog selectDialog, int which, String text)
                            {
                                if("匿名举报".equals(text))
                                {
                                    ForbiddenWordsModel.getInstance().showAnonymousReport(context, share.getId());
                                }else if("复制".equals(text)){
                                    ClipboardUtils.copyText(context, share.getWords());
                                }else if("收藏".equals(text)){
                                	// Favouriting sends the share's docId as fileId to
                                	// collectDoc.htm and toasts the server message on success; no
                                	// failure callback is set here.
                                	BaseHttpTask baseHttpTask = new BaseHttpTask(context,true);
                					baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
                						
                						@Override
                						public void successCallback(Results results) {
                							ToastUtils.displayTextShort(context, results.getMessage());
                						}
                					});
                					
                					Params params = new Params(paramWraper.loginedUser.getTicket());
                					
                					Params httpParams = new Params(paramWraper.loginedUser.getWebsiteConfig().getEtohUrl()+"/mydoc/collectDoc.htm");
                					
                					Map<String, String> paramMap = new HashMap<String, String>();
                					paramMap.put("userId", paramWraper.loginedUser.getUserId());
                					paramMap.put("fileId", share.getDocId());
                					baseHttpTask.execute(params, httpParams, new Params(paramMap));
                                }
                            }
                        });
                                selectDialog.show();
                return true;
            }
        });
    }

    /**
     * Returns any non-null convertView as it is, without checking that it came from layoutId; this
     * relies on getItemViewType keeping rows of different layouts apart. Otherwise the layout is
     * inflated with no parent, so the layout_ attributes on its root are not applied.
     */
    private View getViewMayCache(View convertView, int layoutId)
    {
        if(convertView != null)
        {
            return convertView;
        }
        
        return LayoutInflater.from(context).inflate(layoutId, null);
    }
}
