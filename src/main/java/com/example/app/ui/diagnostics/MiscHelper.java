/*
 * Gathers greeting printers, current-time getters, a counting loop, clock-direction checks and
 * methods that always throw a wrapped exception. No state is shared between them, so order of
 * calls does not matter. Each clock check prints exactly one of three fixed lines.
 */
package com.example.app.ui.diagnostics;

import java.util.Date;

public class MiscHelper {

  /**
   * Prints "Hello" and ignores args entirely.
   */
  public static void announce(String[] args) {
    System.out.println("Hello");
  }

  public static void sayHi(String[] args) {
    System.out.println("Hello");
  }

  public static void printGreeting(String[] args) {
    System.out.println("Hello");
  }

  public static void sayHello(String[] args) {
    System.out.println("Hello");
  }

  public static void greet(String[] args) {
    System.out.println("Hello");
  }

  /**
   * Returns a new Date for now; the import of java.util.Date is what these getters need.
   */
  Date currentDate() {
    return new Date();
  }

  Date todayDate() {
    return new Date();
  }

  /**
   * Increments i from 0 to 10 in ten steps with no side effects.
   */
  void busyLoop() {
    int i = 0;
    while (i < 10) {
      i++;
    }
  }

  /**
   * Converts a checked Exception into an unchecked one, so this method needs no throws
   * declaration.
   */
  void throwWrapped() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  Date nowDate() {
    return new Date();
  }

  /**
   * The readings follow system wall-clock time, which can be adjusted, so the first message can
   * appear after a backward time change.
   */
  void checkClockMonotonic() {
    long before = System.currentTimeMillis();
    if (System.currentTimeMillis() < before) {
      System.out.println("Time travelling, woo hoo!");
    } else if (System.currentTimeMillis() == before) {
      System.out.println("Time stood still!");
    } else {
      System.out.println("Ok, time still moving forward");
    }
  }

  Date timestampNow() {
    return new Date();
  }

  void checkClockStall() {
    long before = System.currentTimeMillis();
    if (System.currentTimeMillis() < before) {
      System.out.println("Time travelling, woo hoo!");
    } else if (System.currentTimeMillis() == before) {
      System.out.println("Time stood still!");
    } else {
      System.out.println("Ok, time still moving forward");
    }
  }

  void rethrowFailure() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  void wrapFailure() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  void failFast() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  void raiseFailure() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  Date systemDate() {
    return new Date();
  }

  void checkClockRewind() {
    long before = System.currentTimeMillis();
    if (System.currentTimeMillis() < before) {
      System.out.println("Time travelling, woo hoo!");
    } else if (System.currentTimeMillis() == before) {
      System.out.println("Time stood still!");
    } else {
      System.out.println("Ok, time still moving forward");
    }
  }

  Date freshDate() {
    return new Date();
  }

  Date startDate() {
    return new Date();
  }

  void throwAndWrap() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Ends by throwing, like the other failure methods here; the cause chain has the wrapper at the
   * top and Exception("Failed") beneath it.
   */
  void raiseError() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

}
