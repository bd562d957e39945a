package com.velvotro.landing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvotro.landing.activity.LoginActivity;
import com.velvotro.landing.activity.WelcomeActivity;
import com.velvotro.landing.activity.fragment.MainActivity;
import com.velvotro.landing.activity.netdisk.DocumentFileListActivity;
import com.velvotro.landing.activity.netdisk.InputActivity;
import com.velvotro.landing.enums.AreaTypeEnum;
import com.velvotro.landing.service.FileUploadService;
import com.velvotro.landing.utils.AreaPackageConfig;
import com.velvotro.landing.utils.okHttp.OkHttpClientManager;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * The net disk of the wptalk package (AreaPackageConfig.showNetDisk: its DOCUMENT tab shows only
 * there), from the login through the home screen's 文档 tab against the backend stand-in: a space
 * lists its folders and files, a new folder (after an empty name) is listed, and a file chosen for
 * upload goes through FileUploadService to the backend and is listed; a download goes through
 * FileDownloadService into the app's storage with the backend's bytes. The move screen's space root takes a new folder at
 * the same level whether the user has one space or several. A space whose token expired hands the new token to its list
 * and its multi-select list even when the token is answered after the list, and a new space with nothing in it takes a
 * change of the user's own rights.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class NetdiskTest extends LandingTest {

    /**
     * Clears the package that documentTab sets, because the static field outlives Robolectric's
     * per-test application and would otherwise carry WPTALK into later tests and classes.
     */
    @After
    public void landingArea() {
        ReflectionHelpers.setStaticField(AreaPackageConfig.class, "currentEnum", null);
    }

    /** The nearest clickable view around a text view showing text, or null. */
    private static View shown(View view, String text) {
        // The match is on the whole text, not a substring, so searching for "语文" never hits "语文组".
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            // Climbs to the nearest clickable ancestor. If none is clickable up to the window
            // root, whose parent is not a View, the result is null, which callers treat the same
            // as text not shown.
            while (view != null && !view.isClickable()) {
                view = view.getParent() instanceof View ? (View) view.getParent() : null;
            }
            return view;
        }
        // The loop condition doubles as the ViewGroup check, so leaf views skip it; children are
        // searched depth first and the first hit in child order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View shown(Activity activity, String text) {
        // Searches the whole window, so text in the title bar counts as well as the content.
        return shown(activity.getWindow().getDecorView(), text);
    }

    /** The wptalk package from its start: agrees, logs in the teacher of s1, and opens the 文档 tab of the home screen. */
    private static MainActivity documentTab() throws Exception {
        // Set before any screen is built, so every screen this test builds sees the wptalk
        // package.
        ReflectionHelpers.setStaticField(AreaPackageConfig.class, "currentEnum", AreaTypeEnum.WPTALK);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The wptalk dialog is agreed through jytOkBtn, not the landingOkBtn that LandingStartTest
        // taps.
        ShadowDialog.getLatestDialog().findViewById(R.id.jytOkBtn).performClick();
        // Only waits for and consumes the welcome screen's start of the login screen; the login
        // screen is built fresh below without that intent.
        nextStarted(welcome);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.accountEt)).setText("13800000001");
        ((EditText) login.findViewById(R.id.pwdEt)).setText("123456");
        login.findViewById(R.id.loginBtn).performClick();
        // nextStarted blocks until the login request has been answered; the home screen is built
        // from that intent, so it gets the extras the login screen put in.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(login)).setup().get();
        LinearLayout footer = main.findViewById(R.id.footerLinear);
        // The footer fills only after data arrives, hence the wait. With wptalk there are four
        // tabs, and index 3 is 文档, against the three tabs in LandingStartTest.
        waitFor(() -> footer.getChildCount() == 4);
        assertEquals("文档", ((TextView) footer.getChildAt(3).findViewById(R.id.tabText)).getText().toString());
        footer.getChildAt(3).performClick();
        return main;
    }

    @Test
    public void aSpaceListsItsFoldersAndFilesAndTakesANewFolderAndAnUpload() throws Exception {
        MainActivity main = documentTab();
        waitFor(() -> shown(main, "教学资料") != null && shown(main, "行政文件") != null);
        shown(main, "教学资料").performClick();
        DocumentFileListActivity list = Robolectric.buildActivity(DocumentFileListActivity.class, nextStarted(main)).setup().get();
        // Both folders come from the backend's seed for the space, so seeing them means the
        // space's list request was answered.
        waitFor(() -> shown(list, "语文") != null && shown(list, "数学") != null);

        // a new folder: an empty name is refused, a name is created and listed
        addMenu(list, R.id.addFolder);
        // The add-folder entry starts InputActivity. The same intent is kept so its result can be
        // routed back to the list.
        Intent toInput = nextStarted(list);
        InputActivity input = Robolectric.buildActivity(InputActivity.class, toInput).setup().get();
        input.findViewById(R.id.rightBtn2).performClick();
        // The first tap on confirm has an empty name field, which must be refused with this toast
        // instead of a create request.
        waitFor(() -> "名称不能为空".equals(latestToastText()));
        Thread.sleep(600);
        ((EditText) input.findViewById(R.id.contentEt)).setText("期末复习");
        input.findViewById(R.id.rightBtn2).performClick();
        // The input screen finishes only after its create request has been answered.
        waitFor(input::isFinishing);
        // Hands the input screen's result to the list as the system would for a result request;
        // the list then refreshes and shows the new folder.
        shadowOf(list).receiveResult(toInput, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        waitFor(() -> shown(list, "期末复习") != null);

        // an upload: the file chosen in the picker goes through FileUploadService to the backend and is listed
        File file = new File(android.os.Environment.getExternalStorageDirectory(), "教案.txt");
        // Written at the root of external storage so that the file picker lists it.
        Files.write(file.toPath(), "第一课 春晓".getBytes(StandardCharsets.UTF_8));
        addMenu(list, R.id.upFile);
        Intent toPicker = nextStarted(list);
        // The picker's class is taken from the intent, since the test does not name it; asSubclass
        // fails fast if it is not an Activity.
        Activity picker = Robolectric.buildActivity(Class.forName(toPicker.getComponent().getClassName()).asSubclass(Activity.class), toPicker).setup().get();
        // The picker is reached by layout position. Child 1 of its root is the file list, and
        // child 2, tapped after the loop, confirms the choice.
        android.widget.ListView files = (android.widget.ListView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        for (int i = 0; i < files.getCount(); i++) {
            // Every row whose item text contains the file name is clicked, with its position also
            // used as the row id.
            if (String.valueOf(files.getItemAtPosition(i)).contains(file.getName())) {
                files.performItemClick(null, i, i);
            }
        }
        ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2).performClick();
        shadowOf(list).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Uses the private overload below, which does not wait; the list has started the service
        // by the time receiveResult returns.
        Intent upload = startedService(list, FileUploadService.class);
        FileUploadService service = Robolectric.buildIntentService(FileUploadService.class, upload).create().get();
        // onHandleIntent is protected, so it is called by reflection on the test thread instead of
        // the service's worker thread.
        ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, upload));
        waitFor(() -> shown(list, "教案.txt") != null);
    }

    @Test
    public void aFileDownloadsThroughFileDownloadServiceWithItsBytes() throws Exception {
        MainActivity main = documentTab();
        DocumentFileListActivity list = downloadDutyRoster(main);
        byte[] expected;
        // The expected bytes are fetched straight from the backend, outside the app, so the
        // comparison does not rest on the app's own code.
        try (InputStream in = new URL(backendUrl + "/netdisk/seed/ndf3.txt").openStream()) {
            expected = in.readAllBytes();
        }
        File dir = new File(com.velvotro.landing.utils.FileUtils.getDownloadDisDir(list));
        // Requiring the full length before reading keeps a half-written file from being compared;
        // exactly one .txt file must be in the directory.
        waitFor(() -> dir.listFiles() != null && dir.listFiles().length == 1 && dir.listFiles()[0].getName().endsWith(".txt")
                && dir.listFiles()[0].length() == expected.length);
        assertArrayEquals(expected, Files.readAllBytes(dir.listFiles()[0].toPath()));
    }

    @Test
    public void aFileMovesIntoAnotherFolder() throws Exception {
        MainActivity main = documentTab();
        waitFor(() -> shown(main, "教学资料") != null);
        shown(main, "教学资料").performClick();
        DocumentFileListActivity list = Robolectric.buildActivity(DocumentFileListActivity.class, nextStarted(main)).setup().get();
        // 移动至 is the file menu's entry; folders use 移动, as in the test below.
        Intent toMove = moveOf(list, "课程表.txt", "移动至");
        Activity move = Robolectric.buildActivity(com.velvotro.landing.activity.netdisk.MoveAndCopyActivity.class, toMove).setup().get();
        waitFor(() -> shown(move, "数学") != null);
        shown(move, "数学").performClick();
        Thread.sleep(600);
        // Either the title reading 数学 or the 移动到这里 entry shows that the move screen has entered
        // the folder.
        waitFor(() -> "数学".equals(((TextView) move.findViewById(R.id.title)).getText().toString()) || shown(move, "移动到这里") != null);
        move.findViewById(R.id.confirmBtn).performClick();
        // The move screen finishes once its move request has been answered, so the success toast
        // is already there.
        waitFor(move::isFinishing);
        assertEquals("移动成功", latestToastText());
        shadowOf(list).receiveResult(toMove, shadowOf(move).getResultCode(), shadowOf(move).getResultIntent());
        // After the list refreshes, the file is gone from the space's root; opening 数学 in the same
        // list shows it there.
        waitFor(() -> shown(list, "课程表.txt") == null);
        shown(list, "数学").performClick();
        waitFor(() -> shown(list, "课程表.txt") != null);
    }

    @Test
    public void withOneSpaceANewFolderInTheMoveTargetsRootIsSentAtTheLevelItHasWithSeveral() throws Exception {
        MainActivity main = documentTab();
        waitFor(() -> shown(main, "教学资料") != null);
        // 教学资料 is the user's only space
        com.velvotro.landing.entity.LoginedUser user = com.velvotro.landing.helper.ApplicationConfigHelper.getLastLoginedUserInfo();
        com.velvotro.landing.db.CompanySpaceDao spaces = com.velvotro.landing.db.DBManager.getCompanySpaceDao();
        for (com.velvotro.landing.entity.CompanySpace other : spaces.getCompanySpaceListByIds(user.getJytUserId(), user.getCompanyId())) {
            // Drops every cached space except nd1 from the local database, leaving 教学资料, per the
            // comment above, as the only space the move screen sees.
            if (!"nd1".equals(other.getSpaceId())) {
                spaces.deleteSpaceBySpaceId(user.getJytUserId(), user.getCompanyId(), other.getSpaceId());
            }
        }
        shown(main, "教学资料").performClick();
        DocumentFileListActivity list = Robolectric.buildActivity(DocumentFileListActivity.class, nextStarted(main)).setup().get();
        Activity move = Robolectric.buildActivity(com.velvotro.landing.activity.netdisk.MoveAndCopyActivity.class, moveOf(list, "语文", "移动")).setup().get();
        waitFor(() -> shown(move, "数学") != null);

        move.findViewById(R.id.new_folder).performClick();
        // Level 2 is the level the new folder gets when the user has several spaces. getIntExtra
        // defaults to 0 when the extra is missing, so a missing level fails the assert.
        assertEquals(2, nextStarted(move).getIntExtra("folderLevel", 0));
    }

    @Test
    public void aSpaceWhoseTokenExpiredListsItsFilesWithTheNewTokenAnsweredAfterTheList() throws Exception {
        MainActivity main = documentTab();
        waitFor(() -> shown(main, "教学资料") != null);
        shown(main, "教学资料").performClick();
        Intent toList = nextStarted(main);
        // the spaces were listed long ago: their token has expired
        com.velvotro.landing.entity.Folder space = (com.velvotro.landing.entity.Folder) toList.getSerializableExtra("top_space");
        // One millisecond in the past is enough to make the list screen ask for a new token.
        space.setSpaceValidTokenExpire(System.currentTimeMillis() - 1);
        // Writes the changed space back into the intent the list is built from.
        toList.putExtra("top_space", space);
        // the backend answers the new token only after the list
        OkHttpClient client = ReflectionHelpers.getStaticField(OkHttpClientManager.class, "baseClient");
        // The app's own interceptors are kept so they can be restored in the finally block.
        List<Interceptor> interceptors = client.interceptors();
        CompletableFuture<Void> listed = new CompletableFuture<>();
        // Replaces the whole interceptor list, not adding to it. The createToken call blocks on
        // its OkHttp thread until listed completes, and all other requests pass through at once.
        ReflectionHelpers.setField(client, "interceptors", Collections.<Interceptor>singletonList(chain -> {
            if (chain.request().url().encodedPath().endsWith("/netdisk/createToken.htm")) {
                listed.join();
            }
            return chain.proceed(chain.request());
        }));
        try {
            DocumentFileListActivity list = Robolectric.buildActivity(DocumentFileListActivity.class, toList).setup().get();
            // The list fills while the token request is still held, which is the order this test
            // needs.
            waitFor(() -> shown(list, "语文") != null);
            // and so does its multi-select screen, opened from the space's menu
            list.findViewById(R.id.rightBtnArea).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() != null && shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "多选") != null);
            shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "多选").performClick();
            Activity select = Robolectric.buildActivity(com.velvotro.landing.activity.netdisk.SelectFolderFileActivity.class, nextStarted(list)).setup().get();
            // The adapter appears once the multi-select screen has listed its items, which is
            // still before the token is released.
            waitFor(() -> ReflectionHelpers.getField(select, "selectFolderFileAdapter") != null);
            listed.complete(null);

            Fragment files = list.getSupportFragmentManager().findFragmentById(R.id.frag_container);
            // The fragment must replace the expired token with the one answered late.
            waitFor(() -> !space.getSpaceValidToken().equals(ReflectionHelpers.getField(files, "spaceValidToken")));
            String token = ReflectionHelpers.getField(files, "spaceValidToken");
            // The adapter's upload token must catch up with the fragment's new token, not keep the
            // old one.
            waitFor(() -> token.equals(ReflectionHelpers.getField(ReflectionHelpers.getField(files, "folderFileAdapter"), "spaceUploadToken")));
            waitFor(() -> ReflectionHelpers.getField(select, "spaceValidToken") != null && ReflectionHelpers.getField(select, "spaceValidToken")
                    .equals(ReflectionHelpers.getField(ReflectionHelpers.getField(select, "selectFolderFileAdapter"), "spaceUploadToken")));
        } finally {
            // Completing an already completed future does nothing, so this only matters when the
            // test fails early: it frees any blocked OkHttp thread before the shared client's
            // interceptors are restored.
            listed.complete(null);
            ReflectionHelpers.setField(client, "interceptors", interceptors);
        }
    }

    @Test
    public void aNewSpaceWithNothingInItTakesAChangeOfTheUsersOwnRights() throws Exception {
        MainActivity main = documentTab();
        waitFor(() -> main.findViewById(R.id.createSpaceRl) != null && main.findViewById(R.id.createSpaceRl).isShown());
        main.findViewById(R.id.createSpaceRl).performClick();
        Intent toInput = nextStarted(main);
        InputActivity input = Robolectric.buildActivity(InputActivity.class, toInput).setup().get();
        ((EditText) input.findViewById(R.id.contentEt)).setText("教研空间");
        input.findViewById(R.id.rightBtn2).performClick();
        waitFor(input::isFinishing);
        // The input screen's result goes back to the home screen, which then lists the new space.
        shadowOf(main).receiveResult(toInput, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        waitFor(() -> shown(main, "教研空间") != null);
        shown(main, "教研空间").performClick();
        DocumentFileListActivity space = Robolectric.buildActivity(DocumentFileListActivity.class, nextStarted(main)).setup().get();
        // A new space has no folders or files, so its empty-state layout is shown.
        waitFor(() -> space.findViewById(R.id.noDataLayout) != null && space.findViewById(R.id.noDataLayout).isShown());

        // the rights screen's word after the user's own rights on the space changed
        space.sendBroadcast(new Intent(com.velvotro.landing.common.Constants.REFRESH_FOLDER_FILE_LIST).putExtra("refresh_folder_file_type", 3));
        // Advances the main looper by one second so the broadcast's receiver and any refresh it
        // posts run before the check; type 3 stands for the rights change, per the comment above.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(space.findViewById(R.id.noDataLayout).isShown());
    }

    @Test
    public void aSpacesRightsListWhoMaySeeIt() throws Exception {
        MainActivity main = documentTab();
        waitFor(() -> shown(main, "教学资料") != null);
        shown(main, "教学资料").performClick();
        DocumentFileListActivity list = Robolectric.buildActivity(DocumentFileListActivity.class, nextStarted(main)).setup().get();
        // The menu button is tapped only once it has become visible after the space's data loads.
        waitFor(() -> list.findViewById(R.id.rightBtnArea).getVisibility() == View.VISIBLE);
        list.findViewById(R.id.rightBtnArea).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "权限管理") != null);
        shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "权限管理").performClick();

        Activity rights = Robolectric.buildActivity(com.velvotro.landing.activity.netdisk.AuthManageActivity.class, nextStarted(list)).setup().get();
        waitFor(() -> shown(rights, "张老师") != null);
        // The owner's row labels the user's role in its authTv.
        assertEquals("所有者", ((TextView) shown(rights, "张老师").findViewById(R.id.authTv)).getText().toString());
    }

    @Test
    public void clearingRecentDownloadsEmptiesThePageAndHidesItsMenu() throws Exception {
        MainActivity main = documentTab();
        downloadDutyRoster(main);

        // the 最近下载 page lists the download, and its menu clears the records
        com.velvotro.landing.view.TabViewPager tabs = main.findViewById(R.id.tabViewPager);
        // The tab view wraps a ViewPager in a private field, read by reflection.
        androidx.viewpager.widget.ViewPager pager = ReflectionHelpers.getField(tabs, "viewPager");
        // Page 1 is 最近下载.
        tabs.setCurrentItem(1);
        View[] page = new View[1];
        waitFor(() -> {
            // The pager holds neighbouring pages too; the page taken is the one with both its top
            // area and its menu visible, and the last such child wins.
            for (int i = 0; i < pager.getChildCount(); i++) {
                View child = pager.getChildAt(i);
                if (child.findViewById(R.id.top_area).getVisibility() == View.VISIBLE
                        && child.findViewById(R.id.operateRl).getVisibility() == View.VISIBLE) {
                    page[0] = child;
                }
            }
            return page[0] != null;
        });
        page[0].findViewById(R.id.operateRl).performClick();
        // The popup belongs to the pager's adapter, not the activity, so it is read from there.
        android.widget.PopupWindow menu = ReflectionHelpers.getField(pager.getAdapter(), "opPopupWindow");
        shown(menu.getContentView(), "清空记录").performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnOK) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        // Runs what the confirm posted to the main looper without moving its clock.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page[0].findViewById(R.id.noDataLayout).getVisibility());
        // With no records left, the page hides its menu as well as showing the empty state.
        assertEquals(View.GONE, page[0].findViewById(R.id.operateRl).getVisibility());
    }

    /** 行政文件's 值班表.txt downloaded from its menu through FileDownloadService, to its end; the space's list is returned. */
    private DocumentFileListActivity downloadDutyRoster(MainActivity main) throws Exception {
        waitFor(() -> shown(main, "行政文件") != null);
        shown(main, "行政文件").performClick();
        DocumentFileListActivity list = Robolectric.buildActivity(DocumentFileListActivity.class, nextStarted(main)).setup().get();
        waitFor(() -> shown(list, "值班表.txt") != null);
        // findViewById returns the first operateRl in the list's tree.
        list.findViewById(R.id.operateRl).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "下载") != null);
        shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "下载").performClick();
        // The toast confirms that the download was queued before the service intent is looked for.
        waitFor(() -> "已添加至传输列表".equals(latestToastText()));
        Intent download = startedService(list, com.velvotro.landing.service.FileDownloadService.class);
        com.velvotro.landing.service.FileDownloadService service =
                Robolectric.buildIntentService(com.velvotro.landing.service.FileDownloadService.class, download).create().get();
        // The call returns before the file is written; the download ends by recording the file,
        // which is waited for below.
        ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, download));
        // the download runs on its own thread; it ends by recording the file among the recent downloads
        String userId = com.velvotro.landing.helper.ApplicationConfigHelper.getLastLoginedUserInfo().getJytUserId();
        // The records are looked up for the logged-in user, with 0 as the second argument.
        waitFor(() -> !com.velvotro.landing.db.DBManager.getNearDownloadFileDao().getDownloadFilesByIds(userId, 0).isEmpty());
        return list;
    }

    /** The move screen's intent for a folder or file of the list, from its menu there (移动 for a folder, 移动至 for a file). */
    private static Intent moveOf(DocumentFileListActivity list, String name, String entry) throws Exception {
        // The list may still be loading, so the row is waited for before its menu is opened.
        waitFor(() -> shown(list, name) != null);
        ((View) shown(list, name).getParent()).findViewById(R.id.operateRl).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), entry) != null);
        shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), entry).performClick();
        // The chosen menu entry starts the move screen; its intent is returned for the caller to
        // build it.
        return nextStarted(list);
    }

    /** The intent the app last started the service with, as Android would start it. */
    private static Intent startedService(Activity activity, Class<?> service) {
        Intent found = null;
        // Drains the whole started-service queue and keeps the last matching intent; intents for
        // other services are discarded, and null is returned if none matched, without waiting.
        for (Intent next; (next = shadowOf(activity.getApplication()).getNextStartedService()) != null; ) {
            if (service.getName().equals(next.getComponent().getClassName())) {
                found = next;
            }
        }
        return found;
    }

    /** Opens the add menu of the folder screen and taps an entry. */
    private static void addMenu(DocumentFileListActivity list, int entry) {
        list.findViewById(R.id.add_btn).performClick();
        // The popup is held in a private field of the activity, read by reflection after the tap
        // has created it.
        android.widget.PopupWindow menu = ReflectionHelpers.getField(list, "addPopWindow");
        menu.getContentView().findViewById(entry).performClick();
    }
}
