/*
 * Checks the update flow from start to finish: a newer version is planted in the test backend's
 * data and its file is planted among the backend's served files. The test then goes from the
 * welcome screen through login to the home screen. There it accepts the update offer, runs
 * ApkUpdateService's work directly with the intent the home screen sent, and compares the saved
 * file with the served bytes. The @Before step also clears stored preferences and the logged-in
 * user, so each run starts from the welcome screen's privacy dialog. The @After step takes the
 * added version back out.
 */
package com.velvotro.landing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.stub.backend.Store;
import com.velvotro.landing.activity.LoginActivity;
import com.velvotro.landing.activity.WelcomeActivity;
import com.velvotro.landing.activity.base.BaseActivity;
import com.velvotro.landing.activity.fragment.BaseFragmentActivity;
import com.velvotro.landing.activity.fragment.MainActivity;
import com.velvotro.landing.service.ApkUpdateService;
import com.velvotro.landing.utils.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

/**
 * The upgrade: when /sys/getAppInfo.htm names a newer version, the home screen offers it and
 * ApkUpdateService downloads the file it names from the backend stand-in (no install here).
 */
@RunWith(RobolectricTestRunner.class)
public class ApkUpdateTest extends LandingTest {

    /**
     * The bytes the backend returns for the version's downloadUrl; the final assertion requires
     * the saved file to hold exactly these bytes.
     */
    private static final byte[] APK = "a newer landing package".getBytes(StandardCharsets.UTF_8);
    private JSONObject version;

    /** A newer version of the app in the backend's data, its file served by the backend. */
    @Before
    public void newerVersionOnTheBackend() {
        // a device with its storage mounted (the service checks it before downloading)
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // The backend's seed data is a private field of the Store singleton, so it is reached
        // through reflection; the version added here is visible to later /sys/getAppInfo.htm
        // requests.
        JSONObject seed = ReflectionHelpers.getField(Store.get(), "seed");
        version = JSONObject.parseObject("{\"app\":\"landing\",\"versionNo\":\"2.0.0\",\"innerVerNo\":2,\"content\":\"新版本\","
                + "\"downloadUrl\":\"/apk/landing-2.0.0.apk\",\"md5\":\"\",\"forceUpdate\":0}");
        // innerVerNo 2 and versionNo "2.0.0" make this the newer entry; versionNo is what the
        // offer dialog shows, as "v2.0.0".
        seed.getJSONArray("appVersions").add(version);
        // The key must equal the version's downloadUrl, "/apk/landing-2.0.0.apk", or the service's
        // request for the file finds nothing to serve.
        Map<String, byte[]> files = ReflectionHelpers.getField(Store.get(), "files");
        files.put("/apk/landing-2.0.0.apk", APK);

        PreferenceModel preferences = PreferenceModel.instance(RuntimeEnvironment.getApplication());
        // The key set is copied into a list first, so removing keys never alters the collection
        // this loop is walking.
        for (String key : new ArrayList<>(preferences.getAllSystemProperties().keySet())) {
            preferences.removeSystemProperties(key);
        }
        // Both activity base classes keep their own static logged-in user, so each is reset to
        // null.
        BaseActivity.setLoginedUser(null);
        BaseActivity.updateNoticeDB();
        BaseFragmentActivity.setLoginedUser(null);
        BaseFragmentActivity.updateNoticeDB();
    }

    @After
    public void firstVersionAgain() {
        JSONObject seed = ReflectionHelpers.getField(Store.get(), "seed");
        // Removing the entry restores the version list to what it held before @Before, so other
        // tests in the same backend see no update.
        seed.getJSONArray("appVersions").remove(version);
    }

    @Test
    public void theHomeScreenOffersTheNewerVersionAndApkUpdateServiceDownloadsIt() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The privacy dialog appears after the welcome screen starts; its OK button must be
        // pressed before the welcome screen moves on.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.landingOkBtn).performClick();
        waitFor(() -> shadowOf(welcome).getNextStartedActivity() != null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.accountEt)).setText("13800000001");
        ((EditText) login.findViewById(R.id.pwdEt)).setText("123456");
        login.findViewById(R.id.loginBtn).performClick();
        // peekNextStartedActivity leaves the intent in the queue, so getNextStartedActivity on the
        // next line still returns it for building MainActivity.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();

        // The check for modifyBtn tells the update offer apart from any other dialog that may be
        // showing at that moment.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.modifyBtn) != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("v2.0.0", ((android.widget.TextView) offer.findViewById(R.id.updateVersion)).getText().toString());
        offer.findViewById(R.id.modifyBtn).performClick();
        // Read right after the click, so this is the progress dialog the offer's button opened;
        // its closing later marks the end of the download.
        Dialog progress = ShadowDialog.getLatestDialog();

        // the download starts once the progress dialog shows
        Intent started = startedService(ApkUpdateService.class);
        // Only the service's create step runs here; its work is started by hand on the next line
        // with the intent the home screen sent.
        ApkUpdateService service = Robolectric.buildIntentService(ApkUpdateService.class, started).create().get();
        // onHandleIntent is called through reflection with that same intent, so the download uses
        // the extras the home screen put into it.
        ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, started));
        // the download has ended when the service's word of it has reached the home screen, which closes its progress dialog
        waitFor(() -> !progress.isShowing());
        File dir = new File(FileUtils.getDownloadApkDir(main));
        // Exactly one file is expected in the download directory, and it must be the one just
        // saved.
        assertEquals(1, dir.listFiles().length);
        assertArrayEquals(APK, Files.readAllBytes(dir.listFiles()[0].toPath()));
    }
}
