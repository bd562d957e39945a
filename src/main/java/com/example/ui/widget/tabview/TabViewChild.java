package com.example.ui.widget.tabview;

import android.support.v4.app.Fragment;

/**
 * One tab of a TabView: its icon (drawable), the icon/title colours when selected and not
 * selected (colour resources), its title and the fragment it shows.
 */
public class TabViewChild {

    private final int imageViewIcon;
    private final int imageViewSelIcon;
    private final int imageViewUnSelIcon;
    private final String textViewText;
    private final Fragment fragment;

    public TabViewChild(int imageViewIcon, int imageViewSelIcon, int imageViewUnSelIcon, String textViewText, Fragment fragment) {
        this.imageViewIcon = imageViewIcon;
        this.imageViewSelIcon = imageViewSelIcon;
        this.imageViewUnSelIcon = imageViewUnSelIcon;
        this.textViewText = textViewText;
        this.fragment = fragment;
    }

    public int getImageViewIcon() {
        return imageViewIcon;
    }

    public int getImageViewSelIcon() {
        return imageViewSelIcon;
    }

    public int getImageViewUnSelIcon() {
        return imageViewUnSelIcon;
    }

    public String getTextViewText() {
        return textViewText;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
