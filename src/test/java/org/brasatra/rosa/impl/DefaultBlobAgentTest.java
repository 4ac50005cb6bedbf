/*
 * Checks that a blob download cut off midway is resumed, with a Range request, by a fresh
 * BlobAgent that shares the same repository directories. The first transaction detaches after a
 * third of the bytes and leaves one partial blob and one meta file. A second agent, built on its
 * own NettyClient and event source, finishes the download. The test then compares the bytes, the
 * Range header and the emptied directories.
 */
package org.brasatra.rosa.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huaban.bizhi.StandInApp;
import com.huaban.bizhi.helper.FilePathHelper;
import com.huaban.bizhi.repo.DefaultHttpRepo;
import com.huaban.bizhi.repo.HttpJsonableImpl;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.brasatra.event.api.EventReceiverSource;
import org.brasatra.event.core.FlowContainer;
import org.brasatra.httpclient.HttpStack;
import org.brasatra.idiom.block.Blob;
import org.brasatra.idiom.block.BlockUtils;
import org.brasatra.idiom.pool.BytesPool;
import org.brasatra.netty.NettyClient;
import org.brasatra.rosa.api.BlobAgent;
import org.brasatra.rosa.api.TransactionPolicy;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DefaultBlobAgentTest {

    @Test
    public void aCutTransferResumesInTheNextRun() throws Exception {
        final StandInApp run = new StandInApp();
        final URI uri = URI.create(run.server.base() + "files/1006.png");
        final byte[] whole = run.server.picture("1006");
        final BlobAgent.BlobTransaction first = run.app.getObj(BlobAgent.class).createBlobTransaction();
        first.start(uri, null, new Reactor() {
            @Override
            public void onProgress(final Object ctx, final long current, final long total) throws Exception {
                // total / 3 is integer division: with a total of 300000, the detach comes on the
                // first progress report above 100000.
                if (current > total / 3) {
                    first.detach();
                }
            }
        }, new TransactionPolicy());
        final File blobs = new File(FilePathHelper.genRepoBlobDir(run.app));
        final File metas = new File(FilePathHelper.genRepoMetaDir(run.app));
        // Waits until the cut transfer has left exactly one partial blob and its meta file.
        StandInApp.await(() -> count(blobs) == 1 && count(metas) == 1);
        final long kept = blobs.listFiles()[0].length();
        // A size strictly between zero and the whole size proves the transfer stopped partway.
        assertTrue(kept > 0 && kept < whole.length);

        final BytesPool pool = run.app.getObj(BytesPool.class);
        // A new client, event source and HttpStack stand for a later run. Only the BytesPool and
        // the app, and so the repo directories, are shared with the first agent.
        final NettyClient client = new NettyClient();
        final EventReceiverSource source = new FlowContainer("next").genEventReceiverSource(client.exectionLoop());
        final BlobAgent next = new DefaultBlobAgent(pool, new HttpStack(pool, source, client, 2), source,
                new DefaultHttpRepo(pool, run.app, new HttpJsonableImpl()));
        final List<byte[]> got = new ArrayList<byte[]>();
        next.createBlobTransaction().start(uri, null, new Reactor() {
            @Override
            public void onBlobReceived(final Object ctx, final Blob blob) throws Exception {
                got.add(BlockUtils.blob2Bytes(blob));
            }
        }, new TransactionPolicy());
        StandInApp.await(() -> !got.isEmpty());
        assertArrayEquals(whole, got.get(0));
        assertEquals("bytes=" + kept + "-", run.server.requests("files/1006.png").get(1).get("Range"));
        // Both directories must be empty once the resumed download completes.
        assertEquals(0, count(blobs) + count(metas));
        run.server.stop();
    }

    private static int count(final File dir) {
        final String[] names = dir.list();
        // dir.list() gives null when the directory does not exist, and that counts as no files.
        return null == names ? 0 : names.length;
    }

    /**
     * A no-op reactor, so each test overrides only the callback it checks.
     */
    private static class Reactor implements BlobAgent.BlobReactor<Object> {
        @Override
        public void onProgress(final Object ctx, final long current, final long total) throws Exception {
        }

        @Override
        public void onBlobReceived(final Object ctx, final Blob blob) throws Exception {
        }

        @Override
        public void onBlobFailure(final Object ctx, final int failureReason) throws Exception {
        }
    }
}
