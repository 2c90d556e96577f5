/*
 * Lets the user pick media from device folders: a loader groups the media into folders, the chosen
 * folder's list goes to a child fragment, and the fragment's selection callbacks redraw the bottom
 * bar. Picks live in the static Constant.mediaList, which onCreate clears and onDestroy clears
 * again when the activity is finishing. A single-select pick or a camera capture ends the activity
 * at once; in multi select the finish button ends it. The preview pager lies over the grid and
 * takes the Back press while it is visible.
 */
package com.jd.dh.picture_viewer.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;

import com.jd.dh.picture_viewer.R;
import com.jd.dh.picture_viewer.bean.JDHFolder;
import com.jd.dh.picture_viewer.bean.JDHMedia;
import com.jd.dh.picture_viewer.callback.Callback;
import com.jd.dh.picture_viewer.common.Constant;
import com.jd.dh.picture_viewer.config.JDHPictureChooseConfig;
import com.jd.dh.picture_viewer.util.FileUtils;
import com.jd.dh.picture_viewer.util.LoaderFactory;
import com.jd.dh.picture_viewer.util.OnLoadListener;
import com.jd.dh.picture_viewer.widget.JDHPreviewViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The gallery chooser: a grid of the device's pictures/videos by folder, single or multi select,
 * an optional camera cell and a preview pager. The chosen paths go back under "result".
 */
public class JDHPictureChooseActivity extends AppCompatActivity implements Callback, OnLoadListener {
    /**
     * Intent extra that carries the serialized config.
     */
    private static final String KEY_CONFIG = "config";
    /**
     * Saved-state key for the pending camera file path, so a capture can still be handled if the
     * activity is recreated while the camera app is open.
     */
    private static final String KEY_CAMERA_FILE = "cameraFile";
    /**
     * Shared by the camera permission request and the capture request; each arrives through its
     * own callback.
     */
    private static final int REQUEST_CAMERA = 0x2001;

    private JDHPictureChooseConfig config;
    private JDHPictureChooseFragment fragment;
    private JDHPreviewViewPager previewPager;
    private TextView tvTitle;
    private TextView tvFinish;
    private TextView tvPreview;
    private TextView tvOriginal;
    /**
     * Folders from the latest load; titles treat index 0 as the all-media folder.
     */
    private final List<JDHFolder> folders = new ArrayList<>();
    /**
     * Folder on screen, kept so that a reload shows an equal folder again if the new list still
     * has one.
     */
    private JDHFolder currentFolder;
    /**
     * Target file of the capture in progress, or null when no capture is pending.
     */
    private File cameraFile;

    public static void startForResult(Activity activity, JDHPictureChooseConfig config, int requestCode) {
        activity.startActivityForResult(buildIntent(activity, config), requestCode);
    }

    public static void startForResult(Fragment fragment, JDHPictureChooseConfig config, int requestCode) {
        fragment.startActivityForResult(buildIntent(fragment.requireContext(), config), requestCode);
    }

    public static void startForResult(android.app.Fragment fragment, JDHPictureChooseConfig config, int requestCode) {
        // Framework fragments supply their host activity as the intent's context.
        fragment.startActivityForResult(buildIntent(fragment.getActivity(), config), requestCode);
    }

    private static Intent buildIntent(Context context, JDHPictureChooseConfig config) {
        // The config travels as a Serializable extra and is read back in onCreate.
        return new Intent(context, JDHPictureChooseActivity.class).putExtra(KEY_CONFIG, config);
    }

    public JDHPictureChooseConfig getConfig() {
        return config;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pending camera path is restored first so that onActivityResult can still find the
        // file after recreation.
        if (savedInstanceState != null) {
            String cameraPath = savedInstanceState.getString(KEY_CAMERA_FILE);
            if (cameraPath != null) {
                cameraFile = new File(cameraPath);
            }
        }
        config = (JDHPictureChooseConfig) getIntent().getSerializableExtra(KEY_CONFIG);
        // Without a config extra, the chooser falls back to the builder's defaults.
        if (config == null) {
            config = new JDHPictureChooseConfig.Builder().build();
        }
        // Selection state is static, so a previous session's picks and the original flag are reset
        // here.
        Constant.mediaList.clear();
        Constant.chooseOriginal = false;
        setContentView(R.layout.jdh_picture_choose_activity);
        findViewById(R.id.jdh_picture_choose_root).setBackgroundColor(config.pageColor);
        ImageView ivBack = findViewById(R.id.jdh_picture_choose_back);
        ivBack.setImageResource(config.backResId);
        ivBack.setOnClickListener(v -> onBackPressed());
        tvTitle = findViewById(R.id.jdh_picture_choose_title);
        tvTitle.setText(config.allFolderTitle);
        tvTitle.setTextColor(config.titleColor);
        tvTitle.setBackgroundResource(config.titleBgResId);
        if (config.needTitleIcon) {
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, config.titleIconResId, 0);
        }
        tvTitle.setOnClickListener(v -> showFolderMenu());
        tvFinish = findViewById(R.id.jdh_picture_choose_finish);
        // Copies the static pick paths; finishWith ignores an empty list.
        tvFinish.setOnClickListener(v -> finishWith(new ArrayList<>(Constant.getMediaPathList())));
        tvPreview = findViewById(R.id.jdh_picture_choose_preview_text);
        // The preview shows only the picks, starting at the first.
        tvPreview.setOnClickListener(v -> previewPager.show(Constant.getMediaList(), 0));
        tvOriginal = findViewById(R.id.jdh_picture_choose_original);
        tvOriginal.setTextColor(config.originalTextColor);
        tvOriginal.setOnClickListener(v -> {
            // Flips the shared original flag; refreshBar then swaps the icon.
            Constant.chooseOriginal = !Constant.chooseOriginal;
            refreshBar();
        });
        previewPager = findViewById(R.id.jdh_picture_choose_preview);
        // A fragment restored by the fragment manager is reused; otherwise a new one is added, and
        // commitNow adds it synchronously.
        fragment = (JDHPictureChooseFragment) getSupportFragmentManager().findFragmentById(R.id.jdh_picture_choose_content);
        if (fragment == null) {
            fragment = JDHPictureChooseFragment.instance();
            getSupportFragmentManager().beginTransaction().add(R.id.jdh_picture_choose_content, fragment).commitNow();
        }
        refreshBar();
        // The loader id is the media type, and this activity is passed as the load listener that
        // receives the folders in onLoadFinished.
        LoaderManager.getInstance(this).initLoader(config.mediaType, null,
                LoaderFactory.buildLoaderCallback(this, this, config.selectionMimeArgs, config.mediaType));
    }

    @Override
    public void onLoadFinished(List<JDHFolder> list) {
        folders.clear();
        folders.addAll(list);
        // An empty result leaves the grid and the title as they were; otherwise the previously
        // shown folder is kept if an equal one is in the new list, else the first folder is shown.
        if (!folders.isEmpty()) {
            showFolder(folders.contains(currentFolder) ? folders.get(folders.indexOf(currentFolder)) : folders.get(0));
        }
    }

    private void showFolder(JDHFolder folder) {
        currentFolder = folder;
        // Because the check uses the index, the first folder always shows the all-folders title
        // instead of its own name.
        tvTitle.setText(folders.indexOf(folder) == 0 ? config.allFolderTitle : folder.name);
        List<JDHMedia> list = new ArrayList<>();
        // The fragment treats index 0 as the camera cell when the camera is on.
        if (config.needCamera) {
            // Placeholder item with no data; the real media then start at index 1.
            list.add(new JDHMedia());
        }
        list.addAll(folder.images);
        // Before the fragment has a view, this list is not delivered.
        if (fragment.getView() != null) {
            fragment.notifyImageListChanged(list);
        }
    }

    private void showFolderMenu() {
        if (folders.isEmpty()) {
            return;
        }
        PopupMenu menu = new PopupMenu(this, tvTitle);
        for (int i = 0; i < folders.size(); i++) {
            JDHFolder folder = folders.get(i);
            // Each menu item's id is its folder index, read back by the click listener; for
            // example, with three folders, tapping id 2 shows folders.get(2).
            menu.getMenu().add(Menu.NONE, i, i, (i == 0 ? config.allFolderTitle : folder.name) + " (" + folder.images.size() + ")");
        }
        menu.setOnMenuItemClickListener(item -> {
            showFolder(folders.get(item.getItemId()));
            return true;
        });
        menu.show();
    }

    /**
     * Finish, preview and original only exist in multi select; the finish text counts the picks.
     */
    private void refreshBar() {
        // The count comes from the shared static picks, not from the fragment's adapter.
        int count = Constant.mediaList.size();
        boolean enabled = count > 0;
        tvFinish.setVisibility(config.multiSelect ? TextView.VISIBLE : TextView.GONE);
        tvFinish.setEnabled(enabled);
        // For example, 3 picks with maxNum 9 show the finish text followed by (3/9); with no picks
        // the text is plain and the button is disabled.
        tvFinish.setText(enabled ? config.finishBtnText + "(" + count + "/" + config.maxNum + ")" : config.finishBtnText);
        tvFinish.setTextColor(enabled ? config.finishBtnTextColor : config.finishBtnTextDisableColor);
        tvFinish.setBackgroundResource(enabled ? config.finishBtnBgResId : config.finishBtnBgDisableResId);
        tvPreview.setVisibility(config.multiSelect && config.needPreviewSelected ? TextView.VISIBLE : TextView.GONE);
        tvPreview.setEnabled(enabled);
        tvPreview.setTextColor(enabled ? config.previewTextColor : config.previewTextDisableColor);
        // The original toggle shows in either select mode, and its icon follows
        // Constant.chooseOriginal.
        tvOriginal.setVisibility(config.needOriginal ? TextView.VISIBLE : TextView.GONE);
        tvOriginal.setCompoundDrawablesWithIntrinsicBounds(Constant.chooseOriginal ? config.originalIconResId : config.originalIconDefaultResId, 0, 0, 0);
    }

    private void finishWith(ArrayList<String> paths) {
        // With nothing chosen there is no result, and the activity stays open.
        if (paths.isEmpty()) {
            return;
        }
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("result", paths));
        finish();
    }

    @Override
    public void onSingleImageSelected(String imgUrl) {
        // One pick goes back at once as a one-item list.
        ArrayList<String> paths = new ArrayList<>();
        paths.add(imgUrl);
        finishWith(paths);
    }

    @Override
    public void onImageSelected(String imgUrl) {
        // Only redraws the bar; the count is read from Constant.
        refreshBar();
    }

    @Override
    public void onImageUnselected(String imgUrl) {
        refreshBar();
    }

    @Override
    public void onShowCamera() {
        // Without camera permission, this asks for it and stops; onRequestPermissionsResult calls
        // this method again once the permission is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            return;
        }
        FileUtils.createDir(config.filePath);
        // The time-stamped name gives each capture its own file.
        cameraFile = new File(config.filePath, "IMG_" + System.currentTimeMillis() + ".jpg");
        // The camera app writes through a content URI from this app's FileProvider, whose
        // authority has to be the package name plus .provider.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", cameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            // If the capture intent cannot be launched, the file is forgotten so that no result is
            // expected.
            cameraFile = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a granted camera request tries again; a denial does nothing.
        if (requestCode == REQUEST_CAMERA && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onShowCamera();
        }
    }

    /**
     * A new photo joins the picks (single select returns it alone) and is announced to the
     * media scanner.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other requests, and any result that arrives with no pending file.
        if (requestCode != REQUEST_CAMERA || cameraFile == null) {
            return;
        }
        if (resultCode == RESULT_OK && cameraFile.exists()) {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(cameraFile)));
            ArrayList<String> paths = new ArrayList<>();
            // Multi select keeps the earlier picks and appends the photo.
            if (config.multiSelect) {
                paths.addAll(Constant.getMediaPathList());
            }
            // The photo is added only while under the limit, and max(...,1) lets maxNum 0 still
            // return it; for example, with maxNum 9, 4 picks return 5 paths, but 9 picks return
            // those 9 without the photo.
            if (paths.size() < Math.max(config.maxNum, 1)) {
                paths.add(cameraFile.getAbsolutePath());
            }
            finishWith(paths);
        } else {
            // On a cancelled or missing capture, the reserved file is removed.
            cameraFile.delete();
        }
        // Cleared in both branches, so a repeated result cannot reuse the file.
        cameraFile = null;
    }

    @Override
    public void onImageClicked(List<JDHMedia> mediaList, int position) {
        previewPager.show(mediaList, position);
    }

    @Override
    public void onBackPressed() {
        // While the preview is open, Back only closes it, and the grid stays.
        if (previewPager.getVisibility() == JDHPreviewViewPager.VISIBLE) {
            previewPager.onPageScroll();
            previewPager.hide();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores null when no capture is pending; onCreate then leaves cameraFile null.
        outState.putString(KEY_CAMERA_FILE, cameraFile != null ? cameraFile.getAbsolutePath() : null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Picks are cleared only when the activity is really finishing, not on a destroy caused by
        // a configuration change.
        if (isFinishing()) {
            Constant.mediaList.clear();
        }
    }
}
