// Stand-in for the phone maker's com.siemens.mp.game.Vibrator, which no registry serves: it prints
// what the phone's vibrator would do, and does nothing else.
package com.siemens.mp.game;

public class Vibrator {

  public static void triggerVibrator(int duration) {
    System.out.println("Vibrate for " + duration + " ms");
  }

}
