/*
 * One activity body for any fragment: onCreate reads a fragment class name and arguments from the
 * intent and adds that fragment to the content view.
 */
package com.huaban.bizhi.activity;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.huaban.bizhi.helper.FragmentHelper;

/**
 * Hosts the fragment whose class name the intent carries in EXT_FRAGMENT, with the EXT_ARGUMENTS
 * bundle as its arguments.
 */
public class SharedActivity extends Activity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start: after recreation the fragment manager restores the earlier
        // fragment itself, and adding again would stack a second copy.
        if (null == savedInstanceState) {
            final Fragment fragment = Fragment.instantiate(this,
                    getIntent().getStringExtra(FragmentHelper.EXT_FRAGMENT),
                    getIntent().getBundleExtra(FragmentHelper.EXT_ARGUMENTS));
            getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
