/*
 * One page of the preview pager, showing a single image path in a zoomable PhotoView. The path
 * travels in the fragment arguments, so it survives recreation, while the tap listener is a plain
 * field that the pager adapter sets again each time it hands out the fragment. The image is loaded
 * with Glide once the activity exists and the request is cleared when the view is destroyed.
 */
package com.velvotro.landing.activity.album;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.velvotro.landing.R;
import com.velvotro.landing.photoview.PhotoView;
import com.velvotro.landing.photoview.PhotoViewAttacher;

public class PreviewImageFragment extends Fragment {

	private Activity context;

	private static final String IMAGE_URL = "image.url";

	private String imageUrl;

	private PhotoView imageView;

	private SimpleTarget<Bitmap> imageTarget;

	private OnImageClickListener onImageClickListener;

	/**
	 * Storing the path in the arguments lets the system rebuild the fragment with the same image
	 * after process death.
	 */
	public static PreviewImageFragment newInstance(String imageUrl) {
		final PreviewImageFragment f = new PreviewImageFragment();
		final Bundle args = new Bundle();
		args.putString(IMAGE_URL, imageUrl);
		f.setArguments(args);
		return f;
	}
	
	public void setOnImageClickListener(OnImageClickListener onImageClickListener){
		this.onImageClickListener = onImageClickListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = getActivity();
		imageUrl = getArguments().getString(IMAGE_URL);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.viewimage_fragment, container, false);
		imageView = (PhotoView) view.findViewById(R.id.imageView);
		imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				// A tap before the adapter has set a listener is ignored.
				if(onImageClickListener != null){
					onImageClickListener.OnImageClick();
				}
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Decoding at 480 by 480 caps bitmap memory per page; the placeholder and error drawables
		// come back through the target callbacks.
		RequestOptions options = new RequestOptions()
				.placeholder(R.drawable.loading_square)
				.dontAnimate()
				.error(R.drawable.icon_error)
				.override(480, 480);
		// The load is tied to this fragment's lifecycle and cleared with its view. The bitmap is set
		// directly on the PhotoView when ready.
		imageTarget = Glide.with(this)
				.asBitmap()
				.load(imageUrl)
				.apply(options)
				.into(new SimpleTarget<Bitmap>() {
					
					// Each callback swaps the PhotoView's content, showing placeholder, error
					// image or loaded bitmap in turn.
					@Override
					public void onLoadStarted(@Nullable Drawable placeholder) {
						imageView.setImageDrawable(placeholder);
					}

					@Override
					public void onLoadFailed(@Nullable Drawable errorDrawable) {
						imageView.setImageDrawable(errorDrawable);
					}

					@Override
					public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
						imageView.setImageBitmap(resource);
					}
				});
	}

	@Override
	public void onDestroyView() {
		if (imageTarget != null) {
			// Clearing cancels a pending request and returns the bitmap to Glide; nulling the
			// field stops a second clear.
			Glide.with(this).clear(imageTarget);
			imageTarget = null;
		}
		super.onDestroyView();
	}

	public interface OnImageClickListener{
		void OnImageClick();
	};
}
