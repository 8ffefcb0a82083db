/*
 * Tests the picture book reader and the audio book player, each entered through a Navigator call
 * named in startAt. The reader checks cover paging, landscape fullscreen, brightness written to
 * both system settings and the window, and the auto page-turn timer. The timer is checked at exact
 * moments by advance, which moves the paused main looper's clock forward. A book the server has no
 * pages for must not break playback. The audio test checks that the player's list holds the
 * server's tracks in order, and that "next" stops at the last one.
 */
package jobs;

import static jobs.NurseryTest.shows;
import static jobs.NurseryTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.evlavio.aixuexi.ui.ListenBookDetailActivity;
import com.evlavio.aixuexi.ui.PictureBookDetailActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import run.AppTest;

/** 绘本（读、自动翻页、横屏、亮度）与听书（书单、按服务器顺序的播放列表）：从 Navigator 的调用开始 */
public class PictureBookListenTest extends AppTest {

    /**
     * Runs every main-looper task that falls due within ms; time moves only here, so the timer
     * checks below are exact and add up across calls.
     */
    static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void pictureBookTurnsItsPagesAtTheChosenInterval() throws Exception {
        app.startAt("openPictureBookList");
        assertTrue(shows(app, "好饿的毛毛虫") && shows(app, "猜猜我有多爱你"));
        app.steps("tap:=好饿的毛毛虫;wait");
        PictureBookDetailActivity book = (PictureBookDetailActivity) app.current();
        ViewPager pager = (ViewPager) app.view("pager");
        SeekBar pages = (SeekBar) app.view("playback_seeker");
        assertEquals("好饿的毛毛虫", text(app, "head_title"));
        assertEquals(3, pager.getAdapter().getCount());
        app.steps("swipe:pager:1");
        // Swiping to pager index 1 sets the seek bar to 2, so the bar counts pages from 1.
        assertEquals(2, pages.getProgress());
        // 横屏全屏；设置里的亮度写入系统设置和窗口
        app.steps("tap:lly_hs;tap:lly_set");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, book.getRequestedOrientation());
        assertTrue((book.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        ((SeekBar) app.view("brightness_seekbar")).setProgress(200);
        // Brightness 200 on the 0–255 system scale becomes 200 / 255 ≈ 0.784 as the window's
        // screenBrightness.
        assertEquals(200, Settings.System.getInt(book.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        assertEquals(200 / 255f, book.getWindow().getAttributes().screenBrightness, 0.001f);
        // 选 3 秒：对话框关上，3 秒翻一页，到最后一页停下
        app.steps("swipe:pager:0;tap:radio0");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // With a 3 s interval: at 2000 ms no turn, at 3200 ms page 1, at 6200 ms page 2, and at
        // 15200 ms still page 2, the last of three.
        advance(2000);
        assertEquals(0, pager.getCurrentItem());
        advance(1200);
        assertEquals(1, pager.getCurrentItem());
        advance(3000);
        assertEquals(2, pager.getCurrentItem());
        advance(9000);
        assertEquals(2, pager.getCurrentItem());
        // 播放键照上次选的间隔；选 8 秒则 8 秒一页；再按播放键停
        pager.setCurrentItem(0);
        book.findViewById(com.evlavio.aixuexi.R.id.lly_set).performClick();
        app.steps("tap:radio2");
        advance(7000);
        assertEquals(0, pager.getCurrentItem());
        advance(1200);
        assertEquals(1, pager.getCurrentItem());
        // A second press on play stops the timer, so 9 more seconds leave the pager on page 1.
        book.findViewById(com.evlavio.aixuexi.R.id.lly_play).performClick();
        advance(9000);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void playWithNoPagesLoadedStops() throws Exception {
        // Opened straight by intent with a pname and pgid the server has no pages for.
        app.startWith(new Intent(RuntimeEnvironment.getApplication(), PictureBookDetailActivity.class)
                .putExtra("pname", "不存在的绘本").putExtra("pgid", "none")); // 服务器没有这本：没有页
        app.steps("tap:lly_play");
        advance(5000);
        assertEquals(0, ((ViewPager) app.view("pager")).getAdapter().getCount());
    }

    @Test
    public void listenBookPlaysTheServersTracksInOrder() throws Exception {
        // Every media source is reported as 60 seconds long from offset 0.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        app.startAt("openListenBookList");
        assertTrue(shows(app, "睡前故事") && shows(app, "成语故事"));
        app.steps("item:base_list:1;wait");
        ListenBookDetailActivity a = (ListenBookDetailActivity) app.current();
        assertEquals("成语故事", text(app, "head_title"));
        assertTrue(shows(app, "守株待兔"));
        // Row 0 of the track list is the cover, so row 1 is the first track.
        app.steps("item:base_list:1;wait"); // 第 0 行是封面
        assertEquals(2, a.player.getItemCount());
        assertEquals(0, a.player.getCurrentIndex());
        assertEquals(server.getBaseUrl() + "media/L2a.wav", a.player.getCurrentItem().getUri());
        assertEquals("守株待兔", text(app, "tv_curmiscname"));
        assertTrue(app.view("btn_pause").isShown());
        app.steps("tap:btn_playnext;wait");
        assertEquals(server.getBaseUrl() + "media/L2b.wav", a.player.getCurrentItem().getUri());
        assertEquals("亡羊补牢", text(app, "tv_curmiscname"));
        app.steps("tap:btn_playnext;wait"); // 最后一条之后没有下一条
        // With two items, "next" on index 1 leaves the index at 1.
        assertEquals(1, a.player.getCurrentIndex());
    }
}
