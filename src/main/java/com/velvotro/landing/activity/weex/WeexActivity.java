/*
 * A debug screen where the user picks a script address and opens it as a mini program. The address
 * can be typed, chosen by cycling through the preset urls with the change button, or scanned: the
 * scan button starts CaptureActivity with request code 21, and onActivityResult writes the
 * returned "resultQrUrl" into urlEt. The go button runs checkUrl first and calls goWeex only if it
 * passes. goWeex wraps the trimmed field text in a MiniProgram with fixed metadata and hands it to
 * MiniProgramHelper.goMini.
 */
package com.velvotro.landing.activity.weex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvotro.landing.R;
import com.velvotro.landing.activity.base.BaseActivity;
import com.velvotro.landing.entity.MiniProgram;
import com.velvotro.landing.helper.MiniProgramHelper;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.view.DelEditText;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;

import zbar.lib.CaptureActivity;

public class WeexActivity extends BaseActivity
{
    @InjectView(R.id.returnBtn)    private RelativeLayout returnBtn;
    @InjectView(R.id.title)        private TextView       title;
    @InjectView(R.id.rightBtnArea) private LinearLayout   rightBtnArea;
    @InjectView(R.id.rightBtn)     private ImageView      rightBtn;

    @InjectView(R.id.urlEt)        private DelEditText    urlEt;
    @InjectView(R.id.changeBtn)    private Button         changeBtn;
    @InjectView(R.id.goWeexBtn)    private Button         goWeexBtn;

    /**
     * Preset script addresses that the change button cycles through; index is the position of the
     * one currently shown, starting at the first.
     */
    private String[] urls = new String[] {
            "http://192.168.30.114:8082/dist/index.js",
            "http://192.168.30.114:8082/dist/pages/amap.js"
    };
    private int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_weex);

        initTitle();
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed scan leaves the field as it was, and data is only read once the
        // result is OK.
        if (resultCode != RESULT_OK) {
            return;
        }
        // 21 matches the request code passed to startActivityForResult in the scan button's
        // listener.
        if (21 == requestCode) {
            String resultQrUrl = data.getStringExtra("resultQrUrl");
            urlEt.setText(resultQrUrl);
        }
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
        title.setText("Weex 调试");

        rightBtn.setImageResource(R.drawable.icon_main_titlebar_saoma);
        rightBtnArea.setVisibility(View.VISIBLE);
    }

    private void initView()
    {
        urlEt.setText(urls[index]);

        rightBtnArea.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v)
            {
                Intent intent = new Intent(WeexActivity.this, CaptureActivity.class);
                intent.putExtra("is_from_weex", true);
                startActivityForResult(intent, 21);
            }
        });

        changeBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view)
            {
                // Wraps around the preset list: with two urls, index goes 0 → 1, then 2 is reset
                // to 0.
                index++;
                if (index >= urls.length) {
                    index = 0;
                }

                urlEt.setText(urls[index]);
                // Puts the cursor at the length of the trimmed text, which is the end of any
                // preset entry since they have no surrounding spaces.
                urlEt.setSelection(urlEt.getEditableText().toString().trim().length());
            }
        });

        goWeexBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view)
            {
                if (!checkUrl()) {
                    return;
                }

                goWeex();
            }
        });
    }

    private boolean checkUrl()
    {
        String url = urlEt.getEditableText().toString().trim();
        if (Validators.isEmpty(url) || !url.startsWith("http")) {
            showToastShort("请输入正确的地址");
            return false;
        }
        return true;
    }

    private void goWeex()
    {
        MiniProgram miniProgram = new MiniProgram();
        // Only the entry comes from the user; origin, logo, name and intro are fixed values, and
        // 0L is passed to goMini.
        miniProgram.setEntry(urlEt.getEditableText().toString().trim());
        miniProgram.setOrigin("云帆官方小程序");
        miniProgram.setLogo("http://static.example/app/gc/v2/icon_hzkq.png?v=1558406389000");
        miniProgram.setName("孩子考勤");
        miniProgram.setIntro("记录学生的进校、离校");
        MiniProgramHelper.goMini(this, miniProgram, 0L);
    }
}
