/*
 * Lets the user pick receivers from three fixed school-wide contacts and broadcasts the choice
 * back. onCreate builds the fixed contacts and preselects those whose ids arrive in the
 * sendUserList extra. It then wires the list, the title bar and the confirm button. selectedUser
 * is the shared selection state: row checkboxes, the select-all button and taps on name labels all
 * change it, while nameMap keeps one label view per selected id in the horizontal strip so labels
 * can be found and removed. On confirm, the selection, a notice type and a comma-joined owner type
 * string are broadcast and the screen closes.
 */
package com.selmelia.jalvilio.android.activity.schoolNotice;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.StringUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.entity.officedoc.OfficeContact;
import com.selmelia.jalvilio.android.enums.NoticeAuthEnum;
import com.selmelia.jalvilio.android.interfaces.Callback2;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.StringUtil;
import com.selmelia.jalvilio.android.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommonActivity extends BaseActivity {
    @InjectView(R.id.listView)
    private ListView contactListView;
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.rightBtn2)
    private Button rightBtn;
    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.entryBtn)
    private Button okBtn;
    @InjectView(R.id.receiverHscrollView)
    private HorizontalScrollView receiverHscrollView;
    @InjectView(R.id.receiverLayout)
    private LinearLayout receiverLayout;
    @InjectView(R.id.nameArea)
    private RelativeLayout nameArea;
    private ContactAdapter mContactAdapter;
    /**
     * The fixed contacts filled by getData; the same list object is also the adapter's data.
     */
    private ArrayList<OfficeContact> contactList = new ArrayList<OfficeContact>();
    /**
     * Current selection, read by the rows to set their checkboxes and by the confirm button to
     * build the result.
     */
    private ArrayList<OfficeContact> selectedUser = new ArrayList<OfficeContact>();
    /**
     * Label view in the receiver strip for each selected contact, keyed by contact id, so a label
     * can be removed without searching the layout.
     */
    private HashMap<String, View> nameMap = new HashMap<String, View>();
    /**
     * Ids passed in by the caller; only used in onCreate to preselect contacts.
     */
    protected ArrayList<String> initUser = new ArrayList<String>();
    /**
     * Pixel sizes for every label, computed once in onCreate.
     */
    private int width;
    private int marginLeft;
    private int paddingLeft;
    private int paddingTop;
    /**
     * Title passed in the intent; read in initList and shown by initTitle.
     */
    private String currName;
    /**
     * Owner type codes collected when the confirm button is pressed.
     */
    private List<String> list = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_receiver);
        // Converts dp to pixels once so each label gets the same size: 79 dp wide, 6 dp left
        // margin and horizontal padding, 5 dp vertical padding.
        width = (int)DisplayUtils.getPxByDp(CommonActivity.this, 79);
        marginLeft = (int)DisplayUtils.getPxByDp(CommonActivity.this, 6);
        paddingLeft = (int)DisplayUtils.getPxByDp(CommonActivity.this, 6);
        paddingTop = (int)DisplayUtils.getPxByDp(CommonActivity.this, 5);
        // contactList must be filled before the preselection loop below, or no passed id could
        // match.
        getData();
        initUser = getIntent().getStringArrayListExtra("sendUserList");
        // Each fixed contact whose id is among the passed ids is added once; the contains check
        // skips ones already selected.
        if (!Validators.isEmpty(initUser) && initUser.size() > 0) {
            for (OfficeContact officeContact : contactList) {
                if (initUser.contains(officeContact.getId()) && !selectedUser.contains(officeContact)) {
                    selectedUser.add(officeContact);
                }
            }
        }
        // Order matters: initList reads currName before initTitle uses it, and it creates the
        // adapter that the select-all listener later calls.
        init();
    }

    private void init() {
        initList();
        initTitle();
    }

    private void initTitle() {
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Falls back to a fixed title when no title extra was given.
        if (Validators.isEmpty(currName)) {
            title.setText("常用联系人");
        } else {
            title.setText(currName);
        }
        rightBtn.setText("全选");
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select-all acts as a toggle. isAllSelect turns true as soon as any selectable
                // contact is still unselected, and then every selectable contact is added; only
                // when all are already selected does a click clear them. Example: with ids 1 and 2
                // selected, a click adds id 3; the next click removes all three.
                if (!Validators.isEmpty(contactList)) {
                    boolean isAllSelect = false;
                    for (OfficeContact contact : contactList) {
                        if (contact.isSelectEnable() && !selectedUser.contains(contact)) {
                            isAllSelect = true;
                            break;
                        }
                    }
                    for (OfficeContact contact : contactList) {
                        if (!contact.isSelectEnable()) {
                            continue;
                        }
                        if (isAllSelect) {
                            if (!selectedUser.contains(contact)) {
                                selectedUser.add(contact);
                            }
                        } else {
                            // Deselection removes the label right here; on selection, labels are
                            // created afterwards by addNameArea for contacts that lack one.
                            if (selectedUser.contains(contact)) {
                                selectedUser.remove(contact);
                                TextView label = (TextView) nameMap.get(contact.getId());
                                receiverLayout.removeView(label);
                                nameMap.remove(contact.getId());
                            }
                        }
                    }
                    // Passes the same list back so the rows redraw their checkboxes from
                    // selectedUser.
                    mContactAdapter.notifyDataSetChanged(contactList);
                    if (isAllSelect) {
                        addNameArea();
                    }
                    updateSelectCount();
                }
            }
        });
    }

    private void initList() {
        Intent intent = getIntent();
        if (intent != null) {
            currName = intent.getStringExtra("title");
        }
        receiverHscrollView.setSmoothScrollingEnabled(true);
        nameArea.setVisibility(View.VISIBLE);
        updateSelectCount();
        // The adapter has to exist before refreshNameLayout registers its label callback on it.
        mContactAdapter = new ContactAdapter(contactList);
        contactListView.setAdapter(mContactAdapter);
        // Builds labels for any preselected contacts.
        refreshNameLayout();
        mContactAdapter.notifyDataSetChanged(contactList);
        updateRightBtn();
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With exactly three entries selected, ownerTypes is "0". Otherwise a contact
                // whose name equals that of contact 1 or 3 adds "2", and contact 2's name adds
                // "3". Example: ids 1 and 3 selected give "2" twice, joined as "2,2".
                if (selectedUser.size() > 0) {
                    if (selectedUser.size() == 3){
                        list.add("0");
                    }else {
                        for (OfficeContact contact:selectedUser){
                            if (contact.getName().equals("全校老师") || contact.getName().equals("全校班主任")){
                                list.add("2");
                            }
                            if (contact.getName().equals("全校家长")){
                                list.add("3");
                            }
                        }
                    }
                    // The result goes out as a broadcast under Constants.SCHOOL_SELECT_USER, not
                    // as an activity result, and the screen finishes right after sending.
                    Intent intent = new Intent(Constants.SCHOOL_SELECT_USER);
                    intent.putExtra("selectContactList", selectedUser);
                    intent.putExtra("noticeObjectType",""+ NoticeAuthEnum.COMMON.getValue());
                    intent.putExtra("ownerTypes", StringUtils.join(list.iterator(), ","));
                    sendBroadcast(intent);
                    finish();
                } else {
                    ToastUtils.displayTextShort(CommonActivity.this, "请选择接收人！");
                }
            }
        });
    }

    private void getData() {
        // Builds the three fixed contacts with ids "1", "2" and "3", all selectable and with
        // hasNext false. These ids are what the passed ids and nameMap keys are matched against.
        OfficeContact office = new OfficeContact();
        office.setId("1");
        office.setName("全校老师");
        office.setHasNext(false);
        office.setSelectEnable(true);
        contactList.add(office);
        OfficeContact office2 = new OfficeContact();
        office2.setId("2");
        office2.setName("全校家长");
        office2.setHasNext(false);
        office2.setSelectEnable(true);
        contactList.add(office2);
        OfficeContact office3 = new OfficeContact();
        office3.setId("3");
        office3.setName("全校班主任");
        office3.setHasNext(false);
        office3.setSelectEnable(true);
        contactList.add(office3);
    }

    /**
     * The button is enabled only for a nonzero count.
     */
    protected void setBtnEnable(int count, Button button) {
        if (count == 0) {
            button.setEnabled(false);
        } else {
            button.setEnabled(true);
        }
    }

    private void updateSelectCount() {
        // With two selected, the button shows its text followed by "(2)"; with none, just the
        // text, and it is disabled.
        if (Validators.isEmpty(selectedUser)) {
            okBtn.setText("确定");
        } else {
            okBtn.setText("确定(" + selectedUser.size() + ")");
        }
        setBtnEnable(selectedUser.size(), okBtn);
    }

    private void updateRightBtn() {
        // The select-all button is shown only if at least one contact is selectable; every contact
        // from getData is selectable, so it is shown here.
        if (!Validators.isEmpty(contactList)) {
            boolean isShow = false;
            for (OfficeContact contact : contactList) {
                if (contact.isSelectEnable()) {
                    isShow = true;
                    break;
                }
            }
            if (isShow) {
                rightBtn.setVisibility(View.VISIBLE);
            } else {
                rightBtn.setVisibility(View.GONE);
            }
        } else {
            rightBtn.setVisibility(View.GONE);
        }
    }

    private void refreshNameLayout() {
        receiverHscrollView.setSmoothScrollingEnabled(true);
        // Clears the strip so addNameArea rebuilds it from selectedUser.
        receiverLayout.removeAllViews();
        addNameArea();
        // Rows report a checkbox change with objs[0] as the contact and objs[1] as "1" for added
        // or "0" for removed. The selected count they also send is not read here. View changes are
        // posted through handler.
        mContactAdapter.setNameAreaLister(new Callback2() {
            @Override
            public void callback(final Object... objs) {
                final OfficeContact user = (OfficeContact) objs[0];
                final String isAdd = (String) objs[1];
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdd.equals("1")) {
                            TextView tv = addLabel(width, marginLeft, paddingLeft, paddingTop, paddingLeft, paddingTop, user.getName());
                            addClickEvent(tv, user);
                            // The containsKey guard keeps one label per id, so a repeated add
                            // builds a view but never attaches it.
                            if (!nameMap.containsKey(user.getId())) {
                                nameMap.put(user.getId(), tv);
                                receiverLayout.addView(tv);
                            }
                        } else if (isAdd.equals("0")) {
                            TextView tv = (TextView) nameMap.get(user.getId());
                            receiverLayout.removeView(tv);
                            nameMap.remove(user.getId());
                        }
                        setBtnEnable(selectedUser.size(), okBtn);
                    }
                });
                // The scroll runs 200 ms later so the strip has laid out the new label. The x
                // offset is computed in integer order as (158 * dp10) / 10 and then multiplied by
                // the selected count; if dp10 were 20, two labels would give 316 * 2 = 632.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        receiverHscrollView.scrollTo(158 * dp10 / 10 * selectedUser.size(), 0);
                    }
                }, 200L);
            }
        });
    }

    private void addNameArea() {
        for (OfficeContact officeContact : selectedUser) {
            // Only contacts without a label get one, so after select-all just the newly selected
            // contacts gain labels.
            if (nameMap.get(officeContact.getId()) == null) {
                TextView tv = addLabel(width, marginLeft, paddingLeft, paddingTop, paddingLeft, paddingTop, officeContact.getName());
                addClickEvent(tv, officeContact);
                if (!nameMap.containsKey(officeContact.getId())) {
                    nameMap.put(officeContact.getId(), tv);
                    receiverLayout.addView(tv);
                }
            }
        }
        setBtnEnable(selectedUser.size(), okBtn);
        // A short delay lets the added labels lay out before the strip scrolls toward the end.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                receiverHscrollView.scrollTo(158 * dp10 / 10 * selectedUser.size(), 0);
            }
        }, 5L);
    }

    /**
     * Tapping a label deselects its contact. It is removed from the selection, the strip and
     * nameMap, the count is updated, and the rows redraw with the adapter's current list.
     */
    private void addClickEvent(TextView tv, final OfficeContact contact) {
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedUser.remove(contact);
                receiverLayout.removeView(v);
                nameMap.remove(contact.getId());
                updateSelectCount();
                mContactAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Builds a label with a fixed width, a left margin only, and the given padding on each side.
     */
    private TextView addLabel(int width, int left, int padLeft, int padTop, int padRight, int padBottom, String str) {
        TextView tv = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(left, 0, 0, 0);
        tv.setLayoutParams(params);
        tv.setPadding(padLeft, padTop, padRight, padBottom);
        // When StringUtil.getRealLength reports more than 8, the text is cut through cutOut with
        // limit 12 and suffix "...". Single-line mode with end ellipsis also trims text that still
        // overflows the width.
        if (StringUtil.getRealLength(str) > 8) {
            str = StringUtil.cutOut(str, 12, "...");
        }
        tv.setText(str);
        tv.setGravity(Gravity.CENTER);
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setTextColor(Color.WHITE);
        tv.setBackgroundResource(R.drawable.receiver_green);
        return tv;
    }

    /**
     * Shows one checkbox row per contact. Each row derives its checked state from selectedUser,
     * and each click changes selectedUser and reports to nameAreaLister.
     */
    public class ContactAdapter extends BaseAdapter {
        private ArrayList<OfficeContact> contactList;
        private Callback2 nameAreaLister;

        public ContactAdapter(ArrayList<OfficeContact> contactList) {
            this.contactList = contactList;
        }

        /**
         * Swaps in the given list before refreshing, so later getCount and getView calls read it.
         */
        public void notifyDataSetChanged(ArrayList<OfficeContact> contactList) {
            this.contactList = contactList;
            super.notifyDataSetChanged();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public int getCount() {
            // An empty list yields no rows.
            return Validators.isEmpty(contactList) ? 0 : contactList.size();
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is ignored, so no listener
            // from another row carries over.
            convertView = LayoutInflater.from(CommonActivity.this).inflate(R.layout.listview_item_common, null);
            final RelativeLayout item = (RelativeLayout) convertView.findViewById(R.id.contactItem);
            final CheckBox selectBox = (CheckBox) convertView.findViewById(R.id.checkBtn);
            final TextView nameText = (TextView) convertView.findViewById(R.id.choose_name);
            ImageView rightArrow = (ImageView) convertView.findViewById(R.id.rightArrow);
            final OfficeContact officeContact = contactList.get(position);

            nameText.setText(officeContact.getName());
            if (officeContact != null) {
                convertView.setVisibility(View.VISIBLE);
                selectBox.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.GONE);
                // A row is checked only when its contact is found in selectedUser and the stored
                // entry's type equals this contact's type.
                int index = selectedUser.indexOf(officeContact);
                if (index == -1) {
                    selectBox.setChecked(false);
                } else {
                    OfficeContact _user = selectedUser.get(index);
                    if (_user.getType() == officeContact.getType()) {
                        selectBox.setChecked(true);
                    } else {
                        selectBox.setChecked(false);
                    }
                }
                selectBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String isAdd = "";
                        // By the time onClick runs the CheckBox has already toggled, so unchecked
                        // means the user just cleared it.
                        if (!selectBox.isChecked()) {
                            isAdd = "0";
                            selectedUser.remove(officeContact);
                        } else {
                            isAdd = "1";
                            selectedUser.add(officeContact);
                        }
                        updateSelectCount();
                        // Sends the contact, "0" or "1", and the new selected count, matching what
                        // refreshNameLayout's callback reads.
                        if (nameAreaLister != null)
                            nameAreaLister.callback(officeContact, isAdd, selectedUser.size());
                    }
                });
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click on the row is passed to the checkbox, so the whole row toggles
                        // and the same listener runs.
                        selectBox.performClick();
                    }
                });
            } else {
                convertView.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Set by refreshNameLayout; rows skip the callback while it is null.
         */
        public void setNameAreaLister(Callback2 nameAreaLister) {
            this.nameAreaLister = nameAreaLister;
        }

    }
}
