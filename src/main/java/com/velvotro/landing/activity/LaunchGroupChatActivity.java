/*
 * Shows a picker for starting a group chat. It has a top-level address book list in a
 * RecyclerView, a search button, a selected-members area and an OK button. Selection state lives
 * in public static lists and sets that BelowAddressActivity and other screens also use. For that
 * reason onCreate first resets groupId and resultMemberList, then appends Intent extras into the
 * static id lists, and onDestroy clears them again for some types. Selection changes arrive as
 * EventMessage events on the main thread and redraw the selected area, and a FinishEventMessage
 * closes the screen. For type 3 a background job works out which members and departments may be
 * chosen.
 */
package com.velvotro.landing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.velvotro.landing.R;
import com.velvotro.landing.activity.base.BaseGroupActivity;
import com.velvotro.landing.activity.jyt.AddressBookSearchActivity;
import com.velvotro.landing.activity.jyt.BelowAddressActivity;
import com.velvotro.landing.adapter.jyt.FrameAddressBookAdapter;
import com.velvotro.landing.db.AddressBookDao;
import com.velvotro.landing.db.DBManager;
import com.velvotro.landing.entity.AddressBook;
import com.velvotro.landing.entity.EventMessage;
import com.velvotro.landing.entity.FinishEventMessage;
import com.velvotro.landing.enums.BookTypeEnum;
import com.velvotro.landing.helper.AddressbookHelper;
import com.velvotro.landing.helper.ClazzHelper;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.utils.LogUtils;
import com.velvotro.landing.utils.ThreadUtils;
import com.selmelia.jyt.tool.view.FullyLinearLayoutManager;
import com.velvotro.landing.view.NewProgressDialog;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.entity.GroupInfo;
import com.selmelia.jyt.sdk.helper.GroupHelper;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.CommonCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 发起群聊
 *
 */
public class LaunchGroupChatActivity extends BaseGroupActivity {

	/**
	 * 日志
	 */
	private static final String TAG = "LaunchGroupChatActivity";

	/**
	 * 标题名称
	 */
	@InjectView(R.id.title)
	private TextView titleTv;

	/**
	 * 标题
	 */
	private String titleStr;

	/**
	 * 返回键
	 */
	@InjectView(R.id.returnBtn)
	private RelativeLayout returnBtn;

	/**
	 * 组织机构列表视图
	 */
	@InjectView(R.id.addressListView)
	private RecyclerView addressListView;

	/**
	 * 组织机构列表
	 */
	private List<AddressBook> addressBookList;

	/**
	 * 组织架构适配
	 */
	private FrameAddressBookAdapter addressBookAdapter;

	/**
	 * 类型
	 */
	private int type;

	/**
	 * Read from the "groupId" extra and required when type is 1. It is set to null both in
	 * initResource and in onDestroy. Because it is static, its value outlives this instance.
	 */
	public static String groupId;

	public static String groupName;

	public static String groupIcon;

	/**
	 * Non-empty Intent extras are appended to these lists, not swapped in, so they only start
	 * empty if clearGlobalDatas ran earlier.
	 */
	public static List<String> initMemberIdList = new ArrayList<String>();
	public static List<String> initDeptIdList = new ArrayList<String>();
	public static String parentFolderId;
	public static String authTypeListJson;
	/**
	 * Inputs to findCanChooseData, which turns these ids into the full member and department sets
	 * below.
	 */
	public static List<String> canChooseMemberIdList = new ArrayList<String>();
	public static List<String> canChooseDeptIdList = new ArrayList<String>();

	/**
	 * Filled on a background thread by findCanChooseData, and only emptied by clearGlobalDatas.
	 */
	public static Set<AddressBook> canChooseMemberSet = new HashSet<AddressBook>();
	public static Set<AddressBook> canChooseDeptSet = new HashSet<AddressBook>();

	public static ArrayList<String> selectedUserList = new ArrayList<String>();
	public static ArrayList<String> selectedDeptList = new ArrayList<String>();
	public static ArrayList<String> selectedGroupList = new ArrayList<String>();

	/**
	 * Cleared on create and on destroy whatever the type, unlike the lists that clearGlobalDatas
	 * handles.
	 */
	public static Set<AddressBook> resultMemberList = new HashSet<AddressBook>();

	@InjectView(R.id.rightBtn)
	private ImageView rightBtn;

	@InjectView(R.id.rightBtnArea)
	private LinearLayout rightBtnArea;

	@InjectView(R.id.selectedRl)
	private RelativeLayout selectedRl;

	@InjectView(R.id.okBtn)
	private Button okBtn;

	@InjectView(R.id.selectedTv)
	private TextView selectedTv;

	private String unitId;

	/**
	 * Text of the OK button, which initIntentData replaces for type 3.
	 */
	private String btnStr = "发起";

	private AddressBookDao addressBookDao = DBManager.getAddressBookDao();

	private NewProgressDialog dialog;

	/**
	 * Never changed in this class; it is passed to the adapter so the list works in selection
	 * mode.
	 */
	private boolean isSelectMode = true;

	/**
	 * True when the logged-in user has no USER entry in their own address book; initAddressAdapter
	 * then empties the top-level list.
	 */
	private boolean isOutDept;

	/**
	 * The call order matters here. initResource clears leftovers before initIntentData reads the
	 * new extras, and initIntentData sets titleStr, type and isOutDept before the title, button
	 * and adapter use them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_launch_group_chat);

		initResource();
		initIntentData();
		initTitle();
		initView();
		initEvent();
		registerEventBus();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and any request code other than 32 leave the selected area unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (32 == requestCode) {
			BelowAddressActivity.refreshSelectedArea(LaunchGroupChatActivity.this, okBtn, selectedTv);
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		unregisterEventBus();

		// Types 0–3 and 6 drop the shared selection on exit, while types 4, 5 and 7 and above keep
		// it for the screen they return to.
		if (type < 4 || type == 6)
		{
			clearGlobalDatas();
		}
		resultMemberList.clear();
		groupId = null;
	}

	private void initIntentData() {
		// Looks up the user's own id as a USER entry in their own book; if it is missing, the user
		// is treated as outside the department tree.
		isOutDept = (addressBookDao.getUserBook(getLoginedUser().getJytUserId(), getLoginedUser().getJytUserId(), BookTypeEnum.USER.getValue()) == null);
		titleStr = getIntent().getStringExtra("title");
		if (Validators.isEmpty(titleStr))
		{
			titleStr = "发起群聊";
		}
		// Missing extra gives type 0, the plain launch case.
		type = getIntent().getIntExtra("type", 0);
		if (3 == type) {
			btnStr = "下一步";
		}

		groupId = getIntent().getStringExtra("groupId");
		// Type 1 cannot go on without a group, so the rest of the setup is skipped.
		if (1 == type && Validators.isEmpty(groupId)) {
			showToastShort("群id为空");
			finish();
			return;
		}
		// A failure is ignored. On success, the static groupIcon and groupName are set only when a
		// GroupInfo object came back.
		GroupHelper.getGroupInfo(this, false, getLoginedUser().getJytUserId(), groupId, false, new CommonCallback() {

			@Override
			public void onFailed(Results results) {
			}

			@Override
			public void onSuccess(Results results) {
				GroupInfo groupInfo = (GroupInfo) results.getObject();
				if (groupInfo != null)
				{
					groupIcon = groupInfo.getIconUrl();
					groupName = groupInfo.getGroupName();
				}
			}
		});

		// Each shared list is recreated if null, then gets the matching extra appended if that
		// extra is non-empty.
		if (initMemberIdList == null)
		{
			initMemberIdList = new ArrayList<String>();
		}
		List<String> list = getIntent().getStringArrayListExtra("initMemberIdList");
		if (!Validators.isEmpty(list))
		{
			initMemberIdList.addAll(list);
		}

		if (initDeptIdList == null)
		{
			initDeptIdList = new ArrayList<String>();
		}
		list = getIntent().getStringArrayListExtra("initDeptIdList");
		if (!Validators.isEmpty(list))
		{
			initDeptIdList.addAll(list);
		}
		parentFolderId = getIntent().getStringExtra("parentFolderId");
		authTypeListJson = getIntent().getStringExtra("authTypeListJson");

		if (canChooseMemberIdList == null)
		{
			canChooseMemberIdList = new ArrayList<String>();
		}
		list = getIntent().getStringArrayListExtra("canChooseMemberIdList");
		if (!Validators.isEmpty(list))
		{
			canChooseMemberIdList.addAll(list);
		}

		if (canChooseDeptIdList == null)
		{
			canChooseDeptIdList = new ArrayList<String>();
		}
		// The extra key here is "canChooseMemberDeptIdList", not the field's name.
		list = getIntent().getStringArrayListExtra("canChooseMemberDeptIdList");
		if (!Validators.isEmpty(list))
		{
			canChooseDeptIdList.addAll(list);
		}

		if (3 == type)
		{
			findCanChooseData();
		}
	}

	/**
	 * Shows a progress dialog, then on a ThreadUtils thread expands the allowed ids into
	 * canChooseMemberSet and canChooseDeptSet. The dialog is dismissed via handler in finally, so
	 * it closes even when the work throws.
	 */
	private void findCanChooseData() {
		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
		}
		dialog = new NewProgressDialog(LaunchGroupChatActivity.this, "请稍后...");
		dialog.show();

		ThreadUtils.schedule(new Runnable() {

			@Override
			public void run() {
				try {
					LogUtils.debug(TAG, "开始处理选择数据");

					// Starts from the departments that contain the allowed members, then adds the
					// allowed departments themselves.
					List<String> deptIds = addressBookDao.getDeptIdByUserList(getLoginedUser().getJytUserId(), canChooseMemberIdList);
					if (deptIds == null)
					{
						deptIds = new ArrayList<String>();
					}
					if (!Validators.isEmpty(canChooseDeptIdList))
					{
						deptIds.addAll(canChooseDeptIdList);
					}

					// 相关部门code
					Set<String> allParentDepCodes = new HashSet<String>();

					List<String> depCodes = addressBookDao.getDepCodeByDeptIdList(getLoginedUser().getJytUserId(), deptIds);
					if (!Validators.isEmpty(depCodes))
					{
						allParentDepCodes.addAll(depCodes);
					}

					// 每级code为3位，逐级截取得到所有上级部门code
					Set<String> parentDepCodes = new HashSet<String>();
					for (String code : allParentDepCodes)
					{
						String c = code;
						// Each pass drops the last three characters, so "001002003" adds
						// "001002003", "001002" and "001", which are the department and all its
						// ancestors.
						while (c.length() != 0) {
							parentDepCodes.add(c);
							c = c.substring(0, c.length() - 3);
						}
					}

					// 通讯录中上级部门
					List<AddressBook> allParentDepartments = addressBookDao.getDeptByCodeList(getLoginedUser().getJytUserId(), parentDepCodes);

					// 允许被选择部门的code
					depCodes = addressBookDao.getDepCodeByDeptIdList(getLoginedUser().getJytUserId(), canChooseDeptIdList);

					// 通讯录中下级部门
					List<AddressBook> belowDeptList = addressBookDao.getBelowDeptList(getLoginedUser().getJytUserId(), depCodes);

					// Ids of every department under the allowed ones, skipping null rows; they are
					// used to fetch those departments' members.
					Set<String> belowDepIds = new HashSet<String>();
					if (!Validators.isEmpty(belowDeptList))
					{
						for (AddressBook addressBook : belowDeptList)
						{
							if (addressBook == null)
							{
								continue;
							}
							belowDepIds.add(addressBook.getBookId());
						}
					}

					// 通讯录中下级部门的人员
					List<AddressBook> belowMemberList = addressBookDao.getBelowUserList(getLoginedUser().getJytUserId(), belowDepIds);

					// 其它人员
					List<AddressBook> leftMemberList = addressBookDao.getCurUserList(getLoginedUser().getJytUserId(), canChooseMemberIdList);

					// Members of the departments below and the explicitly allowed members are
					// merged into one set.
					if (!Validators.isEmpty(belowMemberList))
					{
						canChooseMemberSet.addAll(belowMemberList);
					}
					if (!Validators.isEmpty(leftMemberList))
					{
						canChooseMemberSet.addAll(leftMemberList);
					}

					// 把已在下级部门中的上级部门排除
					List<AddressBook> filterAllParentList = new ArrayList<AddressBook>();
					if (!Validators.isEmpty(allParentDepartments))
					{
						for (AddressBook ab : allParentDepartments)
						{
							if (ab == null)
							{
								continue;
							}
							if (belowDepIds.contains(ab.getBookId()))
							{
								filterAllParentList.add(ab);
							}
						}
					}

					// The departments to keep are the ancestors not already in belowDeptList, plus
					// all of belowDeptList.
					if (!Validators.isEmpty(filterAllParentList))
					{
						allParentDepartments.removeAll(filterAllParentList);
					}
					if (!Validators.isEmpty(allParentDepartments))
					{
						canChooseDeptSet.addAll(allParentDepartments);
					}
					if (!Validators.isEmpty(belowDeptList))
					{
						canChooseDeptSet.addAll(belowDeptList);
					}

					LogUtils.debug(TAG, "结束处理选择数据");
				}
				catch (Exception e) {
					// The error is only printed, so the sets keep whatever was added before the
					// failure.
					e.printStackTrace();
				}
				finally {
					handler.post(new Runnable() {

						@Override
						public void run() {
							if (dialog != null)
							{
								dialog.dismiss();
							}
						}
					});
				}
			}
		});
	}

	/**
	 * Clears selection and permission data only; groupId, groupName, groupIcon, parentFolderId,
	 * authTypeListJson and resultMemberList are left as they are.
	 */
	public static void clearGlobalDatas() {
		if (initMemberIdList != null)
		{
			initMemberIdList.clear();
		}
		if (initDeptIdList != null)
		{
			initDeptIdList.clear();
		}
		if (selectedUserList != null)
		{
			selectedUserList.clear();
		}
		if (selectedDeptList != null)
		{
			selectedDeptList.clear();
		}
		if (selectedGroupList != null)
		{
			selectedGroupList.clear();
		}
		if (canChooseMemberIdList != null)
		{
			canChooseMemberIdList.clear();
		}
		if (canChooseDeptIdList != null)
		{
			canChooseDeptIdList.clear();
		}
		if (canChooseDeptSet != null)
		{
			canChooseDeptSet.clear();
		}
		if (canChooseMemberSet != null)
		{
			canChooseMemberSet.clear();
		}
	}

	/**
	 * Static state can survive from an earlier instance, so the previous group id and result
	 * members are dropped before the new extras are read.
	 */
	private void initResource() {
		if (groupId != null)
		{
			groupId = null;
		}
		if (resultMemberList != null)
		{
			resultMemberList.clear();
		}
	}

	private void initTitle() {
		returnBtn.setOnClickListener(new NoDoubleClickListener()
		{
			@Override
			public void onNoDoubleClick(View v) {
				finish();
			}
		});
		returnBtn.setVisibility(View.VISIBLE);
		titleTv.setText(titleStr);

		rightBtnArea.setVisibility(View.VISIBLE);
		rightBtn.setBackgroundResource(R.drawable.icon_search);
		// Opens search in multi-select mode with the current type. For type 3, "canSearchClazz" is
		// set to false. The search is started without expecting a result, so its choices come back
		// as events.
		rightBtnArea.setOnClickListener(new NoDoubleClickListener()
		{
			@Override
			public void onNoDoubleClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LaunchGroupChatActivity.this, AddressBookSearchActivity.class);
				if (3 == type)
				{
					intent.putExtra("canSearchClazz", false);
				}
				intent.putExtra("isSelectMode", true);
				intent.putExtra("type", type);
				intent.putExtra("multipleSelect", true);
				intent.putExtra("showContact", true);
				startActivity(intent);
			}
		});
	}

	private void registerEventBus() {
		EventBus.getDefault().register(this);
	}

	private void unregisterEventBus() {
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Tapping the selected area opens the list of chosen members, and OK hands group creation to
	 * BelowAddressActivity using unitId and type.
	 */
	private void initEvent() {
		selectedRl.setOnClickListener(new NoDoubleClickListener()
		{
			@Override
			public void onNoDoubleClick(View v) {
				// 已选成员列表显示
				BelowAddressActivity.goToDetailActivity(LaunchGroupChatActivity.this, unitId, type);
			}
		});

		okBtn.setOnClickListener(new NoDoubleClickListener()
		{
			@Override
			public void onNoDoubleClick(View v) {
				BelowAddressActivity.createGroup(LaunchGroupChatActivity.this, getLoginedUser(), unitId, type, okBtn);
			}
		});
	}

	private void initView() {
		okBtn.setText(btnStr);
		// Must run before initAddressAdapter, which reads addressBookList and unitId.
		getLocalData();
		// 初始化适配器
		initAddressAdapter();

		BelowAddressActivity.refreshSelectedArea(this, okBtn, selectedTv);
	}

	private void getLocalData() {
		addressBookList = AddressbookHelper.getTopAddressList(getLoginedUser());
		if (!Validators.isEmpty(addressBookList))
		{
			// Keeps only the first top-level entry; for example, three entries become a one-item
			// list. Copying the subList lets the later clear() leave the helper's list untouched.
			addressBookList = new ArrayList<AddressBook>(addressBookList.subList(0, 1));
		}
		unitId = getLoginedUser().getCompanyId();
	}

	private void initAddressAdapter() {
		FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		addressListView.setLayoutManager(layoutManager);
		if (isOutDept)
		{
			addressBookList.clear();
		}
		// Per-user flag read from the notice DB under a key ending in the user's id.
		boolean showNextDepartment = getNoticeDB().getBooleanValue("addressbook.show.other.unit" + getLoginedUser().getJytUserId());
		if (3 == type)
		{
			// Type 3 passes null where the other types pass ClazzHelper.clazzUnit.
			addressBookAdapter = new FrameAddressBookAdapter(this, addressBookList, null, getLoginedUser(), "选择群聊", titleStr, isSelectMode, type, showNextDepartment);
		}
		else
		{
			addressBookAdapter = new FrameAddressBookAdapter(this, addressBookList, ClazzHelper.clazzUnit, getLoginedUser(), "选择群聊", titleStr, isSelectMode, type, showNextDepartment);
		}
		addressListView.setAdapter(addressBookAdapter);
		addressListView.setNestedScrollingEnabled(false);
	}

	/**
	 * 更新数据
	 * 
	 * @param isAdd
	 * @param selectedUserList
	 * @param selectedDeptList
	 * @param selectedGroupList
	 * @return 选择数据的事件消息
	 */
	public static EventMessage setEventMsg(boolean isAdd, List<String> selectedUserList, List<String> selectedDeptList, List<String> selectedGroupList) {
		// Lists that are null or empty are left out, so with isAdd true, users ["a"] and empty
		// others the JSON is {"isAdd":true,"selectedUserList":["a"]}.
		EventMessage msg = new EventMessage();
		JSONObject json = new JSONObject();
		json.put("isAdd", isAdd);
		if (!Validators.isEmpty(selectedUserList))
		{
			json.put("selectedUserList", selectedUserList);
		}
		if (!Validators.isEmpty(selectedDeptList))
		{
			json.put("selectedDeptList", selectedDeptList);
		}
		if (!Validators.isEmpty(selectedGroupList))
		{
			json.put("selectedGroupList", selectedGroupList);
		}
		msg.setJson(json.toJSONString());
		return msg;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void refreshSelectData(EventMessage msg) {
		// The message is applied to the shared selection before the area is redrawn, so the redraw
		// shows the new counts.
		BelowAddressActivity.refreshSelectData(msg);
		LogUtils.debug(TAG, "准备刷新选择的数据");
		BelowAddressActivity.refreshSelectedArea(LaunchGroupChatActivity.this, okBtn, selectedTv);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void finishActivity(FinishEventMessage msg) {
		finish();
	}
}
