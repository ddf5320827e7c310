/*
 * Plays the device's part around the app under Robolectric. prepare grants storage, gives media
 * sources their info, makes background tasks run inline and turns the click debounce back on.
 * settle and pass drain the paused main looper, or advance its clock. start and open build
 * activities from the intents the app records. prepare has to run before any activity is built,
 * because the executor and the debounce flag are read once the screens start working.
 */
package draw.flowers.drawstp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

import draw.flowers.drawstp.activitiesflowers.FlowersLaunchActivity;
import draw.flowers.drawstp.commondaflowers.DrawUtils;

/** The host's part that a phone would do: permission grant, media info, time and background work. */
public final class AppHost {

    /**
     * The class has only static helpers and no instances.
     */
    private AppHost() {
    }

    /** Grants storage as a user would at the prompt, and gives the button sound its media info. */
    public static void prepare() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Every media source gets the same fixed info, so the button sound can be prepared without
        // a real file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // Background work runs at once on execute, so no test waits on a slow machine's thread.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // The click debounce re-enables itself from a main-looper post, which a test's end discards.
        try {
            // The flag is static, so the target of the reflective set is null; a missing or
            // renamed field fails at once with an AssertionError.
            java.lang.reflect.Field clickEnabled = DrawUtils.class.getDeclaredField("clickEnabled");
            clickEnabled.setAccessible(true);
            clickEnabled.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs what background tasks, inline here (see prepare), post to the main thread. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the looper clock forward by millis and runs every task that falls due in that time,
     * delayed posts included.
     */
    public static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the app from its splash and returns the screen it opens once the splash has passed. */
    public static Activity start() {
        prepare();
        Activity splash = Robolectric.buildActivity(FlowersLaunchActivity.class).setup().get();
        // Runs the looper tasks that fall due within 3400 ms, so the splash's timed hand-off to
        // the next screen can happen.
        pass(3400);
        // Robolectric records the intent the splash started but does not start it, so open builds
        // the screen from that intent.
        Activity home = open(shadowOf(splash).getNextStartedActivity());
        settle();
        return home;
    }

    /** Opens the activity an intent names, as the system would. */
    public static Activity open(Intent intent) {
        try {
            // The class is found by the component's name; a class that is not an Activity throws
            // ClassCastException instead of an AssertionError.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup takes the activity through create, start, post-create, resume and becoming
            // visible.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
