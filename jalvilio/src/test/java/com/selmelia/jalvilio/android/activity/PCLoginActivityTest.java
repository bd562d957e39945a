package com.selmelia.jalvilio.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.WebsiteConfig;
import com.selmelia.jalvilio.android.enums.UserType;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.jalvilio.android.util.QRImageUtils;
import com.selmelia.stub.backend.Api;
import com.selmelia.stub.backend.BackendMain;
import com.selmelia.stub.backend.Store;
import com.zbar.lib.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

/**
 * PC login by QR code: a code that is no longer valid sends the user to the scanner, which reads a
 * PC login code (a QR picture made by the app's own QRImageUtils, fed to it as a camera frame); the
 * code opens the PC login screen, whose confirmation logs the PC page in and returns home.
 */
@RunWith(RobolectricTestRunner.class)
public class PCLoginActivityTest {

    private BackendMain backend;
    private String etohUrl;

    @Before
    public void setUp() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        backend = new BackendMain(port, new Api(Store.get()));
        backend.start();
        etohUrl = "http://127.0.0.1:" + port;
        LoginedUser user = new LoginedUser();
        user.setUserId("71aae13209514edf9049a6e8c0469f31");
        user.setUserType(UserType.TEACHER);
        user.setUsername("100001");
        user.setPassword("123456");
        user.setNickName("张老师");
        WebsiteConfig config = new WebsiteConfig();
        config.setEtohUrl(etohUrl);
        user.setWebsiteConfig(config);
        BaseActivity.setLoginedUser(user);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static void waitFor(TextView view, String text) throws InterruptedException {
        for (int i = 0; i < 400 && !text.equals(view.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The luminance plane of a camera frame showing the picture. */
    private static byte[] frame(Bitmap picture) {
        int w = picture.getWidth();
        int h = picture.getHeight();
        int[] pixels = new int[w * h];
        picture.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] y = new byte[w * h * 3 / 2];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            y[i] = (byte) ((((p >> 16) & 0xff) * 299 + ((p >> 8) & 0xff) * 587 + (p & 0xff) * 114) / 1000);
        }
        return y;
    }

    @Test
    public void aScannedPcCodeLogsThePcIn() throws Exception {
        PCLoginActivity expired = Robolectric.buildActivity(PCLoginActivity.class, new Intent()).setup().get();
        Button ok = (Button) expired.findViewById(R.id.okBtn);
        waitFor((TextView) expired.findViewById(R.id.name), "二维码已过期，请重新扫一扫");
        ok.performClick();
        Intent scan = shadowOf(expired).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        shadowOf(AppApplication.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        Bitmap code = QRImageUtils.createQRImage(etohUrl + "/qrCode.htm?qrcodeType=6&qrcodeValue=pc0b85d1e6a7");
        // a camera frame showing the code
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(code.getWidth(), code.getHeight());
        camera.setParameters(parameters);
        scanner.onPreviewFrame(frame(code), camera);
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());

        shadowOf(expired).receiveResult(scan, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        Intent next = shadowOf(expired).getNextStartedActivity();
        assertEquals(PCLoginActivity.class.getName(), next.getComponent().getClassName());
        PCLoginActivity confirm = Robolectric.buildActivity(PCLoginActivity.class, next).setup().get();
        Button login = (Button) confirm.findViewById(R.id.okBtn);
        waitFor(login, "确认登录");
        login.performClick();
        Intent home = null;
        for (int i = 0; i < 400 && home == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            home = shadowOf(confirm).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
    }
}
