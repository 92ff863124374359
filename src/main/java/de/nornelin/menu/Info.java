/*
 * Shows a status panel with lives, coins and either waypoints (main menu) or steps (in game), and
 * turns presses on its columns into actions for an ActionReceiver. The type chosen at construction
 * fixes the background image, the fourth icon, the hit rows and the draw offsets. update()
 * re-reads the config and the local board, and repaints only when a shown value has changed.
 * motionEvent() sends the button's own action on every press, then one column action if that
 * column's flag in enabled is set.
 */
package de.nornelin.menu;

import de.nornelin.game.GeckoBoard;
import de.nornelin.gen.ActionReceiver;
import de.nornelin.gen.GeneralMotionEvent;
import de.nornelin.gen.Image;
import de.nornelin.gen.ImageButton;
import de.nornelin.nativ.Nativ;

public class Info extends ImageButton {
    /**
     * Extra action codes the receiver gets for presses on the life, coin, waypoint and step
     * columns, after the button's own action.
     */
    public static final int ACTION_LIFE = 33333;
    public static final int ACTION_COIN = 33334;
    public static final int ACTION_WAYP = 33335;
    public static final int ACTION_STEP = 33336;
    /**
     * The type picks the background, the fourth icon, the life column's vertical hit range and
     * several draw offsets.
     */
    public static final int TYPE_MAIN = 0;
    public static final int TYPE_GAME = 1;
    
    int type = TYPE_MAIN;
    int infoLifes = 0;
    int infoMaxLifes = 0;
    int infoCoins = 0;
    int infoSteps = 0;
    String infoTime = "";
    String infoWaypoint = "";
    /**
     * Dirty flag. update() clears it, and any value that changes sets it again.
     */
    boolean update = false;
    Image[] icons;
    /**
     * Indexed 0 life, 1 coin, 2 waypoint, 3 steps. Each flag both allows the column's action and
     * draws the add icon over that column.
     */
    boolean[] enabled;

    public Info(ActionReceiver ar, int type) {
        super(type == TYPE_MAIN ? "info.png" : "info_game.png", -1, ar);
        this.type = type;
        icons = new Image[]{
            MenuMaster.getImageLocal("add.png"),
            MenuMaster.getImageLocal("info_lifes.png"),
            MenuMaster.getImageLocal("info_coins.png"),
            MenuMaster.getImageLocal(type == TYPE_MAIN ? "info_waypoint.png" : "info_steps.png")};
        // Waypoints can only be added while the config reports no flat waypoint. Steps start
        // disabled.
        enabled = new boolean[]{true, true, ((GeckoConfig) Factory.getMConfig()).hasWaypointFlat() == false, false};
    }

    @Override
    public void motionEvent(GeneralMotionEvent ev) {
        if (ev.lastAction == GeneralMotionEvent.ACTION_DOWN) {
            if (receiver != null) {
                // The button's own action is sent on every press, before and independent of the
                // column checks.
                receiver.action(action);
                int x = ev.lastX, y = ev.lastY;
                // Hit columns use exclusive bounds: x 20..74 for lives, 77..131 for coins,
                // 135..187 for the third column. For example, a press at (100, 50) falls in the
                // coin column and sends ACTION_COIN if enabled[1] is set.
                if (x > 19 && x < 75 && (type == TYPE_MAIN ? (y > 46 && y < 140) : (y > 28 && y < 122))) {
                    if (enabled[0]) {
                        GeckoBackgroundView.zwitscherSounds.playRandom();
                        receiver.action(ACTION_LIFE);
                    }
                } else if (x > 76 && x < 132 && y > 28 && y < 122) {
                    if (enabled[1]) {
                        GeckoBackgroundView.zwitscherSounds.playRandom();
                        receiver.action(ACTION_COIN);
                    }
                } else if (x > 134 && x < 188 && y > 28 && y < 122) {
                    if (type == TYPE_MAIN) {
                        if (enabled[2]) {
                            GeckoBackgroundView.zwitscherSounds.playRandom();
                            receiver.action(ACTION_WAYP);
                        }
                    } else if (enabled[3]) {
                        GeckoBackgroundView.zwitscherSounds.playRandom();
                        receiver.action(ACTION_STEP);
                    }
                }
            }
        }
    }

    /**
     * Each field is replaced through an update overload that records whether it changed, so
     * repaint runs only when at least one value differs.
     */
    public void update() {
        update = false;
        GeckoConfig c = (GeckoConfig) Factory.getMConfig();
        infoLifes = update(infoLifes, c.getLifes());
        infoMaxLifes = update(infoMaxLifes, c.getMaxLifes());
        infoCoins = update(infoCoins, c.getCoins());
        infoSteps = update(infoSteps, ((GeckoBoard) MenuMaster.server.localBoard).getSchritte());
        infoTime = update(infoTime, c.getTimeToNextLife());
        boolean flat = c.hasWaypointFlat();
        // The waypoint count is not read. It shows a fixed marker when a flat waypoint exists and
        // "0" otherwise.
        infoWaypoint = update(infoWaypoint, flat ? "\u221e" : "0");
        enabled[2] = update(enabled[2], !flat);
        if (update) {
            repaint();
        }
    }

    private int update(int oldVal, int newVal) {
        // Or-ing keeps the flag set once any earlier field in the same update() pass has changed.
        update |= oldVal != newVal;
        return newVal;
    }

    private String update(String oldVal, String newVal) {
        update |= oldVal.equals(newVal) == false;
        return newVal;
    }

    private boolean update(boolean oldVal, boolean newVal) {
        update |= oldVal != newVal;
        return newVal;
    }

    @Override
    public void draw(Object gr) {
        super.draw(gr);
        if (type == TYPE_MAIN) {
            Nativ.drawImage(gr, icons[1], 33, 80);
        } else {
            Nativ.drawImage(gr, icons[1], 33, 63);
        }
        Nativ.drawImage(gr, icons[2], 91, 60);
        if (type == TYPE_MAIN) {
            Nativ.drawImage(gr, icons[3], 151, 60);
        } else {
            Nativ.drawImage(gr, icons[3], 149, 60);
        }
        Nativ.setColor(gr, 0xdcc2a8);
        // The font shrinks for long texts: "3/5" has 3 chars and uses size 20, while "10/10" has 5
        // and uses 18.
        String lifes = infoLifes + "/" + infoMaxLifes;
        Nativ.drawString(gr, "Helvetica", lifes.length() > 4 ? 18 : 20, lifes, 23, 20, 46, 27, 1);
        if (type == TYPE_MAIN) {
            Nativ.drawString(gr, "Helvetica", 15, infoTime, 23, 47, 46, 13, 1);
        }
        Nativ.drawString(gr, "Helvetica", 20, Integer.toString(infoCoins), 82, 20, 46, 27, 1);
        if (enabled[0]) {
            if (type == TYPE_MAIN) {
                Nativ.drawImage(gr, icons[0], 54, 100);
            } else {
                Nativ.drawImage(gr, icons[0], 54, 85);
            }
        }
        if (enabled[1]) {
            Nativ.drawImage(gr, icons[0], 112, 85);
        }
        // The third column shows the waypoint text or the step count. Both share the same add-icon
        // position.
        if (type == TYPE_MAIN) {
            Nativ.drawString(gr, "Helvetica", 20, infoWaypoint, 137, 20, 46, 27, 1);
            if (enabled[2]) {
                Nativ.drawImage(gr, icons[0], 168, 85);
            }
        } else {
            Nativ.drawString(gr, "Helvetica", 20, Integer.toString(infoSteps), 137, 20, 46, 27, 1);
            if (enabled[3]) {
                Nativ.drawImage(gr, icons[0], 168, 85);
            }
        }
    }
}
