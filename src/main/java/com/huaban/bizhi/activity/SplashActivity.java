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
import org.brasatra.rosa.api.BusinessServerAgent;
import org.brasatra.rosa.api.TransactionPolicy;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The launcher: starts the business objects, asks the server for a session, which later
 * requests carry, shows the startup logo while refreshing it, and checks for a new version.
 */
public class SplashActivity extends Activity {
    private static final Logger LOG = LoggerFactory.getLogger(SplashActivity.class);

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final RoseApplication app = (RoseApplication) getApplication();
        app.initBusinessObjs();
        requestSession(app);

        final SmartImageView logo = new SmartImageView(this);
        logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setContentView(logo);
        this._logoLoader = new LogoLoader(app);
        this._logoLoader.tryRetainBitmap(logo);
        this._logoLoader.update();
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

    private static void requestSession(final RoseApplication app) {
        app.getObj(BusinessServerAgent.class).createSignalTransaction().start(
            RequestBuilder.buildBase(app, new SessionRequest()),
            null,
            SessionResponse.class,
            new BusinessServerAgent.SignalReactor<Object, SessionResponse>() {
                @Override
                public void onResponseReceived(final Object ctx, final SessionResponse resp) throws Exception {
                    if (null != resp) {
                        app.setObj("session", resp.getSession());
                        PreferenceHelper.setForceLive(resp.isForceLive());
                    }
                }

                @Override
                public void onTransactionFailure(final Object ctx, final int failureReason) throws Exception {
                    LOG.warn("failure SessionRequest: {}", failureReason);
                }
            },
            new TransactionPolicy().timeoutFromActived(5000));
    }
}
