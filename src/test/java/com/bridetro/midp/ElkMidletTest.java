/*
 * Checks ElkMidlet's hooks through the running game: after start the mode is 0, so only event 0 is
 * due, firing leaves the running mark cleared, and switching vibra on sets the profile, read back
 * as state 2.
 */
package com.bridetro.midp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bridetro.midp.games.combatzone.CombatZoneMidlet;
import com.bridetro.midp.games.combatzone.Phone;

import org.junit.Test;

public class ElkMidletTest {

  @Test
  public void theHooksFireTheDueEventAndApplyTheState() throws Exception {
    CombatZoneMidlet game = Phone.start();
    ElkMidlet midlet = game;
    assertTrue(midlet.isEventDue(0));
    assertFalse(midlet.isEventDue(1));
    game.onEvent(0);
    assertFalse("the running mark is cleared", midlet.isRunning());
    game.onVibraState(true);
    assertEquals(2, midlet.currentState());
  }

}
