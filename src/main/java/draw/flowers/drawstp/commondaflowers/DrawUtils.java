/*
 * Static helpers for list screens and buttons: building thumbnail item lists from a count of files
 * on disk, setting up a two-column grid, a half-turn icon animation, and a click gate that lets
 * one click through per 900 ms.
 */
package draw.flowers.drawstp.commondaflowers;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import draw.flowers.drawstp.adapters.SubCategoryAdapter.CategoryItem;

import java.io.File;
import java.util.ArrayList;

public class DrawUtils {
    public static ArrayList<CategoryItem> imageList;
    private static boolean clickEnabled = true;

    /**
     * Makes one CategoryItem per thumbnail. It counts the files in thumb/subDirectory under
     * AppUtils.secondaryFile, or uses itemCount when that folder is missing. Item i gets id "i"
     * and name subCatFolder_i, so 3 files with subCatFolder "rose" give rose_0, rose_1 and rose_2.
     * The list is also kept in the static imageList, which is replaced on every call. Any
     * exception is swallowed and the list built so far is returned.
     */
    public static ArrayList<CategoryItem> loadThumbnails(final int itemCount, final String subCatFolder, final String folder, final String subDirectory, final String subtitle) {
        try {
            imageList = new ArrayList<>();
            final String path = AppUtils.secondaryFile.getAbsolutePath() + "/thumb/" + subDirectory;
            final File file = new File(String.valueOf(Uri.parse(path)));
            Log.i("file_path", file.getAbsolutePath());
            final int imgCnt = file.exists() ? file.listFiles().length : itemCount;
            for (int i = 0; i < imgCnt; i++) {
                imageList.add(new CategoryItem(String.valueOf(i), subCatFolder + "_" + i, folder, subDirectory, subtitle));
            }
        } catch (Exception e) {
        }
        return imageList;
    }

    public static void setupGrid(final Context context, final RecyclerView.Adapter adapter, final RecyclerView recyclerView) {
        final GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Turns the image half a turn counter-clockwise about its center over one second, slowing
     * toward the end. Fill-after keeps it at -180 degrees once the animation ends.
     */
    public static void animateRotate(final ImageView img) {
        if (!DrawConstants.animationsEnabled) return;

        final AnimationSet rotate = new AnimationSet(true);
        rotate.setInterpolator(new DecelerateInterpolator());
        rotate.setFillAfter(true);
        rotate.setFillEnabled(true);

        final RotateAnimation makeRotate = new RotateAnimation(
                0,
                -180,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
        );
        makeRotate.setDuration(1000);
        makeRotate.setFillAfter(true);

        rotate.addAnimation(makeRotate);
        img.startAnimation(rotate);
    }

    /**
     * The first call returns true and closes the gate, and calls within the next 900 ms return
     * false. Taps at 0, 500 and 1000 ms give true, false, true. It must run on a thread with a
     * Looper, such as the main thread, because the Handler is created on the caller's thread.
     */
    public static boolean tryClick() {
        if (clickEnabled) {
            clickEnabled = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    clickEnabled = true;
                }
            }, 900L);
            return true;
        } else {
            return false;
        }
    }
}
