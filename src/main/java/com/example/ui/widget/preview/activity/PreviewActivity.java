/*
 * Shows a set of image URLs, taken from the intent extra XS_PREVIEW_URLS, as a horizontal pager
 * with one page per image. onCreate makes the status bar translucent, inflates the layout and then
 * wires up PreviewAdapter, a horizontal layout manager and a PagerSnapHelper so that swipes settle
 * on single pages. Each page is a BigImageView that loads its URL and closes the activity when
 * tapped.
 */
package com.example.ui.widget.preview.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.example.ui.R;
import com.example.ui.adapterv1.layout.WrapperLinerLayoutManager;
import com.example.ui.utils.statusbar.StatusBarCompat;
import com.example.ui.widget.preview.loader.ImageLoader;
import com.example.ui.widget.preview.view.BigImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered with ARouter under this path so other modules can open it by route string rather than
 * by class.
 */
@Route(path = "/ui/activity_preview")
public class PreviewActivity extends AppCompatActivity {

    public static final String XS_PREVIEW_URLS = "xs_preview_urls";

    private RecyclerView mRvPreview;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // The translucent status bar is set before setContentView so that the layout is drawn
        // under it.
        if (null != window)
            StatusBarCompat.setTranslucent(window, true);

        setContentView(R.layout.activity_layout_preview);
        mRvPreview = findViewById(R.id.id_preview_rv);


        Intent intent = getIntent();
        // With no intent or no URL list, the method returns before any adapter or layout manager
        // is attached, leaving an empty screen.
        if (intent == null)
            return;
        ArrayList<String> stringArrayList =
                intent.getStringArrayListExtra(XS_PREVIEW_URLS);
        if (null == stringArrayList)
            return;

        PreviewAdapter previewAdapter = new PreviewAdapter(this);
        mRvPreview.setAdapter(previewAdapter);
        WrapperLinerLayoutManager linearLayoutManager = new WrapperLinerLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The snap helper stops each fling on exactly one item, which turns the horizontal list
        // into a pager.
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(mRvPreview);
        mRvPreview.setLayoutManager(linearLayoutManager);
        // The URLs are added last, once the adapter, snap helper and layout manager are in place,
        // so the first layout already has every page.
        previewAdapter.addAll(stringArrayList);
    }

    static class PreviewAdapter extends RecyclerView.Adapter<PreviewAdapter.PreviewHolder> {

        private final Activity mContext;
        private final LayoutInflater layoutInflater;
        private List<String> mUrls = new ArrayList<>();

        public PreviewAdapter(Activity context) {
            mContext = context;
            layoutInflater = LayoutInflater.from(mContext);
        }

        /**
         * Appends to the existing URLs rather than replacing them, then redraws the whole list.
         */
        public void addAll(ArrayList<String> stringArrayList) {
            mUrls.addAll(stringArrayList);
            notifyDataSetChanged();
        }

        @Override
        public PreviewHolder onCreateViewHolder(ViewGroup parent, @LayoutRes int viewType) {
            // viewType is not an index but the layout resource id returned by getItemViewType, so
            // it can be inflated directly.
            View itemView = layoutInflater.inflate(viewType, parent, false);
            return new PreviewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(PreviewHolder holder, int position) {
            BigImageView view = holder.itemView.findViewById(R.id.id_item_preview);
            // Every callback is empty, so load progress, success and failure are not shown to the
            // user.
            view.setImageLoaderCallback(new ImageLoader.Callback() {
                @Override
                public void onCacheHit(int imageType, File image) {

                }

                @Override
                public void onCacheMiss(int imageType, File image) {

                }

                @Override
                public void onStart() {

                }

                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onSuccess(File image) {

                }

                @Override
                public void onFail(Exception error) {

                }
            });
            view.showImage(Uri.parse(mUrls.get(position)));
            // Tapping the image behaves like the back button, which closes the preview.
            view.setOnClickListener(it -> mContext.onBackPressed());
        }

        @LayoutRes
        @Override
        public int getItemViewType(int position) {
            int itemViewResourceId = R.layout.item_layout_preview;
            return itemViewResourceId;
        }

        @Override
        public int getItemCount() {
            return mUrls.size();
        }

        public static class PreviewHolder extends RecyclerView.ViewHolder {

            /**
             * Holds the same view that was passed to the base ViewHolder constructor.
             */
            public final View itemView;

            public PreviewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
            }
        }
    }
}
