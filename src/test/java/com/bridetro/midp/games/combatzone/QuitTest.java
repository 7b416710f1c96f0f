/*
 * Sends Quit from the title and checks that the game is idled, the light goes off, the emulator no
 * longer holds this midlet as current, and the title and game threads each end within 2 s.
 */
package com.bridetro.midp.games.combatzone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.bridetro.midp.games.Titles;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class QuitTest {

  @Test
  public void quitStopsTheTitleAndTheGameAndEndsTheMidlet() throws Exception {
    CombatZoneMidlet midlet = Phone.start();
    // The thread is read before Quit so it can be joined afterwards.
    Thread title = Titles.thread(midlet.titleCanvas);
    midlet.commandAction(midlet.quitCommand, midlet.titleCanvas);
    assertEquals(GameCanvas.STATE_LOADING, midlet.gameCanvas.state);
    assertTrue(Phone.printed().contains("Light off"));
    assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    title.join(2000);
    assertFalse(title.isAlive());
    midlet.gameCanvas.gameThread.join(2000);
    assertFalse("the game thread ends", midlet.gameCanvas.gameThread.isAlive());
  }

}
