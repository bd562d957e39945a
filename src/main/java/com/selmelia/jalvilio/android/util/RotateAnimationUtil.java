/*
 * Builds an endless rotation animation that turns a view about its own centre.
 */
package com.selmelia.jalvilio.android.util;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class RotateAnimationUtil {

    /**
     * Each pass from fromDegrees to toDegrees runs at constant speed and repeats forever, so it
     * keeps running until it is cleared or cancelled. For example, 0 to 360 gives one full turn
     * every half second.
     */
    public RotateAnimation getRotateAnimation(float fromDegrees, float toDegrees) {
        RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees, toDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
        rotateAnimation.setDuration(500);// 设置动画持续时间
        rotateAnimation.setRepeatCount(Animation.INFINITE);// 设置重复次数
        rotateAnimation.setFillAfter(true);// 动画执行完后是否停留在执行完的状态
        return rotateAnimation;
    }

}
