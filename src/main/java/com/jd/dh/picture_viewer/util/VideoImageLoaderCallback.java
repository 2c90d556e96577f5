/*
 * Loads every image, plus videos optionally limited to the given MIME types, from the external
 * media store and groups them by parent directory. onCreateLoader builds the query, and
 * onLoadFinished walks the rows newest first and drops videos without duration. It records each
 * directory once with its newest item as cover. A combined folder goes first before the
 * OnLoadListener is notified.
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

public class VideoImageLoaderCallback implements LoaderManager.LoaderCallbacks<Cursor> {

  /**
   * Column order matters: onLoadFinished reads entries by index, using 0, 1, 3, 4, 7 and 8.
   */
  private final String[] VIDEO_IMG_PROJECTION = {
    MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.DISPLAY_NAME,
      MediaStore.Files.FileColumns.DATE_ADDED,
    MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.SIZE,
    MediaStore.Files.FileColumns._ID,
      MediaStore.Files.FileColumns.PARENT, MediaStore.Files.FileColumns.DURATION,
      MediaStore.Files.FileColumns.MIME_TYPE};

  private Context mContext;
  private OnLoadListener loadListener;
  private String[] selectionMimeArgs;//查询媒体资源的mime数组

  public VideoImageLoaderCallback(Context context, OnLoadListener listener, String[] mimes) {
    mContext = context;
    loadListener = listener;
    selectionMimeArgs = mimes;
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    String selection;
    // With mimes {"video/mp4"} the clause becomes "(media_type=3 AND (mime_type=?)) OR (
    // media_type=1)". The MIME filter narrows only videos, so every image still matches. One ? is
    // added per array entry so the bound arguments line up.
    if (selectionMimeArgs != null && selectionMimeArgs.length > 0) {
      selection = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "="
          + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + " AND (";
      for (int i = 0; i < selectionMimeArgs.length; i++) {
        selection = selection + (i == 0 ? "" : " OR ") + MediaStore.MediaColumns.MIME_TYPE + "=?";
      }
      selection = selection + ")";
    } else {
      selection =
          "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
    }
    // Closes the parenthesis opened by either branch above and adds images without any MIME
    // condition.
    selection =selection+ ") OR ( " +MediaStore.Files.FileColumns.MEDIA_TYPE + "="+ MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE+ ")";
    return new CursorLoader(mContext, MediaStore.Files.getContentUri("external"),
      VIDEO_IMG_PROJECTION, selection, selectionMimeArgs, "date_added DESC");
  }

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
    // A null or empty cursor returns without calling the listener, so the caller gets no callback
    // in that case.
    if (cursor == null || cursor.getCount() <= 0) {
      return;
    }
    ArrayList<JDHMedia> videos = new ArrayList<>();
    List<JDHFolder> folders = new ArrayList<>();
    cursor.moveToFirst();
    do {
      String path = cursor.getString(cursor.getColumnIndexOrThrow(VIDEO_IMG_PROJECTION[0]));
      String name = cursor.getString(cursor.getColumnIndexOrThrow(VIDEO_IMG_PROJECTION[1]));
      int media_type = cursor.getInt(cursor.getColumnIndexOrThrow(VIDEO_IMG_PROJECTION[3]));
      long size = cursor.getLong(cursor.getColumnIndexOrThrow(VIDEO_IMG_PROJECTION[4]));
      int duration = cursor.getInt(cursor.getColumnIndexOrThrow(VIDEO_IMG_PROJECTION[7]));
      cursor.getString(cursor.getColumnIndexOrThrow(VIDEO_IMG_PROJECTION[8]));
      JDHMedia media = new JDHMedia(path, name, media_type, duration, size);
      //size小于10,可能是数据库缺陷,自己计算文件大小,文件小于10字节的无效资源不允许
      //保证视频时长大于1毫秒的才有效
      if (media_type != MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO || duration >= 1) {
        videos.add(media);
        File file = new File(path);
        File folderFile = file.getParentFile();
        // The recomputed size only decides folder membership below. The media object keeps the
        // size read from the cursor, and an item under 10 bytes still appears in the combined
        // list.
        if (size < 10) {
          size = file.length();
        }
        if (folderFile != null && size >= 10) {
          // Linear search over the folders found so far. Each path is added once, so at most one
          // entry matches.
          JDHFolder jdhFolder = null;
          //查看当前资源的父目录是否已经被记录,如果被记录了则直接添加该资源到父目录即可
          for (JDHFolder jdhFolder1 : folders) {
            if (TextUtils.equals(jdhFolder1.path, folderFile.getAbsolutePath())) {
              jdhFolder = jdhFolder1;
            }
          }
          if (jdhFolder != null) {
            jdhFolder.images.add(media);
          } else {//首次创建的父目录信息,添加到文件夹列表
            JDHFolder tempFolder = new JDHFolder();
            tempFolder.name = folderFile.getName();
            tempFolder.path = folderFile.getAbsolutePath();
            // Rows arrive in date_added DESC order, so the first item seen in a directory, its
            // newest, becomes the cover.
            tempFolder.cover = media;
            List<JDHMedia> vidoes = new ArrayList<>();
            vidoes.add(media);
            tempFolder.images = vidoes;
            folders.add(tempFolder);
          }
        }
      }
    } while (cursor.moveToNext());//向下移动,移动到尽头后结束
    //封装一个包含有全部图片和视频的目录(按添加时间降序),这是界面上"所有文件"对应的数据源.
    JDHFolder jdhFolder = new JDHFolder();
    // The combined folder is prepended only when something was kept; otherwise the listener
    // receives an empty list.
    if (videos.size() > 0) {
      jdhFolder.name = "所有文件";
      jdhFolder.path = "/";
      jdhFolder.cover = videos.get(0);
      jdhFolder.images = videos;
      folders.add(0, jdhFolder);
    }
    if (loadListener != null) {
      loadListener.onLoadFinished(folders);
    }
  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader) {

  }
}
