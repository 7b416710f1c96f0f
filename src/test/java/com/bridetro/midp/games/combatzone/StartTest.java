/*
 * Checks the state right after start: the light on, the game canvas loaded, the title canvas
 * current with its five commands, and the three start-up images swept in turn with no
 * missing-resource message.
 */
package com.bridetro.midp.games.combatzone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bridetro.midp.games.TitleCanvas;
import com.bridetro.midp.games.Titles;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class StartTest {

  @Test
  public void startLoadsTheImagesAndSweepsTheTitleImagesInTurn() throws Exception {
    CombatZoneMidlet midlet = Phone.start();
    TitleCanvas title = midlet.titleCanvas;
    assertTrue(Phone.printed().contains("Light on"));
    assertNotNull("the last image that GameCanvas loads", midlet.gameCanvas.smallDigits);
    assertSame(title, midlet.display.getCurrent());
    assertEquals(Arrays.asList("Help", "Quit", "Start", "Switch Sound OFF", "Switch Vibra OFF"),
        Phone.commands(title));

    List<String> shown = new ArrayList<String>();
    long end = System.currentTimeMillis() + 8000;
    // Polls every 5 ms and records each path the first time it loads; a failed load reads as null
    // and is skipped, so the list keeps the order in which the images appeared.
    while (!shown.contains("/img/title.png") && System.currentTimeMillis() < end) {
      String path = Titles.loadedPath(title);
      if (path != null && !shown.contains(path)) {
        shown.add(path);
      }
      Thread.sleep(5);
    }
    assertEquals(Arrays.asList("/img/vendor.png", "/img/logo.png", "/img/title.png"), shown);
    // The title canvas stays current after the title image's sweep passes frame 80.
    Phone.waitFor("the sweep to end", () -> Titles.frame(title) > 80, 2000);
    assertSame(title, midlet.display.getCurrent());
    assertFalse(Phone.printed().contains("could not be found"));
  }

}
