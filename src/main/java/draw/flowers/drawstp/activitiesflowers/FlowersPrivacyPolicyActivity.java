/*
 * Shows the bundled privacy policy page from the app's assets in a WebView, with a Facebook banner
 * ad in its container and a back button that plays a sound and leaves. The banner is created in
 * onCreate after the layout is set. It is destroyed in onDestroy before the superclass call.
 */
package draw.flowers.drawstp.activitiesflowers;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import draw.flowers.drawstp.R;
import draw.flowers.drawstp.commondaflowers.AppUtils;
import draw.flowers.drawstp.commondaflowers.DrawUtils;

public class FlowersPrivacyPolicyActivity extends AppCompatActivity
{
    ImageView backButton;
    WebView policyWebView;
    private AdView bannerAdView;


    private View.OnClickListener createClickListener()
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(v == backButton)
                {
                    AppUtils.playSound(FlowersPrivacyPolicyActivity.this);
                    onBackPressed();
                }
            }
        };
    }

    /**
     * setContentView must run first, since the banner is added to banner_container from the
     * current layout.
     */
    void loadBannerAd() {
        bannerAdView = new AdView(this, getString(R.string.banner_fb), AdSize.BANNER_HEIGHT_50);
        final LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(bannerAdView);
        bannerAdView.loadAd();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flowers_activity_privacy_policy);
        loadBannerAd();
        backButton = findViewById(R.id.imgBack);
        policyWebView = findViewById(R.id.webPrivacyPolicy);
        // JavaScript is turned on before the local page loads, so scripts in privacypolicy.html
        // can run.
        policyWebView.getSettings().setJavaScriptEnabled(true);
        policyWebView.loadUrl("file:///android_asset/privacypolicy.html");
        backButton.setOnClickListener(createClickListener());
        DrawUtils.animateRotate(findViewById(R.id.imgBack));
    }
    @Override
    protected void onDestroy() {
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        super.onDestroy();
    }
}
