package org.brasatra.rosa.impl;

import java.util.List;

import org.brasatra.idiom.pool.BytesPool;
import org.brasatra.rosa.api.DownloadAgent;
import org.brasatra.rosa.api.RemoteContentAgent;

public class RemoteContentAgentImpl implements RemoteContentAgent {

    public RemoteContentAgentImpl(final BytesPool pool, final DownloadAgent downloadAgent, final String dir,
            final long size) {
        this._pool = pool;
        this._downloadAgent = downloadAgent;
        this._dir = dir;
        this._size = size;
    }

    @Override
    public Content getContentOf(final String name) {
        throw new UnsupportedOperationException("remote contents are not kept yet");
    }

    @Override
    public List<Content> getAllContent(final List<Content> contents) {
        throw new UnsupportedOperationException("remote contents are not kept yet");
    }

    @Override
    public ContentTask createContentTask() {
        throw new UnsupportedOperationException("remote contents are not fetched yet");
    }

    private final BytesPool _pool;
    private final DownloadAgent _downloadAgent;
    private final String _dir;
    private final long _size;
}
