/*
 * Shows a rating prompt built from the caller's layout and keeps the counters and times in the
 * "app_rater" preferences. The short show passes straight to the full one without a cancel view.
 * The full one first records the showing as a launch, then builds the dialog and wires each answer
 * view to one counter. Each answer reads its counter, adds one and commits it before it dismisses,
 * so a checker that reads the preferences right after sees the new value. "Rate now" also opens
 * the store page for this package.
 */
package app.rating;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

/**
 * Shows a rating layout as a dialog and keeps the "app_rater" preferences that RateChecker reads.
 * Counts missing from the preferences read as 1, as in RateChecker.
 */
public class RateDialog {

    /**
     * from names where the dialog was started; both callers pass "start" and nothing depends on it.
     */
    public static void show(Context context, int layout, int noThanksId, int remindMeId, int rateNowId, String from) {
        // hasCancel is false here, so cancelId 0 is never looked up in the layout.
        show(context, layout, noThanksId, remindMeId, rateNowId, from, false, 0);
    }

    /**
     * With hasCancel, the view cancelId in the layout closes the dialog without recording anything.
     */
    public static void show(final Context context, int layout, int noThanksId, int remindMeId, int rateNowId, String from, boolean hasCancel, int cancelId) {
        final SharedPreferences prefs = context.getSharedPreferences("app_rater", Context.MODE_PRIVATE);
        // Every showing counts as the latest launch, so the next ask is a day later.
        long now = System.currentTimeMillis();
        SharedPreferences.Editor shown = prefs.edit().putLong("launch_date_time", now);
        // The first launch time is written only while it still reads 0, which means it is absent,
        // so later showings never move it.
        if (prefs.getLong("first_launch_date_time", 0) == 0) {
            shown.putLong("first_launch_date_time", now);
        }
        // commit writes the times before the dialog appears, so a check made while it is showing
        // already sees this launch.
        shown.commit();
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(layout);
        // The window background is made transparent so that only the layout's own drawing shows
        // around its content.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        dialog.findViewById(noThanksId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing count reads as 1, so the first "no thanks" stores 2 and the next one
                // stores 3.
                prefs.edit().putInt("never_count", prefs.getInt("never_count", 1) + 1).commit();
                dialog.dismiss();
            }
        });
        dialog.findViewById(remindMeId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "Remind me" only raises the launch count, for example from absent to 2; the
                // launch time was already set when the dialog was shown.
                prefs.edit().putInt("total_launch_count", prefs.getInt("total_launch_count", 1) + 1).commit();
                dialog.dismiss();
            }
        });
        dialog.findViewById(rateNowId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs.edit().putInt("rate_count", prefs.getInt("rate_count", 1) + 1).commit();
                // The count is committed before the store page is opened, so it is kept even if
                // the activity start fails.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                dialog.dismiss();
            }
        });
        // Without hasCancel the layout need not contain cancelId, because it is never looked up.
        if (hasCancel) {
            dialog.findViewById(cancelId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        // All listeners are attached before the dialog shows, so no tap can reach a view that has
        // no handler.
        dialog.show();
    }
}
