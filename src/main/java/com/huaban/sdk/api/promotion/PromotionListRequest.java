/*
 * Declares no fields or methods; it is an empty request type.
 */
package com.huaban.sdk.api.promotion;

public class PromotionListRequest {
}
