/*
 * Covers what back does on the home screen, and the rating rules behind it. The first test follows
 * a fresh start: back shows the rating dialog, remind-me raises the launch count, and later backs
 * show the exit dialog, whose cancel keeps home and whose exit finishes it. The second runs
 * RateChecker through a table of stored counts and times. It checks both the answer and whether a
 * dialog is really showing. The third calls RateDialog directly to check each answer's counter,
 * the store link, and that a showing puts the next ask a day away.
 */
package draw.flowers.drawstp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.rating.RateChecker;
import app.rating.RateDialog;

/** Job 11 (back on home: rating dialog or exit dialog) and the rating rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class LeavingHomeTest {

    /**
     * This is one day in milliseconds.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Before
    public void setUp() {
        AppHost.prepare();
    }

    @Test
    public void backOnHomeAsksForARatingFirstThenOffersExit() {
        Activity home = AppHost.start();
        SharedPreferences rater = home.getSharedPreferences("app_rater", 0);

        // On a fresh start the first back shows the rating dialog. The remindme view tells it
        // apart from the exit dialog, and the missing cancel view shows that it came without
        // hasCancel.
        home.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertNotNull(rate.findViewById(R.id.remindme));
        assertNull(rate.findViewById(R.id.cancel_rate_us));
        // The showing itself wrote the first launch time.
        assertTrue(rater.getLong("first_launch_date_time", 0) > 0);
        rate.findViewById(R.id.remindme).performClick();
        assertFalse(rate.isShowing());
        // A missing count reads as 1, so this one remind-me stores 2.
        assertEquals(2, rater.getInt("total_launch_count", 1));

        // The showing has just recorded a launch less than a day ago, so this back gets the exit
        // dialog instead of a new ask.
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.cancle_exit).performClick();
        assertFalse(exit.isShowing());
        // Cancel only closes the exit dialog, and home stays open.
        assertFalse(home.isFinishing());

        home.onBackPressed();
        exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.save_exit).performClick();
        assertFalse(exit.isShowing());
        assertTrue(home.isFinishing());
    }

    @Test
    public void rateCheckerAsksADayAfterTheLastLaunchWithinTheCountLimits() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        long now = System.currentTimeMillis();
        // launch count, never count, rate count, ms since the last launch -> whether it asks
        Object[][] cases = {
                {5, 2, 2, DAY + 60_000, true},
                {5, 2, 2, DAY - 60_000, false},
                {6, 2, 2, DAY + 60_000, false},
                {5, 3, 2, DAY + 60_000, false},
                {5, 2, 3, DAY + 60_000, false},
        };
        // Only the first row asks. Every other row changes one value from it: a minute short of a
        // day, a launch count of 6, a never count of 3 or a rate count of 3.
        for (Object[] c : cases) {
            // The first launch is fixed ten days back in every row, so only the listed values
            // change between the cases.
            screen.getSharedPreferences("app_rater", 0).edit().putLong("first_launch_date_time", now - 10 * DAY)
                    .putLong("launch_date_time", now - (Long) c[3]).putInt("total_launch_count", (Integer) c[0])
                    .putInt("never_count", (Integer) c[1]).putInt("rate_count", (Integer) c[2]).commit();
            // The reset lets getLatestDialog be null unless this check showed a dialog.
            ShadowDialog.reset();
            boolean asks = new RateChecker(screen).shouldShowRateDialog();
            assertEquals(java.util.Arrays.toString(c), c[4], asks);
            // The checker shows the dialog itself when it returns true, so its answer and the
            // visible dialog have to agree.
            assertEquals(asks, ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void everyShowingCountsAsALaunchAndRateNowOpensTheStorePage() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        SharedPreferences rater = screen.getSharedPreferences("app_rater", 0);
        // Both times are set to 1 ms past the epoch, long ago but not 0, so RateDialog keeps this
        // first launch time.
        rater.edit().putLong("first_launch_date_time", 1).putLong("launch_date_time", 1).commit();

        // The showing is the latest launch, so after any answer the next ask is a day away.
        answer(screen, R.id.nothanks);
        assertEquals(2, rater.getInt("never_count", 1));
        assertEquals(1, rater.getLong("first_launch_date_time", 0));
        // The showing has just set the launch time to now, so a day has not passed.
        assertFalse(new RateChecker(screen).shouldShowRateDialog());

        answer(screen, R.id.rate_now);
        assertEquals(2, rater.getInt("rate_count", 1));
        assertEquals("market://details?id=draw.flowers.drawstp",
                shadowOf(screen).getNextStartedActivity().getDataString());
        assertFalse(new RateChecker(screen).shouldShowRateDialog());

        // A second rate answer ends the asking, even a day later.
        answer(screen, R.id.rate_now);
        // The last launch is moved back beyond a day, so only rate_count, now 3, can stop the ask.
        rater.edit().putLong("launch_date_time", System.currentTimeMillis() - DAY - 60_000).commit();
        assertFalse(new RateChecker(screen).shouldShowRateDialog());
    }

    private static void answer(Activity screen, int button) {
        // The dialog is shown without a cancel view, exactly as the app's own callers show it.
        RateDialog.show(screen, R.layout.flowers_rateus_layout, R.id.nothanks, R.id.remindme, R.id.rate_now, "start");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        // Every answer closes the dialog after it commits its counter.
        assertFalse(dialog.isShowing());
    }
}
