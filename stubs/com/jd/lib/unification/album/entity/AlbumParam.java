/* Stand-in for the vendor album / video recorder / image editor SDK (unification): the album's settings. */
package com.jd.lib.unification.album.entity;

import java.io.Serializable;

public class AlbumParam implements Serializable {
    public int cameraOrVideoAction;
    public int loadCameraOrVideo;
    public int canSelectMediaCount = 1;
    public String videoMinTime;
    public String videoMaxTime;
    public int videoEditorAction;
    public boolean needEditorPic;
    public int cropShape;
    public float cropRectX;
    public float cropRectY;
    public float cropCircleRadius;
}
