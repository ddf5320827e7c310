/*
 * Runs the app's start-up path under Robolectric. It covers the full-screen splash handing over to
 * the home activity, and home copying and unpacking the drawing pack into the files folder before
 * building its two tabs. It also covers the storage-permission dialogs shown while access is
 * missing, and the flower grid whose thumbnails open a mode-choice dialog. Dialogs are found
 * afterwards in Robolectric's record of every dialog shown, so progressDialog() proves that a
 * progress dialog both appeared and closed. Picking a flower fills the static
 * DrawConstants.pathCounts and svgPaths, and each later pick overwrites them, so they are read
 * right after the pick they belong to.
 */
package draw.flowers.drawstp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import draw.flowers.drawstp.activitiesflowers.FlowersBaseActivity;
import draw.flowers.drawstp.activitiesflowers.FlowersLaunchActivity;
import draw.flowers.drawstp.activitiesflowers.FlowersPaperDrawActivity;
import draw.flowers.drawstp.activitiesflowers.FlowersSimpleDrawActivity;
import draw.flowers.drawstp.commondaflowers.AssetCopyTask;
import draw.flowers.drawstp.commondaflowers.DrawConstants;
import draw.flowers.drawstp.fragments.DrawFragment;
import draw.flowers.drawstp.fragments.OtherFragment;

/** Jobs 1-4: splash, home with the drawing pack and the permission dialogs, the flower grid, picking a flower. */
@RunWith(RobolectricTestRunner.class)
public class StartAndHomeTest {

    /**
     * The only permission the home activity is expected to request, with request code 201.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Before
    public void setUp() {
        AppHost.prepare();
    }

    @Test
    public void splashIsFullScreenAndOpensHomeAfterItsDelay() {
        Activity splash = Robolectric.buildActivity(FlowersLaunchActivity.class).setup().get();
        // Bitwise test: the splash window must carry FLAG_FULLSCREEN among its other flags.
        assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        AppHost.pass(3300);
        // Nothing has started after AppHost.pass(3300), and home has started after 100 more. The
        // splash hand-over is therefore timed between those two points.
        assertNull(shadowOf(splash).getNextStartedActivity());
        AppHost.pass(100);
        assertEquals(FlowersBaseActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void homeUnpacksThePackThenTabsSwitchTheFragments() {
        FlowersBaseActivity home = (FlowersBaseActivity) AppHost.start();
        File files = home.getFilesDir();
        assertTrue(new File(files, "flowers_draw.zip").isFile());
        assertTrue(new File(files, "flowers_draw/thumb/category_one/1.png").isFile());
        assertTrue(new File(files, "flowers_draw/image_svg_assets/category_one/1/4.svg").isFile());
        // progressDialog() throws if no such dialog was ever shown, so this line also proves that
        // the copy showed one.
        ProgressDialog progress = progressDialog("Loading assets please wait...");
        assertFalse(progress.isShowing());

        TabLayout tabs = home.findViewById(R.id.bottom_tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Draw", tabs.getTabAt(0).getText().toString());
        assertEquals("Other", tabs.getTabAt(1).getText().toString());
        assertEquals(0, tabs.getSelectedTabPosition());
        // Selecting a tab swaps the fragment in R.id.fragment_container. Reselecting tab 0 must
        // bring DrawFragment back, not leave OtherFragment in place.
        tabs.getTabAt(1).select();
        AppHost.pass(10);
        assertTrue(shown(home) instanceof OtherFragment);
        tabs.getTabAt(0).select();
        AppHost.pass(10);
        assertTrue(shown(home) instanceof DrawFragment);
    }

    @Test
    public void deniedStorageAsksAgainOrLeadsToSettings() {
        // Denied before the activity is built, so its check during setup fails and it requests the
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        FlowersBaseActivity home = Robolectric.buildActivity(FlowersBaseActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(201, request.requestCode);
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(request.requestedPermissions));

        // Denied, and the system would ask again: RE-TRY asks once more, and a grant then loads the pack.
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        // -1 and 0 are PackageManager.PERMISSION_DENIED and PERMISSION_GRANTED. With the rationale
        // flag true, a denial gives the appcompat RE-TRY dialog.
        home.onRequestPermissionsResult(201, request.requestedPermissions, new int[]{-1});
        AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Permission Denied", ((TextView) retry.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Without this permission the app is unable to store drawing file",
                ((TextView) retry.findViewById(android.R.id.message)).getText().toString());
        assertEquals("RE-TRY", retry.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.pass(10);
        assertFalse(retry.isShowing());
        ShadowActivity.PermissionsRequest again = shadowOf(home).getLastRequestedPermission();
        // A new request object proves the permission was asked for again rather than the old
        // request being reused. A tab count of 0 then shows that home builds no tabs while the
        // permission is missing.
        assertNotSame(request, again);
        assertEquals(201, again.requestCode);
        assertEquals(0, ((TabLayout) home.findViewById(R.id.bottom_tabLayout)).getTabCount());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        home.onRequestPermissionsResult(201, again.requestedPermissions, new int[]{0});
        AppHost.settle();
        // After the grant the pack is unpacked, then both tabs appear.
        assertTrue(new File(home.getFilesDir(), "flowers_draw/image_svg_assets/category_one/0/1.svg").isFile());
        assertEquals(2, ((TabLayout) home.findViewById(R.id.bottom_tabLayout)).getTabCount());

        // Denied for good: the dialog leads to the app's settings.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        // With the rationale flag false, a denial is treated as final. The dialog shown is then
        // the framework android.app.AlertDialog, which is why it is fetched through
        // ShadowAlertDialog rather than ShadowDialog. A fresh activity is built so it starts from
        // the denied state.
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, false);
        home = Robolectric.buildActivity(FlowersBaseActivity.class).setup().get();
        home.onRequestPermissionsResult(201, request.requestedPermissions, new int[]{-1});
        android.app.AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(settings.isShowing());
        // Cleared so that the intent read after the click is the one the button started, not
        // anything queued during setup.
        shadowOf(home).clearNextStartedActivities();
        settings.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.pass(10);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", open.getAction());
        // The settings screen is opened for this app through a package: URI.
        assertEquals("package:" + home.getPackageName(), open.getDataString());
    }

    @Test
    public void aPackThatCannotBeCopiedStillEndsTheProgress() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // An array, because a lambda may only capture effectively final locals, and the callback
        // must flip a flag the test can read.
        boolean[] finished = {false};
        // The asset named does not exist, so the copy fails. The callback must still run, the
        // progress dialog must close and no flowers_draw folder may be left behind.
        new AssetCopyTask(host, "missing.zip", "", () -> finished[0] = true).execute();
        AppHost.settle();
        assertTrue(finished[0]);
        assertFalse(progressDialog("Loading assets please wait...").isShowing());
        assertFalse(new File(host.getFilesDir(), "flowers_draw").exists());
    }

    @Test
    public void drawTabShowsThePackThumbnailsInTwoColumns() {
        Activity home = AppHost.start();
        SmartTabLayout categories = home.findViewById(R.id.top_tab_category);
        assertEquals("Domestic", ((TextView) categories.getTabAt(0)).getText().toString());
        RecyclerView grid = home.findViewById(R.id.recycler_list);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Two columns and two items, one per thumbnail file 0.png and 1.png.
        assertEquals(2, grid.getAdapter().getItemCount());
        for (int n = 0; n < 2; n++) {
            Bitmap shown = ((BitmapDrawable) ((ImageView) grid.getChildAt(n).findViewById(R.id.img1)).getDrawable()).getBitmap();
            Bitmap thumb = BitmapFactory.decodeFile(home.getFilesDir() + "/flowers_draw/thumb/category_one/" + n + ".png");
            // Only the centre pixel is compared, and it must match exactly the same pixel of the
            // thumbnail file decoded from disk.
            assertEquals(thumb.getPixel(thumb.getWidth() / 2, thumb.getHeight() / 2), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        }
        assertEquals(View.GONE, home.findViewById(R.id.progress_circular).getVisibility());
    }

    @Test
    public void pickingAFlowerOpensEachModeWithItsSteps() throws IOException {
        Activity home = AppHost.start();
        RecyclerView grid = home.findViewById(R.id.recycler_list);
        String thumbs = home.getFilesDir() + "/flowers_draw/thumb/category_one/";

        Intent simple = pick(home, grid, 0, R.id.llSelectsimple);
        assertEquals(FlowersPaperDrawActivity.class.getName(), simple.getComponent().getClassName());
        assertEquals("0", simple.getStringExtra("image_id"));
        assertEquals("dog_0", simple.getStringExtra("data"));
        assertEquals(thumbs + "0.png", simple.getStringExtra("data_final_img"));
        // One count per step file; svgPaths holds every path of every step, so its size is their
        // sum: 1 + 5 + 1 = 7, and for flower 1, 1 + 2 + 2 + 1 = 6.
        assertEquals(Arrays.asList(1, 5, 1), DrawConstants.pathCounts);
        assertEquals(7, DrawConstants.svgPaths.size());

        AppHost.pass(900);
        Intent paper = pick(home, grid, 1, R.id.llSelectpaper);
        assertEquals(FlowersSimpleDrawActivity.class.getName(), paper.getComponent().getClassName());
        assertEquals("1", paper.getStringExtra("image_id"));
        assertEquals("dog_1", paper.getStringExtra("data"));
        assertEquals(thumbs + "1.png", paper.getStringExtra("data_final_img"));
        assertEquals(Arrays.asList(1, 2, 2, 1), DrawConstants.pathCounts);
        assertEquals(6, DrawConstants.svgPaths.size());

        // A step file with no path counts as a step of none, and the screen still opens.
        Files.write(new File(home.getFilesDir(), "flowers_draw/image_svg_assets/category_one/1/5.svg").toPath(),
                "<svg xmlns=\"http://www.w3.org/2000/svg\"/>".getBytes(StandardCharsets.UTF_8));
        AppHost.pass(900);
        paper = pick(home, grid, 1, R.id.llSelectpaper);
        assertEquals(FlowersSimpleDrawActivity.class.getName(), paper.getComponent().getClassName());
        // The path-less 5.svg adds a fifth step with a count of 0 and adds nothing to svgPaths,
        // which stays at 6.
        assertEquals(Arrays.asList(1, 2, 2, 1, 0), DrawConstants.pathCounts);
        assertEquals(6, DrawConstants.svgPaths.size());
    }

    /** Taps thumbnail n, then a choice in the dialog, and returns the drawing screen's intent. */
    private static Intent pick(Activity home, RecyclerView grid, int n, int choice) {
        grid.getChildAt(n).findViewById(R.id.llSelect).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        AppHost.pass(900);
        dialog.findViewById(choice).performClick();
        AppHost.settle();
        assertFalse(dialog.isShowing());
        assertFalse(progressDialog("Loading resources please wait...").isShowing());
        // Robolectric's getNextStartedActivity takes the intent off the queue, so each pick
        // returns its own intent and not one left by an earlier pick.
        return shadowOf(home).getNextStartedActivity();
    }

    private static androidx.fragment.app.Fragment shown(FlowersBaseActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static ProgressDialog progressDialog(String message) {
        // Searches every dialog shown so far, in the order shown, and returns the first
        // ProgressDialog whose message matches exactly. A message that never appeared ends in the
        // AssertionError below rather than null.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && message.equals(shadowOf((ProgressDialog) dialog).getMessage().toString())) {
                return (ProgressDialog) dialog;
            }
        }
        throw new AssertionError("no progress dialog: " + message);
    }
}
