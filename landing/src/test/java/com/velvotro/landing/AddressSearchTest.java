/*
 * Logs in through the welcome screen's privacy dialog and the login form, opens the home screen's
 * second tab, and starts AddressBookSearchActivity from its right button. The test types "老师" and
 * waits until both 孙老师 and 陈老师 are shown. It then clears the field and expects the tip layout to
 * appear and the earlier result to be gone. The recursive shown helper does every lookup, so a row
 * counts only when it is actually visible.
 */
package com.velvotro.landing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvotro.landing.activity.LoginActivity;
import com.velvotro.landing.activity.WelcomeActivity;
import com.velvotro.landing.activity.fragment.MainActivity;
import com.velvotro.landing.activity.jyt.AddressBookSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The address book's search by name, from the home screen, against the backend stand-in on a free port (a screen as high as the runner's, so the rows show). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AddressSearchTest extends LandingTest {

    /** The shown text view with the text, or null. */
    private static View shown(View view, String text) {
        // An invisible or gone view hides its whole subtree, so the search stops here. As a
        // result, rows kept in a hidden list are never reported.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The whole text must match exactly, so a view reading "孙老师 语文" would not count as "孙老师".
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The loop condition checks for a ViewGroup on each pass, so leaf views skip the loop. The
        // search is depth-first, and the first match in child order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aNameFindsItsPeopleAndAnEmptySearchShowsTheTip() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog privacy = ShadowDialog.getLatestDialog();
        privacy.findViewById(R.id.landingOkBtn).performClick();
        nextStarted(welcome);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.accountEt)).setText("13800000001");
        ((EditText) login.findViewById(R.id.pwdEt)).setText("123456");
        login.findViewById(R.id.loginBtn).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(login)).setup().get();
        LinearLayout footer = main.findViewById(R.id.footerLinear);
        // The footer's three tabs appear only after loading finishes, so clicking a tab earlier
        // could hit a missing child.
        waitFor(() -> footer.getChildCount() == 3);
        footer.getChildAt(1).performClick();
        waitFor(() -> shown(main.getWindow().getDecorView(), "语文组") != null);

        main.findViewById(R.id.rightBtn).performClick();
        Intent toSearch = nextStarted(main);
        assertEquals(AddressBookSearchActivity.class.getName(), toSearch.getComponent().getClassName());
        AddressBookSearchActivity search = Robolectric.buildActivity(AddressBookSearchActivity.class, toSearch).setup().get();
        View screen = search.getWindow().getDecorView();

        ((EditText) search.findViewById(R.id.searchEdText)).setText("老师");
        // Results arrive asynchronously after the text changes, so the test waits until both names
        // are visible.
        waitFor(() -> shown(screen, "孙老师") != null && shown(screen, "陈老师") != null);

        ((EditText) search.findViewById(R.id.searchEdText)).setText("");
        waitFor(() -> search.findViewById(R.id.tipLayout).getVisibility() == View.VISIBLE);
        // Because shown skips hidden subtrees, this passes whether the old row was removed or only
        // hidden.
        assertNull(shown(screen, "孙老师"));
    }
}
