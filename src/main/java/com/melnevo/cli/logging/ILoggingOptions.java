package com.melnevo.cli.logging;

import java.util.Collection;

/**
 * The logging options of a command, implemented by the caller's command with its options.
 */
public interface ILoggingOptions<C extends Enum<C> & ILoggingCategory> {

	/**
	 * @return the categories to log at debug level, universal ones included.
	 */
	Collection<C> getDebugCategories();

	/**
	 * @return the categories to log at trace level, universal ones included.
	 */
	Collection<C> getTraceCategories();
}
