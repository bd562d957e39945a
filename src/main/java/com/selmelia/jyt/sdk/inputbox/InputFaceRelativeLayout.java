/*
 * A RelativeLayout that builds an emoji picker once inflated. It reads the current user's recent
 * emojis from preferences and builds a flat list of section labels and emoji entries. It shows
 * that list in a 7-column RecyclerView where labels fill a whole row. Tapping an emoji inserts its
 * tag at the cursor of the EmotionEditText and saves a deduplicated recent list of at most 7. The
 * layout must contain the views imgContains and content, since setup looks them up by id.
 */
package com.selmelia.jyt.sdk.inputbox;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.adapter.NewWeixinImageAdapter;
import com.selmelia.jyt.sdk.entity.WeiXinImg;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.tool.resource.ImagesResource;
import com.selmelia.jyt.tool.utils.StringUtil;
import com.selmelia.jyt.tool.view.EmotionEditText;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InputFaceRelativeLayout extends RelativeLayout {

    private RecyclerView imgContains;
    private EmotionEditText content;
    private GridLayoutManager gridLayoutManager;
    private NewWeixinImageAdapter weixinImageAdapter;
    /**
     * Recent emojis, newest first; taps add to this list in memory without trimming, and only the
     * saved copy is cut to 7.
     */
    private List<WeiXinImg> nearEmojiLists = new ArrayList<WeiXinImg>();
    /**
     * Flat list handed to the adapter; refreshNearImg clears and refills this same list object
     * instead of replacing it.
     */
    private List<WeiXinImg> weiXinImgLists = new ArrayList<WeiXinImg>();
    /**
     * Resource id to resource name, used to turn a tapped emoji into its text tag.
     */
    Map<Integer, String> map;
    private Integer[] emojiLists;
    private Context context;

    public InputFaceRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public InputFaceRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public InputFaceRelativeLayout(Context context){
        super(context);
        this.context = context;
    }

    /**
     * Child views exist only after inflation, so all setup runs here rather than in the
     * constructors.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        onCreate();
    }

    /**
     * Rebuilds the grid data from the stored JSON under "nearImgList_" plus the current id; when
     * nothing is stored, nearEmojiLists keeps whatever it held before.
     */
    public void refreshNearImg(){
        weiXinImgLists.clear();
        emojiLists = ImagesResource.getEmojiLists();
        String jsonString = PreferenceModel.instance(context).getString("nearImgList_"+ JytUserHelper.curJytId, "");
        if(!Validators.isEmpty(jsonString)){
            nearEmojiLists = JSON.parseArray(jsonString, WeiXinImg.class);
            // A stored list of 9 becomes a view of its first 7 items, one full row of the 7-column
            // grid.
            if(nearEmojiLists.size() > 7){
                nearEmojiLists = nearEmojiLists.subList(0, 7);
            }
        }
        map = ImagesResource.getResNoMap();
        // With no recent items the list is the "全部表情" label followed by every emoji; otherwise a
        // "最近使用" label and the recent items come before that same section.
        if(Validators.isEmpty(nearEmojiLists)){
            weiXinImgLists.add(new WeiXinImg(0, "全部表情", 0));
            for(int i=0; i < emojiLists.length; i++){
                weiXinImgLists.add(new WeiXinImg(1, null, emojiLists[i]));
            }
        }else{
            weiXinImgLists.add(new WeiXinImg(0, "最近使用", 0));
            for(WeiXinImg weiXinImg : nearEmojiLists){
                weiXinImgLists.add(weiXinImg);
            }
            weiXinImgLists.add(new WeiXinImg(0, "全部表情", 0));
            for(int i=0; i < emojiLists.length; i++){
                weiXinImgLists.add(new WeiXinImg(1, null, emojiLists[i]));
            }
        }
        // Every built list ends with one extra entry that has an empty label.
        weiXinImgLists.add(new WeiXinImg(0, "", 0));
    }

    /**
     * Order matters: refreshNearImg fills the list and map before the adapter is made, and
     * Init_View must find imgContains before Init_viewPager uses it.
     */
    private void onCreate() {
        refreshNearImg();
        Init_View();
        Init_viewPager();
    }

    private void Init_View() {
        imgContains = (RecyclerView) findViewById(R.id.imgContains);
        content = (EmotionEditText) findViewById(R.id.content);
    }

    public void Init_viewPager() {
        Context context = getContext();
        gridLayoutManager = new GridLayoutManager(context, 7);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Items of view type 0 take all 7 spans so each label sits on its own row; every
                // other item takes one cell.
                if (weixinImageAdapter.getItemViewType(position) == 0) {
                    return gridLayoutManager.getSpanCount();
                }
                return 1;
            }
        });
        imgContains.setLayoutManager(gridLayoutManager);
        // On tap, the tag is inserted at the cursor. The text is then reset from its own string,
        // which moves the cursor, so the selection is put back just after the tag. For example, a
        // 10-character tag inserted at position 3 leaves the cursor at 13.
        weixinImageAdapter = new NewWeixinImageAdapter(context, weiXinImgLists, (position, weiXinImg) -> {
            int resId = weiXinImg.getResId();
            int start = content.getSelectionStart();
            // The tag is built from the emoji's resource name with "jyt_bq" removed.
            String imgTag = StringUtil.getImgTag(map.get(resId).replace("jyt_bq", ""));
            content.getText().insert(start, imgTag);
            content.setText(content.getEditableText().toString());
            content.setSelection(start + imgTag.length());
            // The tapped emoji goes first, then duplicates are dropped by resId, keeping the
            // earliest. For example, [A,B,C] plus a tap on B gives [B,A,B,C], which is saved as
            // [B,A,C]. The grid itself is not rebuilt until refreshNearImg runs again.
            nearEmojiLists.add(0, weiXinImg);
            List<WeiXinImg> logs = new ArrayList<WeiXinImg>();
            Set<Integer> set = new HashSet<Integer>();
            for(WeiXinImg weiXinImg1 : nearEmojiLists){
                if(set.contains(weiXinImg1.getResId())){
                    continue;
                }
                set.add(weiXinImg1.getResId());
                logs.add(weiXinImg1);
            }
            if(logs.size() > 7){
                logs = logs.subList(0, 7);
            }
            String jsonString = JSON.toJSONString(logs);
            PreferenceModel.instance(context).putString("nearImgList_"+ JytUserHelper.curJytId, jsonString);
        });
        imgContains.setAdapter(weixinImageAdapter);
    }

    /**
     * Returns the adapter built by Init_viewPager; it stays null until inflation has finished.
     */
    public NewWeixinImageAdapter getWeixinImageAdapter() {
        return weixinImageAdapter;
    }
}
