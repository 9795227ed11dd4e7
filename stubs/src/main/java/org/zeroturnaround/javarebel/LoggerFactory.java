// Stand-in for the host agent: makes loggers.
package org.zeroturnaround.javarebel;

public class LoggerFactory {
  private static final Logger instance = new Logger("host");

  public static Logger getInstance() {
    return instance;
  }

  public static Logger getLogger(String name) {
    return new Logger(name);
  }
}
