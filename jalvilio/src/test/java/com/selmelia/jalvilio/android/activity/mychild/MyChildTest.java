/*
 * Exercises a parent's children from the Me tab, against data the backend keeps between steps.
 * Helpers log in with the auto-login turned off, open the parent's child list, and wait on the
 * list's rows by rebuilding a name string. They open a child's info by clicking the matching row,
 * and answer the relation chooser by hand through receiveResult. Each test chains these helpers:
 * it takes every next screen from the intent the previous one started, via waitForStart and start.
 * Success is checked through toasts, through a fresh list or info screen, or through the child
 * logging in with the new details.
 */
package com.selmelia.jalvilio.android.activity.mychild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.LoginActivity;
import com.selmelia.jalvilio.android.activity.myclass.MyClassSearchAddActivity;
import com.selmelia.jalvilio.android.activity.myclass.MyClassSearchAddTwoActivity;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.jalvilio.android.StartedScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * My children from the Me tab: a parent of a school of mapType 100 creates a child account (an empty name is
 * refused), finds the child in the list, renames it, and the child logs in with its password; binds another child
 * by its account and password and unbinds it; changes a child's password, with which the child then logs in; puts
 * a child into a class found by its code.
 */
@RunWith(RobolectricTestRunner.class)
public class MyChildTest extends StartedScreens {

    /** Logs in from the screen that logging out opens, which does not log the last user in again by itself. */
    private static MainActivity login(String user, String password) throws InterruptedException {
        // SYSTEM_AUTO_LOGIN set to "false" stops the screen from logging the stored user in again,
        // so the typed account is the one that logs in.
        Intent switchAccount = new Intent().putExtra(LoginActivity.SYSTEM_AUTO_LOGIN, "false");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, switchAccount).setup().get();
        ((EditText) login.findViewById(R.id.textUsername)).setText(user);
        ((EditText) login.findViewById(R.id.textPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        // waitForStart gives the intent the login started, and start builds MainActivity from it.
        return start(MainActivity.class, waitForStart(login));
    }

    /** Picks the first relation (父亲) in the chooser the screen's relationArea opens and hands it back. */
    private static void chooseRelation(Activity from) throws InterruptedException {
        // The chooser is opened from the given screen's relationArea, and its first row is picked.
        from.findViewById(R.id.relationArea).performClick();
        Intent chose = waitForStart(from);
        MyChildRelationshipChoseActivity relation = start(MyChildRelationshipChoseActivity.class, chose);
        ListView relations = relation.findViewById(R.id.listView);
        // Idling first lets the list lay out its rows, so getChildAt(0) has a row to click.
        shadowOf(Looper.getMainLooper()).idle();
        relations.performItemClick(relations.getChildAt(0), 0, 0);
        relation.findViewById(R.id.rightBtn2).performClick();
        // Requires RESULT_OK from the chooser, then hands its result intent back to the opener
        // through receiveResult, as the system would on return.
        assertEquals(Activity.RESULT_OK, shadowOf(relation).getResultCode());
        shadowOf(from).receiveResult(chose, Activity.RESULT_OK, shadowOf(relation).getResultIntent());
    }

    /** The children's names the list shows, once one of them is name (or after 60 s). */
    private static String children(MyChildListActivity list, String name) throws InterruptedException {
        ListView rows = list.findViewById(R.id.classListView);
        String names = "";
        // Up to 1200 rounds of 50 ms, about 60 s. Each round rebuilds the names from every adapter
        // row, separated by ';'. The trailing ';' stops a name from matching the start of a longer
        // one: looking for "A" in "AB;" fails.
        for (int i = 0; i < 1200 && !names.contains(name + ";"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Reset each round, so names reflect only the rows present now.
            names = "";
            for (int p = 0; rows.getAdapter() != null && p < rows.getAdapter().getCount(); p++) {
                names += ((TextView) rows.getAdapter().getView(p, null, rows).findViewById(R.id.name)).getText() + ";";
            }
            Thread.sleep(50);
        }
        // The last names seen are returned even if name never appeared, so callers assert on the
        // result.
        return names;
    }

    /** The parent 孙家长's children from the Me tab. */
    private static MyChildListActivity myChildren() throws InterruptedException {
        MainActivity home = login("200004", "123456");
        home.findViewById(R.id.tab_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.layout_class).performClick();
        // The list is built from the intent the home started after the tap on layout_class.
        return start(MyChildListActivity.class, waitForStart(home));
    }

    /** The intent with which the parent's list opens the child's info. */
    private static Intent openChild(String name) throws InterruptedException {
        // Logs in again as the parent, so every call starts from a fresh list.
        return openChild(myChildren(), name);
    }

    private static Intent openChild(MyChildListActivity list, String name) throws InterruptedException {
        ListView rows = list.findViewById(R.id.classListView);
        // Waits until name is listed, so the row scan below sees it.
        children(list, name);
        for (int p = 0; p < rows.getAdapter().getCount(); p++) {
            View row = rows.getAdapter().getView(p, null, rows);
            // Only an exact name match is clicked. If two rows share the name, both are clicked,
            // and waitForStart returns the next started intent.
            if (name.contentEquals(((TextView) row.findViewById(R.id.name)).getText())) {
                row.findViewById(R.id.itemLayout).performClick();
            }
        }
        return waitForStart(list);
    }

    @Test
    public void parentCreatesAChildWhoThenLogsIn() throws Exception {
        MyChildListActivity list = myChildren();

        list.findViewById(R.id.createClassBtn).performClick();
        MyChildToCreateChildActivity create = start(MyChildToCreateChildActivity.class, waitForStart(list));
        // Sending before anything is filled in must be refused with the empty-name toast.
        create.findViewById(R.id.rightBtn2).performClick();
        assertEquals("孩子姓名不能为空!", ShadowToast.getTextOfLatestToast());

        // The relation is chosen before the name and password are typed, and is returned through
        // the chooser's result.
        chooseRelation(create);

        Thread.sleep(600); // the button drops a second click within 500 ms
        ((EditText) create.findViewById(R.id.nameEt)).setText("孙小宝");
        ((EditText) create.findViewById(R.id.passwordEt)).setText("xyz789");
        create.findViewById(R.id.rightBtn2).performClick();
        // After creating, the screen starts the list again; the test continues on that new list.
        list = start(MyChildListActivity.class, waitForStart(create));
        assertEquals("创建孩子成功!", ShadowToast.getTextOfLatestToast());
        String names = children(list, "孙小宝");
        assertTrue(names, names.contains("孙小宝;"));
        // Opens the new child's info from the list, then renames the child there.
        MyChildInfoActivity info = start(MyChildInfoActivity.class, openChild(list, "孙小宝"));
        info.findViewById(R.id.childNameArea).performClick();
        MyChildModifyChildNameActivity rename = start(MyChildModifyChildNameActivity.class, waitForStart(info));
        ((EditText) rename.findViewById(R.id.nameEt)).setText("孙宝宝");
        rename.findViewById(R.id.rightBtn2).performClick();
        waitForToast("修改成功");

        // Logging in as the child with the password set at creation, and seeing the new name,
        // shows that both the creation and the rename reached the server.
        MainActivity home = login("300006", "xyz789");
        assertEquals("孙宝宝", home.getLoginedUser().getNickName());
    }

    @Test
    public void parentBindsAnExistingChildByAccountAndPassword() throws Exception {
        MyChildListActivity list = myChildren();
        // Add, then intoClassBtn, opens the bind-by-account screen.
        list.findViewById(R.id.addChildBtnArea).performClick();
        MyChildToAddActivity add = start(MyChildToAddActivity.class, waitForStart(list));
        add.findViewById(R.id.intoClassBtn).performClick();
        MyChildToBindActivity bind = start(MyChildToBindActivity.class, waitForStart(add));
        ((EditText) bind.findViewById(R.id.passwordEt01)).setText("300001");
        ((EditText) bind.findViewById(R.id.passwordEt02)).setText("123456");
        bind.findViewById(R.id.rightBtn2).performClick();
        // The confirmation screen must show the name the backend holds for the account that was
        // typed.
        MyChildToBindTwoActivity confirm = start(MyChildToBindTwoActivity.class, waitForStart(bind));
        assertEquals("王小明", ((TextView) confirm.findViewById(R.id.nameTv)).getText().toString());
        chooseRelation(confirm);
        confirm.findViewById(R.id.rightBtn2).performClick();
        list = start(MyChildListActivity.class, waitForStart(confirm));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        String names = children(list, "王小明");
        assertTrue(names, names.contains("王小明;"));

        MyChildInfoActivity info = start(MyChildInfoActivity.class, openChild(list, "王小明"));
        View more = info.findViewById(R.id.rightBtnArea);
        // The more button is polled until it turns visible, for up to 60 s, before it is tapped.
        for (int i = 0; i < 1200 && more.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        more.performClick();
        // The first popup item leads to a confirmation dialog, whose okBtn sends the unbind.
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_item_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        waitForToast("解绑成功");
        // a fresh list shows what the backend answers, without the unbound child
        list = Robolectric.buildActivity(MyChildListActivity.class).setup().get();
        // Waits for a remaining child's name, then checks that the unbound one is gone.
        names = children(list, "孙小明");
        assertTrue(names, names.contains("孙小明;") && !names.contains("王小明;"));
    }

    @Test
    public void parentChangesTheChildsPasswordAndTheChildLogsInWithIt() throws Exception {
        MyChildInfoActivity info = start(MyChildInfoActivity.class, openChild("孙小明"));
        info.findViewById(R.id.pwdArea).performClick();
        MyChildModifyChildPasswordActivity password = start(MyChildModifyChildPasswordActivity.class, waitForStart(info));
        ((EditText) password.findViewById(R.id.passwordEt)).setText("abc246");
        // The new password is sent from the child's password screen; success is known only from
        // the toast.
        password.findViewById(R.id.rightBtn2).performClick();
        waitForToast("修改成功");

        MainActivity home = login("300005", "abc246");
        // the home may start before the login's answer is stored: the child shows once it is
        for (int i = 0; i < 1200 && !"孙小明".equals(home.getLoginedUser().getNickName()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("孙小明", home.getLoginedUser().getNickName());
    }

    @Test
    public void parentPutsTheChildIntoAClassFoundByItsCode() throws Exception {
        // The intent is kept so the same child's info can be opened again after joining.
        Intent open = openChild("孙小明");
        MyChildInfoActivity info = start(MyChildInfoActivity.class, open);
        View join = info.findViewById(R.id.addToClassArea);
        // The join area is polled until it turns visible, for up to 60 s, before it is clicked.
        for (int i = 0; i < 1200 && join.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        join.performClick();
        MyClassSearchAddActivity search = start(MyClassSearchAddActivity.class, waitForStart(info));
        ((EditText) search.findViewById(R.id.searchEt)).setText("c31");
        search.findViewById(R.id.searchBtn).performClick();
        MyClassSearchAddTwoActivity found = start(MyClassSearchAddTwoActivity.class, waitForStart(search));
        found.findViewById(R.id.rightBtn2).performClick();
        // Joining must lead back to the child's info screen.
        assertEquals(MyChildInfoActivity.class.getName(), waitForStart(found).getComponent().getClassName());

        // the child's info opened again lists the class the backend keeps for the child
        info = start(MyChildInfoActivity.class, open);
        ListView classes = info.findViewById(R.id.listView);
        // Waits until the class list has at least two rows, then checks the first row's class
        // name.
        for (int i = 0; i < 1200 && (classes.getAdapter() == null || classes.getAdapter().getCount() < 2); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        View row = classes.getAdapter().getView(0, null, classes);
        assertEquals("五年级1班", ((TextView) row.findViewById(R.id.nameTv)).getText().toString());
    }
}
