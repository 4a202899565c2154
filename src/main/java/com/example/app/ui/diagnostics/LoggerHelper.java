/*
 * Provides greeting printers, current-time getters, counting loops, clock checks and
 * always-throwing methods. None writes to a log framework: text goes to System.out, and failures
 * leave as RuntimeException. With no fields, calls are independent.
 */
package com.example.app.ui.diagnostics;

import java.util.Date;

public class LoggerHelper {

  /**
   * Ignores args and prints the single line "Hello".
   */
  public static void echoHello(String[] args) {
    System.out.println("Hello");
  }

  public static void emitLine(String[] args) {
    System.out.println("Hello");
  }

  public static void sayGreeting(String[] args) {
    System.out.println("Hello");
  }

  public static void printNotice(String[] args) {
    System.out.println("Hello");
  }

  /**
   * Returns the time at which this method is called as a new Date.
   */
  Date queuedDate() {
    return new Date();
  }

  /**
   * The three branches are exclusive, so each call prints exactly one line; currentTimeMillis has
   * millisecond resolution, so back-to-back reads often match.
   */
  void checkClockRate() {
    long before = System.currentTimeMillis();
    if (System.currentTimeMillis() < before) {
      System.out.println("Time travelling, woo hoo!");
    } else if (System.currentTimeMillis() == before) {
      System.out.println("Time stood still!");
    } else {
      System.out.println("Ok, time still moving forward");
    }
  }

  void waitTicks() {
    int i = 0;
    while (i < 10) {
      i++;
    }
  }

  Date modifiedDate() {
    return new Date();
  }

  void pauseLoop() {
    int i = 0;
    while (i < 10) {
      i++;
    }
  }

  void idleWait() {
    int i = 0;
    while (i < 10) {
      i++;
    }
  }

  void spinTicks() {
    int i = 0;
    while (i < 10) {
      i++;
    }
  }

  Date eventDate() {
    return new Date();
  }

  /**
   * Logs nothing; its only effect is the thrown wrapper, which can be caught as RuntimeException
   * and unwrapped through getCause().
   */
  void emitFailure() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  void checkClockLag() {
    long before = System.currentTimeMillis();
    if (System.currentTimeMillis() < before) {
      System.out.println("Time travelling, woo hoo!");
    } else if (System.currentTimeMillis() == before) {
      System.out.println("Time stood still!");
    } else {
      System.out.println("Ok, time still moving forward");
    }
  }

  void emitError() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  void reportFailure() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  void raiseIssue() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Creates the Date at call time, so it does not track any earlier logging moment.
   */
  Date lastLogDate() {
    return new Date();
  }

  Date createdDate() {
    return new Date();
  }

  void compareClocks() {
    long before = System.currentTimeMillis();
    if (System.currentTimeMillis() < before) {
      System.out.println("Time travelling, woo hoo!");
    } else if (System.currentTimeMillis() == before) {
      System.out.println("Time stood still!");
    } else {
      System.out.println("Ok, time still moving forward");
    }
  }

  Date bootDate() {
    return new Date();
  }

  /**
   * Compares readings taken moments apart, so with a steady clock the output is usually the
   * stood-still or moving-forward line.
   */
  void checkClockOffset() {
    long before = System.currentTimeMillis();
    if (System.currentTimeMillis() < before) {
      System.out.println("Time travelling, woo hoo!");
    } else if (System.currentTimeMillis() == before) {
      System.out.println("Time stood still!");
    } else {
      System.out.println("Ok, time still moving forward");
    }
  }

  /**
   * Always throws RuntimeException with a checked cause whose message is "Failed".
   */
  void throwIssue() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

}
