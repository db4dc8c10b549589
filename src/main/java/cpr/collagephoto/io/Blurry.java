/*
 * Blurs a bitmap by repeatedly replacing each pixel with the average of eight neighbours at a
 * shrinking distance. The result is returned as a new bitmap with the same size and config.
 */
package cpr.collagephoto.io;

import android.graphics.Bitmap;

public class Blurry {
    // Bitmap 后模糊处理
    public Bitmap blurFast(Bitmap bmp, int radius){
        return blurfast(bmp ,radius);
    }

    private Bitmap blurfast(Bitmap bmp, int radius) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int[] pix = new int[w * h];
        bmp.getPixels(pix, 0, w, 0, 0, w, h);

        // The distance halves each pass, so radius 8 runs passes at 8, 4, 2 and 1; a radius of 0
        // or less runs none and returns an unblurred copy.
        for(int r = radius ; r >= 1 ; r /= 2){
            // Pixels within r of an edge are skipped in a pass. The array is changed in place, so
            // later pixels average values already blurred earlier in the same pass.
            for(int i = r ; i < h - r ; i++){
                for(int j = r ; j < w - r ; j++){
                    int tl = pix[(i - r) * w + j - r];
                    int tr = pix[(i - r) * w + j + r];
                    int tc = pix[(i - r) * w + j];
                    int bl = pix[(i + r) * w + j - r];
                    int br = pix[(i + r) * w + j + r];
                    int bc = pix[(i + r) * w + j];
                    int cl = pix[i * w + j - r];
                    int cr = pix[i * w + j + r];
                    // The centre pixel itself is not part of the average, and alpha is forced to
                    // fully opaque.
                    pix[i * w + j] =
                            0xFF000000 |
                                    (0x00FF0000 & (((tl & 0x00FF0000) + (tr & 0x00FF0000) + (tc & 0x00FF0000) + (bl & 0x00FF0000)  +  // 若值超过255的话，相加超过0x00FF0000就会进位
                                            (br & 0x00FF0000) + (bc & 0x00FF0000) + (cl & 0x00FF0000) + (cr & 0x00FF0000)) >> 3)) |  // 右移3位，求平均值
                                    (0x0000FF00 & (((tl & 0x0000FF00) + (tr & 0x0000FF00) + (tc & 0x0000FF00) + (bl & 0x0000FF00) +
                                            (br & 0x0000FF00) + (bc & 0x0000FF00) + (cl & 0x0000FF00) + (cr & 0x0000FF00)) >> 3)) |
                                    ((((tl & 0x000000FF) + (tr & 0x000000FF) + (tc & 0x000000FF) + (bl & 0x000000FF) +
                                            (br & 0x000000FF) + (bc & 0x000000FF) + (cl & 0x000000FF) + (cr & 0x000000FF)) >> 3) & 0x000000FF);  // 0x000000FF最小单位是1
                }
            }
        }
        Bitmap bm = Bitmap.createBitmap(w, h, bmp.getConfig());
        bm.setPixels(pix, 0, w, 0, 0, w, h);
        return bm;
    }
}
