package org.zeroturnaround.javarebel;

// Stand-in for the host's logging, to standard output.
public class LoggerFactory {

  public static LoggerFactory getLogger(String name) {
    return new LoggerFactory();
  }

  public void info(String message) {
    System.out.println(message);
  }

  public void info(String message, Object arg) {
    info(message.replace("{}", String.valueOf(arg)));
  }
}
