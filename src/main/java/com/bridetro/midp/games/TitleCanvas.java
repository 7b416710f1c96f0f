/*
 * Plays a queue of pictures one after another, revealing each by sweeping a single one-pixel row
 * of it up and then back down the screen before the whole picture is shown. A worker thread
 * started by startAnimation drives frame, offsetY and the row buffer, while paint reads the same
 * fields to choose between the row and the full image. Paths added with queueImage are loaded in
 * order, each only after the current sweep has ended.
 */
package com.bridetro.midp.games;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class TitleCanvas extends Canvas implements Runnable {

  String imagePath;
  Image image;
  Image buffer;
  Graphics graphics;
  /**
   * -1 until an image loads; 0 to 80 are sweep steps, and 81 or more means the sweep is over.
   */
  int frame = -1;
  boolean running;
  boolean firstStart = true;
  boolean ready = false;
  Vector queue;
  Thread thread;

	public TitleCanvas(MIDlet midlet) {
		System.out.println("Title2Canvas.init");

		firstStart = true;

    queue = new Vector();

	}



  public void loadImage (String path) {

    image = null;
    imagePath = path;

    System.gc();

    try {
      image = Image.createImage(path);
    } catch (Exception e) {
      System.out.println("fadeImage: " + e);
    }
    if (image == null) {
      System.out.println("fadeImage: image " + path + " was null");
      return;
    }

    // Only a successful load restarts the sweep; on failure frame keeps its old value and the loop
    // goes on to the next queued path.
    frame = 0;

  }

  public void queueImage (String path) {
    queue.addElement(path);
  }


	public void startAnimation() {

		System.out.println("Title2Canvas.startAnimation");

		buffer = Image.createImage(101, 1);
		graphics = buffer.getGraphics();

		running = true;
		thread = new Thread(this);
		thread.start();

    if (firstStart) {
      firstStart = false;
      queueImage("/img/vendor.png");
      queueImage("/img/logo.png");
      queueImage("/img/title.png");
    } else {
      // On later starts the title replays from its first step when it is already loaded, and is
      // otherwise queued behind any pending paths.
      if (imagePath.equals("/img/title.png")) {
        frame = 0;
      } else {
        queueImage("/img/title.png");
      }
    }



		System.gc();

	}

	public void stopAnimation() {
    running = false;
		System.gc();
	}

  int offsetY = 0;


	public void run() {

    // A thread that a later startAnimation replaced ends here, even when running is set again.
    while(running && thread == Thread.currentThread()) {

      if (frame >-1 && frame < 81) {

        // sweep a single image row across the picture, in and back out
        if (frame <= 40) {
          // Frame 0 gives row 80 and frame 40 gives row 0, then frame 41 gives row 1, up to frame
          // 80 with row 79.
          offsetY = 80 - frame * 2;
        }
        if (frame > 40) {
          offsetY = frame * 2 - 81;
        }
        // Drawing the image at -offsetY leaves its row offsetY in the 101 by 1 buffer, and paint
        // puts that buffer back at offsetY.
        graphics.drawImage(image, 0,  -offsetY, 0);
        repaint();
        serviceRepaints();

        sleep(12);
        frame++;
      } else {
        if (queue.size() > 0) {
          loadImage((String)queue.elementAt(0));
          queue.removeElementAt(0);
        } else {
          sleep(500);
        }
      }

    }

	}

	public void paint(Graphics g) {

		if (frame >-1 && frame < 80) {
      g.drawImage(buffer, 0, offsetY, 0);
		} else {
      if (image != null) {
        g.drawImage(image, 0, 0, 0);
      }
		}

	}

  void sleep (int delay) {
    try {
      Thread.sleep(delay);
    } catch (Exception e) {
    }
  }


}
