/*
 * Two tests of OAuthTwoActivity. The first starts logged out: the screen sends the user to
 * LoginActivity, and MainActivity then restarts OAuthTwoActivity. The page's loaded URL is
 * checked, and a page message is pushed through its JavaScript bridge to produce the return
 * intent. The second logs in first and checks that a new intent given to an open screen reloads
 * the page for the new appId and state.
 */
package com.selmelia.jalvilio.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.NoticeScreens;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.jalvilio.android.BackendTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;

/**
 * Another app asks for the user's authorisation (OAuthTwoActivity with its appId): the user logs in,
 * the home screen returns to the authorisation page (/oauth2/request_auth.htm for this user), and
 * the page's answer goes back to the asking app as its wk<appId>:// intent with the code.
 */
@RunWith(RobolectricTestRunner.class)
public class OAuthTwoActivityTest extends BackendTest {

    /**
     * Polls up to 400 rounds of 20 ms, about 8 s, for the next started activity, checking the
     * activity's shadow and then the application's. It returns null once the rounds run out.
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

    @Test
    public void theAskingAppGetsTheCodeAfterLogin() throws Exception {
        Intent ask = new Intent(AppApplication.getApplication(), OAuthTwoActivity.class).putExtra(OAuthTwoActivity.PARAM_APP_ID, "100234");
        OAuthTwoActivity first = Robolectric.buildActivity(OAuthTwoActivity.class, ask).setup().get();
        // No user is logged in yet, so the first screen's next start is the login screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, nextStarted(first)).setup().get();
        ((EditText) login.findViewById(R.id.textUsername)).setText("100001");
        ((EditText) login.findViewById(R.id.textPassword)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        Intent home = nextStarted(login);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // MainActivity carries the pending request back to OAuthTwoActivity.
        Intent again = nextStarted(main);
        assertEquals(OAuthTwoActivity.class.getName(), again.getComponent().getClassName());
        OAuthTwoActivity auth = Robolectric.buildActivity(OAuthTwoActivity.class, again).setup().get();
        // the X5 page, without its core, draws through a system WebView
        WebView page = (WebView) ((com.tencent.smtt.sdk.WebView) auth.findViewById(R.id.auth_page)).getView();
        // The URL carries the asking appId and the id of the user who just logged in.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("/oauth2/request_auth.htm?appId=100234&userId=71aae13209514edf9049a6e8c0469f31"));

        // The bridge is looked up by the name the page registered; its type is only known as
        // Object here, so onReceiveValue is reached through reflection.
        Object bridge = shadowOf(page).getJavascriptInterface("androidInterface");
        Method answer = bridge.getClass().getMethod("onReceiveValue", String.class);
        answer.setAccessible(true);
        // returnToken with code 10000 makes the activity answer the asking app; authorizationCode
        // is what comes back as _wkapi_sendauth_resp_token.
        answer.invoke(bridge, "[{\"actionType\":\"returnToken\",\"code\":\"10000\",\"authorizationCode\":\"c0de42\"}]");
        Intent back = shadowOf(auth).getNextStartedActivity();
        // The data is wk followed by the appId, so the answer reaches the app that asked.
        assertEquals("wk100234://", back.getDataString());
        assertEquals("c0de42", back.getStringExtra("_wkapi_sendauth_resp_token"));
    }

    @Test
    public void aSecondRequestToTheOpenScreenLoadsItsOwnApp() throws Exception {
        // Already logged in, so setup loads the authorisation page directly instead of going to
        // login.
        NoticeScreens.logIn("100001");
        Intent ask = new Intent(AppApplication.getApplication(), OAuthTwoActivity.class);
        ActivityController<OAuthTwoActivity> auth = Robolectric.buildActivity(OAuthTwoActivity.class,
                new Intent(ask).putExtra(OAuthTwoActivity.PARAM_APP_ID, "100234")).setup();
        // newIntent hands a second request to the same instance, with another appId and a state
        // value.
        auth.newIntent(new Intent(ask).putExtra(OAuthTwoActivity.PARAM_APP_ID, "200345").putExtra("_wkapi_sendauth_req_state", "s2"));
        WebView page = (WebView) ((com.tencent.smtt.sdk.WebView) auth.get().findViewById(R.id.auth_page)).getView();
        // The reload must use the second appId, keep the user id and append state=s2 before
        // further parameters.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("?appId=200345&userId=71aae13209514edf9049a6e8c0469f31&state=s2&"));
    }
}
