package ch.ergon.core.gui.images;

import java.util.HashMap;

/**
 * The manager for the image downloader of remote images
 * This will keep a reference for each downloader and return images through checking the load.
 *
 *
 */
public class STImageUriManager {
    

    /**
     * One downloader is kept per uri and size; the map is static, never shrinks and is not
     * synchronized.
     */
    private static HashMap<String, STImageUriDownloader> downloaders = new HashMap<String, STImageUriDownloader>();
    
    private static String getKey(String uri, int width, int height) {
        // For example "a.png" at 80 by 80 gives the key "a.png_80x80".
        return uri + "_" + String.valueOf(width) + "x" + String.valueOf(height);
    }

    /**
     * This is for limiting cache size.
     *
     * @param x
     * @return
     */
    private static int sizeFunction(int x) {
        // Sizes are bucketed to limit the number of cached variants: below 120 becomes 80, 120 to
        // 300 becomes 300, and above 300 is kept as is.
        if (x < 120) {
            x = 80;
        }else if(x<=300){
            x = 300;
        }
        return x;
    }

    /**
     * Gets a downloader given an uri with pair width and height
     * This will return a downloader that refers to the uri given. This is for maintaining the load
     *
     * @param uri
     * @return
     */
    public static STImageUriDownloader getDownloader(String uri) {
        return getDownloader(uri, 80, 80);
    }

    /**
     * Gets a downloader given an uri with pair width and height
     * This will return a downloader that refers to the uri given. This is for maintaining the load
     *
     * @param uri
     * @param width
     * @param height
     * @return
     */
    public static STImageUriDownloader getDownloader(String uri, int width, int height) {

        // Both dimensions are bucketed before the key is built, so nearby view sizes share one
        // downloader and one cache file.
        width = sizeFunction(width);
        height = sizeFunction(height);

        String key = getKey(uri, width, height);
        STImageUriDownloader result = downloaders.get(key);
        if (result == null) {
            result = new STImageUriDownloader(uri, width, height);
            downloaders.put(key, result);
        }
        return result;
    }

}
