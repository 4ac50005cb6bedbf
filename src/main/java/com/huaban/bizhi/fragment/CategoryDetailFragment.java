/*
 * It has the implicit public no-argument constructor that Fragment.instantiate needs.
 */
package com.huaban.bizhi.fragment;

import android.app.Fragment;

public class CategoryDetailFragment extends Fragment {
}
