/*
 * Caches a remote image in local storage, in a file named by an MD5 hash of the uri and size, and
 * fetches it over HTTP with the login token as the Authorization header. The download methods
 * write the response body to that file and may record a checksum beside it in a ".chs" file, which
 * checksum later compares against. When a resource name is given, a bundled drawable can be
 * written as a PNG in place of the download. getImage decodes whatever file exists, and clear
 * deletes it. clear, download and downloadFriendRequestImage are synchronized, so calls to them on
 * one shared instance run one at a time.
 */
package ch.ergon.core.gui.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import ch.ergon.core.services.STServices;
import ch.ergon.core.utils.STIOUtils;
import ch.ergon.core.utils.STUtils;
import ch.ergon.feature.login.STLoginManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * This class allows (down)loading images from Internet to the Android app and to be used dynamically at the app.
 *
 *
 */

public class STImageUriDownloader {

    /**
     * A null uri turns every operation into a no-op, because each public method checks it first.
     */
    private final String uri;
    private int width;
    private int height;

    public STImageUriDownloader(String uri, int width, int height) {
        this.uri = uri;
        this.width = width;
        this.height = height;
    }

    private String fileName() {
        // Each size of one image gets its own cache file; for example, uri "u" at 80x80 hashes the
        // string "u80x80".
        return STUtils.getMD5EncryptedString(uri + String.valueOf(width) + "x" + String.valueOf(height));
    }

    private String getLocalPath() {

        // The directory is read from STServices on every call, so the path follows whatever
        // storage path is current.
        String path = STServices.getInstance().getActivitiesStoragePath();

        return path + "/" + fileName();
    }

    private String getChecksumPath() {
        // The checksum sits beside the image, at the same path with ".chs" appended.
        return getLocalPath() + ".chs";
    }

    /**
     * Get local image using a file class
     *
     * @return
     */
    private File getLocalImageFile() {
        return new File(getLocalPath());
    }

    private File getChecksumFile() {
        return new File(getChecksumPath());
    }

    /**
     * save a checksum for remote cache enabling
     *
     * @param checksum
     */
    private void saveChecksum(String checksum) {
        // A null checksum writes nothing, so an older ".chs" file stays in place.
        if (checksum != null) {
            File file = getChecksumFile();
            STIOUtils.writeBytesToFile(file, checksum.getBytes());
        }
    }

    /**
     * Check if checksum matches the stored one (true if there is nothing to compare)
     *
     * @param checksum
     * @return
     */
    private boolean checksum(String checksum) {
        // Returns false only when a checksum is given, a stored one exists, and the two differ; a
        // null argument or a missing file counts as a match.
        boolean valid = true;
        if (checksum != null) {
            File file = getChecksumFile();
            if (file.exists()) {
                String old = new String(STIOUtils.readBytesFromFile(file));
                valid = old.equals(checksum);
            }
        }
        return valid;
    }

    /**
     * Clear the offline storage files
     */
    public synchronized void clear() {
        // Only the image file is deleted; its ".chs" file stays, so later checksum comparisons
        // still use the old value.
        if (uri != null) {
            File file = getLocalImageFile();
            if (file != null){
                file.delete();
            }
        }
    }

    /**
     * Downloads a specific image to the cache path
     *
     * @param resourceName
     * @param checksum
     */
    public synchronized void downloadFriendRequestImage(String resourceName, String checksum) {
        // Unlike download, this always fetches, even when a cached file already exists.
        if (uri != null) {
            File file = getLocalImageFile();

            HttpClient client = new DefaultHttpClient();
            String url = uri;
            // Size parameters are sent only when both are positive; for example, 300x80 appends
            // "?width=300&height=80".
            if (width > 0 && height > 0) {
                url = url + "?width=" + String.valueOf(width) + "&height=" + String.valueOf(height);
            }
            HttpGet httpget = new HttpGet(url);

            httpget.setHeader("Authorization","dacadoo token="+ STLoginManager.getInstance().getLoginToken());
            try {
                HttpResponse response = client.execute(httpget);
                HttpEntity entity = response.getEntity();

                // A non-2xx status or an empty body leaves the cached file and checksum untouched,
                // and no drawable fallback runs in that case.
                if (entity != null && isSuccess(response)) {
                    byte[] result = EntityUtils.toByteArray(entity);
                    if (result != null && result.length > 0) {
                        saveImage(result);
                        saveChecksum(checksum);
                    }
                }

            } catch (ClientProtocolException e) {
                e.printStackTrace();
                // The bundled drawable is used only when the request throws.
                getResource(file,resourceName,checksum);
            } catch (IOException e) {
                e.printStackTrace();
                getResource(file,resourceName,checksum);
            }
        }
    }

    private static boolean isSuccess(HttpResponse response) {
        int status = response.getStatusLine().getStatusCode();
        // Accepts any 2xx status, from 200 through 299.
        return status >= HttpStatus.SC_OK && status < HttpStatus.SC_MULTIPLE_CHOICES;
    }

    private void getResource(File file, String resourceName, String checksum) {
        if (checksum(checksum) && resourceName != null) {
            Context context = STServices.getInstance().getContext();
            // getIdentifier returns 0 when no drawable has that name, and the write is then
            // skipped.
            int id = context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
            if (id != 0) {
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);
                try {
                    FileOutputStream outStream = new FileOutputStream(file);
                    // PNG is lossless, so Android ignores the quality value of 100.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                    outStream.flush();
                    outStream.close();
                    if (checksum != null) {
                        saveChecksum(checksum);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }




    /**
     * Downloads a specific image to the cache path
     */
    public synchronized void download() {
        // With both arguments null, the resource branch cannot run, so this fetches from the
        // network only when no file is cached.
        download(null, null);
    }

    /**
     * Downloads a specific image to the cache path
     *
     * @param resourceName
     * @param checksum
     */
    public synchronized void download(String resourceName, String checksum) {
        if (uri != null) {
            File file = getLocalImageFile();

            // An existing cache file is kept as it is; download never refreshes an image that is
            // already stored.
            if (!file.exists()) {

                // The bundled drawable wins over the network whenever a resource name is given and
                // the checksum does not contradict the stored one; a mismatch sends the call to
                // the HTTP branch.
                if (checksum(checksum) && resourceName != null) {
                    Context context = STServices.getInstance().getContext();
                    int id = context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
                    if (id != 0) {
                        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);
                        try {
                            FileOutputStream outStream = new FileOutputStream(file);
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                            outStream.flush();
                            outStream.close();
                            if (checksum != null) {
                                saveChecksum(checksum);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {

                    HttpClient client = new DefaultHttpClient();
                    String url = uri;
                    if (width > 0 && height > 0) {
                        url = url + "?width=" + String.valueOf(width) + "&height=" + String.valueOf(height);
                    }
                    HttpGet httpget = new HttpGet(url);

                    httpget.setHeader("Mime-Type", "image/png");
                    httpget.setHeader("Content-Type", "image/png");
                    httpget.setHeader("Authorization", "dacadoo token=" + STLoginManager.getInstance().getLoginToken());

                    try {
                        HttpResponse response = client.execute(httpget);
                        HttpEntity entity = response.getEntity();



                        // As in downloadFriendRequestImage, a failed or empty response keeps the
                        // previous state.
                        if (entity != null && isSuccess(response)) {
                            byte[] result = EntityUtils.toByteArray(entity);
                            if (result != null && result.length > 0) {
                                saveImage(result);
                                saveChecksum(checksum);
                            }
                        }

                    } catch (ClientProtocolException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Saves the downloaded image to the cache path
     *
     * @param data
     */
    private void saveImage(byte[] data) {
        File file = getLocalImageFile();
        STIOUtils.writeBytesToFile(file, data);
    }

    /**
     * Checks the instance of downloader to be the same base url
     *
     * @return
     */
    public String getUri() {
        return uri;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }


    public Bitmap getImage() {
        // decodeFile yields null when the file is missing or cannot be decoded, and callers rely
        // on that to choose a fallback.
        return uri != null ? BitmapFactory.decodeFile(getLocalPath()) : null;
    }

    /** 
     * Downloads a specific image to the cache path
     * Only a marker
     *
     */
    public void downloadMarkerThmb() {
        // Fetches the bare uri without size parameters, and, unlike the other download methods, is
        // not synchronized.
        if (uri != null) {
            File file = getLocalImageFile();

            HttpClient client = new DefaultHttpClient();
            String url = uri;
            HttpGet httpget = new HttpGet(url);

            httpget.setHeader("Authorization","dacadoo token="+ STLoginManager.getInstance().getLoginToken());
            try {
                HttpResponse response = client.execute(httpget);
                HttpEntity entity = response.getEntity();

                if (entity != null && isSuccess(response)) {
                    byte[] result = EntityUtils.toByteArray(entity);
                    if (result != null && result.length > 0) {
                        saveImage(result);
                        // Passing null means no checksum file is written.
                        saveChecksum(null);
                    }
                }

            } catch (ClientProtocolException e) {
                e.printStackTrace();
                // With a null resource name getResource does nothing, so a failed request leaves
                // no cached file.
                getResource(file,null,null);
            } catch (IOException e) {
                e.printStackTrace();
                getResource(file,null,null);
            }
        }
    }
}
