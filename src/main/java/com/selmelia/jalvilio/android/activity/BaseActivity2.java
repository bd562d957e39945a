/*
 * Base activity that keeps each live instance registered with ActivityManager, reports resume and
 * pause to MobclickAgent, and checks on create that the installed package's signing certificate
 * hashes to one of a fixed set of values. Outside dev mode a mismatch shows a dialog whose neutral
 * button finishes every registered activity and ends the process. The logged-in user sits in a
 * static field shared by all subclasses and is lazily reloaded from ApplicationConfigHelper when
 * null. Subclasses also get a PreferenceModel and password input filters.
 */
package com.selmelia.jalvilio.android.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Process;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.umeng.analytics.MobclickAgent;
import com.selmelia.andframe.bigapple.ioc.app.AnActivity;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.helper.ApplicationConfigHelper;
import com.selmelia.jalvilio.android.model.ActivityManager;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.alterdialog.CommonDialogUtils;

import java.security.MessageDigest;

/**
 * Activity基类
 */
public class BaseActivity2 extends AnActivity
{
    private static final String TAG = BaseActivity2.class.getSimpleName();

    protected static volatile boolean runInBackground = false;

    /**
     * Shared by every BaseActivity2 instance; volatile so that a value stored by setLoginedUser on
     * one thread is seen by reads on others.
     */
    private static volatile LoginedUser loginedUser;
    
    private PreferenceModel preferenceModel;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Paired with removeActivity in onDestroy, so ActivityManager.finishAllActivity in the
        // mismatch dialog reaches every screen still alive.
        ActivityManager.addActivity(this);

        preferenceModel = PreferenceModel.instance(AppApplication.getApplication());
        // The check runs in dev mode too, so the current hash is still logged there; only its
        // result is ignored.
        boolean resultFlag = checkAppSignature(this);
        if(!ApplicationConfigHelper.isDevMode() && !resultFlag)
        {
            CommonDialogUtils.show(this, false, "应用签名不一致，请重新安装", null, "", null, "", null, "确定", new CommonDialogUtils.NeutralOnclickListner()
            {

                @Override
                public void onClick(View v, DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    // Every registered activity is finished first, then the process is killed and
                    // the VM exited, so the whole app ends rather than just this screen.
                    ActivityManager.finishAllActivity();
                    Process.killProcess(Process.myPid());
                    System.exit(1);
                }
            });
        }
    }
    
    /** 
     * 获取签名信息，并判断是否合法 
     * @param context 
     */  
    public static boolean checkAppSignature(Context context) {
        boolean resultFlag =false;
        try {  
            PackageInfo packageInfo = context.getPackageManager()  
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);  
            // Only the first signature is hashed, so a package signed with several certificates is
            // judged by that one alone.
            Signature signature = packageInfo.signatures[0];
            MessageDigest md = MessageDigest.getInstance("SHA");
            md.update(signature.toByteArray());  
            // Base64.DEFAULT ends its output with a line break, which is why each expected value
            // below carries a trailing newline.
            String currentSignature = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            Log.d(TAG, "currentSignature："+currentSignature);
            if("BUd/2iajGbc7uh9iUACOTSzsZk8=\n".equals(currentSignature)||"v8DDZivwstcfyuSFW/gaAvLkQ+c=\n".equals(currentSignature)||"pHc+kLxyra+wkgszZsnp/3AsIGQ=\n".equals(currentSignature)
            		||"N6P2RhH0IEGodB78DPZYWa21wRk=\n".equals(currentSignature)||"+YTaakkURYSdAcO8DjQqJOZXA7U=\n".equals(currentSignature)||"gQucQWReAlGqqC1B+w3+CXogQQA=\n".equals(currentSignature)
            		||"uIqCrgSSFxVuY6vbujNqHY4MRq0=\n".equals(currentSignature)||"DyF+30hhSkh9sKgNop52paf7OY0=\n".equals(currentSignature)||"gKIAcv/o4UhZc55vogZhfB93xp4=\n".equals(currentSignature)
            		||"ZmJoq0IaeRtMYwFWDmr1Qb+4ESM=\n".equals(currentSignature)||"S/YuEJMOch+5jpYGY3ckJP3hvPY=\n".equals(currentSignature)||"sGJ8/CxaAsQvxN9jdB9UeGPaUig=\n".equals(currentSignature)
            		||"Zv/nEQgYkXKNg35roPuHBstZMZ8=\n".equals(currentSignature)||"c8gfX48kmBCAtz+Y0qIgvxhJLkg=\n".equals(currentSignature)||"A8HHbzB8MRLVUC7ZWhg8L7GGqvA=\n".equals(currentSignature)
            		||"+WXBmH+9E6BInOnPTmKDFkhIuTI=\n".equals(currentSignature)){
            	resultFlag=true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultFlag;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is consumed and routed to onBackPress so subclasses can override it; other keys
        // return false without calling super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            onBackPress();
            return true;
        }
        return false;
    }

    /**
     * 重写按键back键的方法
     */
    protected void onBackPress()
    {
        this.finish();
    }

    @Override
    protected void onDestroy()
    {
        LogUtils.debug("debug.out", this.getClass().getName() + " onDestroy");
        // Removal happens before super.onDestroy so the manager no longer holds this instance once
        // it is destroyed.
        ActivityManager.removeActivity(this);
        super.onDestroy();
    }

    public static void setLoginedUser(LoginedUser loginedUser)
    {
        BaseActivity2.loginedUser = loginedUser;
    }
    
    /**
     * When the static field is null it is filled from the last cached user, and that result may
     * itself be null; the JSON string is built only for the debug log.
     */
    protected LoginedUser getLoginedUser(){
    	if(loginedUser==null){
    		LogUtils.debug(TAG, "loginedUser为空，从缓存取");
    		loginedUser = ApplicationConfigHelper.getLastLoginedUserInfo();
    	}
    	String lastUser = JSON.toJSONString(loginedUser, SerializerFeature.DisableCircularReferenceDetect);
    	LogUtils.debug(TAG, "loginedUser不为空："+lastUser);
    	return loginedUser;
    }
    
    protected PreferenceModel getPreferenceModel(){
    	// Normally set in onCreate; this check covers calls that come before onCreate has run.
    	if(preferenceModel == null){
    		preferenceModel = PreferenceModel.instance(AppApplication.getApplication());
    	}
    	return preferenceModel;    	
    }
    
    /**
     * 密码输入过滤
     * @return
     */
    protected InputFilter[] getPasswordInputFilter(int maxlength){
    	InputFilter[] filters=new InputFilter[2];
    	// Keeps only printable ASCII from 33 to 126, dropping spaces, control and non-ASCII
    	// characters; typing "a b1" yields "ab1".
    	filters[0]= new InputFilter(){
			@Override
			public CharSequence filter(CharSequence source, int start,
					int end, Spanned dest, int dstart, int dend) {
				String rest =new String();
				for(int i=start;i<end;i++){
					char chars = source.charAt(i);
					if(chars<33 || chars>126){
						continue;
					}else{
						rest +=chars;
					}
				}
				// A new plain String is returned even when nothing was removed, so any spans on
				// the typed text are not kept.
				return rest;
			}
    	};
    	// When maxlength is 0 or negative, only the character filter is returned.
    	if(maxlength>0){
    		filters[1] =new InputFilter.LengthFilter(maxlength);
    	}else{
    		return new InputFilter[]{filters[0]};
    	}
    	return filters;
    }

}
