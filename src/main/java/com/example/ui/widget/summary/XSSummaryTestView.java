/*
 * Shows a fill-in-the-blank passage in a TextView and lays one answer box over each blank.
 * fillData passes the text and lists to SpansManager, which calls back onLoadComplete with the
 * blank spans. Each span that has a measured rectangle gets an inflated EditText, placed over it
 * by setEtXY and prefilled from the answer and prompt lists by span id. Edits go out through
 * XSTextWatcher with the span id, and item taps from SpansManager go out through XSOnItemClick.
 * Every load first removes all children after index 0.
 */
package com.example.ui.widget.summary;

import android.content.Context;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.ui.R;
import com.example.ui.utils.CollectionUtils;
import com.example.ui.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class XSSummaryTestView extends RelativeLayout implements View.OnClickListener, ReplaceSpan.OnClickListener, SpansManager.OnLoadRect {

    private TextView mTvContent;
    private SpansManager mSpansManager;
    private String mText;
    /**
     * Extra pixels added to each overlay's height in setEtXY; 6dp is converted once at
     * construction for the current density.
     */
    private int dp6;
    private XSOnItemClick onItemClick;
    private XSTextWatcher textWatcher;

    public XSSummaryTestView(Context context) {
        this(context, null);
    }

    public XSSummaryTestView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XSSummaryTestView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dp6 = DensityUtil.dp2px(context, 6f);
        inflateView(context);
        // Created after inflateView because SpansManager receives mTvContent; before inflation
        // that field is still null.
        mSpansManager = new SpansManager(this, mTvContent);
        // onItemClick is checked at click time, so a listener set after construction still
        // receives positions.
        mSpansManager.setItemClickListener(position -> {
            if(onItemClick != null){
                onItemClick.onClickItem(position);
            }
        });
    }

    /**
     * Read inside each overlay's onTextChanged at edit time, so it can be set before or after
     * fillData.
     */
    public void setTextWatcher(XSTextWatcher textWatcher){
        this.textWatcher = textWatcher;
    }

    private void inflateView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_summary_layout, this);
        mTvContent = findViewById(R.id.id_tv_content);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void fillData(String content, ArrayList<String> list, ArrayList<String> promptList) {
        mText = content;
        Log.e("XSSummaryTestView", "onLoadComplete: " + list);
        // This view is passed as the OnLoadRect callback, so SpansManager reports the blanks back
        // through onLoadComplete; the lists are handed on unchanged.
        mSpansManager.doFillBlank(content, list, promptList, this);
    }

    private void removeEtView(){
        // Counts the children after index 0; with 4 children removeViews(1, 3) leaves only index
        // 0, and with one child the count is 0 and nothing is removed.
        int childCount = getChildCount() - 1;
        if(childCount >= 1){
            removeViews(1, childCount);
        }
    }

    public void selectedIndex(int index) {
        mSpansManager.selectedIndex(index);
    }

    public void setOnItemClick(XSOnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface XSOnItemClick{
        void onClickItem(int index);
    }

    /**
     * The rectangle is relative to mTvContent, so the text view's own left and top are added; e.g.
     * rect (10, 20, 110, 60) with the text view at (16, 8) gives width 100, height 40 + dp6,
     * leftMargin 26, topMargin 28. The int casts drop fractions.
     */
    public void setEtXY(RectF rectF, View view){
        // The cast needs RelativeLayout params, which the view only has once addView has given it
        // default ones.
        LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        layoutParams.width = (int) (rectF.right - rectF.left);
        layoutParams.height = (int) (rectF.bottom - rectF.top) + dp6;
        layoutParams.leftMargin = (int) (mTvContent.getLeft() + rectF.left);
        layoutParams.topMargin = (int) (mTvContent.getTop() + rectF.top);
        view.setLayoutParams(layoutParams);
    }

    @Override
    public void onLoadComplete(List<ReplaceSpan> list, List<String> answerList, ArrayList<String> promptList) {
        Log.e("SpansManager", "onLoadComplete: before : " + getChildCount());
        removeEtView();
        Log.e("SpansManager", "onLoadComplete: before center : " + getChildCount());
        for (ReplaceSpan span : list) {
            RectF rectF = span.rectF;
            if(rectF != null){
                // Inflated with a null parent, so it has no layout params until addView; this is
                // why setEtXY runs after addView.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_edit, null, false);
                TextView tvPrompt = view.findViewById(R.id.id_tv_prompt);
                EditText etInput = view.findViewById(R.id.id_et_input);
                etInput.setText("");
                // Links the span to its input box so the span can reach what the user typed.
                span.et = etInput;
                addView(view);
                setEtXY(rectF, view);
                String answer = "";
                if(CollectionUtils.isNotEmpty(answerList)){
                    // span.id indexes the answer list directly, so when the list has entries each
                    // id must be a valid position in it; otherwise the answer stays empty.
                    answer = answerList.get(span.id);
                }
                String prompt = "";
                if(CollectionUtils.isNotEmpty(promptList)){
                    prompt = promptList.get(span.id);
                }

                // Turns a null entry into "", so setSelection below gets a valid length.
                if(TextUtils.isEmpty(answer)){
                    answer = "";
                }

                tvPrompt.setText(prompt);
                etInput.setText(answer);
                // Places the cursor after any prefilled answer.
                etInput.setSelection(answer.length());

                etInput.setOnFocusChangeListener(new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        if(b){
                            etInput.setTextColor(ContextCompat.getColor(getContext(), R.color.color_answer_input_color));
                        }else{
                            etInput.setTextColor(ContextCompat.getColor(getContext(), R.color.comment_text_color));
                        }
                    }
                });

                // Registered after setText(answer), so prefilling a box does not report a change.
                etInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        if(textWatcher != null){
                            // Sends the whole current text of this box, not just the change, on
                            // every keystroke.
                            textWatcher.onChange(span.id, charSequence + "");
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
            }
        }
        Log.e("SpansManager", "onLoadComplete: after  " + getChildCount());
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void OnClick(TextView widget, int index, ReplaceSpan span) {

    }

    public interface XSTextWatcher{
        void onChange(int id, String answer);
    }
}
