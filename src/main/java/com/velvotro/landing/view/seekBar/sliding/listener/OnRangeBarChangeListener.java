/*
 * One callback receiving a BaseSeekBar sender plus a left and a right index.
 */
package com.velvotro.landing.view.seekBar.sliding.listener;

import com.velvotro.landing.view.seekBar.sliding.BaseSeekBar;

/**
 * Listener for RangeBar
 */
public interface OnRangeBarChangeListener {

    void onIndexChangeListener(BaseSeekBar sender, int leftIndex, int rightIndex);

}
