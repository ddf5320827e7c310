/*
 * Drives the home screen's second tab under Robolectric and then the privacy policy screen on its
 * own. The tab test clicks each button in turn and reads the result back from the activity's
 * shadow: a permission request, a started activity, a dialog or a share chooser. Started
 * activities are cleared at chosen points, so each getNextStartedActivity read sees only what the
 * click just made queued. The policy test builds the screen directly, then checks the page it
 * loads and what its back image does.
 */
package draw.flowers.drawstp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.util.Scanner;

import draw.flowers.drawstp.activitiesflowers.FlowersMyDrawingActivity;
import draw.flowers.drawstp.activitiesflowers.FlowersPrivacyPolicyActivity;

/** Jobs 9 and 10: the Other tab's buttons and the privacy policy screen. */
@RunWith(RobolectricTestRunner.class)
public class OtherTabTest {

    @Before
    public void setUp() {
        AppHost.prepare();
    }

    @Test
    public void otherTabButtonsOpenTheirScreensAndDialogs() {
        Activity home = AppHost.start();
        ((TabLayout) home.findViewById(R.id.bottom_tabLayout)).getTabAt(1).select();
        AppHost.pass(10);
        // Clears anything queued by start-up and tab selection, so later reads return only what
        // the clicks below start.
        shadowOf(home).clearNextStartedActivities();

        // My Drawings checks storage first: without it, it asks (code 202) and opens nothing.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.findViewById(R.id.imgMyDrawing).performClick();
        // With storage denied, the click must leave a permission request with code 202 as the last
        // one recorded.
        assertEquals(202, shadowOf(home).getLastRequestedPermission().requestCode);
        // Clearing again drops anything the denied click queued, so the read after the granted
        // click can only see the My Drawings launch.
        shadowOf(home).clearNextStartedActivities();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppHost.pass(900);
        home.findViewById(R.id.imgMyDrawing).performClick();
        assertEquals(FlowersMyDrawingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Rate us shows the rate-only dialog; its cancel closes it and records no answer.
        AppHost.pass(900);
        home.findViewById(R.id.rateus).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.findViewById(R.id.cancel_rate_us).performClick();
        assertFalse(rate.isShowing());
        // Neither counter key may exist in the app_rater preferences after cancel, which shows
        // that the cancel path writes no answer.
        assertFalse(home.getSharedPreferences("app_rater", 0).contains("never_count"));
        assertFalse(home.getSharedPreferences("app_rater", 0).contains("rate_count"));

        AppHost.pass(900);
        home.findViewById(R.id.privacypolicy).performClick();
        assertEquals(FlowersPrivacyPolicyActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        AppHost.pass(900);
        home.findViewById(R.id.shareapp).performClick();
        // The share button starts a chooser that carries the real send intent as EXTRA_INTENT, so
        // it is unwrapped before its action, type and text are checked.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Draw Flowers Step by Step :https://play.google.com/store/apps/details?id=draw.flowers.drawstp",
                share.getStringExtra(Intent.EXTRA_TEXT));
        // Nothing else may be queued after the chooser, so the share click starts exactly one
        // activity.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void privacyPolicyShowsTheBundledPageAndBackCloses() throws Exception {
        // setup runs the activity through create, start and resume, so the WebView has already
        // been told what to load.
        Activity policy = Robolectric.buildActivity(FlowersPrivacyPolicyActivity.class).setup().get();
        WebView web = policy.findViewById(R.id.webPrivacyPolicy);
        // Robolectric's WebView shadow records the URL instead of rendering it, so the asset path
        // is compared as text.
        assertEquals("file:///android_asset/privacypolicy.html", shadowOf(web).getLastLoadedUrl());
        try (InputStream page = policy.getAssets().open("privacypolicy.html")) {
            // The \A delimiter makes Scanner return the whole stream as one token, so the entire
            // page is lower-cased and searched for the word privacy.
            assertTrue(new Scanner(page).useDelimiter("\\A").next().toLowerCase().contains("privacy"));
        }
        policy.findViewById(R.id.imgBack).performClick();
        // isFinishing turning true shows that the back image finishes the screen.
        assertTrue(policy.isFinishing());
    }
}
