/*
 * Heap ceiling in kilobytes; for example, a 256 MiB limit gives 262144.
 */
package com.huaban.bizhi.helper;

public class RuntimeHelper {

    /**
     * The most memory this VM may use, in kilobytes.
     */
    public static int getMaxMem() {
        return (int) (Runtime.getRuntime().maxMemory() / 1024);
    }
}
