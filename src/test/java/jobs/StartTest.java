/*
 * Drives the app through its start-up paths under Robolectric and checks what each screen shows:
 * the first run through the guide and the stage choice into MainActivity, a later run whose splash
 * moves on by itself after two seconds, the double back press needed to leave, a recreated
 * MainActivity, and the update offer with its APK download and install. Each test works on the app
 * driver and API server that AppTest provides. shownTab reports which tab is up by reading the
 * visible fragment's class name. The update test restarts the server on an edited seed before the
 * main screen is opened.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.ui.ChooseGradeActivity;
import com.evlavio.aixuexi.ui.GuideActivity;
import com.evlavio.aixuexi.ui.MainActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import run.AppTest;
import run.Driver;
import run.Session;
import stubs.server.ApiServer;

/** The launcher, the guide or splash, MainActivity's three tabs, the back key, the update check. */
public class StartTest extends AppTest {

    /** The tab whose fragment MainActivity shows. */
    private String shownTab() {
        // Walks the current activity's support fragments and returns the simple class name of the
        // first visible one, or null when none is visible; the current activity must be a
        // FragmentActivity or the cast throws.
        for (Fragment f : ((FragmentActivity) app.current()).getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f.getClass().getSimpleName();
            }
        }
        return null;
    }

    @Test
    public void firstRunGuideGradeChoiceAndThreeTabs() throws Exception {
        // A fresh run: nothing is saved yet, so launching leads to the guide pager rather than the
        // splash.
        app.launch();
        // The launch is expected to have set up the xUtils app and the universal image loader
        // before any screen loads data or images.
        assertNotNull(org.xutils.x.app());
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(app.current() instanceof GuideActivity);
        // The guide's confirm button stays hidden until the pager has been swiped to its last
        // page.
        assertFalse(app.view("pager_ok").isShown());
        app.steps("swipe:pager:3;tap:pager_ok");
        // Finishing the guide stores is_first_run as true; the next test sets the same value by
        // hand to get the splash path.
        assertTrue(AppContext.getSetting("is_first_run", false));
        // no grade chosen yet: ChooseGradeActivity, which asks for a choice before it lets the user on
        assertTrue(app.current() instanceof ChooseGradeActivity);
        app.steps("tap:btn_next");
        // Tapping next with no stage chosen only raises the toast and leaves the choice screen up.
        assertEquals("请选择阶段", ShadowToast.getTextOfLatestToast());
        app.steps("tap:layout_xx;tap:btn_next");
        assertTrue(app.current() instanceof MainActivity);
        // The stage layout_xx is saved as grade id 1, and with that grade the category tab is the
        // one shown first.
        assertEquals("1", AppContext.getInstance().getGradeId());
        assertEquals("CategoryFragment", shownTab());
        assertTrue(app.view("fl_touch_read").isShown());

        app.steps("tap:tab_home;wait");
        assertEquals("NurseryFragment", shownTab());
        assertTrue(app.view("tab_home").isSelected());
        assertEquals(3, ((AdapterView<?>) app.view("base_list")).getCount()); // the course sets of getyey
        app.steps("tap:tab_mine");
        assertEquals("MineFragment", shownTab());
        assertTrue(app.view("btn_login").isShown());
        assertNull(ShadowAlertDialog.getLatestAlertDialog()); // the seed's version is this one: no update offered
    }

    @Test
    public void laterRunSplashMovesOnAndBackKeyAsksFirst() throws Exception {
        // A later run: the flag already set and grade 0 make GuideActivity show its splash instead
        // of the guide pager.
        AppContext.saveSetting("is_first_run", true);
        AppContext.getInstance().setGradeId(0);
        app.launch();
        assertTrue(app.current() instanceof GuideActivity);
        assertEquals(View.GONE, app.view("rl_pager").getVisibility());
        assertFalse(app.view("pager").isShown()); // the splash, not guide page 1
        // The main looper is advanced in two parts, 1900 ms then 100 ms, so the test shows the
        // splash is still up just short of two seconds and gone at two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        app.follow();
        assertTrue(app.current() instanceof GuideActivity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // two seconds: on by itself
        app.follow();
        assertTrue(app.current() instanceof MainActivity);
        // With grade 0 the nursery tab opens first, where grade 1 in the first test gave the
        // category tab.
        assertEquals("NurseryFragment", shownTab());

        // The first back press only warns with a toast and keeps MainActivity running.
        app.steps("back");
        assertFalse(app.current().isFinishing());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        app.steps("wait:2100;back"); // too late: the second press only warns again
        assertFalse(app.current().isFinishing());
        // Pressed right after the renewed warning, back finishes MainActivity.
        app.steps("back");
        assertTrue(app.current().isFinishing());
    }

    @Test
    public void recreatedMainShowsItsTabOnce() throws Exception {
        AppContext.getInstance().setGradeId(1); // 小学: the category tab comes first
        app.startAt("openMainActivity").steps("tap:tab_mine");
        app.current().recreate(); // a rotation
        // Lets the recreated activity restore its fragments before they are counted.
        Driver.settle(300);
        // Exactly one fragment may be visible after the restore, and it must be the tab chosen
        // before the rotation, not grade 1's default category tab.
        int shown = 0;
        for (Fragment f : ((FragmentActivity) app.current()).getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) shown++;
        }
        assertEquals(1, shown);
        assertEquals("MineFragment", shownTab());
        assertTrue(app.view("tab_mine").isSelected());
    }

    @Test
    public void newerVersionOnTheServerIsOfferedAndDownloaded() throws Exception {
        // Copies every seed file into a temp folder, replacing the first "app" object in each with
        // one carrying nbbbh 2, an @-relative apk url, a gxnr message and sfgx 1. The pattern runs
        // from "app":{ to the first closing brace, so it assumes that object holds no nested
        // object.
        File data = Files.createTempDirectory("seed").toFile();
        for (File f : new File("stubs/server/data").listFiles()) {
            String json = new String(Files.readAllBytes(f.toPath()), "UTF-8");
            Files.write(new File(data, f.getName()).toPath(), json.replaceFirst("\"app\":\\{[^}]*\\}",
                    "\"app\":{\"nbbbh\":2,\"url\":\"@/uploadfiles/app/aixuexi.apk\",\"gxnr\":\"新版本\",\"sfgx\":1}").getBytes("UTF-8"));
        }
        // The new server starts on a free port (0) while api.data points at the edited seed; the
        // property is cleared in finally so later tests start with the default seed even if the
        // start fails.
        server.stop();
        System.setProperty("api.data", data.getPath());
        try {
            server = ApiServer.start(0);
        } finally {
            System.clearProperty("api.data");
        }
        Session.pointAt(server);
        AppContext.getInstance().setGradeId(0);
        app.startAt("openMainActivity").steps("wait:1000");

        // The offer dialog's message is the gxnr text from the edited seed, which shows the app
        // read the new version.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新版本", shadowOf(dialog).getMessage());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone with its storage
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Driver.settle(100);
        // The queued request is looked up by the id the app saved under downloadId; -1 is only the
        // fallback when nothing was saved.
        DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(
                AppContext.getPreferences(app.current()).getLong("downloadId", -1)));
        // The seed's @ prefix is expected to become the server's base url, which already ends in a
        // slash.
        assertEquals(server.getBaseUrl() + "uploadfiles/app/aixuexi.apk", request.getUri().toString());
        // the install step later opens the file that the download writes
        assertEquals(AppContext.getPreferences(app.current()).getString("DOWNAPKPATH", ""), request.getDestination().getPath());
        // the download completes: DownloadManager (which holds the permission) tells the app, and the installer opens the APK
        File apk = new File(request.getDestination().getPath());
        // An empty file is created at the download destination so the install step finds a file
        // there; the broadcast is only delivered to the app once the permission is granted.
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.SEND_DOWNLOAD_COMPLETED_INTENTS");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, AppContext.getPreferences(app.current()).getLong("downloadId", -1)));
        Driver.settle(100);
        // The next started activity is the install intent, typed as an Android package archive and
        // pointing at the downloaded path.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());
    }
}
