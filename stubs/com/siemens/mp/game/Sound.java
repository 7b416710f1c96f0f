// Stand-in for the phone maker's com.siemens.mp.game.Sound, which no registry serves: it prints
// the tone the phone's speaker would play, and does nothing else.
package com.siemens.mp.game;

public class Sound {

  public static void playTone(int frequency, int duration) {
    System.out.println("Tone " + frequency + " Hz for " + duration + " ms");
  }

}
