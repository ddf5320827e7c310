/*
 * Decides, from counters kept in the private "app_rater" preferences, whether to open the rate
 * dialog. It opens the dialog itself and returns true when it does so, and false otherwise.
 */
package app.rating;

import android.content.Context;
import android.content.SharedPreferences;

import draw.flowers.drawstp.R;

public class RateChecker {
    Context context;
    public RateChecker(Context context) {
        this.context = context;
    }
    public Boolean shouldShowRateDialog(){
        SharedPreferences appSettings = context.getSharedPreferences("app_rater", Context.MODE_PRIVATE);
        Boolean flag = true;
        int launchCount = appSettings.getInt("total_launch_count", 1);
        int neverCount = appSettings.getInt("never_count", 1);
        int rateCount = appSettings.getInt("rate_count", 1);
        Long firstLaunch = appSettings.getLong("first_launch_date_time", 0);
        Long lastLaunch = appSettings.getLong("launch_date_time", 0);

        // A first-launch time of 0 is the default when that key was never written, so the dialog
        // opens with no further checks.
        if (firstLaunch == 0) {
            RateDialog.show(context, R.layout.flowers_rateus_layout, R.id.nothanks, R.id.remindme, R.id.rate_now, "start");
        }else if (System.currentTimeMillis() >= lastLaunch + (24*60*60*1000) &&
                !(launchCount > 5) && !(neverCount > 2) && !(rateCount > 2)) {
            // Otherwise it opens only once a full day (86,400,000 ms) has passed since the stored
            // last launch and the launch, never and rate counts are at most 5, 2 and 2. Counters
            // that are missing read as 1.
            RateDialog.show(context, R.layout.flowers_rateus_layout, R.id.nothanks, R.id.remindme, R.id.rate_now, "start");
        }else {
            flag = false;
        }

        return flag;
    }
}
