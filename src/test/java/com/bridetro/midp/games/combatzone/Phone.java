package com.bridetro.midp.games.combatzone;

import com.bridetro.midp.games.TitleCanvas;
import com.bridetro.midp.games.Titles;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.junit.Assert;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game once per test JVM in MicroEmulator's headless runner, as the emulator starts it,
 * keeps what it prints, and waits for its states with a bound.
 */
public class Phone {

  static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
  static CombatZoneMidlet midlet;

  public static synchronized CombatZoneMidlet start() throws Exception {
    if (midlet == null) {
      final PrintStream console = System.out;
      System.setOut(new PrintStream(new OutputStream() {
        public void write(int b) {
          console.write(b);
          synchronized (printed) {
            printed.write(b);
          }
        }
      }, true));
      Headless.main(new String[] {"--appclassloader", "system", CombatZoneMidlet.class.getName()});
      midlet = (CombatZoneMidlet) MIDletBridge.getCurrentMIDlet();
      waitFor("the first title image", () -> Titles.loadedPath(midlet.titleCanvas) != null, 3000);
    }
    return midlet;
  }

  public static TitleCanvas titleCanvas() throws Exception {
    return start().titleCanvas;
  }

  public static String printed() {
    synchronized (printed) {
      return printed.toString();
    }
  }

  public static void waitFor(String what, Callable<Boolean> condition, long millis) throws Exception {
    long end = System.currentTimeMillis() + millis;
    while (!condition.call()) {
      if (System.currentTimeMillis() > end) {
        Assert.fail("waited " + millis + " ms for " + what);
      }
      Thread.sleep(5);
    }
  }

  /** The labels of the commands that a screen carries, sorted. */
  static List<String> commands(Displayable displayable) throws Exception {
    Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
    getCommands.setAccessible(true);
    List<String> labels = new ArrayList<String>();
    for (Object command : (Vector) getCommands.invoke(displayable)) {
      labels.add(((Command) command).getLabel());
    }
    Collections.sort(labels);
    return labels;
  }

  /** Starts a new game with the Start command and waits for play. */
  static GameCanvas play() throws Exception {
    CombatZoneMidlet midlet = start();
    midlet.commandAction(midlet.startCommand, midlet.titleCanvas);
    final GameCanvas game = midlet.gameCanvas;
    waitFor("play", () -> game.state == GameCanvas.STATE_PLAYING, 6000);
    return game;
  }

  /** Idles the game loop, so that a test can set up a situation, and waits for its frame to end. */
  static void pause(final GameCanvas game) throws Exception {
    frames(game, 1);
    game.setStateIdle();
    waitFor("the frame to end", () -> System.currentTimeMillis() - game.lastFrameTime > 150, 1000);
  }

  static void resume(GameCanvas game) {
    game.state = GameCanvas.STATE_PLAYING;
  }

  static void frames(final GameCanvas game, int count) throws Exception {
    for (int i = 0; i < count; i++) {
      final long last = game.lastFrameTime;
      waitFor("a frame", () -> game.lastFrameTime != last, 1000);
    }
  }

  /** Puts the missile just under the alien, in its column, and waits out the frame of the hit. */
  static void shoot(final GameCanvas game, final Alien alien) throws Exception {
    pause(game);
    game.missile.moveTo(game.fleet.x + alien.x + 4, game.fleet.y + alien.y + GameCanvas.ALIEN_HEIGHT + 1);
    resume(game);
    waitFor("the hit", () -> !game.aliens.contains(alien), 1000);
    frames(game, 1);
  }

}
