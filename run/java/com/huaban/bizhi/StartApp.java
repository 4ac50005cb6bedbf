/*
 * Drives two launches of SplashActivity under Robolectric against one StandInServer, whose host
 * goes into Constants.host before any activity exists. Each launch runs setup, which calls
 * onCreate and so sends the requests. It then lets the main looper and the app's background
 * threads run for about three seconds. Next it prints the app info, the session, the view tree,
 * the latest dialog and how often each server path was asked. Last, it tears the activity down
 * through pause, stop and destroy before the next launch builds a fresh one.
 */
package com.huaban.bizhi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.huaban.bizhi.activity.SplashActivity;
import com.huaban.bizhi.helper.PreferenceHelper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/**
 * Starts the stand-in server, points Constants.host at it and starts the app as Android would,
 * under Robolectric: RoseApplication, then the launcher
 * SplashActivity, twice, so that the second start shows the logo the first one fetched. The loops
 * run for a few seconds and what the screen did is printed. An example run, not a test: README
 * names the command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        final StandInServer server = new StandInServer();
        // Must be assigned before the activity is built, because SplashActivity.onCreate starts
        // its session request and update check during setup.
        Constants.host = server.host();
        System.out.println("== stand-in server at " + server.host());
        for (int start = 1; start <= 2; start++) {
            // setup drives create, start, resume and visible, so onCreate has already sent its
            // requests when this returns.
            final ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
            final Activity act = splash.get();
            final RoseApplication app = (RoseApplication) act.getApplication();
            // 30 rounds of 100 ms, about 3 s in all and under the 5000 ms session timeout. idleFor
            // advances the paused main looper's clock and runs what is due, while the sleep gives
            // the real background threads time to answer.
            for (int i = 0; i < 30; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
            }
            final RoseInfo info = app.getObj(RoseInfo.class);
            System.out.println("== start " + start + ": " + info.getPackageName() + " " + info.getVersionName() + " ("
                    + info.getVersionCode() + "), channel " + info.getChannelName() + ", first start "
                    + Constants.isFirstStart);
            System.out.println("== session " + app.getObj("session") + ", force-live " + PreferenceHelper.isForceLive());
            System.out.println("== screen of " + act.getClass().getSimpleName() + ":");
            print(act.getWindow().getDecorView(), "   ");
            // Null when no dialog has been shown, printed then as null.
            final AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
            System.out.println("== question: " + (null == question ? null : shadowOf(question).getMessage()));
            System.out.println("== server asked so far: " + server.requests("rose/session").size() + " session, "
                    + server.requests("rose/logo").size() + " logo, " + server.requests("files/logo.png").size()
                    + " logo file, " + server.requests("rose/update/checkUpdate").size() + " update check");
            // Tearing down runs onDestroy, which leaves the logo loader and destroys the update
            // checker before the loop builds a new activity.
            splash.pause().stop().destroy();
            System.out.println("== closed");
        }
        server.stop();
    }

    /**
     * Prints the view tree depth first, one view per line, indenting each level three more spaces.
     * Sizes are whatever layout gave them, and an ImageView's line adds its drawable's toString.
     */
    private static void print(final View v, final String indent) {
        System.out.println(indent + v.getClass().getSimpleName() + " " + v.getWidth() + "x" + v.getHeight()
                + (v instanceof ImageView ? " showing " + ((ImageView) v).getDrawable() : ""));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent + "   ");
            }
        }
    }
}
