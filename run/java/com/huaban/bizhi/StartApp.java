package com.huaban.bizhi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.huaban.bizhi.activity.SplashActivity;
import com.huaban.bizhi.helper.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * Starts the stand-in server, points Constants.host at it and starts the app as Android would,
 * under Robolectric: RoseApplication, then the launcher
 * SplashActivity. The loops run for a few seconds and what the screen did is printed. An example
 * run, not a test: README names the command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        final StandInServer server = new StandInServer();
        Constants.host = server.host();
        System.out.println("== stand-in server at " + server.host());
        final ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        final Activity act = splash.get();
        final RoseApplication app = (RoseApplication) act.getApplication();
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
        }
        final RoseInfo info = app.getObj(RoseInfo.class);
        System.out.println("== started " + info.getPackageName() + " " + info.getVersionName() + " ("
                + info.getVersionCode() + "), channel " + info.getChannelName() + ", first start "
                + Constants.isFirstStart);
        System.out.println("== session " + app.getObj("session") + ", force-live " + PreferenceHelper.isForceLive()
                + ", requests: session " + server.requests("rose/session").size());
        System.out.println("== screen of " + act.getClass().getSimpleName() + ":");
        print(act.getWindow().getDecorView(), "   ");
        System.out.println("== toasts: " + ShadowToast.shownToastCount() + ", last: " + ShadowToast.getTextOfLatestToast());
        splash.pause().stop().destroy();
        server.stop();
        System.out.println("== closed");
    }

    private static void print(final View v, final String indent) {
        System.out.println(indent + v.getClass().getSimpleName() + " " + v.getWidth() + "x" + v.getHeight());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent + "   ");
            }
        }
    }
}
