/*
 * Runs a WheelView fling from a TimerTask. Each run shifts the wheel's totalScrollY by a step
 * taken from a velocity that is clamped on the first run, and the wheel's handler redraws or
 * settles. In non-looping mode, the step is checked against scroll limits derived from
 * initPosition and the item count. Reaching a limit reverses the velocity so the wheel bounces
 * back.
 */
package com.selmelia.android.lib.wheel;

import java.util.TimerTask;

/**
 * One tick of a fling. Each run moves the wheel by the current velocity, then slows it by 20
 * toward zero. It posts MSG_INVALIDATE after a step and MSG_SETTLE when it stops.
 */
final class InertiaTimerTask extends TimerTask
{

    final float velocityY;
    final WheelView loopView;

    InertiaTimerTask(WheelView loopview, float velocityY)
    {
        super();
        this.loopView = loopview;
        this.velocityY = velocityY;
        // MAX_VALUE marks that run() has not yet taken its starting velocity from velocityY.
        currentVelocity = Integer.MAX_VALUE;
    }

    private float currentVelocity;

    @Override
    public final void run()
    {
        if (currentVelocity == Integer.MAX_VALUE)
        {
            // The starting velocity is clamped to ±2000, so -3500 becomes -2000.
            if (Math.abs(velocityY) > 2000F)
            {
                if (velocityY > 0.0F)
                {
                    currentVelocity = 2000F;
                }
                else
                {
                    currentVelocity = -2000F;
                }
            }
            else
            {
                currentVelocity = velocityY;
            }
        }
        // Once |velocity| is 20 or less, the task cancels itself and posts MSG_SETTLE instead of moving.
        if (Math.abs(currentVelocity) >= 0.0F && Math.abs(currentVelocity) <= 20F)
        {
            loopView.cancelFuture();
            loopView.handler.sendEmptyMessage(WheelView.MSG_SETTLE);
            return;
        }
        // The step is velocity × 10 / 1000 px, so 2000 moves 20 px; a positive velocity lowers
        // totalScrollY.
        int i = (int) ((currentVelocity * 10F) / 1000F);
        loopView.totalScrollY = loopView.totalScrollY - i;
        if (!loopView.isLoop)
        {
            float itemHeight = loopView.itemHeight;
            // Top is the offset of item 0 and bottom that of the last item, both measured from
            // initPosition in item heights.
            float top = (-loopView.initPosition) * itemHeight;
            float bottom = (loopView.getItemsCount() - 1 - loopView.initPosition) * itemHeight;
            double threshold = itemHeight * 0.3;
            // Within 0.3 item height of a limit, that limit moves to the pre-step position, so the
            // snap below returns the wheel to where it was before this step.
            if (loopView.totalScrollY - threshold < top)
            {
                top = loopView.totalScrollY + i;
            }
            else if (loopView.totalScrollY + threshold > bottom)
            {
                bottom = loopView.totalScrollY + i;
            }

            if (loopView.totalScrollY <= top)
            {
                // Hitting a limit sets the velocity to ±40, and the decay below cuts it to ±20, so
                // the next run settles.
                currentVelocity = 40F;
                loopView.totalScrollY = (int) top;
            }
            else if (loopView.totalScrollY >= bottom)
            {
                loopView.totalScrollY = (int) bottom;
                currentVelocity = -40F;
            }
        }
        if (currentVelocity < 0.0F)
        {
            currentVelocity = currentVelocity + 20F;
        }
        else
        {
            currentVelocity = currentVelocity - 20F;
        }
        loopView.handler.sendEmptyMessage(WheelView.MSG_INVALIDATE);
    }
}
