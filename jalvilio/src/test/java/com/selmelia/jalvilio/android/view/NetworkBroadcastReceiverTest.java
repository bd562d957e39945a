/*
 * Logs in to the home screen, opens the message tab and finds the no-network bar inside
 * Fragment1's view. The first test clears the active network and broadcasts CONNECTIVITY_ACTION,
 * then expects the bar to be visible and a click on it to start NoNetworkActivity; it then
 * restores the saved network info, broadcasts again and expects the bar gone. The second test
 * shows the advertisement dialog with empty text and null arguments, and puts a ColorDrawable and
 * then null into its round image view.
 */
package com.selmelia.jalvilio.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.selmelia.jalvilio.android.NoticeScreens.logIn;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.NoNetworkActivity;
import com.selmelia.jalvilio.android.tabfragment.Fragment1;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.jalvilio.android.util.alterdialog.AdvertisementDialogUtils;
import com.selmelia.jalvilio.android.BackendTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The message tab's no-network bar: when the connection goes, the app's NetworkBroadcastReceiver
 * shows the bar, which opens NoNetworkActivity; when it comes back, the bar goes. Also the tab's
 * advertisement dialog, whose round image view takes any drawable.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkBroadcastReceiverTest extends BackendTest {

    @Test
    public void theBarFollowsTheConnection() throws Exception {
        MainActivity main = logIn("100001");
        main.findViewById(R.id.tab_msg).performClick();
        // Idling lets the tab click's fragment transaction commit; before that, findFragmentByTag
        // can return null.
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is tagged with its simple class name, and the bar is looked up in that
        // fragment's view.
        View bar = main.getSupportFragmentManager().findFragmentByTag(Fragment1.class.getSimpleName()).getView()
                .findViewById(R.id.no_netWork);

        Context app = AppApplication.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is saved so that the connection can be restored later in this
        // test.
        NetworkInfo connected = connectivity.getActiveNetworkInfo();
        // A null active network is how the receiver sees that there is no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is delivered on the main looper, so the bar only changes after idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Login already started activities, so the queue is cleared to make the next one the bar
        // click's.
        shadowOf(main).clearNextStartedActivities();
        bar.performClick();
        assertEquals(NoNetworkActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        shadowOf(connectivity).setActiveNetworkInfo(connected);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void theAdvertisementImageTakesAColorAndIsCleared() throws Exception {
        MainActivity main = logIn("100001");
        // The dialog is shown with false, two empty strings and two nulls, and it is returned so
        // its views can be looked up.
        Dialog advert = AdvertisementDialogUtils.show(main, false, "", "", null, null);
        SampleRoundImageView image = advert.findViewById(R.id.advertImage);
        image.setImageDrawable(new ColorDrawable(Color.WHITE));
        assertTrue(image.getDrawable() instanceof ColorDrawable);
        // Setting null has to be accepted and then read back as no drawable.
        image.setImageDrawable(null);
        assertNull(image.getDrawable());
    }
}
