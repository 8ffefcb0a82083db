package run;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ApiServer;

/**
 * The host's start command (not a test): brings up the backend replacement, starts the app from the
 * manifest's launcher under Robolectric (or at a Navigator call, with -Dstart=openXxx or openXxx:INT), prints each
 * screen's visible views and the toasts that a step shows, writes a screenshot of each, and carries out the steps
 * of -Dsteps, in order, separated by ';' (see Driver).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {

    @Test
    public void run() throws Exception {
        ApiServer server = ApiServer.start(Integer.getInteger("api.port", 8090));
        try {
            Session.pointAt(server);
            // the host's media player plays every address that it is given, for a second
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone's storage
            Driver driver = new Driver();
            String start = System.getProperty("start", "");
            if (start.isEmpty()) {
                driver.launch();
            } else {
                driver.startAt(start);
            }
            driver.show();
            for (String step : System.getProperty("steps", "").split(";")) {
                if (step.trim().isEmpty()) continue;
                System.out.println("\n>>> " + step.trim());
                int toasts = ShadowToast.shownToastCount();
                driver.steps(step);
                if (ShadowToast.shownToastCount() > toasts) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
                driver.show();
            }
        } finally {
            server.stop();
        }
    }
}
