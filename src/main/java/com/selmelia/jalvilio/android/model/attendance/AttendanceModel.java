/*
 * Builds attendance list UI pieces. addAbnormalView inflates a header row with an icon chosen by
 * leave type and the leave name, followed by one text row per non-empty remark, appending each to
 * parent. setBukaButton styles an apply-status button's background, label colour, label text and
 * right arrow icon by status code. Both return early on null input.
 */
package com.selmelia.jalvilio.android.model.attendance;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.entity.attendance.Leave;
import com.selmelia.jalvilio.android.util.SkinChooseUtil;

import java.util.List;

public class AttendanceModel {

    @SuppressWarnings({"Convert2Diamond", "StringConcatenationMissingWhitespace"})
    public static void addAbnormalView(LayoutInflater inflater,ViewGroup parent, Leave leave){

        if(leave == null){
            return;
        }

        // Inflating with a null root means the layout's own layout_* attributes are not applied to
        // the row.
        View view1 = inflater.inflate(R.layout.att_abnormal_item1, null);

        ImageView image = (ImageView) view1.findViewById(R.id.image);
        TextView titleText = (TextView) view1.findViewById(R.id.title);

        List<String> remarks = leave.getRemark();
        String type = leave.getType();
        // A switch on a null String throws NullPointerException, so null is mapped to "" first.
        if(type == null){
            type = "";
        }
        int iconResId = R.drawable.icon_leave;
        // The leave codes and any unknown code all end up with the leave icon; only W00 switches
        // to the rest icon.
        switch (type) {
            // 请假
            case "W08":
            case "W06":
            case "W07":
            case "W16":
                iconResId = R.drawable.icon_leave;
                break;
            // 休息日
            case "W00":
                iconResId = R.drawable.icon_rest;
                break;
            default:
                break;
        }

        image.setImageResource(iconResId);
        titleText.setText(Validators.isEmpty(leave.getName())?"":leave.getName());

        // With a null parent the rows are still inflated and filled but never attached.
        if (parent != null) {
            parent.addView(view1);
        }

        if(Validators.isEmpty(remarks)){
            return;
        }

        for (String remark : remarks) {
            if(Validators.isEmpty(remark)){
                continue;
            }
            View view2 = inflater.inflate(R.layout.att_abnormal_item2, null);
            // The cast requires the root of att_abnormal_item2 to be a TextView, or it throws
            // ClassCastException.
            TextView remarkText = (TextView) view2;
            remarkText.setText(remark);
            if (parent != null) {
                parent.addView(view2);
            }
        }
    }

    /**
     * Status 2 and 4 give the green approved style, 3 the red rejected style, and anything else,
     * including 1, the orange pending style. Example: status 4 gives the ok background, colour
     * #02c258 and the green arrow.
     */
    public static void setBukaButton(View bukaButtonView,int status,String statusLable){
        if(bukaButtonView == null){
            return;
        }

        int statusResId = R.drawable.attendance_apply_status_ing_btn;
        int statusColor = Color.parseColor("#ffa762");
        int iconResId = R.drawable.icon_sp_arrow_oragen;

        TextView applyStatusText;

        //	状态1 申请中
        //	状态2 通过
        //	状态3 驳回
        switch (status) {
            case 2:
            case 4:
                statusResId = R.drawable.attendance_apply_status_ok_btn;
                statusColor = Color.parseColor("#02c258");
                iconResId = R.drawable.icon_sp_arrow_green;
                break;
            case 3:
                statusResId = R.drawable.attendance_apply_status_no_btn;
                statusColor = Color.parseColor("#ff574f");
                iconResId = R.drawable.icon_sp_arrow_red;
                break;
            default:
                statusResId = R.drawable.attendance_apply_status_ing_btn;
                statusColor = Color.parseColor("#ffa762");
                iconResId = R.drawable.icon_sp_arrow_oragen;
                break;
        }
        bukaButtonView.setBackgroundResource(statusResId);

        applyStatusText = (TextView) bukaButtonView.findViewById(R.id.applyStatusText);
        // The background is always set; colour, label and icon apply only if the view has an
        // applyStatusText child.
        if(applyStatusText != null){
            applyStatusText.setTextColor(statusColor);
            applyStatusText.setText(statusLable);
            SkinChooseUtil.setDrawableRight(applyStatusText, iconResId);
        }
    }
}
