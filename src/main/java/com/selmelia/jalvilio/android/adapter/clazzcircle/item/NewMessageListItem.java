/*
 * Renders one row of a class-circle new-message list. The constructor inflates the row layout once
 * and keeps references to its child views, and bind then refills them for each GroupMessage shown.
 * bind fills in the sender's avatar, name and time. It then picks one comment view from the
 * message's share type and content: the praise icon, the voice button, linked text or an
 * unsupported-type notice. Next it picks one preview container (document, web page, shared post,
 * vote or video) from the type of the top post being replied to. Taps open the post's detail
 * screen, and long presses offer a delete dialog that updates the database, the list shared with
 * the adapter, and the adapter itself.
 */
package com.selmelia.jalvilio.android.adapter.clazzcircle.item;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.UserInfoActivity;
import com.selmelia.jalvilio.android.activity.clazzcircle.ClassDetailActivity;
import com.selmelia.jalvilio.android.adapter.clazzcircle.NewMessageListAdapter;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.entity.EtohUser;
import com.selmelia.jalvilio.android.entity.GroupMessage;
import com.selmelia.jalvilio.android.enums.DocumentTypeEnums;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.enums.ShareTypeEnum;
import com.selmelia.jalvilio.android.model.MediaPlayerModel;
import com.selmelia.jalvilio.android.model.UnknowShareTypeModel;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.ImageUtils;
import com.selmelia.jalvilio.android.util.TextViewHtmlUtil;
import com.selmelia.jalvilio.android.util.UrlCheck;
import com.selmelia.jalvilio.android.util.alterdialog.AlterDialogUtils2;
import com.selmelia.jalvilio.android.view.pack.SoundBtn;
import com.selmelia.jalvilio.android.view.textview.CustomURLTextView;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * One instance per list row; the constructor must run before bind, since bind uses every
 * child-view field the constructor fills.
 */
public class NewMessageListItem extends FrameLayout{
    /**
     * Holds the same object as context, used to start the detail screen and to host the delete
     * dialog.
     */
    private Activity activity;
    private Context context;
    
    private RelativeLayout messageListLayout;
    private ImageView userIconView;
    private TextView userNameView;
    private ImageView praiseContentView;
    private CustomURLTextView textContentView;
    private SoundBtn soundContentView;//语音评论
    private TextView commentTimeView;
    
    //分享View
    private RelativeLayout shareLayout;
    private TextView shareTextView;
    private ImageView shareImageView;
    private LinearLayout soundImageView;
    
    //文档View
    private RelativeLayout docLayout;
    private TextView docText;
    private ImageView docImage;
    
    //投票View
    private RelativeLayout voteLayout;
    private TextView voteText;
    private ImageView voteImage;
    
    //视频View
    private RelativeLayout videoLayout;
    private ImageView videoImage;
    
   
    public NewMessageListItem(Context context) {
        super(context);
        // The context passed in must be an Activity, otherwise this cast throws ClassCastException
        // and the row cannot be built.
        this.activity = (Activity)context;
        this.context = context;
        // Passing this as the root attaches the row layout under this FrameLayout, so the
        // findViewById calls below search that freshly inflated tree.
        inflate(context, R.layout.listview_message_item, this);
        messageListLayout = (RelativeLayout)findViewById(R.id.messageListLayout);
        userIconView = (ImageView)findViewById(R.id.userIconView);//头像
        userNameView = (TextView)findViewById(R.id.userNameView);//用户名
        
        praiseContentView = (ImageView)findViewById(R.id.praiseContentView);//赞
        textContentView = (CustomURLTextView)findViewById(R.id.textContentView);//评论文字
        soundContentView = (SoundBtn)findViewById(R.id.soundContentView);//语音评论
        
        commentTimeView = (TextView)findViewById(R.id.commentTimeView);//评论时间
        
        //分享
        shareLayout = (RelativeLayout)findViewById(R.id.shareLayout);//分享LAYOUT
        shareTextView = (TextView)findViewById(R.id.shareTextView);//分享文字
        shareImageView = (ImageView)findViewById(R.id.shareImageView);//分享图片
        // This is a LinearLayout rather than an image view; it only marks a voice top post and is
        // never given content.
        soundImageView = (LinearLayout)findViewById(R.id.soundImageView);//分享 语音
        //文档
        docLayout = (RelativeLayout)findViewById(R.id.docLayout);//文档
        docText = (TextView)findViewById(R.id.docText);
        docImage = (ImageView)findViewById(R.id.docImage);//小图标
        
        //投票
        voteLayout = (RelativeLayout)findViewById(R.id.voteLayout);//投票
        voteText = (TextView)findViewById(R.id.voteText);
        voteImage = (ImageView)findViewById(R.id.voteImage);//小图标
        
        //视频
        videoLayout = (RelativeLayout)findViewById(R.id.videoLayout);//视频
        videoImage = (ImageView)findViewById(R.id.videoImage);//视频缩略图
    }

    /**
     * 绑定Entity
     * @param message
     */
    public void bind(final GroupMessage message, int position, final String groupId, MediaPlayerModel mediaPlayerModel, final List<GroupMessage> messageList, final NewMessageListAdapter newMessageListAdapter){
        //头像处理
        if (!Validators.isEmpty(message.getHeadIconUrl())) {
        	// Loads the small avatar size from the URL; when there is no URL, the default avatar
        	// is set as the background instead.
        	BitmapUtils.loadImg4Url(context, userIconView,  message.getHeadIconUrl(), ImageEnums.AVATAR_SMALL);
        } else {
            userIconView.setBackgroundResource(R.drawable.avatar_default);
        }
        // Only the user id and real name are copied into the user passed as the userinfo extra.
        // FLAG_ACTIVITY_NO_USER_ACTION keeps this launch from triggering onUserLeaveHint in the
        // current activity.
        userIconView.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                EtohUser user = new EtohUser();
                user.setUserId(message.getUserId());
                user.setName(message.getRealName());
                Intent intent = new Intent();
                intent.setClass(context, UserInfoActivity.class);
                intent.putExtra("userinfo", user);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                context.startActivity(intent);
            }
        });
        
        
        userNameView.setText(message.getRealName());//用户的名字显示
        commentTimeView.setText(DateUtils.getClassDateString(message.getCreationTime()));//评论时间
        
        // Default row tap opens ClassDetailActivity for the top post this message belongs to; the
        // words branch below swaps in an equivalent listener.
        messageListLayout.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity, ClassDetailActivity.class);
                final String topId = message.getTopId();
                intent.putExtra("groupId", groupId);
                intent.putExtra("topId", topId);
                activity.startActivity(intent);
            }
        });
        // On OK, the message is removed by id from the database, then List.remove drops the first
        // element equal to it from the list the adapter draws, and notifyDataSetChanged redraws.
        // Returning true consumes the long press so no click follows it.
        messageListLayout.setOnLongClickListener(new OnLongClickListener(){

            @Override
            public boolean onLongClick(View v) {
                AlterDialogUtils2.show(activity, new AlterDialogUtils2.OkOnclickListner() {

                    @Override
                    public void onClick(View v, DialogInterface dialog, int which) {
                        DBManager.getGroupMessageDaoAdapter().removeById(message.getId());
                        messageList.remove(message);
                        newMessageListAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                }, new AlterDialogUtils2.CancelOnclickListner() {

                    @Override
                    public void onClick(View v, DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, "确定删除吗？", "确定", "取消");
                return true;
            }
        });
        //判断是赞，文字评论，还是语音评论
        if(ShareTypeEnum.PRAISE.getValue() == message.getShareType()){
            // The branches are checked in order: praise type, then non-empty sounds, then
            // non-empty words, else unsupported, so a praise wins even when sounds or words are
            // present. Each branch sets all three comment views, so a rebound row shows exactly
            // one.
            praiseContentView.setVisibility(View.VISIBLE);
            soundContentView.setVisibility(View.GONE);
            textContentView.setVisibility(View.GONE);
        } else if(!Validators.isEmpty(message.getSounds())){
            textContentView.setVisibility(View.GONE);
            praiseContentView.setVisibility(View.GONE);
            soundContentView.setVisibility(View.VISIBLE);
            // The duration is passed as its decimal string, so a time length of 12 becomes "12".
            // The long-click listener returns false, leaving a long press on the voice button
            // unhandled.
            soundContentView.bind(String.valueOf(message.getTimeLength()), message.getSounds(), mediaPlayerModel, new OnLongClickListener(){
                @Override
                public boolean onLongClick(View v) {
                    return false;
                }
            });
        } else if(!Validators.isEmpty(message.getWords())){
            soundContentView.setVisibility(View.GONE);
            praiseContentView.setVisibility(View.GONE);
            textContentView.setVisibility(View.VISIBLE);
            // The words are scanned for URLs with 15 as the second argument, and the boolean
            // result tells setTextFinalVersion whether to show its extended view.
            boolean isShowExtendView = UrlCheck.checkUrl(new SpannableString(message.getWords()), 15);
            TextViewHtmlUtil.setTextFinalVersion(activity, textContentView, message.getWords(), isShowExtendView);               
            
            // Shared by the text view and the row, so tapping either opens the same detail screen
            // with the group id and top-post id.
            OnClickListener listener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(activity, ClassDetailActivity.class);
                    final String topId = message.getTopId();
                    intent.putExtra("groupId", groupId);
                    intent.putExtra("topId", topId);
                    activity.startActivity(intent);                   
                }
            };
            
            OnLongClickListener longClickListener = new OnLongClickListener(){
                @Override
                public boolean onLongClick(View v) {
                    if(v instanceof TextView){
                        v.setTag(Boolean.FALSE);
                    }
                    // Same confirm-then-delete sequence as the row's default long press: database
                    // first, then the shared list, then the adapter refresh.
                    AlterDialogUtils2.show(activity, new AlterDialogUtils2.OkOnclickListner() {
                        @Override
                        public void onClick(View v, DialogInterface dialog, int which) {
                            DBManager.getGroupMessageDaoAdapter().removeById(message.getId());
                            messageList.remove(message);
                            newMessageListAdapter.notifyDataSetChanged();
                            dialog.dismiss();
                        }
                    }, new AlterDialogUtils2.CancelOnclickListner() {

                        @Override
                        public void onClick(View v, DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, "确定删除吗？", "确定", "取消");
                    return true;
                }
            };
            textContentView.setOnClickListener(listener);
            textContentView.setOnLongClickListener(longClickListener);
            messageListLayout.setOnClickListener(listener);
            messageListLayout.setOnLongClickListener(longClickListener);            
        } else{
            // Fallback for a message with no praise type, no sounds and no words. Listeners and
            // clickability are cleared here because an earlier bind of this same row may have
            // installed them in the words branch.
            soundContentView.setVisibility(View.GONE);
            praiseContentView.setVisibility(View.GONE);
            textContentView.setVisibility(View.VISIBLE);
            textContentView.setText("该评论类型不支持");
            textContentView.setOnClickListener(null);
            textContentView.setOnLongClickListener(null);
            textContentView.setClickable(false);
            textContentView.setLongClickable(false);
        }
        
      //判断是否是文档
        if(message.getTopShareType() == ShareTypeEnum.DOC.getValue()){
            //判断文档是否已被删除
            if(StringUtils.isEmpty(message.getDocName()) && message.getDocType() == 0){
                // A document counts as deleted only when its name is empty and its type is 0; in
                // that case only a text notice is shown, with no type icon.
                shareLayout.setVisibility(View.GONE);
                docLayout.setVisibility(View.VISIBLE);//只能暂时用删除的文字描述
                docImage.setVisibility(View.GONE);
                docText.setText("该文档已被删除");
                videoLayout.setVisibility(View.GONE);
                voteLayout.setVisibility(View.GONE);
            }else{
                // The type icon is drawn inline in the text, so docImage stays hidden; every
                // preview branch sets all four containers, so a rebound row never keeps a stale
                // one.
                shareLayout.setVisibility(View.GONE);
                docLayout.setVisibility(View.VISIBLE);
                docImage.setVisibility(View.GONE);
                videoLayout.setVisibility(View.GONE);
                voteLayout.setVisibility(View.GONE);
                voteImage.setVisibility(View.GONE);

                String docName = message.getDocName();
                // The leading character is a slot for the icon: the ImageSpan covers index 0 to 1,
                // so for a name "plan" the row shows the icon, a space, then plan.
                SpannableString spanStr = new SpannableString("图 " + docName);
                // DocumentTypeEnums maps the document type code to its small icon resource.
                Drawable d=getResources().getDrawable(DocumentTypeEnums.getTypeSmallImage(message.getDocType()));
                // ImageSpan draws the drawable within its bounds, so they are set to the intrinsic
                // size; ALIGN_BASELINE puts the icon's bottom on the text baseline.
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                ImageSpan span =new ImageSpan(d,ImageSpan.ALIGN_BASELINE);
                spanStr.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                docText.setText(spanStr);
            }
        }else if(message.getTopShareType() == ShareTypeEnum.WEB.getValue()){//网页

            // Web pages reuse the document container and show only the title as plain text.
            shareLayout.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
            docLayout.setVisibility(View.VISIBLE);
            docImage.setVisibility(View.GONE);
            voteLayout.setVisibility(View.GONE);
            voteImage.setVisibility(View.GONE);
            
            docText.setText(message.getTitle());
        }else if(message.getTopShareType() == ShareTypeEnum.TEW.getValue() || message.getTopShareType() == ShareTypeEnum.SHARE.getValue() || message.getTopShareType() == ShareTypeEnum.NOTICE.getValue()){
             //分享
            docLayout.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
            voteLayout.setVisibility(View.GONE);
            
            // Shared, notice and TEW posts use the share container. Inside it, pictures win over
            // words and words win over sounds; when none of the three is present, all of its
            // children are hidden.
            shareLayout.setVisibility(View.VISIBLE);
            
            if(!Validators.isEmpty(message.getTopPics())){//如果有图片
              //显示图片
                shareImageView.setVisibility(View.VISIBLE);
                shareTextView.setVisibility(View.GONE);
                soundImageView.setVisibility(View.GONE);

                // Only the first picture is previewed. "a.jpg" yields one element, so
                // getImageForType rewrites it for the "m" variant, while "a.jpg,b.jpg" yields two
                // elements and "a.jpg" is loaded unchanged. The commons-lang split drops empty
                // tokens between adjacent commas.
                String[] split = StringUtils.split(message.getTopPics(), ",");
                
                String showUrl = split[0];
                if (split.length == 1 ) {
                    showUrl = ImageUtils.getImageForType(showUrl, "m");
                }
                
                BitmapUtils.loadImg4Url(context, shareImageView, showUrl, ImageEnums.IMAGE_S);
                
            }else if(!Validators.isEmpty(message.getTopWords())){//如果是文字
              //显示文字
                shareTextView.setVisibility(View.VISIBLE);
                shareImageView.setVisibility(View.GONE);
                soundImageView.setVisibility(View.GONE);

              //把文字中的表情转成图片
                TextViewHtmlUtil.setTextByBqImg(context, shareTextView, message.getTopWords(), (int)context.getResources().getDimension(R.dimen.dimen14dp), (int)context.getResources().getDimension(R.dimen.dimen14dp));
            }else if(!Validators.isEmpty(message.getTopSounds())){//如果是语音
                // Voice posts show only the indicator layout; no audio is bound for the top post
                // here.
                soundImageView.setVisibility(View.VISIBLE);
                shareTextView.setVisibility(View.GONE);
                shareImageView.setVisibility(View.GONE);
            }else{
                //为空
                soundImageView.setVisibility(View.GONE);
                shareTextView.setVisibility(View.GONE);
                shareImageView.setVisibility(View.GONE);
            }
        }else if(message.getTopShareType() == ShareTypeEnum.VOTE.getValue()){//投票
            
            shareLayout.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
            docLayout.setVisibility(View.GONE);
            voteLayout.setVisibility(View.VISIBLE);

            // The vote preview takes its text from the top post's words and prefixes it with the
            // vote icon, using the same inline-span technique as documents.
            String docName = message.getTopWords();
            SpannableString spanStr = new SpannableString("图 " + docName);
            Drawable d=getResources().getDrawable(R.drawable.vote_imageicon);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            ImageSpan span =new ImageSpan(d,ImageSpan.ALIGN_BASELINE);
            spanStr.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            voteText.setText(spanStr);
        }else if(message.getTopShareType() == ShareTypeEnum.VIDEO.getValue()){
             //视频
            videoLayout.setVisibility(View.VISIBLE);
            shareLayout.setVisibility(View.GONE);
            docLayout.setVisibility(View.GONE);
            voteLayout.setVisibility(View.GONE);
            
            // The video thumbnail URL is the whole top-pictures field, used without splitting on
            // commas.
            BitmapUtils.loadImg4Url(context, videoImage, message.getTopPics(), ImageEnums.IMAGE_S);
        }else{//其它不支持的类型
            // Unknown top-share types reuse the document container, showing a tip text built from
            // the type code.
            docLayout.setVisibility(View.VISIBLE);
            shareLayout.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
            voteLayout.setVisibility(View.GONE);

            docImage.setVisibility(View.GONE);
            docText.setText(UnknowShareTypeModel.getUnknowTypeTip(message.getTopShareType()));
        }
 }
}
