/*
 * Picks colors for the status bar and for arbitrary views, either from a given color or from a
 * bitmap analysed with the AndroidX Palette library. PaletteColor is a thin front that forwards
 * every call to one of two nested helpers, both built around the same activity. Bitmap-based calls
 * run Palette asynchronously, so the color is applied later in the listener callback, not before
 * the method returns. Every status bar path ends in initStatusBar(color, alpha), which darkens the
 * color by the alpha and then applies it in one of two ways depending on the platform version.
 */
package com.jd.dh.common.base;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.palette.graphics.Palette;

import com.jd.dh.common.R;

import java.util.List;

/**
 * description: 调色板工具类
 */
public class PaletteColor {

    private static final String TAG = "PaletteColor";

    /**
     * Both helpers are created once in the constructor and hold the same activity, so all status
     * bar work targets that activity's window.
     */
    private StatusBarColor mStatusBarColor;
    private ViewColor mViewColor;

    public PaletteColor(AppCompatActivity activity) {
        mStatusBarColor = new StatusBarColor(activity);
        mViewColor = new ViewColor(activity);
    }

    public void initStatusBar() {
        mStatusBarColor.initStatusBar();
    }

    public void initStatusBar(int statusColor, int statusAlpha) {
        mStatusBarColor.initStatusBar(statusColor, statusAlpha);
    }

    public void paletteStatusBarColor(int color) {
        mStatusBarColor.paletteStatusBarColor(color);
    }

    public void paletteStatusBarColor(Bitmap bitmap) {
        mStatusBarColor.paletteStatusBarColor(bitmap);
    }

    public void paletteStatusBarColorDark(Bitmap bitmap) {
        mStatusBarColor.paletteStatusBarColorDark(bitmap);
    }

    public void paletteStatusBarColorDark(Bitmap bitmap, int statusAlpha) {
        mStatusBarColor.paletteStatusBarColorDark(bitmap, statusAlpha);
    }

    public void paletteViewColor(View view, int color) {
        mViewColor.paletteViewColor(view, color);
    }

    public void paletteViewColor(View view, Bitmap bitmap, int color) {
        mViewColor.paletteViewColor(view, bitmap, color);
    }

    public void paletteViewColorDark(View view, Bitmap bitmap) {
        mViewColor.paletteViewColorDark(view, bitmap);
    }

    /**
     * Sets view backgrounds from a fixed color or from a bitmap's swatches; it keeps the activity
     * but none of its shown methods read it.
     */
    public static class ViewColor {

        private AppCompatActivity activity;

        public ViewColor(AppCompatActivity activity) {
            this.activity = activity;
        }

        /**
         * 通过Color设置View背景
         */
        public void paletteViewColor(View view, int color) {
            view.setBackgroundColor(color);
        }

        /**
         * 通过图片获得颜色来设置View
         */
        public void paletteViewColor(final View view, Bitmap bitmap, final int color) {
            // 在onGenerated中根据取到的颜色设置View背景
            Palette.from(bitmap)
                    .maximumColorCount(1)
                    .generate(new Palette.PaletteAsyncListener() {
                        @Override
                        public void onGenerated(Palette palette) {
                            List<Palette.Swatch> swatches = palette.getSwatches();
                            if (swatches == null || swatches.isEmpty() || swatches.get(0) == null) {
                                view.setBackgroundColor(color);
                            } else {
                                int rgb = swatches.get(0).getRgb();
                                view.setBackgroundColor(rgb);
                            }
                        }
                    });
        }

        /**
         * 获取图片暗色调
         */
        public void paletteViewColorDark(final View view, Bitmap bitmap) {
            // 在onGenerated中根据取到的颜色设置View背景
            Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
                @Override
                public void onGenerated(Palette palette) {
                    List<Palette.Swatch> swatches = palette.getSwatches();
                    // With no swatches at all the view is left untouched, with no fallback color.
                    if (swatches == null || swatches.size() == 0) {
                        return;
                    }

                    // Tries swatches in a fixed order: dark muted, dark vibrant, muted, dominant,
                    // vibrant, light vibrant, light muted, then the first swatch in the list; the
                    // first non-null one wins.
                    Palette.Swatch darkMuted = palette.getDarkMutedSwatch();
                    if (darkMuted != null) {
                        int sColor = darkMuted.getRgb();
                        view.setBackgroundColor(sColor);
                    } else {
                        Palette.Swatch darkVibrantSwatch = palette.getDarkVibrantSwatch();
                        if (darkVibrantSwatch != null) {
                            int sColor = darkVibrantSwatch.getRgb();
                            view.setBackgroundColor(sColor);
                        } else {
                            Palette.Swatch mutedSwatch = palette.getMutedSwatch();
                            if (mutedSwatch != null) {
                                int sColor = mutedSwatch.getRgb();
                                view.setBackgroundColor(sColor);
                            } else {
                                Palette.Swatch dominantSwatch = palette.getDominantSwatch();
                                if (dominantSwatch != null) {
                                    int sColor = dominantSwatch.getRgb();
                                    view.setBackgroundColor(sColor);
                                } else {
                                    Palette.Swatch vibrantSwatch = palette.getVibrantSwatch();
                                    if (vibrantSwatch != null) {
                                        int sColor = vibrantSwatch.getRgb();
                                        view.setBackgroundColor(sColor);
                                    } else {
                                        Palette.Swatch lightVibrantSwatch = palette.getLightVibrantSwatch();
                                        if (lightVibrantSwatch != null) {
                                            int sColor = lightVibrantSwatch.getRgb();
                                            view.setBackgroundColor(sColor);
                                        } else {
                                            Palette.Swatch lightMutedSwatch = palette.getLightMutedSwatch();
                                            if (lightMutedSwatch != null) {
                                                int sColor = lightMutedSwatch.getRgb();
                                                view.setBackgroundColor(sColor);
                                            } else {
                                                int sColor = swatches.get(0).getRgb();
                                                view.setBackgroundColor(sColor);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }

    }

    /**
     * Colors the window's status bar for one activity; all public entry points funnel into
     * initStatusBar(color, alpha).
     */
    public static class StatusBarColor {

        private AppCompatActivity activity;

        public StatusBarColor(AppCompatActivity activity) {
            this.activity = activity;
        }

        /**
         * 修改状态栏颜色，支持4.4以上版本
         */
        public void initStatusBar() {
            // Expects the activity to have a view with id toolbar that is also the support action
            // bar, as BaseActivity arranges by calling initActionBar first; if the bar is hidden
            // or the toolbar is absent, nothing changes.
            Toolbar toolBar = activity.findViewById(R.id.toolbar);
            // 如果有toolBar
            if (activity.getSupportActionBar().isShowing() && toolBar != null) {
                // The cast requires the toolbar background to be a ColorDrawable; its color is
                // used with the default alpha of 30.
                initStatusBar(
                        ((ColorDrawable) toolBar.getBackground()).getColor(),
                        30);
            }
        }

        /**
         * 通过Color获取修改状态栏颜色
         *
         * @param statusBarColor 状态栏颜色
         */
        public void paletteStatusBarColor(int statusBarColor) {
            // Uses the same fixed alpha of 30 as the other defaults, so a color passed here shows
            // slightly darkened.
            initStatusBar(statusBarColor, 30);
        }

        /**
         * 通过图片获得颜色并设置状态栏
         */
        public void paletteStatusBarColor(Bitmap bitmap) {
            // A null bitmap falls back to the toolbar color rather than starting Palette.
            if (bitmap == null) {
                initStatusBar();
                return;
            }

            // 在onGenerated中根据取到的颜色设置状态栏
            Palette.from(bitmap)
                    .maximumColorCount(1)
                    .generate(new Palette.PaletteAsyncListener() {
                        @Override
                        public void onGenerated(Palette palette) {
                            List<Palette.Swatch> swatches = palette.getSwatches();
                            // If Palette finds no color, the toolbar color is used instead, the
                            // same as for a null bitmap.
                            if (swatches == null || swatches.isEmpty() || swatches.get(0) == null) {
                                initStatusBar();
                            } else {
                                int sColor = swatches.get(0).getRgb();
                                initStatusBar(sColor, 30);
                            }
                        }
                    });
        }

        /**
         * 获取图片暗色调
         * 设置给状态栏
         */
        public void paletteStatusBarColorDark(Bitmap bitmap) {
            // Default alpha of 30 darkens the chosen swatch by about 12 percent; see
            // calculateStatusColor.
            paletteStatusBarColorDark(bitmap, 30);
        }

        public void paletteStatusBarColorDark(Bitmap bitmap, final int statusAlpha) {
            if (bitmap == null) {
                initStatusBar();
                return;
            }

            // 在onGenerated中根据取到的颜色设置状态栏
            Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
                @Override
                public void onGenerated(Palette palette) {
                    List<Palette.Swatch> swatches = palette.getSwatches();
                    // Unlike the view variant, an empty result falls back to the toolbar color
                    // instead of leaving the bar unchanged.
                    if (swatches == null || swatches.size() == 0) {
                        initStatusBar();
                        return;
                    }

                    // Same swatch preference order as paletteViewColorDark, with the caller's
                    // alpha passed through to each branch.
                    Palette.Swatch darkMuted = palette.getDarkMutedSwatch();
                    if (darkMuted != null) {
                        int sColor = darkMuted.getRgb();
                        initStatusBar(sColor, statusAlpha);
                    } else {
                        Palette.Swatch darkVibrantSwatch = palette.getDarkVibrantSwatch();
                        if (darkVibrantSwatch != null) {
                            int sColor = darkVibrantSwatch.getRgb();
                            initStatusBar(sColor, statusAlpha);
                        } else {
                            Palette.Swatch mutedSwatch = palette.getMutedSwatch();
                            if (mutedSwatch != null) {
                                int sColor = mutedSwatch.getRgb();
                                initStatusBar(sColor, statusAlpha);
                            } else {
                                Palette.Swatch dominantSwatch = palette.getDominantSwatch();
                                if (dominantSwatch != null) {
                                    int sColor = dominantSwatch.getRgb();
                                    initStatusBar(sColor, statusAlpha);
                                } else {
                                    Palette.Swatch vibrantSwatch = palette.getVibrantSwatch();
                                    if (vibrantSwatch != null) {
                                        int sColor = vibrantSwatch.getRgb();
                                        initStatusBar(sColor, statusAlpha);
                                    } else {
                                        Palette.Swatch lightVibrantSwatch = palette.getLightVibrantSwatch();
                                        if (lightVibrantSwatch != null) {
                                            int sColor = lightVibrantSwatch.getRgb();
                                            initStatusBar(sColor, statusAlpha);
                                        } else {

                                            Palette.Swatch lightMutedSwatch = palette.getLightMutedSwatch();
                                            if (lightMutedSwatch != null) {
                                                int sColor = lightMutedSwatch.getRgb();
                                                initStatusBar(sColor, statusAlpha);
                                            } else {
                                                int sColor = swatches.get(0).getRgb();
                                                initStatusBar(sColor, statusAlpha);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }

        /**
         * 设置状态栏颜色
         */
        @TargetApi(19)
        public void initStatusBar(int statusBarColor, int statusBarAlpha) {
            Window window = activity.getWindow();
            // On API 21 and above the window draws the bar itself: translucency is cleared so
            // setStatusBarColor takes effect with the darkened color.
            if (Build.VERSION.SDK_INT >= 21) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(calculateStatusColor(statusBarColor, statusBarAlpha));
            } else if (Build.VERSION.SDK_INT >= 19) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                ViewGroup decorView = (ViewGroup) window.getDecorView();
                decorView.addView(createStatusBarView(statusBarColor, statusBarAlpha));
                // Without this the translucent bar would overlap the layout's top edge.
                setRootView();
            }
        }

        /**
         * 设置根布局参数
         */
        @TargetApi(19)
        private void setRootView() {
            // Each ViewGroup child of the content frame is set to fit system windows, so it
            // receives top padding equal to the translucent status bar; clipToPadding keeps its
            // children from drawing into that padding.
            ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
            int count = parent.getChildCount();
            for (int i = 0; i < count; i++) {
                View childView = parent.getChildAt(i);
                if (childView instanceof ViewGroup) {
                    childView.setFitsSystemWindows(true);
                    ((ViewGroup) childView).setClipToPadding(true);
                }
            }
        }

        /**
         * 获取状态栏高度
         */
        @TargetApi(13)
        private int getStatusBarHeight() {
            // Reads the platform's own status_bar_height dimension by name, in pixels for this
            // device.
            int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int result = activity.getResources().getDimensionPixelSize(resourceId);
            return result;
        }

        /**
         * 创建Status高度的矩形
         */
        @TargetApi(19)
        private View createStatusBarView(int statusBarColor, int statusBarAlpha) {
            // 绘制一个和状态栏一样的矩形
            View statusBarView = new View(activity);
            // Full width, with the status bar's height, so the view exactly covers the area behind
            // the translucent bar.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    getStatusBarHeight());
            statusBarView.setLayoutParams(layoutParams);
            statusBarView.setBackgroundColor(calculateStatusColor(statusBarColor, statusBarAlpha));
            return statusBarView;
        }

        /**
         * 计算状态栏颜色
         *
         * @param color color值
         * @param alpha alpha值
         * @return 最终的状态栏颜色
         */
        private int calculateStatusColor(int color, int alpha) {
            // The alpha is not used as transparency: a is the factor each channel is multiplied
            // by, so alpha 0 keeps the color and alpha 255 gives black. Example with color
            // 0xFF336699 and alpha 30: a = 1 - 30/255 ≈ 0.882; red 51 becomes 45.5 truncated to
            // 45, green 102 becomes 90, blue 153 becomes 135, giving 0xFF2D5A87.
            float a = 1 - alpha / 255f;
            int red = color >> 16 & 0xff;
            int green = color >> 8 & 0xff;
            int blue = color & 0xff;
            // Adding .5 before the int cast rounds to the nearest value instead of truncating
            // down.
            red = (int) ((float) red * a + .5);
            green = (int) ((float) green * a + .5);
            blue = (int) ((float) blue * a + .5);
            // The input's own alpha byte is dropped; the result is always fully opaque.
            return 0xff << 24 | red << 16 | green << 8 | blue;
        }

    }

}
