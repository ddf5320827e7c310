/*
 * Builds a menu screen with actions for the user's drawings, a rating dialog, the privacy policy
 * and sharing the app, plus a native ad rendered into the same view. onCreateView only inflates
 * the layout; onViewCreated stores the context, starts the ad request and wires the click
 * listeners, so context is set before any listener or ad callback reads it. The ad listener
 * renders into the view captured when the request was made, and every button runs its action only
 * when DrawUtils.tryClick() returns true.
 */
package draw.flowers.drawstp.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;

import draw.flowers.drawstp.R;
import draw.flowers.drawstp.activitiesflowers.FlowersMyDrawingActivity;
import draw.flowers.drawstp.activitiesflowers.FlowersPrivacyPolicyActivity;
import draw.flowers.drawstp.commondaflowers.AppUtils;
import draw.flowers.drawstp.commondaflowers.DrawUtils;
import app.rating.RateDialog;

import java.util.ArrayList;
import java.util.List;

public class OtherFragment extends Fragment {

    View rootView;
    Context context;
    private NativeAd nativeAd;

    /**
     * Tag shared by every log call in the ad listener.
     */
    String logTag = "Exit";

    private NativeAdLayout adContainer;
    private LinearLayout adView;

    /**
     * The listener is attached through the load config built below rather than set on the ad
     * beforehand; the view argument is kept for when onAdLoaded renders the ad.
     */
    private void loadNativeAd(Context context, View view){
        // Instantiate a NativeAd object.
        nativeAd = new NativeAd(context, context.getString(R.string.native_1));

        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                Log.e(logTag, "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e(logTag, "Native ad failed to load: " + adError.getErrorMessage());
            }

            // A callback for any ad other than the current nativeAd, such as one from a replaced
            // request, returns without rendering anything.
            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Inflate Native Ad into Container
                showNativeAd(nativeAd, OtherFragment.this.context, view);
                Log.d(logTag, "Native ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.d(logTag, "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.d(logTag, "Native ad impression logged!");
            }
        };

        // Request an ad
        NativeAdBase.NativeLoadAdConfig loadAdConfig = nativeAd.buildLoadAdConfig()
                .withAdListener(nativeAdListener)
                .build();
        nativeAd.loadAd(loadAdConfig);
    }


    private void showNativeAd(NativeAd ad, Context context, View root) {
        // Drops any earlier registration for this ad so it can be bound to the freshly inflated
        // layout.
        ad.unregisterView();

        // Add the Ad view into the ad container.
        adContainer = root.findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without attaching so the returned view is the layout's LinearLayout root, which
        // the cast needs, and is then added to the container explicitly.
        adView = (LinearLayout) inflater.inflate(
                R.layout.native_ad_layout_dialog, adContainer, false);
        adContainer.addView(adView);

        // Add the AdOptionsView
        LinearLayout adChoicesContainer = root.findViewById(R.id.ad_choices_container);
        // The choices container is looked up from root, not adView; since adView was just added
        // under a container found in root, the search also reaches the inflated unit, so the id
        // may sit in either layout.
        AdOptionsView adOptionsView = new AdOptionsView(context, ad, adContainer);
        // Emptied before adding so only this ad's options view remains, at index 0.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdBody.setText(ad.getAdBodyText());
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        // When the ad has no call to action the button is made INVISIBLE, not GONE, so it still
        // takes up its space in the layout.
        nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        sponsoredLabel.setText(ad.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        ad.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }


    /**
     * Each listener reads the context field, which onViewCreated assigns before calling this
     * method.
     */
    private void setupClickListeners() {

        rootView.findViewById(R.id.imgMyDrawing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DrawUtils.tryClick()) {
                    // The drawings screen opens only when AppUtils.checkPermissions returns true
                    // for write access to external storage, with request code 202; otherwise
                    // nothing more happens on this tap.
                    if (AppUtils.checkPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 202)) {
                        AppUtils.playSound(context);
                        startActivity(new Intent(context, FlowersMyDrawingActivity.class));
                    }
                }
            }
        });


        rootView.findViewById(R.id.rateus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DrawUtils.tryClick()) {
                    AppUtils.playSound(context);
                    // RateDialog is given the layout and the ids of its no-thanks, remind-me,
                    // rate-now and cancel views, plus the 'start' string and a true flag, passed
                    // as they stand.
                    RateDialog.show(context, R.layout.flowers_rateus_layout_only_rate, R.id.nothanks, R.id.remindme, R.id.rate_now, "start", true, R.id.cancel_rate_us);
                }
            }
        });
        rootView.findViewById(R.id.privacypolicy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DrawUtils.tryClick()) {
                    AppUtils.playSound(context);
                    startActivity(new Intent(context, FlowersPrivacyPolicyActivity.class));
                }
            }
        });
        rootView.findViewById(R.id.shareapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DrawUtils.tryClick()) {
                    AppUtils.playSound(context);
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    // The shared text is the app name followed by a store page address built from
                    // this package name.
                    shareIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.app_name) + " :" + "https://play.google.com/store/apps/details?id=" + context.getPackageName());
                    // A chooser titled 'Share' is always shown, so the user picks the target app
                    // each time.
                    context.startActivity(Intent.createChooser(shareIntent, "Share"));
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.flowers_layout_fragment_other, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = view.getContext();
        // The ad request gets the fragment's own view, so the loaded ad is rendered into this
        // layout's container.
        loadNativeAd(context, view);
        setupClickListeners();

    }
}
