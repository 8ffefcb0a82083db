package run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.Deque;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives the app under Robolectric as a user would, for the start command and the tests: starts it
 * from the manifest's launcher or at a Navigator call, carries out steps and follows each screen
 * that a step opens. Steps: tap:ID | tap:=TEXT | item:LISTID:N (item:dialog:N, a row of the dialog's list) | swipe:PAGERID:N
 * | type:ID=TEXT | sms:ID=PHONE (types the code the server sent to PHONE) | back | wait[:MS]
 * | touch:FX:FY (a finger's tap at fractions of the window) | hold:=TEXT (long press) | tick:MS (the app's clock moves on)
 * | start:NAME[:INT] (a Navigator call) | wheel:ID:N (turns a wheel to item N) | drag:FX1:FY1:FX2:FY2 | relaunch
 * Steps act in the window that the user sees: the last dialog or popup still showing over the current screen.
 */
public class Driver {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private int shot;

    /** Starts the app from the manifest's launcher. */
    public Driver launch() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        open(launch);
        settle(1500);
        follow();
        return this;
    }

    /** Starts the app at a Navigator call, as another app would: NAME, or NAME:INT for a call that takes an int too. */
    public Driver startAt(String navigatorCall) throws Exception {
        String[] call = navigatorCall.split(":");
        String navigatorMethod = call[0];
        ActivityController<? extends Activity> host = Robolectric.buildActivity(Activity.class).setup();
        for (Method m : app.common.Navigator.class.getMethods()) {
            if (m.getName().equals(navigatorMethod) && m.getParameterTypes().length == call.length
                    && (call.length == 1 || m.getParameterTypes()[1] == int.class)) {
                Object[] args = call.length == 1 ? new Object[1] : new Object[] {null, Integer.parseInt(call[1])};
                if (m.getParameterTypes()[0] == android.support.v4.app.Fragment.class) {
                    // a call that a screen's fragment makes: the fragment sits in a FragmentActivity
                    ActivityController<android.support.v4.app.FragmentActivity> fragmentHost =
                            Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup();
                    android.support.v4.app.Fragment fragment = new android.support.v4.app.Fragment();
                    fragmentHost.get().getSupportFragmentManager().beginTransaction().add(fragment, null).commitNow();
                    host = fragmentHost;
                    args[0] = fragment;
                } else {
                    args[0] = host.get();
                }
                m.invoke(null, args);
                break;
            }
        }
        Intent next = shadowOf(host.get()).getNextStartedActivity();
        if (next == null) throw new IllegalArgumentException("no screen opened by Navigator." + navigatorMethod);
        open(next);
        settle(1500);
        follow();
        return this;
    }

    /** Opens the screen of an intent that a Navigator call with more arguments started, and follows it. */
    public Driver startWith(Intent intent) throws Exception {
        open(intent);
        settle(1500);
        follow();
        return this;
    }

    /** Carries out the steps, separated by ';', and follows what they open. */
    public Driver steps(String steps) throws Exception {
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            if (step.startsWith("start:")) {
                startAt(step.substring(6));
                continue;
            } else if (step.equals("relaunch")) {
                close();
                launch();
                continue;
            }
            perform(step);
            settle(step.startsWith("wait") ? parseWait(step) : 300);
            follow();
        }
        return this;
    }

    public void perform(String step) {
        Activity a = current();
        if (step.equals("back")) {
            // the back key, as the user's key sends it to the window that shows
            View w = root();
            long t = android.os.SystemClock.uptimeMillis();
            w.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
            w.dispatchKeyEvent(new KeyEvent(t, t + 50, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        } else if (step.startsWith("tap:=")) {
            View v = findByText(root(), step.substring(5));
            if (v == null) throw new IllegalArgumentException("no view with text " + step.substring(5));
            while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
            v.performClick();
        } else if (step.startsWith("tap:")) {
            View v = view(step.substring(4));
            if (!v.isShown()) throw new IllegalStateException(step.substring(4) + " is not shown");
            v.performClick();
        } else if (step.startsWith("item:")) {
            String[] p = step.substring(5).split(":");
            AdapterView<?> list = p[0].equals("dialog") ? firstList(root()) : (AdapterView<?>) view(p[0]);
            int pos = Integer.parseInt(p[1]);
            list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getAdapter().getItemId(pos));
        } else if (step.startsWith("swipe:")) {
            String[] p = step.substring(6).split(":");
            ((android.support.v4.view.ViewPager) view(p[0])).setCurrentItem(Integer.parseInt(p[1]));
        } else if (step.startsWith("type:")) {
            String[] p = step.substring(5).split("=", 2);
            field(view(p[0])).setText(p[1]);
        } else if (step.startsWith("sms:")) {
            String[] p = step.substring(4).split("=", 2);
            field(view(p[0])).setText(stubs.server.ApiServer.lastCode(p[1]));
        } else if (step.startsWith("touch:")) {
            String[] p = step.substring(6).split(":");
            touch(Float.parseFloat(p[0]), Float.parseFloat(p[1]));
        } else if (step.startsWith("hold:=")) {
            View v = findByText(root(), step.substring(6));
            if (v == null) throw new IllegalArgumentException("no view with text " + step.substring(6));
            while (!v.isLongClickable() && v.getParent() instanceof View) v = (View) v.getParent();
            v.performLongClick();
        } else if (step.startsWith("wheel:")) {
            String[] p = step.substring(6).split(":");
            turn((com.evlavio.aixuexi.widget.WheelView) view(p[0]), Integer.parseInt(p[1]));
        } else if (step.startsWith("drag:")) {
            String[] p = step.substring(5).split(":");
            drag(Float.parseFloat(p[0]), Float.parseFloat(p[1]), Float.parseFloat(p[2]), Float.parseFloat(p[3]));
        } else if (step.startsWith("tick:")) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Long.parseLong(step.substring(5))));
        } else if (!step.startsWith("wait")) {
            throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /** A finger's tap at (fx, fy), fractions of the window's width and height; the second before and after it passes. */
    public void touch(float fx, float fy) {
        View root = rest();
        float x = root.getWidth() * fx, y = root.getHeight() * fy;
        long t = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** A finger's drag from (fx1, fy1) to (fx2, fy2), fractions of the window, in ten moves. */
    public void drag(float fx1, float fy1, float fx2, float fy2) {
        View root = rest();
        float w = root.getWidth(), h = root.getHeight();
        long t = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, w * fx1, h * fy1, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20 * i, android.view.MotionEvent.ACTION_MOVE,
                    w * (fx1 + (fx2 - fx1) * i / 10), h * (fy1 + (fy2 - fy1) * i / 10), 0));
        }
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 250, android.view.MotionEvent.ACTION_UP, w * fx2, h * fy2, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** Turns a wheel with the finger, a few pixels a move, until item n stands in its middle. */
    private static void turn(com.evlavio.aixuexi.widget.WheelView wheel, int n) {
        long t = android.os.SystemClock.uptimeMillis();
        float y = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 0; i < 10000 && wheel.getCurrentItem() != n; i++) {
            y += wheel.getCurrentItem() < n ? -5 : 5;
            wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i, android.view.MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10000, android.view.MotionEvent.ACTION_UP, 10, y, 0));
    }

    /** The window that shows, after a second in which a frame is drawn, as the screen would: scrolls come to rest. */
    private View rest() {
        View root = root();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        root.draw(new Canvas(Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888)));
        return root;
    }

    /** The text field a user types into: the view itself, or the first field inside it. */
    private static TextView field(View v) {
        if (v instanceof TextView) return (TextView) v;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View child = ((ViewGroup) v).getChildAt(i);
            if (child instanceof android.widget.EditText || child instanceof ViewGroup) {
                try {
                    return field(child);
                } catch (RuntimeException e) {
                    // not in this child
                }
            }
        }
        throw new IllegalArgumentException("no text field in " + v);
    }

    private static int parseWait(String step) {
        return step.contains(":") ? Integer.parseInt(step.substring(5)) : 3000;
    }

    /** Lets the network and the main looper run for about ms milliseconds. */
    public static void settle(int ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (!stack.isEmpty() && !current().isFinishing()) stack.peek().pause();
        stack.push(Robolectric.buildActivity(cls, intent).setup());
    }

    /** Follows a screen that the last step opened, and leaves one that finished. */
    public void follow() throws Exception {
        for (int i = 0; i < 10; i++) {
            Activity a = current();
            Intent next = shadowOf(a).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                open(next);
                settle(1500);
            } else if (a.isFinishing() && stack.size() > 1) {
                ActivityController<? extends Activity> done = stack.pop();
                shadowOf(current()).receiveResult(done.getIntent(), shadowOf(done.get()).getResultCode(),
                        shadowOf(done.get()).getResultIntent());
                done.pause().stop().destroy();
                if (!current().isFinishing()) stack.peek().resume();
                settle(500);
            } else {
                return;
            }
        }
    }

    /** Leaves every open screen, as when the app is closed. */
    public void close() {
        while (!stack.isEmpty()) {
            ActivityController<? extends Activity> c = stack.pop();
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // a screen that was already left
            }
        }
    }

    public Activity current() {
        return stack.peek().get();
    }

    /** The window that the user sees: the last dialog or popup still showing over the current screen, or the screen. */
    public View root() {
        Activity a = current();
        java.util.List<View> windows = android.view.WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View w = windows.get(i);
            if (w == a.getWindow().getDecorView()) break;
            Context c = w.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            if (c == a && w.isShown()) return w;
        }
        return a.getWindow().getDecorView();
    }

    /** The view with that id that shows in the window that the user sees (else the first one), or on the screen. */
    public View view(String idName) {
        Activity a = current();
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        View v = id == 0 ? null : shown(root(), id);
        if (v == null && id != 0) v = root().findViewById(id);
        if (v == null && id != 0) v = a.findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view " + idName + " on " + a.getClass().getSimpleName());
        return v;
    }

    private static View shown(View v, int id) {
        if (v.getId() == id && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = shown(((ViewGroup) v).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static AdapterView<?> firstList(View v) {
        if (v instanceof AdapterView) return (AdapterView<?>) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            AdapterView<?> found = firstList(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    public static View findByText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findByText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public void show() throws Exception {
        Activity a = current();
        View root = root();
        System.out.println("=== screen " + a.getClass().getName() + (root != a.getWindow().getDecorView() ? " (dialog or popup)" : ""));
        print(root, "  ");
        File dir = new File(System.getProperty("screens", "target/screens"));
        dir.mkdirs();
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(dir, String.format("%02d-%s.png", ++shot, a.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("    screenshot: " + png.getPath());
    }

    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                id = v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                id = "#" + v.getId();
            }
        }
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
        if (!id.isEmpty() || (text != null && text.length() > 0)) {
            System.out.println(indent + v.getClass().getSimpleName() + (id.isEmpty() ? "" : " id=" + id)
                    + (text != null && text.length() > 0 ? " \"" + text + "\"" : "")
                    + (v instanceof AdapterView ? " items=" + ((AdapterView<?>) v).getCount() : ""));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }
}
