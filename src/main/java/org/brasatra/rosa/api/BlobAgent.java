/*
 * A fetch is run through a transaction created from the agent and started with a URI, a caller
 * context and a policy. Its reactor then receives byte progress, then either the fetched blob or
 * an integer failure reason. Each of these calls carries the context that was passed to start.
 */
package org.brasatra.rosa.api;

import java.net.URI;

import org.brasatra.idiom.Detachable;
import org.brasatra.idiom.block.Blob;

/**
 * Fetches the bytes behind a URI.
 */
public interface BlobAgent {
    public BlobTransaction createBlobTransaction();

    public interface BlobTransaction extends Detachable {
        public <CTX> void start(final URI uri, final CTX ctx, final BlobReactor<CTX> reactor,
                final TransactionPolicy policy);
    }

    public interface BlobReactor<CTX> {
        public void onProgress(final CTX ctx, final long currentByteSize, final long totalByteSize) throws Exception;

        /**
         * The blob is released after the call: retain it to keep it.
         */
        public void onBlobReceived(final CTX ctx, final Blob blob) throws Exception;

        public void onBlobFailure(final CTX ctx, final int failureReason) throws Exception;
    }
}
