/*
 * Shows a confirmation screen for binding a public account. publicId, name and iconUrl are read
 * from optional intent extras and left empty when absent. The name and icon are displayed, and the
 * OK button posts publicId and the user id to the bind endpoint. Success opens MainActivity and
 * closes this screen, while failure restores the buttons and shows the server message. Both cancel
 * and back simply finish.
 */
package com.selmelia.jalvilio.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.util.glide.GlideRoundTransform;
import com.selmelia.jalvilio.android.view.textview.CanDoubleClickTextView;

import java.util.HashMap;

/**
 * 绑定公众号提示页面
 * 
 */
public class BindSubscriptionActivity extends BaseActivity {

  @InjectView(R.id.title)
  private CanDoubleClickTextView title;
  @InjectView(R.id.returnBtn)
  private RelativeLayout returnBtn;
  @InjectView(R.id.icon)
  private ImageView iconIv;
  @InjectView(R.id.name)
  private TextView nameTv;
  @InjectView(R.id.cancelBtn)
  private Button cancelBtn;
  @InjectView(R.id.okBtn)
  private Button okBtn;

  /**
   * Empty defaults mean a missing extra still yields a string for the request map and the views.
   */
  private String publicId = "";
  private String name = "";
  private String iconUrl = "";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.bind_subscription);
    // Listeners are wired before the extras are read; this is fine because the OK handler reads
    // publicId only when clicked.
    initWidgits();

    if (getIntent() != null) {
      if (getIntent().hasExtra("publicId")) {
        publicId = getIntent().getStringExtra("publicId");
      }
      if (getIntent().hasExtra("name")) {
        name = getIntent().getStringExtra("name");
      }
      if (getIntent().hasExtra("iconUrl")) {
        iconUrl = getIntent().getStringExtra("iconUrl");
      }
    }

    nameTv.setText(name);
    // With no URL, a bundled fallback image is loaded through BitmapUtils as a resource type
    // instead of going through Glide.
    if (Validators.isEmpty(iconUrl)) {
      BitmapUtils.loadImg4Url(BindSubscriptionActivity.this, iconIv, "2131230870", ImageEnums.IMAGE_RESOURCE);
    } else {
      // The remote icon is rounded with a radius of 10, shows the default round avatar while
      // loading, and appears without a fade animation.
      Glide.with(this).load(iconUrl).transform(new BitmapTransformation[]{new GlideRoundTransform(this, true, 10)}).placeholder(R.drawable.avatar_default_round).dontAnimate().into(iconIv);
    }

  }

  private void initWidgits() {
    title.setText("绑定公众号");
    returnBtn.setVisibility(View.VISIBLE);
    returnBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    cancelBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });
    okBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Disabling both buttons blocks duplicate bind requests and leaving mid-request; only the
        // failure callback turns them back on.
        okBtn.setEnabled(false);
        cancelBtn.setEnabled(false);

        BaseHttpTask baseHttpTask = new BaseHttpTask(BindSubscriptionActivity.this, false);
        baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
          @Override
          public void successCallback(Results results) {
            // On success no extras are passed: MainActivity is opened fresh and this screen is
            // finished.
            Intent intent = new Intent(BindSubscriptionActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
          }
        });
        baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

          @Override
          public void failCallback(Results results) {
            okBtn.setEnabled(true);
            cancelBtn.setEnabled(true);
            // A failure with an empty message just re-enables the buttons and shows no toast.
            if(!Validators.isEmpty(results.getMessage())){
              ToastUtils.displayTextShort(BindSubscriptionActivity.this, results.getMessage());
            }
          }
        });

        // The request reuses the ticket, URL, form-map Params order; the form carries the target
        // publicId and the logged-in userId.
        Params params = new Params(getLoginedUser().getTicket());
        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/public/2/bindPublic.json";
        Params urls = new Params(url);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("publicId", publicId);
        map.put("userId", getLoginedUser().getUserId());

        baseHttpTask.execute(params, urls, new Params(map));
      }
    });
  }
}
