/*
 * Collects methods that always throw an unchecked wrapper around a checked Exception, next to
 * greeting printers, counting loops, clock comparisons and one current-time getter. There are no
 * fields, so the methods are independent and stateless.
 */
package com.example.app.ui.diagnostics;

import java.util.Date;

public class ExceptionHelper {

  /**
   * Prints "Hello" regardless of args.
   */
  public static void echo(String[] args) {
    System.out.println("Hello");
  }

  public static void printBanner(String[] args) {
    System.out.println("Hello");
  }

  public static void showHello(String[] args) {
    System.out.println("Hello");
  }

  public static void displayHello(String[] args) {
    System.out.println("Hello");
  }

  /**
   * The wrapper's message is its cause's toString(), so getMessage() returns "java.lang.Exception:
   * Failed" while getCause().getMessage() returns "Failed".
   */
  void propagateError() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Loops exactly ten times on a local int and returns; nothing is observable afterwards.
   */
  void busyWait() {
    int i = 0;
    while (i < 10) {
      i++;
    }
  }

  /**
   * Reads the clock up to three times; a reading equal to before in the second test gives "Time
   * stood still!", a larger one gives the forward line.
   */
  void compareTicks() {
    long before = System.currentTimeMillis();
    if (System.currentTimeMillis() < before) {
      System.out.println("Time travelling, woo hoo!");
    } else if (System.currentTimeMillis() == before) {
      System.out.println("Time stood still!");
    } else {
      System.out.println("Ok, time still moving forward");
    }
  }

  void measureTicks() {
    long before = System.currentTimeMillis();
    if (System.currentTimeMillis() < before) {
      System.out.println("Time travelling, woo hoo!");
    } else if (System.currentTimeMillis() == before) {
      System.out.println("Time stood still!");
    } else {
      System.out.println("Ok, time still moving forward");
    }
  }

  void waitShort() {
    int i = 0;
    while (i < 10) {
      i++;
    }
  }

  void failWithCause() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  void pause() {
    int i = 0;
    while (i < 10) {
      i++;
    }
  }

  void signalError() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  void delay() {
    int i = 0;
    while (i < 10) {
      i++;
    }
  }

  void idle() {
    int i = 0;
    while (i < 10) {
      i++;
    }
  }

  /**
   * Returns the current instant, not a stored earlier one.
   */
  Date lastDate() {
    return new Date();
  }

  void failNow() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  void stall() {
    int i = 0;
    while (i < 10) {
      i++;
    }
  }

  void abortRun() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  void spinFor() {
    int i = 0;
    while (i < 10) {
      i++;
    }
  }

  void crashRun() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  void waitBriefly() {
    int i = 0;
    while (i < 10) {
      i++;
    }
  }

  void hold() {
    int i = 0;
    while (i < 10) {
      i++;
    }
  }

  /**
   * Same wrap-and-throw as the other failure methods; the catch block never completes normally.
   */
  void explode() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

}
