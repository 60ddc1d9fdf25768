package com.ralreto.log4oz;

import java.util.Enumeration;

/**
 * A logger that holds appenders (log4j category).
 */
public interface ICategory extends OZLog {
	void addAppender(OZAppenderSuper newAppender);
	Enumeration getAllAppenders();
	double getVersion();
}
