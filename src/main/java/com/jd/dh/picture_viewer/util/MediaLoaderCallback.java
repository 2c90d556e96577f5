/*
 * Queries the external media store for images and videos, optionally limited to the given MIME
 * types, and groups the rows into folders. The LoaderManager builds the query through
 * onCreateLoader and hands the cursor to onLoadFinished. That method walks the rows newest first,
 * drops videos without duration, and records each parent directory once. It then prepends a
 * combined folder and passes the list to the OnLoadListener. The mime array both sizes the WHERE
 * clause and supplies its bound arguments, so the two always match.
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

public class MediaLoaderCallback implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Column order matters: onLoadFinished looks columns up by array index (0, 1, 3, 4, 7). The
     * other columns are fetched but not read.
     */
    private final String[] MEDIA_PROJECTION = {
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.DATE_ADDED,
            MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.PARENT,
            MediaStore.Files.FileColumns.DURATION};

    private Context mContext;
    private OnLoadListener loadListener;
    private String[] selectionMimeArgs;//查询媒体资源的mime数组

    public MediaLoaderCallback(Context context, OnLoadListener listener, String[] mimes) {
        mContext = context;
        loadListener = listener;
        selectionMimeArgs = mimes;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String selection;
        // With mimes {"image/jpeg", "video/mp4"} this builds "(media_type=1 OR media_type=3) AND
        // (mime_type=? OR mime_type=?)". Each ? is bound, in order, to an entry of the same array
        // passed to the CursorLoader, so count and order must match.
        if (selectionMimeArgs != null && selectionMimeArgs.length > 0) {
            selection = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + " OR "
                    + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + ") AND (";
            for (int i = 0; i < selectionMimeArgs.length; i++) {
                selection = selection + (i == 0 ? "" : " OR ") + MediaStore.MediaColumns.MIME_TYPE + "=?"; //拼接查询条件
            }
            //结尾补上右括号
            selection += ")";
        } else {
            selection = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                    + " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + ")";
        }
        return new CursorLoader(mContext, MediaStore.Files.getContentUri("external"), MEDIA_PROJECTION, selection
                , selectionMimeArgs, "date_added DESC");//按照添加时间倒序查询,这样文件夹的顺序也是按照最新时间降序
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Returns without calling the listener when nothing was found, so callers get no callback
        // at all rather than an empty list.
        if (cursor == null || cursor.getCount() <= 0) {
            return;
        }
        ArrayList<JDHMedia> images = new ArrayList<>();
        //文件夹筛选
        List<JDHFolder> folders = new ArrayList<>();
        //向表格第一行移动
        cursor.moveToFirst();
        // The count check above means moveToFirst lands on a row, so the do-while starts only with
        // valid data.
        do {
            String path = cursor.getString(cursor.getColumnIndexOrThrow(MEDIA_PROJECTION[0]));
            String name = cursor.getString(cursor.getColumnIndexOrThrow(MEDIA_PROJECTION[1]));
            int media_type = cursor.getInt(cursor.getColumnIndexOrThrow(MEDIA_PROJECTION[3]));
            long size = cursor.getLong(cursor.getColumnIndexOrThrow(MEDIA_PROJECTION[4]));
            int duration = cursor.getInt(cursor.getColumnIndexOrThrow(MEDIA_PROJECTION[7]));
            JDHMedia media = new JDHMedia(path, name, media_type, duration, size);
            // Images always pass. Videos whose duration is 0 or negative are dropped from both the
            // combined list and the folders.
            if (media_type != MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO || duration >= 1) {//保证视频时长大于1毫秒的才有效
                images.add(media);
                File file = new File(path);
                File folderFile = file.getParentFile();
                if (size < 10) {//size小于10,可能是数据库缺陷,自己计算文件大小,文件小于10字节的无效资源不允许
                    size = file.length();
                }
                // An item whose size stays under 10 bytes, even after the file is rechecked,
                // remains in the combined list but joins no folder. The media object keeps the
                // size read from the cursor.
                if (folderFile != null && size >= 10) {
                    JDHFolder jdhFolder = null;
                    for (JDHFolder jdhFolder1 : folders) {
                        if (TextUtils.equals(jdhFolder1.path, folderFile.getAbsolutePath())) {//当前资源的父目录已经被记录则直接添加该资源到父目录即可
                            jdhFolder = jdhFolder1;
                        }
                    }
                    if (jdhFolder != null) {//更新已经存在的父目录列表
                        jdhFolder.images.add(media);
                    } else {//首次创建的父目录信息,添加到文件夹列表
                        JDHFolder tempFolder = new JDHFolder();
                        tempFolder.name = folderFile.getName();
                        tempFolder.path = folderFile.getAbsolutePath();
                        // Query order is newest first, so a folder's cover is its newest item.
                        tempFolder.cover = media;
                        List<JDHMedia> medias = new ArrayList<>();
                        medias.add(media);
                        tempFolder.images = medias;
                        folders.add(tempFolder);
                    }
                }
            }
        } while (cursor.moveToNext());//向下移动,移动到尽头后结束
        //封装一个包含有全部媒体资源的目录(按添加时间降序),这是界面上"所有图片"对应的数据源.
        JDHFolder jdhFolder = new JDHFolder();
        // The combined folder is added only when some item was kept, and inserted at index 0 so it
        // leads the list.
        if (images.size() > 0) {
            jdhFolder.name = "所有图片";
            jdhFolder.path = "/";
            jdhFolder.cover = images.get(0);
            jdhFolder.images = images;
            folders.add(0, jdhFolder);
        }
        // A null listener is accepted; the built list is then discarded.
        if (loadListener != null) {
            loadListener.onLoadFinished(folders);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
}
