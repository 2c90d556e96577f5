package com.jd.lib.comwv;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

/**
 * Receives results of pages a bridge or url scheme started.
 */
public interface ActivityEventListener {
    void onActivityResult(FragmentActivity activity, int requestCode, int resultCode, Intent data);
}
