/*
 * Feeds a RecyclerView with mixed search results held in one BaseMenuDto list: section headers,
 * contacts, groups, chat-message hits and files. getItemViewType maps each entry's runtime class
 * to a view type, and onCreateViewHolder inflates the matching layout. onBindViewHolder casts the
 * entry and hands it to a per-type bind method, which falls back to a blank default view when the
 * entry is null. Selection state is read from static collections on LaunchGroupChatActivity,
 * online state is cached per user in userStateMap, and taps go to the
 * SearchPagerAdapter.ClickListener. Callers refresh through the notifyDataSetChanged overloads,
 * which merge new map entries into the existing ones.
 */
package com.velvotro.landing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvotro.landing.R;
import com.velvotro.landing.activity.LaunchGroupChatActivity;
import com.velvotro.landing.activity.jyt.AddressUserDetailActivity;
import com.velvotro.landing.db.AddressBookDao;
import com.velvotro.landing.db.DBManager;
import com.velvotro.landing.entity.AddressBook;
import com.velvotro.landing.entity.LoginedUser;
import com.velvotro.landing.entity.SearchContactDto;
import com.velvotro.landing.enums.BookTypeEnum;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.utils.DisplayUtils;
import com.velvotro.landing.utils.ResUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.entity.BaseMenuDto;
import com.selmelia.jyt.sdk.entity.SearchChatMsgDto;
import com.selmelia.jyt.sdk.entity.SearchFileDto;
import com.selmelia.jyt.sdk.entity.SearchGroupDto;
import com.selmelia.jyt.sdk.entity.SplitMenuDto;
import com.selmelia.jyt.sdk.entity.StateBean;
import com.selmelia.jyt.sdk.enums.ChatTypeEnum;
import com.selmelia.jyt.sdk.enums.GroupTypeEnums;
import com.selmelia.jyt.sdk.enums.StateEnum;
import com.selmelia.jyt.sdk.helper.ChatHelper;
import com.selmelia.jyt.sdk.helper.StateHelper;
import com.selmelia.jyt.sdk.utils.GroupIconUtil;
import com.selmelia.jyt.tool.utils.DateUtils;
import com.selmelia.jyt.tool.utils.TextViewHtmlUtil;
import com.selmelia.jyt.tool.utils.UserIconUtils;
import com.selmelia.jyt.tool.utils.glide.GlideLoader;
import com.selmelia.jyt.tool.view.NineGridImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type ids returned by getItemViewType and switched on in onCreateViewHolder. TYPE_SPLIT
     * is also the result for an empty list, a null entry or an entry of any unlisted class.
     */
    public static final int TYPE_SPLIT = 0;
    public static final int TYPE_CONTACT = 1;
    public static final int TYPE_GROUP = 2;
    public static final int TYPE_CHAT_MSG = 3;
    public static final int TYPE_FILE = 4;

    //记录联系人是否展开部门信息
    private Map<String,Boolean> isShowDp = new HashMap<>();

    private Context context;
    private LayoutInflater mInflater;

    /**
     * Supplies the JYT user id used as the owner key in every AddressBookDao lookup, and also the
     * id of the current user's own address-book record.
     */
    private LoginedUser loginedUser;

    /**
     * Flat result list in display order; each index is an adapter position, and section headers
     * are entries like any other.
     */
    private List<BaseMenuDto> dataList;
    /**
     * Online state per book id. setUserIconAndName fills it from StateHelper.stateMap on a miss,
     * and the three-argument notifyDataSetChanged merges into it; nothing here removes entries.
     */
    private Map<String,StateBean> userStateMap;
    /**
     * Group type per chat id, read only for group chat-message rows to choose between a nine-grid
     * and a single avatar; entries pile up across refreshes through putAll.
     */
    private Map<String,Integer> groupTypeMap = new HashMap<>();
    /**
     * Obtained once when the adapter is built; setUserTagAndDept also calls
     * DBManager.getAddressBookDao() directly for some of its lookups.
     */
    private AddressBookDao addressBookDao = DBManager.getAddressBookDao();

    /**
     * Pixel values converted once in the constructor: dp40 is the avatar size, dp15 and dp11 are
     * passed as inline image sizes for title and tag text, and dp4 is passed to
     * GroupIconUtil.setIcon.
     */
    private int dp40;
    private int dp15;
    private int dp11;
    private int dp4;

    /**
     * Caller-supplied mode; the only value this class tests is 3, which turns on the open-state
     * restriction in setUserSelectCb.
     */
    private int type;

    //是否可以多选
    private boolean multipleSelect;

    private int highlightColor;//搜索关键词高亮显示
    /**
     * Receives header "more" taps and item taps; it may be null, and then every tap is ignored.
     */
    private SearchPagerAdapter.ClickListener clickListener;

    //是否为选择模式
    private boolean isSelectMode;

    /**
     * A null list or null map is swapped for an empty one, so later get, containsKey and putAll
     * calls need no null check; the listener may stay null. Colour and pixel sizes are resolved
     * once here rather than on every bind.
     */
    public SearchAdapter(Context context, LoginedUser loginedUser, List<BaseMenuDto> dataList, Map<String, StateBean> userStateMap, Map<String, Integer> groupTypeMap, boolean isSelectMode, boolean multipleSelect, int type, SearchPagerAdapter.ClickListener clickListener) {
        this.context = context;
        this.loginedUser = loginedUser;
        this.dataList = dataList;
        if(this.dataList == null) {
            this.dataList = new ArrayList<>();
        }
        this.userStateMap = userStateMap;
        if(this.userStateMap == null) {
            this.userStateMap = new HashMap<>();
        }
        this.groupTypeMap = groupTypeMap;
        if(this.groupTypeMap == null) {
            this.groupTypeMap = new HashMap<>();
        }
        this.clickListener = clickListener;
        this.isSelectMode = isSelectMode;
        this.multipleSelect = multipleSelect;
        this.type = type;

        mInflater = LayoutInflater.from(context);
        highlightColor = context.getResources().getColor(R.color.color_head);
        dp4 = (int) DisplayUtils.getPxByDp(4);
        dp11 =  (int) DisplayUtils.getPxByDp(11);

        //40dp
        dp40 = (int) DisplayUtils.getPxByDp(40);
        dp15 = (int) DisplayUtils.getPxByDp(15);
    }

    /**
     * Replaces the result list and merges the new group types into the existing map, so types from
     * earlier searches are kept; userStateMap is left untouched. The map passed in must not be
     * null, since HashMap.putAll throws on null.
     */
    public void notifyDataSetChanged(List<BaseMenuDto> dataList, Map<String, Integer> groupTypeMap) {
        this.dataList = dataList;
        if(this.groupTypeMap == null) {
            this.groupTypeMap = new HashMap<>();
        }
        this.groupTypeMap.putAll(groupTypeMap);
        notifyDataSetChanged();
    }

    /**
     * Like the two-argument overload, but also merges fresh user states into userStateMap. States
     * of users who dropped out of the results stay cached.
     */
    public void notifyDataSetChanged(List<BaseMenuDto> dataList, Map<String, StateBean> userStateMap, Map<String, Integer> groupTypeMap) {
        this.dataList = dataList;
        if(this.userStateMap == null) {
            this.userStateMap = new HashMap<>();
        }
        this.userStateMap.putAll(userStateMap);
        if(this.groupTypeMap == null) {
            this.groupTypeMap = new HashMap<>();
        }
        this.groupTypeMap.putAll(groupTypeMap);
        notifyDataSetChanged();
    }

    /**
     * The class checks run in a fixed order (split, contact, group, chat message, file), and the
     * first match wins.
     */
    @Override
    public int getItemViewType(int position) {
        if(Validators.isEmpty(dataList)) {
            return TYPE_SPLIT;
        }
        BaseMenuDto menuDto = dataList.get(position);
        if(menuDto == null) {
            return TYPE_SPLIT;
        }
        if(menuDto instanceof SplitMenuDto) {
            return TYPE_SPLIT;
        }

        if(menuDto instanceof SearchContactDto) {
            return TYPE_CONTACT;
        }

        if(menuDto instanceof SearchGroupDto) {
            return TYPE_GROUP;
        }

        if(menuDto instanceof SearchChatMsgDto) {
            return TYPE_CHAT_MSG;
        }

        if(menuDto instanceof SearchFileDto) {
            return TYPE_FILE;
        }

        return TYPE_SPLIT;

    }

    /**
     * Inflates with attachToRoot false, as RecyclerView requires, and wraps the view in the holder
     * for that type. An id outside the five constants returns null.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if(viewType == TYPE_SPLIT) {
            View rootView = mInflater.inflate(R.layout.search_split_item, viewGroup, false);
            SplitViewHolder viewHolder = new SplitViewHolder(rootView);
            return viewHolder;
        } else if (TYPE_CONTACT == viewType) {
            View rootView = mInflater.inflate(R.layout.search_contact_item, viewGroup, false);
            ContactViewHolder viewHolder = new ContactViewHolder(rootView);
            return viewHolder;
        } else if (TYPE_GROUP == viewType) {
            View rootView = mInflater.inflate(R.layout.search_group_item, viewGroup, false);
            GroupViewHolder viewHolder = new GroupViewHolder(rootView);
            return viewHolder;
        } else if (TYPE_CHAT_MSG == viewType) {
            View rootView = mInflater.inflate(R.layout.search_msg_item, viewGroup, false);
            MsgViewHolder viewHolder = new MsgViewHolder(rootView);
            return viewHolder;
        } else if (TYPE_FILE == viewType) {
            View rootView = mInflater.inflate(R.layout.search_file_item, viewGroup, false);
            FileViewHolder viewHolder = new FileViewHolder(rootView);
            return viewHolder;
        }
        return null;
    }

    /**
     * Dispatches on the holder's class rather than the view type, then casts the entry to the DTO
     * class that holder pairs with. This relies on getItemViewType having chosen the holder from
     * the same entry.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        BaseMenuDto menuDto = dataList.get(position);
        if(viewHolder instanceof SplitViewHolder) {
            bindSplitHolder((SplitViewHolder) viewHolder, (SplitMenuDto) menuDto);
        } else if (viewHolder instanceof ContactViewHolder) {
            bindContactHolder((ContactViewHolder) viewHolder, (SearchContactDto) menuDto, position);
        } else if (viewHolder instanceof GroupViewHolder) {
            bindGroupHolder((GroupViewHolder) viewHolder, (SearchGroupDto) menuDto);
        } else if (viewHolder instanceof MsgViewHolder) {
            bindMsgHolder((MsgViewHolder) viewHolder, (SearchChatMsgDto) menuDto);
        } else if (viewHolder instanceof FileViewHolder) {
            bindFileHolder((FileViewHolder) viewHolder, (SearchFileDto) menuDto);
        }
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows; otherwise the row count is the list size.
        if(Validators.isEmpty(dataList)) {
            return 0;
        }
        return dataList.size();
    }

    /**
     * The "more" area shows only when the header reports more results. The header click forwards
     * its menu type only in that case, so other headers ignore taps even though a listener is
     * installed.
     */
    private void bindSplitHolder(SplitViewHolder viewHolder, SplitMenuDto menuDto) {
        if(viewHolder == null || menuDto == null) {
            return;
        }
        viewHolder.splitTv.setText(menuDto.getName());
        if(menuDto.isShowMore()) {
            viewHolder.moreLl.setVisibility(View.VISIBLE);
        }else {
            viewHolder.moreLl.setVisibility(View.GONE);
        }
        viewHolder.itemRl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if(menuDto.isShowMore() && clickListener != null) {
                    clickListener.splitClick(menuDto.getMenuType());
                }
            }
        });
    }

    /**
     * 绑定联系人内容
     * @param viewHolder
     * @param contactDto
     */
    private void bindContactHolder(ContactViewHolder viewHolder, SearchContactDto contactDto, int position) {
        if(viewHolder == null) {
            return;
        }
        // A null DTO and a DTO without an address book both get the blank contact view, which also
        // removes listeners left from the row's earlier use.
        AddressBook addressBook = null;
        if(contactDto != null) {
            addressBook = contactDto.getAddressBook();
        }
        if(contactDto == null || addressBook == null) {
            defaultContactView(viewHolder);
            return;
        }
        // One highlight word drives both the name and the tag highlighting. Each helper below
        // repeats its own null guard.
        String highlightWord = contactDto.getHighLightWord();
        setUserSelectCb(viewHolder, contactDto);
        setUserIconAndName(viewHolder, addressBook, highlightWord);
        setUserTagAndDept(viewHolder, addressBook, highlightWord);
        setUserClick(viewHolder, addressBook, highlightWord, position);

    }

    /**
     * 绑定群组内容
     * @param viewHolder
     * @param groupDto
     */
    private void bindGroupHolder(GroupViewHolder viewHolder, SearchGroupDto groupDto) {
        if(viewHolder == null) {
            return;
        }
        // A null group blanks the recycled row instead of leaving the previous group's content and
        // click handler in place.
        if(groupDto == null) {
            defaultGroupView(viewHolder);
            return;
        }
        setGroupSelectCb(viewHolder, groupDto);
        setGroupIconAndTitles(viewHolder, groupDto);
    }

    /**
     * 绑定消息内容
     * @param viewHolder
     * @param msgDto
     */
    private void bindMsgHolder(MsgViewHolder viewHolder, SearchChatMsgDto msgDto) {
        if(viewHolder == null) {
            return;
        }
        // A null message entry clears the title, subtitle, time, image and row click.
        if(msgDto == null) {
            defaultMsgView(viewHolder);
            return;
        }
        setMsgIconAndTitles(viewHolder, msgDto);
    }

    /**
     * 绑定文件内容
     * @param viewHolder
     * @param fileDto
     */
    private void bindFileHolder(FileViewHolder viewHolder, SearchFileDto fileDto) {
        if(viewHolder == null) {
            return;
        }
        // A null file entry clears the row the same way the message row is cleared.
        if(fileDto == null) {
            defaultFileView(viewHolder);
            return;
        }
        setFileIconAndTitles(viewHolder, fileDto);
    }

    /**
     * 设置单人多选和点击事件
     * @param viewHolder
     * @param contactDto
     */
    private void setUserSelectCb(ContactViewHolder viewHolder, SearchContactDto contactDto) {
        if(viewHolder == null || contactDto == null || contactDto.getAddressBook() == null) {
            return;
        }
        AddressBook addressBook = contactDto.getAddressBook();
        String bookId = addressBook.getBookId();

        // Type 3 together with a non-empty LaunchGroupChatActivity.canChooseMemberSet makes
        // contacts whose open state is 0 unselectable. When that set is empty the restriction is
        // off for every contact.
        boolean isAddAuthMemberType = 3 == type;
        boolean isEmpty = Validators.isEmpty(LaunchGroupChatActivity.canChooseMemberSet);
        int openState = addressBook.getOpenState();

        // Set to false for fixed initial members. Both click listeners below then return early, so
        // the member cannot be toggled off.
        boolean cancelable = true;
        if(isSelectMode && multipleSelect) {
            viewHolder.selectCb.setVisibility(View.VISIBLE);
            // Restricted case: the box is shown disabled, unchecked and with the greyed icon.
            // Example: type 3, canChooseMemberSet holding any id and openState 0 give this state.
            if(isAddAuthMemberType && !isEmpty && openState == 0) {
                viewHolder.selectCb.setEnabled(false);
                viewHolder.selectCb.setChecked(false);
                viewHolder.selectCb.setBackgroundResource(R.drawable.icon_seclect_weixuan_dis);
            }else {
                viewHolder.selectCb.setBackgroundResource(R.drawable.bg_select_radio);
                //判断是否是固定成员
                if(LaunchGroupChatActivity.initMemberIdList.contains(bookId)) {
                    // A fixed member keeps the check state that selectedUserList gives it but
                    // cannot be changed.
                    viewHolder.selectCb.setEnabled(false);
                    viewHolder.selectCb.setChecked(LaunchGroupChatActivity.selectedUserList.contains(bookId));
                    cancelable = false;
                }
                // Selectable contacts mirror membership in selectedUserList on every bind. A
                // recycled CheckBox keeps its old state otherwise, so both branches set it
                // explicitly.
                if(cancelable) {
                    viewHolder.selectCb.setEnabled(true);
                    if(LaunchGroupChatActivity.selectedUserList.contains(bookId)) {
                        viewHolder.selectCb.setChecked(true);
                    }else {
                        viewHolder.selectCb.setChecked(false);
                    }
                }
            }
        } else {
            if(isSelectMode) {
                viewHolder.selectCb.setVisibility(View.GONE);
            } else {
                viewHolder.selectCb.setVisibility(View.GONE);
            }
        }

        // Copied into an effectively final local because the anonymous listeners below capture it.
        boolean finalCancelable = cancelable;
        viewHolder.itemRl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // In select mode, locked or open-state-restricted contacts ignore row taps.
                // Outside select mode every row tap reaches the listener.
                if(isSelectMode && (!finalCancelable || (isAddAuthMemberType && !isEmpty && openState == 0))) {
                    return;
                }
                // In multi-select the row tap flips the box first, so the listener receives the
                // new state. In other modes the box is hidden, and its current checked value is
                // passed unchanged.
                if(isSelectMode && multipleSelect) {
                    viewHolder.selectCb.setChecked(!viewHolder.selectCb.isChecked());
                }
                if(clickListener != null) {
                    clickListener.itemClick(contactDto.getMenuType(), addressBook, viewHolder.selectCb.isChecked());
                }
            }
        });

        // By the time this runs the CheckBox has already toggled itself, so isChecked is the new
        // state. Only the fixed-member lock is tested here, because a restricted contact's box is
        // disabled and a disabled view does not deliver clicks.
        viewHolder.selectCb.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if(!finalCancelable) {
                    return;
                }
                if(clickListener != null) {
                    clickListener.itemClick(contactDto.getMenuType(), addressBook, viewHolder.selectCb.isChecked());
                }
            }
        });
    }

    /**
     * 设置单人头像和姓名
     * @param viewHolder
     * @param addressBook
     * @param highlightWord
     */
    private void setUserIconAndName(ContactViewHolder viewHolder, AddressBook addressBook, String highlightWord) {
        if(viewHolder == null || addressBook == null) {
            return;
        }
        String headUrl = addressBook.getHeadUrl();
        String bookName = addressBook.getBookName();

        // The name is drawn with the search word highlighted in highlightColor and inline images
        // sized dp15.
        TextViewHtmlUtil.setTextByBqImgAndHighlight(context, viewHolder.nameTv, bookName, highlightWord, highlightColor, false, true, dp15, dp15,false);

        String bookId = addressBook.getBookId();
        // On a miss in the local cache the global StateHelper.stateMap is consulted, and a hit is
        // copied into userStateMap so later binds of that user find it locally. A user with no
        // state anywhere gets a plain avatar, with the state icon and the offline label hidden.
        StateBean stateBean = userStateMap.get(bookId);
        if(stateBean == null) {
            stateBean = StateHelper.stateMap.get(bookId);
            if(stateBean != null) {
                userStateMap.put(bookId, stateBean);
            }
        }
        if(stateBean == null ) {
            viewHolder.stateIv.setVisibility(View.GONE);
            viewHolder.offLineStateTv.setVisibility(View.GONE);
            UserIconUtils.setUserIconImage(context, viewHolder.ownerIv, dp40, 1, headUrl, bookName, 4, R.drawable.img_list_user_default);
        } else {
            ChatHelper.setUserIconImageByState(context, viewHolder.ownerIv, viewHolder.stateIv, stateBean.getUserState(), stateBean.getNetStateMap(), dp40, 1, headUrl, bookName, 4, R.drawable.img_list_user_default);
            // The offline label appears only when the user state and the network-state map combine
            // to OFFLINE, and it shows that enum's description in brackets. Any other state hides
            // the label.
            StateEnum userState = ChatHelper.getUserState(stateBean.getUserState(), stateBean.getNetStateMap());
            if(StateEnum.OFFLINE == userState) {
                //离线
                viewHolder.offLineStateTv.setVisibility(View.VISIBLE);
                viewHolder.offLineStateTv.setText("[" + StateEnum.OFFLINE.getDescription() + "]");
            } else {
                viewHolder.offLineStateTv.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Fills the tag and department lines and sets the fold arrow from isShowDp. Each bind makes at
     * least two database lookups (the listed user and the current user) and up to three more for
     * their organizations and the unit.
     */
    private void setUserTagAndDept(ContactViewHolder viewHolder, AddressBook addressBook, String highlightWord) {
        if(viewHolder == null || addressBook == null) {
            return;
        }

        // Made visible up front; the arrow step below may switch it to INVISIBLE, which keeps its
        // space in the layout.
        viewHolder.tip_area.setVisibility(View.VISIBLE);

        // An empty tag becomes "-", so the later split and highlight calls always receive text.
        String tag = addressBook.getUserTage();
        if (Validators.isEmpty(tag)) {
            tag = "-";
        }
        String userId = addressBook.getBookId();
        // Both lookups use the logged-in user's id as owner. The local loginedUser shadows the
        // field and holds the current user's own record, which is why the field is reached through
        // this below.
        AddressBook selectUser = DBManager.getAddressBookDao().getUserBook(loginedUser.getJytUserId(), addressBook.getBookId(), BookTypeEnum.USER.getValue());
        AddressBook loginedUser = addressBookDao.getUserBook(this.loginedUser.getJytUserId(), this.loginedUser.getJytUserId(), BookTypeEnum.USER.getValue());

        // Cleared first so that a recycled row does not keep another contact's department when a
        // lookup below finds nothing.
        viewHolder.departmentTv.setText("");
        // 初始化部门信息
        if (selectUser != null && !Validators.isEmpty(selectUser.getParentId())) {
            // Department text is built only when the listed user, the current user's parent id and
            // both users' organizations are all found. If any of them is missing the text stays
            // empty.
            AddressBook userOrganization = DBManager.getAddressBookDao().getUserBook(this.loginedUser.getJytUserId(), selectUser.getParentId(), BookTypeEnum.ORGANIZATION.getValue());
            if (loginedUser != null && !Validators.isEmpty(loginedUser.getParentId())) {
                AddressBook currentUserOrganization = DBManager.getAddressBookDao().getUserBook(this.loginedUser.getJytUserId(), loginedUser.getParentId(), BookTypeEnum.ORGANIZATION.getValue());
                if(currentUserOrganization != null) {
                    if (userOrganization != null) {
                        // Same unit id: the full catalog path of the listed user's organization,
                        // as produced by AddressUserDetailActivity.getCatalogList, is shown.
                        if (currentUserOrganization.getUnitId().equals(userOrganization.getUnitId())) {
                            viewHolder.departmentTv.setText(AddressUserDetailActivity.getCatalogList(userOrganization));
                        } else {
                            // Different unit: the unit record is looked up through the
                            // organization's unit id, and the text becomes unit name, ">",
                            // department name. Example: unit "North" and department "Sales" give
                            // "North>Sales". If the unit record is missing, the text stays empty.
                            AddressBook unitOrganization = DBManager.getAddressBookDao().getUserBook(this.loginedUser.getJytUserId(), userOrganization.getUnitId(), BookTypeEnum.ORGANIZATION.getValue());
                            if (unitOrganization != null) {
                                String catalog = unitOrganization.getBookName() + ">" + userOrganization.getBookName();
                                viewHolder.departmentTv.setText(catalog);
                            }
                        }
                    }
                }
            }
        }

        // 显示三角形
        if ((selectUser != null || tag.contains("\n")) && loginedUser != null) {
            // The arrow area is shown when the current user's record exists and either the listed
            // user's record exists or the tag has more than one line. Otherwise the full tag is
            // written and the area is made invisible.
            viewHolder.tip_area.setVisibility(View.VISIBLE);
        } else {
            TextViewHtmlUtil.setTextByBqImgAndHighlight(context, viewHolder.tagTv, tag, highlightWord, highlightColor, false, true, dp11, dp11, false);
            viewHolder.tip_area.setVisibility(View.INVISIBLE);
        }

        // 初始化展开收起情况
        if (isShowDp != null && isShowDp.containsKey(userId) && isShowDp.get(userId) != null && isShowDp.get(userId)) {
            // Expanded state restored from isShowDp: the department shows only when both user
            // records exist, and the tag is drawn in full over several lines.
            if (selectUser != null && loginedUser != null) {
                viewHolder.departmentTv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.departmentTv.setVisibility(View.GONE);
            }
            viewHolder.tagTv.setSingleLine(false);
            TextViewHtmlUtil.setTextByBqImgAndHighlight(context, viewHolder.tagTv, tag, highlightWord, highlightColor, false, true, dp11, dp11, false);
            viewHolder.tipIv.setBackgroundResource(R.drawable.icon_packup);
        } else {
            // 收起时只显示第一行标签
            viewHolder.departmentTv.setVisibility(View.GONE);
            // Collapsed: only the text before the first newline is shown. Example: tag
            // "Teacher\nClass 3" shows "Teacher". A tag with no newline is shown whole.
            String[] split = tag.split("\n");
            String oneTag = split[0];
            TextViewHtmlUtil.setTextByBqImgAndHighlight(context, viewHolder.tagTv, oneTag, highlightWord, highlightColor, false, true, dp11, dp11, false);
            viewHolder.tipIv.setBackgroundResource(R.drawable.icon_unfold);
        }

    }

    /**
     * Installs the fold toggle on the arrow area. The tag and both user records are read at bind
     * time and captured, so each toggle uses the data from the last bind.
     */
    private void setUserClick(ContactViewHolder viewHolder, AddressBook addressBook, String highlightWord, int position) {
        if(viewHolder == null || addressBook == null) {
            return;
        }
        String userId = addressBook.getBookId();
        String tag = Validators.isEmpty(addressBook.getUserTage()) ? "-" : addressBook.getUserTage();
        AddressBook selectUser = addressBookDao.getUserBook(loginedUser.getJytUserId(), userId, BookTypeEnum.USER.getValue());
        AddressBook currentUser = addressBookDao.getUserBook(loginedUser.getJytUserId(), loginedUser.getJytUserId(), BookTypeEnum.USER.getValue());

        viewHolder.tip_area.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // isShowDp is keyed by book id rather than position, so the chosen state follows
                // the contact through recycling and setUserTagAndDept restores it on the next
                // bind.
                if (isShowDp != null && isShowDp.containsKey(userId) && isShowDp.get(userId) != null && isShowDp.get(userId)) {
                    // 收起
                    viewHolder.departmentTv.setVisibility(View.GONE);
                    viewHolder.tipIv.setBackgroundResource(R.drawable.icon_unfold);

                    viewHolder.tagTv.setSingleLine(true);
                    String[] split = tag.split("\n");
                    String oneTag = split[0];
                    TextViewHtmlUtil.setTextByBqImgAndHighlight(context, viewHolder.tagTv, oneTag, highlightWord, highlightColor, false, true, dp11, dp11, false);

                    // Recording false here and true in the expand branch keeps the map in step
                    // with what is on screen, so a rebind after scrolling shows the same fold
                    // state.
                    isShowDp.put(userId, false);
                } else {
                    // 展开
                    if (selectUser != null && currentUser != null) {
                        // The department line is revealed only when both user records were found
                        // at bind time; its text was already set by setUserTagAndDept.
                        viewHolder.departmentTv.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.departmentTv.setVisibility(View.GONE);
                    }
                    viewHolder.tipIv.setBackgroundResource(R.drawable.icon_packup);
                    viewHolder.tagTv.setSingleLine(false);
                    TextViewHtmlUtil.setTextByBqImgAndHighlight(context, viewHolder.tagTv, tag, highlightWord, highlightColor, false, true, dp11, dp11, false);
                    isShowDp.put(userId, true);
                }
            }
        });
    }

    /**
     * 设置群组多选和点击事件
     * @param viewHolder
     * @param groupDto
     */
    private void setGroupSelectCb(GroupViewHolder viewHolder, SearchGroupDto groupDto) {
        if(viewHolder == null || groupDto == null ) {
            return;
        }
        // The check state is read from LaunchGroupChatActivity.selectedGroupList on every bind, so
        // a recycled box never carries another group's state. Groups have no locked or restricted
        // case.
        String groupId = groupDto.getGroupId();
        if(isSelectMode && multipleSelect) {
            viewHolder.selectCb.setVisibility(View.VISIBLE);
            viewHolder.selectCb.setEnabled(true);
            if(LaunchGroupChatActivity.selectedGroupList.contains(groupId)) {
                viewHolder.selectCb.setChecked(true);
            }else {
                viewHolder.selectCb.setChecked(false);
            }
        } else {
            viewHolder.selectCb.setVisibility(View.GONE);
        }
        // In multi-select, row taps flip the box before reporting. The listener receives the group
        // DTO itself, not an address-book record.
        viewHolder.itemRl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if(isSelectMode && multipleSelect) {
                    viewHolder.selectCb.setChecked(!viewHolder.selectCb.isChecked());
                }
                if(clickListener != null) {
                    clickListener.itemClick(groupDto.getMenuType(), groupDto, viewHolder.selectCb.isChecked());
                }
            }
        });

        // The CheckBox has already toggled when this runs, so the reported state is the new one.
        viewHolder.selectCb.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if(clickListener != null) {
                    clickListener.itemClick(groupDto.getMenuType(), groupDto, viewHolder.selectCb.isChecked());
                }
            }
        });
    }

    private void setGroupIconAndTitles(GroupViewHolder viewHolder, SearchGroupDto groupDto) {
        if(viewHolder == null || groupDto == null) {
            return;
        }
        String highlightWord = groupDto.getHighLightWord();
        String groupIcon = groupDto.getIcon();
        int groupType = groupDto.getGroupType();
        // Department and class groups show their own icon, loaded round with the default group
        // image as placeholder. Every other group type gets a nine-grid avatar built by
        // GroupIconUtil from the group id. Both views have their visibility set on each bind
        // because holders are reused.
        if(GroupTypeEnums.DEPT.getValue() == groupType || GroupTypeEnums.CLAZZ.getValue() == groupType) {
            //部门和班级使用原始头像
            viewHolder.nineAvatarIv.setVisibility(View.GONE);
            viewHolder.ownerIv.setVisibility(View.VISIBLE);

            GlideLoader.loadRoundPic(context, groupIcon, R.mipmap.jyt_img_default_group, 4, viewHolder.ownerIv);

        } else {
            //非部门和班级使用九宫格
            viewHolder.nineAvatarIv.setVisibility(View.VISIBLE);
            viewHolder.ownerIv.setVisibility(View.GONE);

            GroupIconUtil.setIcon(viewHolder.nineAvatarIv,viewHolder.ownerIv, groupDto.getGroupId(), dp4);
        }


        // Title is the name followed by the member count when it is positive. Example: name "Team"
        // with 12 members gives "Team(12人)", with 0 members just "Team"; an empty name with 5
        // members gives "(5人)".
        int memberNum = groupDto.getMemberNum();
        String groupName = groupDto.getGroupName();
        StringBuilder groupNameBuilder = new StringBuilder();
        if(!Validators.isEmpty(groupName)) {
            groupNameBuilder.append(groupName);
        }
        if(memberNum > 0) {
            groupNameBuilder.append("(");
            groupNameBuilder.append(String.valueOf(memberNum));
            groupNameBuilder.append("人)");
        }
        TextViewHtmlUtil.setTextByBqImgAndHighlight(context, viewHolder.titleTv, groupNameBuilder.toString(), highlightWord, highlightColor, false, true, dp15, dp15,false);
        String memberName = groupDto.getMemberName();
        // An empty member-name string hides the whole subtitle row; otherwise it is highlighted
        // with the same word as the title.
        if(Validators.isEmpty(memberName)) {
            viewHolder.subTitleLl.setVisibility(View.GONE);
        } else {
            viewHolder.subTitleLl.setVisibility(View.VISIBLE);
            TextViewHtmlUtil.setTextByBqImgAndHighlight(context, viewHolder.subTitleTv, memberName, highlightWord, highlightColor, false, true, dp15, dp15,false);
        }
    }

    private void setMsgIconAndTitles(MsgViewHolder viewHolder, SearchChatMsgDto msgDto) {
        if(viewHolder == null || msgDto == null) {
            return;
        }

        int chatType = msgDto.getChatType();
        String chatId = msgDto.getChatId();
        long sendTime = msgDto.getSendTime();
        int num = msgDto.getNum();
        String highlightWord = msgDto.getHighLightWord();

        // Group chats use icon type 0 with the default group image; any other chat type uses icon
        // type 1 with the default user image.
        int greyDefaultIcon = 0;
        //头像类型：群聊为0，单聊为1
        int iconType = 0;
        String chatName = msgDto.getChatName();
        String chatIcon = msgDto.getIcon();
        String content = msgDto.getContent();

        int height = dp40;
        int groupType = 0;

        if(ChatTypeEnum.GROUP.getValue() == chatType) {
            // A chat id missing from groupTypeMap leaves groupType at 0.
            if(groupTypeMap.containsKey(chatId)) {
                groupType = groupTypeMap.get(chatId);
            }
            iconType = 0;
            greyDefaultIcon = R.mipmap.jyt_img_default_group;
        } else {
            iconType = 1;
            greyDefaultIcon = R.drawable.img_list_user_default;
        }
        // Only group chats whose type is neither department nor class get the nine-grid.
        // Department and class groups and non-group chats get a single image from UserIconUtils,
        // sized dp40.
        if (ChatTypeEnum.GROUP.getValue() == chatType && GroupTypeEnums.DEPT.getValue() != groupType && GroupTypeEnums.CLAZZ.getValue() != groupType) {
            //非部门和班级的群使用九宫格头像
            viewHolder.nineAvatarIv.setVisibility(View.VISIBLE);
            viewHolder.ownerIv.setVisibility(View.GONE);
            GroupIconUtil.setIcon(viewHolder.nineAvatarIv,viewHolder.ownerIv, msgDto.getChatId(), dp4);

        }else {
            viewHolder.nineAvatarIv.setVisibility(View.GONE);
            viewHolder.ownerIv.setVisibility(View.VISIBLE);

            UserIconUtils.setUserIconImage(context, viewHolder.ownerIv, height, iconType, chatIcon, chatName, 4, greyDefaultIcon);
        }

        viewHolder.titleTv.setText(chatName);
        // A conversation with more than one hit hides the time and shows a count summary built
        // around the search word. Example: num 3 and word "plan" give 3条与"plan"相关聊天记录. With one
        // hit or fewer, the send time and the matching content are shown instead.
        if(num > 1) {
            viewHolder.timeTv.setVisibility(View.GONE);
            StringBuilder contentBuilder = new StringBuilder();
            contentBuilder.append(num);
            contentBuilder.append("条与\"").append(highlightWord).append("\"相关聊天记录");
            TextViewHtmlUtil.setTextByBqImgAndHighlight(context, viewHolder.subTitleTv, contentBuilder.toString(), highlightWord, highlightColor, false, true, dp15, dp15,false);
        } else {
            viewHolder.timeTv.setVisibility(View.VISIBLE);
            viewHolder.timeTv.setText(DateUtils.getMsgLatestTimeString(sendTime, 0));
            TextViewHtmlUtil.setTextByBqImgAndHighlight(context, viewHolder.subTitleTv, content, highlightWord, highlightColor, false, true, dp15, dp15,false);
        }

        viewHolder.itemRl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if(clickListener != null) {
                    // Message rows are never selectable, so the listener always receives false.
                    clickListener.itemClick(msgDto.getMenuType(), msgDto, false);
                }
            }
        });
    }

    private void setFileIconAndTitles(FileViewHolder viewHolder, SearchFileDto fileDto) {
        if(viewHolder == null || fileDto == null) {
            return;
        }

        String fileName = fileDto.getFileName();
        String fileType = fileDto.getFileType();
        long sendTime = fileDto.getSendTime();
        String chatName = fileDto.getChatName();
        boolean out = fileDto.isOut();
        String highlightWord = fileDto.getHighLightWord();

        TextViewHtmlUtil.setTextByBqImgAndHighlight(context, viewHolder.titleTv, fileName, highlightWord, highlightColor, false, true, dp15, dp15,false);
        viewHolder.timeTv.setText(DateUtils.getMsgLatestTimeString(sendTime, 0));

        // Sent files are prefixed "发给:" and received ones "来自:", followed by the chat name; this
        // line is set as plain text without highlighting.
        String wholeName = (out ? "发给:" : "来自:") +chatName;
        viewHolder.subTitleTv.setText(wholeName);

        // ResUtils.getFileIcon chooses the icon from the file type string.
        int iconId = ResUtils.getFileIcon(fileType);
        viewHolder.ownerIv.setImageResource(iconId);

        viewHolder.itemRl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if(clickListener != null) {
                    // File rows are never selectable, so the listener always receives false.
                    clickListener.itemClick(fileDto.getMenuType(), fileDto, false);
                }
            }
        });
    }

    /**
     * Blanks every contact field and removes the row and arrow listeners, so a row bound to a null
     * entry cannot fire the actions of the contact it showed before.
     */
    private void defaultContactView(ContactViewHolder viewHolder) {
        if(viewHolder == null) {
            return;
        }
        viewHolder.tip_area.setVisibility(View.GONE);
        viewHolder.tip_area.setOnClickListener(null);
        viewHolder.nameTv.setText("");
        viewHolder.offLineStateTv.setText("");
        viewHolder.tagTv.setText("");
        viewHolder.departmentTv.setText("");

        viewHolder.itemRl.setOnClickListener(null);
        viewHolder.selectCb.setVisibility(View.GONE);
        viewHolder.ownerIv.setImageResource(R.drawable.img_list_user_default);
        viewHolder.stateIv.setVisibility(View.INVISIBLE);
    }

    /**
     * Placeholder for a null group: default group image, subtitle row hidden, empty title, hidden
     * checkbox and no row tap.
     */
    private void defaultGroupView(GroupViewHolder viewHolder) {
        if(viewHolder == null) {
            return;
        }
        viewHolder.ownerIv.setImageResource(R.mipmap.jyt_img_default_group);
        viewHolder.subTitleLl.setVisibility(View.GONE);
        viewHolder.titleTv.setText("");
        viewHolder.selectCb.setVisibility(View.GONE);
        viewHolder.itemRl.setOnClickListener(null);
    }

    private void defaultMsgView(MsgViewHolder viewHolder) {
        if(viewHolder == null) {
            return;
        }
        // Resource id 0 leaves the image view without a drawable.
        viewHolder.ownerIv.setImageResource(0);
        viewHolder.titleTv.setText("");
        viewHolder.subTitleTv.setText("");
        viewHolder.timeTv.setText("");
        viewHolder.itemRl.setOnClickListener(null);
    }

    private void defaultFileView(FileViewHolder viewHolder) {
        if(viewHolder == null) {
            return;
        }
        // Resource id 0 clears the file icon, and the row tap is removed along with the text.
        viewHolder.ownerIv.setImageResource(0);
        viewHolder.titleTv.setText("");
        viewHolder.subTitleTv.setText("");
        viewHolder.timeTv.setText("");
        viewHolder.itemRl.setOnClickListener(null);
    }


    /**
     * Header row views: itemRl takes the tap and moreLl is the "more" indicator toggled in
     * bindSplitHolder.
     */
    static class SplitViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout itemRl;
        TextView splitTv;
        LinearLayout moreLl;

        public SplitViewHolder(View itemView) {
            super(itemView);
            itemRl = (RelativeLayout) itemView.findViewById(R.id.itemRl);
            splitTv = (TextView) itemView.findViewById(R.id.splitTv);
            moreLl = (LinearLayout) itemView.findViewById(R.id.moreLl);
        }
    }

    /**
     * Contact row views. tip_area wraps the fold arrow tipIv and is the toggle target, and
     * departmentTv is shown only when the row is expanded.
     */
    static class ContactViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout itemRl;
        CheckBox selectCb;
        ImageView ownerIv;
        ImageView stateIv;
        TextView nameTv;
        TextView offLineStateTv;
        TextView tagTv;
        TextView departmentTv;
        LinearLayout tip_area;
        ImageView tipIv;

        public ContactViewHolder(View itemView) {
            super(itemView);
            itemRl = (RelativeLayout) itemView.findViewById(R.id.itemRl);
            selectCb = (CheckBox) itemView.findViewById(R.id.selectCb);
            ownerIv = (ImageView) itemView.findViewById(R.id.ownerIv);
            stateIv = (ImageView) itemView.findViewById(R.id.stateIv);
            nameTv = (TextView) itemView.findViewById(R.id.nameTv);
            offLineStateTv = (TextView) itemView.findViewById(R.id.off_line_state);
            tagTv = (TextView) itemView.findViewById(R.id.tagTv);
            departmentTv = (TextView) itemView.findViewById(R.id.departmentTv);
            tip_area = (LinearLayout) itemView.findViewById(R.id.tip_area);
            tipIv = (ImageView) itemView.findViewById(R.id.tipIv);
        }
    }

    /**
     * Group row views. ownerIv and nineAvatarIv occupy the same avatar slot, and exactly one of
     * them is made visible on each bind.
     */
    static class GroupViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout itemRl;
        CheckBox selectCb;
        ImageView ownerIv;
        NineGridImageView nineAvatarIv;
        TextView titleTv;//群组名称
        LinearLayout subTitleLl;
        TextView subTitleTv;//群成员

        public GroupViewHolder(View itemView) {
            super(itemView);
            itemRl = (RelativeLayout) itemView.findViewById(R.id.itemRl);
            selectCb = (CheckBox) itemView.findViewById(R.id.selectCb);
            ownerIv = (ImageView) itemView.findViewById(R.id.ownerIv);
            nineAvatarIv = (NineGridImageView) itemView.findViewById(R.id.nineAvatarIv);
            titleTv = (TextView) itemView.findViewById(R.id.titleTv);
            subTitleLl = (LinearLayout) itemView.findViewById(R.id.subTitleLl);
            subTitleTv = (TextView) itemView.findViewById(R.id.subTitleTv);
        }
    }

    /**
     * Message row views, sharing the ownerIv or nineAvatarIv avatar choice with group rows.
     */
    static class MsgViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout itemRl;
        ImageView ownerIv;
        NineGridImageView nineAvatarIv;
        TextView titleTv;//会话名称
        TextView timeTv;
        TextView subTitleTv;//聊天记录

        public MsgViewHolder(View itemView) {
            super(itemView);
            itemRl = (RelativeLayout) itemView.findViewById(R.id.itemRl);
            ownerIv = (ImageView) itemView.findViewById(R.id.ownerIv);
            nineAvatarIv = (NineGridImageView) itemView.findViewById(R.id.nineAvatarIv);
            titleTv = (TextView) itemView.findViewById(R.id.titleTv);
            timeTv = (TextView) itemView.findViewById(R.id.timeTv);
            subTitleTv = (TextView) itemView.findViewById(R.id.subTitleTv);
        }
    }

    /**
     * File row views; ownerIv shows the file-type icon rather than a person's avatar.
     */
    static class FileViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout itemRl;
        ImageView ownerIv;
        TextView titleTv;//文件名称
        TextView timeTv;
        TextView subTitleTv;//发送方或接收方

        public FileViewHolder(View itemView) {
            super(itemView);
            itemRl = (RelativeLayout) itemView.findViewById(R.id.itemRl);
            ownerIv = (ImageView) itemView.findViewById(R.id.ownerIv);
            titleTv = (TextView) itemView.findViewById(R.id.titleTv);
            timeTv = (TextView) itemView.findViewById(R.id.timeTv);
            subTitleTv = (TextView) itemView.findViewById(R.id.subTitleTv);
        }
    }

}
