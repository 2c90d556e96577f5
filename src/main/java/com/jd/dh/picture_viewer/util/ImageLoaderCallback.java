/*
 * Queries MediaStore for all external images, newest first, through a CursorLoader and groups the
 * rows into folders for the listener. Every row becomes a JDHMedia in one flat list. Rows whose
 * size is at least 10 bytes also join a folder for their parent directory, and the first such
 * image becomes that folder's cover; the size comes from the store, or from the file when the
 * store reports less than 10. An "all images" folder with path "/" holding the flat list is
 * inserted at index 0. Nothing is delivered when the cursor is null or empty.
 */
package com.jd.dh.picture_viewer.util;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.jd.dh.picture_viewer.bean.JDHFolder;
import com.jd.dh.picture_viewer.bean.JDHMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageLoaderCallback implements LoaderManager.LoaderCallbacks<Cursor> {
    //查询最新的图片
    private final String[] IMAGE_PROJECTION = new String[]{
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.SIZE,};

    private Context mContext;
    private OnLoadListener loadListener;

    public ImageLoaderCallback(Context context, OnLoadListener loadListener) {
        this.mContext = context;
        this.loadListener = loadListener;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // No selection clause, so every image is returned; sorting by DATE_ADDED descending makes
        // the first row the newest, and it becomes the covers.
        return new CursorLoader(mContext, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                IMAGE_PROJECTION, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (null != data && data.getCount() > 0) {
            ArrayList<JDHMedia> files = new ArrayList<JDHMedia>();
            //文件夹列表
            List<JDHFolder> folders = new ArrayList<JDHFolder>();
            // moveToFirst cannot find an empty cursor here because the count was checked above.
            data.moveToFirst();
            do {
                String path = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[0]));
                String name = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[1]));
                long size = data.getLong(data.getColumnIndexOrThrow(IMAGE_PROJECTION[3]));
                // The media is built before the file-length fallback below, so it keeps the size
                // the store reported.
                JDHMedia jdhMedia = new JDHMedia(path, name, 1, 0, size);

                files.add(jdhMedia);

                File parentFile = new File(path);
                // Store sizes under 10 bytes are re-read from disk. A missing file has length 0,
                // so it stays out of every folder but remains in the flat list.
                if (size < 10) {
                    size = parentFile.length();
                }
                // 判断图片的是否存在及加载文件夹列表信息
                parentFile = parentFile.getParentFile();
                if (null != parentFile && size >= 10) {
                    JDHFolder folder = null;
                    // A linear scan by absolute path. A folder is only created when no match
                    // exists, so each path appears at most once and the loop needs no break.
                    for (JDHFolder f : folders) {
                        if (TextUtils.equals(f.path, parentFile.getAbsolutePath())) {
                            folder = f;
                        }
                    }
                    if (null != folder) {
                        folder.images.add(jdhMedia);
                    } else {
                        JDHFolder f = new JDHFolder();
                        f.name = parentFile.getName();
                        f.path = parentFile.getAbsolutePath();
                        f.cover = jdhMedia;
                        List<JDHMedia> img = new ArrayList<JDHMedia>();
                        img.add(jdhMedia);
                        f.images = img;
                        folders.add(f);
                    }
                }
            } while (data.moveToNext());
            // files is non-empty because the cursor had at least one row, so get(0) is the newest
            // image.
            JDHFolder f = new JDHFolder();
            f.name = "所有图片";
            f.path = "/";
            f.cover = files.get(0);
            f.images = files;
            folders.add(0, f);
            if (null != loadListener) {
                loadListener.onLoadFinished(folders);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // do nothing
    }
}
