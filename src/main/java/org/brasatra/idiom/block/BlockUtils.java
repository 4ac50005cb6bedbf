/*
 * Loads bytes from a stream or file into fixed-size blocks drawn from a BytesPool and wraps them
 * as a reference-counted Blob. stream2Blob fills one pool block at a time until the stream ends.
 * BlocksBlob keeps the block list and the true length, and reads the blocks back as one stream. It
 * returns every block to the same pool once its count falls to zero. blob2Bytes copies a blob into
 * a fresh array.
 */
package org.brasatra.idiom.block;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.brasatra.idiom.pool.BytesPool;

public class BlockUtils {

    /**
     * Reads the whole stream into pool blocks. The stream is closed.
     */
    public static Blob stream2Blob(final InputStream is, final BytesPool pool) throws IOException {
        final List<byte[]> blocks = new ArrayList<byte[]>();
        int length = 0;
        try {
            while (true) {
                final byte[] block = pool.retainArray();
                int filled = 0;
                int read = 0;
                // Fills the block until it is full or read gives 0 or -1; read keeps the last
                // result so the check below can tell that the stream ended.
                while (filled < block.length && (read = is.read(block, filled, block.length - filled)) > 0) {
                    filled += read;
                }
                // An empty block goes straight back to the pool, so the blob never holds a block
                // without data.
                if (filled > 0) {
                    blocks.add(block);
                    length += filled;
                } else {
                    pool.releaseArray(block);
                }
                // A short block also ends the loop: with 4096-byte blocks, a 10000-byte stream
                // yields 4096, 4096 and 1808, while an 8192-byte stream takes a third block, fills
                // nothing, returns it and stops.
                if (read < 0 || filled < block.length) {
                    break;
                }
            }
        } finally {
            is.close();
        }
        // The blob starts with one reference, which belongs to the caller.
        return new BlocksBlob(blocks, length, pool);
    }

    /**
     * Null when the file can't be read.
     */
    public static Blob file2Blob(final File file, final BytesPool pool) {
        try {
            return stream2Blob(new FileInputStream(file), pool);
        } catch (final IOException e) {
            return null;
        }
    }

    public static byte[] blob2Bytes(final Blob blob) throws IOException {
        final byte[] bytes = new byte[blob.length()];
        final InputStream is = blob.genInputStream();
        int filled = 0;
        int read;
        // Copies until length bytes are in the array or the blob's stream ends.
        while (filled < bytes.length && (read = is.read(bytes, filled, bytes.length - filled)) > 0) {
            filled += read;
        }
        return bytes;
    }

    private static class BlocksBlob implements Blob {
        BlocksBlob(final List<byte[]> blocks, final int length, final BytesPool pool) {
            this._blocks = blocks;
            this._length = length;
            this._pool = pool;
        }

        @Override
        public int length() {
            return _length;
        }

        @Override
        public InputStream genInputStream() {
            final List<InputStream> parts = new ArrayList<InputStream>();
            int left = _length;
            for (final byte[] block : _blocks) {
                // Only the last block is partly filled, so the remaining length caps each slice;
                // length 9000 over 4096-byte blocks gives slices of 4096, 4096 and 808.
                final int size = Math.min(left, block.length);
                parts.add(new ByteArrayInputStream(block, 0, size));
                left -= size;
            }
            return new SequenceInputStream(Collections.enumeration(parts));
        }

        @Override
        public Blob retain() {
            _refs.incrementAndGet();
            return this;
        }

        @Override
        public void release() {
            // Only the release that brings the count to zero returns the blocks, and it does so
            // once.
            if (_refs.decrementAndGet() == 0) {
                for (final byte[] block : _blocks) {
                    _pool.releaseArray(block);
                }
            }
        }

        private final List<byte[]> _blocks;
        private final int _length;
        private final BytesPool _pool;
        /**
         * Starts at 1 for the creator's reference.
         */
        private final AtomicInteger _refs = new AtomicInteger(1);
    }
}
