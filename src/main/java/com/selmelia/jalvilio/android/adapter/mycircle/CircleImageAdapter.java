/*
 * Supplies the image cells for one circle share, using the same path conversion as the learning
 * adapter. Remote paths get the "s" variant when there are several and the "m" variant when there
 * is only one, and local paths stay as given. getView then treats a single image as a cell that
 * shows the share's picture tip and has no tap action. In a multi-image share, each image opens
 * the viewer when tapped.
 */
package com.selmelia.jalvilio.android.adapter.mycircle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.ActivityHelper;
import com.selmelia.jalvilio.android.adapter.MBaseAdapter;
import com.selmelia.jalvilio.android.entity.CircleShare;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.ImageUtils;
import com.selmelia.jalvilio.android.view.imageview.ClassCircleImageView;

public class CircleImageAdapter extends MBaseAdapter{
	
	private final Context context;
	private String [] realImagePaths;
	private CircleShare share;
	public CircleImageAdapter(Context context, String[] imagePaths,CircleShare share){
		this.context = context;
		this.share = share;
		// Null or empty input gives zero cells.
		if(Validators.isEmpty(imagePaths)){
			realImagePaths = new String[]{};
		} else {
			if(imagePaths.length>1){
				realImagePaths = new String[imagePaths.length];
				for(int i=0,len=imagePaths.length;i<len;i++){
					String imagePath = imagePaths[i];
					if(imagePath.indexOf("http")==-1){
						realImagePaths[i] = imagePaths[i]; // 没有http地址的说明是本地图片
					} else {
						realImagePaths[i] = ImageUtils.getImageForType(imagePaths[i], "s"); 	
					}
				}
			} else {
				realImagePaths = new String[1];
				if(imagePaths[0].indexOf("http")==-1){
					realImagePaths[0] = imagePaths[0];
				} else {
					realImagePaths[0] = ImageUtils.getImageForType(imagePaths[0], "m"); 
				}
			}
			
		}
	}
	@Override
	public int getCount() {
		return realImagePaths.length;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(context).inflate(R.layout.gridview_share_item2, null);
		
		final ClassCircleImageView shareImage = (ClassCircleImageView) convertView.findViewById(R.id.shareImage);
		// With one image, the only position is 0, so index 0 is read directly, and this branch
		// attaches no click listener.
		if(realImagePaths.length==1){
			shareImage.setImageMode(1, share.getPicsTip());
			// 单个则显示宽图，则显示适合
			BitmapUtils.loadImg4Url(context, shareImage, realImagePaths[0],ImageEnums.IMAGE_N);
		}else{
			// 此种情况肯定是非单图，只会是列表或多图
			if(realImagePaths[position].indexOf("http")==-1){
				// 没有http地址的说明是本地图片
				BitmapUtils.loadImg4Url(context, shareImage, realImagePaths[position],ImageEnums.IMAGE_N);
				// Local files load at IMAGE_N and pass 3 to gotoViewImageActivity, while remote
				// ones load at IMAGE_S and pass 2. Both pass the full array and this cell's
				// position.
				shareImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ActivityHelper.gotoViewImageActivity(context, 3, position,realImagePaths);
					}
				});
			} else {
				BitmapUtils.loadImg4Url(context, shareImage, realImagePaths[position],ImageEnums.IMAGE_S);
				shareImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ActivityHelper.gotoViewImageActivity(context, 2, position,realImagePaths);
					}
				});
			}
		}
		
		
		return convertView;
	}

}
