package com.melnevo.cli.logging;

import java.util.Collection;
import java.util.EnumSet;

/**
 * A category of log output that can be enabled from the command line. A category's logger is the one named by its
 * enum constant's {@link Enum#name() name()}.
 */
public interface ILoggingCategory {

	/**
	 * @return whether this category stands for every non-universal category of its enum.
	 */
	boolean isUniversal();

	/**
	 * @return a new set of every value of {@code categoryClass} that is not universal.
	 */
	static <C extends Enum<C> & ILoggingCategory> Collection<C> specificCategories(Class<C> categoryClass) {
		// EnumSet.allOf builds a new mutable set, so removing the universal values leaves the enum
		// and every other caller's set untouched.
		Collection<C> categories = EnumSet.allOf(categoryClass);
		categories.removeIf(ILoggingCategory::isUniversal);
		return categories;
	}
}
