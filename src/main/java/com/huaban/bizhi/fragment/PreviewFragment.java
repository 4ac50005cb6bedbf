/*
 * Has no body, only the default constructor instantiation relies on.
 */
package com.huaban.bizhi.fragment;

import android.app.Fragment;

public class PreviewFragment extends Fragment {
}
