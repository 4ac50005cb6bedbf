package com.huaban.bizhi.activity;

import android.app.Activity;
import android.os.Bundle;

import com.huaban.bizhi.RoseApplication;

/**
 * The launcher: starts the business objects.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final RoseApplication app = (RoseApplication) getApplication();
        app.initBusinessObjs();
    }
}
