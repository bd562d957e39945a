/*
 * Shows the details of a mini program that arrives in the launching intent's "weexProgram" extra:
 * its name, logo, intro and origin. onCreate reads the extra before initView runs, because
 * initView depends on the miniProgram field. If the extra is absent, every field falls back to an
 * empty string. The return button just finishes the screen.
 */
package com.velvotro.landing.activity.weex;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvotro.landing.R;
import com.velvotro.landing.activity.base.BaseActivity;
import com.velvotro.landing.entity.MiniProgram;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.jyt.tool.utils.glide.IImageLoader;
import com.selmelia.jyt.tool.utils.glide.ImageLoader;

public class WxAboutActivity extends BaseActivity
{
    @InjectView(R.id.returnBtn)    private RelativeLayout returnBtn;
    @InjectView(R.id.logoIv)       private ImageView logoIv;
    @InjectView(R.id.nameTv)       private TextView  nameTv;
    @InjectView(R.id.descriptionTv)private TextView introTv;
    @InjectView(R.id.sourceTv)     private TextView sourceTv;
    private MiniProgram miniProgram;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_weex_about);

        getIntentData();
        initTitle();
        initView();
    }

    private void getIntentData()
    {
        // The extra is a Serializable cast back to MiniProgram; a missing extra leaves the field
        // null, and initView handles that case.
        miniProgram = (MiniProgram) getIntent().getSerializableExtra("weexProgram");
    }

    private void initTitle()
    {
        returnBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v)
            {
                finish();
            }
        });
        returnBtn.setVisibility(View.VISIBLE);
    }

    private void initView()
    {
        // Each value is read separately with the same null check, so a missing program gives four
        // empty strings rather than a crash.
        String name = miniProgram == null ? "" : miniProgram.getName();
        String logo = miniProgram == null ? "" : miniProgram.getLogo();
        String intro = miniProgram == null ? "" : miniProgram.getIntro();
        String origin = miniProgram == null ? "" : miniProgram.getOrigin();

        nameTv.setText(name);
        // loading_square is passed for both image options, so that drawable stands in while the
        // logo loads or when it is empty.
        ImageLoader.getImageLoader().loadNet(logoIv, logo, new IImageLoader.Options(R.drawable.loading_square, R.drawable.loading_square));
        introTv.setText(intro);
        sourceTv.setText(origin);
    }
}
