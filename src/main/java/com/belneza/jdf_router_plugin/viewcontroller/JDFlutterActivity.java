package com.belneza.jdf_router_plugin.viewcontroller;

import com.jd.dh.flutter.flutter.JDFlutterMainActivity;

/**
 * The router's default Flutter activity: the app's Flutter host.
 */
public class JDFlutterActivity extends JDFlutterMainActivity {
}
