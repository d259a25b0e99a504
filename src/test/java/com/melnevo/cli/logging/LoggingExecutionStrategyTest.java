/*
 * Runs ExampleCommand through LoggingExecutionStrategy with the error writer captured in a
 * StringWriter, then asks LogManager which levels the category loggers have.
 */
package com.melnevo.cli.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.config.Configurator;
import org.junit.Before;
import org.junit.Test;

import picocli.CommandLine;

public class LoggingExecutionStrategyTest {

	private final ExampleCommand command = new ExampleCommand();
	private final StringWriter err = new StringWriter();

	@Before
	public void resetLevels() {
		// Reconfiguring before each test resets the levels, so one test's enabled categories don't
		// leak into the next.
		Configurator.reconfigure();
	}

	private int execute(LoggingExecutionStrategy<ExampleCommand.Category> strategy, String... args) {
		CommandLine commandLine = new CommandLine(command).setExecutionStrategy(strategy);
		return commandLine.setErr(new PrintWriter(err)).execute(args);
	}

	@Test
	public void enablesDebugAndTraceCategoriesAndWritesVersion() {
		assertEquals(0, execute(new LoggingExecutionStrategy<>(command), "--debug", "PARSER", "--trace", "NETWORK"));
		// The test expects nothing on the error writer except the version line, so the category
		// messages logged by run must not reach it.
		assertEquals("example 1.0" + System.lineSeparator(), err.toString());
		assertTrue(LogManager.getLogger("PARSER").isDebugEnabled());
		// PARSER was only passed to --debug, so its trace level stays off.
		assertFalse(LogManager.getLogger("PARSER").isTraceEnabled());
		assertTrue(LogManager.getLogger("NETWORK").isTraceEnabled());
	}

	@Test
	public void universalCategoryEnablesEverySpecificOne() {
		assertEquals(0, execute(new LoggingExecutionStrategy<>(command), "--debug", "ALL"));
		assertTrue(LogManager.getLogger("PARSER").isDebugEnabled());
		assertTrue(LogManager.getLogger("NETWORK").isDebugEnabled());
		// ALL is universal, so the test expects debug on PARSER and NETWORK but not on the logger
		// named ALL itself.
		assertFalse(LogManager.getLogger("ALL").isDebugEnabled());
	}

	@Test
	public void runsTheGivenNextStrategy() {
		// The lambda is passed as the next strategy, and its 42 must come back as the exit code.
		assertEquals(42, execute(new LoggingExecutionStrategy<>(command, parseResult -> 42)));
	}
}
