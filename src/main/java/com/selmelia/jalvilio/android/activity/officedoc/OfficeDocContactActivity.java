/*
 * Lets the user pick contacts, departments and groups from an OA directory. It works either as a
 * root screen with three tabs (fixed group categories, a group list, a unit tree) or as a
 * drill-down level that this same activity opens for result from a list row. Each level reads its
 * mode from Intent extras in initList, loads one list through a BaseHttpTask request into
 * contactList and shows it through ContactAdapter. A keyword search pages results into
 * searchResultList. The running selection selectedUser travels down to each child level and comes
 * back through onActivityResult; it drives the name tags and the OK button count, and is forwarded
 * to the next screen when OK is pressed.
 */
package com.selmelia.jalvilio.android.activity.officedoc;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;
import com.selmelia.android.lib.flowlayout.FlowLayout;
import com.selmelia.android.lib.flowlayout.TagAdapter;
import com.selmelia.android.lib.flowlayout.TagFlowLayout;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.OfficeBaseActivity;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.officedoc.OfficeContact;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.view.AutoListView;
import com.selmelia.jalvilio.android.view.DelEditText;
import com.selmelia.jalvilio.android.view.MaxHeightScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each instance is one level of the picker. The extras it starts with (isShowTab, curTab,
 * groupType, type, id, unitClass, officeType, isDept) choose which request fills its list, and a
 * clicked row passes a narrower set of extras to the next instance.
 */
public class OfficeDocContactActivity extends OfficeBaseActivity {
    private static final String TAG = "OfficeDocContactActivity";
    /**
     * Extra key used in both directions: a parent puts the current selection under it when
     * starting a level, and each level puts its selection back under it in the result it sets.
     */
    public static final String SELECTED_USER = "selectedUser";

    /**
     * Request code for child levels of this picker; onActivityResult only takes selections back
     * for this code.
     */
    private static final int REQUEST_NEXT = 1111;

    /**
     * Tab ids double as positions in tabTexts and tabLines, which initList fills in user, unit,
     * all order, so setSelect can compare the loop index with the tab id directly.
     */
    private static final int USER_TAB = 0;
    private static final int UNIT_TAB = 1;
    private static final int ALL_TAB = 2;

    /**
     * Group kinds sent as the groupType extra. requestDepts and requestUsers switch on them to
     * choose an endpoint, and any other value makes both return without a request.
     */
    public static final int DEPT_GROUP = 0;
    public static final int DEPT_LEADER_GROUP = 1;
    public static final int DUTY_GROUP = 2;
    public static final int OTHER_GROUP = 3;

    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtnLayout;
    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.rightBtn2)
    private Button rightBtn;

    @InjectView(R.id.tabLayout)
    private RelativeLayout tabLayout;

    @InjectView(R.id.userTab)
    private RelativeLayout userTab;
    @InjectView(R.id.userTabTip)
    private TextView userTabTip;
    @InjectView(R.id.userTabLine)
    private View userTabLine;

    @InjectView(R.id.unitTab)
    private RelativeLayout unitTab;
    @InjectView(R.id.unitTabTip)
    private TextView unitTabTip;
    @InjectView(R.id.unitTabLine)
    private View unitTabLine;

    @InjectView(R.id.allTab)
    private RelativeLayout allTab;
    @InjectView(R.id.allTabTip)
    private TextView allTabTip;
    @InjectView(R.id.allTabLine)
    private View allTabLine;

    @InjectView(R.id.keySearch)
    private DelEditText keySearch;
    @InjectView(R.id.searchBtn)
    private TextView searchBtn;
    @InjectView(R.id.shadeLayer)
    private ImageView shadeLayer;

    @InjectView(R.id.line)
    private View line;
    @InjectView(R.id.nameTagScrollView)
    private MaxHeightScrollView nameTagScrollView;
    @InjectView(R.id.nameTagLayout)
    private TagFlowLayout nameTagLayout;
    @InjectView(R.id.photoArea)
    private LinearLayout photoArea;
    /**
     * Renders selectedUser as coloured name tags. Its data is rebuilt from updateSelectDatas on
     * each selection change, so tag positions follow that sorted order.
     */
    private TagAdapter<OfficeContact> mTagAdapter;

    @InjectView(R.id.okBtn)
    private Button okBtn;

    @InjectView(R.id.contactListView)
    private ListView contactListView;
    /**
     * Adapter for this level's list; mSearchAdapter is a second instance over searchResultList,
     * shown in the search list while a search is active.
     */
    private ContactAdapter mContactAdapter;
    @InjectView(R.id.searchLayout)
    private LinearLayout searchLayout;
    @InjectView(R.id.no_msg_result)
    private TextView emptyView;

    @InjectView(R.id.searchListView)
    private AutoListView searchListView;
    private ContactAdapter mSearchAdapter;

    /**
     * Filled only when isShowTab is true, so on drill-down levels these stay empty and setSelect
     * is never called.
     */
    private ArrayList<TextView> tabTexts = new ArrayList<TextView>();
    private ArrayList<View> tabLines = new ArrayList<View>();

    /**
     * The running selection. initList replaces it with the list passed in the SELECTED_USER extra,
     * or a new empty list when none came, and onActivityResult replaces its contents with the
     * child's list.
     */
    private ArrayList<OfficeContact> selectedUser = new ArrayList<OfficeContact>();
    /**
     * Rows of the current level; the request callbacks fill it and ContactAdapter reads it by
     * reference.
     */
    private ArrayList<OfficeContact> contactList = new ArrayList<OfficeContact>();
    private ArrayList<OfficeContact> searchResultList = new ArrayList<OfficeContact>();

    /**
     * True only on the root screen, where the three tabs are shown and lists are chosen by tab
     * instead of by the extras.
     */
    private boolean isShowTab;

    /**
     * Starts at -1 so the first setSelect(USER_TAB) on the root screen is not skipped by the
     * same-tab check; drill-down levels set it from the curTab extra.
     */
    private int curTab = -1;//当前选项卡
    /**
     * Mode values read from the extras in initList, only on drill-down levels. id is the
     * department, duty, group or unit this level lists, and row clicks pass some of these values
     * on to the next level.
     */
    private int groupType;
    private int type;
    private String id;
    private String unitName;
    private int unitClass;
    private String currName;
    private int officeType;

    /**
     * Flags carried unchanged from level to level and used by the OK button to pick the next
     * screen. isFromSign also hides the unit tab and changes how units and their rows are handled.
     */
    private boolean isFromSign;
    private boolean isMainUser = true;
    private boolean isReadUser = false;
    private boolean isTransmitAudit;

    /**
     * Next search page to request on load-more. searchTeacher's success callback sets it to 1
     * after a first page and increments it after each later one.
     */
    private int pageIndex = 0;

    /**
     * Cached child views of one list row, stored as the row's tag so recycled rows skip the
     * findViewById lookups.
     */
    private class ViewHolder {
        RelativeLayout contactItem;
        RelativeLayout selectLayout;
        CheckBox selectBox;
        ImageView userIcon;
        LinearLayout nameArea;
        TextView nameTitle;
        TextView unitName;
        TextView deptName;
        ImageView rightArrow;
        View bottomLine;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init works on the view fields, so the layout must be set first.
        setContentView(R.layout.officedoc_contact);

        init();
    }

    /**
     * Takes back the selection made on a child level. Children set RESULT_OK with their list both
     * from the return button and from back, so whatever was checked below replaces this level's
     * selection, and the tags, count and check boxes are refreshed from it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_NEXT) {
            if (data != null && data.hasExtra(SELECTED_USER)) {
                // A null list leaves the current selection as it is.
                ArrayList<OfficeContact> tempList = (ArrayList<OfficeContact>) data.getSerializableExtra(SELECTED_USER);
                if (tempList != null) {
                    selectedUser.clear();
                    selectedUser.addAll(tempList);

                    updateSelectCount();
                    mContactAdapter.notifyDataSetChanged(contactList);
                }
            }
        }
    }

    /**
     * Sets the result before the base handling so the parent level receives the selection even
     * when the user leaves with the system back key.
     */
    @Override
    protected void onBackPress() {
        Intent intent = new Intent();
        intent.putExtra(SELECTED_USER, selectedUser);

        OfficeDocContactActivity.this.setResult(RESULT_OK, intent);

        super.onBackPress();
    }

    /**
     * initList runs first because it reads the title extra that initTitle uses.
     */
    private void init() {
        initList();
        initTitle();
    }

    /**
     * Sets up the header. The return button mirrors back handling by returning the selection with
     * RESULT_OK and finishing. The title is the title extra or a fixed default. The right button
     * toggles selection of every selectable row.
     */
    private void initTitle() {
        returnBtnLayout.setVisibility(View.VISIBLE);
        returnBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra(SELECTED_USER, selectedUser);

                OfficeDocContactActivity.this.setResult(RESULT_OK, intent);
                OfficeDocContactActivity.this.finish();
            }
        });

        if (Validators.isEmpty(currName)) {
            title.setText("通讯录");
        } else {
            title.setText(currName);
        }

        rightBtn.setText("全选");
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first pass decides the direction. If any selectable row is not yet selected,
                // the second pass adds all missing ones; if all are already selected, it removes
                // them all. With three selectable rows of which two are selected, a click adds the
                // third, and a second click removes all three. Unselectable rows are skipped in
                // both passes, and membership uses List.contains, so it follows
                // OfficeContact.equals.
                if (Validators.isEmpty(contactList)) {
                    return;
                }

                boolean selectAll = false;
                for (OfficeContact contact : contactList) {
                    if (!contact.isSelectEnable()) {
                        continue;
                    }

                    if (!selectedUser.contains(contact)) {
                        selectAll = true;

                        break;
                    }
                }

                for (OfficeContact contact : contactList) {
                    if (!contact.isSelectEnable()) {
                        continue;
                    }

                    if (selectAll) {
                        if (!selectedUser.contains(contact)) {
                            selectedUser.add(contact);
                        }
                    } else {
                        if (selectedUser.contains(contact)) {
                            selectedUser.remove(contact);
                        }
                    }
                }

                mContactAdapter.notifyDataSetChanged(contactList);
                updateSelectCount();
            }
        });
    }

    /**
     * Reads the level's mode from the Intent, builds or hides the tabs, creates the tag and list
     * adapters, starts the first load, and wires the OK button and search. On the root screen only
     * the selection, title and flags are read; the list-choosing extras are read only when
     * isShowTab is false.
     */
    private void initList() {
        Intent intent = getIntent();
        if (intent != null) {
            isShowTab = intent.getBooleanExtra("isShowTab", false);

            if (!isShowTab) {
                curTab = intent.getIntExtra("curTab", 0);
                groupType = intent.getIntExtra("groupType", 0);
                type = intent.getIntExtra("type", 0);
                id = intent.getStringExtra("id");
                unitName = intent.getStringExtra("unitName");
                unitClass = intent.getIntExtra("unitClass", 0);
                officeType = intent.getIntExtra("officeType", 0);
            }

            // The field's initial list is dropped here. The adapters and listeners are created
            // after this point, so they all work on the list that came in.
            selectedUser = (ArrayList<OfficeContact>) intent.getSerializableExtra(SELECTED_USER);
            if (selectedUser == null) {
                selectedUser = new ArrayList<OfficeContact>();
            }

            currName = intent.getStringExtra("title");
            isFromSign = intent.getBooleanExtra("isFromSign", false);
            isMainUser = intent.getBooleanExtra("isMainUser", true);
            isTransmitAudit = intent.getBooleanExtra("isTransmitAudit", false);
            isReadUser = intent.getBooleanExtra("isReadUser", false);
        }

        // The unit tab's text and line are added even when the tab is hidden in sign mode, keeping
        // list positions equal to the tab constants.
        if (isShowTab) {
            userTab.setVisibility(View.VISIBLE);
            tabTexts.add(userTabTip);
            tabLines.add(userTabLine);

            tabTexts.add(unitTabTip);
            tabLines.add(unitTabLine);
            if (!isFromSign) {
                unitTab.setVisibility(View.VISIBLE);
            } else {
                unitTab.setVisibility(View.GONE);
            }

            allTab.setVisibility(View.VISIBLE);
            tabTexts.add(allTabTip);
            tabLines.add(allTabLine);
        } else {
            tabLayout.setVisibility(View.GONE);
        }

        final LayoutInflater inflater = LayoutInflater.from(this);
        // Tags are coloured by contact type 1, 2 or 3; other types keep the layout's default
        // background. The initial data is the sorted selection from updateSelectDatas.
        mTagAdapter = new TagAdapter<OfficeContact>(updateSelectDatas()) {
            @Override
            public View getView(FlowLayout parent, int position, OfficeContact officeContact) {
                if (officeContact == null) {
                    return null;
                }

                TextView tv = (TextView) inflater.inflate(R.layout.name_tag_item, parent, false);
                tv.setText(officeContact.getName());

                int type = officeContact.getType();
                if (type == 1) {
                    tv.setBackgroundResource(R.drawable.office_yellow_btn_normal);
                } else if (type == 2) {
                    tv.setBackgroundResource(R.drawable.office_green_btn_normal);
                } else if (type == 3) {
                    tv.setBackgroundResource(R.drawable.office_light_blue_btn_normal);
                }

                return tv;
            }
        };

        nameTagLayout.setAdapter(mTagAdapter);
        // Clicking a tag removes that contact from the selection. The position is resolved against
        // a freshly sorted list, so it matches what the tag layout shows.
        nameTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, final int position, FlowLayout parent) {
                // With nothing selected the click is ignored.
                if (Validators.isEmpty(selectedUser)) {
                    return false;
                }

                // Tags are shown in the sorted order of updateSelectDatas(), not in selectedUser order
                final OfficeContact officeContact = updateSelectDatas().get(position);
                if (officeContact != null) {
                    int type = officeContact.getType();
                    if (type == 1) {
                        view.setBackgroundResource(R.drawable.office_yellow_btn_sel);
                    } else if (type == 2) {
                        view.setBackgroundResource(R.drawable.office_green_btn_sel);
                    } else if (type == 3) {
                        view.setBackgroundResource(R.drawable.office_light_blue_btn_sel);
                    }
                }

                // The tag first switches to its selected background above. The removal, tag
                // rebuild and list refresh run 50 ms later through handler, so the highlight is
                // drawn before the tag disappears.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        selectedUser.remove(officeContact);
                        updateSelectCount();

                        mContactAdapter.notifyDataSetChanged(contactList);
                    }
                }, 50);

                return false;
            }
        });

        // Shows or hides the tag area and sets the OK count for the selection passed in.
        updateSelectCount();

        emptyView.setText("此组内暂无人员");
        contactListView.setEmptyView(emptyView);
        mContactAdapter = new ContactAdapter(contactList);
        contactListView.setAdapter(mContactAdapter);

        // The search adapter is attached only to searchListView; searchTeacher and clearSearch
        // switch which of the two lists is visible.
        mSearchAdapter = new ContactAdapter(searchResultList);

        // Each load-more calls searchTeacher with the next page held in pageIndex; pulling to
        // refresh is turned off.
        searchListView.setPageSize(20);
        searchListView.setRefreshEnable(false);
        searchListView.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                searchTeacher(pageIndex);
            }
        });
        searchListView.setAdapter(mSearchAdapter);

        // On the root screen the first tab is selected at once, which builds the fixed group rows.
        if (isShowTab) {
            userTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelect(USER_TAB);
                }
            });
            unitTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelect(UNIT_TAB);
                }
            });
            allTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelect(ALL_TAB);
                }
            });

            setSelect(USER_TAB);
        } else {
            // Drill-down levels load their list from the extras. A user-tab level opened from a
            // fixed group row (isDept) lists that group kind for the login user's school, while
            // one opened from such an entry lists its users. A unit-tab level lists the items of
            // group id. An all-units level lists users of id when officeType is 2; when officeType
            // is 3 it lists child units for unitClass 1 or departments of unit id for unitClass 2.
            // Any other combination sends no request and leaves the empty view.
            if (curTab == USER_TAB) {
                Intent current = getIntent();
                boolean isDept = current.getBooleanExtra("isDept", false);
                if (isDept) {
                    requestDepts(groupType, getLoginedUser().getSchoolId(), false);
                } else {
                    requestUsers(groupType);
                }
            } else if (curTab == UNIT_TAB) {
                requestListGroupItems(id, type, true);
            } else if (curTab == ALL_TAB) {
                // officeType 2 reuses the DEPT_GROUP user request, so id is sent as deptId.
                if (officeType == 2) {
                    requestUsers(0);
                } else if (officeType == 3) {
                    if (unitClass == 1) {
                        requestUnitList(id, unitName, false);
                    } else if (unitClass == 2) {
                        // Departments here are parsed with the all-tab flag set, except when the
                        // picker came from sign mode.
                        requestDepts(0, id, !isFromSign);
                    }
                }
            }
        }

        // Forwards the selection to the next screen with startActivity, leaving this level open.
        // Transmit-audit mode goes to OfficeDocTransmitActivity. Sign mode for non-read users goes
        // to AddStepActivity without the two role flags. Every other case goes to
        // OfficeDocDetailActivity with isMainUser and isReadUser.
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra(SELECTED_USER, selectedUser);

                if (isTransmitAudit) {
                    intent.putExtra("isMainUser", isMainUser);
                    intent.putExtra("isReadUser", isReadUser);
                    intent.setClass(OfficeDocContactActivity.this, OfficeDocTransmitActivity.class);
                } else {
                    if (isFromSign) {
                        if (isReadUser) {
                            intent.putExtra("isMainUser", isMainUser);
                            intent.putExtra("isReadUser", isReadUser);
                            intent.setClass(OfficeDocContactActivity.this, OfficeDocDetailActivity.class);
                        } else {
                            intent.setClass(OfficeDocContactActivity.this, AddStepActivity.class);
                        }
                    } else {
                        intent.putExtra("isMainUser", isMainUser);
                        intent.putExtra("isReadUser", isReadUser);
                        intent.setClass(OfficeDocContactActivity.this, OfficeDocDetailActivity.class);
                    }
                }

                startActivity(intent);
            }
        });

        initSearch();
    }

    /**
     * The search button's label acts as its mode: while it shows the label set for a blank query
     * it clears the search, otherwise it runs a first-page search. Focus on the field hides the
     * header button and tabs and shows the shade layer while the query is blank; losing focus ends
     * the search.
     */
    private void initSearch() {
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares with the label that the listeners below set for a blank query.
                if ("取消".equals(searchBtn.getText())) {
                    clearSearch();
                } else {
                    searchTeacher(0);
                }
            }
        });

        keySearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The label and shade depend on whether text is already present when focus
                // arrives.
                if (hasFocus) {
                    if (Validators.isEmpty(keySearch.getText().toString().trim())) {
                        LogUtils.debug(TAG, "有焦点 文字为空");

                        shadeLayer.setVisibility(View.VISIBLE);

                        searchBtn.setText("取消");
                        searchBtn.setTextColor(Color.parseColor("#9b9b9b"));
                    } else {
                        LogUtils.debug(TAG, "有焦点 文字非空");

                        shadeLayer.setVisibility(View.GONE);

                        searchBtn.setText("搜索");
                        searchBtn.setTextColor(Color.parseColor("#4BB2FE"));
                    }

                    searchBtn.setVisibility(View.VISIBLE);
                    rightBtn.setVisibility(View.GONE);

                    if (isShowTab) {
                        tabLayout.setVisibility(View.GONE);
                    }
                } else {
                    LogUtils.debug(TAG, "无焦点");

                    clearSearch();
                }
            }
        });

        shadeLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shade covers the list while the query is blank; tapping it ends search mode.
                if (keySearch.isFocusable()) {
                    LogUtils.debug(TAG, "点击阴影层");

                    clearSearch();
                }
            }
        });
        // onTextChanged judges the trimmed text and afterTextChanged the raw text. A query of only
        // spaces therefore shows the search label over a visible shade, and pressing search then
        // stops at the empty-keyword toast in searchTeacher.
        keySearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtils.debug(TAG, "onTextChanged");
                if (Validators.isEmpty(keySearch.getText().toString().trim())) {
                    shadeLayer.setVisibility(View.VISIBLE);
                } else {
                    shadeLayer.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtils.debug(TAG, "afterTextChanged");

                searchBtn.setVisibility(View.VISIBLE);

                if (!Validators.isEmpty(s.toString())) {
                    searchBtn.setText("搜索");
                    searchBtn.setTextColor(Color.parseColor("#4BB2FE"));
                } else {
                    searchBtn.setText("取消");
                    searchBtn.setTextColor(Color.parseColor("#9b9b9b"));
                }
            }
        });
    }

    /**
     * Leaves search mode and restores this level's list. Clearing the text fires the text watcher,
     * which shows the button and shade again, so the hiding steps must come after it. If the field
     * had focus, clearFocus fires the focus listener, which runs this method once more; in that
     * nested run the field has no focus, so it goes no deeper. searchResultList and pageIndex are
     * kept until the next first-page search resets them.
     */
    private void clearSearch() {
        LogUtils.debug(TAG, "clearSearch()");

        keySearch.setText("");
        keySearch.clearFocus();
        setSoftInputStatus(keySearch, false);

        searchBtn.setText("取消");
        searchBtn.setTextColor(Color.parseColor("#9b9b9b"));
        searchBtn.setVisibility(View.GONE);
        shadeLayer.setVisibility(View.GONE);

        contactListView.setVisibility(View.VISIBLE);
        mContactAdapter.notifyDataSetChanged(contactList);
        searchListView.setVisibility(View.GONE);

        if (isShowTab) {
            tabLayout.setVisibility(View.VISIBLE);
        }

        // Recomputed because the header button was hidden while searching.
        updateRightBtn();
    }

    /**
     * Switches the root screen to a tab. It recolours the tab texts, shows only the chosen
     * underline, empties contactList and refills it. The user tab is filled at once with four
     * fixed rows; the unit and all tabs start a request and show an empty list until it answers.
     * Choosing the tab already shown does nothing.
     */
    private void setSelect(int changeToTab) {
        if (curTab == changeToTab) {
            return;
        }

        curTab = changeToTab;
        for (int i = 0; i < tabTexts.size(); i++) {
            if (i == changeToTab) {
                tabTexts.get(i).setTextColor(Color.parseColor("#199dff"));
                tabLines.get(i).setVisibility(View.VISIBLE);
            } else {
                tabTexts.get(i).setTextColor(Color.parseColor("#333333"));
                tabLines.get(i).setVisibility(View.INVISIBLE);
            }
        }

        contactList.clear();
        if (changeToTab == USER_TAB) {
            // Fixed group rows: type 4 with hasNext makes ContactAdapter open a child level on
            // click, and the row name is what it maps to a group constant, so these names must
            // match the ones checked there. Each row gets a new random id. They are not
            // selectable, so they never enter the selection.
            OfficeContact contact = new OfficeContact();
            contact.setId(UUIDUtils.createId());
            contact.setName("部门组");
            contact.setSelectEnable(false);
            contact.setType(4);
            contact.setHasNext(true);
            contactList.add(contact);

            contact = new OfficeContact();
            contact.setId(UUIDUtils.createId());
            contact.setName("部门领导组");
            contact.setSelectEnable(false);
            contact.setType(4);
            contact.setHasNext(true);
            contactList.add(contact);

            contact = new OfficeContact();
            contact.setId(UUIDUtils.createId());
            contact.setName("职务组");
            contact.setSelectEnable(false);
            contact.setType(4);
            contact.setHasNext(true);
            contactList.add(contact);

            contact = new OfficeContact();
            contact.setId(UUIDUtils.createId());
            contact.setName("自定义组");
            contact.setSelectEnable(false);
            contact.setType(4);
            contact.setHasNext(true);
            contactList.add(contact);

            mContactAdapter.notifyDataSetChanged(contactList);
        } else if (changeToTab == UNIT_TAB) {
            // requestListGroup appends to contactList, relying on the clear above.
            requestListGroup("2");
        } else if (changeToTab == ALL_TAB) {
            requestUnitList("", "", true);
        }

        // Computed now for the fixed rows; for the requested tabs the callbacks compute it again
        // when data arrives.
        updateRightBtn();
    }

    /**
     * Loads groups for the login user's school and user id from the listGroup endpoint and appends
     * them to contactList without clearing it. It is called with "2" from the unit tab and with
     * "1,7" for the custom group level. The parser's isGroup flag is false only for the exact
     * string "1,7".
     */
    private void requestListGroup(String types) {
        final boolean isGroup = "1,7".equals(types) ? false : true;
        // Same request pattern as the other loaders. The data callback turns the response JSON
        // into a list with JsonEntityUtils, the success callback receives that list as
        // result.getObject(), and the fail callback toasts the server message when it isn't empty.
        // execute takes the login ticket, the endpoint URL and the request fields as three Params,
        // in that order.
        BaseHttpTask task = new BaseHttpTask(this, true, true);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results result) {
                List<OfficeContact> tempList = (List<OfficeContact>) result.getObject();

                contactList.addAll(tempList);
                mContactAdapter.notifyDataSetChanged(contactList);

                updateRightBtn();
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results result) {
                if (!Validators.isEmpty(result.getMessage())) {
                    ToastUtils.displayTextShort(OfficeDocContactActivity.this, result.getMessage());
                }
            }
        });
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject resultJson) throws JSONException {
                return JsonEntityUtils.getListGroup(resultJson, isGroup);
            }
        });
        Params params = new Params(getLoginedUser().getTicket());
        Params urlParams = new Params(getLoginedUser().getOaApiDomain() + "/openapi/listGroup");
        Map<String, String> extraParams = new HashMap<String, String>();
        extraParams.put("types", types);
        extraParams.put("unitId", getLoginedUser().getSchoolId());
        extraParams.put("userId", getLoginedUser().getSyncUserId());
        task.execute(params, urlParams, new Params(extraParams));
    }

    /**
     * Loads the members of group groupId, sending itemType as the type field, and replaces
     * contactList with them. isUnit goes to the parser; it is true for unit-tab levels and false
     * when a custom group is opened from the user tab.
     */
    private void requestListGroupItems(final String groupId, final int itemType, final boolean isUnit) {
        BaseHttpTask task = new BaseHttpTask(this, true, true);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results result) {
                contactList.clear();

                List<OfficeContact> tempList = (List<OfficeContact>) result.getObject();
                contactList.addAll(tempList);
                mContactAdapter.notifyDataSetChanged(contactList);

                updateRightBtn();
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results result) {
                if (!Validators.isEmpty(result.getMessage())) {
                    ToastUtils.displayTextShort(OfficeDocContactActivity.this, result.getMessage());
                }
            }
        });
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject resultJson) throws JSONException {
                return JsonEntityUtils.getListGroupItems(resultJson, isUnit);
            }
        });
        Params params = new Params(getLoginedUser().getTicket());
        Params urlParams = new Params(getLoginedUser().getOaApiDomain() + "/openapi/listGroupItems");
        Map<String, String> extraParams = new HashMap<String, String>();
        extraParams.put("type", String.valueOf(itemType));
        extraParams.put("groupId", groupId);
        task.execute(params, urlParams, new Params(extraParams));
    }

    /**
     * Lists the departments, duties or custom groups for unitId and replaces contactList.
     * OTHER_GROUP hands off to requestListGroup with "1,7", which always sends the login user's
     * school instead of unitId. DEPT_GROUP and DEPT_LEADER_GROUP share the listDept endpoint and
     * differ only in the groupType the parser gets; DUTY_GROUP uses listUnitDuty. Any other group
     * type leaves api empty and returns without a request, so the list stays as it was.
     */
    private void requestDepts(final int groupType, final String unitId, final boolean isAllTab) {
        if (groupType == OfficeDocContactActivity.OTHER_GROUP) {
            requestListGroup("1,7");
            return;
        }

        String api = "";
        if (groupType == OfficeDocContactActivity.DEPT_GROUP || groupType == OfficeDocContactActivity.DEPT_LEADER_GROUP) {
            api = getLoginedUser().getOaApiDomain() + "/openapi/listDept";
        } else if (groupType == OfficeDocContactActivity.DUTY_GROUP) {
            api = getLoginedUser().getOaApiDomain() + "/openapi/listUnitDuty";
        }

        if (Validators.isEmpty(api)) {
            return;
        }
        BaseHttpTask task = new BaseHttpTask(this, true, true);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results result) {
                contactList.clear();

                List<OfficeContact> tempList = (List<OfficeContact>) result.getObject();
                contactList.addAll(tempList);
                mContactAdapter.notifyDataSetChanged(contactList);

                updateRightBtn();
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results result) {
                if (!Validators.isEmpty(result.getMessage())) {
                    ToastUtils.displayTextShort(OfficeDocContactActivity.this, result.getMessage());
                }
            }
        });
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject resultJson) throws JSONException {
                return JsonEntityUtils.getDepts(resultJson, groupType, isAllTab);
            }
        });
        Params params = new Params(getLoginedUser().getTicket());
        Params urlParams = new Params(api);
        Map<String, String> extraParams = new HashMap<String, String>();
        extraParams.put("unitId", unitId);
        task.execute(params, urlParams, new Params(extraParams));
    }

    /**
     * Lists the users of the entry in this level's id field and replaces contactList; the
     * groupType parameter hides the field of the same name. OTHER_GROUP hands off to
     * requestListGroupItems with the level's id and type. DEPT_GROUP and DEPT_LEADER_GROUP use
     * listDeptUser, DUTY_GROUP uses listDutyUser, and other values return without a request.
     */
    private void requestUsers(final int groupType) {
        if (groupType == OfficeDocContactActivity.OTHER_GROUP) {
            requestListGroupItems(id, type, false);
            return;
        }

        String api = "";
        if (groupType == OfficeDocContactActivity.DEPT_GROUP || groupType == OfficeDocContactActivity.DEPT_LEADER_GROUP) {
            api = getLoginedUser().getOaApiDomain() + "/openapi/listDeptUser";
        } else if (groupType == OfficeDocContactActivity.DUTY_GROUP) {
            api = getLoginedUser().getOaApiDomain() + "/openapi/listDutyUser";
        }

        if (Validators.isEmpty(api)) {
            return;
        }
        BaseHttpTask task = new BaseHttpTask(this, true, true);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results result) {
                contactList.clear();

                List<OfficeContact> tempList = (List<OfficeContact>) result.getObject();
                contactList.addAll(tempList);
                mContactAdapter.notifyDataSetChanged(contactList);

                updateRightBtn();
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results result) {
                if (!Validators.isEmpty(result.getMessage())) {
                    ToastUtils.displayTextShort(OfficeDocContactActivity.this, result.getMessage());
                }
            }
        });
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject resultJson) throws JSONException {
                return JsonEntityUtils.getUsersList(resultJson);
            }
        });
        Params params = new Params(getLoginedUser().getTicket());
        Params urlParams = new Params(api);
        Map<String, String> extraParams = new HashMap<String, String>();
        // Request fields per group: a department sends id as deptId, the leader group adds
        // leader=1 to that, and the remaining case, a duty, sends id as dutyCode with the login
        // user's school as unitId.
        if (groupType == OfficeDocContactActivity.DEPT_GROUP) {
            extraParams.put("deptId", id);
        } else if (groupType == OfficeDocContactActivity.DEPT_LEADER_GROUP) {
            extraParams.put("deptId", id);
            extraParams.put("leader", "1");
        } else {
            extraParams.put("dutyCode", id);
            extraParams.put("unitId", getLoginedUser().getSchoolId());
        }

        task.execute(params, urlParams, new Params(extraParams));
    }

    /**
     * Searches teachers by the trimmed keyword, one page per call, and shows the results in
     * searchListView in place of this level's list. The pageIndex parameter hides the field: the
     * request uses the parameter, and the success callback moves the field on. A first search
     * sends page 0, clears old results, sets the field to 1 and scrolls to the top; the next
     * load-more sends page 1 and sets the field to 2. A blank keyword only shows a toast, also
     * when reached through load-more.
     */
    private void searchTeacher(final int pageIndex) {
        String teacherName = keySearch.getText().toString().trim();
        if (Validators.isEmpty(teacherName)) {
            ToastUtils.displayTextShort(OfficeDocContactActivity.this, "请输入关键字");
            return;
        }

        // Hides the keyboard before the request.
        setSoftInputStatus(keySearch, false);

        BaseHttpTask task = new BaseHttpTask(this, true, true);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results result) {
                if (pageIndex == 0) {
                    searchResultList.clear();
                }

                List<OfficeContact> tempList = (List<OfficeContact>) result.getObject();

                searchResultList.addAll(tempList);

                contactListView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                searchListView.setVisibility(View.VISIBLE);

                // Ends the loading state and reports this page's size, with true marking a first
                // page.
                searchListView.onLoadComplete();
                if (pageIndex == 0) {
                    searchListView.setIncrementResultSize(tempList.size(), true);
                } else {
                    searchListView.setIncrementResultSize(tempList.size(), false);
                }

                mSearchAdapter.notifyDataSetChanged(searchResultList);

                // Page bookkeeping: a first page leaves the next request at 1; each later page
                // moves it on by one.
                if (pageIndex == 0) {
                    OfficeDocContactActivity.this.pageIndex = 1;
                    searchListView.setSelection(0);
                } else {
                    OfficeDocContactActivity.this.pageIndex++;
                }
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results result) {
                if (!Validators.isEmpty(result.getMessage())) {
                    ToastUtils.displayTextShort(OfficeDocContactActivity.this, result.getMessage());
                }
            }
        });
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject resultJson) throws JSONException {
                return JsonEntityUtils.getSearchTeacher(resultJson);
            }
        });
        Params params = new Params(getLoginedUser().getTicket());
        Params urlParams = new Params(getLoginedUser().getOaApiDomain() + "/openapi/listTeacher");
        Map<String, String> extraParams = new HashMap<String, String>();
        extraParams.put("pageIndex", String.valueOf(pageIndex));
        extraParams.put("realName", teacherName);
        task.execute(params, urlParams, new Params(extraParams));
    }

    /**
     * Lists units below unitId through listUnits and replaces contactList. The parser gets the
     * unit's id and name, isTop and isFromSign; isTop is true only for the root all tab.
     */
    private void requestUnitList(final String unitId, final String unitName, final boolean isTop) {
        BaseHttpTask task = new BaseHttpTask(this, true, true);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results result) {
                List<OfficeContact> tempList = (List<OfficeContact>) result.getObject();
                contactList.clear();
                contactList.addAll(tempList);
                mContactAdapter.notifyDataSetChanged(contactList);

                updateRightBtn();
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results result) {
                if (!Validators.isEmpty(result.getMessage())) {
                    ToastUtils.displayTextShort(OfficeDocContactActivity.this, result.getMessage());
                }

                // Below the top, a failure replaces the list with one unselectable row carrying
                // the unit's id and a name built from unitName, marked hasNext. On the all tab its
                // id equals this level's id, so clicking it opens a level with unitClass 2 and
                // officeType 3, which lists the unit's departments. At the top only the toast is
                // shown.
                if (!isTop) {
                    contactList.clear();

                    OfficeContact contact = new OfficeContact();
                    contact.setId(unitId);
                    contact.setName(unitName + "的所有部门");
                    contact.setHasNext(true);
                    contact.setSelectEnable(false);
                    contactList.add(contact);
                    mContactAdapter.notifyDataSetChanged(contactList);

                    updateRightBtn();
                }
            }
        });
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject resultJson) throws JSONException {
                return JsonEntityUtils.getUnitList(resultJson, unitId, unitName, isTop, isFromSign);
            }
        });
        Params params = new Params(getLoginedUser().getTicket());
        Params urlParams = new Params(getLoginedUser().getOaApiDomain() + "/openapi/listUnits");
        Map<String, String> extraParams = new HashMap<String, String>();
        extraParams.put("unitId", unitId);
        task.execute(params, urlParams, new Params(extraParams));
    }

    /**
     * Syncs the tag area and OK label with selectedUser. An empty selection hides the divider and
     * tags and shows a count of 0 without rebuilding the tag adapter. Otherwise the count is
     * selectedUser.size(), which includes every entry, while the tags rebuilt from
     * updateSelectDatas show only types 1 to 3.
     */
    private void updateSelectCount() {
        if (Validators.isEmpty(selectedUser)) {
            line.setVisibility(View.GONE);
            nameTagScrollView.setVisibility(View.GONE);
            nameTagLayout.setVisibility(View.GONE);
            okBtn.setText("确定(0)");
        } else {
            line.setVisibility(View.VISIBLE);
            nameTagScrollView.setVisibility(View.VISIBLE);
            nameTagLayout.setVisibility(View.VISIBLE);

            okBtn.setText("确定(" + selectedUser.size() + ")");

            mTagAdapter.notifyDataChanged(updateSelectDatas());
        }
    }

    /**
     * Builds the tag order: type 3 entries first, then type 2, then type 1, each keeping its order
     * in selectedUser; entries of any other type are left out. A selection of A (type 1), G (type
     * 3), D (type 2), B (type 1) gives G, D, A, B. Returns a new list on each call, empty when
     * nothing is selected.
     */
    private List<OfficeContact> updateSelectDatas() {
        List<OfficeContact> selectList = new ArrayList<OfficeContact>();
        if (!Validators.isEmpty(selectedUser)) {
            List<OfficeContact> tempGroupList = new ArrayList<OfficeContact>();
            List<OfficeContact> tempDeptList = new ArrayList<OfficeContact>();
            List<OfficeContact> tempUserList = new ArrayList<OfficeContact>();
            for (OfficeContact contact : selectedUser) {
                int type = contact.getType();
                if (type == 3) {
                    tempGroupList.add(contact);
                } else if (type == 2) {
                    tempDeptList.add(contact);
                } else if (type == 1) {
                    tempUserList.add(contact);
                }
            }

            if (!Validators.isEmpty(tempGroupList)) {
                selectList.addAll(tempGroupList);
            }

            if (!Validators.isEmpty(tempDeptList)) {
                selectList.addAll(tempDeptList);
            }

            if (!Validators.isEmpty(tempUserList)) {
                selectList.addAll(tempUserList);
            }
        }

        return selectList;
    }

    /**
     * Shows the select-all button only when the list has at least one selectable row; an empty
     * list hides it.
     */
    private void updateRightBtn() {
        if (Validators.isEmpty(contactList)) {
            rightBtn.setVisibility(View.GONE);

            return;
        }

        boolean showAll = false;
        for (OfficeContact contact : contactList) {
            if (contact.isSelectEnable()) {
                showAll = true;

                break;
            }
        }

        if (showAll) {
            rightBtn.setVisibility(View.VISIBLE);
        } else {
            rightBtn.setVisibility(View.GONE);
        }
    }

    /**
     * List adapter shared by this level's list and the search results. It keeps a reference to the
     * list it was given, and notifyDataSetChanged(list) swaps that reference before the usual
     * refresh, so callers pass the activity's own list back in.
     */
    private class ContactAdapter extends BaseAdapter {
        private ArrayList<OfficeContact> contactList;

        public ContactAdapter(ArrayList<OfficeContact> contactList) {
            this.contactList = contactList;
        }

        public void notifyDataSetChanged(ArrayList<OfficeContact> contactList) {
            this.contactList = contactList;

            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null or empty list counts as no rows.
            return Validators.isEmpty(contactList) ? 0 : contactList.size();
        }

        @Override
        public Object getItem(int position) {
            return contactList.get(position);
        }

        /**
         * Binds one row. Rows are recycled, so the branches below set visibility and click
         * listeners for each case instead of relying on defaults. Selectable rows get a check box
         * that reflects selectedUser, and type 1 rows get an avatar. Other rows open a child level
         * or toggle selection, depending on the current tab and type.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                // Inflated without a parent; the holder is kept as the view's tag for reuse.
                convertView = LayoutInflater.from(OfficeDocContactActivity.this).inflate(R.layout.office_contact_item, null);

                viewHolder = new ViewHolder();
                viewHolder.contactItem = (RelativeLayout) convertView.findViewById(R.id.contactItem);
                viewHolder.selectLayout = (RelativeLayout) convertView.findViewById(R.id.selectLayout);
                viewHolder.selectBox = (CheckBox) convertView.findViewById(R.id.select_checkbox);
                viewHolder.userIcon = (ImageView) convertView.findViewById(R.id.userIcon);
                viewHolder.nameArea = (LinearLayout) convertView.findViewById(R.id.nameArea);
                viewHolder.nameTitle = (TextView) convertView.findViewById(R.id.nameTitle);
                viewHolder.unitName = (TextView) convertView.findViewById(R.id.unitName);
                viewHolder.deptName = (TextView) convertView.findViewById(R.id.deptName);
                viewHolder.rightArrow = (ImageView) convertView.findViewById(R.id.rightArrow);
                viewHolder.bottomLine = convertView.findViewById(R.id.bottomLine);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final OfficeContact officeContact = contactList.get(position);
            if (officeContact != null) {
                convertView.setVisibility(View.VISIBLE);

                final boolean selectEnable = officeContact.isSelectEnable();
                final ViewHolder holder = viewHolder;
                // Toggles this row's entry in selectedUser and flips the check box directly
                // instead of rebinding the list, then refreshes tags and count. It is attached to
                // the check box area, and also to the whole row for selectable type 1 rows and for
                // selectable non-group rows on the unit tab.
                View.OnClickListener selectListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox selectBox = holder.selectBox;

                        LogUtils.debug(TAG, "isChecked--" + selectBox.isChecked());
                        if (selectBox.isChecked()) {
                            selectBox.setChecked(false);

                            selectedUser.remove(officeContact);
                        } else {
                            selectBox.setChecked(true);

                            selectedUser.add(officeContact);
                        }
                        updateSelectCount();
                    }
                };
                if (selectEnable) {
                    viewHolder.selectLayout.setVisibility(View.VISIBLE);

                    // The box is checked only when selectedUser holds an entry equal to this one
                    // whose type also matches. indexOf finds the first equal entry, so an equal
                    // entry of another type earlier in the list leaves the box unchecked.
                    int index = selectedUser.indexOf(officeContact);
                    if (index != -1 && selectedUser.get(index).getType() == officeContact.getType()) {
                        viewHolder.selectBox.setChecked(true);
                    } else {
                        viewHolder.selectBox.setChecked(false);
                    }

                    viewHolder.selectLayout.setOnClickListener(selectListener);
                } else {
                    // Unselectable rows hide the check box area, so its listener from an earlier
                    // binding can't be reached.
                    viewHolder.selectLayout.setVisibility(View.GONE);
                }

                // The arrow marks rows that open another level.
                if (officeContact.isHasNext()) {
                    viewHolder.rightArrow.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.rightArrow.setVisibility(View.GONE);
                }

                // Type 1 rows show an avatar loaded from their icon URL, or a default image when
                // there is none.
                final int type = officeContact.getType();
                if (type == 1) {
                    viewHolder.userIcon.setVisibility(View.VISIBLE);
                    String icon = officeContact.getIcon();
                    if (Validators.isEmpty(icon)) {
                        viewHolder.userIcon.setImageResource(R.drawable.avatar_default_80);
                    } else {
                        BitmapUtils.loadImg4Url(OfficeDocContactActivity.this, viewHolder.userIcon, icon, ImageEnums.AVATAR_SMALL);
                    }

                    // A row that can't be selected has its listener cleared, since a recycled view
                    // may still hold one.
                    if (selectEnable) {
                        viewHolder.contactItem.setOnClickListener(selectListener);
                    } else {
                        viewHolder.contactItem.setOnClickListener(null);
                    }
                } else {
                    viewHolder.userIcon.setVisibility(View.GONE);
                    // On the user tab, the fixed type 4 rows open a level that lists the group
                    // kind mapped from the row's name, with isDept set. Any other row opens a
                    // level that lists its members, passing its id, this level's groupType and its
                    // own group type as type.
                    if (curTab == USER_TAB) {
                        if (type == 4) {
                            viewHolder.contactItem.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(OfficeDocContactActivity.this, OfficeDocContactActivity.class);
                                    intent.putExtra("isShowTab", false);
                                    intent.putExtra("curTab", USER_TAB);
                                    intent.putExtra("title", officeContact.getName());
                                    intent.putExtra("isDept", true);
                                    intent.putExtra("isFromSign", isFromSign);
                                    intent.putExtra("isMainUser", isMainUser);
                                    intent.putExtra("isTransmitAudit", isTransmitAudit);
                                    intent.putExtra("isReadUser", isReadUser);
                                    intent.putExtra(SELECTED_USER, selectedUser);
                                    // The names must match the fixed rows made in setSelect; a
                                    // name matching none sends no groupType, so the child reads
                                    // its default of 0, DEPT_GROUP.
                                    if ("部门组".equals(officeContact.getName())) {
                                        intent.putExtra("groupType", OfficeDocContactActivity.DEPT_GROUP);
                                    } else if ("部门领导组".equals(officeContact.getName())) {
                                        intent.putExtra("groupType", OfficeDocContactActivity.DEPT_LEADER_GROUP);
                                    } else if ("职务组".equals(officeContact.getName())) {
                                        intent.putExtra("groupType", OfficeDocContactActivity.DUTY_GROUP);
                                    } else if ("自定义组".equals(officeContact.getName())) {
                                        intent.putExtra("groupType", OfficeDocContactActivity.OTHER_GROUP);
                                    }
                                    startActivityForResult(intent, REQUEST_NEXT);
                                }
                            });
                        } else {
                            viewHolder.contactItem.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(OfficeDocContactActivity.this, OfficeDocContactActivity.class);
                                    intent.putExtra("isShowTab", false);
                                    intent.putExtra("curTab", USER_TAB);
                                    intent.putExtra("title", officeContact.getName());
                                    intent.putExtra("id", officeContact.getId());
                                    intent.putExtra("groupType", groupType);
                                    intent.putExtra("type", officeContact.getGroupType());
                                    intent.putExtra("isFromSign", isFromSign);
                                    intent.putExtra("isMainUser", isMainUser);
                                    intent.putExtra("isTransmitAudit", isTransmitAudit);
                                    intent.putExtra("isReadUser", isReadUser);
                                    intent.putExtra(SELECTED_USER, selectedUser);
                                    startActivityForResult(intent, REQUEST_NEXT);
                                }
                            });
                        }
                    } else if (curTab == UNIT_TAB) {
                        // On the unit tab, type 4 rows open a level listing their items by id and
                        // group type; other rows toggle selection when selectable.
                        if (type == 4) {
                            viewHolder.contactItem.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(OfficeDocContactActivity.this, OfficeDocContactActivity.class);
                                    intent.putExtra("isShowTab", false);
                                    intent.putExtra("curTab", UNIT_TAB);
                                    intent.putExtra("title", officeContact.getName());
                                    intent.putExtra("type", officeContact.getGroupType());
                                    intent.putExtra("id", officeContact.getId());
                                    intent.putExtra("isFromSign", isFromSign);
                                    intent.putExtra("isMainUser", isMainUser);
                                    intent.putExtra("isTransmitAudit", isTransmitAudit);
                                    intent.putExtra("isReadUser", isReadUser);
                                    intent.putExtra(SELECTED_USER, selectedUser);
                                    startActivityForResult(intent, REQUEST_NEXT);
                                }
                            });
                        } else {
                            if (selectEnable) {
                                viewHolder.contactItem.setOnClickListener(selectListener);
                            } else {
                                viewHolder.contactItem.setOnClickListener(null);
                            }
                        }
                    } else if (curTab == ALL_TAB) {
                        // On the all tab, the row for this level's own unit keeps its check box
                        // space but hides the box, except in sign mode.
                        if (!isFromSign && officeContact.getId().equals(id)) {
                            viewHolder.selectLayout.setVisibility(View.INVISIBLE);
                        }

                        // Every all-tab row opens a deeper level. The level's own unit row sends
                        // unitClass 2 and officeType 3, so the child lists its departments. Other
                        // rows send their unit class, with their type as officeType, which
                        // initList maps to a user list for 2 or a unit or department list for 3.
                        viewHolder.contactItem.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(OfficeDocContactActivity.this, OfficeDocContactActivity.class);
                                intent.putExtra("isShowTab", false);
                                intent.putExtra("curTab", ALL_TAB);
                                intent.putExtra("title", officeContact.getName());
                                intent.putExtra("id", officeContact.getId());
                                if (officeContact.getId().equals(id)) {
                                    intent.putExtra("unitClass", 2);
                                    intent.putExtra("officeType", 3);
                                } else {
                                    intent.putExtra("unitName", officeContact.getName());
                                    intent.putExtra("unitClass", officeContact.getUnitClass());
                                    intent.putExtra("officeType", type);
                                }
                                intent.putExtra("isFromSign", isFromSign);
                                intent.putExtra("isMainUser", isMainUser);
                                intent.putExtra("isTransmitAudit", isTransmitAudit);
                                intent.putExtra("isReadUser", isReadUser);
                                intent.putExtra(SELECTED_USER, selectedUser);
                                startActivityForResult(intent, REQUEST_NEXT);
                            }
                        });
                    }
                }

                // Left padding is zero for selectable rows without an avatar and for the own-unit
                // row whose hidden check box still takes space; other rows get 10 dp.
                if ((selectEnable && viewHolder.userIcon.getVisibility() == View.GONE)
                        || (!isFromSign && officeContact.getId().equals(id) && curTab == ALL_TAB)) {
                    viewHolder.nameArea.setPadding(0, 0, 0, 0);
                } else {
                    viewHolder.nameArea.setPadding((int) DisplayUtils.getPxByDp(OfficeDocContactActivity.this, 10), 0, 0, 0);
                }

                // The unit, department and name lines are each hidden when empty.
                if (Validators.isEmpty(officeContact.getUnit())) {
                    viewHolder.unitName.setVisibility(View.GONE);
                } else {
                    viewHolder.unitName.setVisibility(View.VISIBLE);
                    viewHolder.unitName.setText(officeContact.getUnit());
                }

                if (Validators.isEmpty(officeContact.getDept())) {
                    viewHolder.deptName.setVisibility(View.GONE);
                } else {
                    viewHolder.deptName.setVisibility(View.VISIBLE);
                    viewHolder.deptName.setText(officeContact.getDept());
                }

                if (Validators.isEmpty(officeContact.getName())) {
                    viewHolder.nameTitle.setVisibility(View.GONE);
                } else {
                    viewHolder.nameTitle.setVisibility(View.VISIBLE);
                    viewHolder.nameTitle.setText(officeContact.getName());
                }
            } else {
                // A null entry yields a hidden row.
                convertView.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Ids are just positions; they don't stay with an entry when the list changes.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }
    }
}
