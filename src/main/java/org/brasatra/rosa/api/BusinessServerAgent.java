/*
 * Request–response calls: a transaction is started with a request object and a response class. It
 * reports either the parsed response or an integer failure reason to its reactor, together with
 * the caller's context, until it is detached.
 */
package org.brasatra.rosa.api;

import org.brasatra.idiom.Detachable;

/**
 * Sends business requests, each to the URL its class was registered under, and parses the
 * answers.
 */
public interface BusinessServerAgent {
    public SignalTransaction createSignalTransaction();

    public interface SignalTransaction extends Detachable {
        public <CTX, RESP> void start(final Object request, final CTX ctx, final Class<RESP> respType,
                final SignalReactor<CTX, RESP> reactor, final TransactionPolicy policy);
    }

    public interface SignalReactor<CTX, RESP> {
        public void onResponseReceived(final CTX ctx, final RESP response) throws Exception;

        public void onTransactionFailure(final CTX ctx, final int failureReason) throws Exception;
    }
}
