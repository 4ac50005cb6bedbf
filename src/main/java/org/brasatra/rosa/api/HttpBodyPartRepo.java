/*
 * Storage for partial bodies keyed by URI; each of its operations may throw.
 */
package org.brasatra.rosa.api;

import java.net.URI;

/**
 * Keeps partly received bodies by URI, so that a later fetch can resume them.
 */
public interface HttpBodyPartRepo {
    public void put(final URI key, final HttpBodyPart part) throws Exception;

    public HttpBodyPart get(final URI key) throws Exception;

    public void remove(final URI key) throws Exception;
}
