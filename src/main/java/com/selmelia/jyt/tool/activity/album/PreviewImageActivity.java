/*
 * Full-screen pager that previews album pictures and videos and lets the user pick, unpick and
 * edit them, with the picks kept in the shared TempAlbumResource.mTempAlbumImageMap. onCreate
 * fills imageList either from the current picks, ordered by pick time, or asynchronously from one
 * album bucket; init then wires the click handlers and builds the pager and the thumbnail strip.
 * The strip shows thumbnailList, the picks in order, and thumbnailPosMap ties each pick to its
 * strip index and its pager index so either view can follow the other. Page changes and pick
 * changes refresh the select icon, edit and original buttons, strip highlight and finish counter
 * as needed. The activity ends with RESULT_OK and an isComplete extra telling the caller whether
 * the user finished or backed out.
 */
package com.selmelia.jyt.tool.activity.album;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.R2;
import com.selmelia.jyt.sdk.adapter.ViewImageAdapter;
import com.selmelia.jyt.sdk.entity.BaseMenuDto;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.tool.activity.base.BaseActivity;
import com.selmelia.jyt.tool.common.AppConstants;
import com.selmelia.jyt.tool.entity.ImageBucket;
import com.selmelia.jyt.tool.entity.ImageItem;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.helper.AlbumHelper;
import com.selmelia.jyt.tool.interfaces.CommonCallback;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.model.CustomVideoManager;
import com.selmelia.jyt.tool.utils.DisplayUtils;
import com.selmelia.jyt.tool.utils.FileUtils;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.ShapeUtils;
import com.selmelia.jyt.tool.utils.ToastUtils;
import com.selmelia.jyt.tool.utils.glide.GlideLoader;
import com.selmelia.jyt.tool.view.VideoPlayer;
import com.selmelia.jyt.tool.view.WrapContentLinearLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.selnotec.imaging.IMGEditActivity;

public class PreviewImageActivity extends BaseActivity {
    private static final String TAG = PreviewImageActivity.class.getSimpleName();

    /**
     * Index in imageList of the page shown first; onCreate reads it and hands it to
     * ViewImageAdapter.
     */
    public static final String EXTRA_IMAGE_INDEX                = "image_index";
    /**
     * Album bucket whose items are previewed; empty or missing means only the current picks are
     * shown, and the value "bucke.all" selects every item the album query returns.
     */
    public static final String EXTRA_BUCKET_ID                  = "bucket_id";
    /**
     * Saved-state keys for the pager item and currentPosition; when a saved Bundle exists they
     * override the intent index.
     */
    private static final String STATE_POSITION                  = "STATE_POSITION";
    private static final String CURRENT_POSITION                = "CURRENT_POSITION";
    /**
     * Maximum number of picks; -1, the default, means no limit. It is checked both when picking
     * and when enabling the edit button.
     */
    public static final String  PARAM_LIMITSELECT               = "param.limitselect";
    /**
     * When false, the original-image row stays hidden for every item; the default is true.
     */
    public static final String  PARAM_HAS_ORI                   = "param.has.ori";

    @BindView(R2.id.viewPager)
    ViewPager2            viewPager;
    @BindView(R2.id.previewListView)
    RecyclerView previewListView;
    @BindView(R2.id.frameHead)
    RelativeLayout        frameHead;
    @BindView(R2.id.returnBtn)
    ImageButton           returnBtn;
    @BindView(R2.id.rightBtn)
    TextView              rightBtn;
    @BindView(R2.id.indicator)
    TextView              indicator;
    @BindView(R2.id.select_pic)
    RelativeLayout        selectPic;
    @BindView(R2.id.selectBtn)
    Button                selectBtn;
    @BindView(R2.id.select_text)
    TextView              selectText;
    @BindView(R2.id.select_layout)
    RelativeLayout        selectLayout;
    @BindView(R2.id.editBtn)
    Button                editBtn;
    @BindView(R2.id.oriImage)
    RelativeLayout        oriImage;
    @BindView(R2.id.checkbox)
    CheckBox              checkbox;

    /**
     * Starting page; it is handed to the adapter once, while currentPosition tracks the page
     * actually on screen.
     */
    private int                                  pagerPosition  = 0;
    private String                               bucketId       = "";
    private int                                  limitSelect    = -1;
    /**
     * Items shown in the pager; every element is cast to ImageItem wherever it is read.
     */
    private List<BaseMenuDto>              imageList      = new ArrayList<>();
    /**
     * Picked items in strip order; ThumbnailAdapter holds this same list, so changes here appear
     * after a notify call.
     */
    private List<ImageItem>                      thumbnailList  = new ArrayList<>();
    /**
     * Maps each pick to "thumbIndex,previewIndex", e.g. "2,7" is strip cell 2 and pager page 7;
     * previewIndex is -1 for a pick not in imageList. Insertion order must match thumbnailList,
     * because unpicking shifts indices by iterating this map.
     */
    private Map<ImageItem, String>               thumbnailPosMap = new LinkedHashMap<>();
    private ViewImageAdapter                     mViewImageAdapter;
    /**
     * Page index read by every button refresh; it must stay below imageList.size() because those
     * methods index imageList directly.
     */
    private int                                  currentPosition = 0;    //当前位置
    private ThumbnailAdapter                     thumbnailAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Whether the top and bottom bars are meant to be visible; flipped by taps reported through
     * the pager callback and checked again when the hide animation ends.
     */
    private boolean             isShowTitle     = true;
    private boolean             hasOriImage     = true;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Request code 22 is the picture editor started by editBtn. Its IMAGE_SAVE_PATH extra is
        // the edited file, which replaces the current item's path everywhere it is held: the pager
        // item, the pick map, the open fragment and the strip entry.
        if(22 ==  requestCode){
            if(data != null && currentPosition < imageList.size()){
                String filePath = data.getStringExtra("IMAGE_SAVE_PATH");
                ImageItem imageItem = (ImageItem) imageList.get(currentPosition);
                imageItem.imagePath = filePath;
                //临时相册备份
                if(TempAlbumResource.mTempAlbumImageMap.containsValue(imageItem)){
                    ImageItem imageItem1 = TempAlbumResource.mTempAlbumImageMap.get(imageItem.imageId);
                    if(imageItem1 != null){
                        imageItem1.imagePath = filePath;
                    }
                }

                // Only a fragment already created for this page is redrawn with the new file.
                if(mViewImageAdapter != null && mViewImageAdapter.getFragmentMap() != null &&
                        mViewImageAdapter.getFragmentMap().get(currentPosition) != null){
                    PreviewImageFragment fragment = (PreviewImageFragment) mViewImageAdapter.getFragmentMap().get(currentPosition);
                    if(fragment != null){
                        fragment.setImageUrl(filePath);
                    }
                }


                // -1 when the current item is not picked, in which case the strip list is left
                // untouched.
                int thumbPosition = getSelectThumbnailByPreview();
                if(thumbPosition >= 0){
                    ImageItem imageItem1 = thumbnailList.get(thumbPosition);
                    imageItem1.imagePath = filePath;
                }

                // With nothing picked yet, clicking the select row picks the edited image, going
                // through the same limit check as a manual pick; otherwise the strip is only
                // redrawn so it shows the new thumbnail.
                if (TempAlbumResource.mTempAlbumImageMap.isEmpty()) {
                    selectPic.performClick();
                } else{
                    if (thumbnailAdapter != null) {
                        thumbnailAdapter.notifyDataSetChanged();
                    }
                }
            }
        } else if(23 == requestCode){
            // Any result for request 23 closes the preview with RESULT_OK and no extras.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the adapter's fragment references, then has CustomVideoManager clear its players
        // when the screen goes away.
        if(mViewImageAdapter != null) {
            mViewImageAdapter.getFragmentMap().clear();
        }

        CustomVideoManager.clearAllVideo();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied on each focus gain, because another window such as a dialog or the editor can
        // bring the system bars back. On Lollipop and newer, the sticky immersive flag lets a
        // swipe show the bars briefly while the layout stays full-screen.
        if (hasFocus) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                // 全屏
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_FULLSCREEN |
                                // 隐藏导航栏
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before the base onCreate runs, so anything the base class does there already sees
        // this screen as having no status bar.
        hasStatusBar = false;
        super.onCreate(savedInstanceState);

        // On Android P and newer, content may extend into the display cutout on the short edges,
        // matching the full-screen flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        View view = LayoutInflater.from(this).inflate(R.layout.jyt_preview_image_pager, null);
        setContentView(view);

        pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        bucketId = getIntent().getStringExtra(EXTRA_BUCKET_ID);
        limitSelect = getIntent().getIntExtra(PARAM_LIMITSELECT, -1);
        hasOriImage = getIntent().getBooleanExtra(PARAM_HAS_ORI, true);

        currentPosition = pagerPosition;
        // A saved Bundle from recreation wins over the intent index, so a restart keeps the page
        // the user was on.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
            currentPosition = savedInstanceState.getInt(CURRENT_POSITION);
        }

        // No bucket: the pager shows the current picks sorted by selectedTime ascending, so pages
        // follow pick order; e.g. times 300, 100, 200 give pages in the order 100, 200, 300.
        if(Validators.isEmpty(bucketId)){
            imageList.clear();
            List<ImageItem> imageItems = new ArrayList<>(TempAlbumResource.mTempAlbumImageMap.values());
            if (!Validators.isEmpty(imageItems)) {
                Collections.sort(imageItems, new Comparator<ImageItem>() {
                    @Override
                    public int compare(ImageItem o1, ImageItem o2) {
                        return o1.selectedTime > o2.selectedTime ? 1 : (o1.selectedTime < o2.selectedTime ? -1 : 0);
                    }
                });
                imageList.addAll(imageItems);
            }
            init();
        } else{
            // Bucket given: the album is queried asynchronously and init runs only in the success
            // callback, so neither the pager nor the click handlers exist until the result
            // arrives.
            AlbumHelper.getHelper().getImagesAndVideosByDateModify(this, getLoaderManager(), false, new CommonCallback() {

                @SuppressWarnings("unchecked")
                @Override
                public void onSuccess(Results object) {
                    Map<String, Object> result = (Map<String, Object>) object.getObject();
                    Map<String, ImageBucket> bucketMap = null;
                    List<ImageItem> allIms = null;

                    if (result != null) {
                        bucketMap = (Map<String, ImageBucket>) result.get("bucketMap");
                    }
                    if (result != null) {
                        allIms = (List<ImageItem>) result.get("itemList");
                    }

                    // A synthetic bucket under the id "bucke.all" holds the full item list, so
                    // that id previews everything. It is put last and therefore replaces any
                    // bucket already stored under that key.
                    ImageBucket allBucket = new ImageBucket();
                    allBucket.bucketId = "bucke.all";
                    allBucket.bucketName = "所有图片和视频";
                    allBucket.imageList = allIms;
                    if (bucketMap == null) {
                        bucketMap = new HashMap<>();
                    }
                    bucketMap.put("bucke.all", allBucket);

                    imageList.clear();
                    // An unknown bucket id or an empty bucket leaves imageList empty, and init
                    // then finishes the activity.
                    ImageBucket imageBucket = bucketMap.get(bucketId);
                    if(imageBucket != null && !Validators.isEmpty(imageBucket.imageList)) {
                        imageList.addAll(imageBucket.imageList);
                    }
                    init();
                }

                @Override
                public void onFailed(Results object) {

                }
            }) ;
        }
    }

    @Override
    public void onBackPressed() {
        // Clicking returnBtn sets the isComplete=false result before the default back handling
        // runs.
        returnBtn.performClick();
        super.onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pager item and currentPosition under the keys that onCreate reads back.
        outState.putInt(STATE_POSITION, viewPager.getCurrentItem());
        outState.putInt(CURRENT_POSITION, currentPosition);
    }

    private void init() {
        // An empty list cannot be paged, so the caller gets isComplete=false at once and nothing
        // else is set up.
        if (Validators.isEmpty(imageList)) {
            Intent intent = new Intent();
            intent.putExtra("isComplete", false);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
        // initThumbnailList must run before initView, because the strip adapter and the page
        // refresh look up positions in thumbnailPosMap.
        initThumbnailList();
        initEvent();
        initView();
    }

    private void initView() {
        // 设置刘海屏幕
        if (DisplayUtils.hasNotch(this)) {
            frameHead.setPadding(0, AppConstants.statusBarHeight, 0, 0);
        }

        // The adapter is built only once. Its callback lets a page close the screen through
        // returnBtn, or toggle the bars on a tap.
        if (mViewImageAdapter == null) {
            PreviewImageFragment.VideoCallback callback = new PreviewImageFragment.VideoCallback() {
                @Override
                public void closeVideo() {
                    returnBtn.performClick();
                }

                @Override
                public void click() {
                    isShowTitle = !isShowTitle;
                    if(isShowTitle) {
                        showTitle();
                    } else {
                        hideTitle();
                    }
                }

                @Override
                public void locationVideoMsg(String videoPath) {

                }
            };
            mViewImageAdapter = new ViewImageAdapter(this, 1,
                    imageList, 0, pagerPosition,
                    callback);
        }
        viewPager.setAdapter(mViewImageAdapter);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                int oldPosition = currentPosition;
                currentPosition = position;//现在的位置

                // The indicator uses a 1-based page: position 2 of 5 items passes 3 and 5 to the
                // format string.
                indicator.setText(getString(R.string.jyt_viewpager_indicator, currentPosition + 1, imageList != null ? imageList.size() : 0));

                refreshSelectBtn();

                // The strip follows the pager only while it is visible, that is while something is
                // picked.
                if(previewListView.getVisibility() == View.VISIBLE){
                    if (thumbnailAdapter != null) {
                        int thumbnailPosition = getSelectThumbnailByPreview();
                        thumbnailAdapter.setCurPosition(thumbnailPosition);
                        thumbnailAdapter.notifyDataSetChanged();
                    }

                    scrollToThumbnail();

                }

                showEditBtn();
                enableEdit();
                showOriBtn();

                //释放其他已播放视频
                if(mViewImageAdapter == null || mViewImageAdapter.getFragmentMap() == null
                        || CustomVideoManager.instance().size() < 0) {
                    return;
                }
                // Only the player on the new page keeps its CustomVideoManager; every other
                // manager has releaseAllVideos called and its key removed. If the page has no
                // fragment or player yet, nothing is released.
                Map<String, CustomVideoManager> managerMap = CustomVideoManager.instance();
                // Keys are gathered and removed after the loop, because removing from the map
                // while iterating its entrySet would throw ConcurrentModificationException for the
                // usual map types.
                List<String> keyList = new ArrayList<>();
                PreviewImageFragment fragment = (PreviewImageFragment) mViewImageAdapter.getFragmentMap().get
                        (currentPosition);
                if(fragment != null) {
                    VideoPlayer player = fragment.getVideoPlayer();
                    if(player != null) {
                        CustomVideoManager curManager = managerMap.get(player.getKey());
                        for(Map.Entry<String, CustomVideoManager> entry : managerMap.entrySet()) {
                            if(entry.getValue() == curManager) {
                                continue;
                            }
                            CustomVideoManager.releaseAllVideos(entry.getKey());
                            keyList.add(entry.getKey());
                        }
                    }
                }

                if(!Validators.isEmpty(keyList)) {
                    for(String key : keyList) {
                        managerMap.remove(key);
                    }
                }

            }
        });

        // Jumps without smooth scrolling to the restored or requested page.
        viewPager.setCurrentItem(currentPosition, false);
        // The indicator and buttons are also set here, so the first page is labelled even if no
        // page-selected event arrives for it.
        indicator.setText(getString(R.string.jyt_viewpager_indicator, currentPosition + 1, imageList != null ? imageList.size() : 0));

        refreshSelectBtn();
        // The strip is scrolled only when it is shown.
        boolean showThumnailLayout = refreshThumbnailLayout();
        initThumbnailAdapter();
        if(showThumnailLayout) {
            scrollToThumbnail();
        }
        showEditBtn();
        showOriBtn();

        enableEdit();

        initCount();
    }

    private void initThumbnailList(){
        // Builds the strip from the pick map's values in its iteration order, and records
        // "stripIndex,pagerIndex" for each; e.g. picks A, B, C with imageList [C, X, A] give A
        // "0,2", B "1,-1", C "2,0".
        if(TempAlbumResource.mTempAlbumImageMap != null && !TempAlbumResource.mTempAlbumImageMap.isEmpty()) {
            thumbnailList.addAll(TempAlbumResource.mTempAlbumImageMap.values());
            int index = -1;
            for(Map.Entry<String, ImageItem> entry : TempAlbumResource.mTempAlbumImageMap.entrySet()){
                // index is advanced before the null check, so it stays equal to the item's
                // position in thumbnailList, which received every value including nulls.
                index++;
                ImageItem imageItem = entry.getValue();
                if(imageItem == null){
                    continue;
                }

                // -1 when the pick is not among the previewed items, e.g. it came from another
                // bucket.
                int previewPosition = imageList.indexOf(imageItem);
                thumbnailPosMap.put(imageItem, index + "," + previewPosition);
            }
        }
    }

    private void initThumbnailAdapter(){
        // The strip opens with the current page's cell highlighted, or none (-1) if that item is
        // not picked.
        int curSeletThumbnailPosition = getSelectThumbnailByPreview();
        LogUtils.info(TAG,"当前选中的缩略图下标：" + curSeletThumbnailPosition);

        thumbnailAdapter = new ThumbnailAdapter(thumbnailList, curSeletThumbnailPosition, new Callback() {
            @Override
            public void onClick(ImageItem imageItem, int position) {
                // Tapping a cell moves the pager to that pick's page when it is in this preview;
                // otherwise the pager stays but the highlight still moves.
                int previewPosition = getSelectPreviewByThumbnail(imageItem);
                if(previewPosition >= 0 && viewPager != null){
                    viewPager.setCurrentItem(previewPosition);
                }

                // Redraws only the old and new highlighted cells; the page change above, when it
                // happens, sets the same position again through onPageSelected.
                thumbnailAdapter.setCurPosition(thumbnailAdapter.getCurPosition(), position);
            }
        });
        layoutManager = new WrapContentLinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false);
        previewListView.setLayoutManager(layoutManager);
        previewListView.setAdapter(thumbnailAdapter);
    }

    /**
     * 刷新选择按钮
     */
    private void refreshSelectBtn() {
        // Shows the picked icon when the current item is among the pick map's values, and the
        // unpicked icon otherwise.
        if (TempAlbumResource.mTempAlbumImageMap.containsValue(imageList.get(currentPosition))) {
            selectBtn.setBackgroundResource(R.mipmap.jyt_icon_select);
        }else{
            selectBtn.setBackgroundResource(R.mipmap.jyt_icon_select_pic);
        }
    }

    private boolean refreshThumbnailLayout(){
        boolean show;
        // The strip is shown exactly when at least one item is picked; the return value tells
        // callers whether scrolling it is worthwhile.
        if(TempAlbumResource.mTempAlbumImageMap != null && !TempAlbumResource.mTempAlbumImageMap.isEmpty()) {
            previewListView.setVisibility(View.VISIBLE);
            show = true;
        } else{
            previewListView.setVisibility(View.GONE);
            show = false;
        }

        return show;
    }

    private void enableEdit() {
        ImageItem imageItem = (ImageItem) imageList.get(currentPosition);
        // Editing is allowed for a picked item, or while there is room for one more pick. With
        // limitSelect 9 and 9 picks, an unpicked page has edit disabled; with -1 it is always
        // enabled.
        boolean enabled = TempAlbumResource.mTempAlbumImageMap.containsValue(imageItem) || (-1 == limitSelect || TempAlbumResource.mTempAlbumImageMap.size() < limitSelect);
        editBtn.setEnabled(enabled);
    }

    private void initEvent() {
        // Backing out reports isComplete=false; onBackPressed goes through this same handler.
        returnBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("isComplete", false);
                setResult(RESULT_OK, intent);
                finish();

            }
        });

        rightBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //如果未选择任何照片，点击完成按钮，选中滑动到的照片
                if (TempAlbumResource.mTempAlbumImageMap.size() == 0) {
                    ImageItem imageItem = (ImageItem) imageList.get(currentPosition);
                    TempAlbumResource.mTempAlbumImageMap.put(imageItem.imageId, imageItem);
                }

                Intent intent = new Intent();
                intent.putExtra("isComplete", true);
                // The original-image flag is reported only if the stored choice is on and the row
                // is visible, meaning the current item is a picture and PARAM_HAS_ORI allowed the
                // row.
                intent.putExtra("has_check_ori_img", getNoticeDB(JytUserHelper.curJytId).getBooleanValue("has_check_ori_img") && oriImage.getVisibility() == View.VISIBLE);

                setResult(RESULT_OK, intent);
                finish();

            }
        });

        NoDoubleClickListener selectListener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {//点击选择或取消选择
                ImageItem imageItem = (ImageItem) imageList.get(currentPosition);
                boolean refreshFlag = false;
                boolean addFlag = false;
                // Unpick path: the item leaves the pick map, the strip list and thumbnailPosMap,
                // and the strip indices of later picks shift down by one.
                if (TempAlbumResource.mTempAlbumImageMap.containsValue(imageItem)) {//如果已经选中，取消选中
                    selectBtn.setBackgroundResource(R.mipmap.jyt_icon_select_pic);
                    // The pick map is keyed by imageId, so removal uses that id rather than the
                    // item.
                    TempAlbumResource.mTempAlbumImageMap.remove(imageItem.imageId);

                    int tempPosition = thumbnailList.indexOf(imageItem);
                    LogUtils.info(TAG,"要删除的下标：" + tempPosition);

                    thumbnailList.remove(imageItem);
                    if(tempPosition >= 0){
                        int index = -1;
                        // Relies on thumbnailPosMap iterating in the same order as thumbnailList.
                        // Putting a new value for an existing key neither reorders a LinkedHashMap
                        // nor counts as a structural change, so updating inside the loop is
                        // allowed. E.g. A "0,2", B "1,5", C "2,0": removing A gives B "0,5" and C
                        // "1,0".
                        for(Map.Entry<ImageItem, String> entry : thumbnailPosMap.entrySet()){
                            index++;
                            if(index <= tempPosition){
                                continue;
                            }

                            String value = entry.getValue();
                            int valthumbPosition = -1;
                            int valpreviewPosition = -1;
                            if(!Validators.isEmpty(value)) {
                                String[] valArray = value.split(",");
                                // Entries without both parts, or with a negative part, keep their
                                // old value.
                                if(valArray.length > 1) {
                                    valthumbPosition = Integer.parseInt(valArray[0]);
                                    valpreviewPosition = Integer.parseInt(valArray[1]);
                                }
                            }

                            if(valthumbPosition < 0 || valpreviewPosition < 0){
                                continue;
                            }

                            // Clamped so a shifted index never drops below 0.
                            valthumbPosition = valthumbPosition - 1 >= 0 ? valthumbPosition - 1 : 0;
                            LogUtils.info(TAG,"第" + index + "个缩略图---thumbnailPos：" + valthumbPosition + "，previewPos：" + valpreviewPosition);
                            ImageItem newKey = entry.getKey();
                            thumbnailPosMap.put(newKey, valthumbPosition + "," + valpreviewPosition);
                        }
                    }
                    // The removed pick's own entry is deleted only after the loop, so the loop's
                    // index still counts it.
                    thumbnailPosMap.remove(imageItem);

                    refreshFlag = true;
                } else if(-1 == limitSelect || TempAlbumResource.mTempAlbumImageMap.size() < limitSelect){
                    selectBtn.setBackgroundResource(R.mipmap.jyt_icon_select);
                    // selectedTime records pick order, which the no-bucket preview sorts by.
                    imageItem.selectedTime = System.currentTimeMillis();
                    TempAlbumResource.mTempAlbumImageMap.put(imageItem.imageId, imageItem);
                    thumbnailList.add(imageItem);

                    // The new pick becomes the last strip cell and points at the current page;
                    // e.g. a third pick made on page 7 stores "2,7".
                    thumbnailPosMap.put(imageItem, (thumbnailList.size() - 1) + "," + currentPosition);
                    refreshFlag = true;
                    addFlag = true;
                } else {
                    ToastUtils.displayTextShort(ToastUtils.WARNING, "你最多只能选择" + limitSelect + "张照片/视频");
                }

                // After any change, the edit button, strip visibility and counter are refreshed.
                // On an add, the new last cell is highlighted and scrolled into view.
                if (refreshFlag) {
                    enableEdit();

                    refreshThumbnailLayout();

                    if(thumbnailAdapter != null) {
                        if(addFlag){
                            thumbnailAdapter.setCurPosition(thumbnailList.size() - 1);
                        }
                        thumbnailAdapter.notifyDataSetChanged();

                        if(addFlag) {
                            scrollToThumbnail();
                        }
                    }
                    initCount();
                }
            }
        };
        // The select row, button and label all share one handler, so a tap on any of them toggles
        // the current item.
        selectPic.setOnClickListener(selectListener);
        selectBtn.setOnClickListener(selectListener);
        selectText.setOnClickListener(selectListener);

        editBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if(Validators.isEmpty(imageList)){
                    return;
                }

                ImageItem imageItem = (ImageItem) imageList.get(currentPosition);
                if(imageItem == null){
                    return;
                }

                String imagePath = imageItem.imagePath;
                // 获取需要编辑的图片
                Uri inputUri = Uri.fromFile(new File(imagePath));
                String savePath = FileUtils.getImageEditDir(PreviewImageActivity.this) + System.currentTimeMillis() + ".jpg";
                IMGEditActivity.startActivityForResult(PreviewImageActivity.this, 2, inputUri, savePath, 22);
            }
        });

        oriImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored original-image flag is written as the checkbox's next state; the
                // checkbox listener then writes the same value again when setChecked flips it.
                getNoticeDB(JytUserHelper.curJytId).setBooleanValue("has_check_ori_img",!checkbox.isChecked());
                checkbox.setChecked(!checkbox.isChecked());
            }
        });

        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                getNoticeDB(JytUserHelper.curJytId).setBooleanValue("has_check_ori_img",isChecked);
            }
        });
        // Restores the saved choice. The listener is already registered, so it writes the value
        // back only if the state actually changes.
        checkbox.setChecked(getNoticeDB(JytUserHelper.curJytId).getBooleanValue("has_check_ori_img"));
    }

    private void showEditBtn(){
        boolean showEditBtn = false;

        if(!Validators.isEmpty(imageList)){
            ImageItem imageItem = (ImageItem) imageList.get(currentPosition);
            if(imageItem != null){
                String imagePath = imageItem.imagePath;
                // Editing is offered only for type 0 items that are not GIFs; videos (type 1) and
                // GIFs hide the button.
                if(imageItem.type == 0 && !FileUtils.isGif(imagePath)){
                    showEditBtn = true;
                }
            }
        }
        editBtn.setVisibility(showEditBtn ? View.VISIBLE : View.GONE);
    }

    private void showOriBtn(){
        boolean showOriBtn = false;

        if(!Validators.isEmpty(imageList)){
            ImageItem imageItem = (ImageItem) imageList.get(currentPosition);
            if(imageItem != null){
                // The original-image row is shown only for type 0 items, and only if PARAM_HAS_ORI
                // allowed it.
                if(imageItem.type == 0){
                    showOriBtn = true;
                }
            }
        }
        boolean show = showOriBtn && hasOriImage;
        oriImage.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 预览大图时滚动缩略图列表，使其移动到当前位置
     */
    private void scrollToThumbnail(){
        if(previewListView == null){
            return;
        }

        // Waits for the next layout pass, so the RecyclerView has applied any new visibility or
        // data before scrolling; the listener removes itself so it fires only once.
        previewListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                previewListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Posting defers the scroll until the current layout pass has finished.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        int itemWidth = (int)DisplayUtils.getPxByDp(PreviewImageActivity.this, 60);
                        int pos = -1;
                        if(thumbnailAdapter != null){
                            pos = thumbnailAdapter.getCurPosition();
                        }
                        if(pos >= 0 && pos <= thumbnailList.size() - 1){
                            // Places the highlighted cell's start edge 2.5 cell widths from the
                            // strip's start. At density 3, 60dp is 180px, giving an offset of
                            // 450px.
                            layoutManager.scrollToPositionWithOffset(pos, (int) (itemWidth * 2.5));
                        }
                    }
                });
            }
        });
    }

    /**
     * 根据预览大图位置，查找对应的缩略图位置
     */
    private int getSelectThumbnailByPreview(){
        // Reads the first field of the current item's entry, e.g. "3,7" gives 3; an unpicked item
        // has no entry and yields -1.
        ImageItem imageItem = (ImageItem) imageList.get(currentPosition);
        String thumbPostion = thumbnailPosMap.get(imageItem);
        int selectItemPosition = -1;
        if(!Validators.isEmpty(thumbPostion)){
            String[] valArray = thumbPostion.split(",");
            if(valArray.length > 0) {
                selectItemPosition = Integer.parseInt(valArray[0]);
            }
        }
        return selectItemPosition;
    }

    /**
     * 根据缩略图位置，查找对应的预览大图位置
     */
    private int getSelectPreviewByThumbnail(ImageItem item){
        ImageItem imageItem = item;
        // A null item falls back to the strip's highlighted cell, with -1 if that index is out of
        // range.
        if(item == null){
            int pos = -1;
            if(thumbnailAdapter != null){
                pos = thumbnailAdapter.getCurPosition();
            }
            if(pos < 0 || pos > thumbnailList.size() - 1){
                return -1;
            }
            imageItem = thumbnailList.get(pos);
        }
        if(imageItem == null){
            return -1;
        }

        String previewPosition = thumbnailPosMap.get(imageItem);
        int realItemPosition = -1;
        if(Validators.isEmpty(previewPosition)){
            return -1;
        }
        String[] valArray = previewPosition.split(",");
        if(valArray.length < 2) {
            return -1;
        }

        // The second field is the pager page, e.g. "3,7" gives 7. It is -1 for a pick outside this
        // preview, which callers treat as no page.
        realItemPosition = Integer.parseInt(valArray[1]);

        return realItemPosition;
    }


    /**
     * Draws thumbnailList as a horizontal strip, borders the cell at curPosition, and sends taps
     * on other cells to the Callback.
     */
    private class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailViewHolder> {
        private List<ImageItem> fileList;
        private LayoutInflater mInflater;
        private Callback mCallback;
        private int curPosition = -1;
        private int transparentColor;
        private int blueColor;
        private int dp4;

        public ThumbnailAdapter(List<ImageItem> fileList, int curPosition, Callback callback) {
            this.fileList = fileList;
            mCallback = callback;
            this.curPosition = curPosition;
            // Colours and the 4dp border width are resolved once per adapter rather than on every
            // bind.
            transparentColor = PreviewImageActivity.this.getResources().getColor(R.color.jyt_color_transparent);
            blueColor = PreviewImageActivity.this.getResources().getColor(R.color.jyt_color_head);
            dp4 = (int)DisplayUtils.getPxByDp(PreviewImageActivity.this, 4);
            this.mInflater = LayoutInflater.from(PreviewImageActivity.this);
        }

        /**
         * 仅设置当前位置，无需通知更新item
         */
        public void setCurPosition(int curPosition){
            this.curPosition = curPosition;
        }

        public int getCurPosition() {
            return curPosition;
        }

        /**
         * 设置当前位置，并通知更新item
         */
        public void setCurPosition(int lastPos, int curPosition) {
            this.curPosition = curPosition;
            // The old cell is redrawn only if its index is in range, e.g. not the -1 left when
            // nothing was highlighted.
            if(lastPos >= 0 && lastPos <= getItemCount() - 1) {
                notifyItemChanged(lastPos, 0);
            }
            notifyItemChanged(curPosition, 0);
        }

        @NonNull
        @Override
        public ThumbnailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.jyt_listview_thumbnail_item, null);
            return new ThumbnailViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ThumbnailViewHolder itemHolder, final int position) {
            if(itemHolder == null){
                return;
            }

            ImageItem imageItem = null;
            if(!Validators.isEmpty(fileList)){
                imageItem = fileList.get(position);
            }

            if(imageItem == null){
                return;
            }

            // The current cell gets a 4dp blue border. Every other cell gets a borderless shape,
            // which also clears a border left on a recycled view.
            if(position == curPosition){
                ShapeUtils.setRectangleShape(itemHolder.itemRl, transparentColor, 0, blueColor, dp4);
            } else{
                ShapeUtils.setRectangleShape(itemHolder.itemRl, transparentColor, 0, 0, 0);
            }

            int type = imageItem.type;
            String thumbnailPath = imageItem.thumbnailPath;
            // Falls back to the full image path when no thumbnail path is stored.
            thumbnailPath = Validators.isEmpty(thumbnailPath) ? imageItem.imagePath : thumbnailPath;
            if(type == 0){
                //图片
                itemHolder.videoIconIv.setVisibility(View.GONE);
                itemHolder.videoBgView.setVisibility(View.GONE);
                GlideLoader.loadPic(PreviewImageActivity.this, thumbnailPath,0,itemHolder.thumbnailIv);
            } else if(1 == type){
                //视频
                itemHolder.videoIconIv.setVisibility(View.VISIBLE);
                itemHolder.videoBgView.setVisibility(View.VISIBLE);
                GlideLoader.loadPic(PreviewImageActivity.this, thumbnailPath,0,itemHolder.thumbnailIv);
            } else {
                //无
                itemHolder.videoIconIv.setVisibility(View.GONE);
                itemHolder.videoBgView.setVisibility(View.GONE);
            }

            final ImageItem clickedItem = imageItem;
            NoDoubleClickListener listener = new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // position is fixed when the cell is bound; a tap on the cell that is already
                    // highlighted does nothing.
                    if(curPosition == position){
                        return;
                    }

                    if(mCallback != null){
                        mCallback.onClick(clickedItem, position);
                    }

                }
            };
            // The cell, its image and its video icon all respond to taps.
            itemHolder.itemRl.setOnClickListener(listener);
            itemHolder.thumbnailIv.setOnClickListener(listener);
            itemHolder.videoIconIv.setOnClickListener(listener);
        }

        @Override
        public int getItemCount() {
            // An empty or missing list shows no cells.
            return Validators.isEmpty(fileList) ? 0 : fileList.size();
        }
    }

    /**
     * Finds the four child views once per holder, so binding does not have to look them up.
     */
    private static class ThumbnailViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemRl;
        ImageView thumbnailIv;
        ImageView videoIconIv;
        View videoBgView;

        public ThumbnailViewHolder(@NonNull View itemView) {
            super(itemView);
            itemRl = (RelativeLayout)itemView.findViewById(R.id.itemRl);
            thumbnailIv = (ImageView)itemView.findViewById(R.id.thumbnailIv);
            videoIconIv = (ImageView)itemView.findViewById(R.id.videoIconIv);
            videoBgView = itemView.findViewById(R.id.videoBgView);
        }

    }

    /**
     * Reports the tapped pick and its strip index to the activity.
     */
    private interface Callback{
        void onClick(ImageItem imageItem, int position);
    }

    private void hideTitle(){
        // Slides the top bar up by its own height and the bottom bar down by its own height over
        // 300ms.
        Animation animation1 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1f
        );

        animation1.setFillAfter(true);//非常关键，表示动画结束后保持最后一帧的状态
        animation1.setDuration(300);//设置播放的时间
        animation1.setInterpolator(new AccelerateInterpolator());//设置插值器

        Animation animation2 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f
        );
        animation2.setFillAfter(true);//非常关键，表示动画结束后保持最后一帧的状态
        animation2.setDuration(300);//设置播放的时间
        animation2.setInterpolator(new AccelerateInterpolator());//设置插值器

        frameHead.clearAnimation();
        selectLayout.clearAnimation();
        // Only animation1 has a listener; both animations run 300ms, so its end stands for both
        // bars. If showTitle ran in the meantime, isShowTitle is true again and the bars stay
        // visible.
        animation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // Once hidden the bars leave their animation and turn invisible, so they take no taps.
                if (!isShowTitle) {
                    frameHead.clearAnimation();
                    selectLayout.clearAnimation();
                    frameHead.setVisibility(View.INVISIBLE);
                    selectLayout.setVisibility(View.INVISIBLE);
                }
            }
        });
        frameHead.startAnimation(animation1);
        selectLayout.startAnimation(animation2);
    }

    private void showTitle() {

        Animation animation2 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f
        );

        animation2.setFillAfter(true);//非常关键，表示动画结束后保持最后一帧的状态
        animation2.setDuration(300);//设置播放的时间
        animation2.setInterpolator(new AccelerateInterpolator());//设置插值器

        Animation animation1 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f
        );
        animation1.setFillAfter(true);//非常关键，表示动画结束后保持最后一帧的状态
        animation1.setDuration(300);//设置播放的时间
        animation1.setInterpolator(new AccelerateInterpolator());//设置插值器

        frameHead.clearAnimation();
        selectLayout.clearAnimation();
        // The bars are made visible before they animate in from their hidden offsets, undoing the
        // INVISIBLE state that hideTitle leaves.
        frameHead.setVisibility(View.VISIBLE);
        selectLayout.setVisibility(View.VISIBLE);
        frameHead.startAnimation(animation1);
        selectLayout.startAnimation(animation2);
    }

    @SuppressLint("NewApi")
    public static void hideSystemUI(View view) {
        // Hides the status and navigation bars, while the layout flags keep content laid out as if
        // the bars were absent.
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @SuppressLint("NewApi")
    public static void showSystemUI(View view) {
        // Keeps the same layout flags without the hide flags, so the bars return over the content
        // without it moving.
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    private void initCount() {
        // Shows the pick count on the finish button: 3 picks with limit 9 gives "完成 (3/9)", with
        // no limit "完成 (3)", and with none just "完成". The button stays enabled because finishing
        // with nothing picked picks the current page.
        rightBtn.setEnabled(true);
        int size = TempAlbumResource.mTempAlbumImageMap.size();
        if (size > 0) {
            if(-1 == limitSelect){
                rightBtn.setText("完成" + " (" + size +")");
            } else{
                rightBtn.setText("完成" + " (" + size +"/" + limitSelect + ")");
            }
        } else {
            rightBtn.setText("完成");

        }
    }
}
