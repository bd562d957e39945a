/*
 * Supplies the pages of a ViewPager2 image viewer, creating one fragment per entry of dataList. In
 * PREVIEW mode a page is a PreviewImageFragment built from an ImageItem, and in WATCH mode it is a
 * ViewImageFragment built from a PhotoImg. Each created fragment is recorded by position in a map
 * that callers can read through getFragmentMap, and every page receives the same video callback.
 */
package com.selmelia.jyt.sdk.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.entity.BaseMenuDto;
import com.selmelia.jyt.tool.activity.album.PreviewImageFragment;
import com.selmelia.jyt.tool.activity.viewimage.ViewImageFragment;
import com.selmelia.jyt.tool.entity.ImageItem;
import com.selmelia.jyt.tool.entity.PhotoImg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewImageAdapter extends FragmentStateAdapter {
    public static final int WATCH = 0;
    public static final int PREVIEW = 1;
    private int type = WATCH;
    private List<BaseMenuDto> dataList;
    private final int businessType;
    private final int pagerPosition;
    private final PreviewImageFragment.VideoCallback videoCallback;
    /**
     * Maps each page position to the fragment created for it most recently.
     */
    private final Map<Integer, Fragment> mFragmentMap = new HashMap<>();

    public ViewImageAdapter(@NonNull FragmentActivity fragmentActivity, int type, List<BaseMenuDto> dataList,
                            int businessType, int pagerPosition, PreviewImageFragment.VideoCallback videoCallback) {
        super(fragmentActivity);
        this.type = type;
        this.dataList = dataList;

        // A null list becomes an empty one, so getItemCount reports 0 and no page is created.
        if (this.dataList == null) {
            this.dataList = new ArrayList<>();
        }
        this.businessType = businessType;
        this.pagerPosition = pagerPosition;
        this.videoCallback = videoCallback;
    }

    public Map<Integer, Fragment> getFragmentMap (){
        // The live map is returned, so a caller sees later pages as they are created.
        return mFragmentMap;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        ImageItem imageItem = null;
        PhotoImg photoImg = null;
        if (!Validators.isEmpty(dataList)) {
           BaseMenuDto item = dataList.get(position);
            // An entry of neither class leaves both locals null, and the chosen fragment is then
            // built from null.
            if (item instanceof ImageItem){
                imageItem = (ImageItem) item;
            }else if (item instanceof PhotoImg){
                photoImg = (PhotoImg) item;
            }
        }
        Fragment fragment;
        if (type == PREVIEW) {
            fragment = PreviewImageFragment.newInstance(imageItem, position);
            if (fragment instanceof PreviewImageFragment) {
                ((PreviewImageFragment) fragment).setVideoCallback(videoCallback);
            }
        } else {
            // hasOri is false whenever no PhotoImg was found, so a page without photo data never
            // asks for an original image.
            boolean hasOri = photoImg != null && photoImg.isHasOri();
            // Only the page at pagerPosition gets true for the fourth argument, for example page 3
            // of 10 when the pager was opened at position 3.
            fragment = ViewImageFragment.newInstance(photoImg, businessType, position == pagerPosition, position, hasOri);
            if (fragment instanceof ViewImageFragment){
                ((ViewImageFragment) fragment).setVideoCallback(videoCallback);
            }
        }
        // When the pager creates a position again, the new fragment replaces the old map entry.
        mFragmentMap.put(position,fragment);
        return fragment;
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }


}
