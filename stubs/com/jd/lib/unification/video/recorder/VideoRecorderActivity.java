/* Stand-in for the vendor album / video recorder / image editor SDK (unification): hands the recording to the system camera (a photo for recordFunctionControl 2, else a video), writing into the app's cache through its "<package>.fileprovider"; returns "photoPath" or "videoPath". */
package com.jd.lib.unification.video.recorder;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.jd.lib.unification.album.entity.VideoParam;

import java.io.File;

public class VideoRecorderActivity extends Activity {
    private File output;
    private boolean photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoParam param = (VideoParam) getIntent().getSerializableExtra("videoParam");
        photo = param != null && param.recordFunctionControl == 2;
        output = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(),
                "record_" + System.currentTimeMillis() + (photo ? ".jpg" : ".mp4"));
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", output);
        Intent intent = new Intent(photo ? MediaStore.ACTION_IMAGE_CAPTURE : MediaStore.ACTION_VIDEO_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri).addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (!photo && param != null && param.cutMaxTime > 0) {
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, (int) (param.cutMaxTime / 1000));
        }
        try {
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && output.length() > 0) {
            setResult(RESULT_OK, new Intent().putExtra(photo ? "photoPath" : "videoPath", output.getAbsolutePath()));
        } else {
            output.delete();
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
