/*
 * Maps each Backend constant's ordinal to a fixed case number 1–4, which LoggerAdapter switches
 * on; unset slots stay 0 and reach its default branch.
 */
package com.asprise.ocr;

class LogBackendMap {

		static final int[] map = new int[Backend.values().length];

		static {
			try {
				// Catching NoSuchFieldError lets class initialization continue if this constant is
				// absent at runtime.
				map[Backend.JAVA.ordinal()] = 1;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[Backend.PRINTSTREAM.ordinal()] = 2;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[Backend.SLF4J.ordinal()] = 3;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[Backend.LOG4J.ordinal()] = 4;
			} catch (NoSuchFieldError e) {
			}
		}
	}
