/*
 * Keeps one static, process-wide list of picked album images. Callers add to it, and
 * getAllImageItemAndSortAndClear hands out a copy and empties the list, so each selection is taken
 * once.
 */
package com.selmelia.jalvilio.android.activity.album;

import com.selmelia.jalvilio.android.helper.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 从相册选择图片的临时资源：选中的图片按选择的先后顺序存放，取出后清空
 */
public abstract class TempAlbumResource {

    public static List<ImageItem> mSelectedAlbumList = new ArrayList<ImageItem>();

    /**
     * 按选择顺序取出全部选中的图片，并清除
     */
    public static List<ImageItem> getAllImageItemAndSortAndClear() {
        // 先复制再清空，返回的列表不受影响
        List<ImageItem> list = new ArrayList<ImageItem>(mSelectedAlbumList);
        mSelectedAlbumList.clear();
        return list;
    }
}
