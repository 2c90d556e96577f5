/* Stand-in for the vendor IM SDK's image helper (JSZT): reads a local image's size. */
package jd.jszt.jimtraffic.image;

import android.graphics.BitmapFactory;

public class ImageUtils {
    /** {width, height} of the image file, read from its header only. */
    public static int[] getBtimapWidthAndHeight(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        return new int[]{Math.max(o.outWidth, 0), Math.max(o.outHeight, 0)};
    }
}
