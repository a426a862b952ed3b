/*
 * Turns a bitmap into JPEG thumbnail bytes: it scales the image down so its longer side is at most
 * THUMB_SIZE, then encodes it again at falling quality until the bytes fit MAX_THUMB_BYTES.
 */
package com.wechat.tools.data.image;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapCompressor {

    /** WeChat refuses thumbnails larger than 32 KB. */
    public static final int MAX_THUMB_BYTES = 32 * 1024;

    /** The longest side of a thumbnail, in pixels. */
    private static final int THUMB_SIZE = 150;

    /**
     * Gives the bitmap as JPEG bytes within MAX_THUMB_BYTES, scaled to a thumbnail and with the
     * quality lowered as needed, or null without a bitmap. The bitmap is recycled afterwards when
     * asked.
     */
    public static byte[] compress(Bitmap bmp, boolean recycle) {
        if (bmp == null) {
            return null;
        }
        // The scale is never above 1, so a bitmap is never enlarged: 600x400 gives 150/600 = 0.25
        // and a 150x100 thumbnail, while 100x80 keeps scale 1.
        float scale = Math.min(1f, (float) THUMB_SIZE / Math.max(bmp.getWidth(), bmp.getHeight()));
        // Math.max(1, ...) stops a very thin bitmap from rounding one side to 0 pixels, which
        // createScaledBitmap rejects.
        Bitmap thumb = Bitmap.createScaledBitmap(bmp, Math.max(1, Math.round(bmp.getWidth() * scale)),
                Math.max(1, Math.round(bmp.getHeight() * scale)), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        // Quality goes 100, 90, ... down to 10, and the loop then ends because quality reaches 0,
        // so the result can still exceed MAX_THUMB_BYTES.
        do {
            // Clears the previous attempt, so only the last encoding is returned.
            out.reset();
            thumb.compress(Bitmap.CompressFormat.JPEG, quality, out);
            quality -= 10;
        } while (out.size() > MAX_THUMB_BYTES && quality > 0);
        // createScaledBitmap can return the source itself when the size does not change, and
        // recycling it here would spoil a bmp the caller keeps.
        if (thumb != bmp) {
            thumb.recycle();
        }
        if (recycle) {
            bmp.recycle();
        }
        return out.toByteArray();
    }
}
