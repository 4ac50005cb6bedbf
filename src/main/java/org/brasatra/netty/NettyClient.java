/*
 * Owns one Netty NIO event loop on a daemon thread and exposes it both raw and as an ExectionLoop.
 */
package org.brasatra.netty;

import io.netty.channel.EventLoop;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.util.concurrent.DefaultThreadFactory;

import org.brasatra.idiom.ExectionLoop;

/**
 * Netty's client side: one event loop on its own daemon thread, which carries the connections and
 * runs the tasks submitted to exectionLoop().
 */
public class NettyClient {

    public NettyClient() {
        // One thread, marked daemon, so the loop does not keep the JVM alive.
        this._group = new NioEventLoopGroup(1, new DefaultThreadFactory("netty-client", true));
        // With a single thread the group holds one loop, so next() yields that loop.
        this._loop = this._group.next();
    }

    public ExectionLoop exectionLoop() {
        return new ExectionLoop() {
            @Override
            public void submit(final Runnable runnable) {
                // Tasks run in submission order on the loop's single thread.
                _loop.execute(runnable);
            }
        };
    }

    public EventLoop eventLoop() {
        return this._loop;
    }

    private final NioEventLoopGroup _group;
    private final EventLoop _loop;
}
