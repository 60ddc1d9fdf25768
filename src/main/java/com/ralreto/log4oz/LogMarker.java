package com.ralreto.log4oz;

/**
 * LogMarker interface
 */
public interface LogMarker {
}
