/*
 * Adds nothing of its own; every property comes from TerminalProperty.
 */
package com.huaban.update.api.bean;

import com.huaban.bizhi.api.bean.TerminalProperty;

public class SelfUpdateRequest extends TerminalProperty<SelfUpdateRequest> {
}
