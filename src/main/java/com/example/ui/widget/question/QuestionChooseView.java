/*
 * Renders one multiple-choice question: an HTML title, an optional tappable title picture, and one
 * inflated row per answer in a vertical list. setQuestion rebuilds everything from a
 * QuestionEntity and keeps that entity, so the row order matches the order of its answers. Rows in
 * display mode show correct and wrong picks read-only. The other rows act as single-choice buttons
 * that write isSelect back into the answers and report the pick to an optional listener.
 */
package com.example.ui.widget.question;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ui.R;
import com.example.ui.utils.SimpleDraweeViewUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galnerex.mrouter.CoreRouter;

import java.util.ArrayList;
import java.util.List;

public class QuestionChooseView extends FrameLayout {

    private SimpleDraweeView titlePic;
    private TextView mTvTitle;
    private LinearLayout mLlAnswer;
    private LayoutInflater inflater;
    /**
     * Only read while rows are built, so it must be set before setQuestion to change which
     * background the choice labels get.
     */
    private boolean isAnswer = true;
    private OnChooseItemListener itemListener;
    
    /**
     * Kept so that click handlers look up answers by row position in the latest list.
     */
    private QuestionEntity questionEntity;

    public QuestionChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);
        // The child views are looked up here, so they exist however the view is created.
        // setQuestion relies on them.
        inflater.inflate(R.layout.view_layout_question_choose, this);
        mTvTitle = (TextView) findViewById(R.id.id_view_question_choose_tv);
        mLlAnswer = (LinearLayout) findViewById(R.id.id_view_question_answer_ll);
        titlePic = (SimpleDraweeView) findViewById(R.id.id_title_pic);
    }

    public QuestionChooseView(Context context) {
        this(context, null);
    }

    public QuestionChooseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Repeats the lookup after the XML-declared children are attached.
        mTvTitle = (TextView) findViewById(R.id.id_view_question_choose_tv);
        mLlAnswer = (LinearLayout) findViewById(R.id.id_view_question_answer_ll);
        titlePic = (SimpleDraweeView) findViewById(R.id.id_title_pic);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    private String getChoiceName(int pos) {
        // 65 is the char code of 'A', so position 0 gives "A" and position 2 gives "C".
        return String.valueOf((char) (65 + pos));
    }
    
    public boolean isAnswer() {
        return isAnswer;
    }
    
    public void setAnswer(boolean answer) {
        isAnswer = answer;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setQuestion(@NonNull QuestionEntity entity) {
        questionEntity = entity;

        String titleValue = questionEntity.title;
        if (TextUtils.isEmpty(titleValue)) {
            // An empty or null title becomes "" so that Html.fromHtml still gets text while the
            // view is hidden.
            titleValue = "";
            mTvTitle.setVisibility(GONE);
        }else {
            mTvTitle.setVisibility(VISIBLE);
        }
        mTvTitle.setText(Html.fromHtml(titleValue));


        if (!TextUtils.isEmpty(questionEntity.titlePic)){
            titlePic.setVisibility(VISIBLE);
            // The load is posted to run on a later pass of the UI message queue rather than right
            // away.
            titlePic.post(()->SimpleDraweeViewUtil.getinstance().loadWithMachParent(questionEntity.titlePic, titlePic));
            titlePic.setOnClickListener(v -> {
                ArrayList<String> strings = new ArrayList<>();
                strings.add(questionEntity.titlePic);
                // Tapping opens a preview of that single picture.
                CoreRouter.getInstance().jumpToPreview(strings);
            });
        }else{
            titlePic.setVisibility(GONE);
        }

        List<QuestionItemEntity> answers = questionEntity.answers;
        // Clearing first stops repeated calls from stacking rows and keeps each row's index equal
        // to its answer's index, which the click handler relies on.
        mLlAnswer.removeAllViews();
        mLlAnswer.setOrientation(LinearLayout.VERTICAL);

        // The answers list must not be null; an empty list leaves the answer area empty.
        for (QuestionItemEntity answer : answers) {
            View root = inflater.inflate(R.layout.view_layout_question_choose_item, null, false);
            TextView tvChoice = root.findViewById(R.id.id_view_question_choose_item_tv);
            tvChoice.setBackgroundResource(!isAnswer ? R.drawable.question_selector_bg : R.drawable.question_answer_selector_bg);
            SimpleDraweeView ivChoice = root.findViewById(R.id.id_view_question_choose_item_iv);
            TextView tvTitle = root.findViewById(R.id.id_view_question_choose_item_tv_title);

            tvChoice.setText(answer.chooseNum);
            String answerTitleValue = answer.name;
            // A null or empty option text is shown as empty text.
            if (TextUtils.isEmpty(answerTitleValue)) {
                answerTitleValue = "";
            }
            tvTitle.setText(Html.fromHtml(answerTitleValue));
            //答案参数
            String imgUrl = answer.pic;
            if (TextUtils.isEmpty(imgUrl)) {
                ivChoice.setVisibility(GONE);
            } else {
                // The .gif check is case-sensitive, so a URL ending in .GIF goes through showPic
                // with the placeholder.
                if (imgUrl.endsWith(".gif")) {
                    SimpleDraweeViewUtil.getinstance().showGifPic(ivChoice, imgUrl);
                } else {
                    SimpleDraweeViewUtil.getinstance().showPic(ivChoice, imgUrl, ContextCompat.getDrawable(getContext(), R.drawable.shape_c2_bg_place_holder));
                }
                ivChoice.setOnClickListener((v) -> {
                    ArrayList<String> strings = new ArrayList<>();
                    strings.add(imgUrl);
                    CoreRouter.getInstance().jumpToPreview(strings);
                });
            }
            mLlAnswer.addView(root);

            if (!answer.isDisplay) {
                // Restores a pick kept in the entity, so rebuilding the same question keeps the
                // earlier selection.
                tvChoice.setSelected(answer.isSelect);
                root.setOnClickListener((v) -> {
                    int childCount = mLlAnswer.getChildCount();
                    // Clears every row's label and flag so only one option stays selected; each
                    // child's index maps to the same position in answers.
                    for (int index = 0; index < childCount; index++) {
                        View childAt = mLlAnswer.getChildAt(index);
                        TextView childTv = childAt.findViewById(R.id.id_view_question_choose_item_tv);
                        childTv.setSelected(false);
                        
                        int correctIndex = mLlAnswer.indexOfChild(childAt);
                        QuestionItemEntity childEntity = questionEntity.answers.get(correctIndex);
                        childEntity.isSelect = false;
                    }
                    tvChoice.setSelected(true);
                    
                    int clickIndex = mLlAnswer.indexOfChild(v);
                    QuestionItemEntity clickEntity = questionEntity.answers.get(clickIndex);
                    clickEntity.isSelect = true;
                    
                    if (itemListener != null) {
                        // Called after the flags are updated, so a listener that reads the entity
                        // already sees the new pick.
                        itemListener.onChoose(clickEntity.id, clickEntity.chooseNum, clickEntity.name);
                    }
                });
            } else {
                //展示机制
                boolean correctItem = answer.isCorrectItem();
                boolean mySelect = answer.isMySelect();
                // In display mode the user's pick is selected, and its label turns red when it is
                // wrong; any other row is selected only if it is the correct one. For example,
                // with correctNum "b" and myCorrectNum "a", row a is red and selected, row b is
                // selected, and the rest are not.
                if (mySelect) {
                    tvChoice.setSelected(true);
                    if (!correctItem) {
                        ViewCompat.setBackground(tvChoice,ContextCompat.getDrawable(getContext(), R.drawable.question_shape_red_text_color));
                    }
                } else {
                    tvChoice.setSelected(correctItem);
                }
            }
        }
    }
    
    public void setItemListener(OnChooseItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public interface OnChooseItemListener{
        /**
         * 
         * @param id 选项id
         * @param chooseNum 选项
         * @param value 选项内容
         */
        void onChoose(String id, String chooseNum, String value);
    }

}
