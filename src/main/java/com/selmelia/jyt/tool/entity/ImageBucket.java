/*
 * Groups image items under one bucket id and name in public fields.
 */
package com.selmelia.jyt.tool.entity;

import java.util.List;

public class ImageBucket {
	public String bucketId;
	public String bucketName;
	public List<ImageItem> imageList;
}
