package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ExitConfirmerTest {

    @Test
    public void firstBackWarnsSecondBackExits() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExitConfirmer confirmer = new ExitConfirmer(activity);

        confirmer.handleBackPress();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(net.ixvetor.app.R.string.back_exit_tips), ShadowToast.getTextOfLatestToast());

        confirmer.handleBackPress();
        assertTrue(activity.isFinishing());
    }
}
