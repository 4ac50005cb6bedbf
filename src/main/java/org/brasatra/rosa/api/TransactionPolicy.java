/*
 * A mutable settings holder with chained setters; by default it has no timeout, priority 0 and no
 * gzip.
 */
package org.brasatra.rosa.api;

/**
 * How one transaction is carried: a timeout in milliseconds counted from when its request went
 * out (0 for none), a priority among waiting requests (higher goes first) and whether gzip is
 * asked for.
 */
public class TransactionPolicy {

    /**
     * Each setter returns this, so new TransactionPolicy().timeoutFromActived(5000).priority(1)
     * builds a policy in one expression.
     */
    public TransactionPolicy timeoutFromActived(final int timeout) {
        this._timeoutFromActived = timeout;
        return this;
    }

    public int timeoutFromActived() {
        return this._timeoutFromActived;
    }

    public TransactionPolicy priority(final int priority) {
        this._priority = priority;
        return this;
    }

    public int priority() {
        return this._priority;
    }

    public TransactionPolicy enableGzip(final boolean enable) {
        this._enableGzip = enable;
        return this;
    }

    public boolean isGzipEnabled() {
        return this._enableGzip;
    }

    /**
     * Zero means no timeout, and the transaction's timer counts from activation, not from when it
     * was queued.
     */
    private int _timeoutFromActived = 0;
    private int _priority = 0;
    private boolean _enableGzip = false;
}
