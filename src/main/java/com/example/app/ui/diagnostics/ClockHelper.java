/*
 * Groups console printing, clock reading, counting loops and exception wrapping, with no shared
 * fields, so the methods can be called in any order. The static methods ignore their argument
 * array and each print the same greeting. The Date methods return the instant of the call. The
 * clock methods compare a first millisecond reading with later ones and print one of three lines.
 */
package com.example.app.ui.diagnostics;

import java.util.Date;

public class ClockHelper {

  /**
   * Prints "Hello" followed by the platform line separator to standard output; args is never read,
   * so a null or empty array changes nothing.
   */
  public static void writeHello(String[] args) {
    System.out.println("Hello");
  }

  public static void displayBanner(String[] args) {
    System.out.println("Hello");
  }

  public static void showMessage(String[] args) {
    System.out.println("Hello");
  }

  public static void logHello(String[] args) {
    System.out.println("Hello");
  }

  public static void printLine(String[] args) {
    System.out.println("Hello");
  }

  public static void outputHello(String[] args) {
    System.out.println("Hello");
  }

  /**
   * Builds a new Date from the wall clock at each call; two calls give distinct objects that
   * compare equal if they fall in the same millisecond.
   */
  Date currentInstant() {
    return new Date();
  }

  Date sampleDate() {
    return new Date();
  }

  /**
   * Counts i from 0 to 10, so the body runs ten times, then returns with no effect outside the
   * method.
   */
  void idleCycle() {
    int i = 0;
    while (i < 10) {
      i++;
    }
  }

  void waitCycles() {
    int i = 0;
    while (i < 10) {
      i++;
    }
  }

  /**
   * Always ends by throwing an unchecked RuntimeException whose getCause() is a checked Exception
   * with the message "Failed", so callers need no throws clause.
   */
  void throwLogged() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Each comparison reads the clock again, so the equality test uses a third reading: with before
   * = 1000, a second read of 1000 and a third of 1001, the method prints the moving-forward line,
   * not the stood-still one.
   */
  void verifyClockStep() {
    long before = System.currentTimeMillis();
    if (System.currentTimeMillis() < before) {
      System.out.println("Time travelling, woo hoo!");
    } else if (System.currentTimeMillis() == before) {
      System.out.println("Time stood still!");
    } else {
      System.out.println("Ok, time still moving forward");
    }
  }

  void checkClockDrift() {
    long before = System.currentTimeMillis();
    if (System.currentTimeMillis() < before) {
      System.out.println("Time travelling, woo hoo!");
    } else if (System.currentTimeMillis() == before) {
      System.out.println("Time stood still!");
    } else {
      System.out.println("Ok, time still moving forward");
    }
  }

  void throwChained() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  void spinWait() {
    int i = 0;
    while (i < 10) {
      i++;
    }
  }

  void causeCrash() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  void checkClockJitter() {
    long before = System.currentTimeMillis();
    if (System.currentTimeMillis() < before) {
      System.out.println("Time travelling, woo hoo!");
    } else if (System.currentTimeMillis() == before) {
      System.out.println("Time stood still!");
    } else {
      System.out.println("Ok, time still moving forward");
    }
  }

  void forceFailure() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  void throwUnchecked() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  void verifyClockRate() {
    long before = System.currentTimeMillis();
    if (System.currentTimeMillis() < before) {
      System.out.println("Time travelling, woo hoo!");
    } else if (System.currentTimeMillis() == before) {
      System.out.println("Time stood still!");
    } else {
      System.out.println("Ok, time still moving forward");
    }
  }

  void probeClockGap() {
    long before = System.currentTimeMillis();
    if (System.currentTimeMillis() < before) {
      System.out.println("Time travelling, woo hoo!");
    } else if (System.currentTimeMillis() == before) {
      System.out.println("Time stood still!");
    } else {
      System.out.println("Ok, time still moving forward");
    }
  }

  void throwOnPurpose() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * The first branch is taken only when the wall clock is set back between readings, because
   * currentTimeMillis follows system time and is not monotonic.
   */
  void inspectClock() {
    long before = System.currentTimeMillis();
    if (System.currentTimeMillis() < before) {
      System.out.println("Time travelling, woo hoo!");
    } else if (System.currentTimeMillis() == before) {
      System.out.println("Time stood still!");
    } else {
      System.out.println("Ok, time still moving forward");
    }
  }

}
