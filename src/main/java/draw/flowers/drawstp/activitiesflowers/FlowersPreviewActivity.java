/*
 * Shows one saved drawing, read from the file path in the launching intent's "path" extra, with
 * back, share and delete actions, plus a native banner ad and an interstitial ad. onCreate starts
 * both ad loads, gives each button its own click listener and decodes the image. The native banner
 * is drawn by renderNativeAd only when its own load callback fires. Every exit goes through
 * onBackPressed: it either opens FlowersMyDrawingActivity when the "isFromEditor" extra is true,
 * or shows a brief blank dialog, then the interstitial if it is ready, and then finishes.
 * onDestroy releases both ads.
 */
package draw.flowers.drawstp.activitiesflowers;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

import draw.flowers.drawstp.R;
import draw.flowers.drawstp.commondaflowers.AppUtils;
import draw.flowers.drawstp.commondaflowers.DrawUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FlowersPreviewActivity extends AppCompatActivity {
    ImageView backButton, shareButton,deleteButton, previewImage;
    String filePath;
    private InterstitialAd interstitialAd;
    private NativeBannerAd nativeBannerAd;
    private NativeAdLayout nativeAdContainer;
    private LinearLayout nativeAdView;
    Dialog loadingDialog;

    /**
     * Builds the banner view for a loaded ad. It inflates native_banner_ad_unit into
     * native_banner_ad_container, fills in the title, social context, sponsored label and
     * call-to-action text, and registers the title and button as the clickable parts. The ad is
     * first unregistered from any view it was bound to, so calling this again does not leave it
     * tied to an old view.
     */
    private void renderNativeAd(NativeBannerAd ad) {
        ad.unregisterView();
        nativeAdContainer = findViewById(R.id.native_banner_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_unit, nativeAdContainer, false);
        nativeAdContainer.addView(nativeAdView);
        RelativeLayout adChoicesContainer = nativeAdView.findViewById(R.id.ad_choices_container);
        // The holder is emptied before the options view goes in at index 0, so afterwards it holds
        // exactly this one AdOptionsView.
        AdOptionsView adOptionsView = new AdOptionsView(this, ad, nativeAdContainer);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = nativeAdView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        // With no call to action the button is made INVISIBLE, not GONE, so it still takes up its
        // space in the layout.
        nativeAdCallToAction.setVisibility(
                ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        sponsoredLabel.setText(ad.getSponsoredTranslation());
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        ad.registerViewForInteraction(
                nativeAdView, nativeAdIconView, clickableViews);
    }
    /**
     * Sets the header text and also starts the back icon's half-turn animation, which
     * DrawUtils.animateRotate skips when animations are turned off.
     */
    private void setHeaderTitle(String title){
        TextView headerView = findViewById(R.id.title_header);
        headerView.setText(title);
        DrawUtils.animateRotate(findViewById(R.id.imgBack));
    }

    private void loadNativeBannerAd() {
        nativeBannerAd = new NativeBannerAd(this, getString(R.string.native_banner));
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }
            @Override
            public void onError(Ad ad, AdError adError) {
            }
            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores a callback for any ad other than the one currently held, for example one
                // from an earlier load after the field was replaced.
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                // Inflate Native Banner Ad into Container
                renderNativeAd(nativeBannerAd);
            }
            @Override
            public void onAdClicked(Ad ad) {
            }
            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        nativeBannerAd.setAdListener(nativeAdListener);
        // load the ad
        nativeBannerAd.loadAd();
    }
    /**
     * Each call returns a new listener. It tells the buttons apart by comparing the clicked view
     * with the stored button fields, so those fields must be assigned before any click arrives.
     */
    private View.OnClickListener createClickListener()
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(v == backButton)
                {
                    AppUtils.playSound(FlowersPreviewActivity.this);
                    onBackPressed();
                }
                else if(v == shareButton)
                {
                    AppUtils.playSound(FlowersPreviewActivity.this);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(new File(filePath)));
                    startActivity(Intent.createChooser(intent,"Share via"));
                }
                else if(v == deleteButton)
                {
                    AppUtils.playSound(FlowersPreviewActivity.this);
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(FlowersPreviewActivity.this);
                    alertDialogBuilder.setMessage("Are you sure want to delete?");
                    // The confirming "Yes" choice sits on the negative button and "No" on the
                    // positive one, so their places on screen follow that mapping.
                    alertDialogBuilder.setNegativeButton("Yes",new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            File file = new File(filePath);
                            // When the file is already gone, nothing is deleted and the screen is
                            // simply left.
                            if (file.exists()) {
                                file.delete();
                                // After the file is removed, its media-store row is deleted by
                                // matching the DATA column, so the media index no longer lists it.
                                ContentResolver resolver = getApplicationContext().getContentResolver();
                                String canonicalPath;
                                // The canonical path resolves symbolic links and "." or ".."
                                // parts. If resolving fails, the absolute path is used instead.
                                try {
                                    canonicalPath = file.getCanonicalPath();
                                } catch (IOException e) {
                                    canonicalPath = file.getAbsolutePath();
                                }
                                Uri uri = MediaStore.Files.getContentUri("external");
                                int result = resolver.delete(uri,
                                        MediaStore.Files.FileColumns.DATA + "=?", new String[] {canonicalPath});
                                // If no row matched the canonical path, the absolute path is tried
                                // once more, but only when it differs. For example, a file reached
                                // through a linked folder may be stored under either form.
                                if (result == 0) {
                                    String absolutePath = file.getAbsolutePath();
                                    if (!absolutePath.equals(canonicalPath)) {
                                        resolver.delete(uri,
                                                MediaStore.Files.FileColumns.DATA + "=?", new String[] {absolutePath});
                                    }
                                }
                            }
                            // Leaves through onBackPressed whether or not a file was found, so the
                            // preview closes after any "Yes".
                            onBackPressed();
                        }
                    });
                    alertDialogBuilder.setPositiveButton("No",null);
                    alertDialogBuilder.show();
                }
            }
        };
    }
    /**
     * Starts loading the full-screen ad as soon as the screen opens, with all media cached, so it
     * has time to get ready before the user leaves. The listener callbacks are empty, so load
     * results are seen only through isAdLoaded.
     */
    void loadInterstitialAd() {
        // full screen ad
        interstitialAd = new InterstitialAd(this, getString(R.string.full_fb));
        // ad listeners
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).withCacheFlags(CacheFlag.ALL).build());
    }

    /**
     * Shows the interstitial only when it has finished loading and the SDK has not marked it
     * invalidated. Otherwise nothing happens and the caller carries on.
     */
    void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            if (interstitialAd.isAdInvalidated()) {
                return;
            }
            interstitialAd.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Coming from the editor, the user goes to the drawings list rather than back to the
        // editor, and no ad is shown on this path.
        if (getIntent().getBooleanExtra("isFromEditor", false)) {
            startActivity(new Intent(this, FlowersMyDrawingActivity.class));
            finish();
        } else {
            // Otherwise a full-screen, titleless, non-cancelable dialog with a transparent
            // background covers the screen for 500 ms. After that it is dismissed, the
            // interstitial is shown if ready, and the activity finishes.
            loadingDialog = new Dialog(FlowersPreviewActivity.this, android.R.style.Theme_Black);
            View content = LayoutInflater.from(this).inflate(R.layout.layout_remove_border, null);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.getWindow().setBackgroundDrawableResource(R.color.transparent1);
            loadingDialog.setContentView(content);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
            // The handler is bound to the calling thread, here the main thread, so the delayed
            // step runs on the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                    showInterstitialAd();
                    finish();
                }
            }, 500);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flowers_activity_preview);
        // Ads are requested before the views are wired up. The native ad callback later looks up
        // its container, which exists because setContentView has already run.
        loadInterstitialAd();
        loadNativeBannerAd();
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        backButton = findViewById(R.id.imgBack);
        shareButton = findViewById(R.id.imgShare);
        deleteButton = findViewById(R.id.imgDelete);
        previewImage = findViewById(R.id.imgPreview);
        backButton.setOnClickListener(createClickListener());
        shareButton.setOnClickListener(createClickListener());
        deleteButton.setOnClickListener(createClickListener());
        // The image is decoded at full size from the given path. If decoding fails, setImageBitmap
        // gets null and the view stays empty.
        filePath = getIntent().getStringExtra("path");
        previewImage.setImageBitmap(BitmapFactory.decodeFile(filePath));
        setHeaderTitle("Preview");
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null checks guard against a destroy that comes before the ads were created.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (nativeBannerAd != null) {
            nativeBannerAd.destroy();
        }
    }
}
