package com.bridetro.midp.games;

/**
 * What the game's tests in other packages read of a title canvas.
 */
public class Titles {

  /** The path of the image loaded last, or null where that load failed. */
  public static String loadedPath(TitleCanvas title) {
    return title.image == null ? null : title.imagePath;
  }

  public static int frame(TitleCanvas title) {
    return title.frame;
  }

  public static Thread thread(TitleCanvas title) {
    return title.thread;
  }

}
