/*
 * Builds one level-select tile: a state image (locked, current, partly done or done) plus digit
 * images for the level label. The tile is its own receiver, so presses on the tile or its digit
 * children end in action(). action() checks the level is unlocked, then spends a life to start the
 * level or opens a dialog. motionEvent() forwards each event to the background view and turns only
 * short, in-bounds press-release pairs into the action.
 */
package de.nornelin.menu;

import de.nornelin.gen.ActionReceiver;
import de.nornelin.gen.GeneralMotionEvent;
import de.nornelin.gen.ImageButton;
import de.nornelin.gen.JvPoint;
import de.nornelin.nativ.Nativ;

public class LevelButton extends ImageButton implements ActionReceiver {
    int level = -1;
    boolean down = false;
    ImageButton[] levelImg;
    GeckoBackgroundView gbv;
    public LevelButton(int p_level, int curLevel, GeckoBackgroundView p_gbv) {
        super("level_locked.png", p_level, null);
        // Set before anything else so the digit buttons created below also route their presses
        // through this tile.
        setReceiver(this);
        enabled = (p_level <= curLevel);
        level = p_level;
        // Locked tiles keep the locked image from the super constructor and skip the finish-state
        // lookup.
        if (p_level <= curLevel) {
            setCurrentLevel(curLevel);
        }
        // The label shows action minus 10. For example, action 23 shows "13", built from
        // "level_1.png" and "level_3.png".
        if (action > 10) {
            String l = String.valueOf(action - 10);
            levelImg = new ImageButton[l.length()];
            for (int i = 0; i < l.length(); i++) {
                levelImg[i] = new ImageButton("level_" + l.charAt(i) + ".png", p_level, this);
                addView(levelImg[i]);
                // Digits of equal width are centred as a row at y 69: the row starts at half width
                // minus half its total width, and each digit is offset by (i + 0.5) widths.
                levelImg[i].setCenter((int) (getWidth() / 2 - levelImg[i].getWidth() * l.length() / 2 + levelImg[i].getWidth() * (i + 0.5)), 69);
            }
        }
        gbv = p_gbv;
    }

    public void setCurrentLevel(int curLevel) {
        // States -1 and 0 pick locked or current by comparing with curLevel. States 1 and 2 pick
        // subdone and done. Any other value leaves img as it was.
        switch (((GeckoConfig) Factory.getMConfig()).getLevelFinishState(level)) {
            case -1:
            case 0:
	            img = MenuMaster.getImageLocal(level > curLevel ? "level_locked.png" : "level_current.png");
	            break;
	        case 1:
	            img = MenuMaster.getImageLocal("level_subdone.png");
	            break;
	        case 2:
	            img = MenuMaster.getImageLocal("level_done.png");
	            break;
        }
        enabled = (level <= curLevel);
        repaint();
    }

    public void action(int a) {
        // Unlocked only. removeLife() returning false means no life could be taken, so a modal
        // dialog opens instead.
        if (a <= ((GeckoConfig) Factory.getMConfig()).getCurLevel()) {
            GeckoBackgroundView.zwitscherSounds.playRandom();
            if (((GeckoConfig) Factory.getMConfig()).removeLife())
                GeckoBackgroundView.startLevel(a);
            else
                MenuMaster.addModalDialog(5);
        }
    }

    @Override
    public void draw(Object g) {
        super.draw(g);
        Nativ.drawImage(g, img, 0, 0);
    }

    @Override
    public void motionEvent(GeneralMotionEvent gme) {
        // Every event also reaches the background view, whether or not this tile is enabled.
        gbv.motionEvent(gme);
        if (enabled && this.receiver != null) {
            switch (gme.lastAction) {
                case GeneralMotionEvent.ACTION_DOWN:
                    down = true;
                    break;
                case GeneralMotionEvent.ACTION_UP:
                    GeneralMotionEvent.GenTouches gt = gme.getTouches(gme.lastId);
                    // With more than three recorded points, a start-to-end distance over 0.12
                    // density units counts as a drag and sends no action. For example, 30 px at
                    // density 160 gives 0.1875.
                    if (gt.screenCoords.size() > 3) {
                        JvPoint a = gt.screenCoords.get(0), b = gt.screenCoords.get(gt.screenCoords.size() - 1);
                        if (getDistance(a.x, a.y, b.x, b.y) / Nativ.getDensity() > 0.12d)
                            break;
                    }
                    if (this.down && gme.lastX >= 0 && gme.lastX < this.getWidth()
                            && gme.lastY > 0 && gme.lastY < this.getHeight()) {
                        this.receiver.action(this.action);
                    }
                    this.down = false;
                    break;
                case GeneralMotionEvent.ACTION_CANCEL:
                    this.down = false;
            }
        }
    }

    /**
     * Euclidean distance. The sign of each difference does not matter because it is squared.
     */
    double getDistance(int x1, int y1, int x2, int y2) {
        int a = x2 - x1;
        int b = y1 - y2;
        return Math.sqrt(a * a + b * b);
    }
}
