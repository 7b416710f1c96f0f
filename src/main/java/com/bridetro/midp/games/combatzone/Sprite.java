/*
 * Animates a list of equally sized frames onto one shared Graphics target, clearing the old spot
 * with the background color before each draw. moveTo and moveBy reposition it, redraw repaints it
 * in place, and every draw also advances the animation. The frames are mutable images that callers
 * may paint into, and resize and fill rework all of them together.
 */
package com.bridetro.midp.games.combatzone;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite {

  Vector frames;
  Graphics graphics;
  boolean visible = false;
  boolean looping = true;
  boolean paused = false;
  boolean eraseOnMove = true;
  int x = -1;
  int y = -1;
  int height = -1;
  int width = -1;

  int frameCount = -1;
  int frameIndex = 0;
  int frameDelay = 4;
  int frameTick = 0;

  int color = 0x000000;

  Sprite (Graphics graphics, Image image) {
    frames = new Vector();
    this.graphics = graphics;
    addFrame(image);
    height = image.getHeight();
    width = image.getWidth();
  }

  void addFrame (Image image) {
    frames.addElement(image);
    frameCount = frames.size();
    frameIndex = 0;
    frameTick = 0;
  }

  void redraw () {
    if (visible) {
      moveTo(x, y);
    }
  }

  void hide () {
    if (visible) {
      erase(this.x, this.y);
    }
    this.x = -666;
    this.y = -666;
  }

  void drawFrame (int drawX, int drawY) {

    Image frame = (Image) frames.elementAt(frameIndex);
    graphics.drawImage(frame, drawX, drawY, 0);

    // advance to the next frame every frameDelay + 1 draws
    frameTick++;
    // With frameDelay 4 the frame changes on every fifth draw; a non-looping sprite hides itself
    // after showing its last frame.
    if (frameTick > frameDelay) {
      frameTick = 0;
      frameIndex++;
      if (frameIndex > frameCount - 1) {
        frameIndex = 0;
        if (!looping) {
          hide();
        }
      }
    }

  }

  void erase (int x, int y) {
    Image frame = (Image) frames.elementAt(frameIndex);
    int prevColor = graphics.getColor();
    graphics.setColor(color);
    // Clears a rectangle the size of the current frame, then restores the caller's color.
    graphics.fillRect(x, y, frame.getWidth(), frame.getHeight());
    graphics.setColor(prevColor);
    visible = false;
  }


  void moveTo (int x, int y) {

    if (visible && eraseOnMove) {
      erase(this.x, this.y);
    }
    visible = true;
    this.x = x;
    this.y = y;
    drawFrame(x, y);

  }

  void moveBy (int dX, int dY) {
    moveTo(this.x + dX, this.y + dY);
  }

  void resize (int width, int height) {

    Image frame = null;
    Image resized = null;
    Graphics g = null;
    // Each frame is copied to the top-left of a new image filled with color, so growing pads and
    // shrinking crops; the size fields are updated either way.
    if (width != this.width || height != this.height) {
      for (int i = 0; i < frames.size(); i++) {
        frame = (Image) frames.elementAt(i);
        resized = Image.createImage(width, height);
        g = resized.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.drawImage(frame, 0, 0, 0);
        frames.setElementAt(resized, i);
      }
    }

    this.width = width;
    this.height = height;

  }

  void fill (int color) {

    Graphics g;
    for (int i = 0; i < frames.size(); i++) {
      g = ((Image) frames.elementAt(i)).getGraphics();
      g.setColor(color);
      g.fillRect(0, 0, width, height);
    }

  }

  boolean collides (int x1, int y1, int x2, int y2) {

    Image frame = (Image) frames.elementAt(frameIndex);
    // Overlap test of the rectangle x1..x2, y1..y2 against the current frame, with touching edges
    // not counted: a sprite at x 10 with width 8 meets x1 17 but not x1 18.
    return x2 > x && x1 < x + frame.getWidth() && y1 < y + frame.getHeight() && y2 > y;

  }


}
