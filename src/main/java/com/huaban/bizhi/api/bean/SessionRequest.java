/*
 * Adds no fields, so a session request sends only what TerminalProperty carries.
 */
package com.huaban.bizhi.api.bean;

public class SessionRequest extends TerminalProperty<SessionRequest> {
}
