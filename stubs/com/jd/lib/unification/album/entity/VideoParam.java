/* Stand-in for the vendor album / video recorder / image editor SDK (unification): the recorder's settings. */
package com.jd.lib.unification.album.entity;

import java.io.Serializable;

public class VideoParam implements Serializable {
    /** 1 records a video, 2 takes a photo. */
    public int recordFunctionControl;
    public boolean needEditorPic;
    public int recordCurrentState;
    public int cropShape;
    public float cropCircleRadius;
    public float cropRectX;
    public float cropRectY;
    public boolean needEditor;
    public int editorFunctionControl;
    public long cutMaxTime;
    public long cutMinTime;
}
