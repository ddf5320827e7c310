/*
 * Main drawing screen. On creation it starts loading a native ad, points AppUtils.secondaryFile at
 * a folder in app-private storage and schedules a daily 11:00 notification. When
 * AppUtils.checkPermissions returns true for write-storage it copies the bundled asset zip;
 * otherwise the copy waits for onRequestPermissionsResult, which copies on a grant or offers a
 * retry on a denial. The two-tab bottom bar and its fragments are built only when the copy
 * finishes. Back presses open an exit dialog, unless RateChecker says its rate dialog should show,
 * and that dialog shows the preloaded ad if it is ready.
 */
package draw.flowers.drawstp.activitiesflowers;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.material.tabs.TabLayout;

import draw.flowers.drawstp.R;
import draw.flowers.drawstp.commondaflowers.AppUtils;
import draw.flowers.drawstp.commondaflowers.AssetCopyTask;
import draw.flowers.drawstp.commondaflowers.DrawConstants;
import draw.flowers.drawstp.commondaflowers.PopupNotificationFlowers;
import draw.flowers.drawstp.fragments.DrawFragment;
import draw.flowers.drawstp.fragments.OtherFragment;
import app.rating.RateChecker;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class FlowersBaseActivity extends AppCompatActivity {

    TextView saveExitButton;
    LinearLayout cancelExitButton;
    private NativeAd nativeAd;
    private NativeAdLayout nativeAdLayout;
    private LinearLayout nativeAdView;
    private TabLayout bottomTabLayout;
    /**
     * storageReady and storagePending are set only when the asset copy finishes; permissionGranted
     * is overwritten by each permission result and keeps its value between requests.
     */
    boolean storageReady, storagePending, permissionGranted;
    DrawFragment drawFragment;
    OtherFragment otherFragment;
    /**
     * Rebuilt on every back press; showNativeAd looks its views up inside this dialog, so it must
     * be set before refreshNativeAd runs.
     */
    Dialog exitDialog;
    String logTag = "Exit";

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so Back never finishes the activity or pops
        // fragments directly. When shouldShowRateDialog returns true, this press shows no exit
        // dialog.
        if (!new RateChecker(this).shouldShowRateDialog()) {
            showExitDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // It must be requested before setContentView or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.flowers_activity_base);
        // The load runs in the background and only fills nativeAd, so the ad can be ready before
        // the exit dialog first opens.
        loadNativeAd();

        // The instance is not kept, so only its constructor's effects remain.
        new AppUtils(FlowersBaseActivity.this);
        AppUtils.secondaryFile = new File(getFilesDir(), DrawConstants.appFolder);
        Log.e("onCreate", "onCreate: " + AppUtils.secondaryFile);
        // Request code 201 selects the "store drawing file" message in onRequestPermissionsResult
        // if the user denies.
        if (AppUtils.checkPermissions(FlowersBaseActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 201)) {
            downloadAssets();
        }

        // This runs on every onCreate. The same request code and intent with FLAG_UPDATE_CURRENT
        // reuse one PendingIntent, so the repeating alarm is replaced rather than added again.
        scheduleNotification();
        // An empty title still makes the toolbar visible.
        setHeaderTitle("");
    }

    private void loadNativeAd() {
        nativeAd = new NativeAd(this, getString(R.string.native_2));
        NativeAdListener nativeAdListener = new NativeAdListener() {
            public void onAdClicked(Ad ad) {
                Log.d(logTag, "Native ad clicked!");
            }

            // Nothing is shown here; the ad appears only when the exit dialog opens and
            // refreshNativeAd finds it loaded.
            public void onAdLoaded(Ad ad) {
            }

            public void onError(Ad ad, AdError adError) {
                Log.e(logTag, "Native ad failed to load: " + adError.getErrorMessage());
            }

            public void onLoggingImpression(Ad ad) {
                Log.d(logTag, "Native ad impression logged!");
            }

            public void onMediaDownloaded(Ad ad) {
                Log.e(logTag, "Native ad finished downloading all assets.");
            }
        };
        nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());
    }

    /**
     * Each exit dialog is new, so the ad is first unregistered from the previous dialog's views. A
     * fresh layout is then inflated into this dialog's container, filled and registered. Only the
     * title and the call-to-action button are clickable.
     */
    private void showNativeAd(NativeAd ad) {
        ad.unregisterView();
        nativeAdLayout = exitDialog.findViewById(R.id.native_ad_container);
        nativeAdView = (LinearLayout) LayoutInflater.from(FlowersBaseActivity.this).inflate(R.layout.native_ad_layout_dialog1, nativeAdLayout, false);
        nativeAdLayout.addView(nativeAdView);
        LinearLayout adChoicesContainer = exitDialog.findViewById(R.id.ad_choices_container);
        AdOptionsView adChoicesView = new AdOptionsView(this, ad, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adChoicesView, 0);
        AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdBody.setText(ad.getAdBodyText());
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        sponsoredLabel.setText(ad.getSponsoredTranslation());
        ArrayList<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        ad.registerViewForInteraction(nativeAdView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    /**
     * Returns silently when no ad has loaded. An invalidated ad is skipped and no new load starts,
     * so the dialog then opens without an ad.
     */
    void refreshNativeAd() {
        if (nativeAd == null || !nativeAd.isAdLoaded()) {
            return;
        }
        if (!nativeAd.isAdInvalidated()) {
            showNativeAd(nativeAd);
            Log.d(logTag, "Native ad is loaded and ready to be displayed!");
        }
    }

    private void scheduleNotification() {
        Calendar calendar = Calendar.getInstance();
        // Stores today's date as a day-month-year string in the default locale before the calendar
        // is moved to 11:00.
        AppUtils.saveNotification(new SimpleDateFormat("dd-MM-yyyy").format(calendar.getTime()));
        // If 11:00 has already passed today, the first trigger is in the past, and an RTC_WAKEUP
        // alarm fires at once.
        calendar.set(Calendar.HOUR_OF_DAY, 11);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // The alarm repeats every INTERVAL_DAY from that first trigger and wakes the device to
        // broadcast to PopupNotificationFlowers.
        PendingIntent broadcast = PendingIntent.getBroadcast(this, 0, new Intent(this, PopupNotificationFlowers.class), PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) getSystemService(ALARM_SERVICE)).setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, broadcast);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 202 shares this handling and only changes the denial message to one about viewing
        // drawings.
        if (requestCode == 201 || requestCode == 202) {
            boolean permissionDenied = false;
            String deniedPermission = "";
            // permissionGranted ends up reflecting only the last entry. If grantResults is empty,
            // for example on a cancelled request, it keeps its earlier value and nothing below
            // reacts.
            for (int i = 0; i < grantResults.length; i++) {
                permissionGranted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                // When several entries are denied, deniedPermission keeps the last one, and only
                // it is checked for a rationale.
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    permissionDenied = true;
                    deniedPermission = permissions[i];
                }
            }
            if (permissionDenied) {
                // After a denial, a false rationale flag usually means the user chose not to be
                // asked again, so AppUtils.showPermissionDialog is used instead of re-requesting.
                if (!shouldShowRequestPermissionRationale(deniedPermission)) {
                    AppUtils.showPermissionDialog(FlowersBaseActivity.this);
                } else {
                    String msg = "Without this permission the app is unable to store drawing file";
                    if (requestCode == 202)
                        msg = "Without this permission the app is unable to view drawing";

                    AlertDialog.Builder builder = new AlertDialog.Builder(FlowersBaseActivity.this);
                    builder.setTitle("Permission Denied");
                    builder.setMessage(msg);
                    builder.setPositiveButton("RE-TRY", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Re-requests with the same code, so the new result comes back here
                            // and the same message is chosen.
                            AppUtils.checkPermissions(FlowersBaseActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                        }
                    });
                    builder.show();
                }

            }
            // This check is independent of the denial branch. If an earlier entry was denied but
            // the last was granted, both the denial dialog and the copy happen.
            if (permissionGranted) {
                if (requestCode == 201 || requestCode == 202) {
                    downloadAssets();
                }
            }
        }
    }


    /**
     * Copies the bundled flowers_draw.zip with AssetCopyTask. Tabs exist only after its callback
     * runs, so until the copy finishes the screen has no bottom tabs.
     */
    private void downloadAssets() {
        new AssetCopyTask(this, "flowers_draw.zip", "YOUR_ZIP_PASSWORD", new AssetCopyTask.CopyListener() {

            @Override
            public void onCopyFinished() {
                AppUtils.markAssetsSaved();
                storageReady = true;
                storagePending = false;
                // Any exception from building the tabs is swallowed without logging, which leaves
                // the screen without tabs.
                try {
                    setupTabs();
                } catch (Exception ignored) {
                }

            }
        }).execute();
    }

    /**
     * Tab 0 is Draw and tab 1 is Other. Both fragments are added to the same container before the
     * listener is attached, so the first tab switch replaces them.
     */
    private void setupTabs() {
        bottomTabLayout = findViewById(R.id.bottom_tabLayout);
        TabLayout.Tab tabDraw = bottomTabLayout.newTab();
        tabDraw.setIcon(R.drawable.ic_tab_draw);
        tabDraw.setText("Draw");
        tabDraw.select();

        TabLayout.Tab tabOther = bottomTabLayout.newTab();
        tabOther.setIcon(R.drawable.ic_tab_other);
        tabOther.setText("Other");

        bottomTabLayout.addTab(tabDraw, 0, true);
        bottomTabLayout.addTab(tabOther, 1, false);

        // Tab 0 is already selected when added, before the listener exists, so onTabSelected never
        // tints it; it is tinted here instead.
        bottomTabLayout.getTabAt(0).getIcon().setColorFilter(getResources().getColor(R.color.selected_tab), PorterDuff.Mode.SRC_IN);
        drawFragment = new DrawFragment();
        otherFragment = new OtherFragment();

        addFragment(otherFragment, "other");
        // Added last, so the Draw fragment sits above the Other fragment in the container at
        // start.
        addFragment(drawFragment, "draw");

        bottomTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getIcon().setColorFilter(getResources().getColor(R.color.unselected_tab), PorterDuff.Mode.SRC_IN);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 replaces with drawFragment under back-stack name "other"; position 1
                // replaces with otherFragment under "draw".
                replaceFragment(tab.getPosition() == 0 ? "other" : "draw", tab.getPosition() == 0 ? drawFragment : otherFragment);
                tab.getIcon().setColorFilter(getResources().getColor(R.color.selected_tab), PorterDuff.Mode.SRC_IN);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Tab 0 is already selected, so this reaches onTabReselected, which is empty, and nothing
        // changes.
        bottomTabLayout.getTabAt(0).select();

    }

    private void addFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_container, fragment, tag);
        transaction.commit();
    }

    /**
     * The tag only names the back-stack entry. Every tab switch pushes one entry, and Back never
     * pops them because onBackPressed skips super.
     */
    private void replaceFragment(String tag, Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.addToBackStack(tag);
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void setHeaderTitle(String titleText) {
        ((TextView) findViewById(R.id.title_header)).setText(titleText);
        // Each call also makes the mainscreen_tool bar visible.
        findViewById(R.id.mainscreen_tool).setVisibility(View.VISIBLE);
    }

    private void showExitDialog() {
        exitDialog = new Dialog(this);
        exitDialog.setContentView(R.layout.flowers_exit_dialog);
        // A transparent window background lets the layout's own background shape show.
        exitDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        saveExitButton = exitDialog.findViewById(R.id.save_exit);
        cancelExitButton = exitDialog.findViewById(R.id.cancle_exit);
        // This must follow setContentView, since showNativeAd looks up the ad container inside the
        // dialog.
        refreshNativeAd();
        saveExitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
                // finishAffinity closes this activity and the ones below it in the task.
                finishAffinity();
            }
        });
        cancelExitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
            }
        });
        exitDialog.show();
    }
}
