/*
 * Static holders for album picking shared across screens: mTempAlbumImageMap is the selection
 * being edited, keyed by imageId, and mSelectedAlbumList is handed out by the read-and-clear
 * methods, which copy the list, empty it and return the copy.
 */
package com.velvotro.landing.activity.album;

import com.velvotro.landing.helper.ImageItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class TempAlbumResource {
	public static Map<String, ImageItem> mTempAlbumImageMap = new HashMap<String, ImageItem>();
	public static List<ImageItem> mSelectedAlbumList = new ArrayList<ImageItem>();
	
	public static List<ImageItem> getAllImageItemAndClear(){
		List<ImageItem> list = new ArrayList<ImageItem>(mSelectedAlbumList);
		mSelectedAlbumList.clear();
		return list;
	}
	
	public static List<ImageItem> getAllImageItemAndSortAndClear(){
		List<ImageItem> list = new ArrayList<ImageItem>(mSelectedAlbumList);
		
		// Orders the copy by ascending selectedTime, oldest pick first.
		Collections.sort(list, new Comparator<ImageItem>() {
			@Override
			public int compare(ImageItem lhs, ImageItem rhs) {
				if (lhs.selectedTime > rhs.selectedTime) {
					return 1;
				} else if (lhs.selectedTime < rhs.selectedTime) {
					return -1;
				} else {
					return 0;
				}
			}
		});
		
		mSelectedAlbumList.clear();
		return list;
	}
	
	public static ImageItem getFirstImageItemAndClear(){
		// On an empty list get(0) throws before the list is cleared.
		ImageItem firstImageItem = mSelectedAlbumList.get(0);
		mSelectedAlbumList.clear();
		return firstImageItem;
	}
	
	public static int getImageItemSize(){
		return mSelectedAlbumList.size();
	}
}
