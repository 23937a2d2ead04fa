/*
 * Checks that LoggerAdapter forwards messages to each target it accepts: java.util.logging, a
 * PrintStream, SLF4J and Log4j. Each test wraps a fresh capture (a handler list, a byte buffer, a
 * swapped System.err or a StringWriter appender) and then asserts on level, text and throwable.
 * The last test checks that a null target and an unsupported target are both refused.
 */
package com.asprise.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;
import org.slf4j.LoggerFactory;

public class LoggerAdapterTest {

	@Test
	public void javaLoggerGetsEachLevelWithItsThrowable() {
		final List<LogRecord> records = new ArrayList<LogRecord>();
		Logger logger = Logger.getLogger("adapter.jul");
		// Cutting off parent handlers keeps records off the console, and Level.ALL stops the FINE
		// records from debug being filtered out.
		logger.setUseParentHandlers(false);
		logger.setLevel(Level.ALL);
		logger.addHandler(new Handler() {
			public void publish(LogRecord record) {
				records.add(record);
			}
			public void flush() {
			}
			public void close() {
			}
		});
		Throwable t = new Exception("cause");
		LoggerAdapter log = new LoggerAdapter(logger);
		log.debug("d", t);
		log.info("i", t);
		log.warn("w", t);
		log.error("e", t);
		// The expected mapping is debug to FINE, info to INFO, warn to WARNING and error to
		// SEVERE, in call order.
		Level[] levels = { Level.FINE, Level.INFO, Level.WARNING, Level.SEVERE };
		assertEquals(4, records.size());
		for (int i = 0; i < 4; i++) {
			assertEquals(levels[i], records.get(i).getLevel());
			// The i-th message is the i-th letter of "diwe", so record 0 must read "d" and record
			// 3 must read "e".
			assertEquals("diwe".substring(i, i + 1), records.get(i).getMessage());
			assertSame(t, records.get(i).getThrown());
		}
	}

	@Test
	public void printStreamGetsOneLineAndTheStackTraceOnlyWithAThrowable() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		LoggerAdapter log = new LoggerAdapter(new PrintStream(out, true));
		String thread = Thread.currentThread().getName();
		log.debug("first", null);
		log.info("second", null);
		log.warn("third", null);
		// Splitting on \R accepts any line separator, so the count holds on every platform.
		String[] lines = out.toString().split("\\R");
		assertEquals(3, lines.length);
		// Each line must start with a date, a time and the bracketed thread name; the level that
		// follows may be padded with one or more spaces.
		String stamp = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d \\[" + thread + "\\] ";
		assertTrue(lines[0], lines[0].matches(stamp + "DEBUG +first"));
		assertTrue(lines[1], lines[1].matches(stamp + "INFO +second"));
		assertTrue(lines[2], lines[2].matches(stamp + "WARN +third"));
		// Clearing the buffer means the next split sees only the error output.
		out.reset();
		log.error("fourth", new IllegalStateException("broken"));
		lines = out.toString().split("\\R");
		assertTrue(lines[0], lines[0].matches(stamp + "ERROR +fourth"));
		assertEquals("java.lang.IllegalStateException: broken", lines[1]);
		// Trimming is needed because stack frame lines are indented.
		assertTrue(lines[2].trim().startsWith("at "));
	}

	@Test
	public void slf4jLoggerGetsTheMessage() {
		// The bound SLF4J implementation is expected to print to System.err, so the stream is
		// swapped for a buffer and restored in finally, even if the call throws.
		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setErr(new PrintStream(out, true));
		try {
			new LoggerAdapter(LoggerFactory.getLogger("adapter.slf4j")).warn("through slf4j", null);
		} finally {
			System.setErr(err);
		}
		assertTrue(out.toString(), out.toString().contains("WARN adapter.slf4j - through slf4j"));
	}

	@Test
	public void log4jLoggerGetsTheMessage() {
		org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger("adapter.log4j");
		StringWriter out = new StringWriter();
		// SimpleLayout writes "LEVEL - message", and the appender writes the throwable's stack
		// trace after it.
		logger.addAppender(new WriterAppender(new SimpleLayout(), out));
		new LoggerAdapter(logger).error("through log4j", new Exception("cause"));
		assertTrue(out.toString(), out.toString().startsWith("ERROR - through log4j"));
		assertTrue(out.toString(), out.toString().contains("java.lang.Exception: cause"));
	}

	@Test
	public void nullAndUnsupportedTargetsAreRefused() {
		// A null target must give a message that does not end with a class name, while a String
		// target must give one that ends with "class java.lang.String".
		for (Object target : new Object[] { null, "not a logger" }) {
			try {
				new LoggerAdapter(target);
				fail("accepted " + target);
			} catch (IllegalArgumentException e) {
				assertTrue(e.getMessage().length() > 0);
				assertEquals(target != null, e.getMessage().endsWith("class java.lang.String"));
			}
		}
	}
}
