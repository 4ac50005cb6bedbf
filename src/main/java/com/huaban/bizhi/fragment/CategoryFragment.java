/*
 * SharedActivity can host this empty fragment by its class name alone.
 */
package com.huaban.bizhi.fragment;

import android.app.Fragment;

public class CategoryFragment extends Fragment {
}
