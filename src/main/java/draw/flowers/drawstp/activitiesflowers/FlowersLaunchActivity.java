/*
 * Full-screen splash screen. It initializes the Audience Network SDK, registers a test device, and
 * after 3400 ms opens FlowersBaseActivity and finishes itself, so Back from the main screen cannot
 * return here.
 */
package draw.flowers.drawstp.activitiesflowers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;

import draw.flowers.drawstp.R;

public class FlowersLaunchActivity extends Activity {

    @Override
    public void onBackPressed() {
        // This ends the whole process instead of the default finish, so Back during the splash
        // also cancels the pending launch.
        System.exit(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Hides the status bar on the splash screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.flowers_activity_launch);
        AudienceNetworkAds.initialize(this);
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");

        ImageView imageView = findViewById(R.id.imgLaunch);

        // The Handler is made on the main thread, so the delayed start runs on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(FlowersLaunchActivity.this, FlowersBaseActivity.class));
                finish();
            }
        }, 3400);
    }
}
