/*
 * Options for each request type, given when a request class is registered.
 */
package org.brasatra.rosa.api;

public enum RequestFeature {
    /**
     * The answer's JSON travels gzip-compressed.
     */
    EnableJsonCompress
}
