// Stand-in for the phone maker's com.siemens.mp.game.ExtendedImage, which no registry serves: it
// wraps an image, not a copy, and reads its pixels as they are at the time of the call.
package com.siemens.mp.game;

import javax.microedition.lcdui.Image;

public class ExtendedImage {

  Image image;

  public ExtendedImage(Image image) {
    this.image = image;
  }

  public Image getImage() {
    return image;
  }

  /**
   * Returns the pixel's colour as 0xRRGGBB.
   */
  public int getPixel(int x, int y) {
    int[] rgb = new int[1];
    image.getRGB(rgb, 0, 1, x, y, 1, 1);
    return rgb[0] & 0xffffff;
  }

}
