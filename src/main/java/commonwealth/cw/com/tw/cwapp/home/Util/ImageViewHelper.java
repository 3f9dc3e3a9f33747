package commonwealth.cw.com.tw.cwapp.home.Util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Display of the full-screen image viewer (home.Util.ImageViewer): the screen-wide bitmap is
 * centred vertically on the screen, and a tap on the image shows or hides the caption and the
 * close button.
 */
public class ImageViewHelper {

    public ImageViewHelper(DisplayMetrics dm, ImageView image, Bitmap bitmap, TextView text, ImageView closeButton) {
        Matrix matrix = new Matrix();
        matrix.setTranslate(0, Math.max(0, (dm.heightPixels - bitmap.getHeight()) / 2f));
        image.setScaleType(ImageView.ScaleType.MATRIX);
        image.setImageMatrix(matrix);
        image.setOnClickListener(v -> {
            int visibility = text.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE;
            text.setVisibility(visibility);
            closeButton.setVisibility(visibility);
        });
    }
}
