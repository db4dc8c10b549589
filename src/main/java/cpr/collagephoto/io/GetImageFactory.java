/*
 * Computes the size at which an image file should be drawn to cover a width by height frame while
 * keeping its aspect ratio. Only the file bounds are decoded, and an EXIF rotation of 90 or 270
 * degrees swaps the source width and height before scaling.
 */
package cpr.collagephoto.io;

import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.IOException;

public class GetImageFactory {
    public int[] getSizeBitmap(String item, int width, int height){
        return getSizeBitmapToFill(item,width,height);
    }

    private int[] getSizeBitmapToFill(String urlCurr, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Fills in the dimensions in options without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(urlCurr, options);
        int[] source = new int[2];
        int[] dest = new int[2];
        try {
            ExifInterface exifInterface = new ExifInterface(urlCurr);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    source[1] = options.outWidth;
                    source[0] = options.outHeight;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    source[0] = options.outWidth;
                    source[1] = options.outHeight;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    source[1] = options.outWidth;
                    source[0] = options.outHeight;
                    break;
                default:
                    source[0] = options.outWidth;
                    source[1] = options.outHeight;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // no orientation to read: the size as decoded, or the frame's when the file can't be read at all
            source[0] = options.outWidth > 0 ? options.outWidth : width;
            source[1] = options.outHeight > 0 ? options.outHeight : height;
        }

        // If scaling to the frame width would leave the height short, the height is matched and
        // the width overflows instead. A 4000×3000 photo in a 1000×1000 frame gives 3000*1000/4000
        // = 750 < 1000, hence 1333×1000; a 3000×4000 photo gives 1333 ≥ 1000, hence 1000×1333.
        // Integer division truncates.
        if (source[1]*width/source[0]<height){
            dest[0] = source[0]*height/source[1];
            dest[1] = height;
        } else {
            dest[0] = width;
            dest[1] = source[1]*width/source[0];
        }
        return dest;
    }
}
