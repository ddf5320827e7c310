/*
 * Covers the saved-drawings screen from one end to the other. Files are written where the editor
 * saves them, and their modification times fix the grid's order. A small media provider,
 * registered for the tests, keeps a set of _data paths, so each delete can be checked against it.
 * The tests open the screen from the home tab, count selections, share and delete several drawings
 * behind a confirm, share and delete single drawings until the list is empty, and rescan when the
 * user comes back. The helpers are static and package-visible, so other tests can reuse them.
 */
package draw.flowers.drawstp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import draw.flowers.drawstp.activitiesflowers.FlowersMyDrawingActivity;
import draw.flowers.drawstp.activitiesflowers.FlowersPreviewActivity;

@RunWith(RobolectricTestRunner.class)
public class MyDrawingsTest {

    /** The media store rows (their _data paths) of the saved drawings, as the editor's scan adds them. */
    static final Set<String> mediaRows = new HashSet<>();

    @Before
    public void setUp() {
        AppHost.prepare();
        // The provider is registered after prepare and before any screen is built, so every delete
        // the app makes reaches it.
        hostMediaStore();
    }

    /** The device's media store as far as the app uses it; Robolectric's own takes deletes by item URI only. */
    static void hostMediaStore() {
        // The set is static, so it is emptied before each test.
        mediaRows.clear();
        // Registering it under the "media" authority sends the app's media store calls here
        // instead.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override
            public int delete(Uri uri, String where, String[] args) {
                // Only a delete by "_data=?" counts. It removes that path's row and reports 1, and
                // a path with no row reports 0.
                return "_data=?".equals(where) && mediaRows.remove(args[0]) ? 1 : 0;
            }

            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                // Queries, inserts and updates do nothing, so the tests can observe only deletes.
                return null;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int update(Uri uri, ContentValues values, String where, String[] args) {
                return 0;
            }
        });
    }

    /** Saves DRAW-n.png where the editor does, with the given modification time. */
    static File saveDrawing(int n, long modified) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(),
                RuntimeEnvironment.getApplication().getString(R.string.app_name));
        // mkdirs creates the app-named folder if it is missing; when it already exists, nothing
        // changes.
        dir.mkdirs();
        File file = new File(dir, "DRAW-" + n + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A width of 40 + n makes each file differ; the PNG encoder ignores the quality value
            // 100.
            Bitmap.createBitmap(40 + n, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The modification time decides where the drawing sits in the grid, with the newest first.
        file.setLastModified(modified);
        // The path is stored in canonical form, because a delete matches only an identical string.
        mediaRows.add(file.getCanonicalPath());
        return file;
    }

    /** Taps the dialog button that reads {@code text}, whichever side it is on. */
    static void answer(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Both sides are checked, so the test does not depend on which side each label is placed.
        for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            if (dialog.getButton(which) != null && text.contentEquals(dialog.getButton(which).getText())) {
                dialog.getButton(which).performClick();
                // settle runs the work that the click posted.
                AppHost.settle();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    static Activity openMyDrawings() {
        Activity activity = Robolectric.buildActivity(FlowersMyDrawingActivity.class).setup().get();
        AppHost.settle();
        return activity;
    }

    static View item(Activity activity, int position, int id) {
        RecyclerView grid = activity.findViewById(R.id.rcMyDrawing);
        // findViewHolderForAdapterPosition gives null for a position that has not been laid out,
        // so only items that are bound can be used.
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    static String tapItem(Activity activity, int position) {
        item(activity, position, R.id.llSelect).performClick();
        // The tap records the preview intent, and its "path" extra names the file that was opened.
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(FlowersPreviewActivity.class.getName(), preview.getComponent().getClassName());
        return preview.getStringExtra("path");
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppHost.settle();
    }

    private static String count(Activity activity) {
        return ((TextView) activity.findViewById(R.id.txtSelect)).getText().toString();
    }

    private static void toggle(Activity activity, int position) {
        item(activity, position, R.id.imgChk).performClick();
        AppHost.settle();
    }

    @Test
    public void otherTabOpensMyDrawingsNewestFirstInTwoColumns() throws IOException {
        // The files are saved out of time order, so only sorting by modification time puts DRAW-2,
        // then 3, then 1 on top.
        File oldest = saveDrawing(1, 1_000_000L);
        File newest = saveDrawing(2, 3_000_000L);
        File middle = saveDrawing(3, 2_000_000L);
        Activity home = AppHost.start();
        TabLayout tabs = home.findViewById(R.id.bottom_tabLayout);
        // The second tab holds the button that opens the drawings screen.
        tabs.getTabAt(1).select();
        AppHost.settle();
        home.findViewById(R.id.imgMyDrawing).performClick();
        Activity drawings = AppHost.open(shadowOf(home).getNextStartedActivity());
        AppHost.settle();

        RecyclerView grid = drawings.findViewById(R.id.rcMyDrawing);
        assertEquals(FlowersMyDrawingActivity.class, drawings.getClass());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, drawings.findViewById(R.id.imgEmpty).getVisibility());
        // Tapping positions 0, 1 and 2 must give the newest, the middle and the oldest files.
        assertEquals(newest.getPath(), tapItem(drawings, 0));
        assertEquals(middle.getPath(), tapItem(drawings, 1));
        assertEquals(oldest.getPath(), tapItem(drawings, 2));
    }

    @Test
    public void selectionCountFollowsTogglesAndSelectAllAndBackLeavesSelectionFirst() throws IOException {
        for (int n = 1; n <= 3; n++) {
            // The times are n million, so position 0 holds DRAW-3.
            saveDrawing(n, n * 1_000_000L);
        }
        Activity activity = openMyDrawings();
        // This button turns on selection mode, with its own toolbar and a "selected/total" count.
        click(activity, R.id.imgDeleteAll);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tollBar2).getVisibility());
        assertEquals("0/3", count(activity));
        toggle(activity, 0);
        assertEquals("1/3", count(activity));
        item(activity, 1, R.id.llSelect).performClick(); // a tap on the picture toggles too
        AppHost.settle();
        assertEquals("2/3", count(activity));
        toggle(activity, 0);
        assertEquals("1/3", count(activity));

        // The top check selects every drawing unless all are already selected, and then it clears
        // them: 1/3 goes to 3/3, and 3/3 goes to 0/3.
        click(activity, R.id.imgTopChk);
        assertEquals("3/3", count(activity));
        toggle(activity, 2);
        assertEquals("2/3", count(activity));
        click(activity, R.id.imgTopChk);
        assertEquals("3/3", count(activity));
        click(activity, R.id.imgTopChk);
        assertEquals("0/3", count(activity));

        toggle(activity, 1);
        // In selection mode back only leaves the mode, and the screen stays open.
        activity.onBackPressed();
        AppHost.settle();
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, activity.findViewById(R.id.tollBar2).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tollBar1).getVisibility());
        click(activity, R.id.imgDeleteAll);
        toggle(activity, 1); // the checks were cleared on leaving
        assertEquals("1/3", count(activity));
        // The first back leaves selection mode and the second finishes the screen.
        activity.onBackPressed();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void selectedDrawingsShareAndDeleteOnlyWhenChosenAndConfirmed() throws IOException {
        File third = saveDrawing(1, 1_000_000L);
        File second = saveDrawing(2, 2_000_000L);
        File first = saveDrawing(3, 3_000_000L);
        Activity activity = openMyDrawings();
        click(activity, R.id.imgDeleteAll);
        click(activity, R.id.imgShareB);
        assertEquals("Please select drawing", ShadowToast.getTextOfLatestToast());
        // The reset makes the next assertion see a new toast instead of the one from share.
        ShadowToast.reset();
        click(activity, R.id.imgDeleteB);
        assertEquals("Please select drawing", ShadowToast.getTextOfLatestToast());
        // Neither button started anything while nothing was selected.
        assertNull(shadowOf(activity).getNextStartedActivity());

        toggle(activity, 0);
        toggle(activity, 2);
        // The wait lets the click debounce pass before share is tapped.
        AppHost.pass(900);
        click(activity, R.id.imgShareB);
        // The chooser carries the send intent in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        // The URIs follow grid order: positions 0 and 2 are the newest and the oldest files.
        assertEquals(Arrays.asList(Uri.fromFile(first), Uri.fromFile(third)),
                send.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM));

        click(activity, R.id.imgDeleteB);
        answer("No");
        // "No" leaves both files where they are.
        assertTrue(first.exists() && third.exists());
        click(activity, R.id.imgDeleteB);
        answer("Yes");
        assertFalse(first.exists() || third.exists());
        // Only the unselected drawing's row is left, so every deleted file had its row removed by
        // path.
        assertEquals(Collections.singleton(second.getCanonicalPath()), mediaRows);
        // A confirmed delete also ends selection mode.
        assertEquals(View.GONE, activity.findViewById(R.id.tollBar2).getVisibility());
        assertEquals(second.getPath(), tapItem(activity, 0));
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rcMyDrawing)).getAdapter().getItemCount());
    }

    @Test
    public void oneDrawingSharesOnceAndDeletesKeepingListsInStepUntilEmpty() throws IOException {
        File older = saveDrawing(1, 1_000_000L);
        File newer = saveDrawing(2, 2_000_000L);
        Activity activity = openMyDrawings();
        // The second tap falls inside the click debounce, so only one share is started.
        item(activity, 1, R.id.imgShare).performClick();
        item(activity, 1, R.id.imgShare).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Position 1 holds the older file.
        assertEquals(Uri.fromFile(older), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertNull(shadowOf(activity).getNextStartedActivity());

        item(activity, 0, R.id.imgDelete).performClick();
        answer("Yes");
        // Deleting one drawing removes both its file and its media row.
        assertFalse(newer.exists() || mediaRows.contains(newer.getCanonicalPath()));
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rcMyDrawing)).getAdapter().getItemCount());
        // With the lists in step, checking the one left selects all.
        click(activity, R.id.imgDeleteAll);
        toggle(activity, 0);
        assertEquals("1/1", count(activity));
        // Tag "1" on the top check marks that every drawing is selected.
        assertEquals("1", activity.findViewById(R.id.imgTopChk).getTag().toString());
        // Back leaves selection mode before the last drawing is deleted from its own button.
        activity.onBackPressed();
        AppHost.settle();

        item(activity, 0, R.id.imgDelete).performClick();
        answer("Yes");
        assertFalse(older.exists());
        // With the list empty, the empty image shows and the grid and the select button are
        // hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgEmpty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rcMyDrawing).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.imgDeleteAll).getVisibility());
    }

    @Test
    public void comingBackRescansWhileTheShownGridKeepsItsListUntilTheScanIsDone() throws IOException {
        File older = saveDrawing(1, 1_000_000L);
        // The controller is kept so the test can drive the screen's lifecycle step by step.
        ActivityController<FlowersMyDrawingActivity> screen = Robolectric.buildActivity(FlowersMyDrawingActivity.class).setup();
        AppHost.settle();
        Activity activity = screen.get();
        RecyclerView grid = activity.findViewById(R.id.rcMyDrawing);
        assertEquals(1, grid.getAdapter().getItemCount());

        File newer = saveDrawing(2, 2_000_000L);
        // The screen is left and brought back without resuming it, so the result of the rescan is
        // still waiting on the main looper.
        screen.pause().stop().restart().start();
        // The scan has run; until its result reaches the main thread the grid's list is unchanged.
        assertEquals(1, grid.getAdapter().getItemCount());
        // The grid still opens the older file from its first list.
        assertEquals(older.getPath(), tapItem(activity, 0));
        screen.resume();
        // settle delivers the rescan's result, and the newer file now comes first.
        AppHost.settle();
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(newer.getPath(), tapItem(activity, 0));
    }
}
