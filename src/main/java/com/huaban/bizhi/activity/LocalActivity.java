/*
 * Same body as SharedActivity, under its own activity class name.
 */
package com.huaban.bizhi.activity;

public class LocalActivity extends SharedActivity {
}
