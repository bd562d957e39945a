/*
 * Shows the signed-in user's circles in a list, filled first from the local circleListDao and then
 * replaced by the server's reply to a my_circle.json request. Four broadcast receivers are
 * registered in onCreate and unregistered in onDestroy. They write create, rename/icon, disband
 * and join events into the DAO and then reload the list from it. The title bar's right button
 * opens a join/create popup for teachers and goes straight to SearchCircleActivity for other
 * users; its Boolean tag and a rotate animation track whether the popup is open. The activity's
 * myCircleList and the adapter's own list field are kept pointing at the same list, so edits made
 * in place need only a plain notifyDataSetChanged.
 */
package com.selmelia.jalvilio.android.activity.mycircle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.db.CircleListDao;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.entity.MyCircle;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.enums.EventTypeEnum;
import com.selmelia.jalvilio.android.enums.UserType;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.SkinChooseUtil;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.view.textview.CanDoubleClickTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class MyCircleListActivity extends BaseActivity {

    @InjectView(R.id.title)
    private CanDoubleClickTextView title;

    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;

    @InjectView(R.id.rightBtnArea)
    private LinearLayout rightBtnArea;

    @InjectView(R.id.rootLayout)
    private RelativeLayout rootLayout;

    @InjectView(R.id.foreground)
    private View foreGround;

    @InjectView(R.id.rightBtn)
    private ImageView rightBtn;

    /**
     * Obtained once when the activity is built; the receivers, initList and refreshCircleList all
     * read and write through it.
     */
    private CircleListDao circleListDao = DBManager.getCircleListDao();

    private PopupWindow topPopupWindow = null;
    
    /**
     * Both rotate the right button about its own centre, 0 to 45 degrees on open and back on
     * close; with fill-after set in initData, the button stays turned while the popup is open.
     */
    private final Animation openAnimation = new RotateAnimation(0.0F, 45.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
    private final Animation closeAnimation = new RotateAnimation(45.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);

    /**
     * Pixel values set in initData; their sum is the popup's vertical offset in popupWindwShow.
     */
    private int dp50;
    private int barHeight;

    private MyCircleAdapter myCirlceAdapter;

    @InjectView(R.id.circleListView)
    private ListView circleListView;

    @InjectView(R.id.empty_view)
    private RelativeLayout emptyView;

    /**
     * Shared with MyCircleAdapter, which receives this same reference in initList and again after
     * each receiver reloads it.
     */
    private List<MyCircle> myCircleList = new ArrayList<>();

    /**
     * Kept in fields only so onDestroy can unregister each one.
     */
    private BroadcastReceiver createCircleReceiver;
    private BroadcastReceiver modifyNameIconReceiver;
    private BroadcastReceiver disbandCircleReceiver;
    private BroadcastReceiver addCircleReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_circle_list);

        // initData must run before the popup can be shown, because popupWindwShow reads dp50 and
        // barHeight. The receivers can be registered before initList creates the adapter because
        // they run on the main thread, so none can fire until onCreate returns.
        initData();

        initBroadCast();

        initPopupWindow();

        initTitle();

        initList();
    }

    private void initData() {
        // Each animation lasts 250 ms, and fill-after keeps the final angle instead of snapping
        // back.
        openAnimation.setFillAfter(true);
        openAnimation.setDuration(250L);
        closeAnimation.setFillAfter(true);
        closeAnimation.setDuration(250L);

        // The foreground view acts as a 30% opacity overlay; it is made visible only while the
        // popup is showing.
        foreGround.setAlpha(0.3f);

        dp50 = (int) DisplayUtils.getPxByDp(this, 50);
        barHeight = DisplayUtils.getStatusBarHeight(this);
    }

    private void initBroadCast() {
        // 注册创建圈子广播接收器
        createCircleReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent data) {
                if (data != null) {
                    MyCircle mc = (MyCircle) data.getSerializableExtra("newCircle");
                    if (mc != null) {
                        // Sets isSpace to 0 before storing the circle, then reloads with the same
                        // DAO query initList uses and scrolls back to the first row.
                        mc.setIsSpace(0);
                        circleListDao.addCircle(mc);

                        // Clearing empties the old list, which the adapter also holds. The fresh
                        // DAO list is then handed to the adapter through
                        // notifyDataSetChanged(list), so both fields share one list again.
                        myCircleList.clear();
                        myCircleList = circleListDao.getCircleListOnlySpaceOrNotByUserId(getLoginedUser().getUserId(), false);
                        myCirlceAdapter.notifyDataSetChanged(myCircleList);
                        circleListView.setSelection(0);
                    }

                }

            }

        };
        registerInternalReceiver(createCircleReceiver, Constants.CREATE_CIRCLE_BROADCAST);

        // 注册修改了圈子名字头像接收器
        modifyNameIconReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent data) {
                if (data != null) {
                    String circleId = data.getStringExtra("circleId");
                    String name = data.getStringExtra("name");
                    // updateCircle receives the icon only when the intent carries an icon extra;
                    // otherwise updateCircleName is called, so the icon is never replaced by an
                    // absent value.
                    if (data.hasExtra("icon")) {
                        String icon = data.getStringExtra("icon");
                        circleListDao.updateCircle(name, icon, circleId, getLoginedUser().getUserId());
                    } else {
                        circleListDao.updateCircleName(name, circleId, getLoginedUser().getUserId());
                    }

                    myCircleList.clear();
                    myCircleList = circleListDao.getCircleListOnlySpaceOrNotByUserId(getLoginedUser().getUserId(), false);
                    myCirlceAdapter.notifyDataSetChanged(myCircleList);
                    circleListView.setSelection(0);
                }

            }

        };
        registerInternalReceiver(modifyNameIconReceiver, Constants.MODIFY_NAME_ICON_BROADCAST);

        // 注册解散圈子的接收器
        disbandCircleReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent data) {
                if (data != null) {
                    String circleId = data.getStringExtra("circleId");
                    // Deletes the circle for this user by circleId, then reloads the list from the
                    // DAO as the other receivers do.
                    circleListDao.removeCircleByCircleId(getLoginedUser().getUserId(), circleId);

                    myCircleList.clear();
                    myCircleList = circleListDao.getCircleListOnlySpaceOrNotByUserId(getLoginedUser().getUserId(), false);
                    myCirlceAdapter.notifyDataSetChanged(myCircleList);
                    circleListView.setSelection(0);
                }

            }

        };
        registerInternalReceiver(disbandCircleReceiver, Constants.DISBAND_CIRCLE_BROADCAST);

        // 注册加入圈子的广播接收器
        addCircleReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent data) {
                if (data != null) {
                    // The join broadcast carries its circle under the key circle, while the create
                    // broadcast uses newCircle.
                    MyCircle circle = (MyCircle) data.getSerializableExtra("circle");
                    circle.setIsSpace(0);
                    circleListDao.addCircle(circle);

                    myCircleList.clear();
                    myCircleList = circleListDao.getCircleListOnlySpaceOrNotByUserId(getLoginedUser().getUserId(), false);
                    myCirlceAdapter.notifyDataSetChanged(myCircleList);
                    circleListView.setSelection(0);
                }

            }

        };
        registerInternalReceiver(addCircleReceiver, Constants.ADD_CIRCLE_BROADCAST);
    }

    private void registerInternalReceiver(BroadcastReceiver receiver, String action) {
        IntentFilter filter = new IntentFilter(action);
        // From API 33 a receiver must declare whether it is exported; RECEIVER_NOT_EXPORTED limits
        // these actions to broadcasts sent from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    private void initPopupWindow() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // Inflated with no parent because the PopupWindow becomes its container.
        LinearLayout layoutView = (LinearLayout) layoutInflater.inflate(R.layout.create_join_circle_popup, null);
        TextView joinCircle = (TextView) layoutView.findViewById(R.id.join_circle);
        SkinChooseUtil.setDrawableTop(joinCircle, R.drawable.join_circle);

        TextView createCircle = (TextView) layoutView.findViewById(R.id.create_circle);

        joinCircle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyCircleListActivity.this, SearchCircleActivity.class);
                startActivity(intent);
                // Dismissing fires the dismiss listener, which rotates the button back and hides
                // the overlay.
                topPopupWindow.dismiss();

            }
        });

        createCircle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyCircleListActivity.this, CreateCircleActivity.class);
                startActivity(intent);
                topPopupWindow.dismiss();
            }
        });

        // The last argument makes the popup focusable; together with outside-touchable, a tap
        // outside or the back key closes it.
        topPopupWindow = new PopupWindow(layoutView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        topPopupWindow.setOutsideTouchable(true);
        topPopupWindow.setTouchable(true);
        topPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dismissPopWindow();
            }
        });
        // On older Android versions a popup with no background ignores outside touches, so an
        // empty drawable is set to make the outside-touch dismissal work.
        topPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        topPopupWindow.setAnimationStyle(R.style.circle_popupwindow_anim);
    }

    /**
     * The tag is set to true before showing, because dismissPopWindow only plays the close
     * animation and hides the overlay when the tag is true.
     */
    public void popupWindwShow() {
        rightBtn.clearAnimation();
        rightBtn.setAnimation(openAnimation);
        openAnimation.startNow();

        rightBtn.setTag(true);

        // The popup is anchored at the top of rootLayout and shifted down by the status bar plus
        // 50dp. For example, if 50dp is 150px and the status bar is 72px, its top edge sits 222px
        // down.
        topPopupWindow.showAtLocation(rootLayout, Gravity.TOP, 0, dp50 + barHeight);
        foreGround.setVisibility(View.VISIBLE);
    }

    private void initTitle() {
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title.setText("我的圈子");

        rightBtnArea.setVisibility(View.VISIBLE);
        // Must be set before any click, since the click listener and dismissPopWindow cast the tag
        // to Boolean.
        rightBtn.setTag(false);
        rightBtn.setBackgroundDrawable(SkinResourcesUtils.getDrawable(R.drawable.add_selector));
        rightBtnArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // For teachers the button toggles the popup; for other user types it goes straight
                // to the search screen.
                if (getLoginedUser().getUserType() == UserType.TEACHER) {
                    if ((Boolean) rightBtn.getTag()) {
                        topPopupWindow.dismiss();
                    } else {
                        popupWindwShow();
                    }
                } else {
                    Intent intent = new Intent(MyCircleListActivity.this, SearchCircleActivity.class);
                    startActivity(intent);
                }

            }
        });
    }

    private void initList() {
        // Loads the cached circles first, so the list has content before the server replies.
        myCircleList = circleListDao.getCircleListOnlySpaceOrNotByUserId(getLoginedUser().getUserId(), false);

        myCirlceAdapter = new MyCircleAdapter(this, myCircleList);
        circleListView.setAdapter(myCirlceAdapter);

        if (getLoginedUser().getUserType() == UserType.TEACHER) {
            circleListView.setEmptyView(emptyView);
        } else {
            circleListView.setEmptyView(emptyView);
        }


        // Runs after the adapter exists because the success callback notifies it. The request's
        // updatestamp is also read from the list loaded just above.
        refreshCircleList();
    }

    private void refreshCircleList() {
        BaseHttpTask baseHttpTask = new BaseHttpTask(this, false);
        AsyncTaskSuccessCallback successCallback = new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results result) {
                // The object is whatever dataCallback returned when it parsed the JSON reply. A
                // null list leaves both the list and the DAO unchanged.
                List<MyCircle> circleList = (List<MyCircle>) result.getObject();
                if (circleList != null) {
                    // The loop over myCircleList must run before the clear, since it supplies the
                    // circle ids whose stored details are removed for this user.
                    if (circleList.size() == 0) { // 此时删除该用户的非私人空间的所有圈子
                        circleListDao.removeAllNotSpaceCircle(getLoginedUser().getUserId());
                        for (MyCircle mc : myCircleList) {
                            DBManager.getCircleInfoDao().removeDetailByOwnerId(getLoginedUser().getUserId(), mc.getId());
                        }
                        myCircleList.clear();
                        myCirlceAdapter.notifyDataSetChanged();
                    } else {
                        // The list is refilled in place rather than reassigned, so the adapter,
                        // which holds the same reference, sees the new rows. Only memory changes
                        // in this branch; circleListDao is not written.
                        myCircleList.clear();
                        for (MyCircle mc : circleList) {
                            myCircleList.add(mc);
                        }

                        myCirlceAdapter.notifyDataSetChanged();
                    }
                }
            }
        };

        AsyncTaskFailCallback failCallback = new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results result) {
                // Shows the message carried by the failed result as a short toast.
                ToastUtils.displayTextShort(MyCircleListActivity.this, result.getMessage());
            }
        };

        AsyncTaskDataCallback dataCallback = new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject object) throws JSONException {
                // Turns the reply into a List of MyCircle for this user, with the PAGE_DOWN event
                // value passed through to the parser.
                return JsonEntityUtils.getCircleList(object, getLoginedUser().getUserId(), EventTypeEnum.PAGE_DOWN.getValue());
            }
        };

        baseHttpTask.setAsyncTaskSuccessCallback(successCallback);
        baseHttpTask.setAsyncTaskFailCallback(failCallback);
        baseHttpTask.setAsyncTaskDataCallback(dataCallback);

        Params params = new Params(getLoginedUser().getTicket());
        // The endpoint is the configured Etoh base URL with the my_circle.json path appended.
        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/circle/my_circle.json";

        Params urlParam = new Params(url);

        Map<String, String> bizParams = new HashMap<String, String>();
        bizParams.put("userId", getLoginedUser().getUserId());
        // Sends the updatestamp of the last circle in the current list, or "0" when it is empty.
        // For example, with three circles whose last updatestamp is 1500, the value sent is
        // "1500".
        bizParams.put("updatestamp", myCircleList.size() > 0 ? String.valueOf(myCircleList.get(myCircleList.size() - 1).getUpdatestamp()) : 0 + "");

        Params biz_parmas = new Params(bizParams);

        // The ticket, URL and business parameters are each wrapped in their own Params and passed
        // together to the task.
        baseHttpTask.execute(params, urlParam, biz_parmas);
    }

    /**
     * Guarded by the tag so the close animation only plays if the button is currently turned. It
     * then resets the tag and hides the overlay.
     */
    private void dismissPopWindow() {
        if ((Boolean) rightBtn.getTag()) {
            rightBtn.clearAnimation();
            rightBtn.setAnimation(closeAnimation);
            closeAnimation.startNow();
            rightBtn.setTag(false);
            foreGround.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each receiver is unregistered only if it was created, so a partly finished onCreate does
        // not cause unregistering a null receiver.
        if (createCircleReceiver != null) {
            unregisterReceiver(createCircleReceiver);
        }

        if (modifyNameIconReceiver != null) {
            unregisterReceiver(modifyNameIconReceiver);
        }

        if (disbandCircleReceiver != null) {
            unregisterReceiver(disbandCircleReceiver);
        }

        if (addCircleReceiver != null) {
            unregisterReceiver(addCircleReceiver);
        }

    }

    /**
     * Caches the row's child views in the row's tag, so recycled rows skip findViewById.
     */
    private static class ViewHolder {

        RelativeLayout itemtLayout;

        ImageView headIcon;

        TextView circleName;

        View dividerLine;

        View endLine;
    }

    public class MyCircleAdapter extends BaseAdapter {

        private Context context;

        /**
         * Normally the same list object as the activity's myCircleList; see
         * notifyDataSetChanged(List).
         */
        private List<MyCircle> myCircleList;

        public MyCircleAdapter(Context context, List<MyCircle> myCircleList) {
            this.context = context;
            this.myCircleList = myCircleList;
        }

        /**
         * Swaps in a new list before refreshing, used when the activity's field has been
         * reassigned to a fresh list rather than edited in place.
         */
        public void notifyDataSetChanged(List<MyCircle> myCircleList) {
            this.myCircleList = myCircleList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list shows as an empty list, which makes the ListView display its empty view.
            if (myCircleList == null) {
                return 0;
            }
            return myCircleList.size();
        }

        @Override
        public Object getItem(int position) {
            return myCircleList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so row ids cannot tell items apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated and its holder stored only when there is no recycled view;
            // otherwise the holder is read back from the recycled view's tag.
            ViewHolder viewHolder;
            View curView = null;
            final MyCircle circleItem = myCircleList.get(position);
            if (convertView == null) {
                viewHolder = new ViewHolder();
                curView = LayoutInflater.from(context).inflate(R.layout.my_circle_list_item, null);
                viewHolder.itemtLayout = (RelativeLayout) curView.findViewById(R.id.itemLayout);
                viewHolder.headIcon = (ImageView) curView.findViewById(R.id.headIcon);
                viewHolder.circleName = (TextView) curView.findViewById(R.id.circleName);
                viewHolder.dividerLine = curView.findViewById(R.id.dividerLine);
                viewHolder.endLine = curView.findViewById(R.id.endLine);
                curView.setTag(viewHolder);
            } else {
                curView = convertView;
                viewHolder = (ViewHolder) curView.getTag();
            }

            // Both lines are reset on every bind because recycled rows keep their old visibility.
            // The last row hides its divider and shows the end line, so with 3 items only position
            // 2 gets the end line.
            viewHolder.dividerLine.setVisibility(View.VISIBLE);
            if (position == myCircleList.size() - 1) {
                viewHolder.dividerLine.setVisibility(View.GONE);
                viewHolder.endLine.setVisibility(View.VISIBLE);
            } else {
                viewHolder.dividerLine.setVisibility(View.VISIBLE);
                viewHolder.endLine.setVisibility(View.GONE);
            }

            viewHolder.circleName.setText(circleItem.getName());
            Drawable dftDrawable = SkinResourcesUtils.getDrawable(R.drawable.icon_my_circle_list);
            // Only an icon string starting with "http" is loaded through Glide; an empty or other
            // value shows the skin's default icon, which also serves as Glide's placeholder and
            // error image.
            if (Validators.isEmpty(circleItem.getHeadIcon()) || !circleItem.getHeadIcon().startsWith("http")) {
                viewHolder.headIcon.setImageDrawable(dftDrawable);
            } else {
                Glide.with(context).load(circleItem.getHeadIcon()).placeholder(dftDrawable).error(dftDrawable).dontAnimate().centerCrop().into(viewHolder.headIcon);
            }

            // A new listener is set on each bind so a recycled row opens the circle it now shows;
            // the intent always passes hasJoined as true.
            viewHolder.itemtLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyCircleListActivity.this, CircleInfoActivity.class);
                    intent.putExtra("circleId", circleItem.getId());
                    intent.putExtra("hasJoined", true);
                    startActivity(intent);
                }
            });
            return curView;
        }

    }
}
