/*
 * Adds nothing to SharedActivity; it only gives that fragment host another class.
 */
package com.huaban.bizhi.activity;

public class CategoryActivity extends SharedActivity {
}
