// Stand-in for android-gif-drawable's GifImageView, whose decoder is an Android-only native library
// that cannot load under Robolectric: a plain ImageView that shows still images.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
