package com.asprise.ocr;

import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.GregorianCalendar;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LoggerAdapter {

		private static final String[] S = new String[] { decode(prepare("r\u0018\u0013DMW\u0019\u0012EXCV\u000c^Z@\u0013\u0012\u0011I^\u0006\u0005\u000b\u001d")), decode(prepare("s\u001e\u0005\u0011QH\u0011\u0007TO\u0007\u001b\u0015BI\u0007\u0018\u000fE\u001dE\u0013@_HK\u001a")),
				decode(prepare("c3\"dz")), decode(prepare("\u0002GDE{\u0007SQ\u0015IsV;\u0014\u000f\u0003\u0005=\u0011\u0018\u0014R\u0013\u0011\u0018\u0013R\u0013")),
				decode(prepare("p72\u007f")), decode(prepare("\u0002GDE{\u0007SQ\u0015IsV;\u0014\u000f\u0003\u0005=\u0011\u0018\u0014RM\u0004N\u0007ST\u0015N")),
				decode(prepare("n8&~")), decode(prepare("b$2~o")) };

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
				slf4j = Class.forName(decode(prepare("H\u0004\u0007\u001fNK\u0010T[\u0013k\u0019\u0007VXU")), false,
						LoggerAdapter.class.getClassLoader());
				slf4jDebug = slf4j.getMethod(decode(prepare("C\u0013\u0002DZ")), new Class[] { String.class,
						Throwable.class });
				slf4jInfo = slf4j.getMethod(decode(prepare("N\u0018\u0006^")), new Class[] { String.class,
						Throwable.class });
				slf4jWarn = slf4j.getMethod(decode(prepare("P\u0017\u0012_")), new Class[] { String.class,
						Throwable.class });
				slf4jError = slf4j.getMethod(decode(prepare("B\u0004\u0012^O")), new Class[] { String.class,
						Throwable.class });
			} catch (ClassNotFoundException e) {
				// optional backend not on the classpath
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}

			try {
				log4j = Class.forName(decode(prepare("H\u0004\u0007\u001f\\W\u0017\u0003YX\t\u001a\u000fV\tMX,^Z@\u0013\u0012")), false,
						LoggerAdapter.class.getClassLoader());
				log4jDebug = log4j.getMethod(decode(prepare("C\u0013\u0002DZ")), new Class[] { Object.class,
						Throwable.class });
				log4jInfo = log4j.getMethod(decode(prepare("N\u0018\u0006^")), new Class[] { Object.class,
						Throwable.class });
				log4jWarn = log4j.getMethod(decode(prepare("P\u0017\u0012_")), new Class[] { Object.class,
						Throwable.class });
				log4jError = log4j.getMethod(decode(prepare("B\u0004\u0012^O")), new Class[] { Object.class,
						Throwable.class });
			} catch (ClassNotFoundException e) {
				// optional backend not on the classpath
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}

		}

}
