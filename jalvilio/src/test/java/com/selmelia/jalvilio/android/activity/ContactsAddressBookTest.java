/*
 * Each test logs a teacher in and walks the address book screens by clicking rows by their text
 * and taking the activity each click starts. Changes made on one screen are checked on screens
 * opened earlier and still alive: after a remark name is saved, both the pupil page and the class
 * list show it. Where a start or a row depends on a backend reply, the tests poll the main looper
 * in 50 ms steps. The last test closes the class book with its return button and runs its
 * lifecycle down to destroy.
 */
package com.selmelia.jalvilio.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.selmelia.jalvilio.android.NoticeScreens.logIn;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.addressbook.TextListDataShowActivity;
import com.selmelia.jalvilio.android.tabfragment.Fragment7;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.jalvilio.android.HomeScreens;
import com.selmelia.jalvilio.android.tabfragment.NewContactActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The contacts tab of a teacher, from login: a class's address book lists its pupils, a pupil's
 * page takes a remark name that the backend stand-in keeps and the open lists show at once; the
 * school's address book lists its departments and their teachers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ContactsAddressBookTest extends HomeScreens {

    @Test
    public void aRemarkNameGivenOnAPupilsPageShowsInTheClassList() throws Exception {
        MainActivity home = loginToContacts("100001");
        click(home, "一年级1班");
        AddressBookClassActivity clazz = next(AddressBookClassActivity.class);
        // The teacher row is checked to open a profile too; that page is left as it is.
        click(clazz, "陈老师");
        next(UserInfoActivity.class);
        // Switches the class book to its pupils; the pupil's row shows only after this.
        click(clazz, "学生");
        click(clazz, "王小明");
        UserInfoActivity pupil = next(UserInfoActivity.class);
        // The linked parent opens another profile page, which the test does not use.
        click(pupil, "王家长");
        next(UserInfoActivity.class);
        pupil.findViewById(R.id.setShowNameLayout).performClick();
        FriendRemarkNameActivity remark = next(FriendRemarkNameActivity.class);
        ((EditText) remark.findViewById(R.id.contentEditText)).setText("小明同学");
        remark.findViewById(R.id.rightBtn2).performClick();
        // Polls up to 200 times, 50 ms apart, ending once the remark screen is finishing.
        for (int i = 0; i < 200 && !remark.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The pupil page opened before the remark shows the new name without being built again.
        assertEquals("小明同学", ((TextView) pupil.findViewById(R.id.quickNameTV)).getText().toString());
        // Finding the row by the new name checks that the class list took the remark as well.
        click(clazz, "小明同学");
    }

    @Test
    public void theSchoolBookListsDepartmentsAndTheirTeachers() throws Exception {
        MainActivity home = loginToContacts("100001");
        // The school's own name shows again on its first screen, and tapping it there lists the
        // departments.
        click(home, "城南实验小学");
        AddressBookSchoolActivity school = next(AddressBookSchoolActivity.class);
        click(school, "城南实验小学");
        AddressBookSchoolActivity top = next(AddressBookSchoolActivity.class);
        click(top, "教务处");
        AddressBookSchoolActivity office = next(AddressBookSchoolActivity.class);
        click(office, "陈老师");
        next(UserInfoActivity.class);
    }

    @Test
    public void aColleaguesClassesAndSubjectsShowFromTheSchoolBookOfASchoolWithoutLowerUnits() throws Exception {
        MainActivity home = loginToContacts("100003");
        click(home, "城北中学");
        AddressBookSchoolActivity school = next(AddressBookSchoolActivity.class);
        click(school, "城北中学");
        AddressBookSchoolActivity top = next(AddressBookSchoolActivity.class);
        click(top, "数学组");
        AddressBookSchoolActivity dept = next(AddressBookSchoolActivity.class);
        click(dept, "李老师");
        UserInfoActivity colleague = next(UserInfoActivity.class);
        Intent toList = null;
        // The click is repeated each pass, as the subject row may start nothing until the
        // colleague's data has loaded; the start is read from the application's shadow.
        for (int i = 0; i < 200 && toList == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            colleague.findViewById(R.id.contactSubjectLayout).performClick();
            toList = shadowOf(AppApplication.getApplication()).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertNotNull(toList);
        TextListDataShowActivity list = Robolectric.buildActivity(TextListDataShowActivity.class, toList).setup().get();
        android.widget.ListView rows = (android.widget.ListView) list.findViewById(R.id.dataList);
        assertEquals(1, rows.getAdapter().getCount());
        // The single row maps "dataText" to the class and the subject, joined by a full-width
        // colon.
        assertEquals("初一1班：数学", ((java.util.Map<?, ?>) rows.getAdapter().getItem(0)).get("dataText"));
    }

    @Test
    public void theHomeGridsContactsModuleOpensTheContactsAndAClassBook() throws Exception {
        MainActivity home = logIn("100001");
        Fragment7 homeTab = null;
        // Keeps the last Fragment7 found among the manager's fragments.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            homeTab = f instanceof Fragment7 ? (Fragment7) f : homeTab;
        }
        // the grid's module (the tab bar below also says 通讯录)
        View module = null;
        // Up to 200 passes of 50 ms, as the home grid's modules show only once loaded.
        for (int i = 0; i < 200 && module == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            module = withText(homeTab.getView(), "通讯录");
            Thread.sleep(50);
        }
        assertNotNull(module);
        module.performClick();
        NewContactActivity contacts = next(NewContactActivity.class);
        click(contacts, "一年级1班");
        AddressBookClassActivity clazz = next(AddressBookClassActivity.class);
        click(clazz, "陈老师");
        next(UserInfoActivity.class);
    }

    @Test
    public void theClassBookClosesOnItsReturnButtonWithoutACrash() throws Exception {
        MainActivity home = loginToContacts("100001");
        click(home, "一年级1班");
        // The class book is built by hand from the started intent and its controller kept, so the
        // test can drive the lifecycle after the return button.
        ActivityController<AddressBookClassActivity> clazz = Robolectric.buildActivity(AddressBookClassActivity.class, nextStarted()).setup();
        View row = null;
        // Waits up to 1200 passes of 50 ms for the teacher row, so the screen has loaded before it
        // is closed.
        for (int i = 0; i < 1200 && row == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            row = withText(clazz.get().getWindow().getDecorView(), "陈老师");
            Thread.sleep(50);
        }
        assertNotNull(row);
        clazz.get().findViewById(R.id.returnBtn).performClick();
        // Clicking return only marks the activity finishing; Robolectric does not run the later
        // lifecycle steps on its own.
        assertTrue(clazz.get().isFinishing());
        // leaving pauses, stops and destroys the screen, as back does
        clazz.pause().stop().destroy();
    }
}
