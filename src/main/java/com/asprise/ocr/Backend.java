/*
 * Enumerates logging backends: java.util.logging, a PrintStream, SLF4J and Log4j.
 */
package com.asprise.ocr;

// The logging library that a LoggerAdapter writes to.
enum Backend {
	JAVA, PRINTSTREAM, SLF4J, LOG4J
}
