/*
 * Builds one row per user, and the layout depends on the numeric value of userType. Values 1 and 3
 * show an avatar and a name. With a non-empty classId, tapping a row opens UserInfoActivity for
 * that user; without one, the name is followed by the user's class names or a no-class label.
 * Value 2 shows class names with the subject on the right. Each getView call inflates a new row.
 */
package com.selmelia.jalvilio.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.UserInfoActivity;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.UserInfo;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.enums.UserType;
import com.selmelia.jalvilio.android.util.BitmapUtils;

import java.util.List;

public class UserInfoAdapter extends BaseAdapter {
    private Context          context;
    private UserType         userType;
    private List<UserInfo>   userInfos;
    private LoginedUser      loginedUser;
    /**
     * A non-null, non-empty value makes avatar rows clickable and leaves the class names out of
     * the name text.
     */
    private String           classId;

    public UserInfoAdapter(Context context, UserType userType, List<UserInfo> userInfos, LoginedUser loginedUser, String classId) {
        this.context = context;
        this.userType = userType;
        this.userInfos = userInfos;
        this.loginedUser = loginedUser;
        this.classId = classId;
    }

    public int getCount() {
        return userInfos.size();
    }

    public Object getItem(int item) {
        return null;
    }

    public long getItemId(int id) {
        return 0;
    }

    public View getView(int index, View view, final ViewGroup parent) {
        final UserInfo userInfo = userInfos.get(index);
        View layoutRow = LayoutInflater.from(context).inflate(R.layout.user_info_parent_child_item, null);
        ImageView avatar = (ImageView)layoutRow.findViewById(R.id.avatar);
        TextView nameTV = (TextView)layoutRow.findViewById(R.id.nameTV);
        TextView rightTV = (TextView)layoutRow.findViewById(R.id.rightTV);
        ImageView arrowImage = (ImageView)layoutRow.findViewById(R.id.arrowIV);
        // Types 1 and 3 share the avatar layout; any type value other than 1, 2 or 3 returns the
        // inflated row unchanged.
        if (userType.getValue() == 1 || userType.getValue() == 3) {
            avatar.setVisibility(View.VISIBLE);
            // The avatar is loaded only for a non-empty URL; otherwise the ImageView keeps
            // whatever the layout gives it.
            if (!TextUtils.isEmpty(userInfo.getHeadIconUrl())) {
                BitmapUtils.loadImg4Url(context, avatar, userInfo.getHeadIconUrl(), ImageEnums.AVATAR_SMALL);
            }
            if (classId != null && !classId.isEmpty()) {
                nameTV.setText(userInfo.getName());
                arrowImage.setVisibility(View.VISIBLE);
                layoutRow.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(context, UserInfoActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        intent.putExtra("is_contact_class_in", true);
                        intent.putExtra("class_in_id", classId);
                        intent.putExtra("param_userid", userInfo.getUserId());
                        // "self" is true when the row's user is the logged-in user; equals is
                        // called on the row's userId, so that id must be non-null.
                        intent.putExtra("self", userInfo.getUserId().equals(loginedUser.getUserId()));
                        context.startActivity(intent);
                    }

                });
            }
            else {
                arrowImage.setVisibility(View.GONE);
                // With class names present the text reads like "Name - ClassA"; with null or empty
                // class names the fixed no-class label follows the name instead.
                if (isNotEmpty(userInfo, userInfo.getClassNames())) {
                    nameTV.setText(userInfo.getName() + " - " + userInfo.getClassNames());
                }
                else {
                    nameTV.setText(userInfo.getName() + " - 没有班级");
                }
            }
        }
        else if (userType.getValue() == 2) {
            avatar.setVisibility(View.GONE);
            nameTV.setText(userInfo.getClassNames());
            arrowImage.setVisibility(View.GONE);
            rightTV.setVisibility(View.VISIBLE);
            // An empty or missing subject falls back to the fixed not-set label, so the right-hand
            // text is never blank.
            if (isNotEmpty(userInfo, userInfo.getSubject())) {
                rightTV.setText(userInfo.getSubject());
            }
            else {
                rightTV.setText("未设置");
            }

        }
        return layoutRow;
    }

    /**
     * True only when both the owning UserInfo and the value are non-null and the value has at
     * least one character.
     */
    private boolean isNotEmpty(UserInfo userInfo, String val) {
        if (userInfo != null && val != null && !val.isEmpty()) {
            return true;
        }
        return false;
    }

}
