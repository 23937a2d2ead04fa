package com.asprise.ocr;

import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.GregorianCalendar;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LoggerAdapter {

		private static final String[] S = new String[] { decode(prepare("")), decode(prepare("")),
				decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
				decode(prepare("")), decode(prepare("")) };

		static Class slf4j;
		static Method slf4jDebug;
		static Method slf4jInfo;
		static Method slf4jWarn;
		static Method slf4jError;
		static Class log4j;
		static Method log4jDebug;
		static Method log4jInfo;
		static Method log4jWarn;
		static Method log4jError;
		Object target;
		Backend backend;

		public LoggerAdapter(Object obj) {
			boolean fallThrough = Settings.fallThrough;
			if (obj == null) {
				throw new IllegalArgumentException(S[1]);
			}

			if (obj instanceof Logger) {
				backend = Backend.JAVA;
				if (!fallThrough) {
					target = obj;
					return;
				}
			}

			if (slf4j != null && slf4j.isInstance(obj)) {
				backend = Backend.SLF4J;
				if (!fallThrough) {
					target = obj;
					return;
				}
			}

			if (log4j != null && log4j.isInstance(obj)) {
				backend = Backend.LOG4J;
				if (!fallThrough) {
					target = obj;
					return;
				}
			}

			if (obj instanceof PrintStream) {
				backend = Backend.PRINTSTREAM;
				if (!fallThrough) {
					target = obj;
					return;
				}
			}

			throw new IllegalArgumentException(S[0] + obj.getClass());
		}

		public void debug(String s, Throwable t) {
			boolean fallThrough = Settings.fallThrough;
			switch (LogBackendMap.map[backend.ordinal()]) {
				case 1:
					((Logger) target).log(Level.FINE, s, t);
					if (!fallThrough) {
						return;
					}
					// falls through to the next backend while the flag is set
				case 2:
					((PrintStream) target).println(String.format(S[3], new GregorianCalendar(),
							Thread.currentThread().getName(), S[2], s));
					if (t == null) {
						return;
					}

					t.printStackTrace((PrintStream) target);
					if (!fallThrough) {
						return;
					}
				case 3:
					try {
						slf4jDebug.invoke(target, s, t);
						return;
					} catch (Exception e) {
						e.printStackTrace();
						if (!fallThrough) {
							return;
						}
					}
				case 4:
					try {
						log4jDebug.invoke(target, s, t);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					return;
			}

		}

		public void info(String s, Throwable t) {
			boolean fallThrough = Settings.fallThrough;
			switch (LogBackendMap.map[backend.ordinal()]) {
				case 1:
					((Logger) target).log(Level.INFO, s, t);
					if (!fallThrough) {
						return;
					}
				case 2:
					((PrintStream) target).println(String.format(S[5], new GregorianCalendar(),
							Thread.currentThread().getName(), S[6], s));
					if (t == null) {
						return;
					}

					t.printStackTrace((PrintStream) target);
					if (!fallThrough) {
						return;
					}
				case 3:
					try {
						slf4jInfo.invoke(target, s, t);
						return;
					} catch (Exception e) {
						e.printStackTrace();
						if (!fallThrough) {
							return;
						}
					}
				case 4:
					try {
						log4jInfo.invoke(target, s, t);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					return;
			}

		}

		public void warn(String s, Throwable t) {
			boolean fallThrough = Settings.fallThrough;
			switch (LogBackendMap.map[backend.ordinal()]) {
				case 1:
					((Logger) target).log(Level.WARNING, s, t);
					if (!fallThrough) {
						return;
					}
				case 2:
					((PrintStream) target).println(String.format(S[5], new GregorianCalendar(),
							Thread.currentThread().getName(), S[4], s));

					if (t == null) {
						return;
					}

					t.printStackTrace((PrintStream) target);
					if (!fallThrough) {
						return;
					}
				case 3:
					try {
						slf4jWarn.invoke(target, s, t);
						return;
					} catch (Exception e) {
						e.printStackTrace();
						if (!fallThrough) {
							return;
						}
					}
				case 4:
					try {
						log4jWarn.invoke(target, s, t);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					return;
			}

		}

		public void error(String s, Throwable t) {
			boolean fallThrough = Settings.fallThrough;
			switch (LogBackendMap.map[backend.ordinal()]) {
				case 1:
					((Logger) target).log(Level.SEVERE, s, t);

					if (!fallThrough) {
						return;
					}
				case 2:
					((PrintStream) target).println(String.format(S[5], new GregorianCalendar(),
							Thread.currentThread().getName(), S[7], s));
					if (t == null) {
						return;
					}

					t.printStackTrace((PrintStream) target);
					if (!fallThrough) {
						return;
					}
				case 3:
					try {
						slf4jError.invoke(target, s, t);
						return;
					} catch (Exception e) {
						e.printStackTrace();
						if (!fallThrough) {
							return;
						}
					}
				case 4:
					try {
						log4jError.invoke(target, s, t);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					return;
			}

		}

		// first step of string decoding: a single-char string gets an extra mask
		private static char[] prepare(String s) {
			char[] cs = s.toCharArray();
			if (cs.length == 1) {
				cs[0] ^= 0x3d;
			}
			return cs;
		}

		// second step of string decoding: xor every char with a five-step mask
		private static String decode(char[] cs) {
			for (int i = 0; i < cs.length; i++) {
				int mask;
				switch (i % 5) {
					case 0:
						mask = 39;
						break;
					case 1:
						mask = 118;
						break;
					case 2:
						mask = 96;
						break;
					case 3:
						mask = 49;
						break;
					default:
						mask = 61;
						break;
				}
				cs[i] = (char) (cs[i] ^ mask);
			}
			return new String(cs).intern();
		}

		static {
			try {
				slf4j = Class.forName(decode(prepare("")), false,
						LoggerAdapter.class.getClassLoader());
				slf4jDebug = slf4j.getMethod(decode(prepare("")), new Class[] { String.class,
						Throwable.class });
				slf4jInfo = slf4j.getMethod(decode(prepare("")), new Class[] { String.class,
						Throwable.class });
				slf4jWarn = slf4j.getMethod(decode(prepare("")), new Class[] { String.class,
						Throwable.class });
				slf4jError = slf4j.getMethod(decode(prepare("")), new Class[] { String.class,
						Throwable.class });
			} catch (ClassNotFoundException e) {
				// optional backend not on the classpath
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}

			try {
				log4j = Class.forName(decode(prepare("")), false,
						LoggerAdapter.class.getClassLoader());
				log4jDebug = log4j.getMethod(decode(prepare("")), new Class[] { Object.class,
						Throwable.class });
				log4jInfo = log4j.getMethod(decode(prepare("")), new Class[] { Object.class,
						Throwable.class });
				log4jWarn = log4j.getMethod(decode(prepare("")), new Class[] { Object.class,
						Throwable.class });
				log4jError = log4j.getMethod(decode(prepare("")), new Class[] { Object.class,
						Throwable.class });
			} catch (ClassNotFoundException e) {
				// optional backend not on the classpath
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}

		}

}
