/*
 * Runs a fixed-screen shooter on a 101x80 back buffer. The constructor starts run() on its own
 * thread, and run() acts on the state field. While loading it idles. At level intro it calls
 * showLevelIntro, which builds the aliens, shields and speeds. While playing it moves the fleet,
 * bombs, missile, ship and explosions about every 80 ms. At game over it shows an image. Key
 * handlers on the UI thread share the ship and missile fields with that loop. The fleet sprite,
 * the ground strip and the alienColumns index tie alien drawing, missile hits and ground damage
 * together. loadImages creates fleet, ship and missile, so it must run before resetGame,
 * prepareLevel or any play.
 */
package com.bridetro.midp.games.combatzone;

import com.siemens.mp.game.ExtendedImage;
import com.siemens.mp.game.Sound;
import com.siemens.mp.game.Vibrator;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * GameCanvas.java Does all drawing to the screen, manages sounds, images, and
 * implements the main game loop. Controls most of the player and alien properties and
 * controls all of the sprite class based objects.
 */
public class GameCanvas extends Canvas implements Runnable {

    CombatZoneMidlet midlet;

    Display display;

    /**
     * Values for state. run() tests them in this order on each pass: loading, level intro, game
     * over, playing. So a state set earlier in the pass, such as intro switching to playing, is
     * acted on later in the same pass.
     */
    static final int STATE_START = 1;

    static final int STATE_LEVEL_INTRO = 2;

    static final int STATE_PLAYING = 3;

    static final int STATE_GAME_OVER = 4;

    static final int STATE_PAUSED = 5;

    static final int STATE_LOADING = 6;

    /**
     * Loop condition of run(); prepareLevel sets it true again before a level starts.
     */
    boolean running = true;

    Thread gameThread = null;

    /**
     * Every frame is drawn into this 101x80 image; paint only copies it to the screen, so
     * repaint() shows whatever has been drawn so far.
     */
    Image backBuffer = null;

    Random random;

    /**
     * Graphics that most drawing goes through; sprites created in loadImages are handed this
     * object, so it must point at the back buffer when they are built.
     */
    Graphics graphics;

    /* fonts */

    Font font;

    /**
     * Draws the score right-aligned at the top and the spare-life count at the bottom left.
     */
    SmallNumbers smallDigits;

    Image spareImage;

    /* Separate images */

    Image levelBackground;

    Image gameOverImage;

    /* Ground and shield images */

    Image groundBuffer;

    /**
     * Shield stamped into the ground strip for levels 1, 2 and those above 9; shieldImage2 is used
     * by level 5.
     */
    Image shieldImage;

    Image shieldImage2;

    Image spareImage2;

    /* Alien Images */

    Image alien1A, alien1B;

    Image alien2A, alien2B;

    Image alien3A, alien3B;

    Image alien4A, alien4B;

    /* Explosion images */

    Image explosionFrameA, explosionFrameB, explosionFrameC, explosionFrameD,
            explosionFrameE;

    Image bombImage;

    /**
     * Live aliens for the current level, in the order addAlien added them; bombs pick a random
     * index from this list.
     */
    Vector aliens = new Vector();

    /**
     * Falling bombs in screen coordinates; their number is capped by maxAlienBombs.
     */
    Vector alienBombs = new Vector();

    /**
     * One Vector per pixel column of the fleet sprite (FLEET_WIDTH of them), each listing the
     * aliens that cover that column, so a missile only tests aliens in its own column.
     */
    Vector alienColumns = new Vector();

    /**
     * Running explosion sprites; each frame redraws them and drops the ones that have become
     * invisible.
     */
    Vector explosions = new Vector();

    Sprite ship;

    Sprite missile;

    /**
     * A single sprite that all aliens are built against; moving it moves the whole formation, and
     * alien positions are offsets inside it.
     */
    Sprite fleet;

    /* Constants */

    static final int MISSILE_HEIGHT = 4;

    /**
     * Pixels from the ship's left edge to where a new missile is placed.
     */
    static final int SHIP_GUN_OFFSET = 3;

    /**
     * Alien size used for missile hits, column building and fleet bounds.
     */
    static final int ALIEN_WIDTH = 8;

    static final int ALIEN_HEIGHT = 6;

    /**
     * Size of each fleet frame; the width is also the number of columns built by
     * rebuildAlienColumns.
     */
    static final int FLEET_WIDTH = 80;

    static final int FLEET_HEIGHT = 50;

    ExtendedImage spareExtendedImage = null;

    /**
     * Wraps groundBuffer, the 104x10 ground strip drawn at screen y 60. Black pixels count as
     * solid ground in the hit scans, and carved holes are white. It is null until stampGround
     * first runs, and run() reads pixels and draws the strip through it.
     */
    ExtendedImage groundImage = null;

    /** Timing related vars for FPS counting */

    int state = 0;

    /**
     * Set by prepareLevel; the per-frame fps figure divides the frame count by the time since this
     * moment.
     */
    long levelStartTime = 0;

    long unusedTimeJ = 0;

    long unusedTimeH = 0;

    long unusedTimeW = 0;

    long unusedTimeG = 0;

    long unusedTimeP = 0;

    long unusedTimeF = 0;

    long unusedTimeS = 0;

    long lastFrameTime = 0;

    long unusedTimeI = 0;

    /** Gameplay vars */
    int score = 0;

    /**
     * Score already drawn; when score differs from it, the score is redrawn at once and the
     * bonus-life check runs.
     */
    int lastScore = 0;

    /**
     * The HUD shows lives - 1 as spare ships, and a bomb hit ends the game when lives drops to 1.
     */
    int lives = 3;

    int level = 1;

    /**
     * Set to -1, 0 or 1 by the key handlers while left or right is held; each frame adds
     * shipDirection * shipAcceleration to shipMomentum.
     */
    int shipDirection = 0;

    /**
     * Signed pixels of movement still owed to the ship. Each frame the ship moves shipAcceleration
     * toward its sign, and the magnitude shrinks by the same amount, clamped at 0.
     */
    int shipMomentum = 0;

    int shipAcceleration = 2;

    /**
     * Missile pixels per frame; negative moves it up. Some levels overwrite it, and the new value
     * carries into later levels until resetGame.
     */
    int missileSpeed = -3;

    int fleetDirection = 1;

    /**
     * Pixels the fleet drops each time it reverses at an edge.
     */
    int fleetDropStep = 1;

    /**
     * Fleet pixels per frame. It is raised by one when the live alien count reaches speedUpCountA,
     * and again at speedUpCountB.
     */
    int fleetSpeed = 1;

    /**
     * Range for fleet.x that updateFleetBounds derives from the live aliens; the fleet turns
     * around once it passes either end.
     */
    int fleetMinX = 1;

    int fleetMaxX = 30;

    /**
     * Alien counts at which fleetSpeed increases. The default 66 is never reached on levels with
     * fewer aliens, so only values set by showLevelIntro take effect there.
     */
    int speedUpCountA = 66;

    int speedUpCountB = 66;

    /**
     * Most bombs allowed in flight at once; 0 until a level sets it, so no bombs are scheduled
     * before then.
     */
    int maxAlienBombs = 0;

    /**
     * Upper bound for the random frame countdown before the next bomb drops.
     */
    int bombDelay = 0;

    /**
     * Frames until the next bomb; -1 means none is scheduled, and 0 drops one this frame.
     */
    int bombCountdown = -1;

    int alienBombSpeed = 2;

    /** Keyboard vars */
    int lastKeyCode = -1;

    boolean vibrationEnabled = true;

    /** Flags */
    int levelClearTimer = -1;

    /**
     * When true the ground strip is redrawn over the back buffer this frame; it is set when an
     * explosion finishes so its leftover pixels get covered.
     */
    boolean groundDirty = true;

    boolean unusedFlagD = true;

    /**
     * Makes sure the extra life for passing 999 points is given only once per game.
     */
    boolean bonusLifeGiven = false;

    /** Cheat vars */
    boolean cheatArmed = false;

    /**
     * Guards every Sound.playTone call in this class.
     */
    boolean soundEnabled = true;

    boolean unusedFlagAd = true;

    /** Constructor. */
    GameCanvas(CombatZoneMidlet midlet, Display display) {

        // Keeps the MIDlet and Display, seeds the random source from the clock, creates the back
        // buffer and then starts run() on a new thread.
        this.midlet = midlet;

        this.display = display;

        random = new Random(System.currentTimeMillis());

        // Fixed 101x80 drawing surface; every coordinate in this class assumes this size.
        backBuffer = Image.createImage(101, 80);

        graphics = backBuffer.getGraphics();

        // Set before the thread starts, so run()'s first passes only sleep until a level is
        // prepared.
        state = STATE_LOADING;

        gameThread = new Thread(this);

        gameThread.start();
    }

    /** Loads in all images and creates the sprite objects. */
    void loadImages() {
        try {

            // Draws a loading screen at each stage, then builds the ground strip, images, sprites
            // and fonts. Because all of this sits inside one try, a failing image load skips every
            // later step and leaves those fields null.
            drawLoadingBar(20);

            // The ground strip starts fully black, which the hit scans treat as solid ground.
            groundBuffer = Image.createImage(104, 10);

            graphics = groundBuffer.getGraphics();

            graphics.setColor(0x000000);

            graphics.fillRect(0, 0, 104, 10);

            // Switches graphics back to the back buffer before the sprites are built, because each
            // Sprite keeps the Graphics it is given.
            graphics = backBuffer.getGraphics();

            graphics.setColor(0x000000);

            graphics.fillRect(0, 0, 101, 80);

            /* Load and store the graphics */
            drawLoadingBar(30);
            levelBackground = Image.createImage("/img/combatzone_level.png");
            gameOverImage = Image.createImage("/img/combatzone_game_over.png");

            explosionFrameA = Image.createImage("/img/sprite_explosion_a.png");

            explosionFrameB = Image.createImage("/img/sprite_explosion_b.png");

            explosionFrameC = Image.createImage("/img/sprite_explosion_c.png");

            explosionFrameD = Image.createImage("/img/sprite_explosion_d.png");

            explosionFrameE = Image.createImage("/img/sprite_explosion_e.png");

            /* Set up and init the ship and missile sprites */
            drawLoadingBar(40);
            // Ship and missile draw through the back buffer's Graphics captured here.
            ship = new Sprite(graphics, Image
                    .createImage("/img/sprite_ship.png"));

            missile = new Sprite(graphics, Image
                    .createImage("/img/sprite_missile.png"));

            /* Set up the fleet image blob */

            for (int i = 0; i < 6; i++) {

                // Six blank black 80x50 frames: the first one creates the fleet sprite and the
                // other five are added as extra frames.
                Image nextImage = Image.createImage(FLEET_WIDTH, FLEET_HEIGHT);

                Graphics nextGraphics = nextImage.getGraphics();

                nextGraphics.setColor(0x000000);

                nextGraphics.fillRect(0, 0, FLEET_WIDTH, FLEET_HEIGHT);

                if (i == 0) {

                    fleet = new Sprite(graphics, nextImage);

                } else {

                    fleet.addFrame(nextImage);
                }
            }

            fleet.frameDelay = 1;

            /* Load the alien images for each type */
            drawLoadingBar(60);
            alien1A = Image.createImage("/img/sprite_alien_1a.png");

            alien1B = Image.createImage("/img/sprite_alien_1b.png");

            alien2A = Image.createImage("/img/sprite_alien_2a.png");

            alien2B = Image.createImage("/img/sprite_alien_2b.png");

            alien3A = Image.createImage("/img/sprite_alien_3a.png");

            alien3B = Image.createImage("/img/sprite_alien_3b.png");

            alien4A = Image.createImage("/img/sprite_alien_4a.png");

            alien4B = Image.createImage("/img/sprite_alien_4b.png");
            drawLoadingBar(70);

            /* Load the remaining images and set up the fonts */

            shieldImage = Image.createImage("/img/sprite_shield_1.png");

            shieldImage2 = Image.createImage("/img/sprite_shield_2.png");

            bombImage = Image.createImage("/img/sprite_bomb.png");

            font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
                    Font.SIZE_SMALL);

            smallDigits = new SmallNumbers("/img/sprite_score.png");

            drawLoadingBar(90);

            /* Clear the back buffer again */

            graphics.setColor(0x000000);

            graphics.fillRect(0, 0, 101, 80);

        } catch (Exception ex) {

            // Any load failure is only printed; later code will then meet null images or sprites.
            System.out.println("Exception@loadGFX: " + ex);
        }
    }

    void drawLoadingBar(int percent) {

        // Clears the screen to white, writes "loading" and draws two nested boxes whose inner part
        // is filled in proportion to percent.
        graphics.setColor(0xffffff);

        graphics.fillRect(0, 0, 101, 80);

        graphics.setColor(0x000000);

        graphics.drawString("loading", 33, 30, 0);

        graphics.drawRect(20, 50, 60, 12);

        graphics.drawRect(22, 52, 56, 8);

        // The inner bar is 56 pixels wide, so 20 percent fills 11 pixels and 90 percent fills 50
        // (56*90/100 = 50.4, truncated).
        int lbWidth = (56 * percent) / 100;

        graphics.fillRect(22, 52, lbWidth, 8);

        this.repaint();
    }

    /** Resets all the game counters and makes the game ready to play */
    void resetGame() {

        // Restores every gameplay counter to the same values as the field initialisers;
        // showLevelIntro then overrides only the values each level sets.
        score = 0;

        lastScore = 0;

        lives = 3;

        level = 1;

        shipDirection = 0;

        shipMomentum = 0;

        shipAcceleration = 2;

        missileSpeed = -3;

        fleetDirection = 1;

        fleetDropStep = 1;

        fleetSpeed = 1;

        fleetMinX = 1;

        fleetMaxX = 30;

        speedUpCountA = 66;

        speedUpCountB = 66;

        maxAlienBombs = 0;

        bombDelay = 0;

        bombCountdown = -1;

        alienBombSpeed = 2;

        bonusLifeGiven = false;

        // Resets the fleet sprite's contents and position offset before the first level draws
        // aliens into it.
        fleet.fill(0);

        fleet.moveBy(1, 0);
    }

    /** Does the init of actual levels when started. */
    void prepareLevel() {

        // Rearms the run() loop in case it had been stopped.
        running = true;

        Graphics groundGraphics = groundBuffer.getGraphics();

        // Refills the ground strip with solid black so earlier holes are gone; shields stamped
        // later by showLevelIntro go on top.
        groundGraphics.setColor(0x000000);

        groundGraphics.fillRect(0, 0, 104, 10);

        // The next pass of run() sees this state and calls showLevelIntro before play starts.
        state = STATE_LEVEL_INTRO;

        levelStartTime = System.currentTimeMillis();

    }

    /** Sets game to idle/loading. */
    void setStateIdle() {

        // In this state run() only sleeps; if it happens during showLevelIntro, the check after
        // that call keeps the game idle.
        state = STATE_LOADING;

    }

    /**
     * Contains main game loop. Loops over all of the OOP objects and gets them
     * to draw/move themselves as well as updates counters.
     */
    public void run() {

        // Target frame time of 80 ms, about 12 frames per second; the sleep at the end of a frame
        // makes up the rest.
        final long desiredMillis = 80;

        /* Debug var */
        int fps = 0;
        /* Frame counter */
        int fCount = 0;

        while (running) {

            // Idle: sleeps 100 ms per pass without drawing.
            if (state == STATE_LOADING) {

                pause(100);
            }

            if (state == STATE_LEVEL_INTRO) {

                showLevelIntro(level);

                // An Abort or Quit during the level screen has set the game idle, and it stays so.
                if (state == STATE_LEVEL_INTRO)
                    state = STATE_PLAYING;
            }

            // Redraws the game-over picture every 100 ms until the state changes.
            if (state == STATE_GAME_OVER) {

                graphics.drawImage(gameOverImage, 0, 0, 0);

                repaint();

                pause(100);
            }

            if (state == STATE_PLAYING) {

                long loopTime = System.currentTimeMillis();

                fCount++;

                // Moves the whole formation sideways; fleetSpeed can grow during the level as
                // aliens die.
                fleet.moveBy(fleetDirection * fleetSpeed, 0);

                // Reverses once fleet.x goes past the bound in the current direction. For example,
                // with fleetMaxX 53 and speed 1, the fleet turns on the frame it reaches 54, then
                // moves back from there.
                if ((fleet.x > this.fleetMaxX) && (fleetDirection == 1)) {

                    fleetDirection = -1;

                    // Drops only while the fleet's bottom edge is above screen row 59, so the
                    // formation never descends into the ground strip at y 60.
                    if (fleet.y + fleet.height < 59)
                        fleet.moveBy(0, fleetDropStep);

                }

                if ((fleet.x < this.fleetMinX) && (fleetDirection == -1)) {

                    fleetDirection = 1;

                    if (fleet.y + fleet.height < 59)
                        fleet.moveBy(0, fleetDropStep);

                }

                // A countdown is scheduled only when there is room for another bomb and none is
                // pending. randomBelow can return 0, which drops a bomb in this same frame.
                if (alienBombs.size() < this.maxAlienBombs) {

                    if (bombCountdown == -1)
                        this.bombCountdown = randomBelow(this.bombDelay);

                }

                if (bombCountdown > 0)
                    bombCountdown--;

                // Fires only if an alien is left; otherwise the countdown stays at 0 and is
                // retried each frame.
                if (bombCountdown == 0) {

                    if (aliens.size() > 0) {

                        bombCountdown = -1;

                        // The remainder of nextInt can be negative, so Math.abs keeps the index
                        // within 0..size-1.
                        Alien a = (Alien) aliens.elementAt(Math.abs(random
                                .nextInt()
                                % aliens.size()));

                        Sprite bomb = new Sprite(graphics, bombImage);

                        // Alien positions are offsets inside the fleet, so adding fleet.x and
                        // fleet.y gives the screen position.
                        bomb.moveTo(a.x + fleet.x, a.y + fleet.y);

                        alienBombs.addElement(bomb);

                        if (soundEnabled)
                            Sound.playTone(300, 25);

                    }
                }

                for (int ab = 0; ab < alienBombs.size(); ab++) {

                    Sprite bomb = (Sprite) alienBombs.elementAt(ab);

                    bomb.moveBy(0, this.alienBombSpeed);

                    // Bombs below the 80-pixel screen are discarded.
                    if (bomb.y > 80) {

                        bomb.hide();

                        alienBombs.removeElement(bomb);
                    }

                    // Tests ground only while the bomb tip (bomb.y + 4) lies inside rows 61 to 69
                    // of the strip's band.
                    if (bomb.y + 4 > 60 && bomb.y + 4 < 70) {

                        // Keeps the pixel reads at columns bomb.x to bomb.x + 2 inside the ground
                        // strip.
                        if (bomb.x > 0 && bomb.x + MISSILE_HEIGHT - 1 < 101) {

                            boolean hitGround = false;

                            // Scans the ground rows from the top down to the bomb tip
                            // (bomb.y + 3), so a bomb hits the first solid row a falling object
                            // meets. Rows are converted to ground-strip coordinates by subtracting
                            // the strip's screen y of 60.
                            for (int grPos = 60; grPos < bomb.y + 4; grPos++) {

                                if (hitGround == false)
                                    if (groundImage.getPixel(bomb.x, grPos - 60) == 0x000000
                                            || groundImage.getPixel(bomb.x + 1,
                                                    grPos - 60) == 0x000000
                                            || groundImage.getPixel(bomb.x + 2,
                                                    grPos - 60) == 0x000000) {

                                        hitGround = true;

                                        spawnExplosion(bomb.x - 3, grPos - 4);

                                        // Hole is carved one row below the hit row in strip
                                        // coordinates (grPos - 59 rather than grPos - 60).
                                        carveBombHole(bomb.x, grPos - 59);

                                        bomb.hide();

                                        alienBombs.removeElement(bomb);
                                    }
                            }
                        }
                    }

                    // Cheap vertical band test first; the exact rectangle test via collides runs
                    // only when the bomb tip is near the ship's rows.
                    if (bomb.y + 4 + 2 > ship.y && bomb.y + 4 < ship.y + 7) {

                        if (ship.collides(bomb.x, bomb.y, bomb.x + 3, bomb.y + 4)) {

                            if (vibrationEnabled)
                                Vibrator.triggerVibrator(300);

                            if (soundEnabled)
                                Sound.playTone(100, 400);

                            spawnExplosion(bomb.x - 3, 75);

                            // Lives drop on every hit, and the game continues only while more than
                            // one remains.
                            lives--;

                            if (lives > 1) {

                                // Respawns off-screen on the side away from the fleet and lets
                                // momentum slide the ship back in. With acceleration 2, momentum
                                // 25 moves it 13 steps of 2 pixels, from -10 to 16; from 110,
                                // momentum -35 gives 18 steps, to 74.
                                if (fleet.x > 15) {

                                    ship.moveTo(-10, 72);

                                    shipMomentum = 25;

                                } else {

                                    ship.moveTo(110, 72);

                                    shipMomentum = -35;
                                }

                            } else {

                                // Switching state ends play; the next pass draws the game-over
                                // image over this text.
                                state = STATE_GAME_OVER;

                                graphics.setColor(0xffffff);

                                graphics.drawString("GAME OVER", 27, 40, 0);

                                graphics.setColor(0x000000);
                            }
                        }
                    }
                }

                // Counts down the pause after the last alien dies; at 0 the level number goes up
                // and the next pass builds that level.
                if (levelClearTimer > 0)
                    levelClearTimer--;

                if (levelClearTimer == 0) {

                    level++;

                    state = STATE_LEVEL_INTRO;

                }

                if (missile.visible) {

                    missile.moveBy(0, missileSpeed);

                    // Above row 10 the missile is hidden, but this frame's hit and ground checks
                    // still run with its current position.
                    if (missile.y < 10)
                        missile.hide();

                    Alien hitAlien = null;

                    int colMinRange = -1;

                    // Missile position relative to the fleet, so it can index alienColumns
                    // directly.
                    int mx = missile.x - fleet.x;

                    int my = missile.y - fleet.y;

                    Vector columnToScan = null;

                    // Only columns 0 to 79 have entries; a missile left of or beyond the fleet
                    // sprite tests no aliens.
                    if (mx > colMinRange) {

                        if (mx < alienColumns.size()) {

                            columnToScan = (Vector) alienColumns.elementAt(mx);

                            for (int ai = 0; ai < columnToScan.size(); ai++) {

                                Alien a = (Alien) columnToScan.elementAt(ai);

                                // Vertical overlap between the 4-pixel missile and the 6-pixel
                                // alien. For example, an alien at y 10 and my 13 give 13 < 16 and
                                // 16 > 10, so it is a hit.
                                if (my < a.y + ALIEN_HEIGHT
                                        && my + MISSILE_HEIGHT - 1 > a.y) {

                                    columnToScan.removeElement(a);

                                    aliens.removeElement(a);

                                    hitAlien = a;
                                }
                            }
                        }
                    }

                    if (hitAlien != null) {

                        if (vibrationEnabled)
                            Vibrator.triggerVibrator(50);

                        if (soundEnabled)
                            Sound.playTone(100, 100);

                        spawnExplosion(hitAlien.x + fleet.x - 1, hitAlien.y
                                + fleet.y - 1);

                        missile.hide();

                        // The variant passed to addAlien is the points awarded, 10 to 40. Each
                        // shot costs 5 in keyPressed.
                        score += hitAlien.variant;

                        hitAlien.erase();

                        if (aliens.size() == speedUpCountA)
                            fleetSpeed++;

                        if (aliens.size() == speedUpCountB)
                            fleetSpeed++;

                        // The clear timer is started only once, from -1; otherwise the fleet
                        // bounds shrink to the aliens that remain.
                        if (aliens.size() == 0) {

                            if (levelClearTimer == -1)
                                levelClearTimer = 20;

                        } else

                            updateFleetBounds();
                    }

                    // Ground scan for the missile while it is inside rows 61 to 69.
                    if (missile.y > 60 && missile.y < 70) {

                        boolean hitGround = false;

                        // Scans from row 70 upward to the missile, so the lowest solid pixel in
                        // its column is found first; strip rows here are grPos - 61.
                        for (int grPos = 70; grPos > missile.y - 1; grPos--) {

                            if (hitGround == false)
                                if (groundImage.getPixel(missile.x, grPos - 61) == 0x000000) {

                                    hitGround = true;

                                    spawnExplosion(missile.x - 4, grPos - 4);

                                    carveMissileHole(missile.x, grPos - 61);

                                    missile.hide();

                                }

                        }
                    }
                }

                // Explosions draw straight onto the back buffer, so the strip is redrawn over them
                // once one has finished.
                if (groundDirty) {

                    graphics
                            .drawImage(groundImage.getImage(), 0, 60, 0);

                }

                // While a direction is held, momentum grows by the acceleration every frame. The
                // move below takes that much back, so a held key gives a steady shipAcceleration
                // pixels per frame.
                if (shipDirection != 0)
                    shipMomentum += shipDirection * this.shipAcceleration;

                if (shipMomentum != 0) {

                    if (shipMomentum > 0) {

                        // The ship stays within x 5 to 85; momentum still decays when it is at the
                        // edge.
                        if (ship.x < 85)
                            ship.moveBy(this.shipAcceleration, 0);

                        shipMomentum -= this.shipAcceleration;

                        if (shipMomentum < 0)
                            shipMomentum = 0;

                    } else {

                        if (ship.x > 5)
                            ship.moveBy(-this.shipAcceleration, 0);

                        shipMomentum += this.shipAcceleration;

                        if (shipMomentum > 0)
                            shipMomentum = 0;

                    }

                }

                lastFrameTime = System.currentTimeMillis();

                groundDirty = false;

                // The index advances only when nothing is removed, so removing an element does not
                // skip the next explosion.
                for (int i = 0; i < explosions.size();) {

                    Sprite e = (Sprite) explosions.elementAt(i);

                    e.redraw();

                    if (!e.visible) {

                        explosions.removeElement(e);

                        groundDirty = true;

                    } else

                        i++;

                }

                // Every tenth frame the score and spare lives are redrawn, in case something drew
                // over them.
                if (fCount % 10 == 0) {

                    smallDigits.drawRight(graphics, score, 101, 1);

                    smallDigits.drawLeft(graphics, lives - 1, 1, 73);
                }

                if (score != lastScore) {

                    // The first time the score passes 999, one extra life is given.
                    if (score > 999 && bonusLifeGiven == false) {

                        bonusLifeGiven = true;

                        lives++;

                    }

                    lastScore = score;

                    smallDigits.drawRight(graphics, score, 101, 1);
                }

                if (missile.y > 60) {

                    ship.redraw();
                }

                fps = (int) (1000 * fCount / (System.currentTimeMillis() - levelStartTime));

                repaint();

                // Sleeps for the rest of the 80 ms frame, but never less than 10 ms. For example,
                // 30 ms of work gives a 50 ms sleep, and 75 ms of work gives 10 ms.
                long waittime = System.currentTimeMillis() - loopTime;

                if (desiredMillis - waittime > 10) {

                    pause((int) (desiredMillis - waittime));

                } else {

                    pause(10);
                }

            }
        }
    }

    public void spawnExplosion(int nx, int ny) {

        // Builds a five-frame explosion that does not loop; run() redraws it each frame and
        // removes it once it is no longer visible.
        Sprite explosion = new Sprite(graphics, explosionFrameA);

        explosion.addFrame(explosionFrameB);

        explosion.addFrame(explosionFrameC);

        explosion.addFrame(explosionFrameD);

        explosion.addFrame(explosionFrameE);

        explosion.moveTo(nx, ny);

        explosion.frameDelay = 0;

        explosion.looping = false;

        explosions.addElement(explosion);

    }

    /**
     * Shows the level title, then sets up the aliens, shields and speeds for
     * the given level.
     */
    void showLevelIntro(int thisLevel) {

        /* Display the current level title */

        graphics = backBuffer.getGraphics();

        // Draws the HUD, the level background and the level number, then rebuilds the level,
        // keeping the title on screen for at least about 3 seconds in total.
        smallDigits.drawRight(graphics, score, 101, 1);

        smallDigits.drawLeft(graphics, lives - 1, 1, 73);

        graphics.drawImage(levelBackground, 0, 0, 0);

        graphics.setColor(0x000000);

        graphics.drawString(thisLevel + "", 45, 36, 0);

        repaint();

        /* Pause while level title is shown */
        pause(100);
        // The level build time is measured from here, and the wait after it pads the build up to
        // 3000 ms.
        long currentTime = System.currentTimeMillis();

        // Restores the full 80x50 fleet size before aliens are drawn into it; updateFleetBounds
        // shrinks it again later.
        fleet.resize(FLEET_WIDTH, FLEET_HEIGHT);

        // Clears everything left from the previous level, including any bombs or explosions still
        // in flight.
        aliens.removeAllElements();

        alienBombs.removeAllElements();

        explosions.removeAllElements();

        missile.hide();

        shipDirection = 0;

        shipMomentum = 0;

        // Each level block sets only some tuning fields; the others keep values from resetGame or
        // from an earlier level.
        if (thisLevel == 1) {

            addAlien(alien1A, alien1B, 10, 20, 0);

            addAlien(alien1A, alien1B, 10, 40, 0);

            addAlien(alien2A, alien2B, 20, 30, 10);

            addAlien(alien1A, alien1B, 10, 20, 20);

            addAlien(alien1A, alien1B, 10, 40, 20);

            stampGround(shieldImage, 20, 5);

            stampGround(shieldImage, 40, 5);

            stampGround(shieldImage, 60, 5);
            this.fleetDropStep = 2;
            this.alienBombSpeed = 1;
            this.maxAlienBombs = 3;
            this.bombDelay = 100;
            // With 5 aliens, fleetSpeed goes up once 3 remain; speedUpCountB is still 66 here, so
            // it never triggers.
            speedUpCountA = 3;
        }

        if (thisLevel == 2) {

            addAlien(alien1A, alien1B, 10, 0, 0);

            addAlien(alien1A, alien1B, 10, 20, 0);

            addAlien(alien1A, alien1B, 10, 40, 0);

            addAlien(alien1A, alien1B, 10, 60, 0);

            addAlien(alien2A, alien2B, 20, 10, 10);

            addAlien(alien2A, alien2B, 20, 30, 10);

            addAlien(alien2A, alien2B, 20, 50, 10);

            addAlien(alien1A, alien1B, 10, 0, 20);

            addAlien(alien1A, alien1B, 10, 20, 20);

            addAlien(alien1A, alien1B, 10, 40, 20);

            addAlien(alien1A, alien1B, 10, 60, 20);

            stampGround(shieldImage, 20, 5);

            stampGround(shieldImage, 40, 5);

            stampGround(shieldImage, 60, 5);
            this.fleetDropStep = 2;
            this.alienBombSpeed = 1;
            this.maxAlienBombs = 3;
            this.bombDelay = 100;
            speedUpCountA = 5;
        }

        // Level 3 has no shields of its own, so the ground is the solid strip left by
        // prepareLevel.
        if (thisLevel == 3) {

            addAlien(alien3A, alien3B, 30, 10, 10);

            addAlien(alien3A, alien3B, 30, 30, 10);

            addAlien(alien3A, alien3B, 30, 50, 10);
            this.fleetDropStep = 3;

            this.fleetSpeed = 2;

            this.speedUpCountA = 2;

            // With three aliens, speed goes from 2 to 3 when two remain and to 4 when one remains.
            this.speedUpCountB = 1;

            this.shipAcceleration = 3;

            this.maxAlienBombs = 5;

            this.bombDelay = 20;

        }

        if (thisLevel == 4) {

            addAlien(alien2A, alien2B, 20, 0, 0);

            addAlien(alien2A, alien2B, 20, 15, 10);

            addAlien(alien2A, alien2B, 20, 30, 20);

            addAlien(alien2A, alien2B, 20, 45, 30);

            addAlien(alien2A, alien2B, 20, 60, 40);

            addAlien(alien2A, alien2B, 20, 0, 40);

            addAlien(alien2A, alien2B, 20, 15, 30);

            addAlien(alien2A, alien2B, 20, 45, 10);

            addAlien(alien2A, alien2B, 20, 60, 0);

            addAlien(alien3A, alien3B, 30, 30, 0);
            this.fleetSpeed = 1;

            this.fleetDropStep = 2;

            this.speedUpCountA = 7;

            this.speedUpCountB = 3;

            this.alienBombSpeed = 2;

            this.maxAlienBombs = 5;

            this.bombDelay = 50;

        }

        if (thisLevel == 5) {

            addAlien(alien3A, alien3B, 30, 15, 0);

            addAlien(alien3A, alien3B, 30, 30, 0);

            addAlien(alien3A, alien3B, 30, 45, 0);

            addAlien(alien2A, alien2B, 20, 0, 10);

            addAlien(alien2A, alien2B, 20, 15, 10);

            addAlien(alien2A, alien2B, 20, 30, 10);

            addAlien(alien2A, alien2B, 20, 45, 10);

            addAlien(alien2A, alien2B, 20, 60, 10);

            // These alien-3 images score 10 points each because the variant argument is 10.
            addAlien(alien3A, alien3B, 10, 0, 20);

            addAlien(alien3A, alien3B, 10, 15, 20);

            addAlien(alien3A, alien3B, 10, 30, 20);

            addAlien(alien3A, alien3B, 10, 45, 20);

            addAlien(alien3A, alien3B, 10, 60, 20);

            addAlien(alien3A, alien3B, 10, 0, 30);

            addAlien(alien3A, alien3B, 10, 15, 30);

            addAlien(alien3A, alien3B, 10, 30, 30);

            addAlien(alien3A, alien3B, 10, 45, 30);

            addAlien(alien3A, alien3B, 10, 60, 30);

            // Clears the strip before placing five shields at alternating heights.
            clearGroundBuffer();

            stampGround(shieldImage2, 10, 5);

            stampGround(shieldImage2, 25, 0);

            stampGround(shieldImage2, 40, 5);

            stampGround(shieldImage2, 55, 0);

            stampGround(shieldImage2, 70, 5);
            this.fleetSpeed = 1;

            this.fleetDropStep = 1;

            this.speedUpCountA = 12;

            this.speedUpCountB = 6;

            this.alienBombSpeed = 3;

            this.maxAlienBombs = 6;

            this.bombDelay = 40;

        }

        if (thisLevel == 6) {

            addAlien(alien4A, alien4B, 40, 15, 0);

            addAlien(alien4A, alien4B, 40, 30, 0);

            addAlien(alien4A, alien4B, 40, 45, 0);

            addAlien(alien3A, alien3B, 30, 0, 10);

            addAlien(alien3A, alien3B, 30, 15, 10);

            addAlien(alien3A, alien3B, 30, 30, 10);

            addAlien(alien3A, alien3B, 30, 45, 10);

            addAlien(alien3A, alien3B, 30, 60, 10);

            addAlien(alien2A, alien2B, 20, 0, 20);

            addAlien(alien2A, alien2B, 20, 15, 20);

            addAlien(alien2A, alien2B, 20, 30, 20);

            addAlien(alien2A, alien2B, 20, 45, 20);

            addAlien(alien2A, alien2B, 20, 60, 20);

            addAlien(alien1A, alien1B, 10, 0, 30);

            addAlien(alien1A, alien1B, 10, 15, 30);

            addAlien(alien1A, alien1B, 10, 30, 30);

            addAlien(alien1A, alien1B, 10, 45, 30);

            addAlien(alien1A, alien1B, 10, 60, 30);
            this.missileSpeed = -4;

            this.fleetSpeed = 2;

            this.fleetDropStep = 2;

            this.speedUpCountA = 12;

            this.speedUpCountB = 6;

            this.alienBombSpeed = 3;

            this.maxAlienBombs = 5;

            this.bombDelay = 30;

        }

        if (thisLevel == 7) {

            addAlien(alien4A, alien4B, 30, 10, 10);

            addAlien(alien4A, alien4B, 30, 30, 10);

            addAlien(alien4A, alien4B, 30, 50, 10);
            this.shipAcceleration = 3;

            this.fleetDropStep = 3;

            this.fleetSpeed = 3;

            this.speedUpCountA = 2;

            this.speedUpCountB = 1;

            this.alienBombSpeed = 4;

            this.maxAlienBombs = 7;

            this.bombDelay = 20;

        }

        if (thisLevel == 8) {

            addAlien(alien3A, alien3B, 30, 0, 0);
            addAlien(alien3A, alien3B, 30, 10, 0);
            addAlien(alien3A, alien3B, 30, 20, 0);
            addAlien(alien3A, alien3B, 30, 30, 0);
            addAlien(alien3A, alien3B, 30, 40, 0);
            addAlien(alien3A, alien3B, 30, 50, 0);
            addAlien(alien3A, alien3B, 30, 60, 0);

            addAlien(alien3A, alien3B, 30, 0, 10);
            addAlien(alien3A, alien3B, 30, 10, 10);
            addAlien(alien3A, alien3B, 30, 20, 10);
            addAlien(alien3A, alien3B, 30, 30, 10);
            addAlien(alien3A, alien3B, 30, 40, 10);
            addAlien(alien3A, alien3B, 30, 50, 10);
            addAlien(alien3A, alien3B, 30, 60, 10);

            addAlien(alien4A, alien4B, 40, 0, 20);
            addAlien(alien4A, alien4B, 40, 10, 20);
            addAlien(alien4A, alien4B, 40, 20, 20);
            addAlien(alien4A, alien4B, 40, 30, 20);
            addAlien(alien4A, alien4B, 40, 40, 20);
            addAlien(alien4A, alien4B, 40, 50, 20);
            addAlien(alien4A, alien4B, 40, 60, 20);

            addAlien(alien2A, alien2B, 20, 0, 30);
            addAlien(alien2A, alien2B, 20, 10, 30);
            addAlien(alien2A, alien2B, 20, 20, 30);
            addAlien(alien2A, alien2B, 20, 30, 30);
            addAlien(alien2A, alien2B, 20, 40, 30);
            addAlien(alien2A, alien2B, 20, 50, 30);
            addAlien(alien2A, alien2B, 20, 60, 30);

            addAlien(alien2A, alien2B, 20, 0, 40);
            addAlien(alien2A, alien2B, 20, 10, 40);
            addAlien(alien2A, alien2B, 20, 20, 40);
            addAlien(alien2A, alien2B, 20, 30, 40);
            addAlien(alien2A, alien2B, 20, 40, 40);
            addAlien(alien2A, alien2B, 20, 50, 40);
            addAlien(alien2A, alien2B, 20, 60, 40);
            this.missileSpeed = -5;
            this.fleetSpeed = 1;
            this.fleetDropStep = 2;
            this.speedUpCountA = 12;
            this.speedUpCountB = 6;
            this.alienBombSpeed = 4;
            this.maxAlienBombs = 8;
            this.bombDelay = 20;
        }

        if (thisLevel == 9) {

            addAlien(alien3A, alien3B, 30, 0, 0);
            addAlien(alien3A, alien3B, 30, 8, 0);
            addAlien(alien3A, alien3B, 30, 16, 0);
            addAlien(alien4A, alien4B, 30, 24, 0);
            addAlien(alien4A, alien4B, 30, 32, 0);
            addAlien(alien4A, alien4B, 30, 40, 0);
            addAlien(alien4A, alien4B, 30, 48, 0);
            addAlien(alien3A, alien3B, 30, 56, 0);
            addAlien(alien3A, alien3B, 30, 64, 0);
            addAlien(alien3A, alien3B, 30, 72, 0);

            addAlien(alien3A, alien3B, 30, 0, 8);
            addAlien(alien3A, alien3B, 30, 8, 8);
            addAlien(alien3A, alien3B, 30, 16, 8);
            addAlien(alien3A, alien3B, 30, 24, 8);
            addAlien(alien4A, alien4B, 30, 32, 8);
            addAlien(alien4A, alien4B, 30, 40, 8);
            addAlien(alien3A, alien3B, 30, 48, 8);
            addAlien(alien3A, alien3B, 30, 56, 8);
            addAlien(alien3A, alien3B, 30, 64, 8);
            addAlien(alien3A, alien3B, 30, 72, 8);

            addAlien(alien3A, alien3B, 30, 0, 16);
            addAlien(alien3A, alien3B, 30, 8, 16);
            addAlien(alien3A, alien3B, 30, 16, 16);
            addAlien(alien3A, alien3B, 30, 24, 16);
            addAlien(alien4A, alien4B, 30, 32, 16);
            addAlien(alien4A, alien4B, 30, 40, 16);
            addAlien(alien3A, alien3B, 30, 48, 16);
            addAlien(alien3A, alien3B, 30, 56, 16);
            addAlien(alien3A, alien3B, 30, 64, 16);
            addAlien(alien3A, alien3B, 30, 72, 16);

            addAlien(alien2A, alien2B, 30, 0, 26);
            addAlien(alien2A, alien2B, 30, 8, 26);
            addAlien(alien2A, alien2B, 30, 16, 26);
            addAlien(alien2A, alien2B, 30, 24, 26);
            addAlien(alien2A, alien2B, 30, 32, 26);
            addAlien(alien2A, alien2B, 30, 40, 26);
            addAlien(alien2A, alien2B, 30, 48, 26);
            addAlien(alien2A, alien2B, 30, 56, 26);
            addAlien(alien2A, alien2B, 30, 64, 26);
            addAlien(alien2A, alien2B, 30, 72, 26);

            addAlien(alien2A, alien2B, 30, 0, 34);
            addAlien(alien2A, alien2B, 30, 8, 34);
            addAlien(alien2A, alien2B, 30, 16, 34);
            addAlien(alien2A, alien2B, 30, 24, 34);
            addAlien(alien2A, alien2B, 30, 32, 34);
            addAlien(alien2A, alien2B, 30, 40, 34);
            addAlien(alien2A, alien2B, 30, 48, 34);
            addAlien(alien2A, alien2B, 30, 56, 34);
            addAlien(alien2A, alien2B, 30, 64, 34);
            addAlien(alien2A, alien2B, 30, 72, 34);
            this.missileSpeed = -5;
            this.fleetSpeed = 1;
            this.fleetDropStep = 2;
            this.speedUpCountA = 12;
            this.speedUpCountB = 6;
            this.alienBombSpeed = 4;
            this.maxAlienBombs = 9;
            this.bombDelay = 15;
        }

        // Every level above 9 builds 14 aliens: 7 columns, each with one alien at a random y in
        // 0..20 and one in 20..40.
        if (thisLevel > 9) {

            for (int xcount = 0; xcount < 7; xcount++) {

                addAlien(alien4A, alien4B, 40, xcount * 10,
                        randomBelow(20));

                addAlien(alien3A, alien3B, 30, xcount * 10, 20
                        + randomBelow(20));

            }
            clearGroundBuffer();
            stampGround(shieldImage, 10 + randomBelow(60), 0);

            this.missileSpeed = -5;
            this.fleetSpeed = 2;
            this.fleetDropStep = 2;
            this.speedUpCountA = 7;
            this.speedUpCountB = 3;
            this.alienBombSpeed = 4;
            // The bomb cap grows with the level, e.g. 7 at level 10 and 8 at level 11.
            this.maxAlienBombs = thisLevel - 3;
            this.bombDelay = 10;
        }

        // Columns must be rebuilt after all aliens are added, since missile hits look up aliens
        // only through alienColumns.
        rebuildAlienColumns();

        updateFleetBounds();
        long totalTime = (System.currentTimeMillis() - currentTime);
        if (totalTime < 3000)
            pause((int) (3000 - totalTime));

        /* Clear the back buffer and place the ship, fleet and ground */

        graphics.setColor(0x000000);

        graphics.fillRect(0, 0, 101, 80);

        // Places the ship and fleet at their start positions and redraws the ground after the back
        // buffer is cleared.
        ship.moveTo(45, 72);

        ship.redraw();

        fleet.moveTo(17, 7);

        graphics
                .drawImage(groundImage.getImage(), 0, 60, 0);

        // Back to -1 so the clear countdown can start again when this level is emptied.
        this.levelClearTimer = -1;

    }

    /**
     * Adds an alien to the aliens list for this level
     */
    void addAlien(Image normalImage, Image altImage, int variant, int dx, int dy) {

        // Creates the alien against the fleet sprite and has it draw at offset dx, dy inside the
        // fleet; its position and score value drive hits and bombs.
        Alien alien = new Alien(normalImage, altImage, variant, fleet);

        alien.draw(dx, dy);

        aliens.addElement(alien);
    }

    /**
     * Blanks the ground buffer.
     */
    void clearGroundBuffer() {

        // Fills the whole ground strip with black, so all of it counts as solid ground.
        Graphics groundGraphics = groundBuffer.getGraphics();

        groundGraphics.setColor(0x000000);

        groundGraphics.fillRect(0, 0, groundBuffer.getWidth(), groundBuffer
                .getHeight());

    }

    /**
     * Stamps the normal image 'stamp' at the specified coords on the ground
     * buffer and updates the 'groundImage'.
     */
    void stampGround(Image stamp, int xpos, int ypos) {

        // Draws the stamp into the ground strip, then rebuilds groundImage from the buffer; run()
        // reads pixels from and draws groundImage.
        groundBuffer.getGraphics().drawImage(stamp, xpos, ypos, 0);

        groundImage = new ExtendedImage(groundBuffer);

    }

    /**
     * Makes a missile shaped hole in the ground at x,y.
     */
    void carveMissileHole(int mx, int my) {

        // Carves a white 6x6 rounded hole covering mx-2..mx+3; the scans treat anything other than
        // black as empty.
        Graphics groundGraphics = groundBuffer.getGraphics();

        groundGraphics.setColor(0xffffff);

        groundGraphics.fillRoundRect(mx - 2, my - 2, 6, 6, 2, 2);

        // Redraws the ground strip at y 60 at once so the hole shows this frame.
        graphics
                .drawImage(groundImage.getImage(), 0, 60, 0);

        if (soundEnabled)
            Sound.playTone(60, 100);

    }

    /**
     * Makes a bomb shaped hole in the ground at x,y.
     */
    void carveBombHole(int bx, int by) {

        Graphics groundGraphics = groundBuffer.getGraphics();

        groundGraphics.setColor(0xffffff);

        // The bomb hole is 5x4, smaller than the missile's 6x6.
        groundGraphics.fillRoundRect(bx - 2, by - 2, 5, 4, 2, 2);

        graphics
                .drawImage(groundImage.getImage(), 0, 60, 0);

        if (soundEnabled)
            Sound.playTone(80, 100);

    }

    void rebuildAlienColumns() {

        // Empties each old column Vector before dropping it.
        while (alienColumns.size() > 0) {

            Vector column = (Vector) alienColumns.lastElement();

            column.removeAllElements();

            alienColumns.removeElement(column);
        }

        for (int col = 0; col < FLEET_WIDTH; col++) {

            Vector column = new Vector();

            for (int li = 0; li < aliens.size(); li++) {

                Alien a = (Alien) aliens.elementAt(li);

                // Strict bounds: an alien at x 10 lands in columns 11 to 17, not in column 10 or
                // 18.
                if (a.x < col && a.x + ALIEN_WIDTH > col) {

                    column.addElement(a);
                }
            }

            alienColumns.addElement(column);
        }

        // Requests garbage collection after the many short-lived column vectors are replaced.
        System.gc();
    }

    /**
     * Updates the minimum and maximum x positions for the entire fleet
     * depending on which ships are still alive, and resizes the fleet sprite.
     */
    void updateFleetBounds() {

        // Finds the lowest alien bottom (fh), the rightmost alien edge (fw) and the leftmost alien
        // x (fx) among live aliens. If there are none, fx stays 101.
        int fw = 0;

        int fh = 0;

        int fx = 101;

        for (int t = 0; t < aliens.size(); t++) {

            Alien a = (Alien) aliens.elementAt(t);

            if (a.y + ALIEN_HEIGHT > fh)
                fh = a.y + ALIEN_HEIGHT;

            if (a.x + ALIEN_WIDTH > fw)
                fw = a.x + ALIEN_WIDTH;

            if (a.x < fx)
                fx = a.x;

        }

        // The fleet may move left until its leftmost alien reaches screen x 0 and right until its
        // rightmost edge reaches 101. For example, aliens at x 20 to 40 give fw 48 and fx 20, so
        // the range is -20 to 53.
        fleetMinX = -fx;

        fleetMaxX = 101 - (fw);

        fleet.resize(fw, fh);

    }

    /**
     * Paint method. Cross platform method to re-paint the back buffer. Simply
     * draws the back buffer image to 0,0 on graphics.
     */
    public void paint(Graphics g) {

        // Copies the back buffer to the screen; the game thread triggers this with repaint().
        g.drawImage(backBuffer, 0, 0, 0);

    }

    /**
     * Sleeps for p ms; an interruption just ends the sleep early.
     */
    void pause(int p) {

        try {

            Thread.sleep(p);

        } catch (Exception ex) {
        }
    }

    /**
     * Returns a random positive int between 0 and the bound specified.
     */
    int randomBelow(int bound) {

        // Scales a full-range random int by bound in long arithmetic, so bound * nextInt cannot
        // overflow. The result lies in 0..bound and equals bound only when nextInt returns
        // Integer.MIN_VALUE; a bound of 0 gives 0.
        return Math.abs((int) (((long) bound * random.nextInt()) / Integer.MAX_VALUE));

    }

    /**
     * Keys 2, 4 and 6 give UP, LEFT and RIGHT also where the phone maps them to no game action.
     */
    public int getGameAction(int keyCode) {

        if (keyCode == Canvas.KEY_NUM2)
            return Canvas.UP;

        if (keyCode == Canvas.KEY_NUM4)
            return Canvas.LEFT;

        if (keyCode == Canvas.KEY_NUM6)
            return Canvas.RIGHT;

        return super.getGameAction(keyCode);
    }

    /**
     * Get key/joystick movement from user
     */
    protected void keyPressed(int keyCode) {

        // Right and left set the held direction and add one unit of momentum, so a tap still moves
        // the ship. Up launches a missile only if none is in flight, placing it just above the
        // ship's gun.
        switch (this.getGameAction(keyCode)) {

        case Canvas.RIGHT:

            shipDirection = 1;

            shipMomentum++;

            break;

        case Canvas.LEFT:

            shipDirection = -1;

            shipMomentum--;

            break;

        case Canvas.UP:

            if (!missile.visible) {

                missile.moveTo(ship.x + SHIP_GUN_OFFSET, ship.y - 2);

                // Each shot costs 5 points, but only while the score is at least 5, so it never
                // goes negative.
                if (score > 4)
                    score -= 5;

                if (soundEnabled)
                    Sound.playTone(700, 15);

            }

            break;

        default:

            break;

        }

        // Extra-life key sequence: 5 arms it, 4 keeps it armed only if it came straight after 5,
        // and two 3s in a row add a life. For example, 5,4,3,3 or 5,3,3.
        if (keyCode == Canvas.KEY_NUM5) {

            cheatArmed = true;

        } else if (keyCode == Canvas.KEY_NUM4) {

            if (lastKeyCode != Canvas.KEY_NUM5)
                cheatArmed = false;
        }

        if (cheatArmed) {

            if (keyCode == Canvas.KEY_NUM3 && lastKeyCode == Canvas.KEY_NUM3) {

                cheatArmed = false;

                lives++;

            }
        }

        // Any key other than 5, 4 or 3 disarms the sequence.
        if (keyCode != Canvas.KEY_NUM5
                && keyCode != Canvas.KEY_NUM4
                && keyCode != Canvas.KEY_NUM3)
            cheatArmed = false;

        lastKeyCode = keyCode;
    }

    /**
     * Stopped key or joystick movements
     */
    protected void keyReleased(int keyCode) {

        // Releasing left or right stops adding momentum; whatever momentum is left still decays
        // over the next frames.
        switch (getGameAction(keyCode)) {

        case Canvas.RIGHT:

            shipDirection = 0;

            break;

        case Canvas.LEFT:

            shipDirection = 0;

            break;

        default:

            break;

        }

    }

}
