/*
 * Small file helpers that log and return false or null on I/O errors instead of throwing. Writes
 * go through openForWrite, which creates parent directories before opening. Reads collect the
 * whole file in memory before decoding it.
 */
package com.huaban.bizhi.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Text is read and written as UTF-8. Writes create the missing parent directories.
 */
public class FileUtil {
    private static final Logger LOG = LoggerFactory.getLogger(FileUtil.class);

    /**
     * Deletes a file, or a directory with all it holds. A null path does nothing.
     */
    public static void deleteFile(final String path) {
        if (null != path) {
            deleteFile(new File(path));
        }
    }

    /**
     * Children are deleted first because File.delete removes a directory only once it is empty.
     * listFiles is null for a plain file, which ends the recursion, and failed deletes are not
     * reported.
     */
    private static void deleteFile(final File file) {
        final File[] children = file.listFiles();
        if (null != children) {
            for (final File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    public static boolean writeFile(final String path, final String content, final boolean append) {
        try {
            // The stream is closed in finally even if the write fails; an IOException from open,
            // write or close yields false.
            final OutputStream os = openForWrite(path, append);
            try {
                // A null content throws NullPointerException, which is not caught here and so
                // reaches the caller.
                os.write(content.getBytes("UTF-8"));
            } finally {
                os.close();
            }
            return true;
        } catch (final IOException e) {
            LOG.warn("exception when write file {}", path, e);
            return false;
        }
    }

    /**
     * Copies the stream into the file, replacing what it held, and closes the stream.
     */
    public static boolean writeFile(final String path, final InputStream is) {
        try {
            // The nested finally blocks close the output before the input, and they close the
            // input even when opening the output fails.
            try {
                final OutputStream os = openForWrite(path, false);
                try {
                    final byte[] buf = new byte[8192];
                    int read;
                    while ((read = is.read(buf)) > 0) {
                        os.write(buf, 0, read);
                    }
                } finally {
                    os.close();
                }
            } finally {
                is.close();
            }
            return true;
        } catch (final IOException e) {
            LOG.warn("exception when write file {}", path, e);
            return false;
        }
    }

    /**
     * A null path throws NullPointerException from the File constructor rather than returning
     * null.
     */
    public static String readFile(final String path) {
        return readFile(new File(path));
    }

    /**
     * Null when the file can't be read.
     */
    public static String readFile(final File file) {
        try {
            final InputStream is = new FileInputStream(file);
            try {
                final ByteArrayOutputStream os = new ByteArrayOutputStream();
                final byte[] buf = new byte[8192];
                int read;
                while ((read = is.read(buf)) > 0) {
                    os.write(buf, 0, read);
                }
                // Bytes are decoded only once all are read, so a UTF-8 character split across two
                // buffer reads stays whole.
                return os.toString("UTF-8");
            } finally {
                is.close();
            }
        } catch (final IOException e) {
            LOG.warn("exception when read file {}", file, e);
            return null;
        }
    }

    private static OutputStream openForWrite(final String path, final boolean append) throws IOException {
        final File file = new File(path);
        // getParentFile is null for a bare name such as "a.txt", which then opens relative to the
        // working directory. The result of mkdirs is ignored, so a failure shows up as an
        // IOException from FileOutputStream.
        if (null != file.getParentFile()) {
            file.getParentFile().mkdirs();
        }
        return new FileOutputStream(file, append);
    }
}
