import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Manages player character state, animations and throwing.
 * Handles movement, health and projectile generation.
 */
public final class Player {
    public static long lastSecondThrowTime = 0; // Time of last secondary throw
    public static long lastThrowTime = 0;     // Time of last throw
    public static boolean movingLeft, movingRight; // Movement direction flags
    public static boolean invincible; // Keeps health at full
    /**
     * Origin of the timed movement: x is derived from it and the time since moveStart.
     */
    public static int moveStartX = DuelScreen.width >> 1; // The screen centre until the first move
    public static int x; // Current horizontal position
    public static Image[] images; // Player sprite array
    public static boolean reloading; // Is player reloading
    public static boolean bonusDisabled = false; // Forces the short timings when set
    public static long reloadStart = 0; // Reload start time
    public static long moveStart = 0; // Movement start time
    public static int health; // Player health percentage
    public static long lastHitTime = 0; // Reference time for the timing switch
    public static int reloadDelay; // Reload duration (ms)
    public static int throwCycle; // Throw animation cycle (ms)

    /**
     * Loads all player sprites from resources.
     * Expects 9 frames (3 movement states x 3 animation frames)
     */
    public static void loadImages() {
        images = new Image[9];
        for (int i = 0; i < 9; i++) {
            try {
                images[i] = Image.createImage("/klint" + (i + 1) + ".png");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Renders player sprite with current animation frame.
     * Handles movement, reloading and firing mechanics.
     */
    public static void draw(Graphics g) {
        // Sprites are indexed 3 * spriteRow + frame, with rows 0 left, 1 idle and 2 right.
        int spriteRow, frame = 0;
        
        // Long timings once 10s have passed since lastHitTime, unless bonusDisabled is set
        if (System.currentTimeMillis() - lastHitTime >= 10000 && !bonusDisabled) {
            // Long timings: 2000 ms reload and a 1000 ms throw cycle.
            reloadDelay = 2000;
            throwCycle = 1000;
        } else {
            reloadDelay = 500;
            throwCycle = 500;
        }

        // Initialize reload if out of ammo
        if (Props.ammo == 0) {
            // Only happens when ammo reaches 0. During the reload ammo is refilled to at least 1,
            // so reloadStart is not reset every frame.
            reloading = true;
            reloadStart = System.currentTimeMillis();
        }

        // Determine movement state
        if (movingLeft && !movingRight) {
            spriteRow = 0;
            // Position comes from elapsed time, clamped to keep the sprite's half width inside the
            // screen.
            if (moveStartX - (int)((System.currentTimeMillis() - moveStart) * 
                RoundData.moveSpeed[DuelScreen.round] / 1000) >= (images[0].getWidth() >> 1)) {
                x = moveStartX - (int)((System.currentTimeMillis() - moveStart) * 
                    RoundData.moveSpeed[DuelScreen.round] / 1000);
            } else {
                x = images[1].getWidth() >> 1;
            }
        } else if (movingRight && !movingLeft) {
            spriteRow = 2;
            if (moveStartX + (int)((System.currentTimeMillis() - moveStart) * 
                RoundData.moveSpeed[DuelScreen.round] / 1000) <= GameCanvas.width - (images[0].getWidth() >> 1)) {
                x = moveStartX + (int)((System.currentTimeMillis() - moveStart) * 
                    RoundData.moveSpeed[DuelScreen.round] / 1000);
            } else {
                x = GameCanvas.width - (images[1].getWidth() >> 1);
            }
        } else {
            spriteRow = 1;
        }

        // Handle reload animation
        if (reloading) {
            // After the reload one prop is thrown straight away, and both throw timers restart.
            if (System.currentTimeMillis() - reloadStart > reloadDelay) {
                reloading = false;
                lastThrowTime = System.currentTimeMillis();
                Props.ammo--;
                Props.spawn(x - (images[3 * spriteRow + 0].getWidth() >> 1) + 10);
                lastSecondThrowTime = System.currentTimeMillis();
            } else {
                // Ammo counts up in proportion to the reload time, at least 1. With a 2000 ms
                // delay and 500 ms elapsed it is 3.
                for (int i = 12; i >= 1; i--) {
                    if (System.currentTimeMillis() - reloadStart <= i * reloadDelay / 12) {
                        Props.ammo = i;
                    }
                }
            }
            g.setClip(x - (images[3 * spriteRow + 1].getWidth() >> 1),
                GameCanvas.height - 3 - images[3 * spriteRow + 1].getHeight(),
                images[3 * spriteRow + 1].getWidth(),
                images[3 * spriteRow + 1].getHeight());
            g.drawImage(images[3 * spriteRow + 1], x, GameCanvas.height - 3, 
                Graphics.BOTTOM | Graphics.HCENTER);
            // Returning here means no throws, and no second throw, happen during a reload.
            return;
        }

        // Animate throwing motion
        if (System.currentTimeMillis() - lastThrowTime <= throwCycle >> 2) {
            // Frames 0, 1, 2, 1 over the four quarters of throwCycle. At 1000 ms, 600 ms after a
            // throw shows frame 2.
            frame = 0;
        } else if (System.currentTimeMillis() - lastThrowTime <= throwCycle >> 1) {
            frame = 1;
        } else if (System.currentTimeMillis() - lastThrowTime <= 3 * (throwCycle >> 2)) {
            frame = 2;
        } else if (System.currentTimeMillis() - lastThrowTime <= throwCycle) {
            frame = 1;
        } else {
            // Cycle finished: throw and restart it
            lastThrowTime = System.currentTimeMillis();
            // frame stays 0 here, so the cycle restarts on its first frame.
            Props.ammo--;
            // Spawns 10 px inside the sprite's left edge. The second throw uses the right edge.
            Props.spawn(x - (images[3 * spriteRow + 0].getWidth() >> 1) + 10);
            lastSecondThrowTime = System.currentTimeMillis();
        }

        // Update position based on movement
        if (movingLeft && !movingRight) {
            spriteRow = 0;
            // Each frame also steps one pixel, within the same half-width margin.
            if (x > images[0 + frame].getWidth() >> 1) {
                x--;
            }
        } else if (movingRight && !movingLeft) {
            spriteRow = 2;
            if (x < GameCanvas.width - (images[6 + frame].getWidth() >> 1)) {
                x++;
            }
        } else {
            spriteRow = 1;
        }

        // Draw current animation frame
        g.setClip(x - (images[3 * spriteRow + frame].getWidth() >> 1),
            GameCanvas.height - 3 - images[3 * spriteRow + frame].getHeight(),
            images[3 * spriteRow + frame].getWidth(),
            images[3 * spriteRow + frame].getHeight());
        // Bottom-anchored 3 px up so the player stands on the health bar.
        g.drawImage(images[3 * spriteRow + frame], x, GameCanvas.height - 3, 
            Graphics.BOTTOM | Graphics.HCENTER);

        // Second throw after half a cycle
        if (System.currentTimeMillis() - lastSecondThrowTime > throwCycle >> 1) {
            // Every main throw also resets lastSecondThrowTime, so this one falls about halfway
            // through each cycle.
            Props.ammo--;
            Props.spawn(x + (images[3 * spriteRow + frame].getWidth() >> 1) - 10);
            lastSecondThrowTime = System.currentTimeMillis();
        }
    }

    /**
     * Draws player health bar with color coding.
     * Indicates invincibility when active.
     */
    public static void drawHealthBar(Graphics g) {
        // Invincibility refills health on every draw.
        if (invincible) health = 100;
        
        // A 3 px black strip, with a 2 px bar on its lower rows. The bar width is proportional to
        // health: width 240 and health 45 give 108 px.
        g.setClip(0, DuelScreen.height - 3, DuelScreen.width, 3);
        g.setColor(0x000000); // Background
        g.fillRect(0, DuelScreen.height - 3, DuelScreen.width, 3);

        // Set health color based on percentage
        if (health > 60) {
            // Above 60 is green, 31 to 60 yellow, 30 and below red.
            g.setColor(0x00FF00); // Green
        } else if (health <= 60 && health > 30) {
            g.setColor(0xFFFF00); // Yellow
        } else {
            g.setColor(0xFF0000); // Red
        }
        
        if (invincible) {
            g.setColor(0xFFBF00); // Amber for invincibility
        }

        // Draw health bar inside background
        g.fillRect(0, DuelScreen.height - 2, 
            DuelScreen.width * health / 100, 2);
    }
}
