/*
 * Drives the landing app from its welcome dialog through login, the address book and a group chat.
 * It then taps a link message and follows the started intent into the SDK's web page screen. Each
 * screen is built from the intent the previous one started, taken with nextStarted, and loads that
 * finish later are polled with waitFor. linkWith finds the link bubble by binding every adapter
 * position into a new view holder, so it does not depend on which rows the RecyclerView has laid
 * out.
 */
package com.selmelia.jyt.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.velvotro.landing.LandingTest;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selmelia.jyt.sdk.activity.chat.JytChatActivity;
import com.selmelia.jyt.tool.activity.common.CommonWebViewActivity;
import com.velvotro.landing.R;
import com.velvotro.landing.activity.LoginActivity;
import com.velvotro.landing.activity.WelcomeActivity;
import com.velvotro.landing.activity.fragment.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A link in a chat opens in the SDK's web page screen: 孙老师 (100004) opens 语文组's group chat from
 * landing's address book, taps the link 张老师 sent in it, and the web page screen loads that address.
 */
@RunWith(RobolectricTestRunner.class)
public class JytChatLinkTest extends LandingTest {

    /** The link bubble of the message whose link ends with the path, as the chat's adapter binds it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View linkWith(RecyclerView list, String path) {
        // The adapter is used directly. Each position is bound into a new holder of its own view
        // type, and the returned bubble carries the click handling that binding set on it.
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // Uses the view type of position i, so a row of any layout is made; rows whose layout
            // lacks the link views are dropped by the null checks below.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView link = holder.itemView.findViewById(R.id.linkTextTv);
            View bubble = holder.itemView.findViewById(R.id.linkRl);
            // A row counts only when both link views exist and the bubble is visible. Matching
            // with endsWith ignores the host and port in front of the path.
            if (link != null && bubble != null && bubble.getVisibility() == View.VISIBLE && link.getText().toString().endsWith(path)) {
                return bubble;
            }
        }
        // null tells the waitFor caller the message is not in the adapter yet, so it keeps
        // polling.
        return null;
    }

    @Test
    public void aLinkInTheChatOpensItsPage() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The welcome screen first shows a dialog, and its OK button must be pressed before
        // welcome starts the next screen.
        waitFor(() -> showingDialog() != null);
        showingDialog().findViewById(R.id.landingOkBtn).performClick();
        // Takes welcome's started intent off the queue; login is built without it, so each later
        // nextStarted returns the intent of the screen just used.
        nextStarted(welcome);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.accountEt)).setText("100004");
        ((EditText) login.findViewById(R.id.pwdEt)).setText("123456");
        login.findViewById(R.id.loginBtn).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(login)).setup().get();
        LinearLayout footer = main.findViewById(R.id.footerLinear);
        // Waits until the footer holds three tabs; the tab at index 1 is the one that leads to the
        // group chat button.
        waitFor(() -> footer.getChildCount() == 3);
        footer.getChildAt(1).performClick();
        waitFor(() -> main.findViewById(R.id.groupChatBtn) != null);
        main.findViewById(R.id.groupChatBtn).performClick();
        JytChatActivity chat = Robolectric.buildActivity(JytChatActivity.class, nextStarted(main)).setup().get();
        RecyclerView messages = chat.findViewById(R.id.recyclerView);
        // A one-element array lets the lambda store the view it found, since a lambda may only
        // capture locals that are effectively final.
        View[] link = new View[1];
        // The assignment inside the condition keeps the found bubble, so the same view that
        // matched is the one clicked.
        waitFor(() -> (link[0] = linkWith(messages, "/jyt/files/gushici.txt")) != null);
        link[0].performClick();

        Intent toPage = nextStarted(chat);
        assertEquals(CommonWebViewActivity.class.getName(), toPage.getComponent().getClassName());
        String url = toPage.getStringExtra(CommonWebViewActivity.PARAM_URL);
        // The url doubles as the failure message, so a wrong address is shown. Only the loopback
        // host and the path are checked, because the test does not fix the port.
        assertTrue(url, url.startsWith("http://127.0.0.1:") && url.endsWith("/jyt/files/gushici.txt"));
        CommonWebViewActivity page = Robolectric.buildActivity(CommonWebViewActivity.class, toPage).setup().get();
        WebView web = page.findViewById(R.id.webView);
        // Robolectric's WebView shadow records the last URL passed to it, so this waits until the
        // page screen has loaded exactly that address.
        waitFor(() -> url.equals(shadowOf(web).getLastLoadedUrl()));
    }
}
