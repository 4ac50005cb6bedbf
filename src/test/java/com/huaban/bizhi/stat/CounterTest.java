/*
 * Checks that the counters raise a count by one locally at once and report it through the
 * listener, and that a larger server count then replaces it. A smaller server count never lowers
 * it. Listeners append each reported count to _seen. Each test gets a fresh StandInApp, and the
 * @After hook stops its server.
 */
package com.huaban.bizhi.stat;

import static org.junit.Assert.assertEquals;

import com.huaban.bizhi.StandInApp;
import com.huaban.bizhi.api.bean.Pin;

import java.util.ArrayList;
import java.util.List;

import org.brasatra.idiom.ExectionLoop;
import org.brasatra.rosa.api.BusinessServerAgent;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CounterTest {

    private final StandInApp _run;
    private final List<Integer> _seen = new ArrayList<Integer>();

    public CounterTest() throws Exception {
        _run = new StandInApp();
    }

    @After
    public void stop() {
        _run.server.stop();
    }

    @Test
    public void downloadCountGrowsAtOnceThenFollowsTheServer() {
        final DownloadCounter counter = _run.app.getObj(DownloadCounter.class);
        counter.setListener((id, count) -> _seen.add(count));
        // Starting from 2, the listener gets 3 at once and then the server's 8.
        counter.add(new Pin().setPinid("1004").setDownCount(2));
        StandInApp.await(() -> _seen.size() == 2);
        assertEquals(Integer.valueOf(3), _seen.get(0));
        assertEquals(Integer.valueOf(8), _seen.get(1));
        assertEquals(Integer.valueOf(8), counter.get("1004"));
    }

    @Test
    public void aSmallerServerCountNeverLowersIt() {
        final DownloadCounter counter = _run.app.getObj(DownloadCounter.class);
        counter.setListener((id, count) -> _seen.add(count));
        // Starting from 5, the local count is 6; the server's smaller answer brings no second
        // report, so the count stays 6.
        counter.add(new Pin().setPinid("1003").setDownCount(5));
        StandInApp.await(() -> !_run.server.requests("rose/stat/download").isEmpty());
        StandInApp.idleFor(300);
        assertEquals(1, _seen.size());
        assertEquals(Integer.valueOf(6), counter.get("1003"));
    }

    @Test
    @SuppressWarnings("deprecation")
    public void likesReachTheServerAndOutliveTheCounter() {
        final LikeCounter counter = newLikeCounter();
        counter.setListener((id, count) -> _seen.add(count));
        // Liking with a count of 2 reports 3, and the like request carries the app's session.
        counter.like("1005", 2);
        StandInApp.await(() -> !_seen.isEmpty());
        assertEquals(Integer.valueOf(3), _seen.get(0));
        assertEquals(_run.app.getObj("session"), _run.server.requests("rose/stat/like").get(0).get("session"));
        counter.onDestroy();

        // A new counter built after onDestroy must read the like count back, so it persists beyond
        // one instance.
        final LikeCounter next = newLikeCounter();
        StandInApp.await(() -> null != next.get("1005"));
        assertEquals(Integer.valueOf(3), next.get("1005"));
    }

    @SuppressWarnings("deprecation")
    private LikeCounter newLikeCounter() {
        return new LikeCounter(_run.app, _run.app.getObj(BusinessServerAgent.class),
                _run.app.<ExectionLoop>getObj("ui_loop"), _run.app.<ExectionLoop>getObj("io_loop"));
    }
}
