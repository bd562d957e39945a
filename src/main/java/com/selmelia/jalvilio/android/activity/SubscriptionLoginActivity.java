/*
 * Lets the user confirm a login that began with a scanned QR code, on behalf of one of the
 * accounts passed in the launching Intent. onCreate reads the extras "success", "qrcodeValue" and
 * "publicList" and picks one of three layouts: a single account with its icon, a list of accounts,
 * or a notice that no account is bound, with the confirm button hidden. The confirm button and
 * each list row both call login, which posts the QR value and the chosen publicCode; on success it
 * opens MainActivity and closes this screen. While a request is pending both buttons are disabled,
 * and the fail callback enables them again.
 */
package com.selmelia.jalvilio.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.PublicInfo;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.util.glide.GlideRoundTransform;
import com.selmelia.jalvilio.android.view.textview.CanDoubleClickTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/***
 * 点击了二维码
 * 
 */
public class SubscriptionLoginActivity extends BaseActivity{
    
    @InjectView(R.id.icon)
    private ImageView icon;
    
    @InjectView(R.id.name)
    private TextView name;
    
    @InjectView(R.id.tip)
    private TextView tip;
    
    @InjectView(R.id.cancelBtn)
    private Button cancelBtn;
    
    @InjectView(R.id.okBtn)
    private Button okBtn;
    
    @InjectView(R.id.singleAccount)
    private RelativeLayout singleAccount;
    
    @InjectView(R.id.multipleAccount)
    private RelativeLayout multipleAccount;
    
    @InjectView(R.id.accountListView)
    private ListView accountListView;
    
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    
    @InjectView(R.id.title)
    private CanDoubleClickTextView title;
    
    /**
     * Stays false unless the Intent carries "success" as true; false selects the no-bound-account
     * layout.
     */
    private boolean success = false;
    
    private String qrcodeValue;
    
    /**
     * Accounts to choose from, read straight from the Intent and shared by AccountAdapter and the
     * click handlers; when it is null or empty, nothing can be confirmed.
     */
    private List<PublicInfo> publicList;
    
    private AccountAdapter accountAdapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subscription_login);
        initWidgits();
        
        // Each extra is read only when present, so a missing one leaves the field at its default
        // of false or null.
        if (getIntent() != null)
        {
            if (getIntent().hasExtra("success"))
            {
                success = getIntent().getBooleanExtra("success", false);
            }
            if (getIntent().hasExtra("qrcodeValue"))
            {
                qrcodeValue = getIntent().getStringExtra("qrcodeValue");
            }
            if (getIntent().hasExtra("publicList"))
            {
                publicList = (List<PublicInfo>) getIntent().getSerializableExtra("publicList");
            }
        }
        
        if (success)
        {
            // When success is true but the list is null or empty, neither layout branch runs and
            // the views keep the visibility set in the layout XML.
            if (!Validators.isEmpty(publicList))
            {
                // Two or more accounts switch to the list layout; exactly one uses the
                // single-account layout.
                if (publicList.size() > 1)
                {
                    singleAccount.setVisibility(View.GONE);
                    multipleAccount.setVisibility(View.VISIBLE);
                    // The count is passed as text, so 3 accounts fill the has_more_sub format with
                    // "3".
                    tip.setText(getString(R.string.has_more_sub, publicList.size() + ""));
                    
                    accountAdapter = new AccountAdapter(this);
                    accountListView.setAdapter(accountAdapter);
                }
                else
                {
                    singleAccount.setVisibility(View.VISIBLE);
                    multipleAccount.setVisibility(View.GONE);
                    name.setText(publicList.get(0).getName());
                    
                    // Edits the icon's existing layout params in place, making it a 70 dp square
                    // converted to pixels, before Glide fills it.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) icon.getLayoutParams();
                    layoutParams.height = layoutParams.width = (int) DisplayUtils.getPxByDp(this, 70);
                    
                    // Loads the icon with a rounded transform and the round default avatar as
                    // placeholder; dontAnimate turns off Glide's crossfade into the loaded image.
                    Glide.with(this).load(publicList.get(0).getIconUrl()).transform(new GlideRoundTransform(this, true, 10)).placeholder(R.drawable.avatar_default_round).dontAnimate().into(icon);
                }
            }
        }
        else
        {
            // 没有绑定任何公共号
            singleAccount.setVisibility(View.VISIBLE);
            multipleAccount.setVisibility(View.GONE);
            // Without a bound account there is nothing to confirm, so only cancel and return stay
            // usable.
            okBtn.setVisibility(View.GONE);
            name.setText("请先在电脑端绑定账号");
            icon.setImageDrawable(SkinResourcesUtils.getDrawable(R.drawable.icon_unbind_subscription));
            
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) icon.getLayoutParams();
            layoutParams.setMargins(0, (int) DisplayUtils.getPxByDp(this, 110), 0, 0);
        }
    }
    
    /**
     * Sets the title and wires the return, cancel and confirm buttons; return and cancel just
     * finish without sending a request.
     */
    private void initWidgits()
    {
        title.setText("授权登录");
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        
        cancelBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        
        okBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Confirm always uses the first account in publicList, which matches the
                // single-account layout; with an empty or null list the tap does nothing.
                if (!Validators.isEmpty(publicList))
                {
                    // Disabling both buttons blocks a second request while this one runs; the fail
                    // callback re-enables them, and success finishes the activity.
                    okBtn.setEnabled(false);
                    cancelBtn.setEnabled(false);
                    login(qrcodeValue, publicList.get(0).getPublicCode());
                }
            }
        });
    }
    
    /**
     * Builds a new BaseHttpTask on each call; the outcome arrives only through the two callbacks
     * set here.
     */
    private void login(String qrcodeValue, String publicCode)
    {
        BaseHttpTask task = new BaseHttpTask(this, false);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback()
        {
            @Override
            public void successCallback(Results result)
            {
                // Success replaces this screen with MainActivity; the result body is not read.
                Intent i = new Intent(SubscriptionLoginActivity.this, MainActivity.class);
                startActivity(i);
                finish();
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback()
        {
            @Override
            public void failCallback(Results result)
            {
                okBtn.setEnabled(true);
                cancelBtn.setEnabled(true);
                // The toast appears only when the server sent a non-empty message; otherwise the
                // buttons come back silently.
                if (!Validators.isEmpty(result.getMessage()))
                {
                    ToastUtils.displayTextShort(SubscriptionLoginActivity.this, result.getMessage());
                }
            }
        });
        // The task receives three Params in this order: the logged-in user's ticket, the
        // decide.json URL built on the site's configured base, and the form fields.
        Params params = new Params(getLoginedUser().getTicket());
        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/public/2/decide.json";
        Params loginParam = new Params(url);
        Map<String, String> paramMap = new HashMap<String, String>();
        // Null or empty inputs are sent as "", so the map never holds null values.
        qrcodeValue = Validators.isEmpty(qrcodeValue) ? "" : qrcodeValue;
        publicCode = Validators.isEmpty(publicCode) ? "" : publicCode;
        paramMap.put("publicCode", publicCode);
        paramMap.put("qrCodeValue", qrcodeValue);
        task.execute(params, loginParam, new Params(paramMap));
    }
    
    /**
     * Reads the activity's publicList field directly rather than a copy, so the rows always
     * reflect whatever that field holds.
     */
    class AccountAdapter extends BaseAdapter
    {
        private Context context;
        
        public AccountAdapter(Context context)
        {
            this.context = context;
        }
        
        @Override
        public int getCount()
        {
            // An empty or null list shows zero rows instead of throwing.
            return Validators.isEmpty(publicList) ? 0 : publicList.size();
        }
        
        @Override
        public Object getItem(int position)
        {
            return publicList.get(position);
        }
        
        @Override
        public long getItemId(int position)
        {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Final so that the row click listener can capture the account for this position.
            final PublicInfo publicInfo = publicList.get(position);
            ViewHolder cache = null;
            // Inflates a row only when no recycled view is given, and keeps its three child views
            // in a ViewHolder tag so recycled rows skip findViewById.
            if (convertView == null)
            {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_subscription_item, null);
                cache = new ViewHolder();
                
                cache.subItem = (RelativeLayout) convertView.findViewById(R.id.itemView);
                cache.subIcon = (ImageView) convertView.findViewById(R.id.sub_icon);
                cache.subName = (TextView) convertView.findViewById(R.id.sub_name);
                convertView.setTag(cache);
            }
            else
            {
                cache = (ViewHolder) convertView.getTag();
            }
            
            if (publicInfo != null)
            {
                cache.subName.setText(publicInfo.getName());
                // Without an icon URL, the bundled icon_default is loaded by passing its resource
                // id as a string with the IMAGE_RESOURCE type; otherwise the URL is loaded as a
                // small avatar.
                if (Validators.isEmpty(publicInfo.getIconUrl()))
                {
                    BitmapUtils.loadImg4Url(context, cache.subIcon,
                              R.drawable.icon_default+"", 
                            ImageEnums.IMAGE_RESOURCE);
                }
                else
                {
                	BitmapUtils.loadImg4Url(context, cache.subIcon,
                            publicInfo.getIconUrl(), 
                            ImageEnums.AVATAR_SMALL_C);
                }
                
                // The listener is set again on every bind, so a recycled row always logs in with
                // the account it currently shows.
                cache.subItem.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The confirm button's enabled state doubles as the request-pending flag,
                        // so taps on any row are ignored until the current login fails.
                        if (!okBtn.isEnabled())
                        {
                            return;
                        }
                        okBtn.setEnabled(false);
                        cancelBtn.setEnabled(false);
                        login(qrcodeValue, publicInfo.getPublicCode());
                    }
                });
            }
            return convertView;
        }
    }
    
    /**
     * Holds the row views found once at inflation and reused by getView.
     */
    static class ViewHolder 
    {
        public RelativeLayout subItem;
        
        public ImageView subIcon;
        
        public TextView subName;
    }
}
