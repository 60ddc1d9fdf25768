package com.ralreto.log4oz;

/**
 * Marker interface: a Throwable that implements it is not logged.
 */
public interface NoLoggable {
}
