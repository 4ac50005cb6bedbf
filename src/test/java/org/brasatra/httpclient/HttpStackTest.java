/*
 * Checks that HttpStack sends waiting requests highest priority first. Two requests to a port that
 * accepts but never answers are sent first and stay unanswered. The three later requests to the
 * server therefore have to wait, and the server's recorded order shows they went out as 5, 0, -10.
 */
package org.brasatra.httpclient;

import static org.junit.Assert.assertEquals;

import com.huaban.bizhi.StandInApp;

import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.http.HttpResponse;

import java.net.ServerSocket;
import java.net.URI;
import java.util.List;
import java.util.Map;

import org.brasatra.event.core.FlowContainer;
import org.brasatra.netty.NettyClient;
import org.brasatra.rosa.api.TransactionPolicy;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HttpStackTest {

    @Test
    public void waitingRequestsGoOutByPriority() throws Exception {
        final StandInServer server = new StandInServer();
        final NettyClient client = new NettyClient();
        final HttpStack http = new HttpStack(null,
                new FlowContainer("test").genEventReceiverSource(client.exectionLoop()), client, 2);
        // The socket accepts connections but never replies; it is closed when the try block ends.
        try (ServerSocket silent = new ServerSocket(0)) {
            final URI nowhere = URI.create("http://127.0.0.1:" + silent.getLocalPort() + "/");
            // The 300 ms timeout frees this request first, letting the waiting ones start, while
            // the other keeps hanging for up to 3 s.
            http.get(nowhere, null, new TransactionPolicy().timeoutFromActived(300), new Quiet());
            http.get(nowhere, null, new TransactionPolicy().timeoutFromActived(3000), new Quiet());
            for (final int priority : new int[] { -10, 0, 5 }) {
                http.get(URI.create(server.host() + "rose/?p=" + priority), null,
                        new TransactionPolicy().priority(priority), new Quiet());
            }
            // The wait stays inside the try so the silent socket is still open while the queued
            // requests go out.
            StandInApp.await(() -> server.requests("rose/").size() == 3);
        }
        final List<Map<String, String>> order = server.requests("rose/");
        assertEquals("5", order.get(0).get("p"));
        assertEquals("0", order.get(1).get("p"));
        assertEquals("-10", order.get(2).get("p"));
        server.stop();
    }

    /**
     * A Reactor that ignores every event, since only the order seen by the server is checked.
     */
    private static class Quiet implements HttpStack.Reactor {
        @Override
        public void onResponse(final HttpResponse response) {
        }

        @Override
        public void onContent(final ByteBuf part) {
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onFailure(final int reason) {
        }
    }
}
