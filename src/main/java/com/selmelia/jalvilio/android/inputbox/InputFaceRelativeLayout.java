/*
 * An emoji picker panel attached to an EmotionEditText. After inflation, it loads paged arrays of
 * drawable ids and builds one 7-column GridView per page inside a ViewPager, with one indicator
 * dot per page. It tracks the visible page in current, which selects the adapter when an item is
 * clicked. A click on the delete icon removes the character before the cursor, or a whole "<...>"
 * tag that ends right before it. Any other icon inserts its tag text and re-sets the text so the
 * edit box converts it. The layout must contain viewPagerContains, indicatorLayout and content
 * children.
 */
package com.selmelia.jalvilio.android.inputbox;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.adapter.MyViewPagerAdapter;
import com.selmelia.jalvilio.android.adapter.WeixinImageAdapter;
import com.selmelia.jalvilio.android.resourse.ImagesResource;
import com.selmelia.jalvilio.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InputFaceRelativeLayout extends RelativeLayout implements
        AdapterView.OnItemClickListener {

    // 输入框
    private EmotionEditText content;
    // 布局视图
    private ViewPager viewPager;
    // 点线性布局
    private LinearLayout indicatorLayout;

    // 存放每页的GridView的容器
    private ArrayList<View> pageViews;
    // 存放点点的容器
    private ArrayList<ImageView> pointViews;

    // 存放gridview的图片id的list
    private List<Integer[]> pagedEmojiLists;
    // 存放gridview的adapter容器
    private List<WeixinImageAdapter> faceAdapters;
    // 保存显示图片，以及对应的图片名称
    Map<Integer, String> map;
    // 当前页
    private int current = 0;

    private Context context;

    public InputFaceRelativeLayout(Context context) {
        super(context);
        this.context = context;
    }

    public InputFaceRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public InputFaceRelativeLayout(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Both resources must be loaded before onCreate, because building the pages iterates
        // pagedEmojiLists and clicks look names up in map.
        pagedEmojiLists = ImagesResource.getPagedEmojiLists();
        map = ImagesResource.getResNoMap();
        onCreate();
    }

    /**
     * The order matters: the views must be found first, the pages must exist before one dot is
     * made per page, and the adapter is set last.
     */
    private void onCreate() {
        // 初始化视图
        Init_View();

        // 初始化ViewPager
        Init_viewPager();

        // 初始化引导小图

        Init_Point();
        // 加适配器
        Init_Data();
    }

    /**
     * findViewById only finds these children after inflation, which is why setup runs from
     * onFinishInflate.
     */
    private void Init_View() {
        viewPager = (ViewPager) findViewById(R.id.viewPagerContains);
        indicatorLayout = (LinearLayout) findViewById(R.id.indicatorLayout);

        content = (EmotionEditText) findViewById(R.id.content);
    }

    private void Init_viewPager() {

        Resources res = getResources();
        pageViews = new ArrayList<View>();
        faceAdapters = new ArrayList<WeixinImageAdapter>();
        // Grids and adapters are added in the same loop, so faceAdapters.get(i) always belongs to
        // page i.
        for (int i = 0; i < pagedEmojiLists.size(); i++) {
            GridView view = new GridView(context);
            WeixinImageAdapter adapter = new WeixinImageAdapter(context,
                    pagedEmojiLists.get(i));
            view.setAdapter(adapter);
            faceAdapters.add(adapter);
            view.setOnItemClickListener(this);
            view.setNumColumns(7);
            view.setBackgroundColor(Color.TRANSPARENT);
            view.setHorizontalSpacing(1);
            view.setVerticalSpacing((int) res.getDimension(R.dimen.vertical_spacing));
            view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            view.setCacheColorHint(0);
            view.setPadding((int) res.getDimension(R.dimen.padding_left),
                    (int) res.getDimension(R.dimen.padding_top),
                    (int) res.getDimension(R.dimen.padding_right),
                    (int) res.getDimension(R.dimen.padding_bottom));
            view.setSelector(new ColorDrawable(Color.TRANSPARENT));
            view.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            view.setGravity(Gravity.CENTER);

            pageViews.add(view);
        }
    }

    private void Init_Point() {
        pointViews = new ArrayList<ImageView>();
        ImageView imageView;
        // Margins and sizes are set in raw pixels: 8x8 dots with 10px on each side.
        for (int i = 0; i < pageViews.size(); i++) {
            imageView = new ImageView(context);
            imageView.setBackgroundResource(R.drawable.banner_dian_focus);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            layoutParams.width = 8;
            layoutParams.height = 8;
            indicatorLayout.addView(imageView, layoutParams);
            // The first page starts selected, so its dot gets the same selected drawable that
            // draw_Point uses.
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.banner_dian_blur);
            }
            pointViews.add(imageView);

        }
    }

    private void Init_Data() {
        viewPager.setAdapter(new MyViewPagerAdapter(pageViews));

        // current is reset together with the pager so that click lookups start on page 0.
        viewPager.setCurrentItem(0);
        current = 0;
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Keeping current in sync here is what makes onItemClick read from the visible
                // page's adapter.
                current = position;
                draw_Point(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 绘制引导图片
     *
     * @param index
     */
    public void draw_Point(int index) {
        // Exactly one dot, the one at index, gets the selected drawable; all the others are reset.
        for (int i = 0; i < pointViews.size(); i++) {
            if (index == i) {
                pointViews.get(i).setBackgroundResource(
                        R.drawable.banner_dian_blur);
            } else {
                pointViews.get(i).setBackgroundResource(
                        R.drawable.banner_dian_focus);
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The item is a drawable id from the current page's adapter; comparing it with del_face
        // decides between deleting and inserting.
        int key = (Integer) faceAdapters.get(current).getItem(position);
        int start = content.getSelectionStart();

        if (key == R.drawable.del_face) {// 若是删除图标
            String text = content.getText().toString();
            // substring holds only the text before the cursor, so its length equals start.
            String substring = text.substring(0, start);
            if (start > 0) {
                // If the character before the cursor is ">", everything from the last "<" up to
                // the cursor is removed. For example, with "hi<x>" and the cursor at 5, the range
                // 2..5 is deleted, leaving "hi".
                if (start - 1 > 0 && start - 1 < substring.length()) {
                    if (">".equals(substring.substring(start - 1))) {
                        int lastIndexOf = substring.lastIndexOf("<");
                        if (lastIndexOf >= 0) {
                            content.getText().delete(lastIndexOf, start);
                            return;
                        }
                    }
                }
                // Otherwise only one character is removed; at cursor position 0 nothing is
                // deleted.
                content.getText().delete(start - 1, start);
            }
        } else {
            // 有图片的
            String tag = map.get(key);
            // The emoji name has "bq" removed and is padded with "0" toward two characters before
            // being wrapped as a tag. For example, "bq5" becomes "5" and then "05".
            String resEmotionText = StringUtil.getImgTag(StringUtil.addStringLeft(tag.replace("bq", ""),"0", 2));

            content.getText().insert(start, resEmotionText);

            // Re-setting the whole text makes EmotionEditText convert the newly inserted tag, but
            // it also moves the cursor, which is why the selection is restored afterwards.
            content.setText(content.getEditableText().toString());// 设置文本text
            //将光标移动的表情的后面
            content.setSelection(start+resEmotionText.length());// 光标所在的位置，防止重设置文本时，光标没有定位到最后位置
        }
    }

}
