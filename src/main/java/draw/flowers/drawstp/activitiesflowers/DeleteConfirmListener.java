/*
 * Handles the "Yes" answer of a single-item delete dialog. It deletes the drawing's file and its
 * media store row. It then drops the item from the owning activity's path and checked lists at the
 * same index and refreshes the grid, switching to the empty view when nothing is left.
 */
package draw.flowers.drawstp.activitiesflowers;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.IOException;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final ItemClickListener itemClick;

    DeleteConfirmListener(ItemClickListener itemClick) {
        this.itemClick = itemClick;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        File file = new File(itemClick.owner.paths.get(itemClick.position));
        if (file.exists()) {
            file.delete();
            String canonicalPath;
            ContentResolver resolver = itemClick.owner.getApplicationContext().getContentResolver();
            try {
                canonicalPath = file.getCanonicalPath();
            } catch (IOException e) {
                canonicalPath = file.getAbsolutePath();
            }
            // Remove the file's entry from the media store as well
            Uri uri = MediaStore.Files.getContentUri("external");
            // Rows are matched by their stored _data path. If the canonical form matches nothing
            // and differs from the absolute form, as when the path passes through a link, the
            // absolute form is tried second.
            int result = resolver.delete(uri, "_data=?", new String[]{canonicalPath});
            if (result == 0 && !file.getAbsolutePath().equals(canonicalPath)) {
                resolver.delete(uri, "_data=?", new String[]{file.getAbsolutePath()});
            }
        }
        // Both lists lose the same index whether or not the file still existed, so they keep equal
        // length; the int argument selects remove-by-index on the Boolean list.
        itemClick.owner.paths.remove(itemClick.position);
        itemClick.owner.checked.remove(itemClick.position);
        itemClick.adapter.notifyDataSetChanged();
        if (itemClick.owner.paths.size() == 0) {
            itemClick.owner.deleteAllButton.setVisibility(View.GONE);
            itemClick.owner.recyclerView.setVisibility(View.GONE);
            itemClick.owner.emptyLayout.setVisibility(View.VISIBLE);
        }
    }
}
