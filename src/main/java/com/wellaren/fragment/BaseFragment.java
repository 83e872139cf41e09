package com.wellaren.fragment;

import android.support.v4.app.Fragment;

/**
 * The fragment that the app's screens extend.
 */
public class BaseFragment extends Fragment {
}
