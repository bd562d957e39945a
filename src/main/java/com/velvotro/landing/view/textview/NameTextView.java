/*
 * Shows three strings joined into one SpannableString: teaName and teaIdentity share one colour at
 * normal size, while stuName gets another colour at 0.65 of the text size. Only the three-argument
 * setText builds and shows this text; the single setters just store values.
 */
package com.velvotro.landing.view.textview;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class NameTextView extends AppCompatTextView {

    /**
     * Read by initView when the three-argument setText runs; the getters return whatever was
     * stored last, whether shown or not.
     */
    private String teaName;
    private String teaIdentity;
    private String stuName;

    public String getTeaName() {
        return teaName;
    }

    /**
     * Stores only; the display changes at the next three-argument setText.
     */
    public void setTeaName(String teaName) {
        this.teaName = teaName;
    }

    public String getTeaIdentity() {
        return teaIdentity;
    }

    public void setTeaIdentity(String teaIdentity) {
        this.teaIdentity = teaIdentity;
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public NameTextView(Context context) {
        super(context);
    }

    public NameTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NameTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView(){
        // All three strings must be non-null, since their lengths fix the span ranges. Example:
        // lengths 3, 2 and 4 put the first two spans over [0,5) and the last two over [5,9).
        SpannableString spannableString = new SpannableString(teaName+ teaIdentity +stuName);

        //教师名字变蓝
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#0458AC")),
                0, teaName.length()+ teaIdentity.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        //教师名字保持原大小
        spannableString.setSpan(new RelativeSizeSpan(1f),
                0, teaName.length()+ teaIdentity.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        //学生变灰
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")),
                teaName.length()+ teaIdentity.length(),
                teaName.length()+ teaIdentity.length()+stuName.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //学生变小
        spannableString.setSpan(new RelativeSizeSpan(0.65f),
                teaName.length()+ teaIdentity.length(),
                teaName.length()+ teaIdentity.length()+stuName.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(spannableString);
    }

    public void setText(String teaName,String teaIdentity,String stuName){
        this.teaName = teaName;
        this.teaIdentity = teaIdentity;
        this.stuName = stuName;
        initView();
    }
}
