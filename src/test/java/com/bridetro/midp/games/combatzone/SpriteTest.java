/*
 * Checks Sprite's collision box, an explosion's run of frames and where SmallNumbers puts its
 * digits, using objects of the shared game canvas.
 */
package com.bridetro.midp.games.combatzone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class SpriteTest {

  @Test
  public void collisionEdgesAreExclusive() throws Exception {
    // The ship at (10, 72) covers x 10 to 16 and y 72 to 78: the one-pixel box from (16, 78) hits,
    // while boxes that end at x 10 or start at x 17 or y 79 miss.
    Sprite ship = Phone.start().gameCanvas.ship;
    ship.moveTo(10, 72);
    assertTrue(ship.collides(16, 78, 17, 79));
    assertFalse(ship.collides(8, 72, 10, 79));
    assertFalse(ship.collides(17, 72, 19, 79));
    assertFalse(ship.collides(10, 79, 17, 81));
  }

  @Test
  public void anExplosionHidesAfterItsLastFrame() throws Exception {
    GameCanvas game = Phone.start().gameCanvas;
    game.spawnExplosion(30, 30);
    Sprite explosion = (Sprite) game.explosions.lastElement();
    // An explosion stays visible through four redraws and hides at the fifth.
    for (int i = 0; i < 4; i++) {
      explosion.redraw();
    }
    assertTrue(explosion.visible);
    explosion.redraw();
    assertFalse(explosion.visible);

    game.spawnExplosion(30, 30);
    explosion = (Sprite) game.explosions.lastElement();
    for (int i = 0; i < 4; i++) {
      explosion.redraw();
    }
    // Moving one after four redraws hides it at once.
    explosion.moveTo(50, 30);
    assertFalse(explosion.visible);
    assertEquals(-666, explosion.x);
    assertEquals("the last frame is erased", GameTest.BLACK, GameTest.pixel(game, 50, 30));
  }

  @Test
  public void digitsStandWhereDrawLeftAndDrawRightPutThem() throws Exception {
    SmallNumbers digits = Phone.start().gameCanvas.smallDigits;
    Image hud = Image.createImage(101, 80);
    Graphics g = hud.getGraphics();
    g.setColor(0x000000);
    g.fillRect(0, 0, 101, 80);
    // 123 drawn right-aligned to x 101 fills x 86 to 100 of row 1, 5 pixels per digit; 42 drawn
    // from x 1 at y 73 fills x 1 to 10 of row 78.
    digits.drawRight(g, 123, 101, 1);
    digits.drawLeft(g, 42, 1, 73);
    int[] row = new int[101];
    hud.getRGB(row, 0, 101, 0, 1, 101, 1);
    for (int x = 0; x < 101; x++) {
      assertEquals("score at " + x, x >= 86 ? 0xffffff : 0, row[x] & 0xffffff);
    }
    hud.getRGB(row, 0, 101, 0, 78, 101, 1);
    for (int x = 0; x < 101; x++) {
      assertEquals("lives at " + x, x >= 1 && x < 11 ? 0xffffff : 0, row[x] & 0xffffff);
    }
  }

}
