package com.calvario.calvario.ui;

import android.support.v4.app.Fragment;

/**
 * Base of the app's screens that live in fragments.
 */
public class BaseFragment extends Fragment {
}
