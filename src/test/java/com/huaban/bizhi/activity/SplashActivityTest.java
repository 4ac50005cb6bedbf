/*
 * Runs the splash flow against the server and checks the session and force-live flag it keeps and
 * the version code and channel it sent. It then checks that a section load sends that session
 * back.
 */
package com.huaban.bizhi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.huaban.bizhi.StandInApp;
import com.huaban.bizhi.api.bean.SectionRequest;
import com.huaban.bizhi.helper.PreferenceHelper;
import com.huaban.bizhi.loader.SectionLoader;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void startKeepsTheServersSessionAndForceLive() throws Exception {
        final StandInApp run = new StandInApp();
        final String session = run.app.getObj("session");
        assertTrue(session.startsWith("session-"));
        assertTrue(PreferenceHelper.isForceLive());
        final Map<String, String> asked = run.server.requests("rose/session").get(0);
        assertEquals("2", asked.get("versionCode"));
        assertEquals("rose_official", asked.get("channel"));

        // The callback is empty; only the request that the load sends is checked.
        new SectionLoader<JSONObject>(run.app).load(new SectionRequest().setTag("home-body"), JSONObject.class,
                (resp, fromCache) -> {
                });
        // The load goes out asynchronously, so the test waits until the server has seen a request
        // under the path before reading it.
        StandInApp.await(() -> !run.server.requests("rose/").isEmpty());
        final List<Map<String, String>> sections = run.server.requests("rose/");
        assertEquals(session, sections.get(0).get("session"));
        // Stopped at the end so the next test can start its own server.
        run.server.stop();
    }
}
