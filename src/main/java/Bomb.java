import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Manages healing bomb (medkit) spawning and behavior.
 * Random spawns that restore player health when collected.
 */
public final class Bomb {
    public static long dropTime; // Last spawn time
    public static Image bombImage;
    public static boolean active = false; // Is bomb currently on screen
    public static int x; // X position of bomb

    /**
     * Draws bomb and handles collision/falling animation.
     */
    public static void render(Graphics g) {
        if (!active) return;

        // Calculate fall position
        int y = (int) ((System.currentTimeMillis() - dropTime) * RoundData.kitSpeed[DuelScreen.round] / 1000);

        // Check collision with player
        if (x >= Player.x - (Player.images[5].getWidth() >> 1) && 
            x <= Player.x + (Player.images[5].getWidth() >> 1) &&
            y <= DuelScreen.height + (bombImage.getHeight() >> 1) && 
            y >= DuelScreen.height - (Player.images[5].getHeight() >> 1)) {
            // Collected by player
            Player.health = 100;
            // Collecting sets health to full rather than adding to it.
            active = false;
        } else if (y >= DuelScreen.height + bombImage.getHeight()) {
            // Hit ground, disappear
            active = false;
        } else {
            // Draw falling bomb
            g.setClip(x - (bombImage.getWidth() >> 1), y - bombImage.getHeight(), 
                      bombImage.getWidth(), bombImage.getHeight());
            // y is the sprite's bottom edge, falling from the top at kitSpeed pixels per second
            // (speed 100 and 1500 ms give y 150). The kit is dropped only once the whole sprite is
            // below the screen.
            g.drawImage(bombImage, x, y, Graphics.BOTTOM | Graphics.HCENTER);
        }
    }

    /**
     * Spawns new bomb at random horizontal position.
     * Waits until the previous one would have fallen the full screen height.
     */
    public static void drop() {
        // Waits as long as one fall through the screen height takes: height 320 at speed 160 means
        // 2000 ms. dropTime starts at 0, so the first call spawns at once.
        if (!active && System.currentTimeMillis() - dropTime >= 1000 * DuelScreen.height / RoundData.kitSpeed[DuelScreen.round]) {
            // Offset by half the player width so the kit's centre stays that far from the left
            // edge.
            x = GameState.random(DuelScreen.width - Player.images[5].getWidth()) + (Player.images[5].getWidth() >> 1);
            dropTime = System.currentTimeMillis();
            active = true;
        }
    }

    /**
     * Loads bomb sprite from resources.
     */
    public static void loadImage() {
        try {
            bombImage = Image.createImage("/kit.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
