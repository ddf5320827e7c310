/*
 * Opens the launcher activity, lets the splash timer run with idleFor, and then builds whatever
 * activity the splash started, if any. It then alternates real sleeps with looper idles so that
 * work on other threads can post its results. Finally it prints the visible texts and saves the
 * decor view as a PNG.
 */
package draw.flowers.drawstp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (not a test): runs the app from the manifest's launcher activity under Robolectric,
 * its host here. It does the host's part only: grants storage at the system prompt, lets the
 * splash's 3.4 s pass and the background tasks finish, then reports the screen reached and
 * writes target/start.png. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity screen = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // 3400 ms passes the splash hand-over, which StartAndHomeTest places between 3300 and 3400
        // ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3400));
        Intent next = shadowOf(screen).getNextStartedActivity();
        // If the launcher activity started nothing, the launcher screen itself is reported.
        if (next != null) {
            screen = open(next);
        }
        // 100 rounds of a real 50 ms sleep, about 5 s in all. The sleep gives other threads
        // wall-clock time, and idle() then runs whatever they posted to the main looper.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = screen.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Screen: " + screen.getClass().getSimpleName() + "\nTexts:" + texts);
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory; FileOutputStream throws
        // FileNotFoundException if target does not exist there.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }

    private static Activity open(Intent intent) throws Exception {
        // Builds the activity the intent names, passing the intent so its extras reach it.
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // INVISIBLE and GONE views are skipped together with everything inside them, so hidden
        // texts are never reported.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Any TextView subclass, such as a Button, counts. Empty texts are left out, and each text
        // is appended in brackets in depth-first order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
