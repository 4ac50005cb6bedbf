/*
 * Checks SectionLoader against the server. A category's section is fetched once and then served
 * from the cache with the fromCache flag set, while another category goes to the server again. The
 * callback gets the parsed response and whether it came from the cache; load collects these as
 * two-element arrays and waits for the first. A failed fetch gives a null response, and a detached
 * load calls back nothing.
 */
package com.huaban.bizhi.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.huaban.bizhi.StandInApp;
import com.huaban.bizhi.api.bean.SectionRequest;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SectionLoaderTest {

    private final StandInApp _run;
    private final SectionLoader<JSONObject> _loader;

    public SectionLoaderTest() throws Exception {
        _run = new StandInApp();
        _loader = new SectionLoader<JSONObject>(_run.app);
    }

    @After
    public void stop() {
        _run.server.stop();
    }

    @Test
    public void aSectionLoadsThenComesFromTheCache() {
        // Each entry holds the response at index 0 and the fromCache flag at index 1.
        final List<Object[]> got = load("7");
        assertEquals(1, _run.server.requests("rose/").size());
        assertFalse((Boolean) got.get(0)[1]);
        final JSONObject first = (JSONObject) got.get(0)[0];
        assertEquals(2, first.getJSONArray("pins").size());
        assertEquals("1002", first.getJSONArray("pins").getJSONObject(0).getString("pin_id"));

        final List<Object[]> again = load("7");
        assertTrue((Boolean) again.get(0)[1]);
        // The cached answer equals the first one and no new request reached the server.
        assertEquals(first, again.get(0)[0]);
        assertEquals(1, _run.server.requests("rose/").size());

        final JSONObject other = (JSONObject) load("8").get(0)[0];
        assertEquals("1003", other.getJSONArray("pins").getJSONObject(0).getString("pin_id"));
        assertEquals(2, _run.server.requests("rose/").size());
    }

    @Test
    public void aFailedLoadGivesNull() {
        // With the server stopped the fetch fails, yet the callback still runs, with a null
        // response.
        _run.server.stop();
        final List<Object[]> got = load("9");
        assertNull(got.get(0)[0]);
    }

    @Test
    public void aDetachedLoadCallsNothing() throws Exception {
        final List<Object[]> got = new ArrayList<Object[]>();
        _loader.load(new SectionRequest().setTag("category").setCategoryId("7"), JSONObject.class,
                (resp, fromCache) -> got.add(new Object[] { resp, fromCache })).detach();
        StandInApp.idleFor(500);
        assertTrue(got.isEmpty());
    }

    private List<Object[]> load(final String categoryId) {
        final List<Object[]> got = new ArrayList<Object[]>();
        _loader.load(new SectionRequest().setTag("category").setCategoryId(categoryId), JSONObject.class,
                (resp, fromCache) -> got.add(new Object[] { resp, fromCache }));
        StandInApp.await(() -> !got.isEmpty());
        return got;
    }
}
