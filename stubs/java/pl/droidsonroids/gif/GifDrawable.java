// Stand-in for android-gif-drawable, whose native library is built for Android only and cannot
// load on a JVM: shows a GIF's first frame and keeps whether its animation runs.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class GifDrawable extends BitmapDrawable implements Animatable {
    private boolean m_running = true;

    public GifDrawable(Resources res, int id) {
        super(res, BitmapFactory.decodeResource(res, id));
    }

    @Override
    public void start() {
        m_running = true;
    }

    @Override
    public void stop() {
        m_running = false;
    }

    @Override
    public boolean isRunning() {
        return m_running;
    }

    /** A view inflated with a GIF background gets it as a GifDrawable, as the library does. */
    static void setGifBackground(View view, AttributeSet attrs) {
        int id = attrs == null ? 0 : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", 0);
        if (id == 0) {
            return;
        }
        TypedValue value = new TypedValue();
        view.getResources().getValue(id, value, true);
        if (value.string != null && value.string.toString().endsWith(".gif")) {
            view.setBackground(new GifDrawable(view.getResources(), id));
        }
    }
}
