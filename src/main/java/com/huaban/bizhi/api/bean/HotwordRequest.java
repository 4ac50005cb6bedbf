/*
 * Carries no fields, so it adds nothing to a request.
 */
package com.huaban.bizhi.api.bean;

public class HotwordRequest {
}
