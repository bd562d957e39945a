/*
 * Searches the stored messages of one chat by keyword and opens the chat's picture, file, link,
 * member and date screens. onCreate calls initRes, getIntentData, initView, initEvent and search
 * in that order. getIntentData fills the box with any passed keyword before initEvent attaches the
 * TextWatcher, so that fill does not search, and the final search() call handles the first
 * display. Each search reads the box, queries MsgDao, refills msgDetailList and switches between
 * the quick-search panel, the result list and the empty view. Taps in ChatSearchAdapter come back
 * through onItemClick, which opens the chat itself or its history at the tapped message.
 */
package com.selmelia.jyt.sdk.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.R2;
import com.selmelia.jyt.sdk.adapter.chat.ChatSearchAdapter;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.db.MsgDao;
import com.selmelia.jyt.sdk.entity.MsgDetail;
import com.selmelia.jyt.sdk.enums.ChatTypeEnum;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.tool.activity.base.BaseActivity;
import com.selmelia.jyt.tool.common.AppConstants;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.utils.DisplayUtils;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.ShapeUtils;
import com.selmelia.jyt.tool.view.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天搜索记录
 * 
 */
public class JytChatSearchActivity extends BaseActivity implements ChatSearchAdapter.ItemCallback {
	
	/**
	 * Log tag for LogUtils.debug calls in this class.
	 */
	private static final String TAG = "JytChatSearchActivity";
	
	@BindView(R2.id.headLayout)
	RelativeLayout headLayout;//头布局
	
	@BindView(R2.id.searchLayout)
	RelativeLayout searchLayout;//搜索框
	
	@BindView(R2.id.searchEdText)
	EditText searchEdText;//输入
	
	@BindView(R2.id.cancelImg)
	ImageView cancelImg;//取消
	
	@BindView(R2.id.cancelText)
    TextView cancelText;//取消
	
	@BindView(R2.id.fastSearchLayout)
	RelativeLayout fastSearchLayout;//找快速查找
	
	@BindView(R2.id.searchPicBtn)
	LinearLayout searchPicBtn;//找图片按钮
	@BindView(R2.id.searchPicLayout)
	RelativeLayout searchPicLayout;//找图片布局
	
	@BindView(R2.id.searchFileBtn)
	LinearLayout searchFileBtn;//找文件按钮
	@BindView(R2.id.searchFileLayout)
	RelativeLayout searchFileLayout;//找文件布局
	
	@BindView(R2.id.searchUrlLayout)
	RelativeLayout searchUrlLayout;//找链接布局
	
	@BindView(R2.id.searchMenberBtn)
	LinearLayout searchMenberBtn;//找成员按钮
	@BindView(R2.id.searchMenberLayout)
	RelativeLayout searchMenberLayout;//找成员布局
	
	@BindView(R2.id.searchdateBtn)
	LinearLayout searchdateBtn;//按日期查找
	@BindView(R2.id.searchdateLayout)
	RelativeLayout searchdateLayout;//按日期查找布局
	
	@BindView(R2.id.recycleView)
	RecyclerView recycleView;
	@BindView(R2.id.emptyLayout)
	LinearLayout emptyLayout;
	@BindView(R2.id.emptyTv)
	TextView emptyTv;
	
	/**
	 * Built once, on the first search that shows the list, and reused after that; later searches
	 * only refill msgDetailList and pass the new keyword to it.
	 */
	private ChatSearchAdapter searchAdapter;
	
	public static final int TYPE_GROUP = 0;
	public static final int TYPE_MSG = 1;
	
	private MsgDao msgDao = DBManager.getMsgDao();//消息DB管理类
	
	private String chatId;//单聊Id或者群Id
    private String chatName;//单聊群聊名称
    private int chatType;//会话类型
    private String chatAvatar;//聊天头像
    
    /**
     * Current user id from JytUserHelper, read once in getIntentData and passed first to every
     * message query.
     */
    private String curJytId;
    private boolean isFromAppSearch;//是否通过首页搜索快速进入
    /**
     * Reassigned from the trimmed box text on every search, so the keyword passed in the intent
     * only matters until the first search runs.
     */
    private String keyWords = "";//搜索关键词
    /**
     * Read once at start; when false the quick-search panel stays hidden even with an empty box.
     */
    private boolean enableVisitExtraNet;//是否可使用外网功能

	/**
	 * Cleared and refilled in place by search and never reassigned, so the instance handed to the
	 * adapter's constructor is the one that gets refilled.
	 */
	private List<MsgDetail> msgDetailList = new ArrayList<MsgDetail>();//消息列表
	
	private int colorF0f0f0;
	private int colorWhite;
	
	/**
	 * 4dp converted to pixels and truncated to int; passed with colorF0f0f0 to ShapeUtils to style
	 * the search box.
	 */
	private int dp4;
	private int dp30;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Set before super.onCreate runs; initView instead pads headLayout by the status bar
    	// height.
    	hasStatusBar = false;
        super.onCreate(savedInstanceState);
        // getIntentData and initView already touch the bound views, so the layout is set before
        // either is called.
        this.setContentView(R.layout.jyt_ac_chat_search);
		initRes();
        getIntentData();
        initView();
        initEvent();
        // First search: with an empty box it shows the quick-search panel, and for an app-search
        // entry it runs the passed keyword at once.
        search();
    }

    private void initRes() {
    	colorF0f0f0 = getResources().getColor(R.color.jyt_color_f0f0f0);
    	colorWhite = getResources().getColor(R.color.jyt_color_white);
    	dp4 = (int)DisplayUtils.getPxByDp(this, 4);
    	dp30 = (int)DisplayUtils.getPxByDp(this, 30);
    }
    
    /**
     * 获取参数
     */
    private void getIntentData() {
		chatId = getIntent().getStringExtra("chatId");
		if(Validators.isEmpty(chatId)) {
			LogUtils.debug(TAG, "chatId为空");
			showToastShort("聊天id为空");
			finish();
			return;
		}
		curJytId = JytUserHelper.curJytId;
		// Falls back to the single-chat value when the caller passed no chat type.
		chatType = getIntent().getIntExtra("chatType", ChatTypeEnum.SINGLE.getValue());
		chatAvatar = getIntent().getStringExtra("chatAvatar");
        chatName = getIntent().getStringExtra("chatName");
        isFromAppSearch = getIntent().getBooleanExtra("isFromAppSearch", false);
        // The keyword is only taken from app-search entries; setText here runs before the
        // TextWatcher exists, so it fires no search.
        if(isFromAppSearch) {
        	String keyWord = getIntent().getStringExtra("keyWord");
        	if(!Validators.isEmpty(keyWord)) {
	        	searchEdText.setText(keyWord);
	        	keyWords = keyWord;
        	}
        }
        enableVisitExtraNet = JytEnvConfigs.getInstance().isEnableVisitExtraNet();
    }

    /**
     * 加载视图
     */
    private void initView() {
    	// The header is padded by the status bar height itself, since hasStatusBar is false for
    	// this screen.
    	headLayout.setPadding(0, AppConstants.statusBarHeight, 0, 0);
    	
        ShapeUtils.setRectangleShape(searchLayout, colorF0f0f0, dp4);
        
        if(isFromAppSearch) {
        	cancelText.setTextColor(getResources().getColor(R.color.jyt_color_333333));
        }
        
        // Member search is shown only when chatType equals the group value; all other chat types
        // hide it.
        searchMenberBtn.setVisibility(ChatTypeEnum.GROUP.getValue() == chatType ? View.VISIBLE : View.GONE);
    }
    
    /**
     * 初始化recycleView
     */
    private void initRecyclerView() {
    	// The adapter is built with the keyword, names and avatar current at that moment; after
    	// that, only the keyword is pushed to it on later searches.
    	if(searchAdapter == null) {
    		searchAdapter = new ChatSearchAdapter(this, msgDetailList, isFromAppSearch, chatId, chatType, chatName, chatAvatar, keyWords,false, this);
            FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
            recycleView.setLayoutManager(layoutManager);
            recycleView.setAdapter(searchAdapter);
            recycleView.setNestedScrollingEnabled(false);
    	} else {
    		searchAdapter.updateKeyWord(keyWords);
    	}
    }

    /**
     * 加载点击事件
     */
    private void initEvent() {
    	cancelImg.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View view) {
				// Clearing the text fires afterTextChanged, which hides this icon and runs search
				// with an empty keyword.
				searchEdText.setText("");
			}
		});
    	cancelText.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				onBackPress();
			}
		});
    	searchEdText.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon is shown only while the box holds at least one character,
				// including spaces.
				if(s.length() > 0) {
					cancelImg.setVisibility(View.VISIBLE);
				} else {
					cancelImg.setVisibility(View.GONE);
				}
				// Every edit runs a full database query for the current text.
				search();
			}
    		
		});
    	
    	// The file and member screens receive only chatId and chatType; the picture, link and date
    	// screens also get the chat name and avatar.
    	searchFileLayout.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				Intent intent = new Intent(JytChatSearchActivity.this, JytChatFileListActivity.class);
                intent.putExtra("chatId", chatId);
                intent.putExtra("chatType", chatType);
        	    startActivity(intent);
			}
		});
    	searchPicLayout.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				Intent intent = new Intent(JytChatSearchActivity.this, JytChatPicListActivity.class);
                intent.putExtra("chatId", chatId);
                intent.putExtra("chatType", chatType);
                intent.putExtra("chatName", chatName);
                intent.putExtra("chatAvatar", chatAvatar);
        	    startActivity(intent);
			}
		});
    	searchUrlLayout.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				Intent intent = new Intent(JytChatSearchActivity.this, JytChatLinkListActivity.class);
				intent.putExtra("chatId", chatId);
				intent.putExtra("chatType", chatType);
				intent.putExtra("chatName", chatName);
				intent.putExtra("chatAvatar", chatAvatar);
        	    startActivity(intent);
			}
		});
    	searchMenberLayout.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				Intent intent = new Intent(JytChatSearchActivity.this, JytChatMenberListActivity.class);
				intent.putExtra("chatId", chatId);
				intent.putExtra("chatType", chatType);
        	    startActivity(intent);
			}
		});
    	searchdateLayout.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				Intent intent = new Intent(JytChatSearchActivity.this, JytChatDateActivity.class);
				intent.putExtra("chatId", chatId);
				intent.putExtra("chatType", chatType);
				intent.putExtra("chatName", chatName);
				intent.putExtra("chatAvatar", chatAvatar);
        	    startActivity(intent);
			}
		});
    }

    /**
     * 按返回键回退
     */
    @Override
    protected void onBackPress() {
    	// Sets the keyboard state for the search box to false before the screen closes.
    	setSoftInputStatus(searchEdText, false);
    	finish();
    }
    
    private void search() {
    	// Trimmed, so a box holding only spaces counts as empty.
    	keyWords = searchEdText.getText().toString().trim();
    	// From the chat screen, an empty keyword shows only the quick-search panel, and only if
    	// extra-network use is on. An app-search entry never reaches this branch, so it queries
    	// even with an empty keyword.
    	if(!isFromAppSearch && Validators.isEmpty(keyWords)) {
    		fastSearchLayout.setVisibility(enableVisitExtraNet ? View.VISIBLE : View.GONE);
        	recycleView.setVisibility(View.GONE);
        	emptyLayout.setVisibility(View.GONE);
    	} else {
        	fastSearchLayout.setVisibility(View.GONE);
        	msgDetailList.clear();
        	// A null or empty result leaves msgDetailList empty, because it was cleared just
        	// above.
        	List<MsgDetail> dbMsgDetailList = msgDao.getMsgByContent(curJytId, chatId, chatType, keyWords);
        	if(!Validators.isEmpty(dbMsgDetailList)) {
        		msgDetailList.addAll(dbMsgDetailList);
        	}
        	// The whole result list is serialized to JSON for the debug log on every search.
        	LogUtils.debug(TAG, "搜索结果："  + JSON.toJSONString(msgDetailList));
        	// With no hits, for example the keyword "abc", the chat-screen entry shows the empty
        	// view, while an app-search entry still shows the list, now with no rows.
        	if(isFromAppSearch || !Validators.isEmpty(msgDetailList)) {
	        	emptyLayout.setVisibility(View.GONE);
	        	recycleView.setVisibility(View.VISIBLE);
	        	initRecyclerView();
        	} else {
        		recycleView.setVisibility(View.GONE);
        		emptyLayout.setVisibility(View.VISIBLE);
        	}
    	}
    }

	@Override
	public void onItemClick(int flag, Object args) {
		// Flag 0 opens the chat itself. Any other flag casts args to MsgDetail, and the cast
		// throws if args is of another type.
		if(flag == 0) {
			//进入单聊or群聊
			Intent mChatIntent = new Intent(this, JytChatActivity.class);
			mChatIntent.putExtra("toId", chatId);
			mChatIntent.putExtra("chatName", chatName);
			mChatIntent.putExtra("chatAvatar", chatAvatar);
			mChatIntent.putExtra("chatType", chatType);
			// goBack is passed as true, and FLAG_ACTIVITY_NEW_TASK is added to the intent.
			mChatIntent.putExtra("goBack", true);
			mChatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			startActivity(mChatIntent);
		} else {
			//进入查找记录页面
			MsgDetail msgDetail = (MsgDetail)args;
			Intent intent = new Intent(this, JytChatHistoryActivity.class);
			intent.putExtra("toId", chatId);
			intent.putExtra("chatType", chatType);
			intent.putExtra("chatName", chatName);
			intent.putExtra("chatAvatar", chatAvatar);
	        // The tapped message goes along whole as an extra, so MsgDetail must be Serializable
	        // or Parcelable for this putExtra call to compile.
	        intent.putExtra("highLightMsg", msgDetail);
	        startActivity(intent);
		}
	}
}
