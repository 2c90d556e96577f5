/*
 * Hosts a single JdhWebFragment as the whole screen. onCreate builds the container's builder from
 * the url first, then reuses a restored fragment or builds and adds a new one. onStart fills the
 * title bar from the intent only when the page hasn't set a title. Back presses and activity
 * results go to the fragment. Subclasses change the set-up by overriding createBuilder, which by
 * default shows the title bar, skips the H5 login token, adds the default title and share bridges,
 * and loads images with Glide and JSON with fastjson.
 */
package com.jd.lib.comwv;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.List;

/**
 * Page that hosts a {@link JdhWebFragment}. The url is the intent's data or its "url" extra; the
 * "title" extra is shown until the page gives its own title.
 */
public class JdhBaseWebActivity extends FragmentActivity {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";

    private JdhWebFragment.Builder builder;
    private JdhWebFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Made before super.onCreate, which re-creates a saved fragment that asks for it.
        builder = createBuilder(getUrl());
        super.onCreate(savedInstanceState);
        // After a restore, the fragment manager already holds the fragment in the content view, so
        // it is reused instead of being added twice.
        fragment = (JdhWebFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment == null) {
            fragment = builder.build();
            // commitNow adds the fragment at once, so onStart can already reach its view.
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        // The view is null if the fragment hasn't created it yet; then no title is set.
        View view = fragment.getView();
        if (view != null && !TextUtils.isEmpty(title)) {
            TextView tvTitle = view.findViewById(R.id.tvTitle);
            // Only an empty title is filled, so a title the page set wins over the extra.
            if (TextUtils.isEmpty(tvTitle.getText())) {
                tvTitle.setText(title);
            }
        }
    }

    public String getUrl() {
        Intent intent = getIntent();
        // The intent's data wins over the "url" extra; with neither one, the url is null.
        return intent.getData() != null ? intent.getData().toString() : intent.getStringExtra(EXTRA_URL);
    }

    public JdhWebFragment.Builder getBuilder() {
        return builder;
    }

    public JdhWebFragment getWebFragment() {
        return fragment;
    }

    /** The container's set-up for the url; subclasses add login, user and permission parts. */
    protected JdhWebFragment.Builder createBuilder(String url) {
        return JdhWebFragment.Builder.get()
                .url(url)
                .isTitleBarVisible(true)
                .needReqH5LoginToken(false)
                .addDefaultTitleViewBridge()
                .addDefaultShareBridge()
                .setImageLoaderInterface(new ImageLoaderInterface() {
                    @Override
                    public void loadImage(ImageView imageView, String url) {
                        // Glide.with(view) ties the load to the lifecycle of the page that holds
                        // the view.
                        Glide.with(imageView).load(url).into(imageView);
                    }

                    @Override
                    public void loadImageTextBg(TextView textView, String url) {
                        Glide.with(textView).load(url).into(new CustomViewTarget<TextView, Drawable>(textView) {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                // The image becomes the text view's background, not its content.
                                view.setBackground(resource);
                            }

                            // A failed load leaves the current background in place.
                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                            }

                            @Override
                            protected void onResourceCleared(Drawable placeholder) {
                                // When Glide clears the request, the placeholder replaces the
                                // image so the released resource is no longer used as the
                                // background.
                                view.setBackground(placeholder);
                            }
                        });
                    }
                })
                .setConverter(new IConverter() {
                    @Override
                    public <T> T parseObject(String json, Class<T> clazz) {
                        return JSON.parseObject(json, clazz);
                    }

                    @Override
                    public <T> List<T> parseArray(String json, Class<T> clazz) {
                        return JSON.parseArray(json, clazz);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // The fragment handles back only once its view exists; before that, the activity's own
        // back runs.
        if (fragment != null && fragment.getView() != null) {
            fragment.back();
        } else {
            super.onBackPressed();
        }
    }

    /** Pages started for a result by the fragment's pickers and the page bridges answer here. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
