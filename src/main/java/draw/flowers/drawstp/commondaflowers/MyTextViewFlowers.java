/*
 * A text view that adds nothing to AppCompatTextView; its three constructors forward to the
 * matching superclass ones, so it can be created from code or from XML layouts.
 */
package draw.flowers.drawstp.commondaflowers;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MyTextViewFlowers extends AppCompatTextView {
    public MyTextViewFlowers(Context context) {
        super(context);
    }

    public MyTextViewFlowers(Context context, AttributeSet attr) {
        super(context, attr);
    }
    public MyTextViewFlowers(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
    }
}
