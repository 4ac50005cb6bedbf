package org.brasatra.rosa.api;

/**
 * Downloads the content behind a URI into a file.
 */
public interface DownloadAgent {
}
