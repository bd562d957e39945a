/*
 * Stand-in for the Weex SDK's component base (com.taobao.weex.ui.component.WXComponent), which no
 * registry serves. Without the Weex engine no page creates components; the base keeps its instance,
 * parent and data, builds its host view in createView(), and its hooks do nothing.
 */
package com.taobao.weex.ui.component;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

import java.util.Map;

public abstract class WXComponent<T extends View> {

    private final WXSDKInstance instance;
    private final WXVContainer parent;
    private final BasicComponentData basicComponentData;
    private T host;

    public WXComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        this(instance, parent, basicComponentData);
    }

    public WXComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        this.instance = instance;
        this.parent = parent;
        this.basicComponentData = basicComponentData;
    }

    public Context getContext() {
        return instance == null ? null : instance.getContext();
    }

    public T getHostView() {
        return host;
    }

    public final void createView() {
        host = initComponentHostView(getContext());
        onCreate();
    }

    protected T initComponentHostView(Context context) {
        return null;
    }

    protected void onCreate() {
    }

    /**
     * Only width and height are applied; the four margin arguments are ignored here, whereas
     * Weex's own base also sets the host's margins.
     */
    protected void setHostLayoutParams(T host, int width, int height, int left, int right, int top, int bottom) {
        ViewGroup.LayoutParams lp = host.getLayoutParams();
        if (lp == null) {
            host.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        } else {
            lp.width = width;
            lp.height = height;
            host.setLayoutParams(lp);
        }
    }

    public void bindData(WXComponent component) {
    }

    public void refreshData(WXComponent component) {
    }

    public void updateAttrs(Map attrs) {
    }

    public void updateStyles(Map<String, Object> styles) {
    }

    public void addEvent(String type) {
    }

    public void removeEvent(String type) {
    }

    /**
     * Always false in this stub; Weex's base handles common properties itself and returns true for
     * those it knows.
     */
    protected boolean setProperty(String key, Object param) {
        return false;
    }

    public void onActivityCreate() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
    }

    public boolean onActivityBack() {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void destroy() {
        host = null;
    }
}
