package com.melnevo.cli.logging;

import java.util.Collection;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import picocli.CommandLine.ExecutionException;
import picocli.CommandLine.IExecutionStrategy;
import picocli.CommandLine.Model.CommandSpec;
import picocli.CommandLine.ParseResult;
import picocli.CommandLine.RunLast;

/**
 * Configures the logging based on the provided logging options. Expects options for all categories, both debug and
 * trace. {@link PicocliLoggerContext} then attempts to change the log levels of the l4j2 configuration if those debug
 * options are set when logging an event, effectively allowing enabling debug/trace categories after the initial
 * startup.
 */
public class LoggingExecutionStrategy<C extends Enum<C> & ILoggingCategory> implements IExecutionStrategy {

	private final ILoggingOptions<C> loggingOptions;
	private final IExecutionStrategy next;

	/**
	 * Configures the command using the provided options prior to running the {@code next} command in resolution order.
	 *
	 * @param loggingOptions the options that configure the command.
	 * @param next           the command that will be run after our configuration.
	 */
	public LoggingExecutionStrategy(ILoggingOptions<C> loggingOptions, IExecutionStrategy next) {
		this.loggingOptions = Objects.requireNonNull(loggingOptions);
		this.next = Objects.requireNonNull(next);
	}

	public LoggingExecutionStrategy(ILoggingOptions<C> loggingOptions) {
		// Defaults to picocli's RunLast, which executes the most specific subcommand that was
		// parsed.
		this(loggingOptions, new RunLast());
	}

	@Override
	public int execute(ParseResult parseResult) throws ExecutionException {
		CommandSpec spec = parseResult.commandSpec();
		// Logging is configured before the version lines are written and before the next strategy
		// runs, so both already honour the chosen debug and trace categories.
		configureLoggerContext(spec, loggingOptions);
		logVersion(spec.version());
		return next.execute(parseResult);
	}

	private void configureLoggerContext(CommandSpec spec, ILoggingOptions<C> loggingOptions) {
		PicocliLoggerContext<C> context = PicocliLoggerContext.connect(spec.commandLine());
		context.enableDebugCategories(expandAllCategory(loggingOptions.getDebugCategories()));
		context.enableTraceCategories(expandAllCategory(loggingOptions.getTraceCategories()));
	}

	/**
	 * Returns the concrete set of debug categories that matches the provided one.
	 * <p>
	 * Processing happens prior to log statements.
	 *
	 * @param loggingCategories a set of debug categories possibly including {@link ILoggingCategory#isUniversal()
	 *                          universal} ones.
	 * @return the non-empty provided set if it does not include universal categories, otherwise a copy of the set of all
	 * possible non-universal enum values of the typed class of the provided set.
	 */
	private Collection<C> expandAllCategory(Collection<C> loggingCategories) {
		// log only provided non-universal debug categories if none include universal categories
		boolean universal = loggingCategories.stream().anyMatch(ILoggingCategory::isUniversal);
		if (universal) {
			Class<C> categoryClass = determineEnumClass(loggingCategories);
			// Any universal entry replaces the whole selection with every non-universal value of
			// the enum; the explicitly listed categories add nothing more.
			return ILoggingCategory.specificCategories(categoryClass);
		}
		// Without a universal entry the collection is passed through unchanged, including when it
		// is empty.
		return loggingCategories;
	}

	/**
	 * Determines the enum class from one of the values of its type C.
	 *
	 * @throws IllegalArgumentException when the given categories are empty.
	 */
	private Class<C> determineEnumClass(Collection<C> loggingCategories) {
		// Only reached when a universal category was found, so the collection is non-empty here
		// and the exception cannot occur from expandAllCategory.
		C element = loggingCategories.stream().findAny().orElseThrow(IllegalArgumentException::new);
		// getDeclaringClass rather than getClass, so an enum constant that has its own body still
		// yields the enum type itself, which specificCategories needs.
		return element.getDeclaringClass();
	}

	private static void logVersion(String... versionLines) {
		// Uses the same logger name that the picocli logger context is connected under, so version
		// output goes through that context.
		Logger versionLogger = LogManager.getLogger("#PICOCLI_LOGGER_CONTEXT");
		for (String line : versionLines) {
			versionLogger.info(line);
		}
	}
}
