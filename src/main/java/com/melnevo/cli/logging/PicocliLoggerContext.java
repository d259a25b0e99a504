package com.melnevo.cli.logging;

import java.util.Collection;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.WriterAppender;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.core.layout.PatternLayout;

import picocli.CommandLine;

/**
 * The log4j2 configuration connected to a picocli command line: the logger {@value #LOGGER_NAME} writes each message
 * as a plain line to the command line's error writer, and categories can be switched to debug or trace level.
 */
public class PicocliLoggerContext<C extends Enum<C> & ILoggingCategory> {

	static final String LOGGER_NAME = "#PICOCLI_LOGGER_CONTEXT";

	/**
	 * Connects log4j2's current configuration to the given command line, replacing an earlier connection.
	 */
	public static <C extends Enum<C> & ILoggingCategory> PicocliLoggerContext<C> connect(CommandLine commandLine) {
		LoggerContext loggerContext = LoggerContext.getContext(false);
		Configuration configuration = loggerContext.getConfiguration();
		LoggerConfig loggerConfig = configuration.getLoggerConfig(LOGGER_NAME);
		// getLoggerConfig falls back to the nearest ancestor, the root at worst, when no config
		// has this exact name, so the name check decides whether a logger must be added.
		if (!LOGGER_NAME.equals(loggerConfig.getName())) {
			// Non-additive, so its events are not also handed to the parent's appenders and each
			// message is written once.
			loggerConfig = new LoggerConfig(LOGGER_NAME, Level.INFO, false);
			configuration.addLogger(LOGGER_NAME, loggerConfig);
		}
		// Removing and stopping the appender of an earlier connect leaves a single appender,
		// writing to the newest command line's error writer.
		Appender previous = loggerConfig.getAppenders().get(LOGGER_NAME);
		if (previous != null) {
			loggerConfig.removeAppender(LOGGER_NAME);
			previous.stop();
		}
		// Only the message and a line separator, with no level or timestamp.
		PatternLayout layout = PatternLayout.newBuilder().withPattern("%m%n").withConfiguration(configuration).build();
		// The appender takes LOGGER_NAME as its name so that the next connect can find it by that
		// name.
		Appender appender = WriterAppender.createAppender(layout, null, commandLine.getErr(), LOGGER_NAME, false, true);
		appender.start();
		loggerConfig.addAppender(appender, null, null);
		// Existing loggers pick up the changed configuration only after this.
		loggerContext.updateLoggers();
		return new PicocliLoggerContext<>();
	}

	/**
	 * Sets the logger of each given non-universal category to debug level.
	 */
	public void enableDebugCategories(Collection<C> categories) {
		enableCategories(categories, Level.DEBUG);
	}

	/**
	 * Sets the logger of each given non-universal category to trace level.
	 */
	public void enableTraceCategories(Collection<C> categories) {
		enableCategories(categories, Level.TRACE);
	}

	private void enableCategories(Collection<C> categories, Level level) {
		// The level is set on the logger named by the constant's name.
		categories.forEach(category -> Configurator.setLevel(category.name(), level));
	}
}
