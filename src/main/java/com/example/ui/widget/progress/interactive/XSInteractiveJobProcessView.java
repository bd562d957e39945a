/*
 * Shows task progress as a bar plus a counter text. The constructor inflates a layout into the
 * view itself and finds the bar and the text. setProcess then pushes a max/current pair to the bar
 * and sets a formatted label whose part before the slash is tinted.
 */
package com.example.ui.widget.progress.interactive;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.ui.R;

public class XSInteractiveJobProcessView extends FrameLayout {

    private ProgressBar mPbProgress;
    private TextView mTvProcess;

    public XSInteractiveJobProcessView(@NonNull Context context) {
        this(context, null);
    }

    public XSInteractiveJobProcessView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XSInteractiveJobProcessView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.item_layout_interactive_process, this);
        mPbProgress = (ProgressBar) findViewById(R.id.id_interactive_process_pb);
        mTvProcess = (TextView) findViewById(R.id.id_interactive_process_tv);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Repeats the lookup once the children declared in XML are attached, so the references
        // point at the views present after inflation.
        mPbProgress = (ProgressBar) findViewById(R.id.id_interactive_process_pb);
        mTvProcess = (TextView) findViewById(R.id.id_interactive_process_tv);
    }

    public void setProcess(int max, int current) {
        // Max is set before progress because ProgressBar clamps progress to its current max; in
        // the other order, current could be cut down to the old max.
        mPbProgress.setMax(max);
        mPbProgress.setProgress(current);

        String str = getResources().getString(R.string.txt_task_job_scroll_process, current, max);
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        int splitPos = str.indexOf("/");
        // With no slash, the span covers zero characters and the text stays uncolored; if the text
        // reads 3/10, the span covers "3".
        splitPos = splitPos < 0 ? 0 : splitPos;
        ForegroundColorSpan span_current = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        builder.setSpan(span_current, 0, splitPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvProcess.setText(builder);
    }
}
