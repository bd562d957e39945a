/*
 * Shows a two-choice dialog that starts a camera capture or a gallery pick through
 * PictureSelectUtils once the needed runtime permissions are held, and otherwise shows a
 * no-permission dialog. permissionChecks both tests and requests permissions. A false result
 * therefore means a system prompt was launched, not that the user refused. The other helpers work
 * on views: they find the activity's layout root, size a view to a 16:9 height, and color a score
 * badge by its value.
 */
package com.ixnevel.corelib.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.ui.utils.DeviceUtil;
import com.example.ui.widget.dialog.XSDialogHelper;
import com.ixnevel.corelib.R;

import java.util.ArrayList;
import java.util.List;

public class ViewUtils {

    /**
     * 拍照/相册 对话框
     *
     * @param activity
     */
    public static void selectPhoto(final Activity activity, final PictureSelectUtils.EpzPictureSelectedCallback selectedPhotoCallback, final PictureSelectUtils.Options options) {

        final String[] items = new String[]{"拍照截图", "从相册选择"};

        // A new dialog is built and shown on each call. The callback and options are only handed
        // on to PictureSelectUtils.
        new AlertDialog.Builder(activity)
                .setTitle("选择操作方式")
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        // The index follows the items array: 0 is the camera entry and 1 is the
                        // gallery entry. The request codes 0 and 1 passed to permissionChecks
                        // match these indexes, so a permission result can tell the two apart.
                        switch (i) {
                            case 0:
                                // 相机需要写入权限
                                if (permissionChecks(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0)) {

                                    PictureSelectUtils.getInstance().startCameraPick(activity, selectedPhotoCallback, options);

                                } else {
                                    // Reached when a permission was missing. permissionChecks has
                                    // already asked the system for it, so no pick is started in
                                    // this call.
                                    XSDialogHelper.showNoPermissionDialog(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                }
                                break;
                            case 1:
                                if (permissionChecks(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1)) {
                                    PictureSelectUtils.getInstance().startGalleryPick(activity, selectedPhotoCallback, options);
                                } else {
                                    XSDialogHelper.showNoPermissionDialog(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }).show();

    }

    public static View getRootView(Activity activity) {
        // android.R.id.content is the frame that holds the layout given to setContentView, so its
        // first child is that layout's root. getChildAt gives null if nothing has been set yet.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    public static void measureHeightToScreenWidth16T9(Context context, View view) {
        // The cast needs the view's layout params to be MarginLayoutParams or a subclass. Any
        // other params type throws ClassCastException.
        ViewGroup.MarginLayoutParams params = ((ViewGroup.MarginLayoutParams) view.getLayoutParams());
        // Integer math truncates: a 1080-pixel-wide display gives 1080 * 9 / 16 = 607.
        params.height = DeviceUtil.getDisplayWidth(context) * 9 / 16;
        view.setLayoutParams(params);
    }

    /**
     * The bands are 85 and up for blue, 60 up to 85 for green, and below 60 for red. For example,
     * "72.5" gives green and "85" gives blue.
     */
    public static void measureAverage(TextView tvAverage, String average) {
        try {
            if (Double.parseDouble(average) >= 85.0) {
                tvAverage.setBackgroundResource(R.drawable.circle_blue_bg);
            } else if (Double.parseDouble(average) >= 60.0) {
                tvAverage.setBackgroundResource(R.drawable.circle_green_bg);
            } else {
                tvAverage.setBackgroundResource(R.drawable.circle_red_bg);
            }
        } catch (RuntimeException e) {
            tvAverage.setText("0");
            tvAverage.setBackgroundResource(R.drawable.circle_red_bg);
        }
    }

    /**
     * 判断连续权限
     *
     * @param context
     * @param permissions
     * @param requestCode
     * @return
     */
    public static boolean permissionChecks(Activity context, String[] permissions, int requestCode) {

        // Returns true only when every listed permission is already granted. Otherwise it returns
        // false, and it sends a system request for the missing permissions.
        List<String> mPermissionList = new ArrayList<>();

        boolean hasPermission = true;

        // Before Android 6.0 permissions are granted at install time, so there is nothing to check
        // or request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return hasPermission;

        for (String permission : permissions) {
            int checkSelfPermission = ActivityCompat.checkSelfPermission(context, permission);
            if (checkSelfPermission == PackageManager.PERMISSION_DENIED) {
                mPermissionList.add(permission);
            }
        }

        if (mPermissionList.size() > 0) {

            String[] permissionNotGranted = new String[mPermissionList.size()];

            // 是否有需要展示说明的权限；首次申请时没有，也要申请
            boolean checkHasPermission = false;
            for (String permission : mPermissionList) {
                checkHasPermission = ActivityCompat.shouldShowRequestPermissionRationale(context, permission);
                if (checkHasPermission) {
                    break;
                }
            }

            // The request is asynchronous. The answer arrives later in the activity's
            // onRequestPermissionsResult with the same requestCode, so this call still reports
            // false.
            ActivityCompat.requestPermissions(context, mPermissionList.toArray(permissionNotGranted), requestCode);
            hasPermission = false;

        }

        return hasPermission;
    }

}
