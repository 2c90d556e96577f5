/*
 * Drives the app's picture features end to end under Robolectric: the picture chooser, the preview
 * viewer with its original-picture download and save dialog, the picture pager with toasts, and
 * the custom camera with its preview screens. A fake media provider feeds the chooser. A
 * MockWebServer serves one counted original and answers 404 to everything else. Reflection reaches
 * private listeners and constructors that no touch can trigger. Each test builds real activities
 * from the intents the code under test starts, then pumps the main looper through waitUntil so
 * that work posted back from other threads lands before the assertions run. Media.paths,
 * Constant.mediaList, the JDHPictureManager and JDHPreViewController singletons and the latest
 * toast are static, so they are shared across tests.
 */
package com.jd.dh.picture_viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.dh.picture_viewer.common.Constant;
import com.jd.dh.picture_viewer.config.JDHPictureChooseConfig;
import com.jd.dh.picture_viewer.ui.JDHPictureChooseActivity;
import com.jd.dh.picture_viewer.widget.JDHPreviewViewPager;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.Gravity;
import android.view.MotionEvent;
import android.os.SystemClock;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.viewpager.widget.ViewPager;

import com.github.piasy.biv.view.BigImageView;
import com.jd.dh.JDDoctorApp;
import com.jd.dh.PictureViewListener;
import com.jd.dh.camera.CameraPicPreViewActivity;
import com.jd.dh.camera.CameraVideoPreViewActivity;
import com.jd.dh.camera.CustomCameraActivity;
import com.jd.dh.camera.constance.CameraType;
import com.jd.dh.camera.widget.CaptureButton;
import com.jd.dh.camera.widget.video.NoClickSeekBar;
import com.jd.dh.camera.widget.video.UniversalMediaController;
import com.jd.dh.common.AppParam;
import com.jd.dh.common.picture.activity.ActivityInquirePicturesView;
import com.jd.dh.common.tools.image.ImageDownloader;
import com.jd.dh.common.tools.persist.JdPersist;
import com.jd.dh.common.tools.toast.JdToast;
import com.jd.dh.picture_viewer.bean.PicBean;
import com.jd.dh.picture_viewer.controller.JDHPreViewController;
import com.jd.dh.picture_viewer.dialog.JDHSaveBottomDialog;
import com.jd.dh.picture_viewer.listener.JDHPreViewListener;
import com.jd.dh.picture_viewer.preview.JDHPicPreViewActivity;
import com.jd.dh.picture_viewer.preview.JDHPicPreViewFragment;
import com.jd.dh.picture_viewer.preview.JDHVideoPreViewFragment;
import com.jd.dh.picture_viewer.util.PicUtilKt;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.size.Size;

import kotlin.Pair;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.Unit;
import kotlinx.coroutines.BuildersKt;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The picture jobs: chooser, viewer, save to album, picture pager and toasts, custom camera. */
@RunWith(RobolectricTestRunner.class)
public class PicturesJobsTest {

    /**
     * Every test uses this as its Context, and job3 casts it to JDDoctorApp, so the configured
     * test application must be of that type or the cast throws.
     */
    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until cond holds (work on other threads posts back to it). */
    private static void waitUntil(BooleanSupplier cond) throws InterruptedException {
        // Polls at most 250 rounds with a 20 ms sleep each, so it waits about five seconds plus
        // idle time; if the condition already holds, no round runs.
        for (int i = 0; i < 250 && !cond.getAsBoolean(); i++) {
            // Idling drains whatever background threads have posted to the main looper, and the
            // sleep gives those threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The condition is checked once more after the loop, so a success in the last round still
        // passes, and a timeout fails the test here.
        assertTrue(cond.getAsBoolean());
    }

    /**
     * Writes a zero-filled file of exactly size bytes into the cache dir, replacing any file of
     * the same name; the size is what Media reports as SIZE and what job3 compares after a copy.
     */
    private static File file(String name, int size) throws Exception {
        File f = new File(app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }

    /** The device's media store as the chooser's image loader queries it. */
    public static class Media extends ContentProvider {
        /**
         * Static so that the provider instance Robolectric creates and the test read the same
         * list; the list order is the row order of every query.
         */
        static final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor has exactly the requested columns, and selection, arguments and sort
            // order are ignored, so every query returns every path in list order.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String path : paths) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    String c = projection[i];
                    // DATA gets the path, SIZE the file length, DISPLAY_NAME the file name, and
                    // any other column 1; for example, img0.jpg yields its absolute path, 2048 and
                    // "img0.jpg".
                    row[i] = c.equals(MediaStore.MediaColumns.DATA) ? path : c.equals(MediaStore.MediaColumns.SIZE)
                            ? new File(path).length() : c.equals(MediaStore.MediaColumns.DISPLAY_NAME) ? new File(path).getName() : 1;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        /**
         * The write side is inert: getType and insert return null, and delete and update report 0
         * rows.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void job1_chooserGridMultiSelectMaxCountPreviewAndResult() throws Exception {
        // Cleared first because the static list outlives a single test.
        Media.paths.clear();
        for (int i = 0; i < 3; i++) {
            Media.paths.add(file("img" + i + ".jpg", 2048).getAbsolutePath());
        }
        // Registers Media under the "media" authority, which is MediaStore's, so the chooser's
        // media queries reach this provider.
        Robolectric.setupContentProvider(Media.class, "media");
        // A loader for the grid's pictures, as the web page sets one.
        List<String> shown = new ArrayList<>();
        // The loader draws nothing and only records each requested path, so the test can later
        // check that all three pictures were asked for; 0.8 is passed as it is.
        JDHPictureManager.getInstance().setImageLoader(0.8, (iv, path, res, w, h) -> shown.add(path));
        // A bare host activity, needed only to capture the startActivityForResult call.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        JDHPictureChooseConfig config = new JDHPictureChooseConfig.Builder().multiSelect(true).needCamera(true).maxNum(2).build();
        JDHPictureManager.getInstance().toListActivity(host, config, 7);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        // Builds the chooser from the exact intent the manager started, so the config travels as
        // the manager packed it.
        JDHPictureChooseActivity chooser = Robolectric.buildActivity(JDHPictureChooseActivity.class, started.intent).setup().get();
        RecyclerView grid = chooser.findViewById(R.id.rvImageList);
        // The grid fills asynchronously; 4 items means one camera cell plus the three pictures.
        waitUntil(() -> grid.getAdapter().getItemCount() == 4);
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Without an explicit measure and layout, no view holders are bound and
        // findViewHolderForAdapterPosition returns null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // Cell 0 is the camera; picking cells 2 and 1 numbers them 1 and 2; a third pick is over the max.
        assertNotNull(grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.jdh_picture_list_item_take_photo));
        // Adapter position p shows picture p-1 because of the camera cell, so 2, 1 and 3 pick
        // img1, img0 and then img2, which is the third pick against maxNum 2.
        for (int pos : new int[]{2, 1, 3}) {
            grid.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.jdh_picture_list_item_check_layout).performClick();
            // Idles after each click so the selection is applied before the next pick is checked
            // against the maximum.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shown.containsAll(Media.paths));
        // The shared selection holds only the first two picks, which shows the third was refused.
        assertEquals(2, Constant.mediaList.size());
        // A fresh layout rebinds the holders so their numbers reflect the final selection.
        grid.layout(0, 0, 1080, 1920);
        // Position 1 is img0, the second pick, so its badge reads "2".
        assertEquals("2", ((TextView) grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.jdh_picture_list_item_check)).getText().toString());
        // A tap on a picture previews the folder in the pager; back closes the preview.
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();
        JDHPreviewViewPager pager = chooser.findViewById(R.id.jdh_picture_choose_preview);
        assertEquals(View.VISIBLE, pager.getVisibility());
        // Cell 3 shows picture index 2, and the pager opens on that same index, so the camera cell
        // has no page.
        assertEquals(2, pager.getCurrentItem());
        // Back hides the preview and leaves the chooser open, so the finish button can still be
        // pressed.
        chooser.onBackPressed();
        assertEquals(View.GONE, pager.getVisibility());
        chooser.findViewById(R.id.jdh_picture_choose_finish).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        ArrayList<String> result = shadowOf(chooser).getResultIntent().getStringArrayListExtra("result");
        // The result lists paths in pick order, not grid order: img1, then img0.
        assertEquals(List.of(Media.paths.get(1), Media.paths.get(0)), result);
        assertTrue(chooser.isFinishing());
    }
    /** Serves /origin.png (counted) and answers 404 to anything else. */
    private static MockWebServer server(AtomicInteger originHits) throws Exception {
        // Shared by job2, where the thumbnail URL gets a 404, and job3, where /missing.png gets a
        // 404.
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().equals("/origin.png")) {
                    originHits.incrementAndGet();
                    // The body is text rather than an image; the tests only check that a file
                    // lands and how many hits there were.
                    return new MockResponse().setBody("original picture bytes");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        // Binds to a local port; server.url then builds absolute URLs against it.
        server.start();
        return server;
    }

    private static JDHPicPreViewActivity openViewer(ArrayList<PicBean> data, String saveDir, String originDir) {
        // Null save or origin directories are passed as null string extras.
        Intent intent = new Intent(app(), JDHPicPreViewActivity.class).putParcelableArrayListExtra("data", data)
                .putExtra("saveParentPath", saveDir).putExtra("originParentPath", originDir);
        // Started from the application context rather than an activity, which is why the next line
        // requires FLAG_ACTIVITY_NEW_TASK.
        JDHPreViewController.INSTANCE.startPreView(app(), intent);
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The activity is built from the intent the controller actually started, so any extras the
        // controller added are present.
        return Robolectric.buildActivity(JDHPicPreViewActivity.class, started).setup().get();
    }

    /**
     * Finds an attached page fragment by its type and its "pos" argument, and throws
     * AssertionError if no such page exists yet; the pager only creates pages near the current
     * item, which is why job2 swipes before it asks for page 2.
     */
    private static <T extends Fragment> T page(FragmentActivity activity, Class<T> type, int pos) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getArguments().getInt("pos") == pos) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no page " + pos);
    }

    private static String cachedUrl(JDHPreViewListener listener, String key) throws InterruptedException {
        // runBlocking bridges the suspend function to Java: the lambda receives the scope and the
        // continuation, and the continuation is passed straight into innerGetUrlByKey; the call
        // returns the cached URL or null.
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> listener.innerGetUrlByKey(key, false, c));
    }

    @Test
    public void job2_viewerSwipesPicturesAndVideoResolvesKeysAndLoadsOriginalOnce() throws Exception {
        // The app's real listener supplies the URL resolution and caching used by the key-only
        // page.
        PictureViewListener listener = new PictureViewListener(app());
        JDHPreViewController.INSTANCE.setJDHPreViewListener(listener);
        AtomicInteger originHits = new AtomicInteger();
        MockWebServer server = server(originHits);
        String originUrl = server.url("/origin.png").toString();
        File originDir = new File(app().getCacheDir(), "origin");
        ArrayList<PicBean> data = new ArrayList<>();
        // The first page has an original URL and a thumbnail URL, and the thumbnail gets a 404
        // from the server.
        data.add(new PicBean(originUrl, server.url("/thumb.png").toString(), null, null, false, null, null, null));
        data.add(new PicBean(null, null, null, null, false, "jfs/t1/key.jpg", null, null));
        // The third page is a local video file, flagged by the true argument.
        data.add(new PicBean(null, null, file("clip.mp4", 64).getAbsolutePath(), null, true, null, null, null));
        JDHPicPreViewActivity viewer = openViewer(data, null, originDir.getAbsolutePath());
        ViewPager pager = viewer.findViewById(R.id.viewPager);
        // One page per bean, including the video.
        assertEquals(3, pager.getAdapter().getCount());
        // The key-only picture resolves its URL through the listener, which caches it with an expiry.
        waitUntil(() -> {
            try {
                String url = cachedUrl(listener, "jfs/t1/key.jpg");
                // The cached value must be an http URL ending in the key, which shows the listener
                // built a full URL around the key and stored it; an interruption just counts as
                // not yet.
                return url != null && url.startsWith("http") && url.endsWith("jfs/t1/key.jpg");
            } catch (InterruptedException e) {
                return false;
            }
        });
        // "View original" fetches the original once into originParentPath and hides itself.
        TextView origin = page(viewer, JDHPicPreViewFragment.class, 0).getView().findViewById(R.id.tvOrigin);
        // The button becomes visible only after the page has loaded, so the test waits before
        // clicking.
        waitUntil(() -> origin.getVisibility() == View.VISIBLE);
        origin.performClick();
        // The expected file name comes from the same PicUtilKt function the viewer uses, so the
        // test follows the viewer's naming instead of hard-coding it.
        File local = new File(PicUtilKt.getLocalFilePathByUrl(originUrl, originDir.getAbsolutePath(), false));
        waitUntil(() -> origin.getVisibility() == View.GONE && local.exists());
        // Exactly one request reached /origin.png, so the original was fetched only once.
        assertEquals(1, originHits.get());
        // Once the file exists, the URL shown for the first bean is the local path instead of the
        // remote one.
        assertEquals(local.getAbsolutePath(), PicUtilKt.getShowUrl(data.get(0), viewer, originDir.getAbsolutePath(), false));
        // Swiping to the video page gives it a player.
        pager.setCurrentItem(2, false);
        // setCurrentItem without smooth scrolling, then an idle so the video page fragment is
        // created and attached.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(page(viewer, JDHVideoPreViewFragment.class, 2).getSimplePlayer());
        server.shutdown();
    }

    /** The app's listener, recording what the viewer tells it about saves. */
    static class RecordingListener extends JDHPreViewListener {
        final PictureViewListener real = new PictureViewListener(app());
        /**
         * A copy-on-write list lets the test thread stream over the events while callbacks append,
         * without a ConcurrentModificationException.
         */
        final List<String> events = new CopyOnWriteArrayList<>();

        @Override public Object getUrlByKey(String k, boolean v, Continuation<? super String> c) { return real.getUrlByKey(k, v, c); }
        @Override public Object setUrlByKey(String k, String u, boolean v, Continuation<? super Unit> c) { return real.setUrlByKey(k, u, v, c); }
        @Override public Object clearCacheByKey(String k, boolean v, Continuation<? super Unit> c) { return real.clearCacheByKey(k, v, c); }
        @Override public Object isImageRrlByKeyValidLongTime(Continuation<? super Boolean> c) { return real.isImageRrlByKeyValidLongTime(c); }
        @Override public Object getImageRrlByKey(String k, Continuation<? super Pair<Boolean, String>> c) { return real.getImageRrlByKey(k, c); }
        @Override public Object ensureImageUrlCacheSafeTime(Continuation<? super Long> c) { return real.ensureImageUrlCacheSafeTime(c); }
        @Override public Object imgCacheUrlTime(Continuation<? super Long> c) { return real.imgCacheUrlTime(c); }
        @Override public Object getVideoRrlByKey(String k, Continuation<? super Pair<Boolean, String>> c) { return real.getVideoRrlByKey(k, c); }
        @Override public Object isVideoRrlByKeyValidLongTime(Continuation<? super Boolean> c) { return real.isVideoRrlByKeyValidLongTime(c); }
        @Override public Object ensureVideoUrlCacheSafeTime(Continuation<? super Long> c) { return real.ensureVideoUrlCacheSafeTime(c); }
        @Override public Object videoCacheUrlTime(Continuation<? super Long> c) { return real.videoCacheUrlTime(c); }
        @Override public void onRequestStoragePermission(ViewModelStoreOwner o, JDHSaveBottomDialog d, String url) { real.onRequestStoragePermission(o, d, url); }
        /**
         * Events read "success:<path>"; job3 strips the prefix to find the saved file.
         */
        @Override public void onSaveSuccess(String tag, String filePath) { events.add("success:" + filePath); real.onSaveSuccess(tag, filePath); }
        @Override public void onSaveFail(String tag, String msg) { events.add("fail:" + msg); real.onSaveFail(tag, msg); }
    }

    private static void longPressAndSave(JDHPicPreViewFragment page) throws Exception {
        // BigImageView hands its long-press listener to the picture view once the picture is
        // decoded, which Robolectric's graphics don't do: the listener is pressed directly.
        BigImageView photo = page.getView().findViewById(R.id.photo);
        // Reads the private field by name, so renaming it in BigImageView would make
        // getDeclaredField throw.
        Field longPress = BigImageView.class.getDeclaredField("mOnLongClickListener");
        longPress.setAccessible(true);
        ((View.OnLongClickListener) longPress.get(photo)).onLongClick(photo);
        // The save dialog is shown through the page's child fragment manager under the tag "save",
        // and it appears asynchronously.
        waitUntil(() -> page.getChildFragmentManager().findFragmentByTag("save") != null);
        JDHSaveBottomDialog dialog = (JDHSaveBottomDialog) page.getChildFragmentManager().findFragmentByTag("save");
        // Idles so the dialog's view is created before getDialog().findViewById runs.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getDialog().findViewById(R.id.tvSave).performClick();
    }

    @Test
    public void job3_longPressSavesLocalCopyOrDownloadAndTellsListener() throws Exception {
        // The user has agreed to the privacy terms: the app's set-up (globalInit) has run.
        JdPersist.putBoolean("isFirstAgree", false);
        ((JDDoctorApp) app()).globalInit();
        // Recorded events start empty, so the first event later is the first save's outcome.
        RecordingListener listener = new RecordingListener();
        JDHPreViewController.INSTANCE.setJDHPreViewListener(listener);
        // Android 13 and later never grant the legacy write permission; saving goes on without it.
        MockWebServer server = server(new AtomicInteger());
        File saveDir = new File(app().getCacheDir(), "album");
        File picture = file("local.jpg", 512);
        ArrayList<PicBean> data = new ArrayList<>();
        data.add(new PicBean(null, null, picture.getAbsolutePath(), null, false, null, null, null));
        // This URL is not /origin.png, so the server answers 404 and the download fails.
        data.add(new PicBean(server.url("/missing.png").toString(), null, null, null, false, null, null, null));
        JDHPicPreViewActivity viewer = openViewer(data, saveDir.getAbsolutePath(), null);
        // A local picture is copied into the save folder, announced to the media scanner, reported a success.
        longPressAndSave(page(viewer, JDHPicPreViewFragment.class, 0));
        waitUntil(() -> listener.events.stream().anyMatch(e -> e.startsWith("success:")));
        assertEquals("保存成功", toastText());
        // The saved path is taken from the first event, which is the local picture's success.
        File saved = new File(listener.events.get(0).substring("success:".length()));
        assertEquals(saveDir, saved.getParentFile());
        // The copy keeps all 512 bytes of the source file.
        assertEquals(picture.length(), saved.length());
        // The media scanner must have been asked about exactly the saved file's path.
        assertTrue(shadowOf(app()).getBroadcastIntents().stream().anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())
                && i.getData().getPath().equals(saved.getAbsolutePath())));
        // A URL that the server refuses is reported a failure.
        longPressAndSave(page(viewer, JDHPicPreViewFragment.class, 1));
        // Waits on a separate "fail:" entry, because the earlier success is still in the list.
        waitUntil(() -> listener.events.stream().anyMatch(e -> e.startsWith("fail:")));
        assertEquals("保存失败", toastText());
        server.shutdown();
    }

    private static String toastText() {
        // Reads the latest toast's custom view, which uses one of two layouts; whichever text view
        // exists supplies the text.
        View view = ShadowToast.getLatestToast().getView();
        TextView text = view.findViewById(R.id.common_toast_simple_text);
        return (text != null ? text : (TextView) view.findViewById(R.id.common_toast_tv_message)).getText().toString();
    }

    @Test
    public void job4_picturePagerIndicatorSaveToAlbumAndToasts() throws Exception {
        // Set only when unset, so a value already in place stays.
        if (AppParam.application == null) {
            AppParam.application = app();
        }
        // Three keys with position 1 give a one-based indicator of "2/3".
        ArrayList<String> pictures = new ArrayList<>(List.of("jfs/a.jpg", "jfs/b.jpg", "jfs/c.jpg"));
        Intent intent = new Intent(app(), ActivityInquirePicturesView.class).putExtra("pictures", pictures).putExtra("position", 1);
        ActivityInquirePicturesView pager = Robolectric.buildActivity(ActivityInquirePicturesView.class, intent).setup().get();
        TextView index = pager.findViewById(R.id.index);
        assertEquals("2/3", index.getText().toString());
        ((ViewPager) pager.findViewById(R.id.viewPager)).setCurrentItem(2);
        assertEquals("3/3", index.getText().toString());
        // Saving a picture writes it into DCIM, asks the media scanner and toasts the outcome, without the legacy permission.
        ImageDownloader.INSTANCE.download(pager, Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888), false, 100);
        waitUntil(() -> "图片保存完成".equals(toastText()));
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).listFiles((d, n) -> n.startsWith("pet_doctor_img_"));
        // Exactly one pet_doctor_img_ file in DCIM, so this assertion counts any such file left
        // from an earlier save.
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        // Toast kinds: success/fail/warn are centred with an icon, toast is plain.
        JdToast.success("好了");
        assertEquals("好了", toastText());
        // success toasts are centred and carry an icon view; warn and plain toasts are checked
        // only for their text.
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
        assertNotNull(ShadowToast.getLatestToast().getView().findViewById(R.id.common_toast_iv_image));
        JdToast.warn("注意");
        assertEquals("注意", toastText());
        JdToast.toast("普通");
        assertEquals("普通", toastText());
    }

    private static VideoResult videoResult(File file) throws Exception {
        // VideoResult is built from its Stub and neither has a usable public constructor, so both
        // are made through reflection.
        Object stub = newInstance(VideoResult.Stub.class);
        VideoResult.Stub.class.getField("file").set(stub, file);
        // Sets a 640x480 size and a 1,000,000 bit rate; the other Stub fields keep their defaults.
        VideoResult.Stub.class.getField("size").set(stub, new Size(640, 480));
        VideoResult.Stub.class.getField("videoBitRate").set(stub, 1_000_000);
        return (VideoResult) newInstance(VideoResult.class, stub);
    }

    private static Object newInstance(Class<?> type, Object... args) throws Exception {
        // Takes the first declared constructor, so the arguments must match that one;
        // setAccessible makes a private constructor callable.
        Constructor<?> c = type.getDeclaredConstructors()[0];
        c.setAccessible(true);
        return c.newInstance(args);
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are equal, at (10, 10) inside the view with no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    @Test
    public void job5_cameraPhotoVideoSwitchConfirmRetakeCompressFallbackAndControls() throws Exception {
        File video = file("camera.mp4", 4096);
        Intent intent = new Intent(app(), CustomCameraActivity.class).putExtra("camera_type", CameraType.PIC_AND_VIDEO)
                .putExtra("picFilePath", new File(app().getCacheDir(), "photo.jpg").getAbsolutePath())
                .putExtra("videoFilePath", video.getAbsolutePath()).putExtra("forceCompress", true);
        CustomCameraActivity camera = Robolectric.buildActivity(CustomCameraActivity.class, intent).setup().get();
        CameraView cameraView = camera.findViewById(com.jd.dh.camera.R.id.camera);
        assertEquals("轻触拍照，按住摄像", ((TextView) camera.findViewById(com.jd.dh.camera.R.id.tvTouchTips)).getText().toString());
        // Switch camera.
        Facing before = cameraView.getFacing();
        // The reverse button must change the facing from whatever it was at start.
        camera.findViewById(com.jd.dh.camera.R.id.cameraReverse).performClick();
        assertTrue(before != cameraView.getFacing());
        // A tap asks for a photo (the button waits for the result); a hold records with a running time.
        CaptureButton button = camera.getBtnCapture();
        // The capture button is the first child of the operate row.
        assertEquals(button, ((LinearLayout) camera.findViewById(com.jd.dh.camera.R.id.operateContent)).getChildAt(0));
        touch(button, MotionEvent.ACTION_DOWN);
        touch(button, MotionEvent.ACTION_UP);
        // An immediate down and up is a tap, which asks for a photo and disables the button until
        // a result arrives; it is re-enabled so the hold below can start.
        assertFalse(button.isEnabled());
        button.setEnabled(true);
        TextView time = camera.findViewById(com.jd.dh.camera.R.id.tvTime);
        touch(button, MotionEvent.ACTION_DOWN);
        // Advances the main looper's clock 2.6 s while the button is held, so recording runs and
        // the timer shows only whole seconds, "00:02".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        assertEquals(View.VISIBLE, time.getVisibility());
        assertEquals("00:02", time.getText().toString());
        touch(button, MotionEvent.ACTION_UP);
        // Releasing ends the recording and hides the timer.
        assertEquals(View.GONE, time.getVisibility());
        // The camera hands over the video: its preview opens for a result.
        Field listenerField = CustomCameraActivity.class.getDeclaredField("cameraListener");
        listenerField.setAccessible(true);
        ((CameraListener) listenerField.get(camera)).onVideoTaken(videoResult(video));
        ShadowActivity.IntentForResult preview = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(CameraVideoPreViewActivity.class.getName(), preview.intent.getComponent().getClassName());
        Uri uri = Uri.fromFile(video);
        // ShadowMediaPlayer only prepares a data source that has registered media info: here a
        // duration of 10,000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), uri), new ShadowMediaPlayer.MediaInfo(10_000, 0));
        CameraVideoPreViewActivity player = Robolectric.buildActivity(CameraVideoPreViewActivity.class, preview.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Player controls: show/hide, and a drag on the seek bar seeks.
        UniversalMediaController controls = player.findViewById(com.jd.dh.camera.R.id.media_controller);
        View title = controls.findViewById(com.jd.dh.camera.R.id.title_part);
        controls.hide();
        assertEquals(View.GONE, title.getVisibility());
        controls.show();
        assertEquals(View.VISIBLE, title.getVisibility());
        NoClickSeekBar seekBar = controls.findViewById(com.jd.dh.camera.R.id.seekbar);
        // The seek bar's range is the duration in milliseconds.
        assertEquals(10_000, seekBar.getMax());
        controls.onStartTrackingTouchCallBack(seekBar);
        controls.onProgressChangedCallBack(seekBar, 5_000, true);
        // Start, a user-made change to 5,000 and stop together mimic a drag, and the stop performs
        // the seek.
        controls.onStopTrackingTouchCallBack(seekBar);
        shadowOf(Looper.getMainLooper()).idle();
        // 5,000 ms shows as "00:00:05".
        assertEquals("00:00:05", ((TextView) controls.findViewById(com.jd.dh.camera.R.id.has_played)).getText().toString());
        // Confirm with forced compression: FFmpeg is not there, so the original video comes back.
        player.findViewById(com.jd.dh.camera.R.id.ivOk).performClick();
        // Confirming finishes the player asynchronously, so the test waits for isFinishing.
        waitUntil(player::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
        Intent result = shadowOf(player).getResultIntent();
        // Type 2 marks a video result, and the path is the original file because compression fell
        // back.
        assertEquals(2, result.getIntExtra("type", 0));
        assertEquals(video.getAbsolutePath(), result.getStringExtra("path"));
        // The camera relays the preview's result to its caller.
        shadowOf(camera).receiveResult(preview.intent, Activity.RESULT_OK, result);
        assertTrue(camera.isFinishing());
        assertEquals(video.getAbsolutePath(), shadowOf(camera).getResultIntent().getStringExtra("path"));
        // Photo preview: retake closes it without a result, confirm returns the photo's path.
        Intent photo = new Intent(app(), CameraPicPreViewActivity.class).putExtra("path", "/sdcard/p.jpg");
        CameraPicPreViewActivity retake = Robolectric.buildActivity(CameraPicPreViewActivity.class, photo).setup().get();
        retake.findViewById(com.jd.dh.camera.R.id.ivReset).performClick();
        assertTrue(retake.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(retake).getResultCode());
        CameraPicPreViewActivity confirm = Robolectric.buildActivity(CameraPicPreViewActivity.class, photo).setup().get();
        confirm.findViewById(com.jd.dh.camera.R.id.ivOk).performClick();
        // Type 1 marks a photo result, with the path given in the intent.
        assertEquals(1, shadowOf(confirm).getResultIntent().getIntExtra("type", 0));
        assertEquals("/sdcard/p.jpg", shadowOf(confirm).getResultIntent().getStringExtra("path"));
    }
}
