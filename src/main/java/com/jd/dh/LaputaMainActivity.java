package com.jd.dh;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The main page (jingdong://bundle-dhapp/LaputaMainActivity): the Laputa home page.
 */
public class LaputaMainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_laputa_main);
    }
}
