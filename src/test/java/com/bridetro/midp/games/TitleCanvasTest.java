/*
 * Queues an image that fails to load and then a good one, and checks that the failure is printed
 * and the canvas still goes on to sweep the next image.
 */
package com.bridetro.midp.games;

import static org.junit.Assert.assertTrue;

import com.bridetro.midp.games.combatzone.Phone;

import org.junit.Test;

public class TitleCanvasTest {

  @Test
  public void anImageThatCannotBeLoadedIsPrintedAndSkipped() throws Exception {
    TitleCanvas title = Phone.titleCanvas();
    Phone.waitFor("the title", () -> "/img/title.png".equals(title.imagePath) && title.frame > 80, 8000);
    title.queueImage("/img/missing.png");
    title.queueImage("/img/logo.png");
    Phone.waitFor("the logo", () -> "/img/logo.png".equals(title.imagePath) && title.frame > 80, 3000);
    assertTrue(Phone.printed().contains("image /img/missing.png was null"));
  }

}
