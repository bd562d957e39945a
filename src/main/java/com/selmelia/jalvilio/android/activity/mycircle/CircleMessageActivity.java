/*
 * Shows the logged-in user's interaction messages for one circle, read from the local
 * CircleMessageDao and drawn by an inner BaseAdapter over the shared circleMessageList. onCreate
 * reads the intent extras and binds the adapter, then sets up the title bar, then calls
 * initWidgits, which in new mode shows only new messages (and marks them read) under a "查看更多消息"
 * footer, and otherwise pages through stored messages whenever the list view asks for more. For
 * each row the adapter picks a content view (praise, voice, text or an unsupported tip) and a
 * preview of the original post (document, web page, share or another type). Deleting one item,
 * clearing all and renaming a user each change circleMessageList in place and then notify the
 * adapter; the two deletes also remove rows from the database.
 */
package com.selmelia.jalvilio.android.activity.mycircle;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.activity.UserInfoActivity;
import com.selmelia.jalvilio.android.broadcastreceiver.RemarkNameModifyReceiver;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.db.CircleMessageDao;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.entity.CircleMessage;
import com.selmelia.jalvilio.android.entity.CircleShare;
import com.selmelia.jalvilio.android.entity.EtohUser;
import com.selmelia.jalvilio.android.enums.DocumentTypeEnums;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.enums.MessageStatusEnum;
import com.selmelia.jalvilio.android.enums.ShareTypeEnum;
import com.selmelia.jalvilio.android.model.MediaPlayerModel;
import com.selmelia.jalvilio.android.model.UnknowShareTypeModel;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.TextViewHtmlUtil;
import com.selmelia.jalvilio.android.util.UrlCheck;
import com.selmelia.jalvilio.android.util.alterdialog.AlterDialogUtils2;
import com.selmelia.jalvilio.android.util.alterdialog.AlterDialogUtils2.CancelOnclickListner;
import com.selmelia.jalvilio.android.util.alterdialog.AlterDialogUtils2.OkOnclickListner;
import com.selmelia.jalvilio.android.util.remarkname.RemarkNameUtil;
import com.selmelia.jalvilio.android.view.AutoListView;
import com.selmelia.jalvilio.android.view.pack.SoundBtn;
import com.selmelia.jalvilio.android.view.textview.CustomURLTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 互动消息
 */
public class CircleMessageActivity extends BaseActivity {

    /**
     * Used only as the tag of the debug log that prints the share picture URL.
     */
    private static final String TAG = CircleMessageActivity.class.getSimpleName();

    /**
     * Intent extra key telling whether the page was opened from a circle space; the detail page is
     * sent the same flag under the literal "is_space".
     */
    public final static String IS_SPACE = "is_space";

    /**
     * Circle whose messages are listed, taken from the "circleId" extra; every DAO query and the
     * delete-all use it together with the logged-in user's id.
     */
    private String circleId;
    /**
     * Backing list read directly by the adapter; it is final and is only cleared or appended in
     * place, so the adapter and every callback always see the same instance.
     */
    private final List<CircleMessage> circleMessageList = new ArrayList<CircleMessage>();
    private MediaPlayerModel mediaPlayerModel;
    /**
     * Next page to read; callers pass pageNum++, so the current value is used and the field then
     * moves ahead by one, e.g. page 0 is loaded and pageNum becomes 1.
     */
    private int pageNum = 0;
    private CircleMessageAdapter circleMessageAdapter;
    private final CircleMessageDao circleMessageDao = DBManager.getCircleMessageDao();
    /**
     * Created with the activity, so it posts to the main looper; used to defer onLoadComplete.
     */
    private Handler handler = new Handler();
    private boolean isNew; // 是否为新消息，新消息跟老消息存储的显示有一定的区别
    /**
     * Created only in new mode; stays null otherwise.
     */
    private Button moreBtn;

    /**
     * Stays false when the IS_SPACE extra is absent.
     */
    private boolean isSpace = false;

    @InjectView(R.id.rightBtn2)
    private Button clearBtn;
    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.messageListView)
    private AutoListView messageListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_message_list);
        // 圈子空间内消息列表展现暂无消息图片而非文字
        messageListView.setNoMessageImage("暂无消息");

        // initData must run first: it creates the adapter that the rename callback notifies and
        // that initWidgits fills.
        initData();

        initTitle();

        // On a remark-name change, every listed message whose userId matches gets the new name and
        // the list redraws; only the in-memory objects change, not the database.
        setNameChangeModifyCallBack(new RemarkNameModifyReceiver.ChangeNameInPage() {
            @Override
            public void callBack(String userId, String newName) {
                for (CircleMessage message : circleMessageList) {
                    // The given userId is the receiver of equals, so the callback needs a non-null
                    // userId; messages with a null userId simply never match.
                    if (userId.equals(message.getUserId())) {
                        message.setRealName(newName);
                    }
                }

                // 刷新列表显示
                circleMessageAdapter.notifyDataSetChanged();
            }
        });

        initWidgits();

    }

    private void initData() {
        // One player shared by every voice button in the list; paused in onPause and released in
        // onDestroy.
        mediaPlayerModel = new MediaPlayerModel(this);
        Intent intent = getIntent();
        circleId = intent.getStringExtra("circleId");

        // 是否从圈子空间进入
        if (intent.hasExtra(IS_SPACE)) {
            isSpace = intent.getBooleanExtra(IS_SPACE, false);
        }

        // Comparing the constant against the extra makes a missing extra (null) or any value other
        // than exactly "true" give false.
        isNew = "true".equals(intent.getStringExtra("isNew"));
        // The adapter is attached before any data is loaded, so every later notifyDataSetChanged
        // has a target.
        circleMessageAdapter = new CircleMessageAdapter(this);
        messageListView.setAdapter(circleMessageAdapter);
    }

    private void initTitle() {
        // The title return button and onBackPress both end in goBack, so both simply finish the
        // activity.
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        title.setText("消息列表");

        clearBtn.setVisibility(View.VISIBLE);
        clearBtn.setText("清空");
        clearBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v_) {

                // On OK, every stored message of this circle for the logged-in user is deleted,
                // including pages not yet loaded, and then the visible list is emptied and the
                // result size set to 0.
                AlterDialogUtils2.show(CircleMessageActivity.this, new OkOnclickListner() {
                    @Override
                    public void onClick(View v, DialogInterface dialog, int which) {
                        // 清空全部，包括历史
                        circleMessageDao.removeMessageByOwnerUserId(circleId, getLoginedUser().getUserId());
                        circleMessageList.clear();
                        messageListView.setResultSize(0);
                        circleMessageAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                }, new CancelOnclickListner() {
                    @Override
                    public void onClick(View v, DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, "确定清空全部吗？", "确定", "取消");

            }
        });

    }

    /**
     * Routed to goBack, the same path as the title return button.
     */
    @Override
    protected void onBackPress() {
        goBack();
    }

    public void goBack() {
        finish();
    }

    private void initWidgits() {
        // initTitle made the clear button visible; in new mode it is hidden again until the footer
        // button is tapped, which shows it.
        if (isNew) {
            // 新消息页面第一次进入
            clearBtn.setVisibility(View.GONE);
        } else {
            clearBtn.setVisibility(View.VISIBLE);
        }

        // In new mode a footer button switches to the full history: it removes itself, shows the
        // clear button, empties the list, resets pageNum to 0 and loads page 0, leaving pageNum at
        // 1 for the next onLoad.
        if (isNew) {
            moreBtn = new Button(this);
            moreBtn.setText("查看更多消息");
            moreBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            moreBtn.setGravity(Gravity.CENTER);
            moreBtn.setTextColor(Color.parseColor("#9b9b9b"));
            moreBtn.setBackgroundColor(getResources().getColor(R.color.color_white));
            moreBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageListView.removeFooterView(CircleMessageActivity.this.moreBtn);
                    clearBtn.setVisibility(View.VISIBLE);
                    circleMessageList.clear();
                    pageNum = 0;
                    messageListView.setShowFooter();
                    loadLocalDataAndRefresh((pageNum++));
                }
            });
            messageListView.addFooterView(moreBtn);
            // The list view's own footer is hidden while only new messages show; the button
            // handler calls setShowFooter when paging starts.
            messageListView.setHiddenFooter();
        }

        // Each onLoad reads the next page; outside new mode nothing in this method loads a page
        // directly, so the first page comes only from the list view calling onLoad.
        messageListView.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                loadLocalDataAndRefresh((pageNum++));
            }
        });
        // Runs last, after the footer and load listener are in place.
        loadDataIfHasUnreadNumAndRefresh();
    }

    /**
     * 根据是否有未读消息刷新列表
     */
    private void loadDataIfHasUnreadNumAndRefresh() {
        // The whole body runs only in new mode; otherwise the method does nothing.
        if (isNew) {
            // 只显示新建的
            List<CircleMessage> list = circleMessageDao.getNewMessageListByOwerUserId(circleId,
                    getLoginedUser().getUserId());
            // A null result skips adding and notifying, but the messages are still marked read
            // below.
            if (list != null) {
                circleMessageList.addAll(list);
                // Passes -1 rather than a count, unlike the paged load, which passes the size of
                // the page it read.
                messageListView.setResultSize(-1);
                circleMessageAdapter.notifyDataSetChanged();
            }
            // 更新db，所有消息已阅读
            circleMessageDao.updateStatusByOwerUserId(MessageStatusEnum.OK.getValue(), circleId,
                    getLoginedUser().getUserId());

            // 已读群聊天动态消息数量
            if (isSpace) {
                // 更新群的未读数量
                sendBroadcast(new Intent(Constants.CHAT_SPACE_NOTICE_UPDATE));
            }
        }
    }

    /**
     * Appends one database page to the list with display names resolved, redraws, passes the page
     * size to the list view and posts onLoadComplete; the returned list holds the same objects now
     * in circleMessageList. The DAO result must be non-null, since its size is read directly.
     */
    private List<CircleMessage> loadLocalDataAndRefresh(int pageNum) {
        List<CircleMessage> list = circleMessageDao.getMessageListByOwerUserId(circleId, getLoginedUser().getUserId(),
                pageNum);
        // getCircleMessageList renames the objects in place and returns the same list, so the
        // appended items carry the resolved names.
        circleMessageList.addAll(getCircleMessageList(list));
        // 根据备注名，刷新页面
        circleMessageAdapter.notifyDataSetChanged();
        messageListView.setResultSize(list.size());
        // Posted rather than called, so it runs after this method and any onLoad callback that
        // started it have returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                messageListView.onLoadComplete();
            }
        });
        return list;
    }

    /**
     * Overwrites each message's realName with RemarkNameUtil's show name for the logged-in user,
     * passing the current realName as the last argument; returns the same list, and an empty list
     * comes back unchanged.
     */
    private List<CircleMessage> getCircleMessageList(List<CircleMessage> circleMessages) {
        // 刷新显示备注名
        for (CircleMessage c : circleMessages) {
            c.setRealName(RemarkNameUtil.getShowName(getLoginedUser().getUserId(), c.getUserId(), c.getRealName()));
        }

        return circleMessages;
    }

    @Override
    protected void onPause() {

        super.onPause();
        if (mediaPlayerModel != null) {
            mediaPlayerModel.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayerModel != null) {
            mediaPlayerModel.release();
        }
    }

    /**
     * Reads circleMessageList of the enclosing activity directly, so every change to that list has
     * to be followed by notifyDataSetChanged; context is the activity that constructed it.
     */
    public class CircleMessageAdapter extends BaseAdapter {
        private Context context;

        public CircleMessageAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return circleMessageList == null ? 0 : circleMessageList.size();
        }

        @Override
        public Object getItem(int position) {
            return circleMessageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; rows are not told apart by id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            final CircleMessage message = circleMessageList.get(position);
            View v = null;
            // A new row is inflated and its child views cached in a ViewHolder stored as the
            // view's tag; a reused row takes the holder back from its tag. Because rows are
            // reused, each branch below sets the visibility of every view it depends on.
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated with a null parent, so the inflater does not apply the root's XML
                // layout parameters.
                v = LayoutInflater.from(context).inflate(R.layout.listview_circle_message_item, null);
                holder.messageListLayout = (RelativeLayout) v.findViewById(R.id.messageListLayout);
                holder.userIconView = (ImageView) v.findViewById(R.id.userIconView);
                holder.userNameView = (TextView) v.findViewById(R.id.userNameView);
                holder.commentTimeView = (TextView) v.findViewById(R.id.commentTimeView);
                holder.textContentView = (CustomURLTextView) v.findViewById(R.id.textContentView);
                holder.docImage = (ImageView) v.findViewById(R.id.docImage);
                holder.docLayout = (RelativeLayout) v.findViewById(R.id.docLayout);
                holder.docText = (TextView) v.findViewById(R.id.docText);
                holder.splitDocText = (TextView) v.findViewById(R.id.splitDocText);
                holder.praiseContentView = (ImageView) v.findViewById(R.id.praiseContentView);

                holder.shareLayout = (RelativeLayout) v.findViewById(R.id.shareLayout);
                holder.shareImageView = (ImageView) v.findViewById(R.id.shareImageView);
                holder.shareTextView = (TextView) v.findViewById(R.id.shareTextView);
                holder.soundContentView = (SoundBtn) v.findViewById(R.id.soundContentView);
                holder.soundImageView = (LinearLayout) v.findViewById(R.id.soundImageView);

                v.setTag(holder);
            } else {
                v = convertView;
                holder = (ViewHolder) v.getTag();
            }

            // With no avatar URL, any image left from a reused row is cleared and the default
            // avatar is shown as background.
            if (!Validators.isEmpty(message.getHeadIconUrl())) {
                BitmapUtils.loadImg4Url(CircleMessageActivity.this, holder.userIconView, message.getHeadIconUrl(),
                        ImageEnums.AVATAR_SMALL);
            } else {
                holder.userIconView.setImageDrawable(null);
                holder.userIconView.setBackgroundResource(R.drawable.avatar_default_80);
            }

            // Tapping the avatar opens UserInfoActivity with an EtohUser built from the message's
            // userId and realName; FLAG_ACTIVITY_NO_USER_ACTION keeps this activity's
            // onUserLeaveHint from being called.
            holder.userIconView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 用户详情页面
                    EtohUser userinfo = new EtohUser();
                    userinfo.setUserId(message.getUserId());
                    userinfo.setName(message.getRealName());

                    Intent intent = new Intent();
                    intent.setClass(CircleMessageAdapter.this.context, UserInfoActivity.class);
                    intent.putExtra("userinfo", userinfo);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    CircleMessageAdapter.this.context.startActivity(intent);//jump to userInfoActivity.
                }
            });

            // Outside a space the stored realName is shown, which the paged load has already
            // resolved; inside a space the circle-aware overload with circleId is applied on each
            // bind.
            if (!isSpace) {
                holder.userNameView.setText(message.getRealName());
            } else {
                holder.userNameView.setText(RemarkNameUtil.getShowName(getLoginedUser().getUserId(),
                        message.getUserId(), circleId, message.getRealName()));
            }


            holder.commentTimeView.setText(DateUtils.getClassDateString(message.getCreationTime()));

            // 跳转至详情页面
            holder.messageListLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v_) {
                    Intent intent = new Intent();
                    intent.setClass(CircleMessageAdapter.this.context, CircleDetailActivity.class);
                    String id = message.getTopId();
                    CircleShare circleShare = DBManager.getCircleShareDao().findCircleById(id,
                            getLoginedUser().getUserId());
                    if (circleShare != null) {
                        intent.putExtra("circleShare", circleShare);
                    }
                    intent.putExtra("topId", id);
                    intent.putExtra("is_space", isSpace);
                    CircleMessageAdapter.this.context.startActivity(intent);
                }
            });

            // A long press asks for confirmation, then deletes the row by id from the database and
            // removes the same object from the list; returning true consumes the press so no click
            // follows.
            holder.messageListLayout.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    AlterDialogUtils2.show(CircleMessageActivity.this, new OkOnclickListner() {
                        @Override
                        public void onClick(View v, DialogInterface dialog, int which) {
                            circleMessageDao.removeById(message.getId());
                            circleMessageList.remove(message);
                            circleMessageAdapter.notifyDataSetChanged();
                            dialog.dismiss();
                        }
                    }, new CancelOnclickListner() {
                        @Override
                        public void onClick(View v, DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, "确定删除吗？", "确定", "取消");
                    return true;
                }
            });

            // Content order: praise wins whatever else is set, then voice, then words, else the
            // unsupported tip.
            if (ShareTypeEnum.PRAISE.getValue() == message.getShareType()) {
                holder.praiseContentView.setVisibility(View.VISIBLE);
                holder.soundContentView.setVisibility(View.GONE);
                holder.textContentView.setVisibility(View.GONE);
            } else if (!Validators.isEmpty(message.getSounds())) {// 留言为空为声音
                holder.textContentView.setVisibility(View.GONE);
                holder.praiseContentView.setVisibility(View.GONE);
                holder.soundContentView.setVisibility(View.VISIBLE);
                // The duration is passed as a string; the shared mediaPlayerModel plays the clip.
                holder.soundContentView.bind(String.valueOf(message.getTimeLength()), message.getSounds(),
                        mediaPlayerModel, new OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                return false;
                            }
                        });
            } else if (!Validators.isEmpty(message.getWords())) {
                //不为空，文字留言
                holder.soundContentView.setVisibility(View.GONE);
                holder.praiseContentView.setVisibility(View.GONE);
                holder.textContentView.setVisibility(View.VISIBLE);
                boolean isUrl = UrlCheck.checkUrl(new SpannableString(message.getWords()), 15);
                TextViewHtmlUtil.setTextFinalVersion(CircleMessageActivity.this, holder.textContentView,
                        message.getWords(), isUrl);
                // A tap on the text opens the same detail page with the same extras as a row tap.
                holder.textContentView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(CircleMessageAdapter.this.context, CircleDetailActivity.class);
                        String id = message.getTopId();
                        CircleShare circleShare = DBManager.getCircleShareDao().findCircleById(id,
                                getLoginedUser().getUserId());
                        if (circleShare != null) {
                            intent.putExtra("circleShare", circleShare);
                        }
                        intent.putExtra("is_space", isSpace);
                        intent.putExtra("topId", id);
                        CircleMessageAdapter.this.context.startActivity(intent);
                    }
                });

                holder.textContentView.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (view instanceof TextView) {
                            view.setTag(false);
                        }
                        AlterDialogUtils2.show(CircleMessageActivity.this, new OkOnclickListner() {
                            @Override
                            public void onClick(View v, DialogInterface dialog, int which) {
                                circleMessageDao.removeById(message.getId());
                                circleMessageList.remove(message);
                                circleMessageAdapter.notifyDataSetChanged();
                                dialog.dismiss();
                            }
                        }, new CancelOnclickListner() {
                            @Override
                            public void onClick(View v, DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, "确定删除吗？", "确定", "取消");
                        return true;
                    }
                });

                // For text rows the row listeners are registered again with the same behaviour,
                // replacing the ones set above.
                holder.messageListLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v_) {
                        Intent intent = new Intent();
                        intent.setClass(CircleMessageAdapter.this.context, CircleDetailActivity.class);
                        String id = message.getTopId();
                        CircleShare circleShare = DBManager.getCircleShareDao().findCircleById(id,
                                getLoginedUser().getUserId());
                        if (circleShare != null) {
                            intent.putExtra("circleShare", circleShare);
                        }
                        intent.putExtra("is_space", isSpace);
                        intent.putExtra("topId", id);
                        CircleMessageAdapter.this.context.startActivity(intent);
                    }
                });

                holder.messageListLayout.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (view instanceof TextView) {
                            view.setTag(false);
                        }

                        AlterDialogUtils2.show(CircleMessageActivity.this, new OkOnclickListner() {
                            @Override
                            public void onClick(View v, DialogInterface dialog, int which) {
                                circleMessageDao.removeById(message.getId());
                                circleMessageList.remove(message);
                                circleMessageAdapter.notifyDataSetChanged();
                                dialog.dismiss();
                            }
                        }, new CancelOnclickListner() {
                            @Override
                            public void onClick(View v, DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, "确定删除吗？", "确定", "取消");

                        return true;
                    }
                });


            } else {
                holder.soundContentView.setVisibility(View.GONE);
                holder.praiseContentView.setVisibility(View.GONE);
                holder.textContentView.setVisibility(View.VISIBLE);
                // Listeners and clickability are removed so a reused row does not keep the text
                // handlers of an earlier text message.
                holder.textContentView.setText("该评论类型不支持");
                holder.textContentView.setOnClickListener(null);
                holder.textContentView.setOnLongClickListener(null);
                holder.textContentView.setClickable(false);
                holder.textContentView.setLongClickable(false);
            }

            // The preview of the original post is chosen by topShareType: document, web page,
            // share, or anything else.
            if (message.getTopShareType() == ShareTypeEnum.DOC.getValue()) {// 文档
                // 复用的列表项可能来自网页分享，恢复文档文字的显示
                holder.docText.setVisibility(View.VISIBLE);
                holder.splitDocText.setVisibility(View.GONE);
                // A document with no name and type 0 is shown as deleted.
                if (StringUtils.isEmpty(message.getDocName()) && message.getDocType() == 0) {
                    holder.shareLayout.setVisibility(View.GONE);
                    holder.docLayout.setVisibility(View.VISIBLE);
                    holder.docImage.setVisibility(View.GONE);
                    holder.docText.setText("该文档已被删除");
                } else {
                    holder.shareLayout.setVisibility(View.GONE);
                    holder.docLayout.setVisibility(View.VISIBLE);
                    holder.docImage.setVisibility(View.GONE);
                    String docName = message.getDocName();
                    SpannableString content = null;
                    // The leading "图" is a placeholder later covered by the icon, e.g. docName
                    // "plan" gives "图 plan", drawn as icon, space, "plan".
                    content = new SpannableString("图 " + docName);
                    Drawable iconDrawable = getResources().getDrawable(
                            DocumentTypeEnums.getTypeSmallImage(message.getDocType()));
                    // An ImageSpan draws its drawable within its bounds, so the icon gets its
                    // intrinsic size here.
                    iconDrawable
                            .setBounds(0, 0, iconDrawable.getIntrinsicWidth(), iconDrawable.getIntrinsicHeight());
                    ImageSpan imgSpan = new ImageSpan(iconDrawable, ImageSpan.ALIGN_BASELINE);
                    // The span covers only index 0, the placeholder character.
                    content.setSpan(imgSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.docText.setText(content);
                }


            } else if (message.getTopShareType() == ShareTypeEnum.WEB.getValue()) {// 网页分享
                // Web pages share docLayout with documents but show the title in splitDocText;
                // docText is hidden here, which is why the document branch makes it visible again.
                holder.shareLayout.setVisibility(View.GONE);
                holder.docLayout.setVisibility(View.VISIBLE);
                holder.docImage.setVisibility(View.GONE);
                holder.docText.setVisibility(View.GONE);
                holder.splitDocText.setVisibility(View.VISIBLE);
                holder.splitDocText.setText(message.getTitle());

            } else if (message.getTopShareType() == ShareTypeEnum.SHARE.getValue()) {// 分享
                // Share preview priority: first picture, else the text with emoticons, else a
                // voice icon; with none of these all three are hidden.
                holder.docLayout.setVisibility(View.GONE);
                holder.shareLayout.setVisibility(View.VISIBLE);
                if (!Validators.isEmpty(message.getTopPics())) {
                    holder.shareImageView.setVisibility(View.VISIBLE);
                    holder.shareTextView.setVisibility(View.GONE);
                    holder.soundImageView.setVisibility(View.GONE);
                    // Only the first picture is shown, e.g. "a.jpg,b.jpg" gives "a.jpg".
                    String pics[] = StringUtils.split(message.getTopPics(), ",");
                    String pic = pics[0];
                    LogUtils.debug(TAG, "pic:" + pic);
                    BitmapUtils.loadImg4Url(CircleMessageActivity.this, holder.shareImageView, pic, ImageEnums.IMAGE_S);
                } else if (!Validators.isEmpty(message.getTopWords())) {
                    holder.shareTextView.setVisibility(View.VISIBLE);
                    holder.shareImageView.setVisibility(View.GONE);
                    holder.soundImageView.setVisibility(View.GONE);
                    // Text and emoticon size both use the same 14dp dimension, converted to pixels
                    // by getDimension and truncated to int.
                    int textSize = (int) context.getResources().getDimension(R.dimen.dimen14dp);
                    int imgWHSize = (int) context.getResources().getDimension(R.dimen.dimen14dp);
                    TextViewHtmlUtil.setTextByBqImg(CircleMessageActivity.this, holder.shareTextView,
                            message.getTopWords(), textSize, imgWHSize);
                } else if (!Validators.isEmpty(message.getTopSounds())) {
                    // For voice only an icon is shown; no playback is bound to the preview.
                    holder.soundImageView.setVisibility(View.VISIBLE);
                    holder.shareTextView.setVisibility(View.GONE);
                    holder.shareImageView.setVisibility(View.GONE);
                } else {
                    holder.soundImageView.setVisibility(View.GONE);
                    holder.shareTextView.setVisibility(View.GONE);
                    holder.shareImageView.setVisibility(View.GONE);
                }

            } else {
                // Any other top type shows the tip text that UnknowShareTypeModel gives for it in
                // docText.
                holder.docLayout.setVisibility(View.VISIBLE);
                holder.shareLayout.setVisibility(View.GONE);
                holder.docImage.setVisibility(View.GONE);
                holder.docText.setVisibility(View.VISIBLE);
                holder.splitDocText.setVisibility(View.GONE);
                String tip = UnknowShareTypeModel.getUnknowTypeTip(message.getTopShareType());
                holder.docText.setText(tip);
            }

            return v;
        }
    }

    /**
     * Static, so it holds no reference to the activity; one instance lives in the tag of each
     * inflated row.
     */
    public static class ViewHolder {
        ImageView userIconView;
        TextView userNameView;
        TextView commentTimeView;
        /**
         * Shows either the message words or the unsupported tip.
         */
        CustomURLTextView textContentView;
        SoundBtn soundContentView;
        ImageView praiseContentView;

        RelativeLayout messageListLayout;// 列表项容器

        ImageView docImage;
        /**
         * docText holds a document name with its icon, a deleted-document note or an unknown-type
         * tip; splitDocText holds a web page title.
         */
        TextView docText;
        TextView splitDocText;
        RelativeLayout docLayout;//信息、文档共用父容器

        // 分享
        RelativeLayout shareLayout;
        ImageView shareImageView;
        TextView shareTextView;
        /**
         * Voice preview icon of a shared post.
         */
        LinearLayout soundImageView;
    }

}
