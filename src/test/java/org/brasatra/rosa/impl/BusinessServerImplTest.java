package org.brasatra.rosa.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huaban.bizhi.StandInApp;
import com.huaban.bizhi.api.bean.DownloadRequest;
import com.huaban.bizhi.api.bean.DownloadResponse;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.brasatra.httpclient.HttpStack;
import org.brasatra.rosa.api.BusinessServerAgent;
import org.brasatra.rosa.api.TransactionPolicy;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BusinessServerImplTest {

    private final StandInApp _run;
    private final BusinessServerImpl _agent;
    /**
     * Holds DownloadResponse objects or Integer failure reasons in arrival order. It is filled on
     * the callback thread and polled from the test thread.
     */
    private final List<Object> _got = new ArrayList<Object>();
    private volatile Thread _thread;

    public BusinessServerImplTest() throws Exception {
        _run = new StandInApp();
        _agent = (BusinessServerImpl) _run.app.getObj(BusinessServerAgent.class);
    }

    @After
    public void stop() {
        _run.server.stop();
    }

    @Test
    public void answersArriveOnTheLoopNeverInsideStart() {
        send(new TransactionPolicy());
        StandInApp.await(() -> !_got.isEmpty());
        assertEquals(11, ((DownloadResponse) _got.get(0)).getNewCount());
        // The answer must come on the client loop's thread, not on the test thread that called
        // start.
        assertTrue(_thread.getName().startsWith("netty-client"));
    }

    @Test
    public void failuresEndInOnTransactionFailure() throws Exception {
        // Each registerRequestType replaces the URL for DownloadRequest, so every step below sends
        // to a new target.
        _agent.registerRequestType(DownloadRequest.class, null);
        assertEquals(BusinessServerImpl.REASON_UNREGISTERED, failureOf(new TransactionPolicy()));
        _agent.registerRequestType(DownloadRequest.class, _run.server.host() + "rose/nothing");
        assertEquals(BusinessServerImpl.REASON_STATUS, failureOf(new TransactionPolicy()));
        _agent.registerRequestType(DownloadRequest.class, _run.server.base() + "files/1001.png");
        // A file URL returns PNG bytes, which cannot be parsed as a DownloadResponse.
        assertEquals(BusinessServerImpl.REASON_PARSE, failureOf(new TransactionPolicy()));
        // Port 0 picks a free port. The socket listens but nothing reads from it, so no reply
        // comes and the 300 ms timeout ends the transaction.
        try (ServerSocket silent = new ServerSocket(0)) {
            _agent.registerRequestType(DownloadRequest.class, "http://127.0.0.1:" + silent.getLocalPort() + "/");
            assertEquals(HttpStack.REASON_TIMEOUT, failureOf(new TransactionPolicy().timeoutFromActived(300)));
        }
        // With the server stopped, its port refuses connections. This step must come last because
        // the steps above need the server.
        _run.server.stop();
        _agent.registerRequestType(DownloadRequest.class, _run.server.host() + "rose/stat/download");
        assertEquals(HttpStack.REASON_CONNECT_FAILED, failureOf(new TransactionPolicy()));
    }

    @Test
    public void aDetachedTransactionCallsNothing() throws Exception {
        send(new TransactionPolicy()).detach();
        StandInApp.idleFor(500);
        assertTrue(_got.isEmpty());
    }

    private int failureOf(final TransactionPolicy policy) {
        // Cleared first so that index 0 is this call's outcome. A response arriving instead of a
        // failure would fail the Integer cast.
        _got.clear();
        send(policy);
        StandInApp.await(() -> !_got.isEmpty());
        return (Integer) _got.get(0);
    }

    private BusinessServerAgent.SignalTransaction send(final TransactionPolicy policy) {
        final BusinessServerAgent.SignalTransaction trans = _agent.createSignalTransaction();
        trans.start(new DownloadRequest().setPinid("1001"), null, DownloadResponse.class,
                new BusinessServerAgent.SignalReactor<Object, DownloadResponse>() {
                    @Override
                    public void onResponseReceived(final Object ctx, final DownloadResponse response) {
                        _thread = Thread.currentThread();
                        _got.add(response);
                    }

                    @Override
                    public void onTransactionFailure(final Object ctx, final int failureReason) {
                        _got.add(failureReason);
                    }
                }, policy);
        return trans;
    }
}
