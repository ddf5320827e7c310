/*
 * Wraps one Bitmap passed in at construction and returns it unchanged.
 */
package app.bitmap;

import android.graphics.Bitmap;

public class BitmapHolder {

    Bitmap bitmap;

    public BitmapHolder(Bitmap bitmap){
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap(){
        return bitmap;
    }
}
