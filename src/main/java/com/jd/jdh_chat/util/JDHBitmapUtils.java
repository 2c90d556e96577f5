package com.jd.jdh_chat.util;

import android.opengl.EGL14;
import android.opengl.GLES10;
import android.os.Build;
import android.util.DisplayMetrics;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class JDHBitmapUtils {

    public static int[] getScreenSize() {
        DisplayMetrics dm = JDHChatDeviceUtils.getDisplayMetricsObject();
        int[] screenSize = {dm.widthPixels, dm.heightPixels};
        return screenSize;
    }

    /**
     * Scales down to fit the limits while keeping the aspect ratio. Any non-positive input, or an
     * image that already fits, returns the original size. For example, 2000x1000 within 1000x1000
     * gives 1000x500.
     */
    public static int[] formatImageShowSize(int imgAppreciableWidth, int imgAppreciableHeight, int limitWidth, int limitHeight) {
        int[] imageSize = new int[2];
        // 清晰的尺寸 即原始尺寸
        imageSize[0] = imgAppreciableWidth;
        imageSize[1] = imgAppreciableHeight;

        if (imgAppreciableWidth <= 0 || imgAppreciableHeight <= 0 || limitWidth <= 0 || limitHeight <= 0) {
            return imageSize;
        }

        if (imgAppreciableWidth <= limitWidth && imgAppreciableHeight <= limitHeight) {
            return imageSize;
        }

        // The exact width and height ratios are compared by cross-multiplying, and a tie goes to
        // the height branch. For example, 1500x1900 in 1000x1000 gives 789x1000.
        if ((long) imgAppreciableWidth * limitHeight > (long) imgAppreciableHeight * limitWidth) {
            imageSize[0] = limitWidth;
            // Multiplies before dividing so the truncation happens only once.
            imageSize[1] = (imgAppreciableHeight * limitWidth) / imgAppreciableWidth;
        } else {
            // height ratio >= width ratio
            imageSize[0] = (imgAppreciableWidth * limitHeight) / imgAppreciableHeight;
            imageSize[1] = limitHeight;
        }
        return imageSize;
    }

    /**
     * 获取OpenGL可接收显示的尺寸限制 Bitmap.getWidth();和Bitmap.getHeight();都不能超过这个尺寸，取不到时返回 4096
     */
    public static int getOpenglRenderLimitValue() {
        int limit = 0;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                limit = getGLESTextureLimitEqualAboveLollipop();
            } else {
                limit = getOpenglRenderLimitBelowLollipop();
            }
        } catch (RuntimeException | LinkageError e) {
            // The query failed (no EGL here): no value was read.
        }
        // A zero result means no value was read, so 4096 is used instead.
        return limit == 0 ? 4096 : limit;
    }


    /**
     * 获取 OpenGL ES 允许的最大纹理边长值
     */
    private static int getOpenglRenderLimitBelowLollipop() {
        // The query needs a GL context current on the calling thread. Without one the array keeps
        // its initial 0.
        int[] maxTextureSize = new int[1];
        // OpenGL ES允许的最大纹理边长值
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
        return maxTextureSize[0];
    }

    /**
     * 创建临时的 pbuffer 与 EGL 上下文后读取最大纹理边长值
     */
    private static int getGLESTextureLimitEqualAboveLollipop() {
        // Builds a throwaway 64x64 pbuffer and an ES 1 context only to make the query possible. It
        // then unbinds and destroys them in reverse order of creation.
        int[] maxTextureSize = new int[1];

        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay dpy = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

        int[] vers = new int[2];
        egl.eglInitialize(dpy, vers);

        int[] configAttr = {
                EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RGB_BUFFER,
                EGL10.EGL_LEVEL, 0,
                EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
                EGL10.EGL_NONE
        };

        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfig = new int[1];
        egl.eglChooseConfig(dpy, configAttr, configs, 1, numConfig);
        EGLConfig config = configs[0];

        int[] surfAttr = {
                EGL10.EGL_WIDTH, 64,
                EGL10.EGL_HEIGHT, 64,
                EGL10.EGL_NONE
        };

        EGLSurface surf = egl.eglCreatePbufferSurface(dpy, config, surfAttr);

        // EGL14 constant names are used here with the EGL10 interface, and every attribute list
        // ends with EGL_NONE.
        int[] attrib_list = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 1, EGL14.EGL_NONE};
        EGLContext ctxt = egl.eglCreateContext(dpy, config, EGL10.EGL_NO_CONTEXT, attrib_list);

        egl.eglMakeCurrent(dpy, surf, surf, ctxt);

        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);

        // Unbinds first so the surface and context are no longer current when they are destroyed.
        egl.eglMakeCurrent(dpy, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        egl.eglDestroySurface(dpy, surf);
        egl.eglDestroyContext(dpy, ctxt);
        egl.eglTerminate(dpy);

        return maxTextureSize[0];
    }
}
