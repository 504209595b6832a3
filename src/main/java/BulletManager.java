/*
 * Keeps bullets in parallel arrays of 30 slots, where the first count slots are live, and moves
 * each one in a straight line from its start point toward its end point at the round's bullet
 * speed. fire appends a bullet and stores its path length from isqrt. Each render frame recomputes
 * every position from elapsed time, takes damage off Player.health and drops the bullet on a hit
 * or at the ground, and otherwise draws it. removeAt shifts later slots down so the live ones stay
 * packed and in order.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BulletManager {
    public static int count = 0;
    public static long[] spawnTimes = new long[30];
    public static int[] startX = new int[30];
    public static int[] startY = new int[30];
    public static int[] endX = new int[30];
    public static int[] endY = new int[30];
    public static int[] lengths = new int[30];
    public static Image[] images;

    /**
     * Draws all active bullets and handles their movement and collision.
     */
    public static void render(Graphics g) {
        int currentX, currentY;
        for (int i = 0; i < count; i++) {
            // Calculate current bullet position
            currentX = (int) ((endX[i] - startX[i]) * RoundData.bulletSpeed[DuelScreen.round] * (System.currentTimeMillis() - spawnTimes[i]) / lengths[i] / 1000) + startX[i];
            // Position is start plus the unit direction times speed times seconds: start (0,0),
            // end (30,40), length 50, speed 100 and 500 ms give (30,40). Nothing stops a bullet at
            // its end point, so it keeps going until it reaches the ground or the player.
            currentY = (int) ((endY[i] - startY[i]) * RoundData.bulletSpeed[DuelScreen.round] * (System.currentTimeMillis() - spawnTimes[i]) / lengths[i] / 1000) + startY[i];

            // Check collision with player
            if ((currentX > Player.x - Player.images[5].getWidth() / 6 &&
                 currentX < Player.x + Player.images[5].getWidth() / 6 &&
                 currentY > DuelScreen.height - Player.images[5].getHeight() - 3 &&
                 currentY < DuelScreen.height - Player.images[5].getHeight() * 2 / 3 - 3) ||
                (currentX > Player.x - Player.images[5].getWidth() / 4 &&
                 currentX < Player.x + Player.images[5].getWidth() / 4 &&
                 currentY > DuelScreen.height - Player.images[5].getHeight() * 2 / 3 - 3 &&
                 currentY < DuelScreen.height - 3)) {
                // Player hit by bullet
                Player.health -= RoundData.bulletDamage[DuelScreen.round];
                removeAt(i);
                // removeAt moved the next bullet into slot i, so stepping back makes the loop
                // check it this frame instead of skipping it.
                i--;
            } else if (currentY >= DuelScreen.height) {
                // Bullet hit ground
                removeAt(i);
                i--;
            } else {
                // Draw bullet in-flight
                drawBullet(g, currentX, currentY);
            }
        }
    }

    /**
     * Integer square root calculation.
     */
    private static int isqrt(int n) {
        // Newton's method from 1, stopping once two estimates differ by less than 2: for 2500 the
        // estimates run 1250, 626, 314, 160, 87, 57, 50, 50, giving 50. An input of 0 gives 0.
        int a = 1, b = n;
        while (a > 0) {
            b = a;
            a = (a + n/a) / 2;
            if (Math.abs(a - b) < 2) return a;
        }
        return a;
    }

    /**
     * Fires a new bullet from source to target coordinates.
     * Maximum 30 bullets can be active at once.
     */
    public static void fire(int sx, int sy, int ex, int ey) {
        // count goes up first, so the new bullet takes slot count-1.
        count++;
        endX[count - 1] = ex;
        endY[count - 1] = ey;
        startX[count - 1] = sx;
        startY[count - 1] = sy;
        spawnTimes[count - 1] = System.currentTimeMillis();
        lengths[count - 1] = isqrt(
            (endX[count - 1] - startX[count - 1]) * (endX[count - 1] - startX[count - 1]) +
            (endY[count - 1] - startY[count - 1]) * (endY[count - 1] - startY[count - 1])
        );
    }

    /**
     * Removes bullet at specified index.
     */
    private static void removeAt(int index) {
        for (int i = index; i < count - 1; i++) {
            endX[i] = endX[i + 1];
            startX[i] = startX[i + 1];
            endY[i] = endY[i + 1];
            startY[i] = startY[i + 1];
            lengths[i] = lengths[i + 1];
            spawnTimes[i] = spawnTimes[i + 1];
        }
        count--;
    }

    /**
     * Draws a single bullet at specified coordinates.
     */
    private static void drawBullet(Graphics g, int x, int y) {
        // The clip is the bullet image's box centred on the point, so drawing touches only that
        // area.
        g.setClip(x - (images[0].getWidth() >> 1), y - (images[0].getHeight() >> 1), 
                  images[0].getWidth(), images[0].getHeight());
        g.drawImage(images[0], x, y, Graphics.VCENTER | Graphics.HCENTER);
    }

    /**
     * Loads bullet sprites from resources.
     */
    public static void loadImages() {
        images = new Image[2];
        try {
            images[0] = Image.createImage("/bullet1.png");
            images[1] = Image.createImage("/bullet2.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
