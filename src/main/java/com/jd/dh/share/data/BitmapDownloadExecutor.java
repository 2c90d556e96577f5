/*
 * Runs a Glide image fetch on AsyncTask's background thread and JPEG-encodes whichever bitmap it
 * got. The fetch falls back from the requested URL to defaultImageUrl and then to a bundled
 * drawable. The setters return this so options chain, and doInBackground reads them, so they must
 * be set before execute(). The bitmap is kept in resultThumbBitmap because doInBackground returns
 * only the bytes; onPostExecute passes both to the callback on the main thread.
 */
package com.jd.dh.share.data;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.jd.dh.share.R;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

/**
 * Loads one image off the main thread, crops it to a square thumbnail (unless told not to) and
 * encodes it as JPEG; the callback gets both the bitmap and the bytes.
 */
public class BitmapDownloadExecutor extends AsyncTask<String, Integer, byte[]> {

    private RequestManager requestManager;
    private Resources contextResource;
    /**
     * Used as both width and height, so the thumbnail is square; the default is 96 pixels.
     */
    private int cropSize = Constants.SHARE_WX_THUMB_SIZE;
    private ImageLoadResultCallback callback;
    private boolean isCompression = true;
    /**
     * Byte limit for the compression loop, 32 KB by default; it has no effect when isCompression
     * is false.
     */
    private int maxImageByteSize = Constants.WX_IMAGE_MAX_SIZE;
    private boolean isCropImage = true;

    private String defaultImageUrl;
    private Bitmap resultThumbBitmap;

    /**
     * A null context leaves requestManager null, so doInBackground returns null at once and the
     * callback gets a null bitmap and null bytes.
     */
    public BitmapDownloadExecutor(Context context, ImageLoadResultCallback loadCallback) {
        if (context != null) {
            requestManager = Glide.with(context);
            contextResource = context.getResources();
        }
        this.callback = loadCallback;
    }

    public BitmapDownloadExecutor setCropSize(int cropSize) {
        this.cropSize = cropSize;
        return this;
    }

    public BitmapDownloadExecutor setIsCropImage(boolean cropImage) {
        isCropImage = cropImage;
        return this;
    }

    public BitmapDownloadExecutor setCompression(boolean compression) {
        isCompression = compression;
        return this;
    }

    public BitmapDownloadExecutor setMaxImageByteSize(int maxByteSize) {
        this.maxImageByteSize = maxByteSize;
        return this;
    }

    public BitmapDownloadExecutor setDefaultImageUrl(String defaultImageUrl) {
        this.defaultImageUrl = defaultImageUrl;
        return this;
    }

    @Override
    protected byte[] doInBackground(String... strings) {
        if (requestManager == null) {
            return null;
        }

        if (strings == null || strings.length <= 0) {
            return null;
        }

        byte[] resultBytes = null;
        // Only the first argument is used; any further URLs are ignored.
        String imageUrl = strings[0];

        resultThumbBitmap = syncDownloadBitmap(imageUrl, isCropImage, cropSize, cropSize);
        if (resultThumbBitmap == null) {
            // 使用默认图片
            resultThumbBitmap = syncDownloadBitmap(defaultImageUrl, isCropImage, cropSize, cropSize);
        }

        // The bundled drawable is decoded at its own size, without the crop applied to downloaded
        // images.
        if (resultThumbBitmap == null && contextResource != null) {
            // 使用本地预制的默认图片
            resultThumbBitmap = BitmapFactory.decodeResource(contextResource, R.drawable.share_ic_default_icon);
        }

        if (resultThumbBitmap != null) {
            resultBytes = syncBitmapToBytesArray(resultThumbBitmap, isCompression);
        }

        return resultBytes;
    }

    @Override
    protected void onPostExecute(byte[] bytes) {
        super.onPostExecute(bytes);
        if (callback != null) {
            callback.onImageLoadResult(resultThumbBitmap, bytes);
        }
    }

    private byte[] syncBitmapToBytesArray(Bitmap thumbBitmap, boolean needCompress) {
        byte[] bytesResult = null;
        if (thumbBitmap != null) {
            int bytesCount = 0;
            int quality = Constants.BITMAP_COMPRESS_MAX_QUALITY;
            ByteArrayOutputStream os;
            try {
                os = new ByteArrayOutputStream();
                // Trace: encodes at quality 100, then 90, 80 and so on down to 0 while the output
                // exceeds maxImageByteSize, so there are at most 11 encodes. If quality 0 is still
                // too large, those bytes are returned anyway. With needCompress false it encodes
                // once at 100.
                do {
                    // reset drops the previous attempt so each pass measures only the new encode.
                    os.reset();
                    thumbBitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);//读取图片到ByteArrayOutputStream
                    bytesResult = os.toByteArray();
                    if (bytesResult != null) {
                        bytesCount = bytesResult.length;
                    }
                    // 每次都减少10
                    quality -= 10;
                } while (needCompress && bytesCount > maxImageByteSize && quality >= Constants.BITMAP_COMPRESS_MIN_QUALITY);

                os.close();
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return bytesResult;
    }

    // 按 cropWidth x cropHeight 加载，isCropImage 时居中裁剪
    private Bitmap syncDownloadBitmap(String imageUrl, boolean isCropImage, int cropWidth, int cropHeight) {
        if (!TextUtils.isEmpty(imageUrl)) {
            try {
                // get() blocks until Glide finishes, which is why this runs only inside
                // doInBackground. A failed load surfaces as ExecutionException and yields null,
                // which moves doInBackground on to the next fallback.
                return (isCropImage ? requestManager.asBitmap().load(imageUrl).centerCrop()
                        : requestManager.asBitmap().load(imageUrl))
                        .into(cropWidth, cropHeight)
                        .get();
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            } catch (ExecutionException ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    public interface ImageLoadResultCallback {
        void onImageLoadResult(Bitmap thumbBitmap, byte[] imageData);
    }
}
