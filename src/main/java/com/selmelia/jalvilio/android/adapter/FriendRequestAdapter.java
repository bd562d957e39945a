/*
 * Lists incoming friend requests and draws each NewFriend according to its state code. State 0
 * shows an accept button, 3 an already-accepted label with no click action, and 4 a reject-styled
 * button; other codes leave the freshly inflated row unfilled. Taps on the accept or reject button
 * are forwarded to the externally set addNewFriendLister. A long press asks for confirmation, then
 * deletes the record through NewFriendDao, removes it from the shown list, redraws, and fires
 * allDelListener. Tapping the request area opens UserInfoActivity for the sender.
 */
package com.selmelia.jalvilio.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.UserInfoActivity;
import com.selmelia.jalvilio.android.db.NewFriendDao;
import com.selmelia.jalvilio.android.entity.EtohUser;
import com.selmelia.jalvilio.android.entity.NewFriend;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.interfaces.Callback2;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.alterdialog.AlterDialogUtils2;

import java.util.List;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class FriendRequestAdapter extends BaseAdapter {

    private final Context context;

    private Activity activity;

    /**
     * Backing list. Long-press deletion removes entries from this same list object, so a list
     * passed in by the caller shrinks too.
     */
    private List<NewFriend> nfList;

    /**
     * Receives the NewFriend and the clicked View when the button is tapped in state 0 or 4. While
     * it is null, those taps do nothing.
     */
    private Callback2 addNewFriendLister;

    /**
     * Called with no arguments after each confirmed deletion, once the list has already shrunk and
     * been redrawn.
     */
    private Callback2 allDelListener;

    /**
     * Used here only to delete a request record by its userId and fromFriUserId.
     */
    private NewFriendDao newFriendDaoAdapter;

    public FriendRequestAdapter(Activity activity, Context context, NewFriendDao newFriendDaoAdapter,
            List<NewFriend> nfList) {
        this.activity = activity;
        this.context = context;
        this.newFriendDaoAdapter = newFriendDaoAdapter;
        this.nfList = nfList;
    }

    @Override
    public int getCount() {
        return nfList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so no texts, listeners
        // or colours carry over between positions.
        View view = LayoutInflater.from(context).inflate(R.layout.listview_friendrequest_item, null);

        RelativeLayout newFriendLayout = (RelativeLayout) view.findViewById(R.id.newFriendLayout);

        ImageView leftIcon = (ImageView) view.findViewById(R.id.leftIcon);
        TextView leftText1 = (TextView) view.findViewById(R.id.leftText1);
        TextView leftText2 = (TextView) view.findViewById(R.id.leftText2);

        // The action button. Its text, background and listener are set per state below.
        Button addNewFriend = (Button) view.findViewById(R.id.rightImage);

        final NewFriend nf = nfList.get(position);

        // Only codes 0, 3 and 4 are handled. Any other value breaks out, leaving the inflated
        // row's texts and icon unset.
        switch (nf.getState()) {
            case 0:
                newFriendLayout.setVisibility(View.VISIBLE);
                addNewFriend.setVisibility(View.VISIBLE);

                leftText1.setText(nf.getName());
                leftText2.setText(nf.getVerifyMessage());

                // Falls back to the default avatar drawable when the head-icon URL is empty.
                if (!Validators.isEmpty(nf.getHeadIconUrl())) {
                    BitmapUtils.loadImg4Url(context, leftIcon, nf.getHeadIconUrl(),
                            ImageEnums.AVATAR_SMALL);
                }
                else {
                    leftIcon.setBackgroundResource(R.drawable.avatar_default_80);
                }

                addNewFriend.setText("接受");
                addNewFriend.setBackgroundDrawable(SkinResourcesUtils
                        .getDrawable(R.drawable.bg_green_5px_corner_press));
                addNewFriend.setVisibility(View.VISIBLE);

                addNewFriend.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (addNewFriendLister != null) {
                            addNewFriendLister.callback(nf, v);
                        }
                    }
                });

                break;
            case 3:
                newFriendLayout.setVisibility(View.VISIBLE);
                addNewFriend.setVisibility(View.VISIBLE);

                leftText1.setText(nf.getName());
                leftText2.setText(nf.getVerifyMessage());

                if (!Validators.isEmpty(nf.getHeadIconUrl())) {
                    BitmapUtils.loadImg4Url(context, leftIcon, nf.getHeadIconUrl(),
                            ImageEnums.AVATAR_SMALL);
                }
                else {
                    leftIcon.setBackgroundResource(R.drawable.avatar_default_80);
                }

                // In the accepted state the button becomes a text-coloured label on a transparent
                // background. It gets no click listener, so tapping it does nothing.
                addNewFriend.setText("已接受");
                addNewFriend.setTextColor(context.getResources().getColor(
                        R.color.color_main_text1));
                addNewFriend.setBackgroundColor(context.getResources().getColor(
                        R.color.color_transparent));
                addNewFriend.setVisibility(View.VISIBLE);

                break;
            case 4:
                newFriendLayout.setVisibility(View.VISIBLE);
                addNewFriend.setVisibility(View.VISIBLE);

                leftText1.setText(nf.getName());
                leftText2.setText(nf.getVerifyMessage());

                if (!Validators.isEmpty(nf.getHeadIconUrl())) {
                    BitmapUtils.loadImg4Url(context, leftIcon, nf.getHeadIconUrl(),
                            ImageEnums.AVATAR_SMALL);
                }
                else {
                    leftIcon.setBackgroundResource(R.drawable.avatar_default_80);
                }

                addNewFriend.setVisibility(View.VISIBLE);
                addNewFriend.setText("拒绝");
                addNewFriend.setBackgroundResource(R.drawable.image_filter_title_text_btn_bg);

                // Uses the same callback as state 0, so a receiver must read nf's state to tell
                // which action was shown.
                addNewFriend.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (addNewFriendLister != null) {
                            addNewFriendLister.callback(nf, v);
                        }
                    }
                });

                break;

            default:
                break;
        }

        // A long press opens a confirm dialog. Returning true consumes the press, so no ordinary
        // click fires after it.
        view.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                AlterDialogUtils2.show(activity, new AlterDialogUtils2.OkOnclickListner() {

                    @Override
                    public void onClick(View v, DialogInterface dialog, int which) {
                        // The steps run in this order: database record first, then the in-memory
                        // list, then the redraw, and only then allDelListener. That way the
                        // listener runs with the list already shortened.
                        newFriendDaoAdapter.deleteNewFrind(nf.getUserId(), nf.getFromFriUserId());
                        nfList.remove(nf);
                        notifyDataSetChanged();
                        if (allDelListener != null) {
                            allDelListener.callback();
                        }
                        dialog.dismiss();

                    }
                }, new AlterDialogUtils2.CancelOnclickListner() {

                    @Override
                    public void onClick(View v, DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, "确定删除吗？", "确定", "取消");
                return true;
            }
        });

        // Opens the sender's profile with an EtohUser that carries only the sender id
        // (fromFriUserId) and name, plus self=false.
        newFriendLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, UserInfoActivity.class);
                EtohUser user = new EtohUser();
                user.setUserId(nf.getFromFriUserId());
                user.setName(nf.getName());
                intent.putExtra("userinfo", user);
                intent.putExtra("self", false);
                context.startActivity(intent);
            }
        });

        return view;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Replaces the backing list as a whole, then redraws. Later long-press deletions remove
     * entries from this new list.
     */
    public void notifyDataSetChanged(List<NewFriend> nfList) {
        this.nfList = nfList;
        this.notifyDataSetChanged();
    }

    public void setAddNewFriendLister(Callback2 addNewFriendLister) {
        this.addNewFriendLister = addNewFriendLister;
    }

    public void setAllDelListener(Callback2 allDelListener) {
        this.allDelListener = allDelListener;
    }

    /* 删除一项的接口 */
    public interface DelItemListener {
        public void deleteItem(NewFriend nf);
    }
}
