/*
 * Supplies the empty-state row for a BaseRecyclerAdapter. Static factories build a delegate preset
 * with a logo drawable, a message resource and a layout. getItemType then reports that layout id
 * as the view type, and handlerWayForItem binds the row. Binding fills the logo, message, optional
 * button and background only when the layout is the empty layout. The loading variant from
 * createLoading is left exactly as inflated.
 */
package com.example.ui.adapterv1.defaults;

import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ui.R;
import com.example.ui.adapterv1.BaseRecyclerAdapter;
import com.example.ui.adapterv1.ItemDataDelegates;

import java.util.List;

/**
 * Description:   RecyclerView Adapter的默认Empty布局实现
 *
 */
public class EmptyDelegate implements ItemDataDelegates<EmptyEntity> {

    /**
     * Drawable resource that handlerWayForItem puts on the logo view.
     */
    @DrawableRes
    public int defaultLogo;

    /**
     * When non-empty this wins over tipsRes. The factories here only set tipsRes, so tips is shown
     * only if a caller assigns it.
     */
    public String tips;

    public View.OnClickListener listener;

    /**
     * Set by every factory. It serves as both the inflated layout and the view type, and it
     * decides whether handlerWayForItem binds anything.
     */
    @LayoutRes
    private int layout;

    @StringRes
    public int tipsRes;

    /**
     * Chooses a transparent background for the empty root instead of white. No factory sets it, so
     * it stays false and the background is white.
     */
    public boolean isTrans;

    /**
     * String variant: tipsRes stays 0, so binding shows tips.
     */
    private static EmptyDelegate create(@DrawableRes int defaultLogo, String tips) {
        EmptyDelegate entity = new EmptyDelegate();
        entity.defaultLogo = defaultLogo;
        entity.tips = tips;
        entity.layout = R.layout.adapter_empty_layout;
        return entity;
    }

    /**
     * Resource variant: tips stays null, so TextUtils.isEmpty is true and the title gets tipsRes.
     */
    private static EmptyDelegate create(@DrawableRes int defaultLogo, int tipsRes) {
        EmptyDelegate entity = new EmptyDelegate();
        entity.defaultLogo = defaultLogo;
        entity.tipsRes = tipsRes;
        entity.layout = R.layout.adapter_empty_layout;
        return entity;
    }

    public static EmptyDelegate createMockRecordEmpty() {
        return create(R.drawable.ic_mock_no_record, R.string.txt_tips_no_mock_record);
    }

    public static EmptyDelegate createDubbingRecordEmpty() {
        return create(R.drawable.ic_mock_no_record, R.string.txt_tips_no_dubbing_record);
    }

    public static EmptyDelegate createNormalRecordRecordEmpty() {
        return create(R.drawable.ic_mock_no_record, R.string.string_base_empty_title);
    }

    public static EmptyDelegate createWorkRecordEmpty() {
        return create(R.drawable.ic_mock_no_record, R.string.txt_work_record_empty);
    }

    public static EmptyDelegate createNoNetEmpty() {
        return create(R.drawable.ic_no_wifi, R.string.txt_tips_no_net);
    }

    /**
     * Reuses the no-network preset and only swaps the layout. Because handlerWayForItem binds only
     * the empty layout, the logo and message set here never reach the screen.
     */
    public static EmptyDelegate createLoading() {
        EmptyDelegate emptyDelegate = create(R.drawable.ic_no_wifi, R.string.txt_tips_no_net);
        emptyDelegate.layout = R.layout.adapter_loading;
        return emptyDelegate;
    }



    public int getLayout() {
        return layout;
    }

    /**
     * The list and position are ignored, so every row handled by this delegate has the same type:
     * the layout id.
     */
    @Override
    public int getItemType(List<EmptyEntity> itemS, int position) {
        return layout;
    }

    @Override
    public void handlerWayForItem(EmptyEntity item, BaseRecyclerAdapter.BaseViewHolder helper, int position) {
        // Any other layout, such as the loading one, gets no binding at all.
        if (layout == R.layout.adapter_empty_layout) {

            ImageView logo = (ImageView) helper.itemView.findViewById(R.id.id_empty_logo);
            TextView title = (TextView) helper.itemView.findViewById(R.id.id_empty_title);
            TextView okBtn = (TextView) helper.itemView.findViewById(R.id.id_empty_input_ok);
            // Without a listener the button's visibility is left untouched and keeps whatever
            // state the layout gives it.
            if (item.listener != null) {
                okBtn.setOnClickListener(item.listener);
                okBtn.setVisibility(View.VISIBLE);
            }
            // Logo, tips and tipsRes come from this delegate, as its factory set them. Only the
            // listener is read from the bound EmptyEntity.
            logo.setImageResource(defaultLogo);

            if (!TextUtils.isEmpty(tips)) {
                title.setText(tips);
            } else {
                title.setText(tipsRes);
            }

            View emptyLayout = helper.getView(R.id.id_empty_root);
            // Loading a color resource through getDrawable gives a solid fill of that color.
            ViewCompat.setBackground(emptyLayout, ContextCompat.getDrawable(emptyLayout.getContext(),
                    isTrans ? R.color.color_transparent : R.color.white));

        }
    }

}
