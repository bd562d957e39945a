/*
 * Shows one learning-circle share, identified by the "topId" intent extra, and lets the logged-in
 * user like it, comment on it, reply to comments and delete their own comments. The share is read
 * from the local DAO first and fetched from the usershare server endpoint only when no local row
 * is found. Either way, initLearningDetail rewrites names through RemarkNameUtil and then draws
 * the body by share type, the praise avatars, the bottom area and the comment list. Like, comment
 * and delete requests each run through a BaseHttpTask whose success callback edits the in-memory
 * learningCircle, redraws the affected views and, for local data, writes the changed list back to
 * the DAO. Unsent comment text is cached under a key that getDbKey builds from the current reply
 * fields, so those fields must be set before a draft is saved or restored.
 */
package com.selmelia.jalvilio.android.activity.learning;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.clipboard.ClipboardUtils;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.ActivityHelper;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.activity.common.CommonWebViewActivity;
import com.selmelia.jalvilio.android.activity.common.FullScreenActivity;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.broadcastreceiver.RemarkNameModifyReceiver;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.LearningCircleCacheDB;
import com.selmelia.jalvilio.android.db.LearningCircleDao;
import com.selmelia.jalvilio.android.db.NoticeDB;
import com.selmelia.jalvilio.android.dto.LearningCircleCommentDto;
import com.selmelia.jalvilio.android.dto.LearningCirclePraiseDto;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.UserInfo;
import com.selmelia.jalvilio.android.entity.learning.LearningCircle;
import com.selmelia.jalvilio.android.enums.DocumentTypeEnums;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.enums.ReportSourceEnum;
import com.selmelia.jalvilio.android.enums.ShareStatusEnum;
import com.selmelia.jalvilio.android.enums.ShareTypeEnum;
import com.selmelia.jalvilio.android.inputbox.EmotionEditText;
import com.selmelia.jalvilio.android.inputbox.InputBoxModel;
import com.selmelia.jalvilio.android.inputbox.InputFaceRelativeLayout;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.model.UnknowShareTypeModel;
import com.selmelia.jalvilio.android.resourse.TextResource;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.DelDialogUtils;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.FileUtils;
import com.selmelia.jalvilio.android.util.ForbiddenWordsHttpUtils;
import com.selmelia.jalvilio.android.util.ImageUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.StringUtil;
import com.selmelia.jalvilio.android.util.TextViewHtmlUtil;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.util.UrlCheck;
import com.selmelia.jalvilio.android.util.remarkname.RemarkNameUtil;
import com.selmelia.jalvilio.android.video.VideoPlayerView;
import com.selmelia.jalvilio.android.view.MyGridView;
import com.selmelia.jalvilio.android.view.MyListView;
import com.selmelia.jalvilio.android.view.dialog.MultiSelDialog;
import com.selmelia.jalvilio.android.view.textview.CustomURLTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * Detail screen for one share. State shared by the callbacks is learningCircle, which stays null
 * until loading finishes, the reply-target fields, and the last-voice fields. Handlers that can
 * fire earlier either check learningCircle for null or are attached only after it is loaded.
 */
public class LearningDetailActivity extends BaseActivity{
	
	private String TAG = LearningDetailActivity.class.getSimpleName();
	
	@InjectView(R.id.returnBtn)
	private RelativeLayout returnButton;
	
	@InjectView(R.id.title)
	private TextView title;
	@InjectView(R.id.rootLayout)
	private RelativeLayout rootLayout;
	
	@InjectView(R.id.noMsgResult)
	private TextView noMsgResult;
	/**
	 * Scroll container for the whole share. When the input box opens, its layout params are
	 * replaced by lp.
	 */
	@InjectView(R.id.shareDetailScroll)
	private ScrollView shareDetailScroll;
	/**
	 * Pop-up holding the like and comment buttons. actionImageView toggles it; touches on the
	 * page, a finished like, and the return button hide it.
	 */
	@InjectView(R.id.actionLayout)
	private RelativeLayout actionLayout;
	@InjectView(R.id.actionImageView)
	private ImageView actionImageView;
	
	@InjectView(R.id.userInfoLayout)
	private RelativeLayout userInfoLayout;
	@InjectView(R.id.headPortraitView)
	private ImageView headPortraitView;
	@InjectView(R.id.realNameView)
	private TextView realNameView;
	@InjectView(R.id.publishTimeText)
	private TextView publishTimeText;
	/**
	 * Also carries the long-press copy/report menu that showLearningDetail installs.
	 */
	@InjectView(R.id.contentTextView)
	private TextView contentTextView;
	@InjectView(R.id.imageGridView)
	private MyGridView imageGridView;
	/**
	 * Row that holds the praise avatars. It is hidden while the praise list is empty.
	 */
	@InjectView(R.id.praiseListLayout)
	private LinearLayout praiseListLayout;
	/**
	 * Rebuilt from scratch by showPraiseList each time the praise list changes.
	 */
	@InjectView(R.id.praiseIconLayout)
	private LinearLayout praiseIconLayout;
	@InjectView(R.id.commentsLayout)
	private LinearLayout commentsLayout;
	/**
	 * Filled by LearningCommentsAdapter, which is created in initLearningDetail.
	 */
	@InjectView(R.id.commentListView)
	private MyListView commentListView;
	/**学习圈图片语音分享的图片*/
	@InjectView(R.id.imageVoiceLayout)
	private RelativeLayout imageVoiceLayout;
	/**
	 * Single picture of an image-with-voice share. Its size comes from the "width,height" pair in
	 * getPicsTip.
	 */
	@InjectView(R.id.imageVoiceImageView)
	private ImageView imageVoiceImageView;
	
	/**学习圈视频播放*/
	@InjectView(R.id.videoLayout)
	private VideoPlayerView videoPlayerView;
	
	/**学习圈语音播放*/
	@InjectView(R.id.voicePlayLayout)
	private LinearLayout voicePlayLayout;
	/**
	 * Shows the voice length followed by a ” mark.
	 */
	@InjectView(R.id.voiceLengthView)
	TextView voiceLengthView;
	@InjectView(R.id.voicePlayButton)
	private ImageButton voicePlayButton;
	/**分享到学习圈分享文档*/
	@InjectView(R.id.documentDeletedTextView)
	TextView documentDeletedTextView;
	/**
	 * Document card. It shows name, size and icon, or only the deleted text when the share has no
	 * document id.
	 */
	@InjectView(R.id.documentLayout)
	RelativeLayout documentLayout;
	@InjectView(R.id.documentIconImageView)
	ImageView documentIconImageView;
	@InjectView(R.id.documentNameTextView)
	TextView documentNameTextView;
	@InjectView(R.id.documentSizeTextView)
	TextView documentSizeTextView;
	
	@InjectView(R.id.webLayout)
	RelativeLayout webLayout;
	@InjectView(R.id.webTitle)
	TextView webTitle;
	@InjectView(R.id.webCoverPic)
	ImageView webCoverPic;
	/**
	 * Shown for any share type that showLearningDetail has no branch for.
	 */
	@InjectView(R.id.unkownLayout)
	RelativeLayout unkownLayout;
	@InjectView(R.id.unkownText)
	TextView unkownText;
	/**
	 * Visible only when the share has a non-empty source.
	 */
	@InjectView(R.id.sourceTv)
	private TextView sourceTv;
	
	
	/**
	 * Holds likes and comments. bottomAreaShow hides it when both lists are empty.
	 */
	@InjectView(R.id.bottomArea)
	private RelativeLayout bottomArea;
	@InjectView(R.id.praiseLayout)
	private LinearLayout praiseLayout;
	@InjectView(R.id.praiseImage)
	private ImageView praiseImage;
	/**
	 * Its text is either "赞" or "取消". The like handler reads this text to decide whether the
	 * request it just sent added or removed the user's like.
	 */
	@InjectView(R.id.praiseText)
	private TextView praiseText;
	/**
	 * Divider between likes and comments. It is shown only when both lists are non-empty.
	 */
	@InjectView(R.id.commentLineView)
	private View commentLineView;
	@InjectView(R.id.commentLayout)
	private LinearLayout commentLayout;
	
	/**学习圈语音回复的录音id*/
	private String lastVoiceId = "";
	/**学习圈语音回复的时长*/
	private long lastVoiceTimeLength = 0;
	/**学习圈语音回复的录音路径*/
	private String lastVoicePath = "";
	
	/**
	 * Comment input box. Every path that hides it first calls cacheInputText, so the draft
	 * survives.
	 */
	@InjectView(R.id.inputBoxLayout)
	private InputFaceRelativeLayout inputBoxLayout;
	@InjectView(R.id.toVoiceBtn)
	private Button toVoiceBtn;
	@InjectView(R.id.pressSpeakBtn)
	private Button pressSpeakBtn;
	@InjectView(R.id.toTextBtn)
	private Button toTextBtn;
	@InjectView(R.id.faceLayout)
	private RelativeLayout faceLayout;
	@InjectView(R.id.emoticonBtn)
	private Button emoticonBtn;
	/**
	 * Comment text field. A TextWatcher saves its content as a draft on every change.
	 */
	@InjectView(R.id.content)
	private EmotionEditText contentEditText;
	@InjectView(R.id.addBtn)
	private Button addBtn;
	@InjectView(R.id.sendBtn)
	private Button sendBtn;
	
	private GridImageAdapter gridImageAdapter;
	/**
	 * Null until loadLearningDetail resolves. Every render method dereferences it without a check.
	 */
	private LearningCircle learningCircle;
	/**
	 * Created in initLearningDetail. The remark-name callback returns early while it is still
	 * null.
	 */
	private LearningCommentsAdapter learningCommentsAdapter;
	/**滚动条滚动到顶部*/
    private Runnable mScrollView = new Runnable() {
        public void run() {
        	// Posted from initLearningDetail with a 500 ms delay, after the adapters are set, to
        	// move the scroll view back to the top.
        	shareDetailScroll.fullScroll(ScrollView.FOCUS_UP);
        }
    };
    
    /**
     * Target of a reply. An empty string means a top-level comment on the share. Tapping another
     * user's comment sets it, and the comment button clears it. It is sent with each comment and
     * is part of the draft key.
     */
    private String replyUserId = "";
    /**
     * Reply target's real name, sent to the server as "replyName". replyShowName is only stored on
     * the local comment DTO.
     */
    private String replyName = "";
    private String replyShowName = "";
    /**
     * Id of the shown share. It comes from the intent and is used in the DAO lookup, the detail
     * and comment requests, and each draft key.
     */
    private String topId;
    /**
     * Local store for shares. It is used for the first lookup, and like and comment changes are
     * written back to it when the share is local data.
     */
    private LearningCircleDao learningCircleDao = DBManager.getLearningCircleDao();
    
    /**
     * Id of the comment being replied to. It is empty for top-level comments and only affects the
     * draft key.
     */
    private String commentId = "";
    
    /**
     * Draft cache. getCacheDB creates it lazily with the user id current at that first call.
     * Because the field is static, later instances in the same process reuse it.
     */
    private static LearningCircleCacheDB cacheDB;
    
    /**
     * Replaced in onCreate with 5 dp in pixels. It is used as the right margin between praise
     * avatars.
     */
    private int px10 = 10;
    /**
     * Replaced in onCreate with 34 dp in pixels. It is used as the width and height of each praise
     * avatar.
     */
    private int px68 = 68;
    private InputBoxModel inputBoxModel;
    @InjectView(R.id.weixinToolGridView)
	private GridView weixinToolGridView;
    @InjectView(R.id.weixinTool)
	private View weixinTool;
    
    /**
     * Set from the "isBack" extra. When true, tapping the share author's avatar goes back instead
     * of opening their user page.
     */
    private boolean isBack;
    
	/**
	 * Layout params that keep the scroll view below the header and above the input box. They are
	 * applied each time the input box is opened. The rules are added once in onCreate and the same
	 * object is reused.
	 */
	final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	/**
	 * Store opened under the name "upYun". Its integer "yunMode" is sent as "storeType" with every
	 * comment.
	 */
	private NoticeDB yunDB;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		RelativeLayout rootView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.learning_circle_detail, null);
		setContentView(rootView);
		
		topId = getIntent().getStringExtra("topId");
		isBack = getIntent().getBooleanExtra("isBack", false);
		// Both values are converted from dp here, so every later use is sized for the screen
		// density.
		px10 = (int) DisplayUtils.getPxByDp(this, 5);
		px68 = (int) DisplayUtils.getPxByDp(this, 34);
		// The rules are added here, not where lp is used, because lp is final and shared by every
		// place that opens the input box.
		lp.addRule(RelativeLayout.ABOVE, R.id.inputBoxLayout);
		lp.addRule(RelativeLayout.BELOW, R.id.frameHead);

		yunDB = new NoticeDB(this, "upYun");
		// Static listeners are wired before loading, because a local hit makes loadLearningDetail
		// render at once.
		initWidgits();
		
		// Applies a changed remark name for userId to the author name, every praise show name, and
		// every comment author and reply-target name. Only the parts that changed are redrawn. The
		// callback does nothing until both the share and the comment adapter exist.
		setNameChangeModifyCallBack(new RemarkNameModifyReceiver.ChangeNameInPage() {
            @Override
            public void callBack(String userId, String newName) {
                if (learningCircle == null || learningCommentsAdapter == null) {
                    return;
                }
                if (userId.equals(learningCircle.getUserId())) {
                    learningCircle.setRealName(newName);
                    realNameView.setText(learningCircle.getRealName());
                }
                List<LearningCirclePraiseDto> praiseList = learningCircle.getPraiseList();
                boolean hasChangePraise = false;
                if (!Validators.isEmpty(praiseList)) {
                    for (LearningCirclePraiseDto praiseDto : praiseList) {
                        if (userId.equals(praiseDto.getUserId())) {
                            praiseDto.setShowName(newName);
                            hasChangePraise = true;
                        }
                    }
                    // The avatar row is rebuilt only if at least one praise entry matched, because
                    // showPraiseList drops and recreates every avatar view.
                    if (hasChangePraise) {
                        showPraiseList();
                    }
                }
                
                List<LearningCircleCommentDto> commentList = learningCircle.getCommentList();
                if (!Validators.isEmpty(commentList)) {
                    boolean hasChangeComment = false;
                    for (LearningCircleCommentDto commentDto : commentList) {
                        if (userId.equals(commentDto.getUserId())) {
                            commentDto.setShowName(newName);
                            hasChangeComment = true;
                        }
                        // This is checked separately from the author match, since one comment can
                        // name the user both as author and as reply target.
                        if (userId.equals(commentDto.getReplyUserId())) {
                            commentDto.setReplyShowName(newName);
                            hasChangeComment = true;
                        }
                    }
                    if (hasChangeComment) {
                        // This overload swaps in the list and then refreshes. It is the same list
                        // object, so the swap only re-points the adapter.
                        learningCommentsAdapter.notifyDataSetChanged(commentList);
                    }
                }
            }
        });

		// Loads from the local store, or from the server when nothing is cached. Both paths end in
		// initLearningDetail.
		loadLearningDetail();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// For video shares, returning to this screen restores the poster and play button and hides
		// the video surface. This matches the state a fresh render starts in.
		if (learningCircle != null && learningCircle.getShareType() == ShareTypeEnum.VIDEO.getValue()) {
			videoPlayerView.setBackgroundVisible(View.VISIBLE);
			videoPlayerView.setPlayBtnVisible(View.VISIBLE);
			videoPlayerView.getVideoView().setVisibility(View.INVISIBLE);
        }
	}
	
	/**
	 * Wires listeners that do not need the loaded share. Handlers that do need it check
	 * learningCircle and its status themselves.
	 */
	private void initWidgits(){
		title.setText("详情");
		returnButton.setVisibility(View.VISIBLE);
		// The first press closes the action menu and/or the input box, saving the draft. The
		// activity finishes only when neither was open. onBackPress routes through this listener
		// too.
		returnButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				boolean b = true;
				if (actionLayout.getVisibility() == View.VISIBLE) {
					actionLayout.setVisibility(View.INVISIBLE);
					b = false;
				}
				if (inputBoxLayout.getVisibility() == View.VISIBLE) {
					cacheInputText();
					inputBoxLayout.setVisibility(View.GONE);
					b = false;
				}
				if (b) {
					finish();
				}
			}
		});
		
		contentEditText.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // The draft is saved under the key for the current reply target, so switching
                // targets keeps separate drafts.
                cacheInputText();
            }
        });
		
		// On ACTION_DOWN this closes the menu and the input box, resets the emoji panel and hides
		// the keyboard. It returns false so the scroll view still receives the gesture.
		shareDetailScroll.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					actionLayout.setVisibility(View.INVISIBLE);
					
					if (inputBoxLayout.getVisibility() == View.VISIBLE) {
						cacheInputText();
						inputBoxLayout.setVisibility(View.GONE);
						if (faceLayout.getVisibility() == View.VISIBLE) {
							faceLayout.setVisibility(View.GONE);
							// The tag true and the emotion icon put the emoticon button back into
							// its closed-panel state. Every place that hides faceLayout repeats
							// this pair.
							emoticonBtn.setTag(true);
							emoticonBtn.setBackgroundResource(R.drawable.btn_chat_msg_emotion);
						}
					}
					
					setSoftInputStatus(contentEditText, false);

					
			    }
				return false;
			}
		});
		
		// Same collapse as the scroll view's handler, for touches that land outside the scroll
		// view.
		rootLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					actionLayout.setVisibility(View.INVISIBLE);
					
					if (inputBoxLayout.getVisibility() == View.VISIBLE) {
						cacheInputText();
						inputBoxLayout.setVisibility(View.GONE);
						if (faceLayout.getVisibility() == View.VISIBLE) {
							faceLayout.setVisibility(View.GONE);
							emoticonBtn.setTag(true);
							emoticonBtn.setBackgroundResource(R.drawable.btn_chat_msg_emotion);
						}
					}
					
					setSoftInputStatus(contentEditText, false);
			    }
				return false;
			}
			
		});
		
		/*展开或收起赞和评论菜单*/
		actionImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles between VISIBLE and INVISIBLE, never GONE, so the layout keeps its
				// space.
				if (actionLayout.getVisibility() == View.VISIBLE) {
					actionLayout.setVisibility(View.INVISIBLE);
				}else {
					actionLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		
		// Sends a like request, which the success path treats as either a like or an unlike.
		// Clicks are ignored until the share is loaded and its status is SUCCESS.
		praiseLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (learningCircle == null || learningCircle.getStatus() != ShareStatusEnum.SUCCESS.getValue()) {
					return;
				}
				
				BaseHttpTask baseHttpTask = new BaseHttpTask(LearningDetailActivity.this, false);
				baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
					@Override
					public void successCallback(Results results) {
						/*赞布局消失*/
						actionLayout.setVisibility(View.INVISIBLE);
						
						// The request carries no like/unlike flag. Which one happened is taken
						// from the label that showPraiseList last set, so the label and the list
						// must stay in sync.
						boolean isCancel = false;
						
						if("赞".equals(praiseText.getText())) {
							isCancel = false;
						}else{
							isCancel = true;
						}
						
						List<LearningCirclePraiseDto> praiseList = learningCircle.getPraiseList();
						// A null list becomes a new list, so the first like on a share works.
						if(praiseList == null){
							praiseList = new ArrayList<LearningCirclePraiseDto>();
						}
						
						if (isCancel) {
							// Removes the first entry for the current user. The break right after
							// remove ends the for-each loop before its iterator can throw
							// ConcurrentModificationException.
							for(LearningCirclePraiseDto praise : praiseList){
								if(getLoginedUser().getUserId().equals(praise.getUserId())){
									praiseList.remove(praise);
									break;
								}
							}
						}else {
							LearningCirclePraiseDto myPraiseDto = new LearningCirclePraiseDto();
							myPraiseDto.setUserId(getLoginedUser().getUserId());
							myPraiseDto.setRealName(getLoginedUser().getNickName());
							myPraiseDto.setShowName(getLoginedUser().getNickName());
							myPraiseDto.setHeadIconUrl(getLoginedUser().getHeadIcon());
							// The new like goes to index 0, so the user's avatar appears first in
							// the row.
							praiseList.add(0, myPraiseDto);
						}
						
						learningCircle.setPraiseList(praiseList);
						showPraiseList();
					
						bottomAreaShow();
						
						// Only locally stored shares are written back: the praise list is stored
						// as JSON and the user's refresh flag is set to "local".
						if (learningCircle.isLocalData()) {
							learningCircleDao.modifyLearningCirclePraiseData(learningCircle.getId(), JsonEntityUtils.getJsonByPraiseList(praiseList));
							JsonEntityUtils.setLearningRefreshFlag(getLoginedUser().getUserId(), "local");
						}
					}
				});
				baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
					@Override
					public void failCallback(Results results) {
						ToastUtils.displayTextLong(LearningDetailActivity.this, "赞失败：" + results.getMessage());
					}
				});
				baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
					@Override
					public Object dataCallback(JSONObject data) throws JSONException {
						return JsonEntityUtils.addLearningCirclePraise(data);
					}
				});

				// Every request in this class passes three Params in the same order: login ticket,
				// endpoint URL, form map.
				Params params = new Params(getLoginedUser().getTicket());
				String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/usershare/praise.htm";
				Params p2 = new Params(url);
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("topId", learningCircle.getId());
				paramsMap.put("userId", getLoginedUser().getUserId());
				paramsMap.put("shareUserId", learningCircle.getUserId());
				baseHttpTask.execute(params, p2, new Params(paramsMap));
					
			}
		});
		
		// Opens the input box for a top-level comment on the share. The click is ignored until the
		// share is loaded with status SUCCESS.
		commentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (learningCircle == null || learningCircle.getStatus() != ShareStatusEnum.SUCCESS.getValue()) {
					return;
				}
				actionLayout.setVisibility(View.INVISIBLE);
				
				// Clearing the reply fields must come before getDbKey below. Otherwise the draft
				// of an earlier reply would be restored.
				commentId = "";
				replyUserId = "";
				replyName = "";
				replyShowName = "";
				
				inputBoxLayout.setVisibility(View.VISIBLE);
				contentEditText.setHint("");
				contentEditText.setFocusableInTouchMode(true);
				contentEditText.requestFocus();
	            setSoftInputStatus(contentEditText, true);
	            
	            // Puts the scroll view between the header and the now visible input box.
	            shareDetailScroll.setLayoutParams(lp);
                
                String dbKey = getDbKey();
                reShowLastInput(dbKey);
			}
		});
		
        // The input box model hands the send button to sendComment. All comment sending starts
        // there.
        inputBoxModel = new InputBoxModel(LearningDetailActivity.this, 3, rootLayout, inputBoxLayout, new InputBoxModel.OnSendBtnClickListener() {
            @Override
            public void onSendBtnClick() {
                sendComment();
            }
        });
		
	}
	
	/**
	 * A non-null local row renders at once. Otherwise the server fetch renders from its callback,
	 * or shows the no-result text on failure.
	 */
	private void loadLearningDetail(){
		learningCircle = loadLocalLearningDetailById();
		if(learningCircle == null){
			loadLearningDetailData();
		}else {
			initLearningDetail();
		}
	}
	
	private LearningCircle loadLocalLearningDetailById(){
		// The lookup is scoped to the logged-in user as well as topId. A null result sends the
		// caller to the server.
		return learningCircleDao.findLearningCircleById(topId, getLoginedUser().getUserId());
	}

	/**
	 * Fetches the share by topId. Success stores the parsed LearningCircle and renders it. Failure
	 * hides the whole scroll view and shows noMsgResult instead.
	 */
	private void loadLearningDetailData(){
		
		BaseHttpTask baseHttpTask = new BaseHttpTask(this, false);
		baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback(){
			@Override
			public void successCallback(Results results){
				// The object is whatever JsonEntityUtils.getLearningDetailData returned in the
				// data callback, cast to LearningCircle.
				learningCircle = (LearningCircle) results.getObject();
				
				initLearningDetail();
			}
		});
		baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback(){

			@Override
			public void failCallback(Results results){
				shareDetailScroll.setVisibility(View.GONE);
				noMsgResult.setVisibility(View.VISIBLE);
				
			}
		});
		baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback(){

			@Override
			public Object dataCallback(JSONObject data) throws JSONException{
				return JsonEntityUtils.getLearningDetailData(data);
			}
		});

		Params params = new Params(getLoginedUser().getTicket());
		String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/usershare/getUserShareContentById.htm";

		Params p2 = new Params(url);
		Map<String, String> paramsMap = new HashMap<String, String>();
		
		paramsMap.put("shareId", topId);
		paramsMap.put("userId", getLoginedUser().getUserId());
		baseHttpTask.execute(params, p2, new Params(paramsMap));

	}
	
	private void initLearningDetail(){
	    // Names are rewritten before anything is drawn, because every render reads realName or
	    // showName. The author's realName is overwritten. Praise and comment entries keep
	    // realName, which is later sent as replyName, and get showName set.
	    learningCircle.setRealName(RemarkNameUtil.getShowName(getLoginedUser().getUserId(), learningCircle.getUserId(), learningCircle.getRealName()));
	    List<LearningCirclePraiseDto> praiseList = learningCircle.getPraiseList();
	    if (!Validators.isEmpty(praiseList)) {
	        for (LearningCirclePraiseDto praiseDto : praiseList) {
	            praiseDto.setShowName(RemarkNameUtil.getShowName(getLoginedUser().getUserId(), praiseDto.getUserId(), praiseDto.getRealName()));
            }
	    }
	    List<LearningCircleCommentDto> commentList = learningCircle.getCommentList();
	    if (!Validators.isEmpty(commentList)) {
	        for (LearningCircleCommentDto commentDto : commentList) {
                String showName = RemarkNameUtil.getShowName(getLoginedUser().getUserId(), commentDto.getUserId(), commentDto.getRealName());
                // The reply show name is computed even when replyUserId is empty, from whatever
                // RemarkNameUtil returns for that input.
                String replyShowName = RemarkNameUtil.getShowName(getLoginedUser().getUserId(), commentDto.getReplyUserId(), commentDto.getReplyName());
                commentDto.setShowName(showName);
                commentDto.setReplyShowName(replyShowName);
            }
	    }
        
		// Body first, then the praise row and its label, then the bottom area, then the comment
		// adapter. The remark-name callback stays inert until that adapter exists.
		showLearningDetail();
		
		showPraiseList();
		
		bottomAreaShow();
		
		learningCommentsAdapter = new LearningCommentsAdapter(this, learningCircle.getCommentList());
		commentListView.setAdapter(learningCommentsAdapter);
		
		// Unlike the page's other touch handlers, this one reacts to ACTION_MOVE. A plain tap on a
		// row therefore reaches the row's click listener, which may open the reply box.
		commentListView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction()==MotionEvent.ACTION_MOVE){
					
					if (inputBoxLayout.getVisibility() == View.VISIBLE) {
						cacheInputText();
						inputBoxLayout.setVisibility(View.GONE);
						if (faceLayout.getVisibility() == View.VISIBLE) {
							faceLayout.setVisibility(View.GONE);
							emoticonBtn.setTag(true);
							emoticonBtn.setBackgroundResource(R.drawable.btn_chat_msg_emotion);
						}
					}
					
					setSoftInputStatus(contentEditText, false);
			    }
				return false;
			}
		});
		
        handler.postDelayed(mScrollView, 500);
	}
	
	/**
	 * When isBack is set and the target is the share author, this goes back through onBackPress.
	 * That may only close an open menu or input box. Otherwise it opens LearningUserActivity with
	 * the UserInfo under "user_info".
	 */
	private void startActivityToUserCenter(Context context, UserInfo userInfo){
        if (isBack && learningCircle.getUserId().equals(userInfo.getUserId())){
            onBackPress();
        } else {
            Intent intent = new Intent();
            intent.setClass(context, LearningUserActivity.class);
            intent.putExtra("user_info", userInfo);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            context.startActivity(intent);
        }
	}
	
	/**
	 * Draws the header, then one branch per share type. Any type without a branch shows the
	 * unknown-type tip.
	 */
	private void showLearningDetail(){
			
		userInfoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserInfo au = new UserInfo();
				au.setUserId(learningCircle.getUserId());
				au.setName(learningCircle.getRealName());
				au.setHeadIconUrl(learningCircle.getHeadIconUrl());
				startActivityToUserCenter(LearningDetailActivity.this, au);
			}
		});
		
		// An empty avatar URL uses the bundled default image instead of a network load.
		if(Validators.isEmpty(learningCircle.getHeadIconUrl())){

			headPortraitView.setImageResource(R.drawable.avatar_default_80);
		}else {
			BitmapUtils.loadImg4Url(this, headPortraitView, learningCircle.getHeadIconUrl(), ImageEnums.AVATAR_SMALL);
		}
		
		realNameView.setText(learningCircle.getRealName());
		if(!StringUtils.isEmpty(learningCircle.getShareSource())) {
			sourceTv.setText(learningCircle.getShareSource());
			sourceTv.setVisibility(View.VISIBLE);
		}else {
			sourceTv.setVisibility(View.GONE);
		}
		publishTimeText.setText(DateUtils.getClassDateString(learningCircle.getCreationTime()));
		
		
		// Other users' shares get "复制" and "匿名举报" in the long-press menu. The author's own share
		// gets only "复制".
		if (!getLoginedUser().getUserId().equals(learningCircle.getUserId())) {
			showDialogForLongPressed(contentTextView, new String[]{ "复制", "匿名举报"}, learningCircle);
		}else {
			showDialogForLongPressed(contentTextView, new String[]{ "复制"}, learningCircle);
		}
		
		// Text-and-images share. The words go into contentTextView, and the comma-separated pics
		// go into the grid.
		if(ShareTypeEnum.SHARE.getValue() == learningCircle.getShareType()){
			
			if (!Validators.isEmpty(learningCircle.getWords())) {
				contentTextView.setVisibility(View.VISIBLE);
				TextViewHtmlUtil.setTextFinalVersion(getBaseContext(), contentTextView, learningCircle.getWords(), true);
			}
			
			if (!Validators.isEmpty(learningCircle.getPics())) {
				imageGridView.setVisibility(View.VISIBLE);
				String[] pics = learningCircle.getPics().split(",");
				
				gridImageAdapter = new GridImageAdapter(this, pics, learningCircle.getPicsTip());
				
				imageGridView.setAdapter(gridImageAdapter);

				// Grid sizing is built from px180. Each cell is px180+10 square, which is why each
				// extra row or column adds 10.
				int px180 = DisplayUtils.getRealPx(this, 180);
				// One image keeps the XML layout params with one column. Four images form a 2×2
				// block. Anything else uses 3 columns with 1, 2 or 3 rows. Example: 5 images with
				// px180=180 give 3 columns and 570×380 px.
				if(pics.length == 1){
					imageGridView.setNumColumns(1);
				}else if(pics.length == 4){
					imageGridView.setNumColumns(2);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(px180 * 2 + 20, px180 * 2 + 20);
					lp.addRule(RelativeLayout.BELOW, R.id.contentTextView);
					imageGridView.setLayoutParams(lp);
				}else{

					int h = 0;
					imageGridView.setNumColumns(3);
					// With one image handled above and four handled separately, this branch covers
					// 2–3 images as one row, 5–6 as two rows, and 7 or more as three rows.
					if(pics.length < 4){
						 h= px180 + 10;
					}else if(pics.length <= 6){
						 h= (px180 * 2) + 20;
					}else{
						 h= (px180 * 3) + 30;
					}
					
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(px180 * 3 + 30, h);
					lp.addRule(RelativeLayout.BELOW, R.id.contentTextView);
					imageGridView.setLayoutParams(lp);
				}
				// Anonymous report by long-press is installed only when the viewer is not the
				// author.
				if (!getLoginedUser().getUserId().equals(learningCircle.getUserId())) {
					imageGridView.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							v.setTag(false);
							if (!getLoginedUser().getUserId().equals(learningCircle.getUserId())) { 
								DelDialogUtils.show(LearningDetailActivity.this, "匿名举报", new DelDialogUtils.OkOnclickListner() {
									@Override
									public void onClick(View v, DialogInterface dialog, int which) {
										dialog.dismiss();
										ForbiddenWordsHttpUtils.showAnonymousReport(LearningDetailActivity.this, ReportSourceEnum.XXQ, learningCircle.getId());
									}
								});
							}
							return true;
						}
					});
				}
				
			}
		}else if(ShareTypeEnum.TEW.getValue() == learningCircle.getShareType()){
			
			// Image-with-voice share. The picture gets scaled from its size tip, and the voice row
			// plays the sound.
			if (!Validators.isEmpty(learningCircle.getPics())) {
				imageVoiceLayout.setVisibility(View.VISIBLE);
				
				// getPicsTip must be "width,height" as integers. Otherwise parseInt or the second
				// index throws.
				if (!Validators.isEmpty(learningCircle.getPicsTip())) {
					int width = getWindowManager().getDefaultDisplay().getWidth();
					String[] array = learningCircle.getPicsTip().split(",");
					int oldWidth = Integer.parseInt(array[0]);
					int oldHeight = Integer.parseInt(array[1]);

					// The available width is the screen width minus 120 px. percent is the factor
					// the original size is divided by, and it stays 1 when the image already fits.
					// Example: 1080 px screen gives 960. Tip "1200,800" gives percent 1.25, so
					// 960×640. Tip "600,1500" gives percent 1.5625, so 384×960.
					width = width - 120;
					float percent = 1;
					if (width <= Integer.parseInt(array[0] == "" ? "0" : array[0])) {
						if (oldWidth > oldHeight) {
							percent = (float) oldWidth / width;
						} else {
							percent = (float) oldHeight / width;
						}
					} else {
						if (oldWidth <= width) {
							if (oldHeight > oldWidth && oldHeight > width) {
								percent = (float) oldHeight / width;
							}
						} else {
							if (oldWidth > oldHeight && oldWidth > width) {
								percent = (float) oldWidth / width;
							} else if (oldHeight > oldWidth) {
								percent = (float) oldHeight / width;
							}
						}
					}

					// Both sides are divided by the same factor, so the aspect ratio is kept. The
					// int casts truncate.
					oldWidth = (int) (oldWidth / percent);
					oldHeight = (int) (oldHeight / percent);
					
					imageVoiceImageView.getLayoutParams().width = oldWidth;
					imageVoiceImageView.getLayoutParams().height = oldHeight;

				}
				
				// The viewer loads the "m" variant from ImageUtils.getImageForType. A tap opens
				// the full pics string as the only image.
				BitmapUtils.loadImg4Url(LearningDetailActivity.this,
						imageVoiceImageView,
						ImageUtils.getImageForType(learningCircle.getPics(), "m"),
						ImageEnums.IMAGE_N);
				
				imageVoiceImageView.setOnClickListener(getImageOnClickListener(
						new String[]{learningCircle.getPics()},
						0,
						imageVoiceImageView,
						ImageEnums.IMAGE_N));
				
				if (!getLoginedUser().getUserId().equals(learningCircle.getUserId())) {
					imageVoiceImageView.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							v.setTag(false);
							if (!getLoginedUser().getUserId().equals(learningCircle.getUserId())) { 
								DelDialogUtils.show(LearningDetailActivity.this, "匿名举报", new DelDialogUtils.OkOnclickListner() {
									@Override
									public void onClick(View v, DialogInterface dialog, int which) {
										dialog.dismiss();
										ForbiddenWordsHttpUtils.showAnonymousReport(LearningDetailActivity.this, ReportSourceEnum.XXQ, learningCircle.getId());
									}
								});
							}
							return true;
						}
					});
				}
			}
			
			// Voice part. It shows the length and plays learningCircle.getSounds() through
			// playVoice with this row's play button.
			if (!Validators.isEmpty(learningCircle.getSounds())) {
				voicePlayLayout.setVisibility(View.VISIBLE);
				
				voiceLengthView.setText(learningCircle.getTimeLength() + "”");
				voicePlayLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						playVoice(LearningDetailActivity.this, learningCircle.getSounds(), voicePlayButton);
					}
				});
				if (!getLoginedUser().getUserId().equals(learningCircle.getUserId())) {
					voicePlayLayout.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							v.setTag(false);
							if (!getLoginedUser().getUserId().equals(learningCircle.getUserId())) { 
								DelDialogUtils.show(LearningDetailActivity.this, "匿名举报", new DelDialogUtils.OkOnclickListner() {
									@Override
									public void onClick(View v, DialogInterface dialog, int which) {
										dialog.dismiss();
										ForbiddenWordsHttpUtils.showAnonymousReport(LearningDetailActivity.this, ReportSourceEnum.XXQ, learningCircle.getId());
									}
								});
							}
							return true;
						}
					});
				}
				
			}
		}else if(ShareTypeEnum.DOC.getValue() == learningCircle.getShareType()){
			
			// Document share. The card is always shown. An empty docId switches it to the deleted
			// text and leaves it without a click listener.
			if (!Validators.isEmpty(learningCircle.getWords())) {
				contentTextView.setVisibility(View.VISIBLE);
				TextViewHtmlUtil.setTextFinalVersion(getBaseContext(), contentTextView, learningCircle.getWords(), true);
			}
			
			documentLayout.setVisibility(View.VISIBLE);
			final String docId = learningCircle.getDocId();
			if (Validators.isEmpty(docId)){
				documentDeletedTextView.setVisibility(View.VISIBLE);
				documentIconImageView.setVisibility(View.GONE);
				documentNameTextView.setVisibility(View.GONE);
				documentSizeTextView.setVisibility(View.GONE);
				
				if (!getLoginedUser().getUserId().equals(learningCircle.getUserId())) {
					documentLayout.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							v.setTag(false);
								DelDialogUtils.show(LearningDetailActivity.this, "匿名举报", new DelDialogUtils.OkOnclickListner() {
									@Override
									public void onClick(View v, DialogInterface dialog, int which) {
										dialog.dismiss();
										ForbiddenWordsHttpUtils.showAnonymousReport(LearningDetailActivity.this, ReportSourceEnum.XXQ, learningCircle.getId());
									}
								});
							return true;
						}
					});
				}else {
					// The author's own card gets no long-press action. The listener is cleared
					// rather than left unset.
					documentLayout.setOnLongClickListener(null);
				}
			}else{
				// Long-pressing another user's document calls collectDocument with the document
				// id, the report source and the share id.
				if (!getLoginedUser().getUserId().equals(learningCircle.getUserId())) {
					documentLayout.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							if (!getLoginedUser().getUserId().equals(learningCircle.getUserId())) { 
								collectDocument(docId, ReportSourceEnum.XXQ, learningCircle.getId());
							}
							return true;
						}
					});
				}else {
					documentLayout.setOnLongClickListener(null);
				}
				
				documentLayout.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v){
						
						// Opens the document from its name, path and type through FileUtils.
						FileUtils.openDocument(LearningDetailActivity.this, learningCircle.getDocName(), learningCircle.getDocPath(), learningCircle.getDocType());
					}
				});
				
				// The icon comes from DocumentTypeEnums by document type. Name and size are shown
				// as stored.
				documentIconImageView.setImageResource(DocumentTypeEnums.getTypeImage(learningCircle.getDocType()));
				documentNameTextView.setText(learningCircle.getDocName());
				documentSizeTextView.setText(learningCircle.getDocSize());
			}
			
		}else if(ShareTypeEnum.WEB.getValue() == learningCircle.getShareType()){
			
			// Web-link share. It shows optional words, a title and a cover, and falls back to the
			// bundled share icon when there is no cover URL.
			if (!Validators.isEmpty(learningCircle.getWords())) {
				contentTextView.setVisibility(View.VISIBLE);
				TextViewHtmlUtil.setTextFinalVersion(getBaseContext(), contentTextView, learningCircle.getWords(), true);
			}
			
			webLayout.setVisibility(View.VISIBLE);
			
			webTitle.setText(learningCircle.getWebTitle());
			if (!Validators.isEmpty(learningCircle.getWebCoverPic())) {
				BitmapUtils.loadImg4Url(LearningDetailActivity.this, webCoverPic, learningCircle.getWebCoverPic(), ImageEnums.IMAGE_N);
			}else{
				webCoverPic.setImageResource(R.drawable.share_icon);
			}
			
			webLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A non-empty webParam opens CommonWebViewActivity as a public page, with the
					// share's title, summary, cover, source and URL as extras. Otherwise the plain
					// URL is opened.
					if (!Validators.isEmpty(learningCircle.getWebParam())) {
						Intent intent = new Intent(LearningDetailActivity.this, CommonWebViewActivity.class);
						intent.putExtra("isPublic", true);
						intent.putExtra("publicId", learningCircle.getWebParam());
						intent.putExtra("shareTitle", learningCircle.getWebTitle());
						intent.putExtra("shareSummary", learningCircle.getWebRemark());
						intent.putExtra("shareImagUrl", learningCircle.getWebCoverPic());
						intent.putExtra("shareSource", learningCircle.getShareSource());
						intent.putExtra("content.url", learningCircle.getWebUrl());
						startActivity(intent);
					}else {
						CommonWebViewActivity.showWebViewPageByUrl(LearningDetailActivity.this, learningCircle.getWebUrl());
					}
				}
			});
			webLayout.setOnLongClickListener(null);
		}else if(ShareTypeEnum.VIDEO.getValue() == learningCircle.getShareType()){
			
			// Video share. The player is shown only when getSounds() is non-empty, which is also
			// the path given to full-screen playback. getPics() and getSounds() together go to
			// setVideoPath.
			if (!Validators.isEmpty(learningCircle.getWords())) {
				contentTextView.setVisibility(View.VISIBLE);
				TextViewHtmlUtil.setTextFinalVersion(this, contentTextView, learningCircle.getWords(), true);
			}
			
			if (!Validators.isEmpty(learningCircle.getSounds())) {
				videoPlayerView.setVisibility(View.VISIBLE);
				videoPlayerView.setPlayBtnVisible(View.VISIBLE);
				videoPlayerView.setBackgroundVisible(View.VISIBLE);
				videoPlayerView.getVideoView().setVisibility(View.INVISIBLE);
				videoPlayerView.setVideoPath(learningCircle.getPics(), learningCircle.getSounds());
				// Play clears the cancel flag and hides the button. It then starts playback 200 ms
				// later on the handler.
				videoPlayerView.getPlayBtn().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						videoPlayerView.setIsCanceled(false);
						videoPlayerView.setPlayBtnVisible(View.GONE);
						handler.postDelayed(new Runnable() {
							@Override
							public void run(){
								videoPlayerView.playVideo();
							}
						}, 200);
					}
				});
				
				// A tap on the player starts playback while the play button is showing. If no
				// loading progress bar is visible, the tap stops playback and reopens the video
				// full screen. Taps during loading do nothing.
				videoPlayerView.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v){
						// 未播放时开始播放，未在加载时全屏播放
						if (videoPlayerView.getPlayBtn().getVisibility() == View.VISIBLE) {
							videoPlayerView.getPlayBtn().performClick();
						}else if(videoPlayerView.getProgressBar().getVisibility() != View.VISIBLE) {
							videoPlayerView.stopVideo();
							Intent intent = new Intent(LearningDetailActivity.this, FullScreenActivity.class);
							intent.putExtra("videoPath", learningCircle.getSounds());
							
							startActivity(intent);
						}
						
					}
				});
				
				// The existing params are resized to fixed real-pixel dimensions from
				// DisplayUtils.getRealPx.
				RelativeLayout.LayoutParams videoLayoutParams = (RelativeLayout.LayoutParams) videoPlayerView.getLayoutParams();
				videoLayoutParams.width = (int)DisplayUtils.getRealPx(430);
				videoLayoutParams.height = (int)DisplayUtils.getRealPx(310);
				videoPlayerView.setLayoutParams(videoLayoutParams);
				
				// 不是自己
				if(!learningCircle.getUserId().equals(getLoginedUser().getUserId())){
					// Other users' videos get a report-only long-press menu. The author's own
					// video has its long-press cleared.
					showDialogForLongPressed(videoPlayerView, new String[]{"匿名举报"}, learningCircle);
				}else {
					videoPlayerView.setOnLongClickListener(null);
				}

			}else {
				videoPlayerView.setVisibility(View.GONE);
			}
			
		// 不是以上任何一个类型 显示未知类型提示
		}else {
		    
			// UnknowShareTypeModel supplies the tip text and, optionally, a link. A null link
			// leaves the tip without a click listener.
			int shareType = learningCircle.getShareType();
			final String unknowTypeTip = UnknowShareTypeModel.getUnknowTypeTip(shareType);
			final String linkUrl = UnknowShareTypeModel.getUnknowTypeUrl(shareType);
			
			unkownLayout.setVisibility(View.VISIBLE);
			unkownText.setText(unknowTypeTip);
			if (linkUrl != null) {
			    unkownText.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        CommonWebViewActivity.showWebViewPageByUrl(LearningDetailActivity.this, linkUrl);
                    }
                });
			}
		}
		
	}
	
	/**
	 * Rebuilds the praise avatars in list order, each opening that user's page. It sets the like
	 * label to "取消" when the current user is in the list and "赞" otherwise. An empty or null list
	 * hides the row and leaves the label at "赞".
	 */
	private void showPraiseList(){
		List<LearningCirclePraiseDto> praiseList = learningCircle.getPraiseList();
		boolean isJiaIcon = false;
		if(!Validators.isEmpty(praiseList)){
			// Views are cleared only on the non-empty path. The empty path hides the whole row
			// instead.
			praiseIconLayout.removeAllViews();
			praiseListLayout.setVisibility(View.VISIBLE);
			// One params object is shared by every avatar, so each avatar gets the same px68 size
			// and px10 right margin.
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(px68, px68);
			for(final LearningCirclePraiseDto praise : praiseList){
				ImageView iv = new ImageView(this);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				String headIconUrl = praise.getHeadIconUrl();
				if (Validators.isEmpty(headIconUrl)) {
					iv.setImageResource(R.drawable.avatar_default_80);
				}else {
					BitmapUtils.loadImg4Url(this, iv, headIconUrl, ImageEnums.AVATAR_SMALL);
				}
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UserInfo au = new UserInfo();
						au.setUserId(praise.getUserId());
						au.setName(praise.getShowName());
						au.setHeadIconUrl(praise.getHeadIconUrl());
						startActivityToUserCenter(v.getContext(), au);
					}
				});
				praiseIconLayout.addView(iv);
				lp1.rightMargin = px10;
				iv.setLayoutParams(lp1);
				if(getLoginedUser().getUserId().equals(praise.getUserId())){
					isJiaIcon = true;
                }
			}
		}else {
			praiseListLayout.setVisibility(View.GONE);
		}
		if (isJiaIcon) {
			praiseText.setText("取消");
		} else {
			praiseText.setText("赞");
		}
		
	}
	
	/**
	 * Validates the input, posts the comment, and on success appends a local copy to the list. The
	 * reply fields and last-voice fields decide whether it is a reply and whether it carries a
	 * voice.
	 */
	private void sendComment(){
		
		final String replyContent = contentEditText.getEditableText().toString().trim();
		
		// An empty trimmed text without a recorded voice path is rejected before any request is
		// made.
		if(replyContent.equals("") && lastVoicePath.equals("")){
			ToastUtils.displayTextLong(this, "亲，写点啥呗");
			return;
		}
		// Text whose StringUtil.getRealLength is over 1000 is refused. The toast states this limit
		// as 500 Chinese characters.
		if(StringUtil.getRealLength(replyContent) > 1000){
			ToastUtils.displayTextShort(this, "文字内容不能超过500个汉字");
			return ;
		}
		
		BaseHttpTask baseHttpTask = new BaseHttpTask(this, true);
		baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback(){
			@Override
			public void successCallback(Results results){
				// The draft is removed only for text comments with no voice id or path.
				if (lastVoiceId.equals("") && lastVoicePath.equals("")) {
					String dbKey = getDbKey();
					getCacheDB().removeKey(dbKey);
				}
				inputBoxLayout.setVisibility(View.GONE);
				contentEditText.setHint("");
				contentEditText.setText("");
				setSoftInputStatus(contentEditText, false);
				// The server's new comment id comes from JsonEntityUtils.addLearningCircleComment.
				// This local variable shadows the commentId field.
				String commentId = (String) results.getObject();
				LearningCircleCommentDto comment = new LearningCircleCommentDto();
				comment.setCommentId(commentId);
				comment.setTopId(topId);
				comment.setUserId(getLoginedUser().getUserId());
				comment.setRealName(getLoginedUser().getNickName());
				comment.setShowName(getLoginedUser().getNickName());
				comment.setHeadIconUrl(getLoginedUser().getHeadIcon());
				comment.setWords(replyContent);
				comment.setSounds(FileUtils.getVoiceFile(lastVoiceId));
				// The same getStringTimeLength string is sent as "timeLength", so it must parse as
				// an integer here.
				comment.setTimeLength(Integer.parseInt(getStringTimeLength(lastVoiceTimeLength)));
				comment.setReplyUserId(replyUserId);
				comment.setReplyName(replyName);
				comment.setReplyShowName(replyShowName);
				comment.setCreationTime(new Date().getTime());
				
				List<LearningCircleCommentDto> list = learningCircle.getCommentList();
				if(list == null){
					list = new ArrayList<LearningCircleCommentDto>();
				}
				// Comments are appended at the end, while new likes go to the front.
				list.add(comment);
				learningCircle.setCommentList(list);
				learningCommentsAdapter.notifyDataSetChanged(list);

				bottomAreaShow();
				
				// Only locally stored shares are written back, with the comment list as JSON and
				// the refresh flag set to "local".
				if(learningCircle.isLocalData()){
					learningCircleDao.modifyLearningCircleCommentData(topId, JsonEntityUtils.getJsonByCommentList(list));
					JsonEntityUtils.setLearningRefreshFlag(getLoginedUser().getUserId(), "local");
				}
				
				// Voice state is cleared only after a successful send. A failed send keeps it, so
				// the next send carries the same voice.
				lastVoiceId = "";
				lastVoiceTimeLength = 0;
				lastVoicePath = "";

			}
		});
		baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback(){
			@Override
			public void failCallback(Results results){
				ToastUtils.displayTextLong(LearningDetailActivity.this, "发送失败：" + results.getMessage());
			}
		});
		baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback(){

			@Override
			public Object dataCallback(JSONObject data) throws JSONException{
				return JsonEntityUtils.addLearningCircleComment(data);
			}
		});

		Params params = new Params(getLoginedUser().getTicket());
		String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/usershare/comment.htm";

		Params p2 = new Params(url);
		Map<String, String> paramsMap = new HashMap<String, String>();
		
		paramsMap.put("userId", getLoginedUser().getUserId());
		paramsMap.put("words", replyContent);
		
		paramsMap.put("needForbidden", "true");
		
		// Empty for text-only comments. Otherwise it is the recording path kept from the last
		// voice input.
		paramsMap.put("sounds", lastVoicePath);
		paramsMap.put("shareType", ShareTypeEnum.COMMENT.getValue()+"");
		paramsMap.put("topId", topId);
		paramsMap.put("replyUserId", replyUserId);
		paramsMap.put("replyName", replyName);
		paramsMap.put("timeLength", getStringTimeLength(lastVoiceTimeLength));
		// The current time in milliseconds is sent as "salt".
		paramsMap.put("salt",new Date().getTime()+"");
		
		paramsMap.put("storeType", String.valueOf(yunDB.getIntegerValue("yunMode")));
		baseHttpTask.execute(params, p2, new Params(paramsMap));
	}

	/**
	 * Grid adapter for the images of a text-and-images share. getItem and getItemId carry no data,
	 * and getView delegates to drawItem.
	 */
	private class GridImageAdapter extends BaseAdapter{
		private final Context context;
		
		private String[] imagePath;
		private String picsTip;
		
		public GridImageAdapter(Context context, String[] imagePath, String picsTip){
			this.context = context;
			this.imagePath = imagePath;
			this.picsTip = picsTip;
		}
		
		@Override
		public int getCount(){
			if(imagePath != null){
				return imagePath.length;
			}else{
				return 0;
			}
			
		}

		@Override
		public Object getItem(int position){
		
			return null;
		}

		@Override
		public long getItemId(int position){
		
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			return drawItem(position, convertView, parent);
		}
		
		/**
		 * Reuses a convertView only when it carries a holder tag. New cells get 10 px right and
		 * bottom padding, which matches the +10 in every cell and grid size.
		 */
		private View drawItem(int position, View convertView, ViewGroup parent){
			long startTime = System.currentTimeMillis();
			
			View view;
			ImageViewHolder imageViewHolder;
			if(convertView != null && convertView.getTag() != null){
				view = convertView;
				imageViewHolder = (ImageViewHolder) convertView.getTag();
			}else{
				view = LayoutInflater.from(context).inflate(R.layout.learning_circle_image_item, null);
				imageViewHolder = new ImageViewHolder();
				imageViewHolder.shareImage = (ImageView) view.findViewById(R.id.shareImage);
				imageViewHolder.shareImage.setPadding(0, 0, 10, 10);
				view.setTag(imageViewHolder);
			}
			
			// A single image with a size tip gets the same scaling as the image-voice share, and
			// picsTip must hold "width,height" here too. Several images, or a single one without a
			// tip, get fixed square cells instead.
			if (imagePath.length == 1 && !Validators.isEmpty(picsTip)) {
				int width = getWindowManager().getDefaultDisplay().getWidth();
				String[] array = picsTip.split(",");
				int oldWidth = Integer.parseInt(array[0]);
	            int oldHeight = Integer.parseInt(array[1]);
	            
	            width = width - 120;
	            float percent = 1;
	            if(width <= Integer.parseInt(array[0] == "" ? "0" : array[0])){
	            	if(oldWidth > oldHeight){
	            		percent = (float)oldWidth/width;
	            	}else{
	            		percent = (float)oldHeight/width;
	            	}
	            }else{
		            if(oldWidth <= width){
		            	if(oldHeight > oldWidth){
		            		if(oldHeight > width){
		            			percent = (float)oldHeight/width;
		            		}
		                }
		            }else{
		            	if(oldWidth > oldHeight){
		            		if(oldWidth > width){
		            			percent = (float)oldWidth/width;
		            		}
		            	}else if(oldHeight > oldWidth){
		            		percent = (float)oldHeight/width;
		            	}
		            }
	            }
	            // A percent of 1 leaves the tip size unchanged. Otherwise both sides shrink by the
	            // same factor.
	            oldWidth = (int)(oldWidth/percent);
	            oldHeight = (int)(oldHeight/percent);
	            
	            imageViewHolder.shareImage.getLayoutParams().width = oldWidth;
	    		imageViewHolder.shareImage.getLayoutParams().height = oldHeight;
	    		
	    		// A single image loads and opens the "m" variant, and the viewer gets that one
	    		// URL.
	    		String image = ImageUtils.getImageForType(imagePath[position], "m");
				BitmapUtils.loadImg4Url(LearningDetailActivity.this, imageViewHolder.shareImage, image, ImageEnums.IMAGE_L);
	            imageViewHolder.shareImage.setOnClickListener(getImageOnClickListener(new String[]{image}, position, imageViewHolder.shareImage, ImageEnums.IMAGE_N));
			}else {
				// The multi-image path gives each cell a fixed px180+10 square and loads the raw
				// path. The viewer gets every path with this cell's position.
				int px180 = DisplayUtils.getRealPx(LearningDetailActivity.this, 180);
	            RelativeLayout.LayoutParams rLayoutParams = new RelativeLayout.LayoutParams(px180 + 10, px180 + 10);
				imageViewHolder.shareImage.setLayoutParams(rLayoutParams);
				
				BitmapUtils.loadImg4Url(LearningDetailActivity.this, imageViewHolder.shareImage, imagePath[position], ImageEnums.IMAGE_L);
				
				imageViewHolder.shareImage.setOnClickListener(getImageOnClickListener(imagePath, position,
						imageViewHolder.shareImage, ImageEnums.IMAGE_S));
				
			}
			// The per-cell draw time is written to the debug log.
			long endTime = System.currentTimeMillis();
			LogUtils.debug(TAG, "学习圈详情九宫格列表:position."+position+"耗时:"+(endTime-startTime)+"毫秒");
			return view;
		}
		
	}
	
	/**
	 * Holds the cell's image view so recycled grid cells skip findViewById.
	 */
	private static class ImageViewHolder{
		ImageView shareImage;
	}
	
	/**
	 * Installs a long-press report on the given view as a side effect, and returns a click
	 * listener that opens the image viewer at index current over imagePath. The long-press is
	 * consumed even on the author's own share, where it shows nothing.
	 */
	private View.OnClickListener getImageOnClickListener(final String[] imagePath, final int current, View view, ImageEnums imageEnums) {
		
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (!getLoginedUser().getUserId().equals(learningCircle.getUserId())) { 
					DelDialogUtils.show(LearningDetailActivity.this, "匿名举报", new DelDialogUtils.OkOnclickListner() {
						@Override
						public void onClick(View v, DialogInterface dialog, int which) {
							dialog.dismiss();
							ForbiddenWordsHttpUtils.showAnonymousReport(LearningDetailActivity.this, ReportSourceEnum.XXQ, learningCircle.getId());
						}
					});
				}
				return true;
			}
		});
		
		return new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				ActivityHelper.gotoViewImageActivity(LearningDetailActivity.this,
						2, current, imagePath);
			}
			
		};
	}
	
	/**
	 * Long-press menu for the share. Items are matched by title: copy the words, report the share
	 * id, or collect its document. The learningCircle parameter shadows the field, so the share at
	 * install time is used.
	 */
	private void showDialogForLongPressed(View view, final String[] items, final LearningCircle learningCircle) {
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Text views get false set as their tag before the dialog opens. The comment
				// adapter's long-press does the same.
				if (v instanceof TextView) {
					((TextView)v).setTag(false);
				}
				
				MultiSelDialog dialog = new MultiSelDialog(LearningDetailActivity.this);
				dialog.setItems(items, new MultiSelDialog.OnClickListener() {

					@Override
					public void onClick(MultiSelDialog dialog, int which, String title) {
						if ("匿名举报".equals(title)) {
							ForbiddenWordsHttpUtils.showAnonymousReport(LearningDetailActivity.this, ReportSourceEnum.XXQ, learningCircle.getId());
						} else if ("复制".equals(title)) {
							ClipboardUtils.copyText(LearningDetailActivity.this, learningCircle.getWords());
						}else if ("添加到文档".equals(title)) {
							// Collects the share's document into the current user's documents and
							// shows a short toast on success.
							BaseHttpTask baseHttpTask = new BaseHttpTask(LearningDetailActivity.this, true);
							baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
								@Override
								public void successCallback(Results results) {
									ToastUtils.displayTextShort(LearningDetailActivity.this, "添加成功");
								}
							});
							Params params = new Params(getLoginedUser().getTicket());
							String url = getLoginedUser().getWebsiteConfig().getEtohUrl()+"/mydoc/collectDoc.htm";
							Params p2 = new Params(url);
							Map<String, String> paramsMap = new HashMap<String, String>();
							paramsMap.put("userId", getLoginedUser().getUserId());
							paramsMap.put("fileId", learningCircle.getDocId());
							baseHttpTask.execute(params, p2, new Params(paramsMap));
						}
					}
				});
				dialog.show();
				return true;
			}
		});
	}
	
	/**
	 * Menu for a single comment. Report uses the comment id, not the share id, and copy takes the
	 * comment's words.
	 */
	private void showDialogForLongPressed2(String[] items, final LearningCircleCommentDto comment) {
		MultiSelDialog dialog = new MultiSelDialog(this);
		dialog.setItems(items, new MultiSelDialog.OnClickListener() {

			@Override
			public void onClick(MultiSelDialog dialog, int which, String title) {
				if ("匿名举报".equals(title)) {
					ForbiddenWordsHttpUtils.showAnonymousReport(LearningDetailActivity.this, ReportSourceEnum.XXQ, comment.getCommentId());
				} else if ("复制".equals(title)) {
					ClipboardUtils.copyText(LearningDetailActivity.this, comment.getWords());
				}
			}
		});
		dialog.show();
	}
	
	/**
	 * Cached child views of one comment row, stored as the row's tag.
	 */
	private static class ViewHolder{
		RelativeLayout commentListLayout;
		ImageView headPortrait;
		TextView realName;
		TextView time;
		CustomURLTextView content;
		LinearLayout soundsLayout;
		ImageButton voicePlayButton;
		TextView soundsText;
	}
	
	/**
	 * Adapter over the share's comment list. It holds the list reference, and
	 * notifyDataSetChanged(list) re-points it before refreshing.
	 */
	public class LearningCommentsAdapter extends BaseAdapter{

		private final Context context;
		private List<LearningCircleCommentDto> commentList;
		
		/**
		 * Without a list the adapter reports zero rows until a list is passed through
		 * notifyDataSetChanged.
		 */
		public LearningCommentsAdapter(Context context){
			this.context = context;
		}
		
		public LearningCommentsAdapter(Context context, List<LearningCircleCommentDto> commentList){
			this.context = context;
			this.commentList = commentList;
		}

		public void notifyDataSetChanged(List<LearningCircleCommentDto> commentList){
			this.commentList = commentList;
			super.notifyDataSetChanged();
		}
		
		@Override
		public int getCount(){

            if (commentList == null) {
                return 0;
            }
            return commentList.size();
		}

		@Override
		public Object getItem(int position){
		
			return null;
		}

		@Override
		public long getItemId(int position){
		
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent){

			return drawItem(position, convertView, parent);
		}
		
		/**
		 * A non-null convertView is treated as a row inflated here, with a ViewHolder tag. Each
		 * call rebinds every field and replaces every listener.
		 */
		private View drawItem(int position, View convertView, ViewGroup parent){
			long startTime = System.currentTimeMillis();
			
			ViewHolder holder;
			View view;
			if (convertView == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.learning_circle_detail_item, null);
				
				holder.commentListLayout = (RelativeLayout) view.findViewById(R.id.commentListLayout);
				holder.headPortrait = (ImageView) view.findViewById(R.id.headPortraitView);
				holder.realName = (TextView) view.findViewById(R.id.realNameText);
				holder.time = (TextView) view.findViewById(R.id.commentTimeText);
				holder.content = (CustomURLTextView) view.findViewById(R.id.contentText);
				holder.soundsLayout = (LinearLayout) view.findViewById(R.id.soundsLayout);
				holder.voicePlayButton = (ImageButton) view.findViewById(R.id.voicePlayButton);
				holder.soundsText = (TextView) view.findViewById(R.id.soundsText);
				
				holder.commentListLayout.setVisibility(View.VISIBLE);
			    
				view.setTag(holder);
			}else {
				view = convertView;
				holder = (ViewHolder) convertView.getTag();
			}

			final LearningCircleCommentDto comment = commentList.get(position);
			
			
			if(!Validators.isEmpty(comment.getHeadIconUrl())){
				BitmapUtils.loadImg4Url(LearningDetailActivity.this, holder.headPortrait,
					    						comment.getHeadIconUrl(), ImageEnums.AVATAR_SMALL);
			}else {
				holder.headPortrait.setImageResource(R.drawable.avatar_default_80);
			}
			holder.headPortrait.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v){
					UserInfo au = new UserInfo();
					au.setUserId(comment.getUserId());
					au.setName(comment.getShowName());
					au.setHeadIconUrl(comment.getHeadIconUrl());
					startActivityToUserCenter(context, au);
				}
			});
			holder.realName.setText(comment.getShowName());
			holder.time.setText(DateUtils.getClassDateString(comment.getCreationTime()));

			// The URL check result is passed to TextResource, which fills the content view with
			// the reply target and the words in the skin's text2 color.
			boolean checkUrl = UrlCheck.checkUrl(new SpannableString(comment.getWords()),15);
			TextResource.setLearningCommentWords(holder.content, "", comment.getReplyUserId(),
					comment.getReplyShowName(), comment.getWords(), SkinResourcesUtils.getColor(R.color.skin_text2), checkUrl);
			
			final String sounds = comment.getSounds();
			// For voice comments, top-level ones hide the text view and get a CENTER_VERTICAL
			// rule. Replies keep it visible, and TextResource filled it with the reply target.
			if(!Validators.isEmpty(sounds)){

				if(Validators.isEmpty(comment.getReplyUserId())) {
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.content.getLayoutParams();
					lp.addRule(RelativeLayout.CENTER_VERTICAL);
					holder.content.setLayoutParams(lp);
					holder.content.setVisibility(View.GONE);
				}else{
					holder.content.setVisibility(View.VISIBLE);
				}
				
				holder.soundsLayout.setVisibility(View.VISIBLE);
				final ImageButton voicePlayButton = holder.voicePlayButton;
				holder.soundsLayout.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v){
						// Before a comment's voice plays, the share's video is stopped and marked
						// canceled, and its poster and play button come back.
						if(videoPlayerView!=null){
							videoPlayerView.setBackgroundVisible(View.VISIBLE);
							videoPlayerView.setPlayBtnVisible(View.VISIBLE);
							videoPlayerView.getProgressBar().setVisibility(View.INVISIBLE);
							videoPlayerView.stopVideo();
							videoPlayerView.setIsCanceled(true);
						}
						playVoice(context, sounds, voicePlayButton);
					}
				});
				holder.soundsText.setText(comment.getTimeLength() + "”");
				
				// Only other users' voice comments get a report menu. On one's own, the long-press
				// returns false and is not consumed.
				holder.soundsLayout.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						if (!comment.getUserId().equals(getLoginedUser().getUserId())) {
							showDialogForLongPressed2(new String[] {"匿名举报"}, comment);
							return true;
						}
						return false;
					}
				});
			
			}else{
				holder.soundsLayout.setVisibility(View.GONE);
				
				holder.content.setVisibility(View.VISIBLE);
			}
			
			// Tapping another user's comment makes it the reply target, opens the input box with a
			// "回复" hint and restores that target's draft. Tapping one's own comment closes the box
			// and offers to delete it.
			View.OnClickListener onClickListener = new View.OnClickListener(){
				
				@Override
				public void onClick(View v){
					
					replyUserId = comment.getUserId();
					
					if(!replyUserId.equals(getLoginedUser().getUserId())){
						replyName = comment.getRealName();
						replyShowName = comment.getShowName();
						commentId = comment.getCommentId();
						
						contentEditText.setHint("回复  " + replyShowName);
						inputBoxLayout.setVisibility(View.VISIBLE);
						contentEditText.setFocusableInTouchMode(true);
						contentEditText.requestFocus();
			            setSoftInputStatus(contentEditText, true);
						
			            shareDetailScroll.setLayoutParams(lp);
			            
		                
		                // getDbKey runs after replyUserId and commentId are set, so the draft for
		                // this exact reply target is restored.
		                String dbKey = getDbKey();
		                reShowLastInput(dbKey);
					}else{
						contentEditText.setHint("");
						
						cacheInputText();
						inputBoxLayout.setVisibility(View.GONE);
						if (faceLayout.getVisibility() == View.VISIBLE) {
							faceLayout.setVisibility(View.GONE);
							emoticonBtn.setTag(true);
							emoticonBtn.setBackgroundResource(R.drawable.btn_chat_msg_emotion);
						}
						
						//删除自己评论内容
						DelDialogUtils.show(LearningDetailActivity.this, "删除", new DelDialogUtils.OkOnclickListner() {
							
							@Override
							public void onClick(View v, DialogInterface dialog, int which) {
								dialog.dismiss();
								
								// Deletes the comment through delShare with the comment id and the
								// COMMENT share type. Success removes that DTO from the list,
								// redraws and, for local data, writes the list back.
								BaseHttpTask baseHttpTask = new BaseHttpTask(context, false);
								baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
									@Override
									public void successCallback(Results results) {
										
										/* 评论刷新 */
										List<LearningCircleCommentDto> list = learningCircle.getCommentList();
										list.remove(comment);
										
										learningCommentsAdapter.notifyDataSetChanged(list);
										learningCircle.setCommentList(list);

										bottomAreaShow();
										
										if(learningCircle.isLocalData()){
											
											learningCircleDao.modifyLearningCircleCommentData(topId, JsonEntityUtils.getJsonByCommentList(list));
											JsonEntityUtils.setLearningRefreshFlag(getLoginedUser().getUserId(), "local");
										}
									}
								});
								baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
									@Override
									public void failCallback(Results results) {
										ToastUtils.displayTextLong(context, "删除失败：" + results.getMessage());
									}
								});
								baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
									@Override
									public Object dataCallback(JSONObject data) throws JSONException {
										return JsonEntityUtils.deleteLearningCircleItem(data);
									}
								});

								Params params = new Params(getLoginedUser().getTicket());
								String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/usershare/delShare.htm";
								Params p2 = new Params(url);
								Map<String, String> paramsMap = new HashMap<String, String>();
								paramsMap.put("shareId", comment.getCommentId());
								paramsMap.put("shareType", ShareTypeEnum.COMMENT.getValue()+"");
								baseHttpTask.execute(params, p2, new Params(paramsMap));
								
							}
						});

					}
				}
			};
			// Text comments offer copy, plus report for other users. Voice comments offer only
			// report, for other users. The event is always consumed.
			View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (v instanceof TextView) {
						((TextView)v).setTag(false);
					}
					
					if (Validators.isEmpty(comment.getSounds())) {
						if (!comment.getUserId().equals(getLoginedUser().getUserId())) {
							showDialogForLongPressed2(new String[] {"复制", "匿名举报", }, comment);
						}else {
							showDialogForLongPressed2(new String[] {"复制"}, comment);
						}
					}else {
						if (!comment.getUserId().equals(getLoginedUser().getUserId())) {
							showDialogForLongPressed2(new String[] {"匿名举报"}, comment);
						}
					}
					return true;
				}
			};
			// The same listeners go on both the text and the whole row, so tapping or pressing
			// either gives the same action.
			holder.content.setOnClickListener(onClickListener);
			holder.content.setOnLongClickListener(onLongClickListener);
			holder.commentListLayout.setOnClickListener(onClickListener);
			holder.commentListLayout.setOnLongClickListener(onLongClickListener);
			
			long endTime = System.currentTimeMillis();
			LogUtils.debug(TAG, "学习圈详情回复列表:position."+position+"耗时:"+(endTime-startTime)+"毫秒");
			return view;
		}

	}
	
	/**
	 * Runs through the return button's listener, so it closes the menu or input box first and
	 * finishes only when neither is open.
	 */
	@Override
    public void onBackPress() {
	    returnButton.performClick();
    }
	/**
	 * Stops voice playback, printing any exception. It then pauses a video share and, if the input
	 * box is open, saves the draft and closes the box and the emoji panel.
	 */
	@Override
	protected void onPause(){
		super.onPause();
		
		try{
			ClosePlayer();
		}catch (Exception e){
			e.printStackTrace();
		}
		if (learningCircle != null && learningCircle.getShareType() == ShareTypeEnum.VIDEO.getValue()) {
			videoPlayerView.pauseVideo();
		}
		
		if (inputBoxLayout.getVisibility() == View.VISIBLE) {
			cacheInputText();
			inputBoxLayout.setVisibility(View.GONE);
			if (faceLayout.getVisibility() == View.VISIBLE) {
				faceLayout.setVisibility(View.GONE);
				emoticonBtn.setTag(true);
				emoticonBtn.setBackgroundResource(R.drawable.btn_chat_msg_emotion);
			}
		}
	}
	
	/**
	 * Stops the video for video shares. For other share types the player is left untouched.
	 */
	@Override
	protected void onDestroy(){
		super.onDestroy();
		
		if (learningCircle != null && learningCircle.getShareType() == ShareTypeEnum.VIDEO.getValue()) {
			videoPlayerView.stopVideo();
		}
	}

	/**
	 * The area shows when either list is non-empty. The divider shows only when both are. The
	 * comments block follows the comment list alone. Example: one like and no comments gives area
	 * visible, divider gone, comments gone.
	 */
	private void bottomAreaShow(){
		if(Validators.isEmpty(learningCircle.getCommentList())
				&& Validators.isEmpty(learningCircle.getPraiseList())){
			bottomArea.setVisibility(View.GONE);
		}else{
			bottomArea.setVisibility(View.VISIBLE);
		}
		
		if(!Validators.isEmpty(learningCircle.getPraiseList())
				&& !Validators.isEmpty(learningCircle.getCommentList())){
			commentLineView.setVisibility(View.VISIBLE);
		}else{
			commentLineView.setVisibility(View.GONE);
		}
		
		
		if(!Validators.isEmpty(learningCircle.getCommentList())){
			commentsLayout.setVisibility(View.VISIBLE);
		}else{
			commentsLayout.setVisibility(View.GONE);
		}
	}
	
    /**
     * Creates the shared cache on first use with the current user's id. Every later call returns
     * that same instance.
     */
    protected LearningCircleCacheDB getCacheDB() {
        if (cacheDB == null) {
            cacheDB = new LearningCircleCacheDB(getBaseContext(), getLoginedUser().getUserId());
        }
        return cacheDB;
    }
    
	/**
	 * A non-empty trimmed text replaces the stored draft. Empty text removes it, so clearing the
	 * field also deletes the saved draft.
	 */
	private void cacheInputText() {
        String word = contentEditText.getEditableText().toString().trim();
        String dbKey = getDbKey();
        
        if (!word.equals("")) {
            getCacheDB().removeKey(dbKey);
            getCacheDB().setStringValue(dbKey, word);
        }else {
            getCacheDB().removeKey(dbKey);
        }
    }
    
    /**
     * Restores a saved draft through TextViewHtmlUtil and puts the cursor at the stored string's
     * length. An empty or missing value clears the field.
     */
    private void reShowLastInput(String dbKey) {
        String value = getCacheDB().getStringValue(dbKey);
        
        if (!Validators.isEmpty(value)) {
            TextViewHtmlUtil.setTextByBqImg(this, contentEditText, value, 0, 0);
            contentEditText.setSelection(value.length());
        }else {
            contentEditText.setText("");
        }
    }
    
    /**
     * Draft key: "LearningCircle" plus user id, then replyUserId and commentId when non-empty,
     * then topId, with no separators. Example with user "u1" and topId "t9": a top-level comment
     * gives "LearningCircleu1t9", and a reply to "u2" on comment "c3" gives
     * "LearningCircleu1u2c3t9".
     */
    private String getDbKey() {
        String dbKey;
        
        if (!commentId.equals("")) {
            if (!replyUserId.equals("")) {
                dbKey = "LearningCircle" + getLoginedUser().getUserId() + replyUserId + commentId + topId;
            }else {
                dbKey = "LearningCircle" + getLoginedUser().getUserId() + commentId + topId;
            }
        }else {
            if (!replyUserId.equals("")) {
                dbKey = "LearningCircle" + getLoginedUser().getUserId() + replyUserId + topId;
            }else {
                dbKey = "LearningCircle"+getLoginedUser().getUserId() + topId;
            }
        }
        return dbKey;
    }
    
    @Override
    protected void onStop() {
        // The null check covers onStop running without injected views. An open box has its emoji
        // panel reset, its draft saved and the keyboard hidden before the activity stops.
        if (inputBoxLayout != null && inputBoxLayout.getVisibility() == View.VISIBLE) {
            if (faceLayout.getVisibility() == View.VISIBLE) {
                faceLayout.setVisibility(View.GONE);
                emoticonBtn.setTag(true);
                emoticonBtn.setBackgroundResource(R.drawable.btn_chat_msg_emotion);
            }
            
            cacheInputText();
            inputBoxLayout.setVisibility(View.GONE);
            setSoftInputStatus(contentEditText, false);
        }
        super.onStop();
    }
}
