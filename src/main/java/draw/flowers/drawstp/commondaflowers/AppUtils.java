/*
 * Static helpers for the app: preference flags and a saved notification string, bitmap scaling and
 * view capture, runtime permission checks with a settings dialog, and a short button sound. The
 * preference methods all go through the static prefs and prefsEditor, which only the constructor
 * sets, so one AppUtils must be built from a Context before any of them is called. Until then they
 * throw NullPointerException. The sound helper keeps one shared MediaPlayer between calls.
 */
package draw.flowers.drawstp.commondaflowers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import draw.flowers.drawstp.R;

import java.io.File;

public class AppUtils {

    /**
     * Set only by the constructor and shared by every static preference method, so the most recent
     * construction decides which instance they read and write.
     */
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor prefsEditor;

    /**
     * Each construction replaces the shared prefs and editor. The file is named after the app_name
     * string.
     */
    public AppUtils(Context context) {
        prefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

    }


    /**
     * Linear step from min to max: steps 4, i 1, min 0, max 100 gives 25, and i equal to steps
     * gives max. With steps 0 the float division yields infinity, or NaN when i is also 0.
     */
    public static float interpolate(int steps, int i, float min, float max) {
        return (min + ((max - min) * ((float) i / (float) steps)));
    }


    /**
     * Uses the system display density and truncates the result: density 2.75 and dp 10 give 27.5,
     * returned as 27.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Fits the bitmap inside nWidth by nHeight and keeps its aspect ratio. The side with the
     * larger ratio is fixed to its limit. Example: 400x200 into 100x100 gives heightRatio 2 and
     * widthRatio 4, so the width becomes 100 and the height becomes 100 / 400 * 200 = 50.
     */
    public static Bitmap scaleBitmap(Bitmap b, int nWidth, int nHeight) {
        int newWidth;
        int newHeight;
        float heightRatio = b.getHeight() / (float) nHeight;
        float widthRatio = b.getWidth() / (float) nWidth;
        if (widthRatio >= heightRatio) {
            newWidth = nWidth;
            newHeight = (int) (newWidth / ((float) b.getWidth()) * b.getHeight());
        } else {
            newHeight = nHeight;
            newWidth = (int) (newHeight / ((float) b.getHeight()) * b.getWidth());
        }

        Bitmap newBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        float scaleX = newWidth / (float) b.getWidth();
        float scaleY = newHeight / (float) b.getHeight();
        float pivotX = newWidth / 2f;
        float pivotY = newHeight / 2f;

        Matrix scaleMatrix = new Matrix();
        // Scaling runs about the centre of the new bitmap, so the source is drawn centred on that
        // pivot. In the 400x200 example the pivot is (50,25) and the draw starts at (-150,-75). A
        // scale of 0.25 maps -150 to 50 + (-200 * 0.25) = 0 and maps 250 to 100, which fills the
        // width exactly.
        scaleMatrix.setScale(scaleX, scaleY, pivotX, pivotY);

        Canvas canvas = new Canvas(newBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(b, pivotX - b.getWidth() / 2, pivotY - b.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
        return newBitmap;
    }

    /**
     * The cache is copied into a new bitmap before it is destroyed, so the returned bitmap stays
     * valid afterwards. postInvalidate only schedules a redraw, so the capture shows what the view
     * currently holds.
     */
    public static Bitmap captureView(View view) {
        view.postInvalidate();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bmp = Bitmap.createBitmap(view.getDrawingCache());
        view.destroyDrawingCache();
        return bmp;
    }

    public static File appFile;
    public static File secondaryFile;


    /**
     * Writes false under the key that isFirstTime reads with a default of true. commit writes
     * synchronously before returning.
     */
    public static void setFirstTimeDone() {
        prefsEditor.putBoolean(
                "appRunFirstTimeFlowers",
                false);
        prefsEditor.commit();
    }

    /**
     * OK opens this package's application details settings page, then cancels the dialog. A tap
     * outside the dialog also dismisses it.
     */
    public static void showPermissionDialog(final Context context) {
        AlertDialog alertDialog = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setMessage("You have disabled the permissions,\nTo enable the permissions please go to Settings -> Permissions and enable the required Permissions,\npressing OK you will be navigated to Settings screen.").setPositiveButton(context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent();
                i.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                i.setData(Uri.fromParts("package", context.getPackageName(), null));
                context.startActivity(i);
                dialog.cancel();
            }
        }).show();
        alertDialog.setCanceledOnTouchOutside(true);

    }


    public static void saveNotification(String notification) {
        prefsEditor.putString(
                "notification",
                notification);

        prefsEditor.commit();
    }


    /**
     * Returns null until saveNotification has stored a value.
     */
    public static String getNotification() {
        return prefs.getString("notification", null);
    }

    /**
     * Below API 23 this returns true without checking anything. On the first permission that is
     * not granted, it requests the whole array at once and returns false; the result arrives later
     * in the activity's permission callback. An empty array returns true. The context is cast to
     * Activity, so any other context throws ClassCastException.
     */
    public static boolean checkPermissions(Context context, String[] permissions, int requestCode) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context.getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Holds the one sound currently playing, or null when nothing has been created yet.
     */
    static MediaPlayer mediaPlayer;

    /**
     * If a player already exists, it is stopped, released and cleared, and then the recursive call
     * creates a fresh one. A quick second press therefore restarts the sound instead of
     * overlapping it. The recursion goes only one level deep because mediaPlayer is null by then.
     */
    public static void playSound(Context context) {
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(context, R.raw.btn_press);
            mediaPlayer.start();
        } else {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            playSound(context);
        }
    }


    /**
     * True until setFirstTimeDone has committed false.
     */
    public static boolean isFirstTime() {
        return prefs.getBoolean("appRunFirstTimeFlowers", true);
    }

    /**
     * False until markAssetsSaved has run.
     */
    public static boolean isAssetsSaved() {
        return prefs.getBoolean("saveWeapons", false);
    }

    public static void markAssetsSaved() {
        prefsEditor.putBoolean("saveWeapons", true);
        prefsEditor.commit();
    }


}
