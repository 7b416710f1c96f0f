/*
 * Sends each command straight to the midlet's commandAction and checks the screens and game state
 * that follow. All tests share the one midlet that Phone starts per JVM, so each ends in a usable
 * state: Abort and Help return to a known screen, and the sound and vibra tests end with the
 * switch on again. Phone.commands reads the labels a screen carries by reflection.
 */
package com.bridetro.midp.games.combatzone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bridetro.midp.games.Titles;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class CommandsTest {

  @Test
  public void abortIdlesTheGameAndReplaysTheTitle() throws Exception {
    CombatZoneMidlet midlet = Phone.start();
    GameCanvas game = Phone.play();
    midlet.commandAction(midlet.abortCommand, game);
    assertEquals(GameCanvas.STATE_LOADING, game.state);
    assertSame(midlet.titleCanvas, midlet.display.getCurrent());
    // Abort replays the title: the frame count first falls below 81, then title.png is swept past
    // frame 80 again.
    Phone.waitFor("a sweep", () -> Titles.frame(midlet.titleCanvas) < 81, 2000);
    Phone.waitFor("the title swept", () -> "/img/title.png".equals(Titles.loadedPath(midlet.titleCanvas))
        && Titles.frame(midlet.titleCanvas) > 80, 6000);
    // With the game idle, lastFrameTime has not moved for over 500 ms.
    assertTrue("no frame since", System.currentTimeMillis() - game.lastFrameTime > 500);

    midlet.commandAction(midlet.startCommand, midlet.titleCanvas);
    // A white pixel at (2, 40) marks the level screen, as in GameTest.
    Phone.waitFor("the level screen", () -> GameTest.pixel(game, 2, 40) == GameTest.WHITE, 1000);
    midlet.commandAction(midlet.abortCommand, game);
    // Waiting past 3.5 s from levelStartTime shows that the level screen's timeout does not start
    // play once Abort has been chosen.
    Phone.waitFor("the level screen's 3 s", () -> System.currentTimeMillis() - game.levelStartTime > 3500, 5000);
    assertEquals("an Abort on the level screen holds", GameCanvas.STATE_LOADING, game.state);
  }

  @Test
  public void helpShowsTheTextUntilDismissedThenTheScreenBefore() throws Exception {
    CombatZoneMidlet midlet = Phone.start();
    GameCanvas game = Phone.play();
    midlet.commandAction(midlet.helpCommand, game);
    Phone.waitFor("the help", () -> midlet.display.getCurrent() instanceof Alert, 1000);
    Alert help = (Alert) midlet.display.getCurrent();
    assertTrue(help.getString().startsWith("You have to shoot all the aliens"));
    assertEquals(Alert.FOREVER, help.getTimeout());
    // The alert never times out, so the test dismisses it through MicroEmulator's display access
    // with the alert's DISMISS_COMMAND.
    MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(Alert.DISMISS_COMMAND, help);
    Phone.waitFor("the game again", () -> midlet.display.getCurrent() == game, 1000);
  }

  @Test
  public void vibraSwitchesOffAndOnOnBothScreens() throws Exception {
    CombatZoneMidlet midlet = Phone.start();
    // The command comes from the title canvas but must change the game canvas's flag and the
    // commands of both screens.
    midlet.commandAction(midlet.vibraOffCommand, midlet.titleCanvas);
    assertFalse(midlet.gameCanvas.vibrationEnabled);
    assertSwapped(midlet, midlet.vibraOnCommand, midlet.vibraOffCommand);
    midlet.commandAction(midlet.vibraOnCommand, midlet.gameCanvas);
    assertTrue(midlet.gameCanvas.vibrationEnabled);
    assertSwapped(midlet, midlet.vibraOffCommand, midlet.vibraOnCommand);
  }

  @Test
  public void soundSwitchesOffAndOnOnBothScreens() throws Exception {
    CombatZoneMidlet midlet = Phone.start();
    midlet.commandAction(midlet.soundOffCommand, midlet.gameCanvas);
    assertFalse(midlet.gameCanvas.soundEnabled);
    assertSwapped(midlet, midlet.soundOnCommand, midlet.soundOffCommand);
    midlet.commandAction(midlet.soundOnCommand, midlet.titleCanvas);
    assertTrue(midlet.gameCanvas.soundEnabled);
    assertSwapped(midlet, midlet.soundOffCommand, midlet.soundOnCommand);
  }

  /**
   * Asserts by label that shown is on both the title and the game canvas and gone is on neither.
   */
  static void assertSwapped(CombatZoneMidlet midlet, Command shown, Command gone) throws Exception {
    for (Displayable screen : new Displayable[] {midlet.titleCanvas, midlet.gameCanvas}) {
      assertTrue(Phone.commands(screen).contains(shown.getLabel()));
      assertFalse(Phone.commands(screen).contains(gone.getLabel()));
    }
  }

  @Test
  public void resumeLetsTheGameGoOn() throws Exception {
    CombatZoneMidlet midlet = Phone.start();
    GameCanvas game = Phone.play();
    midlet.commandAction(midlet.resumeCommand, game);
    // Two fresh frame times show that the loop still runs after Resume.
    Phone.frames(game, 2);
    assertEquals(GameCanvas.STATE_PLAYING, game.state);
    assertSame(game, midlet.display.getCurrent());
  }

}
