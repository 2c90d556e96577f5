package com.belneza.jdf_router_plugin.viewcontroller;

import com.jd.dh.flutter.flutter.JDFFlutterFragment;

/**
 * The router's default Flutter fragment: the app's Flutter fragment.
 */
public class JDFlutterFragment extends JDFFlutterFragment {
}
