/*
 * Lets the user pick phone contacts and invite them by SMS to join a circle or a class, depending
 * on the IS_CLASS_SHARE extra. onCreate reads that flag and asks for contacts permission, then
 * init builds the invite text, loads every phone-number row into contactsList and binds it to
 * ContactAdapter. Row taps add to or remove from selectList and update the count on the invite
 * button. That button's click has sendSms join the selected numbers into one smsto: intent with
 * shareTips as body. Permission results re-enter this flow: an SMS grant calls sendSms, and a
 * contacts grant reloads and rebinds the list.
 */
package com.selmelia.jalvilio.android.activity.mycircle;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.entity.BaseMenuDto;
import com.selmelia.jalvilio.android.entity.Contact;
import com.selmelia.jalvilio.android.entity.SplitMenuDto;
import com.selmelia.jalvilio.android.interfaces.NoDoubleClickListener;
import com.selmelia.jalvilio.android.model.FriendModel;
import com.selmelia.jalvilio.android.util.AreaPackageConfig;
import com.selmelia.jalvilio.android.util.PermissionManager;
import com.selmelia.jalvilio.android.util.PingYinUtil;
import com.selmelia.jalvilio.android.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录选择
 */
@SuppressLint("UseSparseArrays")
public class ContactsActivity extends BaseActivity{
    
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.rightBtn2)
    private Button rightBtn;
    
    @InjectView(R.id.empty_view)
    private View emptyView;
    @InjectView(R.id.contactListView)
    private ListView contactListView;
    private ContactAdapter contactAdapter;
    
    /**
     * Stays empty unless getIntentData found both a name and a sequence; sendSms attaches an SMS
     * body only when it is non-empty.
     */
    private String shareTips = "";
    
    public static final String IS_CLASS_SHARE = "is_class_share";
    // 是否是班级邀请
    private boolean isClassShare = false;
    /**
     * Only one pair, circle or class, is filled, chosen by isClassShare.
     */
    private String circleSequence;
    private String circleName;
    private String classInviteCode;
    private String className;
    
    /**
     * Contacts ticked in the list; the adapter tests membership with contains, so selection
     * depends on Contact.equals.
     */
    private List<Contact> selectList = new ArrayList<Contact>();
    
    /**
     * Holds BaseMenuDto rows, which the adapter draws either as Contact rows or as SplitMenuDto
     * header rows. initData replaces this reference with the sorted list.
     */
    private List<BaseMenuDto> contactsList = new ArrayList<BaseMenuDto>();
    
    /**
     * Set on the first invite tap, so the SMS permission is requested at most once per activity
     * instance.
     */
    private boolean rightClick = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_pick);
        // Must be read before init, because getIntentData branches on it.
        isClassShare = getIntent().getBooleanExtra(IS_CLASS_SHARE, false);
        // init runs whether or not this grant has arrived yet; if the query then throws or returns
        // null, the list stays empty until the request-code-2 result reloads it.
        PermissionManager.contactsPermission(this);
        init();
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){
        // An interrupted request can deliver empty arrays, and grantResults[0] below would fail on
        // them.
        if(permissions == null || permissions.length == 0){
            return;
        }
        // 5：短信权限请求
        if(requestCode == 5){
            if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                sendSms();
            }else{
                ToastUtils.displayTextShort(this, "没有发送短信权限，无法邀请");
            }
        // 2：通讯录权限请求
        }else if(requestCode == 2){
            if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                // The adapter already exists here, so initContact takes its notify branch and
                // hands the adapter the newly sorted list.
                initData();
                initContact();
            }else{
                ToastUtils.displayTextShort(this, "没有通讯录权限，无法邀请");
            }
        }
    }
    
    private void init(){
        // getIntentData depends on isClassShare, and initData must fill contactsList before
        // initContact gives it to the adapter.
        getIntentData();
        initData();
        initTitle();
        initContact();
    }
    
    private void getIntentData(){
        Intent intent = getIntent();
        if(intent != null){
            // Class invites read the same "name" and "sequence" extras as circles but store them
            // in the class fields.
            if(isClassShare){
                className = intent.getStringExtra("name");
                classInviteCode = intent.getStringExtra("sequence");
                if(!Validators.isEmpty(className) && !Validators.isEmpty(classInviteCode)){
                    shareTips = "收发家校信息不要钱了！您需要下载使用" + AreaPackageConfig.getCurrentEnum().getNameValue() + "，输入["
                            + className + "]的班级号[" + classInviteCode + "]，申请加入[" + className + "]，成功加入后即可畅享"
                            + "免费家校信息，还能查看课程表、成绩单！了解更多 http://app.example";
                }
            }else{
                circleName = intent.getStringExtra("name");
                circleSequence = intent.getStringExtra("sequence");
                if(!Validators.isEmpty(circleName) && !Validators.isEmpty(circleSequence)){
                    shareTips = "嗨！我刚刚在" + AreaPackageConfig.getCurrentEnum().getNameValue() + "加入了圈子[" + circleName + "]，您需要下载使用"
                            + AreaPackageConfig.getCurrentEnum().getNameValue() + "，输入圈号[" + circleSequence
                            + "]，加入圈子，找兴趣相投的朋友。了解更多http://app.example";
                }
            }
        }
    }
    
    private void initData(){
        Cursor cursor = null;
        try{
            // Queries phone rows, not contacts, so a person with two numbers appears as two
            // entries.
            cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        }catch(Exception e){
            e.printStackTrace();
        }
        // Returning here leaves any previously loaded list untouched.
        if(cursor == null){
            return;
        }
        // Cleared so that a reload after the contacts grant does not duplicate rows.
        contactsList.clear();
        while(cursor.moveToNext()){
            // 取得电话号码
            String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            // 取得联系人名字
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            Contact contact = new Contact(name, number);
            // The pinyin of the display name is stored on the contact and also set as its
            // first-letter value before the list is sorted.
            contact.setPinYin(PingYinUtil.getFullPingYin(contact.getPhoneName()));
            String firstLetter = contact.getPinYin();
            contact.setFirstLetter(firstLetter);
            contactsList.add(contact);
        }
        // The result is a new list reference; the adapter sees it only when initContact passes it
        // on.
        contactsList = new FriendModel().sortByFirstLetterList(contactsList);
        cursor.close();
    }
    
    private void initTitle(){
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new NoDoubleClickListener(){
            
            @Override
            public void onNoDoubleClick(View v){
                finish();
            }
        });
        title.setText("手机通讯录");
        
        rightBtn.setVisibility(View.VISIBLE);
        // Starts at zero; row taps rewrite it with the current selectList size.
        rightBtn.setText("邀请(0)");
        rightBtn.setOnClickListener(new NoDoubleClickListener(){
            
            @Override
            public void onNoDoubleClick(View v){
                // The flag holds whether SEND_SMS is currently granted.
                boolean contactsPermission = PermissionManager.checkPermission(ContactsActivity.this, Manifest.permission.SEND_SMS);
                // Only the first tap without SEND_SMS goes to the permission request.
                // rightClick makes every later tap show the toast or send.
                if(!rightClick && !contactsPermission){
                    PermissionManager.smsPermission(ContactsActivity.this);
                    rightClick = true;
                }else{
                    if(!rightClick){
                        rightClick = true;
                    }
                    if(!contactsPermission){
                        ToastUtils.displayTextShort(ContactsActivity.this, "没有发送短信权限，无法邀请");
                    }else{
                        sendSms();
                    }
                }
            };
        });
    }
    
    private void sendSms(){
        // Covers the case where nothing has been ticked yet.
        if(Validators.isEmpty(selectList)){
            ToastUtils.displayTextShort(ContactsActivity.this, "请选择要发送短信的好友");
            return;
        }
        StringBuilder sb = new StringBuilder();
        // Null contacts and blank numbers are skipped, so this check can pass and still yield no
        // recipients.
        for(Contact c : selectList){
            if(c == null){
                continue;
            }
            String phoneNumber = c.getPhoneNumber();
            if(Validators.isEmpty(phoneNumber)){
                continue;
            }
            // Each number is followed by ';'; two picks "111" and "222" give "111;222;".
            sb.append(phoneNumber + ";");
        }
        // 所选好友都没有号码时没有可发送的对象
        if(sb.length() == 0){
            ToastUtils.displayTextShort(ContactsActivity.this, "请选择要发送短信的好友");
            return;
        }
        // Drops the trailing ';', turning "111;222;" into "smsto:111;222".
        Uri uri = Uri.parse("smsto:" + sb.substring(0, sb.length() - 1));
        // ACTION_SENDTO with an smsto: URI opens a messaging app addressed to those numbers, and
        // "sms_body" prefills its text.
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
        if(!Validators.isEmpty(shareTips)){
            sendIntent.putExtra("sms_body", shareTips);
        }
        startActivity(sendIntent);
    }
    
    private void initContact(){
        // The adapter is created only once; later calls reuse it and just swap its data.
        if(contactAdapter == null){
            contactAdapter = new ContactAdapter(this, contactsList);
            contactListView.setAdapter(contactAdapter);
            contactListView.setEmptyView(emptyView);
        }else{
            contactAdapter.notifyDataSetChanged(contactsList);
        }
    }
    
    /**
     * Fields are filled freshly for each row in getView and never stored as a view tag.
     */
    public static class ViewHolder{
        CheckBox selectCheckBox;
        TextView name;
        RelativeLayout itemLayout;
    }
    
    public class ContactAdapter extends BaseAdapter{
        
        private Context context;
        
        private List<BaseMenuDto> contactList;
        
        public ContactAdapter(Context context, List<BaseMenuDto> contacts){
            this.context = context;
            this.contactList = contacts;
        }
        
        /**
         * Swaps in the new list reference before redrawing, because contactsList may have been
         * reassigned since construction.
         */
        public void notifyDataSetChanged(List<BaseMenuDto> list){
            this.contactList = list;
            notifyDataSetChanged();
        }
        
        @Override
        public int getCount(){
            return contactList == null ? 0 : contactList.size();
        }
        
        @Override
        public Object getItem(int position){
            return contactList.get(position);
        }
        
        @Override
        public long getItemId(int position){
            // Every row reports id 0.
            return 0;
        }
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent){
            BaseMenuDto baseMenuDto = contactList.get(position);
            if(baseMenuDto instanceof Contact){
                final Contact contact = (Contact) baseMenuDto;
                // convertView is ignored and a new row is inflated on every call, so each holder
                // and listener is bound to exactly this position's contact.
                final ViewHolder holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.contact_pick_item, null);
                holder.selectCheckBox = (CheckBox) convertView.findViewById(R.id.selectCheckBox);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.itemLayout);
                holder.name.setText(contact.getPhoneName());
                // Rows are rebuilt while scrolling, so the checkbox state is restored from
                // selectList rather than kept in the view.
                if(selectList.contains(contact)){
                    holder.selectCheckBox.setChecked(true);
                }else{
                    holder.selectCheckBox.setChecked(false);
                }
                holder.itemLayout.setOnClickListener(new NoDoubleClickListener(){
                    
                    @Override
                    public void onNoDoubleClick(View v){
                        // Toggles first, then reads the new state: checked adds the contact,
                        // unchecked removes it if present.
                        holder.selectCheckBox.toggle();
                        if(holder.selectCheckBox.isChecked()){
                            selectList.add(contact);
                        }else if(selectList.contains(contact)){
                            selectList.remove(contact);
                        }
                        // Keeps the invite button's count equal to the selection size, for example
                        // "邀请(3)" after three picks.
                        rightBtn.setText("邀请(" + String.valueOf(selectList.size()) + ")");
                    }
                });
            }else if(baseMenuDto instanceof SplitMenuDto){
                // The split layout's root is a TextView, which is why it is cast directly to set
                // the header name.
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_split, null);
                SplitMenuDto splitMenuDto = (SplitMenuDto) baseMenuDto;
                ((TextView) convertView).setText(splitMenuDto.getName());
            }
            return convertView;
        }
    }
}
