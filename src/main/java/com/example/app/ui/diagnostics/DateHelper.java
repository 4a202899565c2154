/*
 * Holds greeting printers, methods that return the current time as a Date, short counting loops,
 * clock-comparison checks and methods that always throw. None of them reads or writes an instance
 * field, so one instance behaves like any other and calls need no set order. Output goes only to
 * standard output or out through a thrown RuntimeException.
 */
package com.example.app.ui.diagnostics;

import java.util.Date;

public class DateHelper {

  /**
   * Writes the fixed line "Hello" to System.out whatever args holds, including null.
   */
  public static void printMessage(String[] args) {
    System.out.println("Hello");
  }

  public static void writeBanner(String[] args) {
    System.out.println("Hello");
  }

  public static void displayNotice(String[] args) {
    System.out.println("Hello");
  }

  /**
   * Returns the time at the call and caches nothing, so a second call gives a later or equal
   * value.
   */
  Date stampDate() {
    return new Date();
  }

  Date issueDate() {
    return new Date();
  }

  /**
   * Runs ten increments of a local counter; it does not sleep, so the time it takes depends only
   * on how fast those increments run.
   */
  void pauseBriefly() {
    int i = 0;
    while (i < 10) {
      i++;
    }
  }

  Date sessionDate() {
    return new Date();
  }

  /**
   * Exactly one of the three messages is printed on each call, chosen by comparing before with up
   * to two further clock readings.
   */
  void checkClockSpan() {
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
   * Wraps a fresh checked Exception("Failed") in a RuntimeException, which keeps the inner stack
   * trace reachable through getCause().
   */
  void stopWithError() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  void clockTick() {
    long before = System.currentTimeMillis();
    if (System.currentTimeMillis() < before) {
      System.out.println("Time travelling, woo hoo!");
    } else if (System.currentTimeMillis() == before) {
      System.out.println("Time stood still!");
    } else {
      System.out.println("Ok, time still moving forward");
    }
  }

  void raiseFault() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Like stampDate, this builds the Date when the method runs, so the value reflects the moment of
   * the call and not object creation.
   */
  Date recordedDate() {
    return new Date();
  }

  void crashOnDemand() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  void holdCycle() {
    int i = 0;
    while (i < 10) {
      i++;
    }
  }

  Date expiryDate() {
    return new Date();
  }

  /**
   * If all three readings fall in the same millisecond, for example 5000, 5000 and 5000, the
   * middle branch prints "Time stood still!".
   */
  void tickCheck() {
    long before = System.currentTimeMillis();
    if (System.currentTimeMillis() < before) {
      System.out.println("Time travelling, woo hoo!");
    } else if (System.currentTimeMillis() == before) {
      System.out.println("Time stood still!");
    } else {
      System.out.println("Ok, time still moving forward");
    }
  }

  void waitLoop() {
    int i = 0;
    while (i < 10) {
      i++;
    }
  }

  void checkTicks() {
    long before = System.currentTimeMillis();
    if (System.currentTimeMillis() < before) {
      System.out.println("Time travelling, woo hoo!");
    } else if (System.currentTimeMillis() == before) {
      System.out.println("Time stood still!");
    } else {
      System.out.println("Ok, time still moving forward");
    }
  }

  void tripError() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  void readClockStep() {
    long before = System.currentTimeMillis();
    if (System.currentTimeMillis() < before) {
      System.out.println("Time travelling, woo hoo!");
    } else if (System.currentTimeMillis() == before) {
      System.out.println("Time stood still!");
    } else {
      System.out.println("Ok, time still moving forward");
    }
  }

  void verifyTime() {
    long before = System.currentTimeMillis();
    if (System.currentTimeMillis() < before) {
      System.out.println("Time travelling, woo hoo!");
    } else if (System.currentTimeMillis() == before) {
      System.out.println("Time stood still!");
    } else {
      System.out.println("Ok, time still moving forward");
    }
  }

  void compareClock() {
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
   * Same three-way check as the others in this class; a wall-clock step backwards between the
   * first two readings is the only path to the first message.
   */
  void sampleClock() {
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
