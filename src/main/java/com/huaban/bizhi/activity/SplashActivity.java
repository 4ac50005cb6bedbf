/*
 * onCreate sets up the application objects first, then makes a centre-cropped SmartImageView the
 * whole screen and lets LogoLoader fill it from what it kept. The session request and the update
 * check start together. Only the logo refresh waits for the session request to end, answered or
 * failed, so that it comes after any new session has been stored. onDestroy releases both helpers
 * that onCreate made.
 */
package com.huaban.bizhi.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.huaban.bizhi.RoseApplication;
import com.huaban.bizhi.api.bean.SessionRequest;
import com.huaban.bizhi.api.bean.SessionResponse;
import com.huaban.bizhi.helper.PreferenceHelper;
import com.huaban.bizhi.loader.LogoLoader;
import com.huaban.bizhi.loader.RequestBuilder;
import com.huaban.bizhi.loader.UpdateChecker;

import org.brasatra.android.view.SmartImageView;
import org.brasatra.idiom.ExectionLoop;
import org.brasatra.rosa.api.BusinessServerAgent;
import org.brasatra.rosa.api.TransactionPolicy;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The launcher: starts the business objects, shows the startup logo, asks the server for a
 * session, which later requests carry, then refreshes the logo, and checks for a new version.
 */
public class SplashActivity extends Activity {
    private static final Logger LOG = LoggerFactory.getLogger(SplashActivity.class);

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final RoseApplication app = (RoseApplication) getApplication();
        // Has to come first, because requestSession looks up "ui_loop" and the BusinessServerAgent
        // from the application.
        app.initBusinessObjs();

        final SmartImageView logo = new SmartImageView(this);
        logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setContentView(logo);
        this._logoLoader = new LogoLoader(app);
        this._logoLoader.tryRetainBitmap(logo);
        // The refresh is chained rather than started here, so it runs after the session answer has
        // been stored. A failed or empty session request still refreshes the logo.
        requestSession(app, new Runnable() {
            @Override
            public void run() {
                _logoLoader.update();
            }
        });
        this._updateChecker = new UpdateChecker(app);
        this._updateChecker.check();
    }

    @Override
    protected void onDestroy() {
        this._logoLoader.leave();
        this._updateChecker.destroy();
        super.onDestroy();
    }

    private LogoLoader _logoLoader;
    private UpdateChecker _updateChecker;

    /**
     * Once the request has ended, answered or failed, runs then on the UI loop.
     */
    private static void requestSession(final RoseApplication app, final Runnable then) {
        // then is always submitted to this loop rather than run inside the callback, whichever
        // thread the agent calls back on.
        final ExectionLoop uiLoop = app.getObj("ui_loop");
        // The policy's 5000 ms timeout, counted from activation, bounds how long the logo refresh
        // can wait.
        app.getObj(BusinessServerAgent.class).createSignalTransaction().start(
            RequestBuilder.buildBase(app, new SessionRequest()),
            null,
            SessionResponse.class,
            new BusinessServerAgent.SignalReactor<Object, SessionResponse>() {
                @Override
                public void onResponseReceived(final Object ctx, final SessionResponse resp) throws Exception {
                    // A null answer leaves the stored session and force-live setting as they were
                    // but still runs then.
                    if (null != resp) {
                        app.setObj("session", resp.getSession());
                        PreferenceHelper.setForceLive(resp.isForceLive());
                    }
                    uiLoop.submit(then);
                }

                @Override
                public void onTransactionFailure(final Object ctx, final int failureReason) throws Exception {
                    LOG.warn("failure SessionRequest: {}", failureReason);
                    uiLoop.submit(then);
                }
            },
            new TransactionPolicy().timeoutFromActived(5000));
    }
}
