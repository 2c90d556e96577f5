package com.jd.dh.common.tools.image;

import com.jd.andcomm.widgets.image.LoaderBuilder;

/**
 * Loads the image a builder describes.
 */
public interface Loader {
    void load(LoaderBuilder builder);
}
