package org.brasatra.rosa.api;

/**
 * Fetches the bytes behind a URI.
 */
public interface BlobAgent {
}
