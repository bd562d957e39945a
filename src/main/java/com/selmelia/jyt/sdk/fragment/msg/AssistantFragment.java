/*
 * Shows assistant messages for one channel, filtered by the content tags stored locally for the
 * current user. The channel id travels in the fragment arguments; initBundle reads it together
 * with JytUserHelper.curJytId and loads the tags from ChannelTagDao into tagList and tagCodeList.
 * setupViews hands tagCodeList to AssistantLayout, then sets up refreshing and loads local data.
 * refresh repeats the user and tag lookup and resets the list.
 */
package com.selmelia.jyt.sdk.fragment.msg;

import android.os.Bundle;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.db.ChannelTagDao;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.entity.ContentTag;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.sdk.view.AssistantLayout;
import com.selmelia.jyt.tool.fragment.BaseFragment;
import com.selmelia.jyt.tool.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class AssistantFragment extends BaseFragment {

    private static final String TAG = AssistantFragment.class.getSimpleName();
    @BindView(R.id.assistantLayout)
    AssistantLayout assistantLayout;
    private String curJytId;
    /**
     * Both lists are cleared and refilled in place by getAllTagCodeList rather than replaced with
     * new objects.
     */
    private List<ContentTag> tagList = new ArrayList<>();
    private List<String> tagCodeList = new ArrayList<>();
    /**
     * The DAO is fetched once when the fragment object is built and reused for every tag lookup.
     */
    private ChannelTagDao channelTagDao = DBManager.getChannelTagDao();
    private long channelId;

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.jyt_fm_assistant;
    }

    public static AssistantFragment newInstance(long channelId) {
        Bundle args = new Bundle();
        args.putLong("channelId", channelId);

        AssistantFragment fragment = new AssistantFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        curJytId = JytUserHelper.curJytId;
        // Falls back to 0 when the arguments carry no channel id.
        channelId = bundle.getLong("channelId", 0);
        getAllTagCodeList();
    }

    @Override
    protected void setupViews() {
        // Passes whatever tagCodeList holds at this point, so it depends on initBundle having
        // filled it first.
        assistantLayout.getMsgListByCode(tagCodeList);
        assistantLayout.initRefreshLayout();
        assistantLayout.refreshRecyclerView();

        assistantLayout.loadLocalData(true);
    }

    @Override
    public void refresh() {
        // refresh may be called before the view is bound; it then does nothing.
        if (assistantLayout == null) {
            return;
        }
        // Re-reads the current user so a change of account is picked up before the tags are
        // reloaded.
        curJytId = JytUserHelper.curJytId;
        assistantLayout.setCurJytId(curJytId);
        getAllTagCodeList();
        assistantLayout.getMsgListByCode(tagCodeList);
        assistantLayout.resetListView();
    }

    private void getAllTagCodeList() {
        tagList.clear();
        tagCodeList.clear();
        List<ContentTag> contentTagList = channelTagDao.getTagsByCid(curJytId, channelId, false);
        // On an empty or missing result both lists stay cleared, so callers then pass an empty
        // code list to the layout.
        if (Validators.isEmpty(contentTagList)) {
            LogUtils.debug(TAG, "本地标签为空");
            return;
        }

        tagList.addAll(contentTagList);

        LogUtils.debug(TAG, "标签：" + JSONArray.toJSONString(contentTagList));

        // Null entries are skipped here, but the addAll above has already copied them into
        // tagList, so tagList can hold nulls that tagCodeList does not.
        for (ContentTag tag : contentTagList) {
            if (tag == null) {
                continue;
            }
            tagCodeList.add(tag.getTagCode());
        }
    }

}
