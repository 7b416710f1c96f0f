/*
 * Sets up the game and title canvases with their menus and one shared command handler, and
 * switches the display between title, game and help. startApp shows the game canvas while it loads
 * its images, then moves to the title canvas and starts its animation. Start stops that animation
 * and begins a fresh game, while Abort leads back to the title. Sound and vibration toggles set
 * flags on the game canvas and keep both menus in step, and destroyApp stops both canvases and
 * turns the backlight off again.
 */
package com.bridetro.midp.games.combatzone;

import com.bridetro.midp.ElkMidlet;
import com.bridetro.midp.games.TitleCanvas;
import com.siemens.mp.game.Light;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public class CombatZoneMidlet extends ElkMidlet implements CommandListener {

  Command startCommand = new Command("Start", Command.OK, 1);
  Command helpCommand = new Command("Help", Command.BACK, 2);
  Command quitCommand = new Command("Quit", Command.CANCEL, 3);
  Command abortCommand = new Command("Abort", Command.SCREEN, 2);
  Command vibraOffCommand = new Command("Switch Vibra OFF", Command.SCREEN, 5);
  Command vibraOnCommand = new Command("Switch Vibra ON", Command.SCREEN, 5);
  Command resumeCommand = new Command("Resume", Command.ITEM, 1);
  Command okCommand = new Command("OK", Command.OK, 1);
  Command soundOffCommand = new Command("Switch Sound OFF", Command.ITEM, 4);
  Command soundOnCommand = new Command("Switch Sound ON", Command.ITEM, 4);

  GameCanvas gameCanvas;
  TitleCanvas titleCanvas;
  Display display;
  boolean ready;

  public CombatZoneMidlet() {
    super();

  }

  public void startApp()
  {
    Light.setLightOn();
    setMode(0);
    setProfile(2);
    display = Display.getDisplay(this);
    gameCanvas = new GameCanvas(this, display);
    gameCanvas.addCommand(abortCommand);
    gameCanvas.addCommand(vibraOffCommand);
    gameCanvas.addCommand(soundOffCommand);
    gameCanvas.addCommand(quitCommand);
    gameCanvas.addCommand(resumeCommand);
    gameCanvas.addCommand(helpCommand);
    gameCanvas.setCommandListener(this);
    // The game canvas is made current before loadImages runs, and the title replaces it once
    // loading returns.
    display.setCurrent(gameCanvas);
    gameCanvas.loadImages();
    System.gc();
    titleCanvas = new TitleCanvas(this);
    titleCanvas.addCommand(startCommand);
    titleCanvas.addCommand(helpCommand);
    titleCanvas.addCommand(quitCommand);
    titleCanvas.addCommand(vibraOffCommand);
    titleCanvas.addCommand(soundOffCommand);
    titleCanvas.setCommandListener(this);
    display.setCurrent(titleCanvas);
    titleCanvas.startAnimation();

  }


  public void commandAction (Command command, Displayable displayable) {

    if (command == abortCommand) {
      gameCanvas.setStateIdle();
      returnToTitle();
    } else if (command == quitCommand) {
      destroyApp(false);
      notifyDestroyed();
    } else if (command == startCommand) {
      // The title thread is stopped so it no longer loops while the game runs.
      titleCanvas.stopAnimation();
      display.setCurrent(gameCanvas);
      gameCanvas.resetGame();
      gameCanvas.prepareLevel();
    } else if (command == vibraOnCommand) {
      gameCanvas.vibrationEnabled = true;
      gameCanvas.removeCommand(vibraOnCommand);
      titleCanvas.removeCommand(vibraOnCommand);
      gameCanvas.addCommand(vibraOffCommand);
      titleCanvas.addCommand(vibraOffCommand);
    } else if (command == vibraOffCommand) {
      gameCanvas.vibrationEnabled = false;
      gameCanvas.removeCommand(vibraOffCommand);
      titleCanvas.removeCommand(vibraOffCommand);
      gameCanvas.addCommand(vibraOnCommand);
      titleCanvas.addCommand(vibraOnCommand);
    } else if (command == soundOnCommand) {
      gameCanvas.soundEnabled = true;
      gameCanvas.removeCommand(soundOnCommand);
      titleCanvas.removeCommand(soundOnCommand);
      gameCanvas.addCommand(soundOffCommand);
      titleCanvas.addCommand(soundOffCommand);
    } else if (command == soundOffCommand) {
      gameCanvas.soundEnabled = false;
      gameCanvas.removeCommand(soundOffCommand);
      titleCanvas.removeCommand(soundOffCommand);
      gameCanvas.addCommand(soundOnCommand);
      titleCanvas.addCommand(soundOnCommand);
    } else if (command == helpCommand) {
      Alert alert = new Alert("Help", "You have to shoot all the aliens to advance to the next level. Don't shoot your shields, they are there to help you. Every missile you shoot costs you 5 credits.", null, null);
      // With no timeout the alert stays until dismissed, after which the display returns to the
      // screen that was current before it.
      alert.setTimeout(Alert.FOREVER);
      display.setCurrent(alert);
    } else if (command == okCommand) {
      display.setCurrent(titleCanvas);
    }

  }

  void returnToTitle () {
    gameCanvas.setStateIdle();
    display.setCurrent(titleCanvas);
    // Restarting the animation replays the title image if it was the last one loaded, and queues
    // it otherwise.
    titleCanvas.startAnimation();
  }


  public void onEvent (int event)
  {
    if(isEventDue(event) && !isRunning()) {
      fireEvent();
    }
  }

  public void pauseApp()
  {
    // startApp builds new canvases when the midlet resumes, so the threads of these ones end here.
    titleCanvas.stopAnimation();
    gameCanvas.running = false;
  }

  public void onActivate()
  {
  }

  public void onVibraState (boolean enabled)
  {
    if(enabled) {
      applyState(currentState(), this);
    }
  }

  public void destroyApp(boolean unconditional)
  {

    titleCanvas.stopAnimation();
    gameCanvas.setStateIdle();
    gameCanvas.running = false;
    // The display is cleared and release called before the backlight, switched on in startApp, is
    // turned off.
    display.setCurrent(null);
    release();
    Light.setLightOff();

  }

}
