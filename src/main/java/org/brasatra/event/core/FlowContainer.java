/*
 * Makes EventReceiverSources bound to an ExectionLoop: each delivered event is wrapped, submitted
 * to that loop and run there. The flow's name is used only in log messages.
 */
package org.brasatra.event.core;

import org.brasatra.event.api.EventReceiverSource;
import org.brasatra.idiom.ExceptionUtils;
import org.brasatra.idiom.ExectionLoop;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A named flow whose sources deliver on their own loop. An event that throws is logged and does
 * not stop the loop.
 */
public class FlowContainer {
    private static final Logger LOG = LoggerFactory.getLogger(FlowContainer.class);

    public FlowContainer(final String name) {
        this._name = name;
    }

    public EventReceiverSource genEventReceiverSource(final ExectionLoop loop) {
        return new EventReceiverSource() {
            @Override
            public void deliver(final Runnable event) {
                loop.submit(new Runnable() {
                    @Override
                    public void run() {
                        // Catching Throwable, Errors included, keeps a failing event from reaching
                        // the loop, so later events still run; the failure is only logged with the
                        // flow's name.
                        try {
                            event.run();
                        } catch (final Throwable e) {
                            LOG.warn("flow {}: exception when deliver event, detail:{}", _name,
                                    ExceptionUtils.exception2detail(e));
                        }
                    }
                });
            }
        };
    }

    private final String _name;
}
