/*
 * Hosts a one-tab pager whose only page is a DomesticFragment, and loads a native banner ad into
 * the same screen. onCreateView inflates the layout, records its context and starts the ad
 * request; onViewCreated then binds the tab strip and the pager. When the ad arrives, its listener
 * renders it into the ad container of the view captured at request time.
 */
package draw.flowers.drawstp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import draw.flowers.drawstp.R;
import draw.flowers.drawstp.adapters.FragmentTabAdapter;

import java.util.ArrayList;
import java.util.List;

public class DrawFragment extends Fragment {


    private DomesticFragment domesticFragment;
    public ViewPager viewPager;
    private SmartTabLayout tabLayout;
    private View rootView;
    private LinearLayout adView;
    private NativeBannerAd bannerAd;
    private NativeAdLayout adContainer;
    Context context;

    /**
     * The request is made once per onCreateView; the listener keeps a reference to view so the ad
     * can still be placed when it arrives later, through the callback.
     */
    private void loadBannerAd(Context context, View view) {
        bannerAd = new NativeBannerAd(context, context.getString(R.string.native_banner));
        bannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores callbacks for any ad other than the current bannerAd, such as one from
                // an earlier request that loadBannerAd has since replaced.
                if (bannerAd == null || bannerAd != ad) {
                    return;
                }
                // Uses the fragment's context field, set in onCreateView before the request was
                // made, rather than the method parameter.
                showBannerAd(bannerAd, DrawFragment.this.context, view);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }

        });
        bannerAd.loadAd();
    }


    private void showBannerAd(NativeBannerAd bannerAd, Context context, View root) {
        // Clears any earlier view registration for this ad before it is bound to the newly
        // inflated unit.
        bannerAd.unregisterView();

        // Add the Ad view into the ad container.
        adContainer = root.findViewById(R.id.native_banner_ad_container);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attachToRoot false so the returned view is the unit's own LinearLayout
        // root, which the cast needs; it is then added to the container explicitly.
        adView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_unit, adContainer, false);
        adContainer.addView(adView);

        // Add the AdOptionsView
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(context, bannerAd, adContainer);
        // Emptied first so the choices container holds only this ad's options view, at index 0.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        TextView adTitle = adView.findViewById(R.id.native_ad_title);
        TextView adSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView adIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(bannerAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(
                bannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        adTitle.setText(bannerAd.getAdvertiserName());
        adSocialContext.setText(bannerAd.getAdSocialContext());
        sponsoredLabel.setText(bannerAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(adTitle);
        clickableViews.add(nativeAdCallToAction);
        // Only the title and the call-to-action button are registered as clickable; the icon view
        // is passed in its own argument.
        bannerAd.registerViewForInteraction(
                adView, adIconView, clickableViews);
    }


    private void bindViews() {
        tabLayout = rootView.findViewById(R.id.top_tab_category);
        viewPager = rootView.findViewById(R.id.viewpager);
        setupViewPager();
    }

    private void setupViewPager() {
        domesticFragment = new DomesticFragment();
        // Uses the child fragment manager, so the pager's page fragments are tied to this
        // fragment's lifecycle.
        FragmentTabAdapter adapter = new FragmentTabAdapter(getChildFragmentManager());
        adapter.addFragment(domesticFragment, "Domestic");
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.flowers_layout_fragment_draw, container, false);
        context = rootView.getContext();
        loadBannerAd(context, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has set rootView, which bindViews reads.
        bindViews();
    }


}
