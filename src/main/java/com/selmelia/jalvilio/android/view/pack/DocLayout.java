/*
 * Share block that shows one of three states inside an inflated layout: a document with its type
 * icon, name and size; a shared link with a thumbnail and title; or a notice that the document was
 * deleted. Each show method sets the visibility only of the views it lists, so views from another
 * state keep whatever visibility the layout or an earlier call gave them.
 */
package com.selmelia.jalvilio.android.view.pack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.util.BitmapUtils;

/**
 * 文档word,excel,分享块
 *
 */
   public class DocLayout extends FrameLayout {
	/**
	 * Kept for BitmapUtils.loadImg4Url in showSubShare.
	 */
	private Context context;
	private ImageView documentImageType;
	private TextView documentName;
	private TextView documentSize;
	private TextView docAlreadyDel;
	private ImageView shareImg;
	private TextView shareTitle;

    public DocLayout(Context context, AttributeSet attrs){
        super(context, attrs);
        initView(context);

    }

    public DocLayout(Context context){
        super(context);
        initView(context);
    }
    
    private void initView(Context context){
    	this.context = context;
    	// The layout is inflated into this FrameLayout, so the findViewById lookups below search
    	// its children.
    	inflate(context, R.layout.view_pack_doclayout, this);
    	documentImageType = (ImageView) findViewById(R.id.documentImageType);
    	documentName = (TextView)findViewById(R.id.documentName);
    	documentSize = (TextView)findViewById(R.id.documentSize);
    	docAlreadyDel = (TextView)findViewById(R.id.docAlreadyDel);
    	shareImg = (ImageView)findViewById(R.id.shareImg);
    	shareTitle = (TextView)findViewById(R.id.shareTitle);
    }
    
	public void showDoc(int imgResId, String docName, String docSize, OnClickListener oc,OnLongClickListener ol){
		documentImageType.setVisibility(View.VISIBLE);
		documentName.setVisibility(View.VISIBLE);
		documentSize.setVisibility(View.VISIBLE);
		docAlreadyDel.setVisibility(View.GONE);
		documentImageType.setImageResource(imgResId);
		documentName.setText(docName);
		documentSize.setText(docSize);
		// A null listener leaves any listener set by an earlier call in place.
		if(oc != null){
			this.setOnClickListener(oc);
		}
		if(ol != null){
			this.setOnLongClickListener(ol);
		}
	}
	
	public void showSubShare(String shareTitle,String imgUrl,OnClickListener oc){
		documentImageType.setVisibility(View.GONE);
		shareImg.setVisibility(View.VISIBLE);
		docAlreadyDel.setVisibility(View.GONE);
		this.shareTitle.setVisibility(View.VISIBLE);
		this.shareTitle.setText(shareTitle);
		// An empty URL shows the bundled share icon instead of loading an image.
		if(!Validators.isEmpty(imgUrl)){
			BitmapUtils.loadImg4Url(context, shareImg,
	                imgUrl, ImageEnums.IMAGE_S);
		}else{
			shareImg.setImageResource(R.drawable.share_icon);
		}
		if(oc != null){
			this.setOnClickListener(oc);
		}
	}
	
	/**
	 * Hides the document views and shows the deleted notice; listeners set earlier stay on the
	 * block.
	 */
	public void showDelTip(){
		documentImageType.setVisibility(View.GONE);
		documentName.setVisibility(View.GONE);
		documentSize.setVisibility(View.GONE);
		docAlreadyDel.setVisibility(View.VISIBLE);
	}
}
