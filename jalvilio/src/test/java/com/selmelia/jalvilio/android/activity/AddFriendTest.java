/*
 * Logs in as 100001 and brings the receiver CHEN online with its own MsgClient on the same website
 * config, so a friend request has a live client to reach. One test sends the request through the
 * contacts tab's search and UserInfoActivity. The other builds ContactsVerifyActivity directly
 * with a phone extra and sends a typed verify message. Both then poll the local NewFriend store
 * for CHEN until the request shows up, and check that it came from TEACHER. CHEN's client and its
 * timer are closed in finally, so they do not outlive a failed assertion.
 */
package com.selmelia.jalvilio.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.selmelia.jalvilio.android.NoticeScreens.logIn;
import static com.selmelia.jalvilio.android.StartedScreens.waitForToast;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.entity.NewFriend;
import com.selmelia.jalvilio.android.socket.MsgClient;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.jalvilio.android.HomeScreens;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Adding a friend from the contacts tab: an empty search is refused with the backend's message, a
 * phone number finds its account, and the request reaches that user through the chat stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AddFriendTest extends HomeScreens {

    /**
     * TEACHER is the id each request must come from, the logged-in sender's; CHEN is the receiving
     * user brought online in each test.
     */
    private static final String TEACHER = "71aae13209514edf9049a6e8c0469f31";
    private static final String CHEN = "a4c1e7d2b9f84e60b3d5c7a8e2f1b6d9";

    /** The friend requests the user's client got, once there are any. */
    private static List<NewFriend> friendRequestsTo(String userId) throws InterruptedException {
        // Runs up to 200 rounds, each idling the main looper, reading CHEN's rows from the
        // NewFriend DAO and sleeping 50 ms, so about 10 s in all. It returns the first non-empty
        // list, or an empty one on timeout, which then fails the size assertion.
        List<NewFriend> requests = new ArrayList<NewFriend>();
        for (int i = 0; i < 200 && requests.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            requests = DBManager.getNewFriendDao().findNewFriendList(userId);
            Thread.sleep(50);
        }
        return requests;
    }

    @Test
    public void aPhoneNumberFindsTheAccountAndTheRequestReachesIt() throws Exception {
        MainActivity home = logIn("100001");
        home.findViewById(R.id.tab_contact).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.addFriendBtnArea).performClick();
        AddressBookaddFriendActivity add = next(AddressBookaddFriendActivity.class);

        // the user the request goes to is online with its own client
        MsgClient chen = onlineClient(CHEN, home.getLoginedUser().getWebsiteConfig());
        try {
            add.findViewById(R.id.keyWord).performClick();
            // the user taps into the search field (Robolectric's activity reports the focus it is given)
            shadowOf(add).setCurrentFocus(add.findViewById(R.id.keySearch));
            // With the search field focused but empty, the search must be refused with the
            // backend's toast.
            add.findViewById(R.id.buttonSearch).performClick();
            waitForToast("请输入手机号或账号");

            ((EditText) add.findViewById(R.id.keySearch)).setText("13800000005");
            add.findViewById(R.id.buttonSearch).performClick();
            UserInfoActivity info = next(UserInfoActivity.class);
            // The request button opens a dialog; its title is checked so that veriftBtn is clicked
            // on the verify dialog and not on some other one.
            info.findViewById(R.id.agreeForFriendRequest).performClick();
            Dialog verify = ShadowDialog.getLatestDialog();
            assertEquals("验证申请", ((TextView) verify.findViewById(R.id.title)).getText().toString());
            verify.findViewById(R.id.veriftBtn).performClick();
            waitForToast("请求已发出");

            List<NewFriend> requests = friendRequestsTo(CHEN);
            assertEquals(1, requests.size());
            assertEquals(TEACHER, requests.get(0).getFromFriUserId());
        } finally {
            chen.close();
            chen.closeTimer();
        }
    }

    /** ContactsVerifyActivity, which nothing in the app starts: a phone contact's account is looked up and asked. */
    @Test
    public void aPhoneContactsVerifyMessageReachesItsAccount() throws Exception {
        MainActivity home = logIn("100001");
        // Here the sender's chat login is awaited before CHEN comes online and the request is
        // sent.
        waitForChatLogin();

        MsgClient chen = onlineClient(CHEN, home.getLoginedUser().getWebsiteConfig());
        try {
            Intent toVerify = new Intent(home, ContactsVerifyActivity.class).putExtra("phone", "13800000005");
            ContactsVerifyActivity verify = Robolectric.buildActivity(ContactsVerifyActivity.class, toVerify).setup().get();
            // The screen fills its private userId field for the phone after it opens; reflection
            // polls that field up to 200 times at 50 ms, so the click goes out only once the
            // target account is known.
            for (int i = 0; i < 200 && ReflectionHelpers.getField(verify, "userId") == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            ((EditText) verify.findViewById(R.id.verifyMessage)).setText("我是一年级1班的张老师");
            verify.findViewById(R.id.veriftBtn).performClick();
            waitForToast("请求已发出");

            List<NewFriend> requests = friendRequestsTo(CHEN);
            assertEquals(1, requests.size());
            assertEquals(TEACHER, requests.get(0).getFromFriUserId());
            // The typed verify message must travel with the request and be stored with it on
            // CHEN's side.
            assertEquals("我是一年级1班的张老师", requests.get(0).getVerifyMessage());
        } finally {
            chen.close();
            chen.closeTimer();
        }
    }
}
