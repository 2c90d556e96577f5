/* Stand-in for the vendor album / video recorder / image editor SDK (unification): the image editor's settings. */
package com.jd.lib.unification.album.entity;

import java.io.Serializable;

public class ImageParam implements Serializable {
    public String editorImagePath;
    public int editorFunction;
    public int cropShape;
    public float cropCircleRadius;
    public float cropRectX;
    public float cropRectY;
}
