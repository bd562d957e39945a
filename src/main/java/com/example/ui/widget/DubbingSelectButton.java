/*
 * A clickable, centred horizontal row that inflates a title and cover layout into itself and
 * starts with the normal background. Callers switch between the selected and normal backgrounds
 * themselves, because the view keeps no selection state. Clicks reach an OnDubbingSelectListener
 * only after a non-null listener is set, since that is when the view registers itself as its own
 * click handler.
 */
package com.example.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ui.R;
import com.example.ui.utils.DisplayUtil;

public class DubbingSelectButton extends LinearLayout implements View.OnClickListener {

    private TextView mTitle;
    private ImageView mCover;

    public DubbingSelectButton(Context context) {
        super(context);
        init(context);
    }

    public DubbingSelectButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DubbingSelectButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    /**
     * Public, so it can also be assigned directly; a listener assigned that way gets no clicks
     * unless setOnDubbingSelectListener was called with a non-null value.
     */
    public OnDubbingSelectListener mOnDubbingSelectListener;

    public void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Six density-independent pixels converted to pixels, so the padding looks the same on
        // every screen density.
        int padding = DisplayUtil.dip2px(context, 6.0f);
        setPadding(padding, padding, padding, padding);
        LayoutInflater.from(context).inflate(R.layout.view_dubbing_select, this);
        mTitle = (TextView) findViewById(R.id.title);
        mCover = (ImageView) findViewById(R.id.cover);

        // Every constructor ends here, so a new button always starts with the normal background.
        uncheckedView();
    }

    public void setText(String title) {
        mTitle.setText(title);
    }

    public void selectedView() {
        setBackgroundResource(R.drawable.btn_study_section);
    }

    public void uncheckedView() {
        setBackgroundResource(R.drawable.btn_study_section_normal);
    }

    public void setOnDubbingSelectListener(OnDubbingSelectListener l) {
        mOnDubbingSelectListener = l;
        // Passing null leaves any earlier click registration in place; the null check in onClick
        // then turns clicks into no-ops.
        if (mOnDubbingSelectListener != null){
            setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (mOnDubbingSelectListener != null){
            // The view passed on is this button, so one listener can tell several buttons apart.
            mOnDubbingSelectListener.onDubbingSelectClick(v);
        }
    }

    public interface OnDubbingSelectListener {
        void onDubbingSelectClick(View view);
    }
}
