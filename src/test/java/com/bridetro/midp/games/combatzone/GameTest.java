/*
 * Plays the shared game in the emulator and checks its rules through fields and pixels: the level
 * start, steering and coasting, firing and its cost, hits and the fleet's bounds, ground carving,
 * bombs and lives, level layouts, the bonus life, a key sequence and the fleet's turns. Most tests
 * begin a new game with Phone.play and idle the loop with Phone.pause before changing fields, so
 * the game thread cannot act on a half-made setup, then let it run with Phone.resume.
 */
package com.bridetro.midp.games.combatzone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class GameTest {

  static final int BLACK = 0x000000;
  static final int WHITE = 0xffffff;

  /**
   * Reads one pixel of the game's back buffer as 0xRRGGBB; the alpha byte is masked off so it
   * compares with BLACK and WHITE.
   */
  static int pixel(GameCanvas game, int x, int y) {
    int[] rgb = new int[1];
    game.backBuffer.getRGB(rgb, 0, 1, x, y, 1, 1);
    return rgb[0] & 0xffffff;
  }

  @Test
  public void startShowsTheLevelScreenThenLevelOne() throws Exception {
    CombatZoneMidlet midlet = Phone.start();
    long started = System.currentTimeMillis();
    GameCanvas game = Phone.play();
    // play() returns only after the level screen's time, which is more than 2.9 s.
    assertTrue(System.currentTimeMillis() - started > 2900);
    assertSame(game, midlet.display.getCurrent());
    assertEquals(5, game.aliens.size());
    // Level one's ground: row 4 is black across all 101 columns, and row 5 is white only in three
    // 12-pixel spans starting at 20, 40 and 60.
    for (int x = 0; x < 101; x++) {
      boolean shield = (x >= 20 && x < 32) || (x >= 40 && x < 52) || (x >= 60 && x < 72);
      assertEquals("ground at " + x, BLACK, game.groundImage.getPixel(x, 4));
      assertEquals("shield at " + x, shield ? WHITE : BLACK, game.groundImage.getPixel(x, 5));
    }
    // A new game puts the ship at x 45 with score 0 and lives at 3.
    assertEquals(45, game.ship.x);
    assertEquals(0, game.score);
    assertEquals(2, game.lives - 1);
    Phone.frames(game, 11);
    assertEquals("the lives digit", WHITE, pixel(game, 1, 73));
    assertEquals("the score's last digit", WHITE, pixel(game, 100, 1));
  }

  @Test
  public void theShipSteersCoastsAndStaysWithinItsBounds() throws Exception {
    GameCanvas game = Phone.play();
    int right = game.getKeyCode(Canvas.RIGHT);
    // Holding right drives the ship to x 85, and three more frames show that 85 is its right
    // bound.
    game.keyPressed(right);
    Phone.waitFor("the ship at 85", () -> game.ship.x == 85, 3000);
    Phone.frames(game, 3);
    assertEquals(85, game.ship.x);
    game.keyReleased(right);
    Phone.waitFor("the momentum to run out", () -> game.shipMomentum == 0, 1000);

    game.keyPressed(Canvas.KEY_NUM4);
    Phone.waitFor("the ship at 5", () -> game.ship.x == 5, 5000);
    Phone.frames(game, 3);
    assertEquals(5, game.ship.x);
    game.keyReleased(Canvas.KEY_NUM4);
    Phone.waitFor("the momentum to run out", () -> game.shipMomentum == 0, 1000);

    // Press and release come while the loop is idle, so NUM6 is held for only the few frames in
    // between; after the release the ship coasts exactly 2 pixels more before its momentum is 0.
    Phone.pause(game);
    game.keyPressed(Canvas.KEY_NUM6);
    Phone.resume(game);
    Phone.frames(game, 1);
    Phone.pause(game);
    game.keyReleased(Canvas.KEY_NUM6);
    int released = game.ship.x;
    Phone.resume(game);
    Phone.waitFor("the momentum to run out", () -> game.shipMomentum == 0, 1000);
    assertEquals(released + 2, game.ship.x);
  }

  @Test
  public void upFiresOneMissileFromTheGunAtFiveCredits() throws Exception {
    GameCanvas game = Phone.play();
    // Paused, so only the key press moves missile and score: firing puts the missile 2 above the
    // ship at the gun's offset, takes 5 from 10 and prints a 700 Hz tone after mark.
    Phone.pause(game);
    game.score = 10;
    int mark = Phone.printed().length();
    game.keyPressed(game.getKeyCode(Canvas.UP));
    assertTrue(game.missile.visible);
    assertEquals(game.ship.x + GameCanvas.SHIP_GUN_OFFSET, game.missile.x);
    assertEquals(game.ship.y - 2, game.missile.y);
    assertEquals(5, game.score);
    assertTrue(Phone.printed().substring(mark).contains("Tone 700 Hz"));

    // While the missile is still up, a second fire changes neither score nor missile.
    game.keyPressed(Canvas.KEY_NUM2);
    assertEquals(5, game.score);
    assertEquals(game.ship.y - 2, game.missile.y);

    // With score 4, under the cost of 5, the missile still fires and the score stays 4.
    game.missile.hide();
    game.score = 4;
    game.keyPressed(Canvas.KEY_NUM2);
    assertTrue(game.missile.visible);
    assertEquals(4, game.score);
  }

  @Test
  public void aHitErasesTheAlienScoresAndShrinksAndSpeedsUpTheFleet() throws Exception {
    GameCanvas game = Phone.play();
    // fleetMaxX is 101 minus the fleet's width, so 53 means a width of 48.
    assertEquals(53, game.fleetMaxX);
    int mark = Phone.printed().length();
    // Walks the aliens from the end, so removing a hit one never shifts one not yet visited.
    for (int i = game.aliens.size() - 1; i >= 0; i--) {
      Alien alien = (Alien) game.aliens.elementAt(i);
      if (alien.x == 40) {
        Phone.shoot(game, alien);
        assertFalse(game.missile.visible);
        assertFalse(game.explosions.isEmpty());
      }
    }
    assertEquals(3, game.aliens.size());
    // Each hit scores 10 and vibrates 50 ms; with both aliens at x 40 gone the width drops from 48
    // to 38, the right bound rises to 63 and the speed goes to 2.
    assertEquals(20, game.score);
    assertTrue(Phone.printed().substring(mark).contains("Vibrate for 50 ms"));
    assertEquals(101 - 38, game.fleetMaxX);
    assertEquals(-20, game.fleetMinX);
    assertEquals(38, game.fleet.width);
    assertEquals(2, game.fleetSpeed);
  }

  @Test
  public void missilesAndBombsCarveHolesInTheGround() throws Exception {
    GameCanvas game = Phone.play();
    int x = game.ship.x + GameCanvas.SHIP_GUN_OFFSET;
    // The first missile whitens the gun's column at row 4 but leaves row 1 black, the second
    // whitens row 0, and the third passes through the hole to above y 58.
    assertEquals(BLACK, game.groundImage.getPixel(x, 4));
    game.keyPressed(Canvas.KEY_NUM2);
    Phone.waitFor("the missile to meet the ground", () -> !game.missile.visible, 2000);
    assertEquals(WHITE, game.groundImage.getPixel(x, 4));
    assertEquals(BLACK, game.groundImage.getPixel(x, 1));
    game.keyPressed(Canvas.KEY_NUM2);
    Phone.waitFor("the missile to meet the ground", () -> !game.missile.visible, 2000);
    assertEquals(WHITE, game.groundImage.getPixel(x, 0));
    game.keyPressed(Canvas.KEY_NUM2);
    Phone.waitFor("the missile through the ground", () -> game.missile.visible && game.missile.y < 58, 2000);

    Phone.pause(game);
    // A bomb put at (8, 56) meets the ground, whitens column 8 at row 0 but not at row 3, and
    // leaves alienBombs.
    Sprite bomb = new Sprite(game.graphics, game.bombImage);
    bomb.moveTo(8, 56);
    game.alienBombs.addElement(bomb);
    Phone.resume(game);
    Phone.waitFor("the bomb to meet the ground", () -> !game.alienBombs.contains(bomb), 1000);
    assertEquals(WHITE, game.groundImage.getPixel(8, 0));
    assertEquals(BLACK, game.groundImage.getPixel(8, 3));
  }

  @Test
  public void bombsFallAndCostLivesUntilTheGameIsOver() throws Exception {
    GameCanvas game = Phone.play();
    Phone.waitFor("a bomb", () -> game.alienBombs.size() > 0, 15000);
    assertTrue(game.alienBombs.size() <= game.maxAlienBombs);

    Phone.pause(game);
    // With the fleet moved to x 30, a bomb on the ship costs a life and the ship comes back at x
    // 16, then stops.
    game.fleet.moveTo(30, game.fleet.y);
    dropBombOnShip(game);
    Phone.waitFor("a life lost", () -> game.lives == 2, 1000);
    Phone.waitFor("the ship's re-entry from the left, away from the fleet",
        () -> game.shipMomentum == 0 && game.ship.x == 16, 3000);

    Phone.pause(game);
    // The next bomb ends the game, and the white pixel at (2, 40) shows the game-over screen.
    dropBombOnShip(game);
    Phone.waitFor("game over", () -> game.state == GameCanvas.STATE_GAME_OVER, 1000);
    Phone.waitFor("the game-over screen", () -> pixel(game, 2, 40) == WHITE, 1000);
    assertEquals(GameCanvas.STATE_GAME_OVER, game.state);
  }

  /**
   * Puts a bomb at the ship's x + 2 and y 70 into alienBombs and lets the loop run again, so the
   * caller must have paused it.
   */
  static void dropBombOnShip(GameCanvas game) {
    Sprite bomb = new Sprite(game.graphics, game.bombImage);
    bomb.moveTo(game.ship.x + 2, 70);
    game.alienBombs.addElement(bomb);
    Phone.resume(game);
  }

  @Test
  public void clearingALevelLeadsToTheNextLayoutAndFromTenToRandomOnes() throws Exception {
    GameCanvas game = Phone.play();
    clearLevel(game);
    Phone.waitFor("level 2", () -> game.level == 2 && game.state == GameCanvas.STATE_PLAYING, 6000);
    assertEquals(11, game.aliens.size());

    // Setting level to 9 makes the next level 10: 14 aliens, 7 bombs at most, and a ground with 12
    // white pixels in row 0 and none in row 5.
    game.level = 9;
    clearLevel(game);
    Phone.waitFor("level 10", () -> game.level == 10 && game.state == GameCanvas.STATE_PLAYING, 6000);
    assertEquals(14, game.aliens.size());
    assertEquals(7, game.maxAlienBombs);
    int shield = 0;
    for (int x = 0; x < 104; x++) {
      shield += game.groundImage.getPixel(x, 0) == WHITE ? 1 : 0;
      assertEquals(BLACK, game.groundImage.getPixel(x, 5));
    }
    assertEquals(12, shield);
  }

  /**
   * Shoots the last alien until none is left; each shot waits until its target is gone.
   */
  static void clearLevel(GameCanvas game) throws Exception {
    while (!game.aliens.isEmpty()) {
      Phone.shoot(game, (Alien) game.aliens.lastElement());
    }
  }

  @Test
  public void theBonusLifeComesOnceWhenTheScorePasses999() throws Exception {
    GameCanvas game = Phone.play();
    // 995 plus one hit's 10 passes 999 and gives the fourth life; the next hit, at 1015, gives
    // none.
    game.score = 995;
    Phone.shoot(game, (Alien) game.aliens.elementAt(0));
    assertEquals(4, game.lives);
    Phone.shoot(game, (Alien) game.aliens.elementAt(0));
    assertEquals(4, game.lives);
  }

  @Test
  public void keys5433AddALifeAndAnotherKeyDisarmsThem() throws Exception {
    GameCanvas game = Phone.play();
    // The keys 5, 4, 3, 3 in a row add a life; with a 1 inserted among them no life is added.
    for (int key : new int[] {Canvas.KEY_NUM5, Canvas.KEY_NUM4, Canvas.KEY_NUM3, Canvas.KEY_NUM3}) {
      game.keyPressed(key);
    }
    assertEquals(4, game.lives);
    for (int key : new int[] {Canvas.KEY_NUM5, Canvas.KEY_NUM1, Canvas.KEY_NUM4, Canvas.KEY_NUM3, Canvas.KEY_NUM3}) {
      game.keyPressed(key);
    }
    assertEquals(4, game.lives);
  }

  @Test
  public void theFleetTurnsAndDropsAtItsBoundsButNotIntoTheGround() throws Exception {
    GameCanvas game = Phone.play();
    Phone.pause(game);
    // A fleet moving right at fleetMaxX turns left and drops by fleetDropStep within one frame.
    game.fleetDirection = 1;
    game.fleet.moveTo(game.fleetMaxX, 7);
    Phone.resume(game);
    Phone.frames(game, 1);
    assertEquals(-1, game.fleetDirection);
    assertEquals(7 + game.fleetDropStep, game.fleet.y);

    Phone.pause(game);
    // At fleetMinX with its bottom at 59 the fleet turns right but does not drop, so its bottom
    // stays at 59.
    game.fleet.moveTo(game.fleetMinX, 59 - game.fleet.height);
    Phone.resume(game);
    Phone.frames(game, 1);
    assertEquals(1, game.fleetDirection);
    assertEquals(59, game.fleet.y + game.fleet.height);
  }

}
