/*
 * Bridges page JavaScript and the native app. The methods marked with @JavascriptInterface are
 * called from the page, and each one logs, opens a native screen itself, or forwards to the
 * JSCallBack set by the hosting screen. WebView calls these methods on its own background thread,
 * not the main thread, so callback code that touches views must switch threads. The static doJs
 * and customBack go the other way and run script inside a WebView. navigateTo, viewImages and
 * windowClose use the context and activity given to the constructor.
 */
package com.selmelia.jyt.tool.common;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.helper.ActivityHelper;
import com.selmelia.jyt.tool.activity.common.CommonWebViewActivity;
import com.selmelia.jyt.tool.entity.PhotoImg;
import com.selmelia.jyt.tool.interfaces.OnBackPressListener;
import com.selmelia.jyt.tool.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class JsInterface  {

    private static final String TAG = "JsInterface";
    private  Activity activity;
    private  Context context;
    private  WebView webView;
    private  Handler handler = new Handler();
    private JSCallBack jsCallBack;
    /**
     * navigateTo forwards this value when it opens a new web page. It stays true unless
     * setHideRightBtn changes it.
     */
    private boolean hideRightBtn = true;

    public JsInterface(Activity activity, Context context){
        this.activity = activity;
        this.context = context;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public void setJsCallBack(JSCallBack jsCallBack) {
        this.jsCallBack = jsCallBack;
    }

    public void setHideRightBtn(boolean hideRightBtn) {
        this.hideRightBtn = hideRightBtn;
    }

    /**
     * 跳转到webview中打开对应的链接
     * @param url
     * @param hideNavigationBar
     */
    @JavascriptInterface
    public void navigateTo(String url, String hideNavigationBar){
        LogUtils.debug(TAG,"navigateTo--url："+url+"，hideNavigationBar："+hideNavigationBar);
        if(Validators.isEmpty(url)){
            LogUtils.debug(TAG,"跳转地址为空");
            return;
        }
        // hideNavigationBar arrives as a string. Anything that fails to parse, including null,
        // leaves hide at 0, and only the value 1 turns the flag on. Example: "1" gives true, while
        // "2", "yes" or null give false.
        int hide = 0;
        try {
            hide = Integer.parseInt(hideNavigationBar);
        }catch (Exception e){
            e.printStackTrace();
        }
        CommonWebViewActivity.showWebViewPageByUrl(context,url, hideRightBtn,hide==1);
    }

    /**
     *
     * 发表表情
     * @param studentId
     * @param classId
     */
    @JavascriptInterface
    public void gotoSendExpressionActivity(String studentId,String classId) {
        LogUtils.debug(TAG,"gotoSendExpressionActivity--studentId："+studentId+"，classId："+classId);
        // The call is forwarded only when a callback is registered; without one it is dropped
        // after logging. The other forwarding methods below follow the same rule.
        if (jsCallBack!=null){
            jsCallBack.sendExpression(studentId,classId);
        }

    }

    /**
     *
     * 扫描二维码
     */
    @JavascriptInterface
    public void gotoScanBarCodeActivity() {
        LogUtils.debug(TAG,"gotoScanBarCodeActivity");
        if(jsCallBack != null){
            jsCallBack.scanQr();
        }
    }

    /**
     * 关闭当前窗口页面
     */
    @JavascriptInterface
    public void windowClose(){
        LogUtils.debug(TAG,"windowClose");
        if(activity != null){
            // An activity implementing OnBackPressListener gets onBackPress and decides how to
            // close itself. Any other activity is finished directly.
            if(activity instanceof OnBackPressListener){
                ((OnBackPressListener)activity).onBackPress();
            }else{
                activity.finish();
            }
        }
    }

    /**
     *
     * 查看图片
     * @param json
     */
    @JavascriptInterface
    public void viewImages(String json) {
        LogUtils.debug(TAG,"viewImages："+json);
        if(Validators.isEmpty(json)){
            LogUtils.debug(TAG,"json串为空");
            return;
        }
        JSONObject jsonObject;
        try {
            jsonObject = JSON.parseObject(json);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.debug(TAG,"json转换出错");
            return;
        }
        if(jsonObject == null){
            LogUtils.debug(TAG,"json对象为空");
            return;
        }

        // The expected input looks like {"urls":["a.jpg","b.jpg"],"index":1}. A missing or empty
        // urls array ends the call.
        JSONArray jsonArray = jsonObject.getJSONArray("urls");
        if(Validators.isEmpty(jsonArray)){
            LogUtils.debug(TAG,"图片urls为空");
            return;
        }
        // Converts the array back to a JSON string and parses it again to get a typed list of
        // strings.
        List<String> urls = JSONArray.parseArray(jsonArray.toJSONString(), String.class);
        if(Validators.isEmpty(urls)){
            LogUtils.debug(TAG,"图片urls为空");
            return;
        }
        // getIntValue yields 0 when index is absent, and the value is then clamped into the list
        // range. Example: with three urls, -2 becomes 0 and 7 becomes 2.
        int index = jsonObject.getIntValue("index");
        //重新设置索引值
        if (index < 0) {
            index = 0;
        } else if (index > urls.size() - 1) {
            index = urls.size() - 1;
        }
        ArrayList<PhotoImg> imgList = new ArrayList<>();
        for(String url :urls){
            // Each PhotoImg is built from the url plus fixed empty, zero or false values for the
            // other constructor arguments.
            imgList.add( new PhotoImg("", "", 0, url, "", 0L, false, false, ""));
        }
        ActivityHelper.gotoViewImageActivity(context, index, "", imgList, 0, 0);
    }


    /**
     *
     * 外部分享
     * @param title
     * @param content
     * @param icon
     * @param targetUrl
     */
    @JavascriptInterface
    public void outerShare(String title,String content,String icon,String targetUrl) {
        LogUtils.debug(TAG,"outerShare："+"title:"+title+",content:"+content+",icon:"+icon + ",targetUrl:"+targetUrl);
        if (jsCallBack!=null){
            jsCallBack.outerShare(title,content,icon,targetUrl);
        }
    }

    /**
     * 服务项目中，预约套餐
     */
    @JavascriptInterface
    public void orderCombo(String stuId,String moduleCode){
        LogUtils.debug(TAG,"orderCombo："+"stuId:"+stuId+",moduleCode:"+moduleCode);
    }

    /**
     *
     * 修改首页头条列表收藏图标显示
     * @param id
     * @param isCollect
     */
    @JavascriptInterface
    public void refreshCollectNews(String id,int isCollect){
        LogUtils.debug(TAG,"refreshCollectNews："+"id："+id+"，isCollect："+isCollect);
        if (jsCallBack!=null){
            jsCallBack.refreshCollectNews(id, isCollect);
        }

    }

    /**
     * 添加快捷应用按钮
     * @param quickName
     * @param iconUrl
     * @param callBack
     */
    @JavascriptInterface
    public void addQuickButton(String quickName,String iconUrl,String callBack){
        LogUtils.debug(TAG,"addQuickButton："+"quickName："+quickName+"，iconUrl："+iconUrl+"，callBack："+callBack);
        if (jsCallBack!=null){
            // The callback takes its arguments in a different order from the JavaScript call: icon
            // URL first, then the name, then the callback string.
            jsCallBack.addQuickButton(iconUrl, quickName,callBack);
        }
    }

    /**
     * 控制原生界面是否有原生右按钮的显示
     * @param isHide
     */
    @JavascriptInterface
    public void hideRightButton(int  isHide) {
        // isHide is passed through unchanged. It does not update hideRightBtn, so pages opened
        // later by navigateTo are unaffected.
        LogUtils.debug(TAG,"hideRightButton：isHide："+isHide);
        if(jsCallBack != null){
            jsCallBack.hideRightButton(isHide);
        }
    }

    /**
     * 执行js，兼容版本执行
     *
     * @param view      jsInterface对应的webView
     * @param jsContent 需要被执行的js语句  注意只需要传语句 不需要加javascript:前缀 示例:sayHello('world')
     */
    public static void doJs(WebView view, String jsContent) {
        // An empty script or a null view makes this a no-op.
        if(Validators.isEmpty(jsContent)){
            return;
        }
        if(view == null){
            return;
        }
        // The prefix is added for both branches. From KitKat on, the script runs through
        // evaluateJavascript with no result callback; earlier versions load it as a URL.
        String content = "javascript:" + jsContent;
        LogUtils.debug(TAG,"调用js："+content);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.evaluateJavascript(content, null);
        } else {
            view.loadUrl(content);
        }
    }

    /**
     * js自定义返回
     */
    public static void customBack(WebView view) {
        if(view == null){
            return;
        }
        // Hands the back action to the page by calling its sdkGoBack function; no result comes
        // back to native code.
        doJs(view, "sdkGoBack();");
    }

    /**
     * Implemented by the hosting screen. Every method is reached from a JavaScript call on the
     * WebView's bridge thread.
     */
    public interface JSCallBack{
        void sendExpression(String studentId,String classId); //发表表情
        void scanQr(); //扫描二维码
        void outerShare(String title,String content,String icon,String targetUrl); //外部分享
        void refreshCollectNews(String id,int isCollect);//刷新收藏状态的图标显示
        void addQuickButton(String iconUrl,String linkName,String targetUrl);//添加快捷应用按钮
        void hideRightButton(int hide);//隐藏原生右按钮
    }
}
