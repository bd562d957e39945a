/*
 * Describes one picked image or video, with its paths, timestamps, duration and selection time;
 * IMAGE_TYPE and VIDEO_TYPE are the named values of type. Equality and hashing use only imageId
 * and type, so the same id as an image and as a video counts as two different items.
 */
package com.selmelia.jyt.tool.entity;

import com.selmelia.jyt.sdk.entity.BaseMenuDto;

import java.io.Serializable;

public class ImageItem extends BaseMenuDto implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public static final int IMAGE_TYPE = 0;
	public static final int VIDEO_TYPE = 1;

	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public String dateAdded = "0";
	public String dateModified = "0";
	public int type;
	public long duration;
	/** 用户选中时的时间 */
	public long selectedTime;

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		ImageItem imageItem = (ImageItem) o;

		if (type != imageItem.type)
			return false;
		if (!imageId.equals(imageItem.imageId))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		int result = imageId == null ? 0 : imageId.hashCode();
		// E.g. a null imageId with VIDEO_TYPE gives 0 + 31 + 1 = 32.
		result = 31 + result + type;
		return result;
	}
}
