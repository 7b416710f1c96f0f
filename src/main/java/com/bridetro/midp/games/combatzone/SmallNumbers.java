/*
 * Cuts a strip image of the digits 0 to 9 into separate 5 by 6 pixel images and draws non-negative
 * numbers from them, aligned left, right or centred on a point.
 */
package com.bridetro.midp.games.combatzone;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SmallNumbers {

  Vector digits;
  int digitWidth = 5;
  int digitHeight = 6;

  SmallNumbers (String imagePath) {

    Image numbers = null;
    try {
      numbers = Image.createImage(imagePath);
    } catch (Exception e) {
      System.out.println(" Excepiton in SmallNumbers.class: " + e);
    }
    // cut the strip of digits 0-9 into one image per digit
    digits = new Vector();
    for (int i = 0; i < 10; i++) {
      Image digit = Image.createImage(digitWidth, digitHeight);
      Graphics g = digit.getGraphics();
      // Drawing the strip at -(i * 5) crops digit i into the small image; digit 3 starts at strip
      // pixel 15.
      g.drawImage(numbers, -(i * digitWidth), 0, 0);
      digits.addElement(digit);
    }

  }

  void drawNumber (Graphics g, int number, int x, int y) {
    drawLeft(g, number, x, y);
  }

  void drawLeft (Graphics g, int number, int x, int y) {
    // The sign is dropped, so -42 draws as 42.
    String s = "" + Math.abs(number);
    Image digit = null;
    int digitNumber;
    for (int i = 0; i < s.length(); i++) {
      digitNumber = Integer.parseInt(s.substring(i, i + 1));
      digit = (Image)digits.elementAt(digitNumber);
      g.drawImage(digit, x + (i * digitWidth), y, 0);
    }
  }

  void drawRight (Graphics g, int number, int x, int y) {
    String s = "" + Math.abs(number);
    Image digit = null;
    int digitNumber;
    int d;
    // The number ends at x: 123 at x 50 is 15 pixels wide, d is -15, and the digits land at 35, 40
    // and 45.
    d = -(s.length() * digitWidth);
    for (int i = 0; i < s.length(); i++) {
      digitNumber = Integer.parseInt(s.substring(i, i + 1));
      digit = (Image)digits.elementAt(digitNumber);
      g.drawImage(digit, x + (i * digitWidth) + d, y, 0);
    }
  }

  void drawCentered (Graphics g, int number, int x, int y) {
    String s = "" + Math.abs(number);
    Image digit = null;
    int digitNumber;
    // Integer division rounds the half width: 123 at x 50 gives d = -7, placing the digits at 43,
    // 48 and 53.
    int d = -(s.length() * digitWidth / 2);
    for (int i = 0; i < s.length(); i++) {
      digitNumber = Integer.parseInt(s.substring(i, i + 1));
      digit = (Image)digits.elementAt(digitNumber);
      g.drawImage(digit, x + (i * digitWidth) + d, y, 0);
    }
  }


}
