/* Stand-in for the vendor home-page platform (Laputa): the base of its page fragments. */
package com.jd.health.laputa.platform.base;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}
