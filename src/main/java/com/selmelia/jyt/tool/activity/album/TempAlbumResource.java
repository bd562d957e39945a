/*
 * Holds album selections in static fields, so one screen can fill them and another can read them
 * without passing the list along. Each reader copies or takes from mSelectedAlbumList and then
 * clears it, so a selection is consumed once. getImageItemSize lets a caller check for content
 * first.
 */
package com.selmelia.jyt.tool.activity.album;

import com.selmelia.jyt.tool.entity.ImageItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 从相册选择图片的临时资源
 */
public abstract class TempAlbumResource {


    /**
     * 临时保存选中的相册图片
     */
    public static Map<String, ImageItem> mTempAlbumImageMap = new LinkedHashMap<>();

    /**
     * Selected items in the order they were added. Every getter that reads this list also empties
     * it.
     */
    public static List<ImageItem> mSelectedAlbumList = new ArrayList<>();

    /**
     * 获取列表数据,并清除数据
     */
    public static List<ImageItem> getAllImageItemAndClear() {
        // Copying before clearing keeps the returned list intact after the clear and apart from
        // later changes to the shared list.
        List<ImageItem> mImageItemList = new ArrayList<>(mSelectedAlbumList);
        mSelectedAlbumList.clear();
        return mImageItemList;
    }

    /**
     * 获取列表数据,并排序后清除数据
     */
    public static List<ImageItem> getAllImageItemAndSortAndClear() {
        List<ImageItem> mImageItemList = new ArrayList<>(mSelectedAlbumList);
        // 按照选择时间排序
        Collections.sort(mImageItemList, new Comparator<ImageItem>(){
            // Sorts ascending by selectedTime, comparing instead of subtracting so large gaps
            // cannot overflow. For example, times 300, 100, 200 come out as 100, 200, 300. Equal
            // times keep their list order because Collections.sort is stable.
            @Override
            public int compare(ImageItem o1, ImageItem o2) {
                if (o1.selectedTime > o2.selectedTime) return 1;
                if (o1.selectedTime < o2.selectedTime) return -1;
                return 0;
            }
        });
        mSelectedAlbumList.clear();
        return mImageItemList;
    }

    /**
     * 获取第一个数据，并清除
     */
    public static ImageItem getFirstImageItemAndClear() {
        // On an empty list, get(0) throws IndexOutOfBoundsException and nothing is cleared.
        // Otherwise only the first item is returned and the rest are discarded.
        ImageItem imageItem = mSelectedAlbumList.get(0);
        mSelectedAlbumList.clear();
        return imageItem;
    }

    /**
     * 获取列表长度
     */
    public static int getImageItemSize() {
        return mSelectedAlbumList.size();
    }
}
