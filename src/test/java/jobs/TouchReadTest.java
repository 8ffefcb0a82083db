/*
 * Exercises touch-read books under Robolectric: downloading with pause, resume and delete, opening
 * and unzipping, tapping page items to play audio, continuous reading, record-and-compare, in-book
 * video, the purchase prompt past the free pages, and BookUnzipTask on its own. Before each test
 * freshBookDatabase resets the static state xUtils and DownloadService keep between tests and
 * hooks the media player shadow, so every audio source a player asks for lands in played and every
 * created player in players. Assertions compare played with the paths path() derives for a book's
 * files, and read server state and activity fields by reflection through field().
 */
package jobs;

import static jobs.MineTest.LOGIN;
import static jobs.MineTest.text;
import static jobs.MineTest.toMine;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.alibaba.fastjson.JSONObject;
import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.bean.BookInfo;
import com.evlavio.aixuexi.bean.BookPage;
import com.evlavio.aixuexi.ui.book.BookReadActivity;
import com.evlavio.aixuexi.ui.book.BookVideoPlayerActivity;
import com.evlavio.aixuexi.ui.book.download.DownloadService;
import com.evlavio.aixuexi.ui.book.download.DownloadState;
import com.evlavio.aixuexi.ui.pay.MainPayActivity;

import app.common.BookUnzipTask;
import app.update.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.xutils.DbManager;
import org.xutils.x;

import run.AppTest;
import run.Driver;
import run.Session;
import stubs.server.ApiServer;

/** Touch-read books: download, open, read with audio, continuous reading, repeat after the reader, video. */
public class TouchReadTest extends AppTest {

    /**
     * Step script from launch to the touch-read list: guide swiped through, stage layout_yey
     * chosen, category tab, touch-read entry, then a wait for the list.
     */
    private static final String LIST = "swipe:pager:3;tap:pager_ok;tap:layout_yey;tap:btn_next;tap:tab_category;tap:fl_touch_read;wait";
    /** every audio source the app hands to a player, in order */
    private final List<DataSource> played = new ArrayList<>();
    /**
     * Every MediaPlayer created, in creation order; the last one belongs to the latest tap.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void freshBookDatabase() throws Exception {
        // xUtils keeps the first app it is given, the download service its database: in each test the app is new
        setStatic(x.Ext.class, "app", RuntimeEnvironment.getApplication());
        // Clearing the singleton and its manager makes DownloadService build them again against
        // this test's application.
        setStatic(DownloadService.class, "instance", null);
        setStatic(DownloadService.class, "downloadManager", null);
        x.getDb(new DbManager.DaoConfig().setDbName("book_db").setDbVersion(1)).close();
        // Robolectric's player knows no media: every source plays for one second
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            // The source is recorded before the media info is answered, so played keeps the order
            // in which players asked for their media.
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /**
     * Writes a static field by reflection whatever its access; getDeclaredField only sees fields
     * declared on c itself, not inherited ones.
     */
    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    private void openFreeBook() throws Exception {
        // Downloads the free book's full edition, then opens it; each tap is followed by a wait so
        // the work can finish.
        app.launch().steps(LIST + ";tap:=下载全书;wait;tap:=阅读全书;wait");
    }

    /** where the app keeps a file of a book once unzipped or downloaded (the name's hash, in its folder) */
    private static String path(String book, String name) {
        // Rebuilds the app's storage rule for a book entry: the book folder under getBookSavePath,
        // the entry's parent path, then the String hashCode of its base name, so folders stay
        // readable and only the file name is hashed.
        return BookInfo.getBookSavePath() + book + "/" + StorageUtils.getParentPath(name) + StorageUtils.getBaseName(name).hashCode();
    }

    private static DataSource source(String path) {
        return DataSource.toDataSource(path);
    }

    private static BookInfo stored(String gid) throws Exception {
        // Reads the book row straight from the download service's database, so asserts see what
        // was saved rather than what a screen holds.
        return DownloadService.getInstance().db.findById(BookInfo.class, gid);
    }

    private void tick(int ms) throws Exception {
        app.steps("tick:" + ms);
    }

    private static Object field(Object o, String name) throws Exception {
        // Walks from the object's class up through its superclasses, so fields declared in a
        // parent are found too; if a subclass declares the same name, its field wins.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** the study records (czjl) that the server holds */
    private List<Object> records() throws Exception {
        // Reaches the API server's store, then its state object, by reflection and returns the
        // records array from it.
        return ((JSONObject) field(field(server, "store"), "state")).getJSONArray("records");
    }

    @Test
    public void downloadPauseResumeAndDelete() throws Exception {
        app.launch().steps(LIST);
        // a slow network: in the server's place, a listener sends the book's zip a byte at a time after its first 2 KB
        int port = server.getPort();
        server.stop();
        byte[] zip = Files.readAllBytes(new File(System.getProperty("api.media", "target/stub-media"), "uploadfiles/diandu/b1_full.zip").toPath());
        try (ServerSocket slow = new ServerSocket()) {
            // Reuse lets the socket bind the port the stopped server has just released.
            slow.setReuseAddress(true);
            slow.bind(new InetSocketAddress("127.0.0.1", port));
            new Thread(() -> {
                try (Socket s = slow.accept(); OutputStream out = s.getOutputStream()) {
                    // Reads the request once, up to 8 KB, without parsing it, then answers with
                    // the full length and the zip: the first 2048 bytes at once, each later byte
                    // after a 10 ms pause, which keeps the download running across the following
                    // taps.
                    s.getInputStream().read(new byte[8192]);
                    out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + zip.length + "\r\n\r\n").getBytes());
                    for (int i = 0; i < zip.length; i++) {
                        out.write(zip[i]);
                        out.flush();
                        Thread.sleep(i < 2048 ? 0 : 10);
                    }
                } catch (Exception e) {
                    // the app hung up
                }
            }).start();
            // Starts the download, lets it run a second, then pauses it by tapping the button that
            // now reads as downloading, and waits again.
            app.steps("tap:=下载全书;wait:1000;tap:=全书下载中;wait:1000");
        }
        assertNotNull(Driver.findByText(app.root(), "继续下载全书"));
        assertEquals(DownloadState.STOPPED, stored("b1").getFullstate());
        int paused = ((ProgressBar) app.view("download_progress")).getProgress();
        // The pause has to land mid-file: some progress made, not finished.
        assertTrue(paused > 30 && paused < 100);

        // A real server on the same port lets the resumed download run to 100, and the saved zip
        // must match the served one byte for byte.
        server = ApiServer.start(port);
        Session.pointAt(server);
        app.steps("tap:=继续下载全书;wait");
        assertNotNull(Driver.findByText(app.root(), "阅读全书"));
        BookInfo b1 = stored("b1");
        assertEquals(DownloadState.FINISHED, b1.getFullstate());
        assertEquals(100, ((ProgressBar) app.view("download_progress")).getProgress());
        File saved = new File(b1.getBookZipSavePath());
        assertArrayEquals(zip, Files.readAllBytes(saved.toPath()));

        // A long press on the book and a confirm delete it: the zip is gone, the button offers the
        // download again and the stored state is back to DOWN.
        app.steps("hold:=英语点读 一年级上册;tap:=确认;wait");
        assertNotNull(Driver.findByText(app.root(), "下载全书"));
        assertFalse(saved.exists());
        assertEquals(DownloadState.DOWN, stored("b1").getFullstate());
    }

    @Test
    public void openingADownloadedBookUnzipsItAndKeepsTheLastPage() throws Exception {
        openFreeBook();
        assertTrue(app.current() instanceof BookReadActivity);
        assertEquals("1/4", text(app, "cur_pagenum"));
        BookInfo b1 = stored("b1");
        // Opening unzips the full edition and then removes the zip; the entries sit under the
        // hashed names path() builds.
        assertTrue(b1.isFullUnZip);
        assertFalse(new File(b1.getBookZipSavePath()).exists());
        assertTrue(new File(path("b1", "p3.png")).isFile());
        assertTrue(new File(path("b1", "audio/p3_2z.wav")).isFile());
        assertNotNull(AppContext.getInstance().readObject("BookPage_gid1b1")); // the pages of getddpz, cached

        // Two page turns and back store remPageNum 2, an index from zero, so reopening shows page
        // 3 of 4.
        app.steps("tap:ll_next_page;tap:ll_next_page;back");
        assertEquals(2, stored("b1").remPageNum);
        server.stop(); // the second time the pages come from the cache
        app.steps("tap:=阅读全书;wait");
        assertEquals("3/4", text(app, "cur_pagenum"));
    }

    @Test
    public void readingAPageJumpsPlaysItsItemsAndFetchesMissingAudio() throws Exception {
        openFreeBook();
        app.steps("tap:ll_next_page;touch:0.5:0.3"); // page 2 holds jump items: the first one leads to page 3
        assertEquals("3/4", text(app, "cur_pagenum"));
        app.steps("touch:0.5:0.47"); // the first sentence: English, then Chinese
        assertEquals(Arrays.asList(source(path("b1", "audio/p2_1.wav"))), played);
        // The latest player plays the English file; with each source lasting one second,
        // tick(1500) lets it end and the same player moves on to the Chinese file.
        MediaPlayer player = players.get(players.size() - 1);
        assertTrue(player.isPlaying());
        tick(1500);
        assertEquals(source(path("b1", "audio/p2_1z.wav")), played.get(1));
        assertTrue(player.isPlaying());

        // Chinese chosen and the English file gone: the tap plays the Chinese alone
        File en = new File(path("b1", "audio/p2_2.wav"));
        // Deleting the English file of the second sentence sets up the missing-audio case for the
        // next two taps.
        assertTrue(en.delete());
        app.steps("tap:ll_read_lang;touch:0.5:0.66");
        assertTrue(app.view("ll_read_lang").isSelected());
        assertEquals(source(path("b1", "audio/p2_2z.wav")), played.get(played.size() - 1));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(players.size() - 2)).getState()); // the sentence before: its player let go
        // not chosen: the tap fetches the English from the server, then plays it
        app.steps("tap:ll_read_lang;touch:0.5:0.66;wait:1000");
        // The fetched English file is written to the same hashed path and then played from there.
        assertTrue(en.length() > 0);
        assertEquals(source(path("b1", "audio/p2_2.wav")), played.get(played.size() - 1));
        assertTrue(players.get(players.size() - 1).isPlaying());

        app.steps("back");
        // Leaving the book sends a study record; reading gives lx 4, while the in-book video below
        // gives lx 5.
        assertEquals("4", ((JSONObject) records().get(0)).getString("lx")); // the study record of the reading
        assertEquals("b1", ((JSONObject) records().get(0)).getString("lygid"));
    }

    @Test
    public void continuousReadingPlaysThePageAndTheNextAndStopsAtTheEnd() throws Exception {
        openFreeBook();
        // Read-through starts on page 3; each item plays its English file for one second, so 30 s
        // of ticks covers that page, the turn to page 4 and its items, with no Chinese file
        // played.
        app.steps("tap:ll_next_page;tap:ll_next_page;tap:ll_read_through");
        assertTrue(app.view("ll_read_through").isSelected());
        tick(30000);
        assertEquals("4/4", text(app, "cur_pagenum"));
        assertEquals(Arrays.asList(source(path("b1", "audio/p2_1.wav")), source(path("b1", "audio/p2_2.wav")),
                source(path("b1", "audio/p3_1.wav")), source(path("b1", "audio/p3_2.wav"))), played);
        // at the book's end the reading stops, and items answer taps again
        assertFalse(app.view("ll_read_through").isSelected());
        // isNotReading is a static flag on BookReadActivity, read directly, and is true once
        // reading has stopped.
        assertTrue(BookReadActivity.isNotReading);
    }

    @Test
    public void repeatAfterTheReaderRecordsAndCompares() throws Exception {
        openFreeBook();
        // ll_read_re switches to the repeat footer; an item is tapped before recording so there is
        // a sentence to compare against.
        app.steps("tap:ll_next_page;tap:ll_next_page;tap:ll_read_re");
        assertTrue(app.view("ll_read_foot2").isShown());
        app.steps("touch:0.5:0.47;tap:ll_read_record");
        assertTrue(app.view("ll_read_record").isSelected());
        // The activity's recorder field holds an object whose own recorder field is the
        // MediaRecorder, read by reflection to check its shadow.
        MediaRecorder recorder = (MediaRecorder) field(field(app.current(), "recorder"), "recorder");
        String recording = BookInfo.getBookSavePath() + "RecorderVoice/" + "record_readbook.amr";
        assertEquals(new File(recording), new File(shadowOf(recorder).getOutputPath()));
        assertEquals(MediaRecorder.AudioSource.MIC, shadowOf(recorder).getAudioSource());
        app.steps("tap:ll_read_record");
        assertFalse(app.view("ll_read_record").isSelected());
        // Stopping the recording releases the MediaRecorder.
        assertEquals(org.robolectric.shadows.ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());

        // Contrast plays the reader's file and then the recording, one second each, so 2.5 s
        // covers both and the button turns itself off.
        played.clear();
        app.steps("tap:ll_read_contrast"); // the reader's sentence, then one's own voice
        assertTrue(app.view("ll_read_contrast").isSelected());
        tick(2500);
        assertEquals(Arrays.asList(source(path("b1", "audio/p2_1.wav")), source(recording)), played);
        assertFalse(app.view("ll_read_contrast").isSelected());

        app.steps("tap:ll_read_record"); // the book is closed while recording: the microphone is let go
        // Each recording builds a new MediaRecorder, so the field is read again before the book is
        // closed.
        recorder = (MediaRecorder) field(field(app.current(), "recorder"), "recorder");
        new FileOutputStream(recording).close(); // the recording is deleted when the book is closed
        app.steps("back");
        assertFalse(new File(recording).exists());
        assertEquals(org.robolectric.shadows.ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
    }

    @Test
    public void aVideoItemOpensTheInBookVideo() throws Exception {
        openFreeBook();
        // Page 4 holds the video item at 30% across and 78% down.
        app.steps("tap:ll_next_page;tap:ll_next_page;tap:ll_next_page;touch:0.3:0.78");
        assertTrue(app.current() instanceof BookVideoPlayerActivity);
        VideoView video = (VideoView) field(app.current(), "videoView");
        // The video URI is built from the server's base url and the book's video folder.
        assertEquals(server.getBaseUrl() + "uploadfiles/diandu/b1/video/p3.mp4", shadowOf(video).getVideoURIString());
        app.steps("back");
        assertEquals("5", ((JSONObject) records().get(0)).getString("lx"));
    }

    @Test
    public void pastTheFreePagesOfAnUnpaidBookThePurchaseDialogShows() throws Exception {
        // Logs in from the Mine tab, then downloads and opens the sample of b2, the unpaid book.
        toMine(app);
        app.steps(LOGIN + ";tap:tab_category;tap:fl_touch_read;wait;tap:=下载试读;wait;tap:=开始试读;wait");
        assertFalse(stored("b2").isDownFullBook());
        // Nine turns reach page 10 of 12.
        for (int i = 0; i < 9; i++) {
            app.steps("tap:ll_next_page");
        }
        assertEquals("10/12", text(app, "cur_pagenum"));
        // Turning past page 10 brings up the purchase prompt after a tick; the pager stays at
        // index 9 and remPageNum at 9.
        app.steps("tap:ll_next_page;tick:1000");
        assertNotNull(Driver.findByText(app.root(), "当前为免费体验版，请购买后享受完整的学习乐趣。"));
        assertEquals(9, ((ViewPager) app.view("viewpager")).getCurrentItem()); // page 11 is there, yet stays shut
        assertEquals("10/12", text(app, "cur_pagenum"));
        assertEquals(9, stored("b2").remPageNum);
        // Buying opens the pay screen with the book's name and price.
        app.steps("tap:=购买;wait");
        assertTrue(app.current() instanceof MainPayActivity);
        assertEquals("英语点读 三年级下册", text(app, "order_name"));
        assertEquals("￥30.0", text(app, "order_price"));
    }

    @Test
    public void unzipUnpacksOnceForEachEditionAndKeepsInsideTheBookFolder() throws Exception {
        // An unpaid book row with a sample url and a full url, saved first because the task is
        // given only the gid.
        BookInfo book = new BookInfo();
        book.gid = "bz";
        book.lujing = "bz";
        book.jiage = 30;
        book.payzt = "0";
        book.url = "x/bz_sample.zip";
        book.wnurl = "x/bz_full.zip";
        DownloadService.getInstance().db.saveOrUpdate(book);
        // One entry's name climbs out with ../.. and must not land beside the parent of the book
        // folder.
        zip(book.getBookZipSavePath(), "p0.png", "audio/a.wav", "../../escape.txt");
        List<String> events = new ArrayList<>();
        BookInfo info = unzip("bz", events);
        // A first unzip reports onUnzipStart, then onStart and onFinished, with no page list.
        assertEquals(Arrays.asList("unzip", "start", "finished"), events);
        // Unpaid, so the sample edition is marked unzipped and the full one is not.
        assertTrue(info.isFreeUnZip);
        assertFalse(info.isFullUnZip);
        assertTrue(stored("bz").isFreeUnZip);
        assertTrue(new File(path("bz", "p0.png")).isFile());
        assertTrue(new File(path("bz", "audio/a.wav")).isFile());
        assertFalse(new File(BookInfo.getBookSavePath()).getParentFile().toPath().resolve("escape.txt").toFile().exists());
        assertFalse(new File(book.getBookZipSavePath()).exists());

        // a sample already unpacked is not unpacked again, even with its zip back; the cached pages come along
        zip(book.getBookZipSavePath(), "p1.png");
        // The task skips unpacking and hands back the page list cached under BookPage_gid1bz, so
        // finished:1 counts its one page and no unzip event appears.
        ArrayList<BookPage> pages = new ArrayList<>(Arrays.asList(new BookPage()));
        AppContext.getInstance().saveObject(pages, "BookPage_gid1bz");
        events.clear();
        unzip("bz", events);
        assertEquals(Arrays.asList("start", "finished:1"), events);
        assertFalse(new File(path("bz", "p1.png")).exists());

        // bought: the full book is a second edition, unpacked in its turn
        book.payzt = "1";
        DownloadService.getInstance().db.update(book, "payzt");
        zip(book.getBookZipSavePath(), "p1.png");
        info = unzip("bz", events);
        assertTrue(info.isFullUnZip);
        assertTrue(new File(path("bz", "p1.png")).isFile());
    }

    /**
     * Writes a zip whose entries each hold their own name as content, after creating the parent
     * folders.
     */
    private static void zip(String path, String... names) throws Exception {
        new File(path).getParentFile().mkdirs();
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(path))) {
            for (String n : names) {
                z.putNextEntry(new ZipEntry(n));
                z.write(n.getBytes());
                z.closeEntry();
            }
        }
    }

    /**
     * Runs BookUnzipTask and logs its callbacks as event names; the one-element array lets the
     * callback hand back the book. get() waits for the background work, then idling the main
     * looper lets the posted callbacks run before the result is read.
     */
    private static BookInfo unzip(String gid, List<String> events) throws Exception {
        BookInfo[] result = new BookInfo[1];
        BookUnzipTask task = new BookUnzipTask(gid, false);
        task.setListener(new BookUnzipTask.BookUnzipCallback() {
            public void onStart() { events.add("start"); }
            public void onFinished(Long retval, BookInfo bookInfo, ArrayList<BookPage> pages) {
                events.add(pages == null ? "finished" : "finished:" + pages.size());
                result[0] = bookInfo;
            }
            public void onProgress(Integer... progress) { }
            public void onUnzipStart() { events.add("unzip"); }
        });
        task.execute().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return result[0];
    }
}
