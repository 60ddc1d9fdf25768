package com.ralreto.log4oz;

/**
 * File appender: a console appender whose setFile names the file written.
 */
public interface IFileAppender extends IConsoleAppender {
}
