/*
 * Plain holder for an empty-state row's logo, message and click listener, with static factories
 * for three presets. Every preset goes through the resource-id variant, so tips stays null and
 * tipsRes carries the message.
 */
package com.example.ui.adapterv1.defaults;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.View;

import com.example.ui.R;

/**
 * Description:   RecyclerView Adapter的默认Empty布局实现
 *
 */
public class EmptyEntity {

    @DrawableRes
    public int defaultLogo;

    public String tips;

    /**
     * No factory sets this. EmptyDelegate reads it to decide whether to show and wire its button.
     */
    public View.OnClickListener listener;

    @StringRes
    public int tipsRes;

    /**
     * String variant: tipsRes stays 0.
     */
    private static EmptyEntity create(@DrawableRes int defaultLogo, String tips) {
        // String variant: tipsRes stays 0.
        EmptyEntity entity = new EmptyEntity();
        entity.defaultLogo = defaultLogo;
        entity.tips = tips;
        return entity;
    }

    /**
     * Resource variant: tips stays null.
     */
    private static EmptyEntity create(@DrawableRes int defaultLogo, int tipsRes) {
        // Resource variant: tips stays null.
        EmptyEntity entity = new EmptyEntity();
        entity.defaultLogo = defaultLogo;
        entity.tipsRes = tipsRes;
        return entity;
    }

    public static EmptyEntity createMockRecordEmpty() {
        return create(R.drawable.ic_mock_no_record, R.string.txt_tips_no_mock_record);
    }

    public static EmptyEntity createDubbingRecordEmpty() {
        return create(R.drawable.ic_mock_no_record, R.string.txt_tips_no_dubbing_record);
    }

    public static EmptyEntity createNoNetEmpty() {
        return create(R.drawable.ic_no_wifi, R.string.txt_tips_no_net);
    }

}
