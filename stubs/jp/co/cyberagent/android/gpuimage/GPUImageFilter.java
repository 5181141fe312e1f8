// A stand-in for GPUImage's base GPUImageFilter, written from the app's calls: the identity filter,
// drawn on the CPU instead of through OpenGL.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageFilter {

    public GPUImageFilter() {
    }

    /** The image through this filter, as a new bitmap. */
    Bitmap apply(Bitmap image) {
        return image.copy(image.getConfig() != null ? image.getConfig() : Bitmap.Config.ARGB_8888, true);
    }
}
