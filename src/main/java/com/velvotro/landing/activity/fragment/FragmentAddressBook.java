/*
 * Shows the address book screen: a header with search and group-chat buttons above a RecyclerView
 * whose adapter gets at most one entry, the first item of AddressbookHelper's top address list.
 * The list is emptied when the address book DAO has no USER entry for the logged-in user's own id.
 * onCreate builds the list and onCreateView injects the views and creates the adapter. onResume
 * and the REFRESH_ADDRESS_BOOK command both rebuild the list through refreshAddressBook, which
 * pushes it into the adapter through loadListData.
 */
package com.velvotro.landing.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.velvotro.landing.R;
import com.velvotro.landing.R;
import com.velvotro.landing.activity.LaunchGroupChatActivity;
import com.velvotro.landing.activity.jyt.AddressBookSearchActivity;
import com.velvotro.landing.adapter.jyt.FrameAddressBookAdapter;
import com.velvotro.landing.common.AppConstants;
import com.velvotro.landing.db.AddressBookDao;
import com.velvotro.landing.db.DBManager;
import com.velvotro.landing.entity.AddressBook;
import com.velvotro.landing.enums.BookTypeEnum;
import com.velvotro.landing.enums.CommandEnum;
import com.velvotro.landing.expand.ExpandGroupItemEntity;
import com.velvotro.landing.helper.AddressbookHelper;
import com.velvotro.landing.helper.ClazzHelper;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.utils.LogUtils;
import com.selmelia.jyt.tool.view.FullyLinearLayoutManager;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.ioc.ViewUtils;
import com.selmelia.andframe.bigapple.utils.Validators;

import java.util.ArrayList;
import java.util.List;

public class FragmentAddressBook extends BaseFragment {

    private static final String TAG = "FragmentAddressBook";
    @InjectView(R.id.rightBtnArea)
    private LinearLayout rightBtnArea;
    @InjectView(R.id.frameHead)
    private RelativeLayout frameHead;
    @InjectView(R.id.rightBtn)
    private ImageView rightBtn;
    @InjectView(R.id.rightBtnTwo)
    private ImageView rightBtnTwo;
    @InjectView(R.id.addressListView)
    private RecyclerView addressListView;// 通讯录
    @InjectView(R.id.title)
    private TextView title;// 标题
    private FrameAddressBookAdapter frameAddressBookAdapter;
    private LinearLayoutManager mLayoutManager;
    private ExpandGroupItemEntity<String, AddressBook> recentContacts;// 最近联系人
    private ExpandGroupItemEntity<String, AddressBook> myGroup;// 我的群组
    private AddressBookDao addressBookDao = DBManager.getAddressBookDao();
    private List<AddressBook> addressBookList = new ArrayList<>();

    /**
     * Set from whether getUserBook, looked up with the user's own id as both ids and type USER,
     * returned null; when true the displayed list is forced empty.
     */
    private boolean isOutDept; // 当前用户不在通讯录中

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-empty result is cut to its first element and copied into a new ArrayList, so
        // clear() below works on a list owned by this fragment, not a view of the helper's list.
        addressBookList = AddressbookHelper.getTopAddressList(getLoginedUser());
        if (!Validators.isEmpty(addressBookList)) {
            addressBookList = new ArrayList<>(addressBookList.subList(0, 1));
        }
        isOutDept = addressBookDao.getUserBook(getLoginedUser().getJytUserId(), getLoginedUser().getJytUserId(), BookTypeEnum.USER.getValue()) == null;
        if (isOutDept) {
            addressBookList.clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.frame_address_book, container, false);
        // container为要填充的容器,这里选择的是父窗体
        ViewUtils.inject(this, layout);  //注意这里是ViewUtils
        // Must run after inject, because the widget setup dereferences the injected fields, which
        // are unset before it.
        initView();
        return layout;
    }

    private void initView() {
        initWidgits();
    }

    private void initWidgits() {
        // The top padding equals the status bar height, so the header content starts below the
        // status bar.
        frameHead.setPadding(0, AppConstants.StatusBarHeight, 0, 0);

        title.setText("通讯录");

        rightBtnArea.setVisibility(View.VISIBLE);
        rightBtn.setBackgroundResource(R.drawable.icon_search);
        rightBtnTwo.setBackgroundResource(R.drawable.titlebar_group);

        initAddressAdapter();

        //搜索
        rightBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), AddressBookSearchActivity.class);
                // The search screen is opened with both the contact and the group flag set to
                // true.
                intent.putExtra("showContact", true);
                intent.putExtra("showGroup", true);
                startActivity(intent);
            }
        });

        //群聊
        rightBtnTwo.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(getContext(), LaunchGroupChatActivity.class);
                // The new group chat is seeded with a member list holding only the logged-in
                // user's id.
                intent.putExtra("type", 0);
                ArrayList<String> arrayList = new ArrayList<String>();
                arrayList.add(getLoginedUser().getJytUserId());
                intent.putStringArrayListExtra("initMemberIdList", arrayList);
                getContext().startActivity(intent);
            }
        });
    }

    private void initAddressAdapter() {
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        addressListView.setLayoutManager(linearLayoutManager);

        // Repeats the out-of-department guard, so an empty list reaches the adapter however this
        // method is reached.
        if (isOutDept) {
            addressBookList.clear();
        }

        // The preference key ends with the user id, so the setting is stored per user; it is
        // reread here and on every refresh, so a changed value applies on the next load.
        boolean isShowOtherUnitData = getNoticeDB().getBooleanValue("addressbook.show.other.unit" + getLoginedUser().getJytUserId());
        frameAddressBookAdapter = new FrameAddressBookAdapter(getContext(), addressBookList, ClazzHelper.clazzUnit, getLoginedUser(), "", "", false, 0, isShowOtherUnitData);
        addressListView.setAdapter(frameAddressBookAdapter);
        // Nested scrolling is turned off, so the list does not join nested scroll handling with
        // its parent.
        addressListView.setNestedScrollingEnabled(false);
    }

    private void loadListData(List<AddressBook> addressBookList) {
        LogUtils.debug(TAG, "JSON：" + JSONArray.toJSONString(addressBookList));
        // Creates the adapter if none exists yet; otherwise it hands the adapter the new list
        // together with a freshly read preference flag.
        if (frameAddressBookAdapter == null) {
            initAddressAdapter();
        } else {
            boolean isShowOtherUnitData = getNoticeDB().getBooleanValue("addressbook.show.other.unit" + getLoginedUser().getJytUserId());
            frameAddressBookAdapter.notifyDataSetChanged(addressBookList, isShowOtherUnitData);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the list each time the fragment returns to the foreground, so changes made on
        // other screens show without an explicit command.
        refreshAddressBook();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean callByActivity(int commandValue, Object... params) {
        LogUtils.debug(TAG, "command：" + commandValue);
        // Only the refresh command is handled here; every command, including this one, is still
        // forwarded to the base class, whose result is returned.
        if (CommandEnum.REFRESH_ADDRESS_BOOK.getValue() == commandValue) {
            refreshAddressBook();
        }
        return super.callByActivity(commandValue, params);
    }

    private void refreshAddressBook() {
        // Same steps as onCreate. For example, a top list of three entries becomes a one-entry
        // list, and it becomes empty when isOutDept is true.
        addressBookList = AddressbookHelper.getTopAddressList(getLoginedUser());
        if (!Validators.isEmpty(addressBookList)) {
            addressBookList = new ArrayList<>(addressBookList.subList(0, 1));
        }
        isOutDept = addressBookDao.getUserBook(getLoginedUser().getJytUserId(), getLoginedUser().getJytUserId(), BookTypeEnum.USER.getValue()) == null;
        if (isOutDept) {
            addressBookList.clear();
        }
        loadListData(addressBookList);
    }

}
