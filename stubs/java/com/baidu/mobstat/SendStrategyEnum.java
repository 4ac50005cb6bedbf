/*
 * Stand-in for Baidu Mobile Statistics' send strategy, which no package registry serves.
 */
package com.baidu.mobstat;

public enum SendStrategyEnum {
    APP_START
}
