/*
 * Shows a notice assistant screen for one channel. It reads the title and channel id from the
 * launching intent and loads that channel and the current user's first- and second-level tags from
 * the local database. It then passes the channel settings and the visible tag codes to
 * AssistantLayout, which registers its receiver and loads messages. A filter popup built from the
 * tag lists can open from the title bar, and onDestroy unregisters the layout's receiver.
 */
package com.selmelia.jyt.sdk.activity.msg;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.adapter.AssistantSortAdapter;
import com.selmelia.jyt.sdk.db.ChannelTagDao;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.db.SecondTagDao;
import com.selmelia.jyt.sdk.entity.ContentChannel;
import com.selmelia.jyt.sdk.entity.ContentTag;
import com.selmelia.jyt.sdk.entity.SecondTag;
import com.selmelia.jyt.sdk.entity.SortTagSection;
import com.selmelia.jyt.sdk.enums.CategoryTypeEnum;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.sdk.view.AssistantLayout;
import com.selmelia.jyt.sdk.view.MaxHeightRecyclerView;
import com.selmelia.jyt.tool.activity.base.BaseActivity;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.utils.DisplayUtils;
import com.selmelia.jyt.tool.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

/**
 * 通知助手
 */
public class AssistantActivity extends BaseActivity {
    private static final String TAG = AssistantActivity.class.getSimpleName();
    @BindView(2282)
    RelativeLayout rootLayout;
    @BindView(2265)
    RelativeLayout returnBtn;
    @BindView(2433)
    TextView title;
    @BindView(2276)
    LinearLayout rightBtnArea;
    @BindView(2274)
    ImageView rightBtn;
    @BindView(2385)
    RecyclerView tagRecyclerView;
    @BindView(1773)
    AssistantLayout assistantLayout;

    private PopupWindow mPopupWindow;
    private Window mWindow;
    private String titleStr = "";
    private long channelId = 0L;
    private boolean independentChannel = true;//独立通道 true,统一通道 false
    private boolean strongRemind = false;//是否强提醒
    /**
     * 当前登录用户身份Id
     **/
    private String curJytId;
    /**
     * 分类类型
     **/
    private int categoryType;

    /**
     * Read by initPopWindow: when false, no popup is built, mPopupWindow stays null and the title
     * bar's right-hand area is hidden.
     */
    private boolean showPop = false;

    private final ChannelTagDao channelTagDao = DBManager.getChannelTagDao();
    private final SecondTagDao secondTagDao = DBManager.getSecondTagDao();
    /**
     * Tag codes from tagList go to assistantLayout to select messages; allTagList and secTagList
     * only feed the popup sections.
     */
    private final List<ContentTag> tagList = new ArrayList<>();
    private final List<String> tagCodeList = new ArrayList<>();
    private final List<ContentTag> allTagList = new ArrayList<>();
    private final List<SecondTag> secTagList = new ArrayList<>();
    /**
     * Shared with the popup adapter and emptied by the cancel button, so selections live here as
     * well as in the adapter.
     */
    private final List<SortTagSection> checkedSortTag = new ArrayList<>();
    private ContentChannel channel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jyt_activity_assistant);
        // 1.初始化数据
        initData();
        // 2.初始化头
        initTitle();
        // 3.初始化筛选的弹窗
        initPopWindow();
        registerReceiver();
        // initData must run before these calls, because it sets channelId, strongRemind,
        // independentChannel and fills tagCodeList, and the layout is configured before messages
        // are requested and loaded.
        assistantLayout.setChannelId(String.valueOf(channelId));
        assistantLayout.setStrongRemind(strongRemind);
        assistantLayout.setIndependentChannel(independentChannel);
        assistantLayout.getMsgListByCode(tagCodeList);
        assistantLayout.initRefreshLayout();
        assistantLayout.refreshRecyclerView();
        assistantLayout.loadLocalData(true);
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, while the bound assistantLayout field is still set.
        if (assistantLayout != null) {
            assistantLayout.unregisterReceiver();
            assistantLayout.setLatestTime(0, false);
        }
        super.onDestroy();
    }

    private void registerReceiver() {
        if (assistantLayout != null) {
            assistantLayout.registerReceiver();
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        curJytId = JytUserHelper.curJytId;
        categoryType = CategoryTypeEnum.APP_NOTICE.getValue();
        mWindow = getWindow();
        titleStr = getIntent().getStringExtra("title");
        showPop = false;
        // A missing extra gives 0, which later selects strong remind and the unified channel.
        channelId = getIntent().getLongExtra("channelId", 0L);
        channel = DBManager.getChannelDao().getChannelById(curJytId, channelId);
        // Channel type 1 means independent; if no stored channel is found, the default of true is
        // kept.
        if (channel != null) {
            independentChannel = channel.getChannelType() == 1;
        }
        //channelId为0时使用强提醒和统一通道
        if (0L == channelId) {
            // Applied after the channel lookup, so for channelId 0 it overrides any stored channel
            // type.
            strongRemind = true;
            independentChannel = false;
        }
        // Cleared first so that running initData again does not duplicate entries.
        tagList.clear();
        allTagList.clear();
        secTagList.clear();
        tagCodeList.clear();

        //获取一级标签
        List<ContentTag> tagLis = channelTagDao.getTagsByCid(curJytId, channelId, false);
        if (Validators.isEmpty(tagLis)) {
            LogUtils.debug(TAG, "本地标签为空");
        } else {
            tagList.addAll(tagLis);
            LogUtils.debug(TAG, "标签：" + JSONArray.toJSONString(tagLis));
            // Null tags are skipped, so tagCodeList holds one code per non-null visible tag and
            // may be shorter than tagList.
            for (ContentTag tag : tagLis) {
                if(tag==null)
                    continue;
                tagCodeList.add(tag.getTagCode());
            }
        }
        //获取所有一级标签
        List<ContentTag> allTags = channelTagDao.getTagsByCid(curJytId, channelId, true);
        if (Validators.isEmpty(allTags)) {
            LogUtils.debug(TAG, "本地标签为空");
        } else {
            allTagList.addAll(allTags);
            LogUtils.debug(TAG, "标签：" + JSONArray.toJSONString(allTags));
        }
        //获取所有二级标签
        List<SecondTag> secLis = secondTagDao.getSecondTagListByOwnerId(curJytId);
        if (Validators.isEmpty(secLis)) {
            LogUtils.debug(TAG, "二级标签为空");
        } else {
            secTagList.addAll(secLis);
        }
    }

    /**
     * 初始化头
     */
    private void initTitle() {
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        title.setText(titleStr);

        rightBtnArea.setVisibility(View.VISIBLE);
        rightBtnArea.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                // Null when initPopWindow returned early because showPop was false.
                if (mPopupWindow == null) {
                    return;
                }
                mPopupWindow.showAtLocation(rootLayout,
                        Gravity.BOTTOM, 0, 0);
                // Dims the activity to half opacity while the popup shows; the dismiss listener in
                // initPopWindow restores alpha 1.
                WindowManager.LayoutParams lp = mWindow.getAttributes();
                lp.alpha = 0.5f;
                mWindow.setAttributes(lp);
            }
        });
        rightBtn.setImageResource(R.mipmap.jyt_icon_shaix);
    }

    /**
     * 初始化筛选的弹窗
     */
    private void initPopWindow() {
        if (!showPop) {
            rightBtnArea.setVisibility(View.GONE);
            return;
        }
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.jyt_chat_ass_sort_popwindow, null);
        // The last argument makes the popup focusable, so it can take key and touch focus from the
        // activity.
        mPopupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.jyt_color_transparent));// 设置PopupWindow的背景
        mPopupWindow.setOutsideTouchable(true);// 设置PopupWindow可被外部点击关闭。
        mPopupWindow.setAnimationStyle(R.style.jyt_anim_popupwindow);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = mWindow.getAttributes();
                lp.alpha = 1f;
                mWindow.setAttributes(lp);
            }
        });
        final MaxHeightRecyclerView tagRecycler = (MaxHeightRecyclerView) contentView.findViewById(R.id.tagRecyclerView);
        // Three columns per row in the filter grid.
        tagRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        List<SortTagSection> sortTagSecs = getlocalSortSec();
        final AssistantSortAdapter adapter = new AssistantSortAdapter(R.layout.jyt_chat_ass_sort_title,
                R.layout.jyt_chat_ass_sort_item, sortTagSecs, this, checkedSortTag);

        final Button sortCancel = (Button) contentView.findViewById(R.id.sortCancel);
        final Button sortOk = (Button) contentView.findViewById(R.id.sortOk);
        ViewGroup.LayoutParams layoutParams = sortCancel.getLayoutParams();
        // The buttons share the screen width minus 42 dp of margins. For example, a 1080 px screen
        // where 42 dp is 126 px gives (1080 - 126) / 2 = 477 px wide, and a height of 477 * 0.27 =
        // 128.79, truncated to 128 px.
        int width = (int) (UIUtil.getScreenWidth(this) - DisplayUtils.getPxByDp(this, 42))/2;
        layoutParams.width = width;
        layoutParams.height = (int) (width * (0.27));
        ViewGroup.LayoutParams params = sortOk.getLayoutParams();
        params.width = width;
        params.height = (int) (width * (0.27));
        tagRecycler.setAdapter(adapter);
        sortOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming only closes the popup; checkedSortTag keeps its entries.
                mPopupWindow.dismiss();
            }
        });
        sortCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling discards every selection, both in checkedSortTag and in the adapter's
                // own state.
                mPopupWindow.dismiss();
                checkedSortTag.clear();
                adapter.clearCheckedData();
            }
        });
    }

    /**
     * 筛选弹窗数据
     */
    private List<SortTagSection> getlocalSortSec() {
        // A header entry, then one item per app tag, a second header, then one item per
        // second-level tag. For example, 3 app tags and 2 second-level tags give 7 entries.
        List<SortTagSection> data = new ArrayList<>();
        SortTagSection sortTagSec = new SortTagSection(true, "应用筛选");
        data.add(sortTagSec);
        for (ContentTag tag : allTagList) {
            data.add(new SortTagSection(false, 1, tag.getTagValue(), tag.getTagCode(), (int) tag.getDisplayOrder()));
        }
        SortTagSection sortTagSec2 = new SortTagSection(true, "状态筛选");
        data.add(sortTagSec2);
        for (SecondTag tag : secTagList) {
            data.add(new SortTagSection(false, 1, tag.getTagValue(), tag.getTagCode(), tag.getDisplayOrder()));
        }
        return data;
    }
}
