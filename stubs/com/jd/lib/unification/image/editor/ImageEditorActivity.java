/* Stand-in for the vendor album / video recorder / image editor SDK (unification): no crop or filter is applied; the picture in "imageParam" comes back unchanged as "imageEditorReturnPath" with "editorReturn" true. */
package com.jd.lib.unification.image.editor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jd.lib.unification.album.entity.ImageParam;

public class ImageEditorActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageParam param = (ImageParam) getIntent().getSerializableExtra("imageParam");
        if (param == null || param.editorImagePath == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("editorReturn", true).putExtra("imageEditorReturnPath", param.editorImagePath));
        }
        finish();
    }
}
