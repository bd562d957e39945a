/*
 * Robolectric test that feeds QR images to the home screen's scanner and checks which screen each
 * decoded code opens. scan starts CaptureActivity for a result and turns the picture into a camera
 * preview frame for the scanner's onPreviewFrame. It then passes the scanner's result back to the
 * home screen and returns the intent the home screen starts next. The class code comes from
 * QRInfoActivity's own drawing, the others from QRImageUtils. The PC login code is used twice, and
 * the second confirm screen must report it expired.
 */
package com.selmelia.jalvilio.android.activity.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.selmelia.jalvilio.android.NoticeScreens.logIn;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.PCLoginActivity;
import com.selmelia.jalvilio.android.activity.SubscriptionLoginActivity;
import com.selmelia.jalvilio.android.activity.UserInfoActivity;
import com.selmelia.jalvilio.android.activity.common.CommonWebViewActivity;
import com.selmelia.jalvilio.android.activity.mycircle.CircleInfoActivity;
import com.selmelia.jalvilio.android.activity.myclass.MyClassSearchAddTwoActivity;
import com.selmelia.jalvilio.android.entity.QRInfo;
import com.selmelia.jalvilio.android.enums.QRCodeEnum;
import com.selmelia.jalvilio.android.tabfragment.Fragment1;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.jalvilio.android.util.BaseActivityUtils;
import com.selmelia.jalvilio.android.util.QRImageUtils;
import com.selmelia.jalvilio.android.BackendTest;
import com.zbar.lib.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/**
 * The home screen's scanner (CaptureActivity, its frames decoded by the ZBar stand-in) reads a
 * class's code as QRInfoActivity draws it and opens the class; it reads a PC page's login code and
 * opens PCLoginActivity, whose confirmation logs the PC page in once: the same code again is
 * expired. A user's, a circle's, a public account login's and a web page's code open the user, the
 * circle, the account login and the page.
 */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest extends BackendTest {

    /**
     * Polls up to 400 times, 20 ms apart (about 8 seconds), idling the main looper each round. An
     * intent started from the activity is taken first, then one started from the application
     * context; null means nothing was started in time.
     */
    private static Intent nextStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            next = next != null ? next : shadowOf(AppApplication.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /**
     * Idles until the view shows the text or 400 rounds pass; it never fails by itself, so callers
     * assert the text afterwards.
     */
    private static void waitFor(TextView view, String text) throws InterruptedException {
        for (int i = 0; i < 400 && !text.equals(view.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The home screen's scan: the scanner sees the picture in a camera frame and answers the home screen. */
    private static Intent scan(MainActivity home, Bitmap picture) throws InterruptedException {
        // Clearing first makes the next lookup return the capture intent rather than one queued
        // earlier.
        shadowOf(home).clearNextStartedActivities();
        // The scanner is started for a result with RESULT_SAOYISAO, so receiveResult below can
        // answer that same request.
        home.startActivityForResult(new Intent(home, CaptureActivity.class), Fragment1.RESULT_SAOYISAO);
        Intent scan = shadowOf(home).getNextStartedActivity();
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        int w = picture.getWidth();
        int h = picture.getHeight();
        int[] pixels = new int[w * h];
        picture.getPixels(pixels, 0, w, 0, 0, w, h);
        // An NV21 preview frame holds a w×h luma plane followed by w×h/2 bytes of interleaved
        // chroma, hence w*h*3/2; only the luma plane is filled, and the chroma stays zero.
        byte[] frame = new byte[w * h * 3 / 2];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // Luma is 0.299R + 0.587G + 0.114B in integer thousandths: a white pixel gives
            // 255*1000/1000 = 255 and a black one gives 0, so the code's dark modules stay dark.
            frame[i] = (byte) ((((p >> 16) & 0xff) * 299 + ((p >> 8) & 0xff) * 587 + (p & 0xff) * 114) / 1000);
        }
        // The preview size is set to the picture's size, so the scanner reads the frame with the
        // width and height it was built with.
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(w, h);
        camera.setParameters(parameters);
        // onPreviewFrame is called directly with the built frame, as the camera would deliver it.
        scanner.onPreviewFrame(frame, camera);
        // The scanner's result code and intent are handed back to the home screen as the answer to
        // the scan request, which makes it start the screen for the code.
        shadowOf(home).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        return nextStarted(home);
    }

    @Test
    public void theHomeScannerOpensEachKindOfCode() throws Exception {
        // The camera permission is granted up front so the scanner does not stop to ask for it.
        shadowOf(AppApplication.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity home = logIn("100001");
        // Clearing removes any screens the login itself started.
        shadowOf(home).clearNextStartedActivities();

        // the class's code as MyClassInfoActivity has QRInfoActivity draw it
        QRInfo info = new QRInfo();
        info.setName("一年级1班");
        info.setQrCodeEnum(QRCodeEnum.CLAZZ);
        // The class code is built the way the app builds it: the backend's /qrCode.htm with c11
        // and the CLAZZ type value.
        info.setUrl(BaseActivityUtils.getQRUrl(backendUrl + "/qrCode.htm", "c11", String.valueOf(QRCodeEnum.CLAZZ.getValue()), 1));
        QRInfoActivity shown = Robolectric.buildActivity(QRInfoActivity.class,
                new Intent().putExtra("param_qr_info", info)).setup().get();
        ImageView code = (ImageView) shown.findViewById(R.id.qr_image);
        // The code image is set later, so its drawable is polled before the bitmap is read.
        for (int i = 0; i < 400 && code.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Intent clazz = scan(home, ((BitmapDrawable) code.getDrawable()).getBitmap());
        assertEquals(MyClassSearchAddTwoActivity.class.getName(), clazz.getComponent().getClassName());
        assertEquals("c11", clazz.getStringExtra("class_id"));

        // a PC page's login code
        Bitmap pcCode = QRImageUtils.createQRImage(backendUrl + "/qrCode.htm?qrcodeType=6&qrcodeValue=pc0b85d1e6a7");
        Intent pc = scan(home, pcCode);
        assertEquals(PCLoginActivity.class.getName(), pc.getComponent().getClassName());
        PCLoginActivity confirm = Robolectric.buildActivity(PCLoginActivity.class, pc).setup().get();
        Button ok = (Button) confirm.findViewById(R.id.okBtn);
        // The button is clicked only once it reads 确认登录.
        waitFor(ok, "确认登录");
        ok.performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(confirm).getComponent().getClassName());

        // The same intent is opened again; the code was already used once, so this screen must
        // show the expired message.
        PCLoginActivity again = Robolectric.buildActivity(PCLoginActivity.class, pc).setup().get();
        TextView name = (TextView) again.findViewById(R.id.name);
        waitFor(name, "二维码已过期，请重新扫一扫");
        assertEquals("二维码已过期，请重新扫一扫", name.getText().toString());

        // a user's code (ProfileActivity's 我的二维码) and a circle's (CircleInfoActivity's), as the app builds them
        Intent user = scan(home, QRImageUtils.createQRImage(BaseActivityUtils.getQRUrl(backendUrl + "/qrCode.htm",
                "a4c1e7d2b9f84e60b3d5c7a8e2f1b6d9", String.valueOf(QRCodeEnum.USER.getValue()), 1)));
        // The user's name loads from the backend after setup, so it is polled before the assert;
        // the circle's name is handled the same way below.
        TextView userName = (TextView) Robolectric.buildActivity(UserInfoActivity.class, user).setup().get()
                .findViewById(R.id.userinfo_realname);
        waitFor(userName, "陈老师");
        assertEquals("陈老师", userName.getText().toString());
        Intent circle = scan(home, QRImageUtils.createQRImage(BaseActivityUtils.getQRUrl(backendUrl + "/qrCode.htm",
                "ci000000000000000000000000000003", String.valueOf(QRCodeEnum.CIRCLE.getValue()), 1)));
        TextView circleName = (TextView) Robolectric.buildActivity(CircleInfoActivity.class, circle).setup().get()
                .findViewById(R.id.circle_name);
        waitFor(circleName, "数学兴趣圈");
        assertEquals("数学兴趣圈", circleName.getText().toString());

        // a public account's web login: the teacher has bound no account
        Intent subscription = scan(home, QRImageUtils.createQRImage(backendUrl + "/qrCode.htm?qrcodeType=4&qrcodeValue=web7"));
        TextView unbound = (TextView) Robolectric.buildActivity(SubscriptionLoginActivity.class, subscription).setup().get()
                .findViewById(R.id.name);
        // This is read with no waiting, so the message must already be set when setup returns.
        assertEquals("请先在电脑端绑定账号", unbound.getText().toString());

        // any other code is a web page, opened with the user's token
        Intent page = scan(home, QRImageUtils.createQRImage(backendUrl + "/help.htm"));
        assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The page URL gains the user's token as a query parameter, so only its start is compared.
        assertTrue(page.getStringExtra(CommonWebViewActivity.PARAM_URL).startsWith(backendUrl + "/help.htm?token="));
    }
}
