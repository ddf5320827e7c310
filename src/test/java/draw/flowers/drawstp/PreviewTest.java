/*
 * Checks the preview screen reached in two ways: from the My Drawings list, where it shares and
 * deletes a saved drawing, and from the editor, where Back leads to My Drawings. Drawings are
 * saved and the media store is hosted through MyDrawingsTest helpers. For that reason setUp
 * installs the host after AppHost.prepare, and each test works only on files it saves itself.
 */
package draw.flowers.drawstp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;

import draw.flowers.drawstp.activitiesflowers.FlowersMyDrawingActivity;
import draw.flowers.drawstp.activitiesflowers.FlowersPreviewActivity;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

    @Before
    public void setUp() {
        AppHost.prepare();
        MyDrawingsTest.hostMediaStore();
    }

    @Test
    public void previewFromMyDrawingsSharesAndDeletesAfterConfirmationThenCloses() throws IOException {
        // Saves one drawing with MyDrawingsTest.saveDrawing; since it is the only one, it is item
        // 0 in the list opened next.
        File drawing = MyDrawingsTest.saveDrawing(7, 1_000_000L);
        Activity drawings = MyDrawingsTest.openMyDrawings();
        MyDrawingsTest.item(drawings, 0, R.id.llSelect).performClick();
        // The item click only queues an intent on the drawings screen, so the preview is opened
        // from that intent.
        Activity preview = AppHost.open(shadowOf(drawings).getNextStartedActivity());

        ImageView image = preview.findViewById(R.id.imgPreview);
        // Widths are compared to show that the preview's drawable holds the bitmap decoded from
        // the same file.
        assertEquals(BitmapFactory.decodeFile(drawing.getPath()).getWidth(),
                ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        preview.findViewById(R.id.imgShare).performClick();
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared stream must be a file Uri of the drawing itself.
        assertEquals(Uri.fromFile(drawing), send.getParcelableExtra(Intent.EXTRA_STREAM));

        preview.findViewById(R.id.imgDelete).performClick();
        // Answering No keeps both the file and the screen; answering Yes below removes the file
        // and its media row.
        MyDrawingsTest.answer("No");
        assertTrue(drawing.exists());
        assertFalse(preview.isFinishing());
        preview.findViewById(R.id.imgDelete).performClick();
        MyDrawingsTest.answer("Yes");
        // The check fails if the file still exists or if its canonical path is still listed in
        // mediaRows.
        assertFalse(drawing.exists() || MyDrawingsTest.mediaRows.contains(drawing.getCanonicalPath()));
        assertFalse(preview.isFinishing()); // the overlay stays for 500 ms
        AppHost.pass(500);
        assertTrue(preview.isFinishing());
        // Closing after the delete starts no other screen.
        assertNull(shadowOf(preview).getNextStartedActivity());
    }

    @Test
    public void backFromTheEditorsPreviewOpensMyDrawings() throws IOException {
        // The isFromEditor flag marks a preview opened from the editor; with it set, Back opens My
        // Drawings and then finishes.
        Intent intent = new Intent().putExtra("isFromEditor", true)
                .putExtra("path", MyDrawingsTest.saveDrawing(1, 1_000_000L).getPath());
        Activity preview = Robolectric.buildActivity(FlowersPreviewActivity.class, intent).setup().get();
        preview.findViewById(R.id.imgBack).performClick();
        assertEquals(FlowersMyDrawingActivity.class.getName(),
                shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        assertTrue(preview.isFinishing());
    }
}
