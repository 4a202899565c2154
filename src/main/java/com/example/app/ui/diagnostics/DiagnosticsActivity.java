/*
 * Shows one screen whose layout is set in onCreate, the only lifecycle callback overridden here.
 * The other members print greetings, return the current time, spin a counter, compare clock
 * readings or throw a wrapped exception. onCreate calls none of them, and they share no state.
 */
package com.example.app.ui.diagnostics;

import android.app.Activity;
import android.os.Bundle;

import com.eldatia.shgzz.app.R;

import java.util.Date;

public class DiagnosticsActivity extends Activity {

  /**
   * super.onCreate must run first, because the framework throws if the superclass call is skipped;
   * the layout is set afterwards, and the screen's view hierarchy exists only after this call
   * returns.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.nk_com_hulisjltg_app_ui_bzujnmb38_activity_cpqfhm12);
  }

  /**
   * Static, so it runs without an activity instance; it prints "Hello" and never reads args.
   */
  public static void sayWelcome(String[] args) {
    System.out.println("Hello");
  }

  public static void announceWelcome(String[] args) {
    System.out.println("Hello");
  }

  public static void showWelcome(String[] args) {
    System.out.println("Hello");
  }

  public static void writeWelcome(String[] args) {
    System.out.println("Hello");
  }

  /**
   * Returns a new Date for the moment of the call, not the time the activity was created.
   */
  Date openDate() {
    return new Date();
  }

  void checkClockSync() {
    long before = System.currentTimeMillis();
    if (System.currentTimeMillis() < before) {
      System.out.println("Time travelling, woo hoo!");
    } else if (System.currentTimeMillis() == before) {
      System.out.println("Time stood still!");
    } else {
      System.out.println("Ok, time still moving forward");
    }
  }

  Date loadDate() {
    return new Date();
  }

  Date resumeDate() {
    return new Date();
  }

  /**
   * Runs only when called directly, since onCreate is the only callback this class overrides; it
   * performs ten counter increments.
   */
  void idleOnPause() {
    int i = 0;
    while (i < 10) {
      i++;
    }
  }

  /**
   * Always throws; if called on the main thread and not caught, the RuntimeException propagates
   * out of the caller like any unchecked exception.
   */
  void throwActivityError() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  void throwOnCreate() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  Date pausedDate() {
    return new Date();
  }

  void raiseStartError() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  void checkClockTrend() {
    long before = System.currentTimeMillis();
    if (System.currentTimeMillis() < before) {
      System.out.println("Time travelling, woo hoo!");
    } else if (System.currentTimeMillis() == before) {
      System.out.println("Time stood still!");
    } else {
      System.out.println("Ok, time still moving forward");
    }
  }

  void waitOnStart() {
    int i = 0;
    while (i < 10) {
      i++;
    }
  }

  /**
   * Prints one of three fixed lines to System.out, picked by comparing a first millisecond reading
   * with fresh reads in each condition.
   */
  void checkClockHealth() {
    long before = System.currentTimeMillis();
    if (System.currentTimeMillis() < before) {
      System.out.println("Time travelling, woo hoo!");
    } else if (System.currentTimeMillis() == before) {
      System.out.println("Time stood still!");
    } else {
      System.out.println("Ok, time still moving forward");
    }
  }

  void failOnResume() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  void throwOnStop() {
    try {
      throw new Exception("Failed");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  void spinBriefly() {
    int i = 0;
    while (i < 10) {
      i++;
    }
  }

  void idleLoop() {
    int i = 0;
    while (i < 10) {
      i++;
    }
  }

  public static void printFarewell(String[] args) {
    System.out.println("Hello");
  }

  void spinOnStop() {
    int i = 0;
    while (i < 10) {
      i++;
    }
  }

  /**
   * Each call allocates a new Date holding the current wall-clock time.
   */
  Date stoppedDate() {
    return new Date();
  }

}
