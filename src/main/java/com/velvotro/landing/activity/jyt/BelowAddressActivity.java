/*
 * Browses an address-book tree one organization level at a time and, in select mode, collects the
 * people, departments and group chats the user picks, then acts on that choice. Each level is an
 * AddressFragment pushed onto the fragment back stack. Fragments report selection changes through
 * callByFragment, which merges them into the static lists on LaunchGroupChatActivity and redraws
 * the bottom bar. The confirm button runs createGroup, then filterDatas, which resolves the
 * selection into resultMemberList, then packageData. packageData chooses by type among a single
 * chat, creating a group, adding members, permission assignment and forwarding. The public static
 * helpers read and write only that shared static state, so the lists must be current before
 * createGroup is called.
 */
package com.velvotro.landing.activity.jyt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvotro.landing.R;
import com.velvotro.landing.activity.CreateGroupDetailActivity;
import com.velvotro.landing.activity.LaunchGroupChatActivity;
import com.velvotro.landing.activity.base.BaseGroupActivity;
import com.velvotro.landing.activity.fragment.BaseFragmentActivity;
import com.velvotro.landing.activity.netdisk.AuthManageActivity;
import com.velvotro.landing.common.AppConstants;
import com.velvotro.landing.db.AddressBookDao;
import com.velvotro.landing.db.ClazzMemberDao;
import com.velvotro.landing.db.DBManager;
import com.velvotro.landing.entity.AddressBook;
import com.velvotro.landing.entity.Catalog;
import com.velvotro.landing.entity.ChatCategoryAndContext;
import com.velvotro.landing.entity.ClazzMember;
import com.velvotro.landing.entity.EventMessage;
import com.velvotro.landing.entity.FinishEventMessage;
import com.velvotro.landing.entity.LoginedUser;
import com.velvotro.landing.entity.TransportMorePeople;
import com.velvotro.landing.enums.AddressBookTypeEnum;
import com.velvotro.landing.enums.BookTypeEnum;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.utils.AreaPackageConfig;
import com.velvotro.landing.utils.DisplayUtils;
import com.velvotro.landing.utils.LogUtils;
import com.velvotro.landing.utils.ShapeUtils;
import com.velvotro.landing.utils.ToastUtils;
import com.velvotro.landing.utils.WaterMarkTextUtil;
import com.velvotro.landing.view.CrumbView;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;
import com.selmelia.jyt.sdk.entity.ChatCategory;
import com.selmelia.jyt.sdk.entity.EtohUser;
import com.selmelia.jyt.sdk.entity.GroupParam;
import com.selmelia.jyt.sdk.entity.MemberParam;
import com.selmelia.jyt.sdk.enums.CategoryTypeEnum;
import com.selmelia.jyt.sdk.enums.ChatTypeEnum;
import com.selmelia.jyt.sdk.enums.SessionTypeEnum;
import com.selmelia.jyt.sdk.helper.ChatHelper;
import com.selmelia.jyt.sdk.helper.GroupHelper;
import com.selmelia.jyt.tool.interfaces.CommonCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BelowAddressActivity extends BaseFragmentActivity {

	/**
	 * Log tag shared by the instance methods and the public static helpers.
	 */
	private static final String TAG = "BelowAddressActivity";
	
	/**
	 * Intent extra keys; TOP_ADDRESS must carry an AddressBook because initTitle and initData read
	 * it without a null check.
	 */
	public static final String TOP_ADDRESS = "topAddress";
	public static final String IS_OWNED = "isOwned";
	/**
	 * Given the fragment manager in initTitle; every pushed transaction carries the level's book
	 * name as its breadcrumb title.
	 */
	@InjectView(R.id.crumb_view)
	CrumbView crumbView;
	@InjectView(R.id.frag_container)
	LinearLayout fragContainer;
	@InjectView(R.id.frameHead)
	private RelativeLayout frameHead;
	@InjectView(R.id.title)
	private TextView title;
	@InjectView(R.id.rightBtn2)
	private Button rightBtn;
	@InjectView(R.id.watermark)
	private View watermark;
	@InjectView(R.id.selectedRl)
	private RelativeLayout selectedRl;
	@InjectView(R.id.selectedTv)
	private TextView selectedTv;
	@InjectView(R.id.okBtn)
	private Button okBtn;
	@InjectView(R.id.returnBtn)
	private RelativeLayout returnBtn;
	@InjectView(R.id.address_layout)
	private RelativeLayout addressLayout;

	/**
	 * Support fragment manager whose back-stack depth drives onBackPress.
	 */
	private FragmentManager manager;
	private AddressBook topAddress;
	/**
	 * When true, initData pushes one fragment per catalog level of the starting node. It is reset
	 * to false after that first build, so later drill-downs push a single page.
	 */
	private boolean isOwned;
	private String titleStr;
	/**
	 * Cross-region mode: entering a unit root node retitles the screen and replaces unitId.
	 */
	private boolean isOtherOrg;
	private Context context;
	private boolean isSelectMode;//是否是选择人的模式
	private boolean canChooseDept;//是否能选择部门
	/**
	 * Besides the listed values, 5 is also handled: filterDatas adds the current user as for 0,
	 * and packageData routes it through EventBus events.
	 */
	private int type;//选择的类型，0：发起聊天，1：添加群成员，2：创建群聊，3：权限分配时候选择，4：发送到聊天类型
	private String deptName;//部门名称
	/**
	 * Limits department expansion in filterDatas and is forwarded to the detail screen; it can
	 * change while browsing in cross-region mode.
	 */
	private String unitId;//单位id
	/**
	 * Confirm button label, switched for type 3 in getIntentData.
	 */
	private String btnStr = "发起";
	private final AddressBookDao addressBookDao = DBManager.getAddressBookDao();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: the manager must exist before initTitle hands it to the crumb view, and
		// the extras must be read before initTitle uses titleStr, deptName and topAddress.
		// initData comes last because addFrag may overwrite the title.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.below_address_book);
		
		initResource();
		getIntentData();
		initTitle();
		initEvent();
		registerEventBus();
		
		initData(topAddress, isOtherOrg);
		
		// The static selection lists may already hold choices from an earlier screen, so the bar
		// is drawn from them right away.
		if(isSelectMode){
			refreshSelectedArea(BelowAddressActivity.this, okBtn, selectedTv);
		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed result from the detail screen, which goToDetailActivity starts with
		// request code 32, changes anything.
		if(Activity.RESULT_OK != resultCode){
			return;
		}
		//详情带过来的数据
		if(32 == requestCode){
			// The detail screen may have removed selections. An empty EventMessage prompts
			// subscribers to re-read the shared lists, and the bar is then redrawn.
			EventBus.getDefault().post(new EventMessage());
			refreshSelectedArea(BelowAddressActivity.this, okBtn, selectedTv);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerEventBus in onCreate so a destroyed instance no longer receives
		// FinishEventMessage.
		unregisterEventBus();
	}
	
	/**
	 *<p>功能描述：注册EventBus</p>
	 */
	private void registerEventBus(){
		EventBus.getDefault().register(this);
	}

	/**
	 *<p>功能描述：取消EventBus注册</p>
	 */
	private void unregisterEventBus(){
		EventBus.getDefault().unregister(this);
	}

	/**
	 *<p>功能描述：从上一页面获取数据</p>
	 */
	private void getIntentData() {
		context = this;
		topAddress = (AddressBook) getIntent().getSerializableExtra(TOP_ADDRESS);
		isOwned = getIntent().getBooleanExtra(IS_OWNED, false);
		isSelectMode = getIntent().getBooleanExtra("isSelectMode", false);
		canChooseDept = getIntent().getBooleanExtra("canChooseDept", false);
		type = getIntent().getIntExtra("type", 0);
		isOtherOrg = getIntent().getBooleanExtra("isOtherOrg", false);

		// Permission assignment continues to a further screen, hence the different label.
		if(3 == type){
			btnStr = "下一步";
		}
		okBtn.setText(btnStr);
		selectedRl.setVisibility(View.GONE);
		// The bottom margin is reset to 0 so the list fills the screen while the selection bar is
		// hidden. Select mode sets it to 55dp to clear the visible bar.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)fragContainer.getLayoutParams();
		layoutParams.bottomMargin = 0;
		titleStr = getIntent().getStringExtra("title");
		// In select mode the caller's title is kept. Otherwise a non-cross-region root replaces it
		// with the top book name.
		if(isSelectMode){
			titleStr = getIntent().getStringExtra("title");
			selectedRl.setVisibility(View.VISIBLE);
			layoutParams.bottomMargin = (int)DisplayUtils.getPxByDp(55);
		}else{
			if(topAddress != null && !isOtherOrg){
				titleStr = topAddress.getTopBookName();
			}
		}


		// Empty when no root node was passed.
		unitId = topAddress == null ? "" : topAddress.getUnitId();
		// Looks up the logged-in user's own USER node, with the user id as both owner and book id,
		// to find their parent department for the watermark.
		AddressBook loginUserAddressBook = addressBookDao.getUserBook(getLoginedUser().getJytUserId(), getLoginedUser().getJytUserId(), BookTypeEnum.USER.getValue());
		//获取部门名称
		if(loginUserAddressBook != null && !Validators.isEmpty(loginUserAddressBook.getParentId())){
			AddressBook deptBook = addressBookDao.getUserBook(getLoginedUser().getJytUserId(), loginUserAddressBook.getParentId(), BookTypeEnum.ORGANIZATION.getValue());
			if(deptBook != null){
				deptName = deptBook.getBookName();
			}
		}else{
			deptName = getLoginedUser().getUnitName();
		}

	}

	private void initResource() {
		manager = getSupportFragmentManager();
	}

	/**
	 *<p>功能描述：初始化标题</p>
	 */
	private void initTitle() {
		// The back button and the address bar both finish the whole screen, unlike the system back
		// handled in onBackPress.
		returnBtn.setVisibility(View.VISIBLE);
		returnBtn.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				finish();
			}
		});
		frameHead.setPadding(0, AppConstants.StatusBarHeight,0,0);
		title.setText(titleStr);
		rightBtn.setVisibility(View.GONE);
		crumbView.setActivity(this, manager);
		addressLayout.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				finish();
			}
		});
		manager.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
			@Override
			public void onFragmentCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle savedInstanceState) {
				super.onFragmentCreated(fm, f, savedInstanceState);
			}
		},false);

		// Breadcrumbs and the address bar appear only for organization-type roots or in
		// cross-region mode.
		if(AddressBookTypeEnum.ORGANIZATION.getValue() == topAddress.getAddressType() || isOtherOrg){
			crumbView.setVisibility(View.VISIBLE);
			addressLayout.setVisibility(View.VISIBLE);
		}else{
			crumbView.setVisibility(View.GONE);
			addressLayout.setVisibility(View.GONE);
		}

		//设置水印效果
		new WaterMarkTextUtil().setWaterMarkTextBg(watermark,
				watermark.getContext(),
				deptName + "-" + getLoginedUser().getNickName() + "               " + AreaPackageConfig.getCurrentEnum().getNameValue());
	}

	/**
	 *<p>功能描述：前往下一个复杂的界面</p>
	 */
	public static void goToDetailActivity(Activity activity, String unitId, int type){
		// Nothing is opened when the activity is gone or closing, or when all three selection
		// lists are empty, since the detail screen would have nothing to show.
		if(activity == null){
			return;
		}
		if(activity.isFinishing()){
			return;
		}
		//没有选人、部门和群聊就不处理
		if(Validators.isEmpty(LaunchGroupChatActivity.selectedUserList)
				&& Validators.isEmpty(LaunchGroupChatActivity.selectedDeptList)
				&& Validators.isEmpty(LaunchGroupChatActivity.selectedGroupList)){
			return;
		}

		Intent intent = new Intent(activity, CreateGroupDetailActivity.class);
		intent.putExtra("unitId", unitId);
		intent.putExtra("type", type);
		// Request code 32 is what onActivityResult waits for to refresh after the detail screen
		// edits the selection.
		activity.startActivityForResult(intent, 32);
	}

	/**
	 *<p>功能描述：创建群</p>
	 */
	public static void createGroup(Context context, LoginedUser loginedUser, String unitId, int type, Button okBtn) {
		//过滤一遍数据
		filterDatas(loginedUser, unitId, type);

		// Each type checks its own inputs. Type 3 needs departments or users, type 4 needs users
		// or groups, and all other types need at least one resolved member.
		if(3 == type){
			//选择了部门或者人、群聊就处理数据
			if(Validators.isEmpty(LaunchGroupChatActivity.selectedDeptList)
					&& Validators.isEmpty(LaunchGroupChatActivity.selectedUserList)){
				LogUtils.debug(TAG, "没选中任何人或部门，不处理");
				ToastUtils.displayTextShort(ToastUtils.WARNING, "没选中任何人或部门");
				return;
			}
		}else if(4 == type){
			//发送到
			if(Validators.isEmpty(LaunchGroupChatActivity.selectedUserList)
					&& Validators.isEmpty(LaunchGroupChatActivity.selectedGroupList)){
				LogUtils.debug(TAG, "没选中任何人或群聊，不处理");
				ToastUtils.displayTextShort(ToastUtils.WARNING, "没选中任何人或部门");
				return;
			}
		}else{
			//如果没有选人
			if(Validators.isEmpty(LaunchGroupChatActivity.resultMemberList)) {
				LogUtils.debug(TAG, "没选任何人，不处理");
				ToastUtils.displayTextShort(ToastUtils.WARNING, "所选群成员重复");
				return;
			}
		}

		//准备参数并且进行跳转
		packageData(context, okBtn, type, loginedUser.getJytUserId(), loginedUser.getNickName(), loginedUser.getAppUserId());
	}

	/**
	 *<p>功能描述：刷新选中的区域</p>
	 * @param context -- 上下文
	 * @param okBtn -- 下一步按钮
	 * @param selectedTv -- 选择文字描述
	 *
	 */
	public static void refreshSelectedArea(Context context, Button okBtn, TextView selectedTv) {

		// A disabled button uses the light color and an enabled one the header color, both with
		// 22dp corners.
		int btnColor = context.getResources().getColor(R.color.color_head);
		int btnColorDark = context.getResources().getColor(R.color.color_B5E3FF);
		int radius = (int)DisplayUtils.getPxByDp(22);
		// With nothing selected, the button is disabled and the expand arrow is removed, so the
		// bar cannot open an empty detail view.
		if((Validators.isEmpty(LaunchGroupChatActivity.selectedUserList))
				&& (Validators.isEmpty(LaunchGroupChatActivity.selectedDeptList))
				&& (Validators.isEmpty(LaunchGroupChatActivity.selectedGroupList))){
			okBtn.setEnabled(false);
			//改变按钮颜色
			ShapeUtils.setRectangleShape(okBtn, btnColorDark, radius);
			selectedTv.setText("已选择：");
			selectedTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null,  null);
		}else{
			okBtn.setEnabled(true);
			ShapeUtils.setRectangleShape(okBtn, btnColor, radius);
			// Each non-empty list appends a count ending in "，". For example, 3 users and 1 group
			// give "已选择：3人，1个群聊，".
			String text = "已选择：";
			if(!Validators.isEmpty(LaunchGroupChatActivity.selectedUserList)){
				text += (LaunchGroupChatActivity.selectedUserList.size() + "人，");
			}
			if(!Validators.isEmpty(LaunchGroupChatActivity.selectedDeptList)){
				text += (LaunchGroupChatActivity.selectedDeptList.size() + "部门，");
			}
			if(!Validators.isEmpty(LaunchGroupChatActivity.selectedGroupList)){
				text += (LaunchGroupChatActivity.selectedGroupList.size() + "个群聊，");
			}
			// At least one suffix was added in this branch, so removing the last character always
			// strips a trailing "，". The example becomes "已选择：3人，1个群聊".
			text = text.substring(0, text.length() - 1);
			selectedTv.setText(text);
			selectedTv.setCompoundDrawablesWithIntrinsicBounds(null, null, context == null ? null : context.getResources().getDrawable(R.drawable.icon_arrow_up_blue),  null);
		}
	}

	/**
	 *<p>功能描述：设置事件</p>
	 */
	private void initEvent() {

		// Tapping the bar opens the editable detail view of the current selection.
		selectedRl.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				goToDetailActivity(BelowAddressActivity.this, unitId, type);
			}
		});
		// Confirm builds the member list and dispatches by type. The current login user and unitId
		// are read at tap time, because unitId can change while browsing.
		okBtn.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				createGroup(BelowAddressActivity.this, getLoginedUser(), unitId, type, okBtn);
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initData(AddressBook addressBook, boolean isOtherOrg) {
		// The stored catalog string holds the path of levels leading to this node. Each level
		// becomes its own fragment, so the back stack mirrors the path and back steps up one level
		// at a time.
		if (isOwned) {
			String catalogStr = DBManager.getAddressBookDao().getCatalogStrByOwnerIdBookId(
					getLoginedUser().getJytUserId(), addressBook.getBookId(), addressBook.getBookType(),
					addressBook.getAddressType());
			addressBook.setCatalogList(catalogStr);
			List<Catalog> catalogList = addressBook.getCatalogListDto(true);
			if(!Validators.isEmpty(catalogList)){
				int i = 0;
				AddressBook newAddressBook;
				for(Catalog catalog : catalogList){
					newAddressBook = new AddressBook();
					newAddressBook.setBookName(catalog.getName());
					newAddressBook.setBookId(catalog.getId());
					newAddressBook.setAddressType(addressBook.getAddressType());
					// Only the deepest level is marked open.
					if(i == catalogList.size() - 1){//只要前一个是打开的状态就可以了
						newAddressBook.setOpenState(1);
					}
					addFrag(newAddressBook, isOtherOrg);
					i++;
				}
				// If the catalog list is empty, isOwned stays true and nothing is pushed.
				isOwned = false;
			}
		} else {
			// Normal drill-down pushes exactly one page for the chosen node.
			addFrag(addressBook, isOtherOrg);
		}
	}

	/**
	 *<p>功能描述：添加碎片</p>
	 */
	private void addFrag(AddressBook addressBook, boolean isOtherOrg) {
		// In cross-region mode, a node counts as a unit root when its unit id equals its book id,
		// or when both ids are empty. Entering such a node retitles the screen and resets unitId.
		if(isOtherOrg){
			//先判断是否跨区的单位节点
			if (!Validators.isEmpty(addressBook.getUnitId()) && !Validators.isEmpty(addressBook.getBookId()) && addressBook.getUnitId().equals(addressBook.getBookId())) {
				titleStr = addressBook.getBookName();
				unitId = addressBook.getUnitId();
				title.setText(titleStr);
			} else if (Validators.isEmpty(addressBook.getBookId()) && Validators.isEmpty(addressBook.getUnitId())){
				titleStr = addressBook.getBookName();
				unitId = addressBook.getUnitId();
				title.setText(titleStr);
			}
		}
		// Each level replaces the previous one and is added to the back stack, so onBackPress can
		// pop back level by level. commitAllowingStateLoss lets the push happen even after the
		// activity state has been saved.
		FragmentTransaction transaction = manager.beginTransaction();
		AddressFragment addressFragment = AddressFragment.getInstance(addressBook, isSelectMode, canChooseDept, type, isOtherOrg);
		transaction.setBreadCrumbTitle(addressBook.getBookName());
		transaction.replace(R.id.frag_container, addressFragment);
		transaction.addToBackStack(null);
		transaction.commitAllowingStateLoss();
		
		// Commits are scheduled, not run at once, so this listener is attached before the fragment
		// is shown.
		addressFragment.setOnItemClickedLitener(new AddressFragment.OnItemClickedLitener() {
			@Override
			public void OnItemClickedLitener(AddressBook book) {
				// Organization and cross-organization nodes drill down through initData. Any other
				// node opens the user detail screen for that id.
				if (book.getBookType() == BookTypeEnum.ORGANIZATION.getValue() || book.getBookType() == BookTypeEnum.OTHER_ORGANIZATION.getValue()) {
					initData(book, isOtherOrg);
				} else {
					Intent intent = new Intent(BelowAddressActivity.this, AddressUserDetailActivity.class);
					intent.putExtra("toUserId", book.getBookId());
					BelowAddressActivity.this.startActivity(intent);
				}
			}
		});
	}

	/**
	 * 返回
	 *
	 */
	@Override
	protected void onBackPress() {
		// The first entry is the root level, and popping it would leave an empty container, so the
		// screen closes instead.
		if (manager.getBackStackEntryCount() > 1) {
			manager.popBackStack();
		} else {
			finish();
		}
	}

	@Override
	public void callByFragment(int command, Object... data) {
		LogUtils.debug(TAG, "command = " + command);
		if(1 == command){
			//刷新已选择数据
			if(data == null){
				LogUtils.debug(TAG, "data为空，不做处理");
				return;
			}
			EventMessage message = (EventMessage)data[0];
			if(message == null){
				LogUtils.debug(TAG, "callByFragment--message为空，不做处理");
				return;
			}
			LogUtils.debug(TAG, "callByFragment--数据:" + message.getJson());
			// Order matters: merge into the shared lists first, then notify subscribers, then
			// redraw the bar, so both see the merged state.
			refreshSelectData(message);
			EventBus.getDefault().post(new EventMessage());
			refreshSelectedArea(BelowAddressActivity.this, okBtn, selectedTv);
		}

		if(2 == command){
			//刷新数据
			if(data == null){
				LogUtils.debug(TAG, "data为空，不做处理");
				return;
			}
			// Applies the same unit-root retitling rules as addFrag, for levels the fragment
			// reports itself.
			if(isOtherOrg){
				AddressBook book = (AddressBook)data[0];
				//先判断是否跨区的单位节点
				if (!Validators.isEmpty(book.getUnitId()) && !Validators.isEmpty(book.getBookId()) && book.getUnitId().equals(book.getBookId())) {
					titleStr = book.getBookName();
					unitId = book.getUnitId();
					title.setText(titleStr);
				} else if (Validators.isEmpty(book.getBookId()) && Validators.isEmpty(book.getUnitId())){
					titleStr = book.getBookName();
					unitId = book.getUnitId();
					title.setText(titleStr);
				}
			}
		}
	}

	/**
	 *<p>功能描述：刷新选中的数据 -- 对象中带有选中的人、部门等（已经去重）</p>
	 */
	public static void refreshSelectData(EventMessage message) {

		LogUtils.debug(TAG, "准备刷新选择的数据");
		if(message == null){
			LogUtils.debug(TAG, "对象为空，不处理");
			return;
		}

		LogUtils.debug(TAG, "数据：" + message.getJson());

		// Expects a JSON object with a boolean "isAdd" and three optional string arrays of ids. A
		// missing "isAdd" reads as false, so the message is treated as a removal.
		JSONObject jsonObject = JSONObject.parseObject(message.getJson());
		if(jsonObject == null){
			LogUtils.debug(TAG, "收到的数据为空，不处理");
			return;
		}

		boolean isAdd = jsonObject.getBooleanValue("isAdd");

		List<String> selectedUserList = null;
		JSONArray userJson = jsonObject.getJSONArray("selectedUserList");
		if(!Validators.isEmpty(userJson)){
			selectedUserList = JSON.parseArray(userJson.toJSONString(), String.class);
		}

		List<String> selectedDeptList = null;
		JSONArray deptJson = jsonObject.getJSONArray("selectedDeptList");
		if(!Validators.isEmpty(deptJson)){
			selectedDeptList = JSON.parseArray(deptJson.toJSONString(), String.class);
		}

		List<String> selectedGroupList = null;
		JSONArray groupJson = jsonObject.getJSONArray("selectedGroupList");
		if(!Validators.isEmpty(groupJson)){
			selectedGroupList = JSON.parseArray(groupJson.toJSONString(), String.class);
		}

		//如果数据为空
		if(Validators.isEmpty(selectedUserList) && Validators.isEmpty(selectedDeptList) && Validators.isEmpty(selectedGroupList)){
			LogUtils.debug(TAG, "人、部门和群聊数据为空，不处理");
			return;
		}

		// Removing before adding keeps each id once and moves it to the end. For example, [a,b]
		// plus incoming [b,c] becomes [a], then [a,b,c].
		if(isAdd){
			//如果是添加数据
			if(!Validators.isEmpty(selectedUserList)){
				LaunchGroupChatActivity.selectedUserList.removeAll(selectedUserList);
				LaunchGroupChatActivity.selectedUserList.addAll(selectedUserList);
			}
			if(!Validators.isEmpty(selectedDeptList)){
				LaunchGroupChatActivity.selectedDeptList.removeAll(selectedDeptList);
				LaunchGroupChatActivity.selectedDeptList.addAll(selectedDeptList);
			}
			if(!Validators.isEmpty(selectedGroupList)){
				LaunchGroupChatActivity.selectedGroupList.removeAll(selectedGroupList);
				LaunchGroupChatActivity.selectedGroupList.addAll(selectedGroupList);
			}
		}else{
			//删除数据
			if(!Validators.isEmpty(selectedUserList)){
				LaunchGroupChatActivity.selectedUserList.removeAll(selectedUserList);
			}
			if(!Validators.isEmpty(selectedDeptList)){
				LaunchGroupChatActivity.selectedDeptList.removeAll(selectedDeptList);
			}
			if(!Validators.isEmpty(selectedGroupList)){
				LaunchGroupChatActivity.selectedGroupList .removeAll(selectedGroupList);
			}
		}

	}

	/**
	 *<p>功能描述：将所选交集等数据与最终列表进行过滤处理</p>
	 */
	public static void filterDatas(LoginedUser loginedUser, String unitId, int type){

		// Produces resultMemberList, the resolved members for types 0, 1, 2 and 5. Ids are
		// collected into a set, then resolved against three sources in turn: the address book,
		// class members for ids the address book lacks, then SDK users for ids found in neither.
		AddressBookDao addressBookDao = DBManager.getAddressBookDao();
		ClazzMemberDao clazzMemberDao = com.velvotro.landing.db.DBManager.getClazzMemberDao();
		String userId = loginedUser.getJytUserId();
		//清空最终的数据
		LaunchGroupChatActivity.resultMemberList.clear();

		if(3 == type){
			//权限分配--只有所选的部门或人，不再去处理数据
			LogUtils.debug(TAG, "已选部门：" + JSON.toJSONString(LaunchGroupChatActivity.selectedDeptList));
			LogUtils.debug(TAG, "已选人员：" + JSON.toJSONString(LaunchGroupChatActivity.selectedUserList));
			return ;
		}else if(4 == type){
			//发送到：已选人、已选群聊
			LogUtils.debug(TAG, "已选人：" + JSON.toJSONString(LaunchGroupChatActivity.selectedUserList));
			LogUtils.debug(TAG, "已选群聊：" + JSON.toJSONString(LaunchGroupChatActivity.selectedGroupList));
			return ;
		}
		//转为set运算，去重
		Set<String> allUserIds = new HashSet<>();
		//从通讯录查询到的数据
		List<AddressBook> addressBookList;

		//先获取部门下的人ids
		if(!Validators.isEmpty(LaunchGroupChatActivity.selectedDeptList)){
			// Each selected department expands to its user ids within unitId, limited by the
			// user's managed departments. The set drops users who appear under several departments
			// or were also picked directly.
			for(String deptId : LaunchGroupChatActivity.selectedDeptList){
				List<String> ids = addressBookDao.getAllUserIdsByDeptIdAndUnitId(userId, deptId, unitId, loginedUser.getManageDept());
				if(!Validators.isEmpty(ids)){
					allUserIds.addAll(ids);
				}
			}
		}

		LogUtils.debug(TAG, "所有部门下的人员ids：" + JSON.toJSONString(allUserIds));
		//在合并删选用户
		allUserIds.addAll(LaunchGroupChatActivity.selectedUserList);
		LogUtils.debug(TAG, "部门下的人+所选人的所有ids：" + JSON.toJSONString(allUserIds));

		// Types 0 and 5 always include the current user. Type 2 merges the group's initial
		// members. Type 1 removes existing members, so only newcomers are submitted.
		if(0 == type || 5 == type){
			//创建群聊或者发起单聊，强制添加自己
			allUserIds.add(userId);
		}else{
			if(2 == type){
				//初始群成员字段要合并到之前的选人中
				allUserIds.addAll(LaunchGroupChatActivity.initMemberIdList);
			}else if(1 == type){
				//添加群成员：先去掉这部分群成员id
				allUserIds.removeAll(LaunchGroupChatActivity.initMemberIdList);
			}
		}
		//最终的数据
		Set<AddressBook> resultSet = new HashSet<>();
		//先根据选人的ids查询出所有数据
		addressBookList = new ArrayList<>();
		if(!Validators.isEmpty(allUserIds)){
			// Worked case for type 0: department D holding u1 and u2, picked user u3 and self s
			// give {u1,u2,u3,s}. If the address book has u1 and s, class members have u2 and SDK
			// users have u3, all four end up in the result.
			addressBookList = addressBookDao.getUsersByUserIds(userId, allUserIds);
			if(!Validators.isEmpty(addressBookList)){
				resultSet.addAll(addressBookList);
			}
		}
		//获取以上所有ids，来源于address数据
		Set<String> addressIds = new HashSet<>();
		//addressbook中已存在，就不用从clazzMember中拿取了
		Set<String> filterIds = new HashSet<>();
		for(AddressBook book : addressBookList){
			if(book == null){
				continue;
			}
			// filterIds and addressIds hold the same address-book ids at this point. addressIds
			// then also gains class-member ids, so the SDK lookup asks only for the remaining ids.
			filterIds.add(book.getBookId());
			addressIds.add(book.getBookId());
		}
		//查询完主通讯录的数据，看sqlite中都缺少了哪些人
		List<ClazzMember> memberList = clazzMemberDao.getMembers(new ArrayList(allUserIds));
		Set<String> noRepeatMember = new HashSet<>();
		List<ClazzMember> noRepeatList = new ArrayList<>();
		for(ClazzMember clazzMember : memberList){
			if(clazzMember == null){
				continue;
			}
			String userId_ = clazzMember.getUserId();
			// Skips class-member rows for people already found in the address book, and repeated
			// rows for the same user.
			if(!filterIds.contains(userId_) && !noRepeatMember.contains(userId_)){
				noRepeatMember.add(userId_);
				noRepeatList.add(clazzMember);
			}
			addressIds.add(clazzMember.getUserId());
		}
		//转为列表
		List<AddressBook> resultList = new ArrayList<>();
		if(!Validators.isEmpty(noRepeatList)){
			AddressBook book;
			for(ClazzMember clazzMember : noRepeatList){
				if(clazzMember == null){
					continue;
				}
				book = new AddressBook();
				book.setBookId(clazzMember.getUserId());
				book.setBookName(clazzMember.getName());
				book.setAppUserId(clazzMember.getAppUserId());
				resultList.add(book);
			}
		}

		//加入到原始集合中
		if(!Validators.isEmpty(resultList)){
			resultSet.addAll(resultList);
		}

		//最后从本地通讯录中取得
		List<String> addressIdsList = new ArrayList<>();
		for(String id : allUserIds){
			if(!addressIds.contains(id)){
				addressIdsList.add(id);
			}
		}
		List<EtohUser> etohList = com.selmelia.jyt.sdk.db.DBManager.getEtohUserDao().getEtohUserLists(addressIdsList.toArray(new String[]{}));
		resultList = new ArrayList<>();
		if(!Validators.isEmpty(etohList)){
			AddressBook book;
			for(EtohUser etohUser : etohList){
				if(etohUser == null){
					continue;
				}
				book = new AddressBook();
				book.setBookId(etohUser.getJytUserId());
				book.setBookName(etohUser.getName());
				book.setAppUserId(etohUser.getAppUserId());
				resultList.add(book);
			}
		}
		//加入到原始集合中
		if(!Validators.isEmpty(resultList)){
			resultSet.addAll(resultList);
		}

		LogUtils.debug(TAG, "所选人员：" + JSON.toJSONString(resultSet));
		//加入到最终的数据集合中
		if(!Validators.isEmpty(resultSet)){
			LaunchGroupChatActivity.resultMemberList.addAll(resultSet);
		}

		LogUtils.debug(TAG, "总共选择的数据：" + JSON.toJSONString(LaunchGroupChatActivity.resultMemberList));

	}


	/**
	 *<p>功能描述：准备参数</p>
	 */
	public static void packageData(final Context context, final View okBtn, final int type, final String userId, final String nickName, final String appUserId) {
		// Does nothing for a missing or finishing context. Otherwise it disables the button to
		// block repeat submits; the button is re-enabled on failure and for type 4, which stays on
		// screen.
		if(context == null){
			return;
		}
		if((context instanceof Activity && ((Activity)context).isFinishing())){
			return;
		}
		okBtn.setEnabled(false);

		if(0 == type){
			//只选择了一个人，发起聊天，直接跳转到单聊界面
			if(LaunchGroupChatActivity.resultMemberList.size() == 2){
				LaunchGroupChatActivity.clearGlobalDatas();
				goSingleChat(context, userId);
				return ;
			}
		}

		// Type 5 with one other person builds a direct chat session on the assistant channel.
		// FinishEventMessage closes every registered instance of this screen, and
		// ChatCategoryAndContext hands the session to whichever subscriber opens it.
		if(5 == type && LaunchGroupChatActivity.resultMemberList.size() == 2){
			LaunchGroupChatActivity.clearGlobalDatas();
			//单聊，但是个通道点对点--发起聊天
			AddressBook addressBook = null;
			for(AddressBook tmp : LaunchGroupChatActivity.resultMemberList){
				//这里使用固定id判断--防止是切换成自己的账号登陆
				if (tmp != null && !Validators.isEmpty(tmp.getBookId()) && !tmp.getBookId().equals(userId)) {
					addressBook = tmp;
					break;
				}
			}
			if(addressBook == null ){
				LogUtils.debug(TAG, "跳转单聊，但是对方的信息为空，不处理");
				return;
			}

			String toUserId = addressBook.getBookId();
			String toName = addressBook.getBookName();
			String toHead = addressBook.getHeadUrl();
			ChatCategory chatCategory = new ChatCategory();
			chatCategory.setId(toUserId);
			chatCategory.setChannelCode(SessionTypeEnum.CHAT_ASSISTANT.getValue());
			chatCategory.setTagCode("jytSingleChat");
			chatCategory.setAvatar(toHead);
			chatCategory.setName(toName);
			chatCategory.setTopTime(0L);

			if((context instanceof Activity)){
				((Activity)context).finish();
			}

			EventBus.getDefault().post(new FinishEventMessage());
			EventBus.getDefault().post(new ChatCategoryAndContext(chatCategory, context));
			return ;
		}else if(3 == type){
			addAuthMember(context);
			LaunchGroupChatActivity.clearGlobalDatas();
			return;
		}else if(4 == type){
			// Forwarding uses the raw user and group id lists, not resultMemberList, and leaves
			// navigation to the event's subscriber.
			TransportMorePeople transportMorePeople = new TransportMorePeople(context, LaunchGroupChatActivity.selectedUserList, LaunchGroupChatActivity.selectedGroupList);
			EventBus.getDefault().post(transportMorePeople);
			okBtn.setEnabled(true);
			return;
		}

		//发起单聊、创建群聊或者添加群成员
		GroupParam groupParam =  getParams(userId, nickName, appUserId, type);

		// Failure callbacks post through this main-thread handler, so the button and toast are
		// touched on the UI thread whatever thread the callback uses.
		final Handler handler = new Handler(Looper.getMainLooper());

		if(0 == type || 2 == type){
			//创建群聊或者发起群聊
			goGroupChatByCreate(context, okBtn, handler, groupParam, userId);

		}else if(1 == type){
			//添加群成员
			goGroupChatByAddMember(context, okBtn, handler, groupParam, userId);

		}else if(5 == type){
			//特殊处理--跳转到发起聊天
			GroupHelper.createGroup(context,
					true,
					groupParam,
					new CommonCallback() {
						@Override
						public void onSuccess(com.selmelia.jyt.tool.entity.Results results) {
							//清空所选人的错做
							LaunchGroupChatActivity.clearGlobalDatas();
							// The create call is expected to return a map with "groupId" and
							// "icon". Without it, the flow just closes every group-selection
							// screen.
							Map<?, ?> map = (Map<?, ?>) results.getObject();
							if(map == null || map.isEmpty()){
								//关闭界面
								LogUtils.debug(TAG, "创建群聊接口返回的数据为空");
								if(context instanceof Activity){
									((Activity)context).finish();
								}
								closeAllActivity();
								return ;
							}
							final String groupId = (String)map.get("groupId");
							String groupName = groupParam.getName();
							final String groupIcon = (String)map.get("icon");
							int chatType = ChatTypeEnum.GROUP.getValue();

							final ChatCategory category = new ChatCategory();
							category.setCategoryType(CategoryTypeEnum.GROUP.getValue());
							category.setId(groupId);
							category.setChannelCode(SessionTypeEnum.CHAT_ASSISTANT.getValue());
							category.setTagCode("groupChat");
							category.setAvatar(groupIcon);
							category.setName(groupName);
							category.setTopTime(0L);

							// The full member list is fetched before navigating. Success and
							// failure post the same events and finish, so navigation does not
							// depend on that fetch.
							GroupHelper.getFullGroupMembers(context,
									false,
									groupId,
									userId,
									false,
									new CommonCallback() {
										@Override
										public void onSuccess(com.selmelia.jyt.tool.entity.Results results) {
											com.selmelia.jyt.tool.utils.LogUtils.debug(TAG, "群成员获取成功");
											EventBus.getDefault().post(new FinishEventMessage());
											EventBus.getDefault().post(new ChatCategoryAndContext(category, context));
											if((context instanceof Activity)){
												((Activity)context).finish();
											}
										}

										@Override
										public void onFailed(com.selmelia.jyt.tool.entity.Results results) {
											com.selmelia.jyt.tool.utils.LogUtils.debug(TAG, "群成员获取失败");
											EventBus.getDefault().post(new FinishEventMessage());
											EventBus.getDefault().post(new ChatCategoryAndContext(category, context));
											if((context instanceof Activity)){
												((Activity)context).finish();
											}
										}
									});
						}

						@Override
						public void onFailed(com.selmelia.jyt.tool.entity.Results results) {
							okBtn.setEnabled(true);
							if(results != null && !Validators.isEmpty(results.getMessage())){
								ToastUtils.displayTextShort(ToastUtils.ERROR, results.getMessage());
							}
						}
					}
			);
		}
	}

	/**
	 *<p>功能描述：跳转到权限管理界面</p>
	 */
	private static void addAuthMember(Context context) {

		// Starts the permission screen with the folder ids and raw selections from the shared
		// static fields. It launches before closing the selection screens, so the start call uses
		// a live context.
		if(context == null){
			return;
		}
		if((context instanceof Activity) && ((Activity)context).isFinishing()){
			return;
		}

		Intent intent = new Intent(context, AuthManageActivity.class);
		intent.putExtra("type", 2);
		intent.putExtra("folderId", LaunchGroupChatActivity.groupId);
		intent.putExtra("parentFolderId", LaunchGroupChatActivity.parentFolderId);
		intent.putExtra("authTypeListJson", LaunchGroupChatActivity.authTypeListJson);
		intent.putExtra("selectedUserList", LaunchGroupChatActivity.selectedUserList);
		intent.putExtra("selectedDeptList", LaunchGroupChatActivity.selectedDeptList);
		context.startActivity(intent);
		closeAllActivity();
		if((context instanceof Activity)){
			((Activity)context).finish();
		}
	}

	/**
	 *<p>功能描述：跳转到单聊界面</p>
	 */
	private static void goSingleChat(Context context, String userId) {

		// The peer is the first member whose id differs from the current user's. If no such member
		// exists, nothing happens and the screens stay open.
		AddressBook addressBook = null;
		for(AddressBook tmp : LaunchGroupChatActivity.resultMemberList){
			//这里使用固定id判断--防止是切换成自己的账号登陆
			if (tmp != null && !Validators.isEmpty(tmp.getBookId()) && !tmp.getBookId().equals(userId)) {
				addressBook = tmp;
				break;
			}
		}
		if(addressBook == null ){
			LogUtils.debug(TAG, "跳转单聊，但是对方的信息为空，不处理");
			return;
		}

		String toUserId = addressBook.getBookId();
		String toName = addressBook.getBookName();
		String toHead = addressBook.getHeadUrl();

		// Opens the chat before finishing, and then closes every other group-selection screen.
		ChatHelper.jumpSingleChatByJytId(context, userId, toUserId, toName, toHead);

		//关闭界面
		if(context instanceof Activity){
			((Activity)context).finish();
		}
		closeAllActivity();
	}

	private static GroupParam getParams(String userId, String userName, String appUserId, int type){

		// Builds the group name from the creator's name plus at most two other member names,
		// joined by "、". For example, creator A and members [A,B,C,D] give "A、B、C、", which is
		// trimmed to "A、B、C". With no others it becomes "A".
		GroupParam groupParam = new GroupParam();
		List<MemberParam> params = new ArrayList<>();
		//默认群名
		StringBuilder builder = new StringBuilder(userName);
		builder.append("、");//默认包括自己
		int max = 1;//最大两个人
		for(AddressBook book : LaunchGroupChatActivity.resultMemberList){
			if(book == null){
				continue;
			}
			if(max < 3 && !userId.equals(book.getBookId())){
				//最大前三个人
				builder.append(book.getBookName());
				builder.append("、");
				max += 1;
			}
			MemberParam memberParam = new MemberParam();
			// Every resolved member is sent, including the creator, who gets role 1 while all
			// others get 0.
			if(userId.equals(book.getBookId())){
				//群管理员
				memberParam.setRoleId(1);
			}else{
				memberParam.setRoleId(0);
			}
			memberParam.setAppUserId(book.getAppUserId());
			memberParam.setNickName(book.getBookName());
			memberParam.setJytUserId(book.getBookId());
			memberParam.setUserTag(book.getUserTage());
			params.add(memberParam);
		}

		//去掉最后一个分隔符
		builder.deleteCharAt(builder.length() - 1);

		groupParam.setCreatorId(userId);
		groupParam.setMembers(params);
		groupParam.setName(builder.toString());
		groupParam.setApGroupType(1);
		// A fresh id is generated on each call, so each submission describes a new group.
		groupParam.setApGroupId(UUIDUtils.createId());//生成群聊id
		groupParam.setMapType(AreaPackageConfig.getMapType());
		groupParam.setCreatorAppUserId(appUserId);
		groupParam.setUserName(userName);
		groupParam.setIgnoreSelf(0);
		groupParam.setUserId(userId);
		// Adding members must target the existing group, which is taken from the shared static
		// groupId.
		if(1 == type){
			//群成员id
			groupParam.setGroupId(LaunchGroupChatActivity.groupId);
		}

		return groupParam;
	}

	/**
	 *<p>功能描述：跳转到新的群聊天界面</p>
	 */
	private static void goGroupChatByCreate(final Context context, final View okBtn, final Handler handler, final GroupParam groupParam, final String userId){

		//创建群聊
		GroupHelper.createGroup(context,
				true,
				groupParam,
				new CommonCallback() {
					@Override
					public void onSuccess(com.selmelia.jyt.tool.entity.Results results) {
						//清空所选人的数据
						LaunchGroupChatActivity.clearGlobalDatas();
						Map<?, ?> map = (Map<?, ?>) results.getObject();
						if(map == null || map.isEmpty()){
							//关闭界面
							LogUtils.debug(TAG, "创建群聊接口返回的数据为空");
							if(context instanceof Activity){
								((Activity)context).finish();
							}
							closeAllActivity();
							return ;
						}
						// The new group id is stored in the shared static field before jumping to
						// the chat. It is then used as the target of that jump.
						LaunchGroupChatActivity.groupId = (String)map.get("groupId");
						String groupIcon = (String)map.get("icon");
						//跳转群聊--jytuserid
						ChatHelper.jumpGroupChatByJytId(context, userId, LaunchGroupChatActivity.groupId, groupParam != null ? groupParam.getName() : "", groupIcon);
						//关闭界面
						if(context instanceof Activity){
							((Activity)context).finish();
						}
						closeAllActivity();
					}

					@Override
					public void onFailed(final com.selmelia.jyt.tool.entity.Results result) {
						// Failure leaves the selection intact and re-enables the button so the
						// user can retry.
						handler.post(new Runnable() {
							@Override
							public void run() {
								okBtn.setEnabled(true);
								if(result != null && !Validators.isEmpty(result.getMessage())){
									ToastUtils.displayTextShort(ToastUtils.ERROR, result.getMessage());
								}
							}
						});
					}
				}
		);
	}

	/**
	 *<p>功能描述：添加群成员后跳转到群聊</p>
	 */
	private static void goGroupChatByAddMember(final Context context,
											   final View okBtn,
											   final Handler handler,
											   final GroupParam groupParam,
											   final String userId){

		//添加群成员
		GroupHelper.addGroupMembers(context,
				true,
				groupParam,
				new CommonCallback() {
					@Override
					public void onSuccess(com.selmelia.jyt.tool.entity.Results results) {
						// Opens the existing group using the name and icon held in the shared
						// static fields, after clearing the selection state.
						LaunchGroupChatActivity.clearGlobalDatas();
						//跳转群聊--jytuserid
						ChatHelper.jumpGroupChatByJytId(context, userId, LaunchGroupChatActivity.groupId, LaunchGroupChatActivity.groupName, LaunchGroupChatActivity.groupIcon);
						//关闭界面
						if(context instanceof Activity){
							((Activity)context).finish();
						}
						closeAllActivity();
					}

					@Override
					public void onFailed(final com.selmelia.jyt.tool.entity.Results result) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								okBtn.setEnabled(true);
								if(result != null && !Validators.isEmpty(result.getMessage())){
									ToastUtils.displayTextShort(ToastUtils.ERROR, result.getMessage());
								}
							}
						});
					}
				}
		);
	}

	/**
	 * 关闭所有群聊相关的activity
	 */
	public static void closeAllActivity() {
		// Delegates to BaseGroupActivity, which tracks the group-selection screens.
		BaseGroupActivity.finishAllActivity();
	}
	
	/**
	 * Posted by packageData and the group-creation callbacks. It runs on the main thread, so every
	 * registered instance closes once the flow has moved on.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void finishActivity(FinishEventMessage event) {
		 finish();
	}
}
