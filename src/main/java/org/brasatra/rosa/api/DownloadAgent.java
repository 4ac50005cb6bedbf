/*
 * A download task is started with a URI, a target file, a context and a policy. Its reactor hears
 * when the task becomes active, the content type, and the byte progress. Last it hears of
 * completion or an integer failure reason. Detaching the task stops any further callbacks.
 */
package org.brasatra.rosa.api;

import java.io.File;
import java.net.URI;

import org.brasatra.idiom.Detachable;

/**
 * Downloads the content behind a URI into a file, resuming what the file already holds.
 */
public interface DownloadAgent {
    public DownloadTask createDownloadTask();

    public interface DownloadTask extends Detachable {
        public <CTX> void start(final URI uri, final File file, final CTX ctx, final DownloadReactor<CTX> reactor,
                final TransactionPolicy policy);
    }

    public interface DownloadReactor<CTX> {
        public void onActived(final CTX ctx) throws Exception;

        public void onContentType(final CTX ctx, final String contentType) throws Exception;

        public void onProgress(final CTX ctx, final long currentByteSize, final long totalByteSize) throws Exception;

        public void onCompleted(final CTX ctx) throws Exception;

        public void onFailure(final CTX ctx, final int failureReason) throws Exception;
    }
}
