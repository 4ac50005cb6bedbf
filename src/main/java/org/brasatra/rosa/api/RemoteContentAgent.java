/*
 * Named content is fetched by a task started with a context, a URI, a name and a policy. Its
 * reactor hears when the transport goes active and inactive, the content type and the progress,
 * and finally success or an integer failure reason, each with the Content involved. A Content
 * gives the stored file and whether its download finished. It also holds an attachment object that
 * is saved and then loaded back by type. getContentOf and getAllContent query the contents that
 * are kept.
 */
package org.brasatra.rosa.api;

import java.io.File;
import java.net.URI;
import java.util.List;

import org.brasatra.idiom.Detachable;

/**
 * Keeps downloaded contents by name.
 */
public interface RemoteContentAgent {
    public Content getContentOf(final String name);

    public List<Content> getAllContent(final List<Content> contents);

    public ContentTask createContentTask();

    public interface Content {
        public boolean isDownloadComplete();

        public File getFile();

        public void saveAttachment(final Object attachment);

        public <T> T loadAttachment(final Class<T> type);
    }

    public interface ContentTask extends Detachable {
        public <CTX> void start(final CTX ctx, final URI uri, final String name,
                final ContentReactor<CTX> reactor, final TransactionPolicy policy);
    }

    public interface ContentReactor<CTX> {
        public void onFetchContentSucceed(final CTX ctx, final Content content) throws Exception;

        public void onFetchContentFailure(final CTX ctx, final Content content, final int failureReason)
                throws Exception;

        public void onTransportActived(final CTX ctx, final Content content) throws Exception;

        public void onTransportInactived(final CTX ctx, final Content content) throws Exception;

        public void onContentTypeReceived(final CTX ctx, final Content content, final String contentType)
                throws Exception;

        public void onProgress(final CTX ctx, final Content content, final long currentByteSize,
                final long totalByteSize) throws Exception;
    }
}
