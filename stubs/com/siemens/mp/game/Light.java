// Stand-in for the phone maker's com.siemens.mp.game.Light, which no registry serves: it prints
// what the phone's display light would do, and does nothing else.
package com.siemens.mp.game;

public class Light {

  public static void setLightOn() {
    System.out.println("Light on");
  }

  public static void setLightOff() {
    System.out.println("Light off");
  }

}
