/*
 * Implements a picocli command whose --debug and --trace options collect Category values, which it
 * hands out through ILoggingOptions to the LoggingExecutionStrategy that main runs it with. Its
 * run method logs one debug message and one trace message on each category's logger.
 */
package com.melnevo.cli.logging;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.logging.log4j.LogManager;

import picocli.CommandLine;
import picocli.CommandLine.Command;
import picocli.CommandLine.Option;

/**
 * An example caller: a command whose {@code --debug} and {@code --trace} options choose the categories it logs.
 */
@Command(name = "example", version = "example 1.0")
public class ExampleCommand implements Runnable, ILoggingOptions<ExampleCommand.Category> {

	enum Category implements ILoggingCategory {
		ALL, PARSER, NETWORK;

		@Override
		public boolean isUniversal() {
			// ALL is the only universal constant, so specificCategories returns PARSER and
			// NETWORK.
			return this == ALL;
		}
	}

	/**
	 * With split = ",", "--debug PARSER,NETWORK" gives two list entries.
	 */
	@Option(names = "--debug", split = ",")
	private List<Category> debugCategories = new ArrayList<>();

	@Option(names = "--trace", split = ",")
	private List<Category> traceCategories = new ArrayList<>();

	@Override
	public Collection<Category> getDebugCategories() {
		return debugCategories;
	}

	@Override
	public Collection<Category> getTraceCategories() {
		return traceCategories;
	}

	@Override
	public void run() {
		for (Category category : Category.values()) {
			// The logger name is the enum name, the same name PicocliLoggerContext sets levels on.
			LogManager.getLogger(category.name()).debug("debug line of {}", category);
			LogManager.getLogger(category.name()).trace("trace line of {}", category);
		}
	}

	public static void main(String[] args) {
		ExampleCommand command = new ExampleCommand();
		// The value returned by execute becomes the process exit status.
		System.exit(new CommandLine(command).setExecutionStrategy(new LoggingExecutionStrategy<>(command)).execute(args));
	}
}
