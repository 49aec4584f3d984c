package com.zendazo.android;

/**
 * Receives exceptions that the host catches and reports instead of crashing.
 */
public interface ICrashReport {
	void postCatchedException(Throwable e);
}
