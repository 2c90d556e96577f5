/*
 * Runs a one-shot photo capture for a calling activity and returns the file path. onCreate reads
 * optional CaptureParams, then either requests camera and storage permissions or goes straight to
 * openCamera; a granted permission result re-enters openCamera. openCamera makes a timestamped
 * file under external storage and launches the system camera with that file as output.
 * onActivityResult then returns the path, or first routes it through ImageEditorActivity when
 * cropping is enabled. mCaptureImagePath carries state between those steps, and every failure goes
 * through onFailed.
 */
package com.dorvoza.app.platform.uikit.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.FragmentActivity;

import com.jd.lib.unification.album.entity.ImageParam;
import com.jd.lib.unification.image.editor.ImageEditorActivity;
import com.dorvoza.app.platform.uikit.R;

import java.io.File;
import java.io.IOException;

public class CaptureActivity extends FragmentActivity {

    private static final String TAG = "CaptureActivity";
    /**
     * Three distinct codes so the permission callback and onActivityResult can tell the permission
     * request, camera launch and editor launch apart.
     */
    private static final int REQUEST_CODE_PERMISSION = 18;
    private static final int CAMERA_REQUEST_CODE = 17;
    private static final int REQUEST_CODE_CROP = 19;

    /**输入-拍照参数*/
    public static final String KEY_CAPTURE_PARAMS = "capture_params";

    /**拍照参数*/
    private CaptureParams mCaptureParams;
    /**拍照照片uri*/
    private Uri mCameraUri;
    /**相机拍照生成照片地址*/
    private String mCaptureImagePath;
    /**编辑生成图片地址*/
    private String mCropImagePath;

    /**
     * Without CaptureParams the activity returns the captured path directly and never opens the
     * editor.
     */
    public static void startActivityForResult(Activity entryActivity, int requestCode) {
        if (entryActivity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(entryActivity, CaptureActivity.class);
        entryActivity.startActivityForResult(intent, requestCode);
    }

    public static void startActivityForResult(Activity entryActivity, int requestCode, CaptureParams captureParams) {
        if (entryActivity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(KEY_CAPTURE_PARAMS, captureParams);
        intent.setClass(entryActivity, CaptureActivity.class);
        entryActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdho_activity_capture);
        parseIntent();
        checkPermission();
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // A missing or foreign extra leaves mCaptureParams null, which the rest of the flow treats
        // as cropping disabled.
        Parcelable captureParams = intent.getParcelableExtra(KEY_CAPTURE_PARAMS);
        if (!(captureParams instanceof CaptureParams)) {
            return;
        }
        mCaptureParams = (CaptureParams) captureParams;
    }

    private void checkPermission() {
        // Both CAMERA and WRITE_EXTERNAL_STORAGE must already be granted to skip the request;
        // otherwise all three permissions are requested and the flow resumes in
        // onRequestPermissionsResult.
        if (!(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PermissionChecker.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    },
                    REQUEST_CODE_PERMISSION
            );
            return;
        }

        openCamera();
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no installed app handles image capture, so the flow
        // fails before creating a file.
        if (intent.resolveActivity(getPackageManager()) == null) {
            onFailed("camera unavailable");
            return;
        }
        File imageFile = null;
        // An IOException is swallowed here; the resulting null file leads to the photoUri null
        // failure below.
        try {
            imageFile = createImageFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Uri photoUri = null;
        if (imageFile != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                photoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", imageFile);
            } else {
                photoUri = Uri.fromFile(imageFile);
            }
        }
        mCameraUri = photoUri;
        if (photoUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            // The write grant lets the camera app write the photo into the URI given as
            // EXTRA_OUTPUT.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, CAMERA_REQUEST_CODE);
        } else {
            onFailed("photoUri null");
        }
    }

    private File createImageFile() throws IOException {
        String sdState = Environment.getExternalStorageState();
        // When external storage is not mounted, no file is made, which surfaces as the photoUri
        // null failure.
        if (!Environment.MEDIA_MOUNTED.equals(sdState)) {
            return null;
        }
        String path = Environment.getExternalStorageDirectory() + File.separator + "jdh" + File.separator + "camera";
        getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Capture and crop paths share one timestamp; with now = 123 they end in 123_capture.jpg
        // and 123_crop.jpg under the jdh/camera directory.
        long now = System.currentTimeMillis();
        mCaptureImagePath = path + File.separator + now  + "_capture.jpg";
        mCropImagePath = path + File.separator + now + "_crop.jpg";
        File imgFile = new File(mCaptureImagePath);
        // Creates the empty target file; a failure here throws IOException, which openCamera
        // catches.
        imgFile.createNewFile();
        return imgFile;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean isGranted = false;
        // An empty grantResults, as when the request is interrupted, counts as denied; otherwise
        // every entry must be granted.
        if (requestCode == REQUEST_CODE_PERMISSION && grantResults.length > 0) {
            isGranted = true;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    isGranted = false;
                    break;
                }
            }
        }
        if (isGranted) {
            openCamera();
        } else {
            onFailed("没有权限");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAMERA_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // The photo is routed to the editor only when params were supplied and cropEnable
                // is true; otherwise the camera's output path is returned as is, under the
                // photoPath key.
                if (mCaptureParams != null && mCaptureParams.cropEnable) {
                    toImageEditorActivity(mCaptureImagePath);
                } else {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra(AlbumDefine.CAPTURE_RESULT_KEY, mCaptureImagePath);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
            } else {
                onFailed("拍照失败");
            }
        } else if (requestCode == REQUEST_CODE_CROP) {
            // The editor's path, read from imageEditorReturnPath, replaces the capture path in the
            // result; a cancelled editor or missing data ends in onFailed.
            if (resultCode == RESULT_OK && data != null) {
                boolean editorReturn = data.getBooleanExtra("editorReturn", false);
                if (editorReturn) {
                    String editorFilePath = data.getStringExtra("imageEditorReturnPath");
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra(AlbumDefine.CAPTURE_RESULT_KEY, editorFilePath);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
            } else {
                onFailed("编辑失败");
            }
        }
    }

    private void toImageEditorActivity(String imagePath) {
        Intent intent = new Intent(CaptureActivity.this, ImageEditorActivity.class);
        ImageParam imageParam = new ImageParam();
        imageParam.editorImagePath = imagePath;
        boolean isEditor = false;
        // This method is only called when cropEnable is true, so mCaptureParams is non-null here.
        // A cropShape of 0 or 1 counts as a crop frame and yields editorFunction 0; any other
        // shape, such as the default -1, yields 2.
        if (mCaptureParams.cropShape == AlbumDefine.IMAGE_CROP_SHAPE_ROUND || mCaptureParams.cropShape == AlbumDefine.IMAGE_CROP_SHAPE_RECT) {
            isEditor = true;
        }
        // 0:裁剪+滤镜 1:仅裁剪 2:仅滤镜 -1:无
        int editorFunction = -1;
        if (isEditor && mCaptureParams.cropEnable) {
            editorFunction = 0;
        } else if (isEditor) {
            editorFunction = 1;
        } else {
            if (mCaptureParams.cropEnable) {
                editorFunction = 2;
            }
        }
        imageParam.editorFunction = editorFunction;
        imageParam.cropShape = mCaptureParams.cropShape;
        imageParam.cropCircleRadius = mCaptureParams.cropCircleRadius;
        imageParam.cropRectX = mCaptureParams.cropRectX;
        imageParam.cropRectY = mCaptureParams.cropRectY;
        intent.putExtra("imageParam", imageParam);
        startActivityForResult(intent, REQUEST_CODE_CROP);
    }

    /**
     * Every failure path ends here, so the caller sees RESULT_CANCELED with no data and gets the
     * message only as a toast.
     */
    private void onFailed(String errorMsg) {
        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }

}
