package ch.ergon.core.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.binary.Base64;

/**
 * Utility class for Base64 encoding and decoding.
 * 
 * 
 */
public final class STBase64Utils {
    /**
     * JPEG quality on the 0 to 100 scale that Bitmap.compress uses.
     */
    private static final int COMPRESSION_QUALITY = 60;

    private STBase64Utils() {

    }

    /**
     * Takes a byte array and transforms it into a Base64 encoded String.
     * 
     * @param data
     *            the byte array representing the data.
     * @return the data as Base64 encoded String.
     */
    public static String base64EncodeToString(byte[] data) {
        String tmp = null;
        if (data != null) {
            try {
                // Passing false means the output is not split into lines. A failed encoding is
                // only printed and gives null.
                tmp = new String(Base64.encodeBase64(data, false), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return tmp;
    }

    /**
     * Takes a byte array and decodes it from Base64.
     * 
     * @param data
     *            the byte array representing the Base64 encoded data.
     * @return the byte array representing the decoded data.
     */
    public static byte[] base64Decode(byte[] data) {
        // Null input gives null, not an empty array.
        byte[] tmp = null;
        if (data != null) {
            tmp = Base64.decodeBase64(data);
        }
        return tmp;
    }

    /**
     * Takes a Bitmap compresses it in JPEG format and transfer it to Base64
     * String.
     * 
     * @param bitmap
     *            Bitmap to be encoded.
     * @return base64 encoded String representing the data.
     */
    public static String convertToJPGandEncode64(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Throws a NullPointerException for a null bitmap; the compressed bytes are read before
        // the stream is closed.
        bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESSION_QUALITY, outputStream);
        byte[] imgData = outputStream.toByteArray();
        final String base64encoded = base64EncodeToString(imgData);

        try {
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return base64encoded;
    }
}
