/*
 * Runs a four-page swipe guide whose last page overlays a button on the image. Tapping that
 * button, or flinging left far enough on the last page, fades the page out over one second. When
 * the fade ends, changeFlag records per user that the guide has been seen, opens
 * ClassGraduatedBookActivity, broadcasts the change and closes the guide. Every touch first passes
 * through dispatchTouchEvent into the gesture detector, which reads currentItem as kept up to date
 * by onPageSelected.
 */
package com.selmelia.jalvilio.android.activity.clazzcircle;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.activity.ClassGraduatedBookActivity;
import com.selmelia.jalvilio.android.adapter.WelcomPageAdapter;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.util.DisplayUtils;

import java.util.ArrayList;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class GraduateGuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Index of the page now showing, written by onPageSelected and read by onFling to tell whether
     * the last page is up; starts at 0 to match the pager's first page.
     */
    private int currentItem = 0;
    private ViewPager viewPager;
    private ArrayList<View> views;
    private int[] images;
    private PagerAdapter pagerAdapter;
    private Button goButton;

    /** 手势事件 */
    private GestureDetector gestureDetector;
    /** 标记位 */
    private int flaggingWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graduate_guide);

        // The detector gets no events by itself; dispatchTouchEvent hands it every touch event
        // before the views see it.
        gestureDetector = new GestureDetector(new GuideViewTouch());

        DisplayMetrics dm = DisplayUtils.getDisplayMetrics(this);
        // Minimum horizontal travel for a fling to count, a quarter of the screen width; a 1080 px
        // wide screen gives 270 px.
        flaggingWidth = dm.widthPixels / 4;
        
        // Array order is page order, and only the last entry gets the button overlay.
        images = new int[] { R.drawable.graduate_one, R.drawable.graduate_two, R.drawable.graduate_three, R.drawable.graduate_four };

        initView();
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewpage);
        views = new ArrayList<View>();
        for (int i = 0; i < images.length; i++) {
            // The last page is wrapped in a RelativeLayout so the button can sit on top of the
            // full-size image, centred near the bottom edge.
            if (i == (images.length - 1)) {
                RelativeLayout rl = new RelativeLayout(this);
                ImageView imageView = new ImageView(this);
                RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                imageView.setBackgroundResource(images[i]);
                imageView.setLayoutParams(imageLayoutParams);

                goButton = new Button(this);
                RelativeLayout.LayoutParams btnLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                btnLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                btnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                // 65 dp bottom margin, converted to pixels for the current screen density.
                btnLayoutParams.setMargins(0, 0, 0, (int) DisplayUtils.getPxByDp(this, 65));

                goButton.setLayoutParams(btnLayoutParams);
                // The button background is fetched through the skin library so that the active
                // skin's version of the drawable is used.
                goButton.setBackgroundDrawable(SkinResourcesUtils.getDrawable(R.drawable.btn_graduate));
                rl.addView(imageView);
                rl.addView(goButton);
                goButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Fades the whole last page from opaque to transparent over 1000 ms;
                        // fillAfter keeps it transparent instead of letting it snap back before
                        // the activity finishes.
                        AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
                        aa.setDuration(1000);
                        aa.setFillAfter(true);
                        aa.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Leaving the guide waits for the end of the fade, so the next
                                // screen opens only once the page has disappeared.
                                changeFlag();
                            }
                        });
                        rl.startAnimation(aa);

                    }
                });
                views.add(rl);
            } else {
                ImageView iv = new ImageView(this);
                iv.setBackgroundResource(images[i]);
                views.add(iv);
            }
        }

        // The views list index matches the images index, so page n shows images[n].
        pagerAdapter = new WelcomPageAdapter(views);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        currentItem = position;
    }

    private void changeFlag() {
        // The preference file name carries the user id, so each logged-in user keeps their own
        // isFirst flag; commit writes it synchronously before the next screen starts.
        SharedPreferences sp = getSharedPreferences("graduate" + this.getLoginedUser().getUserId(), MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isFirst", false);
        editor.commit();
        Intent intent = new Intent(this ,ClassGraduatedBookActivity.class);
        startActivity(intent);
        sendBroadcast(new Intent(Constants.ACTION_CLASSGRADUATE_CHANGED));
        // Called right after startActivity so that this pair of slide animations is used for the
        // switch.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        finish();
    }

    private class GuideViewTouch extends GestureDetector.SimpleOnGestureListener {
        // 1.继承SimpleOnGestureListener(手势识别类),重写onFling方法(触发滑动事件)

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Example with a 270 px threshold on the last page: from x=800 to x=400 the difference
            // is 400, which is at least 270, so the button is clicked. From x=400 to x=800 it is
            // -400, which passes the outer distance check but not the leftward one, so false is
            // returned.
            if (currentItem == (images.length - 1)) {
                if (Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY() - e2.getY())) {
                    if (((e1.getX() - e2.getX()) <= -flaggingWidth) || ((e1.getX() - e2.getX()) >= flaggingWidth)) {
                        // 4.根据水平滚动距离是否超过flaggingWidth(手势的灵敏度)的值,判断手势方向

                        if ((e1.getX() - e2.getX()) >= flaggingWidth) {
                            // Reuses the button's click handler, so a fling and a tap both lead to
                            // the same fade and the same exit.
                            goButton.performClick();
                            return true;
                        }
                    }
                }
            }
            // Flings on any other page, or ones that are mostly vertical or too short, are left to
            // the ViewPager.
            return false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 6.屏蔽控件事件
        if (gestureDetector.onTouchEvent(event)) {
            // When the detector reports the fling as handled, the event becomes a cancel, so the
            // pager and the button give up the gesture instead of acting on it a second time.
            event.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(event);
    }

}
