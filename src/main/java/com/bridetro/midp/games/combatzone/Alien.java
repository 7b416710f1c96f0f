/*
 * Paints one alien into every frame of a shared sprite and clears it again, so the alien becomes
 * part of the sprite's images rather than a sprite of its own.
 */
package com.bridetro.midp.games.combatzone;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Alien {

  Image normalImage;
  Image altImage;
  Image explodeImage;
  Image hitImage;
  int x;
  int y;
  int variant;
  Graphics explodeGraphics;
  Graphics hitGraphics;
  Sprite sprite;
  Random random;
  boolean drawn;


  Alien (Image normalImage, Image altImage, int variant, Sprite sprite) {
    this.normalImage = normalImage;
    this.altImage = altImage;
    this.variant = variant;
    this.sprite = sprite;
    random = new Random();

  }

  void draw (int x, int y) {

    this.x = x;
    this.y = y;
    // paint the alien into every frame of the sprite, randomly picking one of the two looks
    for (int i = 0; i < sprite.frames.size(); i++) {
      Graphics g = ((Image)sprite.frames.elementAt(i)).getGraphics();
      g.setColor(0x000000);
      if (randomBelow(10) < 5) {
        g.drawImage(normalImage, this.x, this.y, 0);
      } else {
        g.drawImage(altImage, this.x, this.y, 0);
      }
    }

    drawn = true;

  }

  void erase () {

    for (int i = 0; i < sprite.frames.size(); i++) {
      Graphics g = ((Image)sprite.frames.elementAt(i)).getGraphics();
      g.setColor(0x000000);
      g.fillRect(x, y, normalImage.getWidth(), normalImage.getHeight());
    }

    drawn = false;
    // -666 marks the alien as off-screen once it is erased.
    x = -666;
    y = -666;

  }

  int randomBelow (int max) {
    // Scales nextInt by max over Integer.MAX_VALUE: with max 10, nextInt 1073741823 gives 4, and
    // the extremes of nextInt give 10, so results run from 0 to max.
    return Math.abs((int) (((long)max * random.nextInt()) / Integer.MAX_VALUE));

  }




}
