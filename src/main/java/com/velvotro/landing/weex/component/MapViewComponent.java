/*
 * Hosts an AMap TextureMapView as a Weex component that centers on a point, shows markers with an
 * info window, draws a track and animates a car icon along it, and reports straight-line distances
 * to JavaScript. Attribute setters store values and post their map changes through a handler,
 * while most JS methods act on the map at once. With location permission it requests one device
 * fix, which centers the map only if no center point has arrived. Activity lifecycle callbacks are
 * forwarded to the map view, and destroy also releases the location client.
 */
package com.velvotro.landing.weex.component;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CustomRenderer;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.api.maps.utils.overlay.MovingPointOverlay;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.velvotro.landing.R;
import com.velvotro.landing.utils.LogUtils;
import com.velvotro.landing.utils.PermissionUtils;
import com.velvotro.landing.weex.WeexConstant.NAME;
import com.selmelia.andframe.bigapple.utils.Validators;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 地图容器
 *
 */
public class MapViewComponent extends WXComponent<TextureMapView> implements AMapLocationListener, AMap.InfoWindowAdapter {

    private static final String TAG = "MapViewComponent";

    private TextureMapView mapView;// 容器
    private AMap aMap;

    /**
     * Default zoom level 18; replaced by the zoom attribute and applied both when the map finishes
     * loading and on each zoom update.
     */
    private float zoom = 18;// 缩放级别
    /**
     * Applied to zoom gestures, which setUpMap disables until the scale attribute turns them on.
     */
    private boolean isScale;// 是否支持缩放
    /**
     * Center from the center attribute; the posted runnable reads these fields when it runs, so
     * two quick updates both show the latest point.
     */
    private double lat;
    private double lon;
    /**
     * Info window texts, stored by showMarkerAndAnnotation before showCenterLocation copies them
     * into the TextViews.
     */
    private String title;
    private String subTitle1;
    private String subTitle2;

    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;

    /**
     * Created in the field initializer, so it is bound to the looper of the thread that constructs
     * the component; attribute setters post their map work to it.
     */
    private Handler handler = new Handler();
    /**
     * Once true, device location fixes no longer recenter the map.
     */
    private boolean hasCenterPoint = false;

    private Marker mMarker;
    /**
     * Set true in onMapLoaded.
     */
    private AtomicBoolean isMapLoaded = new AtomicBoolean(false);
    /**
     * Set in onCreate and after a granted request; initComponentHostView starts location only when
     * it is true.
     */
    private boolean isHasPermission;

    private int colorTransparent;
    private int colorRed;
    private int colorGreen;

    /**
     * One inflated view reused for every marker's info window; its TextViews are filled just
     * before showInfoWindow.
     */
    private View infoWindow;
    private TextView titleTv;
    private TextView subTitle1Tv;
    private TextView subTitle2Tv;


    public MapViewComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }

    public MapViewComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        colorTransparent = getContext().getResources().getColor(R.color.color_transparent);
        colorRed = Color.parseColor("#FF0000");
        colorGreen = Color.parseColor("#00FF00");
        // Checks fine location and asks for it with request code 100 when missing; the answer
        // arrives in onRequestPermissionsResult.
        isHasPermission = PermissionUtils.checkAndApplyfPermissionActivity((Activity) getContext(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 100);
    }

    @Override
    protected TextureMapView initComponentHostView(@NonNull Context context) {
        LogUtils.debug(TAG, "initComponentHostView");
        mapView = new TextureMapView(context);
        // The map view gets onCreate before initMap calls getMap on it.
        mapView.onCreate(null);
        // Order matters: the info window views exist before the map installs this class as its
        // adapter, and the option is built before initClient hands it to the client.
        initInfoWindow();
        initMap();
        initOption();
        initClient();
        // Without permission yet, location starts in onRequestPermissionsResult once granted.
        if (isHasPermission) {
            mLocationClient.startLocation();
        }

        return mapView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.debug(TAG, "onActivityResult--requestCode:" + requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtils.debug(TAG, "onRequestPermissionsResult");
        // On grant, record the permission and start the single location fix; on denial show a
        // toast naming the permissions.
        if (PermissionUtils.checkPermission(grantResults)) {// 授予权限
            isHasPermission = true;
            mLocationClient.startLocation();
        } else {
            PermissionUtils.showPermissionsToast((Activity) getContext(), permissions);
        }
    }

    @Override
    public void updateAttrs(Map attrs) {
        super.updateAttrs(attrs);
        LogUtils.debug(TAG, "updateAttrs--" + attrs);
    }

    @Override
    protected void setHostLayoutParams(TextureMapView host, int width, int height, int left, int right, int top, int bottom) {
        super.setHostLayoutParams(host, width, height, left, right, top, bottom);
        LogUtils.debug(TAG, "setHostLayoutParams--width:" + width + ", height:" + height + ", left:" + left + ", right:" + right + ", top:" + top + ", bottom:" + bottom);
        // Overrides the size Weex computed so the map fills its parent.
        mapView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        mapView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void bindData(WXComponent component) {
        super.bindData(component);
        LogUtils.debug(TAG, "bindData");
    }

    @Override
    public void refreshData(WXComponent newComponent) {
        super.refreshData(newComponent);
        LogUtils.debug(TAG, "refreshData");
    }

    @Override
    public void updateStyles(Map<String, Object> styles) {
        super.updateStyles(styles);
        LogUtils.debug(TAG, "updateStyles:" + styles);
    }

    @Override
    public void addEvent(String event) {
        super.addEvent(event);
        LogUtils.debug(TAG, "addEvent--" + event);
    }

    @Override
    public void removeEvent(String event) {
        super.removeEvent(event);
        LogUtils.debug(TAG, "removeEvent--" + event);
    }

    @Override
    protected boolean setProperty(String key, Object param) {
        LogUtils.debug(TAG, "setProperty--key:" + key + ", param:" + param.toString());
        return super.setProperty(key, param);
    }

    /**
     * Bound to the scale attribute; the flag is stored now and applied to zoom gestures when the
     * handler runs the posted task.
     */
    @WXComponentProp(name = NAME.SCALE)
    public void scale(boolean param) {
        LogUtils.debug(TAG, "scale:" + param);
        isScale = param;
        handler.post(new Runnable() {
            @Override
            public void run() {
                setScaleAble();
            }
        });
    }

    /**
     * Bound to the zoom attribute; stores the level and moves the camera to it in a posted task,
     * while onMapLoaded also applies the stored value.
     */
    @WXComponentProp(name = NAME.ZOOM)
    public void zoom(float param) {
        LogUtils.debug(TAG, "zoom:" + param);
        zoom = param;
        handler.post(new Runnable() {
            @Override
            public void run() {
                setZoom();
            }
        });
    }

    /**
     * Bound to the center attribute, given as [longitude, latitude]; an array whose length is not
     * two is ignored.
     */
    @WXComponentProp(name = NAME.CENTER)
    public void center(double[] param) {
        LatLng latLng = convertLatLng(param);
        LogUtils.debug(TAG, "center:" + (latLng == null ? "" : latLng.toString()));
        if (latLng != null) {
            this.lat = latLng.latitude;
            this.lon = latLng.longitude;
            // Stops onLocationChanged from recentering on the device position.
            hasCenterPoint = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Uses the field values at run time rather than those set in this call, and
                    // shows no info window.
                    showCenterLocation(lat, lon, false);
                }
            });
        }
    }


    /**
     * Exposed to JS with coordinates as [longitude, latitude]. Titles are stored first because
     * showCenterLocation reads the fields to fill the info window; invalid coordinates leave the
     * stored titles unchanged.
     */
    @JSMethod
    public void showMarkerAndAnnotation(double[] param, String title, String subTitle1, String subTitle2) {
        LatLng latLng = convertLatLng(param);
        LogUtils.debug(TAG, "showMarkerAndAnnotation--经纬度：" + (latLng == null ? "" : latLng.toString()) + ", title:" + title + ", subTitle1:" + subTitle1 + ", subTitle2:" + subTitle2);
        if (latLng != null) {
            this.title = title;
            this.subTitle1 = subTitle1;
            this.subTitle2 = subTitle2;
            showCenterLocation(latLng.latitude, latLng.longitude, true);
        }
    }

    /**
     * Exposed to JS; each point is [longitude, latitude] and malformed entries are dropped.
     * Drawing order: numbered red markers, then a red line with the camera fitted to it, then the
     * moving car animation.
     */
    @JSMethod
    public void drawPolyline(String title, double[][] pointList) {
        LogUtils.debug(TAG, "drawPolyline");
        // Null or empty input returns before the map is touched.
        if (pointList == null || pointList.length == 0) {
            LogUtils.debug(TAG, "轨迹坐标为空");
            return;
        }

        // 坐标点转换
        List<LatLng> latLngList = new ArrayList<>();
        for (double[] aParam : pointList) {
            LatLng latLng = convertLatLng(aParam);
            if (latLng != null) {
                latLngList.add(latLng);
            }
        }

        // Returns when every entry was malformed, since startMove reads the first point.
        if (Validators.isEmpty(latLngList)) {
            LogUtils.debug(TAG, "轨迹坐标为空");
            return;
        }

        addMarkers(latLngList);
        showLine(latLngList);
        startMove(latLngList);

    }

    /**
     * Same as setting the center attribute: marks a center point and shows a red marker without
     * the info window.
     */
    @JSMethod
    public void showMarker(double[] coord) {
        LogUtils.debug(TAG, "showMarker");
        center(coord);
    }

    /**
     * Exposed to JS; replies with a JSON string whose success is 1, data.distance is the
     * straight-line distance from AMapUtils and message is empty. When either coordinate is not a
     * two-element array, distance stays 0 and message holds the error text, while success is still
     * 1.
     */
    @JSMethod
    public void getLineDistance(double[] startPosition,double[] endPosition,JSCallback callBack) {
        LogUtils.debug(TAG, "getLineDistance");

        LatLng startLatLng = convertLatLng(startPosition);
        LatLng endLatLng = convertLatLng(endPosition);
        float distance = 0;
        String message = "坐标转换失败，无法计算距离";
        if (startLatLng != null && endLatLng != null) {
            distance = AMapUtils.calculateLineDistance(startLatLng, endLatLng);
            message = "";
        } else {
            LogUtils.debug(TAG, "坐标转换失败，无法计算距离");
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("success", 1);

        JSONObject data = new JSONObject();
        data.put("distance", distance);
        jsonObject.put("data", data);
        jsonObject.put("message", message);

        callBack.invoke(jsonObject.toJSONString());
    }


    /**
     * Does nothing until the map exists. Clears every overlay, including any drawn track and
     * markers, moves the camera to the point without changing zoom and adds a red marker; with
     * isShow, the stored titles fill the shared info window and it is shown.
     */
    private void showCenterLocation(double lat, double lon, final boolean isShow) {
        if (aMap == null) {
            return;
        }
        LogUtils.debug(TAG, "showCenterLocation");
        aMap.clear();
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat, lon)));
        MarkerOptions mMarkerOptions = new MarkerOptions();
        mMarkerOptions.position(new LatLng(lat, lon));
        mMarkerOptions.visible(true);
        mMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.img_dote_bg_red));
        Marker marker = aMap.addMarker(mMarkerOptions);
        if (isShow) {

            titleTv.setText(title);
            subTitle1Tv.setText(subTitle1);
            subTitle2Tv.setText(subTitle2);

            marker.showInfoWindow();
        }
    }

    /**
     * Adds a red marker centered on each non-null point, titled with its 1-based position, so the
     * third point gets title 3.
     */
    private void addMarkers(List<LatLng> positionList) {
        if (Validators.isEmpty(positionList)) {
            return;
        }
        for (int i = 0; i < positionList.size(); i++) {
            LatLng position = positionList.get(i);
            if (position != null) {
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(position);
                markerOptions.title((i + 1) + "");
                markerOptions.anchor(0.5f, 0.5f);
                markerOptions.visible(true);
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.img_dote_bg_red));
                aMap.addMarker(markerOptions);
            }
        }
    }

    /**
     * Draws the red track, then animates the camera to the bounding box of all non-null points
     * with padding 100.
     */
    private void showLine(List<LatLng> positionList) {
        addPolylineInPlayGround(positionList);
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LatLng p : positionList) {
            if (p == null) {
                continue;
            }
            builder.include(p);
        }
        LatLngBounds bounds = builder.build();
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
    }

    // 轨迹
    private void addPolylineInPlayGround(List<LatLng> latLngList) {
        if (Validators.isEmpty(latLngList)) {
            return;
        }

        PolylineOptions polylineOptions = new PolylineOptions();
        // Red, gradient-enabled, width 10; startMove draws the traveled part over it in green.
        polylineOptions.addAll(latLngList).color(colorRed).useGradient(true).width(10);
        aMap.addPolyline(polylineOptions);
    }

    /**
     * Latitude change over longitude change; equal longitudes, including identical points, give
     * Double.MAX_VALUE as a vertical sign, and a null argument gives 0. Example: (lat 0, lon 0) to
     * (lat 2, lon 1) gives 2.
     */
    public static double getSlope(LatLng latLng1, LatLng latLng2) {
        if (latLng1 == null || latLng2 == null) {
            return 0;
        }
        if (latLng2.longitude == latLng1.longitude) {
            return Double.MAX_VALUE;
        }
        return (latLng2.latitude - latLng1.latitude)
                / (latLng2.longitude - latLng1.longitude);
    }

    /**
     * 根据点获取图标转的角度
     */
    public static double getAngle(LatLng latLng1, LatLng latLng2) {
        // Vertical moves give 0 going north and 180 otherwise. Else the result is atan(slope) in
        // degrees minus 90, plus 180 when latitude change and slope differ in sign. Example: (0,0)
        // to (1,1) has slope 1, so 45 - 90 = -45; (0,0) to (lat 1, lon -1) has slope -1, so -45 +
        // 180 - 90 = 45.
        if (latLng1 == null || latLng2 == null) {
            return 0;
        }

        double slope = getSlope(latLng1, latLng2);
        if (slope == Double.MAX_VALUE) {
            if (latLng2.latitude > latLng1.latitude) {
                return 0;
            } else {
                return 180;
            }
        }
        float deltAngle = 0;
        if ((latLng2.latitude - latLng1.latitude) * slope < 0) {
            deltAngle = 180;
        }
        double radian = Math.atan(slope);
        double angle = 180 * (radian / Math.PI) + deltAngle - 90;
        return angle;
    }

    /**
     * Read by the render callback in onDrawFrame and cleared by the move listener, hence volatile.
     */
    private volatile boolean isMoving = false;
    /**
     * Green polyline of the traveled part; onDrawFrame replaces it every frame.
     */
    private Polyline passPolyline = null;
    /**
     * Overlay of the latest startMove; an earlier overlay finishing later cannot stop the newer
     * animation because its listener compares against this.
     */
    private volatile MovingPointOverlay activeOverlay = null;

    /**
     * Adds a car marker driven by a MovingPointOverlay along the points and installs a
     * CustomRenderer that redraws a green trail of visited positions each frame while isMoving is
     * true.
     */
    private void startMove(final List<LatLng> positionList) {
        // Positions recorded per frame; locked on itself because the render callback adds to it
        // and the move listener clears it.
        final List<LatLng> passPoints = new ArrayList<>();
        final Marker marker = aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.car)).anchor(0.5f, 0.5f));
        final MovingPointOverlay pointOverlay = new MovingPointOverlay(aMap, marker);
        activeOverlay = pointOverlay;

        double angle = positionList.size() > 1 ? getAngle(positionList.get(0), positionList.get(1)) : 0;
        LogUtils.debug(TAG, "angle：" + angle);
        marker.setRotateAngle(90);

        // 设置第一个点
        LatLng latLng = positionList.get(0);
        // 计算最近的一个点
        Pair<Integer, LatLng> near = SpatialRelationUtil.calShortestDistancePoint(positionList, latLng);
        // Writes the first point into the list at the index returned for it, and the move runs
        // from that index to the end; this modifies the list passed in.
        positionList.set(near.first, latLng);
        // 从起点开始移动
        pointOverlay.setPoints(positionList.subList(near.first, positionList.size()));
        // The whole run gets a total duration of 20 regardless of track length.
        pointOverlay.setTotalDuration(20);
        pointOverlay.setMoveListener(new MovingPointOverlay.MoveListener() {
            @Override
            public void move(double distance) {
                LogUtils.debug(TAG, "move--index:" + pointOverlay.getIndex() + ", distance:" + distance);
                // A distance of 0 is treated as the end of the move: the trail points are dropped
                // and, only for the active overlay, moving stops and the renderer is removed.
                if (distance == 0) {// 结束
                    synchronized (passPoints) {
                        passPoints.clear();
                    }
                    if (activeOverlay == pointOverlay) {
                        isMoving = false;
                        aMap.setCustomRenderer(null);
                    }
                }
            }
        });

        aMap.setCustomRenderer(new CustomRenderer() {
            @Override
            public void OnMapReferencechanged() {
            }

            @Override
            public void onSurfaceCreated(GL10 arg0, EGLConfig arg1) {
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                LogUtils.debug(TAG, "onDrawFrame");
                // Each frame while moving, the previous green line is removed and a new one drawn
                // through all recorded positions plus the car's current one, so the trail grows
                // frame by frame.
                if (isMoving) {
                    if (passPolyline != null) {
                        passPolyline.remove();
                    }

                    synchronized (passPoints) {
                        passPoints.add(pointOverlay.getPosition());
                        passPolyline = aMap.addPolyline(new PolylineOptions()
                                .addAll(passPoints).color(colorGreen).width(10));
                    }
                }
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
            }
        });
        // Set after the renderer is installed and just before the move starts, so frames draw a
        // trail only for a running animation.
        isMoving = true;
        pointOverlay.startSmoothMove();
    }

    private void initInfoWindow() {
        // Inflated without a parent; the map receives it through getInfoWindow.
        infoWindow = LayoutInflater.from(getContext()).inflate(R.layout.map_info_window, null);

        titleTv = (TextView) infoWindow.findViewById(R.id.titleTv);
        subTitle1Tv = (TextView) infoWindow.findViewById(R.id.subTitle1);
        subTitle2Tv = (TextView) infoWindow.findViewById(R.id.subTitle2);
    }

    private void initMap() {
        // Reuses an existing map, then installs listeners and UI settings.
        if (aMap == null) {
            aMap = mapView.getMap();
        }

        setUpMap();
    }

    /**
     * 添加地图监听和设置地图变换参数
     */
    private void setUpMap() {
        // 地图加载完成监听
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                // Applies the stored zoom once loading ends, covering a zoom attribute that
                // arrived before the map was ready.
                isMapLoaded.set(true);
                aMap.moveCamera(CameraUpdateFactory.zoomTo(zoom));
            }
        });



        // 定制InfoWindow的样式
        aMap.setInfoWindowAdapter(this);


        // InfoWindow点击监听
        aMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {

            }

        });

        // The camera, click, long-click and touch listeners here only log.
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                LogUtils.debug(TAG, "onCameraChangeFinish--" + cameraPosition.target.toString());
            }

            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                LogUtils.debug(TAG, "onCameraChange--" + cameraPosition.target.toString());
            }
        });

        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng latlng) {
                LogUtils.debug(TAG, "onMapClick--" + latlng.toString());
            }

        });

        aMap.setOnMapLongClickListener(new AMap.OnMapLongClickListener() {

            @Override
            public void onMapLongClick(LatLng latlng) {
                LogUtils.debug(TAG, "onMapLongClick--" + latlng.toString());
            }

        });

        aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent event) {
                LogUtils.debug(TAG, "onTouch--" + event.getAction());
            }
        });

        // All on-map controls are hidden and pinch zoom is off; only the scale attribute turns
        // zoom gestures back on.
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setScaleControlsEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setCompassEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setZoomGesturesEnabled(false);

        // The map's own location layer is off; device fixes are shown as the red marker from
        // onLocationChanged instead.
        aMap.setMyLocationEnabled(false);
    }

    private void setZoom() {
        // Falls back to fetching the map when aMap is still null.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.moveCamera(CameraUpdateFactory.zoomTo(zoom));

    }

    private void setScaleAble() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }

        aMap.getUiSettings().setZoomGesturesEnabled(isScale);

    }

    /**
     * Builds the option once: a single high-accuracy fix with setOnceLocationLatest on, address
     * requested, active Wi-Fi scan, mock locations not allowed, a 10000 ms HTTP timeout and no
     * location cache.
     */
    private void initOption() {
        if (mLocationOption != null) {
            return;
        }
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 高精度模式
        mLocationOption.setOnceLocationLatest(true);
        mLocationOption.setOnceLocation(true);
        mLocationOption.setInterval(5000);
        mLocationOption.setNeedAddress(true);
        mLocationOption.setWifiActiveScan(true);
        mLocationOption.setMockEnable(false);
        mLocationOption.setHttpTimeOut(10000);
        mLocationOption.setLocationCacheEnable(false);
    }

    /**
     * Creates the client once. The privacy show and agree calls come before construction, as
     * AMap's location SDK requires; if construction throws, the error is printed and
     * mLocationClient stays null.
     */
    private void initClient() {
        if (mLocationClient != null) {
            return;
        }
        try {
            AMapLocationClient.updatePrivacyShow(getContext(), true, true);
            AMapLocationClient.updatePrivacyAgree(getContext(), true);
            mLocationClient = new AMapLocationClient(getContext());
            mLocationClient.setLocationListener(this);
            mLocationClient.setLocationOption(mLocationOption);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreate() {
        super.onActivityCreate();
        mapView.onCreate(null);
        LogUtils.debug(TAG, "onActivityCreate");
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        mapView.onResume();
        LogUtils.debug(TAG, "onActivityResume");
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        // Pausing the page also stops location updates.
        mapView.onPause();
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
        LogUtils.debug(TAG, "onActivityPause");
    }

    @Override
    public void onActivityStop() {
        super.onActivityStop();
        mapView.onPause();
        LogUtils.debug(TAG, "onActivityStop");
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        mapView.onDestroy();
        LogUtils.debug(TAG, "onActivityDestroy");
    }

    /**
     * Callable from JS as well as by Weex; releases both the map view and the location client.
     */
    @Override
    @JSMethod
    public void destroy() {
        super.destroy();
        mapView.onDestroy();
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
        }
        LogUtils.debug(TAG, "destroy");
    }

    @Override
    public boolean onActivityBack() {
        LogUtils.debug(TAG, "onActivityBack");
        return super.onActivityBack();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        LogUtils.debug(TAG, "");
        if (aMapLocation == null) {
            LogUtils.debug(TAG, "aMapLocation is null");

            return;
        }

        // Error code 0 is the success case; any other code is only logged.
        if (aMapLocation.getErrorCode() == 0) {
            LogUtils.debug(TAG, "定位成功：" + aMapLocation.toString());
            // 可在其中解析amapLocation获取相应内容。
            double lat = aMapLocation.getLatitude();// 获取纬度
            double lon = aMapLocation.getLongitude();// 获取经度
            // A center attribute or showMarker call takes precedence over the device position.
            if (hasCenterPoint) {
                LogUtils.debug(TAG, "已经有中心点，所以不展示定位点");
                return;
            }

            // Centering clears all overlays, so a fix arriving after drawPolyline removes the
            // track.
            showCenterLocation(lat, lon, false);

        } else {
            LogUtils.debug(TAG, "定位error，errorCode：" + aMapLocation.getErrorCode() + "，errorInfo：" + aMapLocation.getErrorInfo());
        }
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returns the shared view as the whole window; its TextViews were filled in
        // showCenterLocation.
        infoWindow.setBackgroundColor(getContext().getResources().getColor(R.color.color_transparent));
        return infoWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {

        // Null because getInfoWindow already supplies the full window.
        return null;
    }

    private LatLng convertLatLng(double[] param) {
        // Input is [longitude, latitude]; for example {116.4, 39.9} becomes LatLng(39.9, 116.4).
        // Null or any length other than 2 gives null.
        return (param == null || param.length != 2) ? null : new LatLng(param[1], param[0]);
    }
}
