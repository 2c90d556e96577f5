/*
 * Loads videos from the external media store, optionally limited to the given MIME types, and
 * groups them by parent directory. onCreateLoader builds the CursorLoader query. onLoadFinished
 * walks the rows newest first, keeps videos with a duration of at least 1, and collects each
 * directory once with its newest video as cover. It then prepends a combined folder before handing
 * the list to the OnLoadListener.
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

public class VideoLoaderCallback implements LoaderManager.LoaderCallbacks<Cursor> {

  /**
   * Entries are read by index in onLoadFinished (0, 1, 4 and 7), so reordering this array changes
   * which columns are read.
   */
  private final String[] VIDEO_PROJECTION = {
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

  public VideoLoaderCallback(Context context, OnLoadListener listener, String[] mimes) {
    mContext = context;
    loadListener = listener;
    selectionMimeArgs = mimes;
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    String selection;
    // With mimes {"video/mp4", "video/3gpp"} the clause is "media_type=3 AND (mime_type=? OR
    // mime_type=?)". There is one placeholder per entry, bound from the same array passed to the
    // loader.
    if (selectionMimeArgs != null && selectionMimeArgs.length > 0) {
      selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + " AND (";
      for (int i = 0; i < selectionMimeArgs.length; i++) {
        selection = selection + (i == 0 ? "" : " OR ") + MediaStore.MediaColumns.MIME_TYPE + "=?";
      }
      selection = selection + ")";
    } else {
      selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
    }
    return new CursorLoader(mContext, MediaStore.Files.getContentUri("external"),
      VIDEO_PROJECTION, selection, selectionMimeArgs, "date_added DESC");
  }

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
    // A null or empty cursor returns without notifying the listener.
    if (cursor == null || cursor.getCount() <= 0) {
      return;
    }
    ArrayList<JDHMedia> videos = new ArrayList<>();
    List<JDHFolder> folders = new ArrayList<>();
    cursor.moveToFirst();
    do {
      String path = cursor.getString(cursor.getColumnIndexOrThrow(VIDEO_PROJECTION[0]));
      String name = cursor.getString(cursor.getColumnIndexOrThrow(VIDEO_PROJECTION[1]));
      long size = cursor.getLong(cursor.getColumnIndexOrThrow(VIDEO_PROJECTION[4]));
      int duration = cursor.getInt(cursor.getColumnIndexOrThrow(VIDEO_PROJECTION[7]));
      // The media type is fixed to video because the query selects only videos; the type column
      // itself is not read.
      JDHMedia media = new JDHMedia(path, name, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, duration, size);
      if (duration >= 1) {
        videos.add(media);
        File file = new File(path);
        File folderFile = file.getParentFile();
        // A size under 10 from the store is rechecked against the file. Only this recomputed value
        // gates folder grouping, while the video stays in the combined list either way.
        if (size < 10) {
          size = file.length();
        }
        if (folderFile != null && size >= 10) {
          JDHFolder jdhFolder = null;
          //查看当前视频的父目录是否已经被记录,如果被记录了则直接添加该视频文件到父目录即可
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
            tempFolder.cover = media;
            List<JDHMedia> vidoes = new ArrayList<>();
            vidoes.add(media);
            tempFolder.images = vidoes;
            folders.add(tempFolder);
          }
        }
      }
    } while (cursor.moveToNext());//向下移动,移动到尽头后结束
    //封装一个包含有全部视频的目录(按添加时间降序),这是界面上"所有视频"对应的数据源.
    JDHFolder jdhFolder = new JDHFolder();
    // The combined list keeps query order, so its cover is the newest kept video.
    if (videos.size() > 0) {
      jdhFolder.name = "所有视频";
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
