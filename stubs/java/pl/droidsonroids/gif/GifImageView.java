// Stand-in for android-gif-drawable, whose native library is built for Android only and cannot
// load on a JVM: an ImageView whose GIF background is a GifDrawable.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {
    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GifDrawable.setGifBackground(this, attrs);
    }
}
