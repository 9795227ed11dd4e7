// Stand-in for the host agent: prints each message as one line "prefix: message" to System.err.
package org.zeroturnaround.javarebel;

public class Logger {
  private final String prefix;

  Logger(String prefix) {
    this.prefix = prefix;
  }

  public Logger productPrefix(String prefix) {
    return new Logger(prefix);
  }

  public void trace(String message) {
    log(message);
  }

  public void info(String message) {
    log(message);
  }

  public void info(String message, Object arg) {
    log(message.replace("{}", String.valueOf(arg)));
  }

  public void error(String message) {
    log(message);
  }

  public void error(String message, Throwable t) {
    log(message);
    t.printStackTrace();
  }

  public void error(Throwable t) {
    error(String.valueOf(t), t);
  }

  public void log(String message) {
    System.err.println(prefix + ": " + message);
  }
}
