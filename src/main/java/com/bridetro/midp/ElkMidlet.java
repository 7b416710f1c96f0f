package com.bridetro.midp;

import javax.microedition.midlet.MIDlet;

/**
 * Base class of the games. It keeps the mode and the profile that a game sets, fires the game's
 * onActivate() for an event that is due, and hands the profile on as the state.
 */
public abstract class ElkMidlet extends MIDlet {

  int mode;
  int profile;
  boolean running;

  protected void setMode(int mode) {
    this.mode = mode;
  }

  protected void setProfile(int profile) {
    this.profile = profile;
  }

  /**
   * An event is due when it equals the mode.
   */
  protected boolean isEventDue(int event) {
    return event == mode;
  }

  protected boolean isRunning() {
    return running;
  }

  /**
   * Marks an event as running while onActivate() runs.
   */
  protected void fireEvent() {
    running = true;
    onActivate();
    running = false;
  }

  /**
   * The state is the profile.
   */
  protected int currentState() {
    return profile;
  }

  protected void applyState(int state, ElkMidlet midlet) {
    midlet.profile = state;
  }

  protected void release() {
    running = false;
  }

  public abstract void onActivate();

}
