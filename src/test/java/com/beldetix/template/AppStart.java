/*
 * Runs a whole app session on Robolectric's main looper. open prepares storage and the engine's
 * files and launches the launcher activity, runUntilIdle repeats step until the output goes quiet,
 * and close tears everything down. step advances the looper by real time and turns started intents
 * into activities on a screens stack that mirrors the back stack. It also delivers results when a
 * screen finishes, and appends every new screen, dialog and engine line to printed and to stdout.
 * Once the game view shows, a separate thread plays the GL thread against a GL10 that does
 * nothing.
 */
package com.beldetix.template;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start command (see README): starts the app under Robolectric as Android would. The
 * application and the launcher activity come from the manifest; the game view's renderer is driven
 * as the GL thread drives it; the engine stand-in reads its commands from the file named by
 * -Dcommands. What the app sends the engine is printed, and each screen that opens with the texts
 * it shows; the run ends when nothing new has been printed for a while. Tests drive the app through
 * the same steps.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /** How long the app must stay quiet, once the game view runs, before a run ends. */
    static final long QUIET_MS = 1500;
    /** How long the app may stay quiet before the game view runs (resources, library load). */
    static final long LOAD_MS = 15000;
    /** Upper bound of one run. */
    static final long LIMIT_MS = 120000;
    /** Frame interval of the GL thread. */
    static final long FRAME_MS = 16;

    /** Lines printed for the engine, screens, dialogs and intents, in order. */
    final List<String> printed = new ArrayList<>();

    /**
     * The back stack: index 0 is the launcher activity and the last entry is the top. launch,
     * closeFinished and close keep this order.
     */
    private final List<Screen> screens = new ArrayList<>();
    /**
     * Identity-based, so each dialog object is printed once, even if it is shown again or equals
     * another dialog.
     */
    private final Set<Dialog> seenDialogs = Collections.newSetFromMap(new IdentityHashMap<>());
    /**
     * Null until the game view first shows; step tests this so the thread is started only once.
     */
    private Thread glThread;
    /**
     * volatile because the main thread clears it in close while the GL thread reads it every
     * frame. It also picks QUIET_MS over LOAD_MS in runUntilIdle.
     */
    private volatile boolean rendering;
    /**
     * Wall-clock time of the last looper advance, so each step idles the looper by exactly the
     * real time that passed.
     */
    private long lastStep;
    /** The engine stand-in's output file, and how much of it has been printed. */
    private File engineOut;
    /**
     * Counts only bytes of complete lines, so a line still being written is printed whole later.
     */
    private long engineRead;

    /** An activity opened by the start, with the request it was opened for. */
    private static class Screen {
        ActivityController<? extends Activity> controller;
        Activity caller;
        int requestCode;
    }

    @Test
    public void start() throws Exception {
        // Without the commands property, the file is commands.txt, resolved against the working
        // directory.
        open(System.getProperty("commands", "commands.txt"));
        runUntilIdle();
        close();
    }

    /** Runs the start without Maven's test runner, so its lines and the engine's keep their order. */
    public static void main(String[] args) {
        // The first argument, if given, replaces the commands file before the class runs.
        if (args.length > 0) {
            System.setProperty("commands", args[0]);
        }
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit status is 0 only when every test passed, and 1 otherwise.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Gives the device mounted storage with room to spare, points the engine stand-in at the
     * commands file and at an output file this start relays, then opens the launcher activity.
     */
    void open(String commands) throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 1 << 20 = 1048576 blocks are registered as total, free and available, so every
        // free-space check finds the whole volume free.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 20, 1 << 20);
        // The commands path is set before the launch, so the engine sees it from its very first
        // read.
        read(commands);
        // A fresh temporary file for each run; its path reaches the engine through the
        // beldetix.engine.out property.
        engineOut = File.createTempFile("engine", ".txt");
        engineOut.deleteOnExit();
        System.setProperty("beldetix.engine.out", engineOut.getPath());
        Application app = RuntimeEnvironment.getApplication();
        // The launcher gets no caller and request code -1, so no result is ever delivered for it.
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null, -1);
        // Taken after the launch, which already idled the looper, so the first step advances only
        // by the time since.
        lastStep = System.currentTimeMillis();
    }

    /** Points the engine stand-in at a commands file; it reads a file it has not read before. */
    void read(String commands) {
        System.setProperty("beldetix.engine.messages", new File(commands).getAbsolutePath());
    }

    /** Runs the app until it has stayed quiet (see QUIET_MS and LOAD_MS) or its launcher finished. */
    void runUntilIdle() throws InterruptedException, IOException {
        long start = System.currentTimeMillis();
        // The quiet time is counted from the start until step first reports something.
        long quietSince = start;
        while (true) {
            long now = System.currentTimeMillis();
            // Any print, screen opened or closed, or GL start resets the quiet clock.
            if (step()) {
                quietSince = now;
            }
            // The launcher activity finishing ends the app.
            if (screens.get(0).controller.get().isFinishing()
                    || now - quietSince >= (rendering ? QUIET_MS : LOAD_MS) || now - start >= LIMIT_MS) {
                // For example: once rendering, 1500 ms with nothing new ends the run; before that
                // it takes 15000 ms; and 120000 ms ends it in any case.
                return;
            }
            // Sleeping one frame lets the GL thread and the engine move on between steps.
            Thread.sleep(FRAME_MS);
        }
    }

    /** Stops the GL thread and closes the screens from the top, the launcher activity last. */
    void close() throws InterruptedException, IOException {
        // Cleared first so the GL loop ends; join then waits for the frame in progress.
        rendering = false;
        if (glThread != null) {
            glThread.join();
        }
        // Only the top activity is resumed, so only it is paused. The others were paused when they
        // were covered, so they are only stopped and destroyed.
        boolean top = true;
        for (int i = screens.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = screens.remove(i).controller;
            if (top) {
                c.pause();
                top = false;
            }
            c.stop().destroy();
        }
        // Runs the tasks the destroy callbacks posted, so their engine output is written before
        // the last relay.
        shadowOf(Looper.getMainLooper()).idle();
        relayEngine();
    }

    /** The activity on top. */
    Activity top() {
        // Assumes at least one screen is open.
        return screens.get(screens.size() - 1).controller.get();
    }

    /**
     * One step of the main thread: runs the main looper as far as the time passed, opens the
     * screens started meanwhile, closes finished ones, prints new dialogs and the engine's new
     * lines, and starts the GL thread once the game view shows. Returns whether anything was
     * printed, opened or closed (the looper itself is never idle: each frame posts to it).
     */
    private boolean step() throws IOException {
        long now = System.currentTimeMillis();
        // Advancing by the real time passed fires delayed posts in step with the GL thread. For
        // example, 16 ms after the last step, tasks due within those 16 ms run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - lastStep));
        lastStep = now;
        // Activity is judged partly by printed growing, so the printing branches need no flag of
        // their own.
        int printedBefore = printed.size();
        boolean busy = false;

        Application app = RuntimeEnvironment.getApplication();
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        ShadowActivity.IntentForResult s;
        // Each drained intent is put at the front, so launching runs in the reverse of the order
        // the shadow hands them out.
        while ((s = shadowOf(app).getNextStartedActivityForResult()) != null) {
            started.add(0, s);
        }
        // Clears the shadow's record of started activities, so a later step does not launch them
        // again.
        shadowOf(app).clearNextStartedActivities();
        for (ShadowActivity.IntentForResult r : started) {
            // Each new screen's caller is the top at that moment. When several intents start at
            // once, that is the screen launched just before it.
            launch(r.intent, top(), r.requestCode);
        }
        // Runs after the new screens open, so a screen that started another and finished in the
        // same step is no longer on top. It is then only stopped and destroyed, with no result and
        // no resume.
        busy |= closeFinished();

        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // isShowing skips dismissed dialogs still in the shadow's list, and add returns false
            // for dialogs already printed.
            if (d.isShowing() && seenDialogs.add(d)) {
                print("dialog " + d.getClass().getName() + texts(d.getWindow().getDecorView()));
            }
        }
        relayEngine();

        if (glThread == null) {
            // Only the launcher activity is searched for the game view, and only until the thread
            // starts.
            GLSurfaceView view = find(screens.get(0).controller.get().getWindow().getDecorView(), GLSurfaceView.class);
            // isShown needs the view and all its parents to be visible.
            if (view != null && view.isShown()) {
                startGlThread(view);
                busy = true;
            }
        }
        return busy || printed.size() > printedBefore;
    }

    /** Prints the lines the engine stand-in has written since the last step. */
    private void relayEngine() throws IOException {
        // Reopened on every call and read from engineRead to the file's current end.
        try (RandomAccessFile f = new RandomAccessFile(engineOut, "r")) {
            f.seek(engineRead);
            byte[] bytes = new byte[(int) (f.length() - engineRead)];
            f.readFully(bytes);
            String text = new String(bytes, StandardCharsets.UTF_8);
            // Only text up to the last newline is consumed. For example, "a\nb" gives end 2: a is
            // printed and b waits for the next call.
            int end = text.lastIndexOf('\n') + 1;
            // The offset grows by the byte length, not the character count, because a character of
            // the decoded UTF-8 may take several bytes.
            engineRead += text.substring(0, end).getBytes(StandardCharsets.UTF_8).length;
            for (String line : text.substring(0, end).split("\n")) {
                // Blank lines are skipped.
                if (!line.isEmpty()) {
                    print(line);
                }
            }
        }
    }

    /**
     * Opens the activity an intent names, as Android would: the top activity pauses, the new one
     * is created, started and resumed. Intents for other apps are only printed.
     */
    private void launch(Intent intent, Activity caller, int requestCode) {
        Application app = RuntimeEnvironment.getApplication();
        // resolveActivity goes through the package manager, so explicit and implicit intents are
        // handled alike.
        ComponentName component = intent.resolveActivity(app.getPackageManager());
        // An intent that resolves to nothing or to another package is printed, and no screen is
        // opened for it.
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            print("intent " + intent);
            return;
        }
        Class<? extends Activity> cls;
        try {
            // The class must load in this process; if it is missing, the run stops with an error.
            cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (!screens.isEmpty()) {
            // The current top pauses before the new activity is created, as on a device.
            screens.get(screens.size() - 1).controller.pause();
        }
        Screen screen = new Screen();
        screen.caller = caller;
        screen.requestCode = requestCode;
        screen.controller = Robolectric.buildActivity(cls, intent);
        screens.add(screen);
        // setup takes the activity through create, start, post-create, resume and visible.
        screen.controller.setup();
        // Runs the work posted during creation, so the texts printed are the ones actually shown.
        shadowOf(Looper.getMainLooper()).idle();
        print("screen " + cls.getName() + texts(screen.controller.get().getWindow().getDecorView()));
    }

    /**
     * Closes the finished activities as Android would: a finished top activity pauses, its result
     * goes to its caller, the activity below resumes, then the finished one stops and is
     * destroyed.
     */
    private boolean closeFinished() {
        boolean closed = false;
        // Stopping at index 1 leaves the launcher to runUntilIdle, which ends the run when it
        // finishes. Walking downwards keeps the remaining indexes valid after each removal.
        for (int i = screens.size() - 1; i > 0; i--) {
            Screen screen = screens.get(i);
            Activity activity = screen.controller.get();
            if (!activity.isFinishing()) {
                continue;
            }
            // Worked out before the removal, while the size still includes this screen.
            boolean wasTop = i == screens.size() - 1;
            screens.remove(i);
            if (wasTop) {
                screen.controller.pause();
                // Only a screen started with a request code of 0 or more and a known caller
                // reports back, with the result code and intent the finished activity set.
                if (screen.requestCode >= 0 && screen.caller != null) {
                    ShadowActivity shadow = shadowOf(activity);
                    shadowOf(screen.caller).callOnActivityResult(screen.requestCode, shadow.getResultCode(), shadow.getResultIntent());
                }
                // The screen now on top resumes; it is the caller whenever the caller sat directly
                // below.
                screens.get(screens.size() - 1).controller.resume();
            }
            // A finished screen under the top was never resumed after being covered, so it is only
            // stopped and destroyed.
            screen.controller.stop().destroy();
            closed = true;
        }
        return closed;
    }

    /**
     * Plays the GL thread for the game view: surface created, surface changed to the view's size,
     * then a frame each FRAME_MS, on a thread of its own.
     */
    private void startGlThread(GLSurfaceView view) {
        // Read from GLSurfaceView's private mRenderer field, since the class offers no getter for
        // it.
        final GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(view, "mRenderer");
        // Every GL10 call answers null, so the renderer runs without real GL. A GL10 method that
        // returns a primitive would throw when it unboxes that null.
        final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                (proxy, method, args) -> null);
        DisplayMetrics dm = view.getResources().getDisplayMetrics();
        // Uses the screen size when layout has not sized the view yet; for example, a width of 0
        // becomes dm.widthPixels.
        final int width = view.getWidth() > 0 ? view.getWidth() : dm.widthPixels;
        final int height = view.getHeight() > 0 ? view.getHeight() : dm.heightPixels;
        // Set before the thread starts, so its loop does not end at once.
        rendering = true;
        glThread = new Thread(() -> {
            // The renderer receives a null EGLConfig.
            renderer.onSurfaceCreated(gl, null);
            renderer.onSurfaceChanged(gl, width, height);
            while (rendering) {
                renderer.onDrawFrame(gl);
                try {
                    Thread.sleep(FRAME_MS);
                } catch (InterruptedException e) {
                    // An interrupt ends the loop at once, without waiting for the flag.
                    return;
                }
            }
        }, "GLThread");
        glThread.start();
    }

    private void print(String line) {
        // Added to printed first, so step can count it; the flush keeps these lines in order with
        // the engine's output.
        printed.add(line);
        System.out.println(line);
        System.out.flush();
    }

    /** The texts a view tree shows (a text field's hint when it is empty), as ": a | b". */
    static String texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        // For example, a button showing OK and an empty field with the hint Name give ": OK |
        // Name"; a tree with no visible text gives "".
        return out.isEmpty() ? "" : ": " + String.join(" | ", out);
    }

    private static void collect(View v, List<String> out) {
        // An invisible or gone view hides its whole subtree, so none of its children are read.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence text = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (text != null && text.length() > 0) {
                // Newlines become spaces, so each screen stays on one printed line.
                out.add(text.toString().replace('\n', ' '));
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** The first view of a type in a view tree, or null. */
    static <T extends View> T find(View v, Class<T> type) {
        // Depth-first, the view itself before its children, so the first match in tree order wins.
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = find(g.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
