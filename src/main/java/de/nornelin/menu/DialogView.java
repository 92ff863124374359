/*
 * Shows the game's modal dialogs. setId turns a localized "Dialog_<id>" string into a header, body
 * text, buttons, images and their frames. layout positions and scales them on the screen, and draw
 * paints them. Each button reports id*100 plus its index to action, which dispatches on that code
 * to buy boosters, coins or lives, award or restore progress, and close or chain dialogs. Opening
 * a dialog over another pushes the covered id onto the static dialogStack, and closeDialog pops it
 * back, so dialogs nest like a stack. setId must run before layout and draw, since both read the
 * arrays it builds.
 */
package de.nornelin.menu;

import de.nornelin.game.GeckoBoard;
import de.nornelin.game.TutInfo;
import de.nornelin.gen.ActionReceiver;
import de.nornelin.gen.Image;
import de.nornelin.gen.ImageButton;
import de.nornelin.gen.ImageView;
import de.nornelin.gen.Rectangle;
import de.nornelin.nativ.Nativ;
import de.nornelin.server.Pkg;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays different boxes with instructions
 */
public class DialogView extends ImageView implements IDialog, ActionReceiver {

    /**
     * Ids of dialogs covered by a newer one, newest at index 0; static, so every DialogView shares
     * it.
     */
    static List<Integer> dialogStack = new ArrayList<>();
    /**
     * Id of the dialog currently shown; -1 until setId runs, so the first setId always builds
     * content.
     */
    int actionId = -1;
    String header = null;
    /**
     * text and textFrame are parallel arrays: draw paints text[i] into textFrame[i] and skips
     * entries where either is null.
     */
    String text[] = null;
    int fontSize = 30;
    List<DialogButton> buttons = new ArrayList<>();
    Rectangle textFrame[] = null;
    Rectangle headerFrame = null;
    int textColor = 0x5f452e;
    /**
     * images and imageFrame are parallel arrays; a frame may stay null when its image failed to
     * load, and layout and draw check for that.
     */
    Image images[] = null;
    Rectangle imageFrame[] = null;

    /**
     * Its action code 1 reaches action, where it shares a path with the first button of dialogs 1
     * and 23.
     */
    ImageButton closeDialog = new ImageButton("dialog/close_dialog.png", 1, this);

    /**
     * Uses the infobox image as background; all content is filled in later by setId.
     */
    public DialogView(Rectangle r) {
        super("dialog/infobox.png");
        addView(closeDialog);
    }

    /**
     * Receives every button press. Codes are the dialog id times 100 plus the button index, e.g.
     * button index 2 of dialog 2 sends 202.
     */
    @Override
    public void action(int action) {
        GeckoConfig c = (GeckoConfig) Factory.getMConfig();
        GeckoBoard b = ((GamePage) MenuMaster.gamePage).getBoard();
        // The position of default inside this switch does not affect matching; the cases listed
        // after it still match their codes.
        switch (action) {
            case 1:
            case 100:
            case 2300: {
                // The close button and these first buttons share this path, so the result depends
                // on which dialog is open.
                switch (actionId) {
                    // Dialogs 1 and 23 unwind every stacked dialog, then leave for page 1.
                    // closeDialog re-shows the last saved dialog on the same call that empties the
                    // stack, so the loop ends with that dialog on screen and delModalDialog must
                    // follow to remove it.
                    case 1:
                    case 23:
                        while (!closeDialog()) ;
                        MenuMaster.delModalDialog();
                        MenuMaster.setPage(1);
                        return;
                    // Dialogs 2, 3 and 4 raise a negative finish state to 0 before unwinding and
                    // going back.
                    case 2:
                    case 3:
                    case 4:
                        if (c.getLevelFinishState(b.getLevel()) < 0) {
                            c.setLevelFinishState(b.getLevel(), 0);
                        }
                        while (!closeDialog()) ;
                        MenuMaster.delModalDialog();
                        MenuMaster.back();
                        break;
                }
                // Reached for every open dialog except 1 and 23, including 2 to 4 after they
                // unwind, since their break only leaves the inner switch.
                closeDialog();
                break;
            }
            // First button of dialogs 2, 3, 4, 15, 22 and 26. Also refunds one life when
            // getSchritte() is 0 and lives are below the maximum, then unwinds all dialogs and
            // goes back.
            case 200:
            case 300:
            case 400:
            case 1500:
            case 2200:
            case 2600: {
                if (c.getLevelFinishState(b.getLevel()) < 0) {
                    c.setLevelFinishState(b.getLevel(), 0);
                }
                if (b.getSchritte() == 0 && c.getLifes() < c.getMaxLifes()) {
                    c.addLifes(1);
                }
                while (!closeDialog()) ;
                MenuMaster.delModalDialog();
                MenuMaster.back();
                break;
            }
            // Button index 2 of the same dialogs spends a life and restarts the current level;
            // when removeLife returns false, dialog 5 opens instead.
            case 202:
            case 302:
            case 402:
            case 1502:
            case 2202:
            case 2602: {
                closeDialog();
                if (c.getLevelFinishState(b.getLevel()) < 0) {
                    c.setLevelFinishState(b.getLevel(), 0);
                }
                if (((GeckoConfig) Factory.getMConfig()).removeLife()) {
                    GeckoBackgroundView.startLevel(b.getLevel());
                } else {
                    openDialog(5);
                }
                break;
            }
            // Buttons of dialogs 5 and 7: index 2 buys a refresh and index 1 an increase, e.g. 702
            // % 100 = 2 calls buyRefresh. A failed purchase opens dialog 6 on top, which saves the
            // current dialog so it returns once the shop closes.
            case 501:
            case 502:
            case 701:
            case 702: {
                boolean cost;
                if (action % 100 == 2) {
                    cost = c.buyRefresh();
                } else {
                    cost = c.buyIncrease();
                }
                if (!cost) {
                    openDialog(6);
                } else {
                    closeDialog();
                }
                break;
            }
            // Shop buttons of dialogs 6 and 8 pass their index 0 to 3 as the product index, e.g.
            // 802 buys index 2. The dialog stays open when buyCoins fails.
            case 600:
            case 601:
            case 602:
            case 603:
            case 800:
            case 801:
            case 802:
            case 803:
                if (c.buyCoins(action % 100)) {
                    closeDialog();
                }
                break;
            // Same buy-or-shop pattern for the flat waypoint offer of dialog 9.
            case 901: {
                if (!c.buyWaypointFlat()) {
                    openDialog(6);
                } else {
                    closeDialog();
                }
                break;
            }
            // On level 5 the waypoint is set without buying, matching the zero cost setId shows
            // for dialogs 11 and 13. Code 1201 skips buying and uses up one of b.freeWaypoints
            // instead.
            case 1101:
            case 1201:
            case 1301: {
                if (b.getLevel() == 5) {
                    closeDialog();
                    b.setWaypoint();
                } else if (action != 1201 && !c.buyWaypoint()) {
                    openDialog(6);
                } else {
                    closeDialog();
                    b.setWaypoint();
                    if (action == 1201) {
                        b.freeWaypoints--;
                    }
                }
                break;
            }
            // No purchase here; the board's getWaypoint runs before the dialog closes.
            case 1302:
            case 2401:
            case 2500: {
                b.getWaypoint();
                closeDialog();
                break;
            }
            // Buys a stapback; only on success does the board's zurueck run.
            case 1401: {
                if (!c.buyStapback()) {
                    openDialog(6);
                } else {
                    closeDialog();
                    b.zurueck();
                }
                break;
            }
            // The hint is free on level 6 once booster 2 was used, and on level 7 once boosters 2
            // and 3 were used. setId case 16 shows 0 coins under the same conditions, so both must
            // change together.
            case 1601: {
                if ((b.getLevel() == 6 && c.isBoosterUsed(2))
                        || (b.getLevel() == 7 && c.isBoosterUsed(3) && c.isBoosterUsed(2))) {
                    closeDialog();
                    b.tipp();
                    break;
                }
                // Read before buyHint, which may mark booster 2 as used; on level 6 a first paid
                // hint sets tutLevel6ShowFree.
                boolean tipState = c.isBoosterUsed(2);
                if (!c.buyHint()) {
                    openDialog(6);
                } else {
                    closeDialog();
                    if (b.getLevel() == 6 && !tipState) {
                        b.tutLevel6ShowFree = true;
                    }
                    b.tipp();
                }
                break;
            }
            // Free on level 7 once booster 3 was used, mirroring the zero price of setId case 17.
            case 1701: {
                if (b.getLevel() == 7 && c.isBoosterUsed(3)) {
                    closeDialog();
                    b.bestWaypoint();
                    break;
                }
                // Captured before buying. On a first level 7 use, the board's zeile, spalte and
                // temperatur are saved; if bestWaypoint leaves all three unchanged, the dialog is
                // dropped and dialog 132 opens, otherwise tutLevel7ShowFree is set.
                boolean bwState = c.isBoosterUsed(3);
                if (!c.buyBestWaypoint()) {
                    openDialog(6);
                } else {
                    closeDialog();
                    if (b.getLevel() == 7 && !bwState) {
                        int z = b.zeile;
                        int s = b.spalte;
                        int t = b.temperatur;
                        b.bestWaypoint();
                        if (z == b.zeile && s == b.spalte && t == b.temperatur) {
                            MenuMaster.delModalDialog();
                            openDialog(132);
                        } else if (!bwState) {
                            b.tutLevel7ShowFree = true;
                        }
                    } else {
                        b.bestWaypoint();
                    }
                }
                break;
            }
            // Code 2002 applies mutation(-1), 1901 and 2001 apply mutation(1). Free on level 8
            // once booster 4 was used, mirroring setId cases 19 and 20.
            case 1901:
            case 2001:
            case 2002: {
                if (b.getLevel() == 8 && c.isBoosterUsed(4)) {
                    closeDialog();
                    b.mutation((action == 2002) ? -1 : 1);
                    b.updateStepView(true);
                    break;
                }
                boolean muState = c.isBoosterUsed(4);
                if (!c.buyMutation()) {
                    openDialog(6);
                } else {
                    closeDialog();
                    b.mutation((action == 2002) ? -1 : 1);
                    b.updateStepView(true);
                    // First paid mutation on level 8 opens dialog 141, clears the tutorial fields
                    // and removes every bar button highlight by passing -1.
                    if (!muState && b.getLevel() == 8) {
                        openDialog(141);
                        b.tutorialFields = null;
                        b.barButtonStepback.setHighlight(-1);
                        b.barButtonWaypoint.setHighlight(-1);
                        b.barButtonHint.setHighlight(-1);
                        b.barButtonBestWaypoint.setHighlight(-1);
                        b.barButtonMutation.setHighlight(-1);
                        b.repaint();
                    }
                }
                break;
            }
            // Falls through into default after moving, so the dialog closes as for any unlisted
            // code.
            case 2501:
                b.moveGecko();
            default: {
                closeDialog();
                break;
            }
            // Tutorial chain: each of these codes closes the dialog and either sets a tutorial
            // info on the board or opens the next dialog.
            case 10000: {
                closeDialog();
                b.setTutInfo(new TutInfo(MenuMaster.getText("TutTipps_0"), 1, 0, 1));
                break;
            }
            case 10100: {
                closeDialog();
                b.setTutInfo(new TutInfo(MenuMaster.getText("TutTipps_1"), 1, 0, 2));
                break;
            }
            case 10600:
                closeDialog();
                openDialog(107);
                break;
            case 10900:
                closeDialog();
                openDialog(137);
                break;
            case 11400:
                closeDialog();
                openDialog(147);
                break;
            // Refunds the hint cost once, guarded by the payed flag of booster 2, and shows dialog
            // 120 through MenuMaster directly, so no covered id is saved on the stack. If already
            // paid and used, dialog 121 opens instead.
            case 11900: {
                closeDialog();
                if (!c.isBoosterPayed(2)) {
                    c.setBoosterPayed(2);
                    c.addCoins(c.getCostHint());
                    MenuMaster.addModalDialog(120);
                } else if (c.isBoosterUsed(2)) {
                    openDialog(121);
                }
                break;
            }
            case 12700:
                closeDialog();
                openDialog(128);
                break;
            // Refunds the best waypoint cost once, guarded by the payed flag of booster 3.
            case 12800: {
                closeDialog();
                if (!c.isBoosterPayed(3)) {
                    c.setBoosterPayed(3);
                    c.addCoins(c.getCostBestWaypoint());
                }
                break;
            }
        }
    }

    /**
     * Shows dialog id over the current one, saving the covered id at the front of dialogStack. Id
     * 6 is requested through InAppBillingHandler instead of being added directly.
     */
    public static void openDialog(int id) {
        if (MenuMaster.modalDialog != null) {
            dialogStack.add(0, new Integer(MenuMaster.modalDialog.getId()));
        }
        if (id == 6)
        {
            InAppBillingHandler.requestGeckoCoinDialog(id);
        } else {
            MenuMaster.addModalDialog(id);
        }
    }

    /**
     * Removes the top dialog and re-shows the most recently saved one, if any, then reports
     * whether the stack is empty. With two saved ids, the first call shows the newer one and
     * returns false; the second shows the older one and returns true while it is still on screen.
     */
    public static boolean closeDialog() {
        MenuMaster.delModalDialog();
        if (!dialogStack.isEmpty()) {
            MenuMaster.addModalDialog(dialogStack.remove(0).intValue());
        }
        return dialogStack.isEmpty();
    }

    /**
     * Rebuilds only when id differs from the current one, so repeated calls do not repeat side
     * effects such as the life and coin awards of dialogs 1 and 23.
     */
    @Override
    public void setId(int id) {
        if (actionId != id) {
            actionId = id;
            // Split on ';': the part before the first ';' is the header (null if there is none or
            // it starts the string), each following segment except the last becomes a button, and
            // the last is the body. E.g. "Done;OK;Retry;Well played" gives header "Done", buttons
            // OK (id*100) and RETRY (id*100+1) and body "Well played".
            String org = MenuMaster.getText("Dialog_" + id);
            header = org.indexOf(';') > 0 ? org.substring(0, org.indexOf(';')) : null;
            text = new String[1];
            int action = 0;
            text[0] = org.substring(org.indexOf(';') + 1);
            textFrame = new Rectangle[1];
            images = new Image[0];
            imageFrame = new Rectangle[0];
            // Old buttons are detached before new ones are added, so buttons of the previous
            // dialog never stay visible.
            while (!buttons.isEmpty()) {
                buttons.remove(0).removeView(null);
            }
            int idx = text[0].indexOf(';');
            while (idx > -1) {
                String n = text[0].substring(0, idx);
                // action counts the buttons, so their codes run id*100, id*100+1 and onward; the
                // shop buttons of dialogs 6 and 8 continue this count.
                buttons.add(new DialogButton(id * 100 + action++, this, n.toUpperCase()));
                addView(buttons.get(buttons.size() - 1));
                text[0] = text[0].substring(idx + 1);
                idx = text[0].indexOf(';');
            }
            GeckoConfig c = (GeckoConfig) Factory.getMConfig();
            GeckoBoard board = ((GamePage) MenuMaster.gamePage).getBoard();
            switch (id) {
                // Dialogs 1 and 23 hand out rewards as they open: one life if below the maximum,
                // and coins by the level's finish state. From state -1 or 0, dialog 23 gives 3
                // coins and sets state 2, dialog 1 gives 1 coin and sets state 1. From state 1
                // only dialog 23 acts, giving 2 more coins and state 2, so state 2 always totals 3
                // coins.
                case 1:
                case 23: {
                    String coinImg = null, lifeImg = null;
                    if (c.getLifes() < c.getMaxLifes()) {
                        lifeImg = "life.png";
                        c.addLifes(1);
                    }
                    int level = board.getLevel();
                    // The body may hold two variants split by '#': the part before is kept for a
                    // first-time dialog 23 and for state 2, the part after when going from state 1
                    // to 2.
                    int i = text[0].indexOf('#');
                    switch (c.getLevelFinishState(level)) {
                        case -1:
                        case 0:
                            if (id == 23) {
                                coinImg = "coins2.png";
                                c.addCoins(3);
                                c.setLevelFinishState(level, 2);
                                text[0] = text[0].substring(0, i);
                            } else {
                                coinImg = "coins1.png";
                                c.addCoins(1);
                                c.setLevelFinishState(level, 1);
                            }
                            break;
                        case 1:
                            if (id == 23) {
                                coinImg = "coins5.png";
                                c.addCoins(2);
                                c.setLevelFinishState(level, 2);
                                text[0] = text[0].substring(i + 1);
                            }
                            break;
                        case 2:
                            if (i > -1) {
                                text[0] = text[0].substring(0, i);
                            }
                            break;
                    }
                    GeckoBoard b = ((GamePage) MenuMaster.gamePage).getBoard();
                    ((GeckoBackgroundView) MenuMaster.backGrounds[1]).levelFinished(b.getLevel());
                    // Counts the reward images: 2 when both a life and coins were given, 1 when
                    // one was, else 0. The life image always comes first.
                    int anz = (coinImg == null && lifeImg == null) ? 0 : ((coinImg != null && lifeImg != null) ? 2 : 1);
                    images = new Image[anz];
                    imageFrame = new Rectangle[anz];
                    text[0] = Pkg.GAMES.f(text[0]).toString();
                    int ii = 0;
                    if (lifeImg != null) {
                        images[ii] = MenuMaster.getImageLocal("dialog/" + lifeImg);
                        imageFrame[ii++] = new Rectangle(0, 0, images[ii - 1].getImgWidth(), images[ii - 1].getImgHeight());
                    }
                    if (coinImg != null) {
                        images[ii] = MenuMaster.getImageLocal("dialog/" + coinImg);
                        imageFrame[ii++] = new Rectangle(0, 0, images[ii - 1].getImgWidth(), images[ii - 1].getImgHeight());
                    }
                    break;
                }
                // Dialogs 2, 3 and 4 show one fixed image; each frame takes the image's own size,
                // and layout positions it later.
                case 2:
                case 3:
                case 4: {
                    images = new Image[1];
                    imageFrame = new Rectangle[1];
                    images[0] = MenuMaster.getImageLocal("step_dead.png");
                    imageFrame[0] = new Rectangle(0, 0, images[0].getImgWidth(), images[0].getImgHeight());
                    break;
                }
                // These cases load fixed tutorial images, one or two each, sized to the image. In
                // the two-image cases layout centers a button background and a button icon at the
                // same point.
                case 101:
                case 109: {
                    images = new Image[1];
                    imageFrame = new Rectangle[1];
                    images[0] = MenuMaster.getImageLocal("tut_1.png");
                    imageFrame[0] = new Rectangle(0, 0, images[0].getImgWidth(), images[0].getImgHeight());
                    break;
                }
                case 104: {
                    images = new Image[1];
                    imageFrame = new Rectangle[1];
                    images[0] = MenuMaster.getImageLocal("tut_2.png");
                    imageFrame[0] = new Rectangle(0, 0, images[0].getImgWidth(), images[0].getImgHeight());
                    break;
                }
                case 111:
                case 112: {
                    images = new Image[2];
                    imageFrame = new Rectangle[2];
                    images[0] = MenuMaster.getImageLocal("barButtonBg.png");
                    images[1] = MenuMaster.getImageLocal("barButtonSideStepback.png");
                    imageFrame[0] = new Rectangle(0, 0, images[0].getImgWidth(), images[0].getImgHeight());
                    imageFrame[1] = new Rectangle(0, 0, images[1].getImgWidth(), images[1].getImgHeight());
                    break;
                }
                case 114:
                case 116: {
                    images = new Image[2];
                    imageFrame = new Rectangle[2];
                    images[0] = MenuMaster.getImageLocal("barButtonBg.png");
                    images[1] = MenuMaster.getImageLocal("barButtonSideWaypoint.png");
                    imageFrame[0] = new Rectangle(0, 0, images[0].getImgWidth(), images[0].getImgHeight());
                    imageFrame[1] = new Rectangle(0, 0, images[1].getImgWidth(), images[1].getImgHeight());
                    break;
                }
                case 119: {
                    images = new Image[2];
                    imageFrame = new Rectangle[2];
                    images[0] = MenuMaster.getImageLocal("barButtonBg.png");
                    images[1] = MenuMaster.getImageLocal("barButtonSideHint.png");
                    imageFrame[0] = new Rectangle(0, 0, images[0].getImgWidth(), images[0].getImgHeight());
                    imageFrame[1] = new Rectangle(0, 0, images[1].getImgWidth(), images[1].getImgHeight());
                    break;
                }
                case 127: {
                    images = new Image[2];
                    imageFrame = new Rectangle[2];
                    images[0] = MenuMaster.getImageLocal("barButtonBg.png");
                    images[1] = MenuMaster.getImageLocal("barButtonSideBestWaypoint.png");
                    imageFrame[0] = new Rectangle(0, 0, images[0].getImgWidth(), images[0].getImgHeight());
                    imageFrame[1] = new Rectangle(0, 0, images[1].getImgWidth(), images[1].getImgHeight());
                    break;
                }
                case 135: {
                    images = new Image[2];
                    imageFrame = new Rectangle[2];
                    images[0] = MenuMaster.getImageLocal("barButtonBg.png");
                    images[1] = MenuMaster.getImageLocal("barButtonSideMutation.png");
                    imageFrame[0] = new Rectangle(0, 0, images[0].getImgWidth(), images[0].getImgHeight());
                    imageFrame[1] = new Rectangle(0, 0, images[1].getImgWidth(), images[1].getImgHeight());
                    break;
                }
                // Cost texts: translateGeckoCoins fills the body with the price and the matching
                // coin word. A price of 0 appears under the same conditions in which action hands
                // the booster out free.
                case 14:
                    text[0] = translateGeckoCoins(c.getCostStepback());
                    break;
                case 11:
                case 13: {
                    if (board.getLevel() == 5) {
                        text[0] = translateGeckoCoins(0);
                    } else {
                        text[0] = translateGeckoCoins(c.getCostWaypoint());
                    }
                    break;
                }
                case 16:
                    if (board.getLevel() == 6 && c.isBoosterUsed(2)) {
                        text[0] = translateGeckoCoins(0);
                    } else if (board.getLevel() == 7 && c.isBoosterUsed(3) && c.isBoosterUsed(2)) {
                        text[0] = translateGeckoCoins(0);
                    } else {
                        text[0] = translateGeckoCoins(c.getCostHint());
                    }
                    break;
                case 17:
                    if (board.getLevel() == 7 && c.isBoosterUsed(3)) {
                        text[0] = translateGeckoCoins(0);
                    } else {
                        text[0] = translateGeckoCoins(c.getCostBestWaypoint());
                    }
                    // falls through to the mutation cost text
                case 19:
                case 20: {
                    if (board.getLevel() == 8 && c.isBoosterUsed(4)) {
                        text[0] = translateGeckoCoins(0);
                    } else {
                        text[0] = translateGeckoCoins(c.getCostMutation());
                    }
                    break;
                }
                // The image is named by the waypoint's temperatur, e.g. temperatur 2 loads
                // tut_2.png.
                case 24: {
                    images = new Image[1];
                    imageFrame = new Rectangle[1];
                    images[0] = MenuMaster.getImageLocal("tut_" + board.waypoint.temperatur + ".png");
                    imageFrame[0] = new Rectangle(0, 0, images[0].getImgWidth(), images[0].getImgHeight());
                    break;
                }
                // The second image reflects the field at board.pressed: '0' raises temp by 1, '1'
                // lowers it, any other char leaves it. Frames are only set for images that loaded.
                case 25: {
                    int temp = board.temperatur;
                    switch (board.aktuell.spielfeld.charAt(board.pressed)) {
                        case '0':
                            temp = temp + 1;
                            break;
                        case '1':
                            temp = temp - 1;
                            break;
                    }
                    images = new Image[2];
                    imageFrame = new Rectangle[2];
                    images[0] = MenuMaster.getImageLocal("tut_" + board.waypoint.temperatur + ".png");
                    images[1] = MenuMaster.getImageLocal("tut_" + temp + ".png");
                    if (images[0].isLoadedSuccessfull()) {
                        imageFrame[0] = new Rectangle(0, 0, images[0].getImgWidth(), images[0].getImgHeight());
                    }
                    if (images[1].isLoadedSuccessfull()) {
                        imageFrame[1] = new Rectangle(0, 0, images[1].getImgWidth(), images[1].getImgHeight());
                    }
                    break;
                }
                case 100: {
                    images = new Image[1];
                    imageFrame = new Rectangle[1];
                    images[0] = MenuMaster.getImageLocal("ziel.png");
                    imageFrame[0] = new Rectangle(0, 0, images[0].getImgWidth(), images[0].getImgHeight());
                    break;
                }
                case 103: {
                    images = new Image[1];
                    imageFrame = new Rectangle[1];
                    images[0] = MenuMaster.getImageLocal("hot.png");
                    imageFrame[0] = new Rectangle(0, 0, images[0].getImgWidth(), images[0].getImgHeight());
                    break;
                }
                case 106: {
                    images = new Image[1];
                    imageFrame = new Rectangle[1];
                    images[0] = MenuMaster.getImageLocal("cold.png");
                    imageFrame[0] = new Rectangle(0, 0, images[0].getImgWidth(), images[0].getImgHeight());
                    break;
                }
                // Coin shop: for each id in COIN_IDS order, the first matching product row adds a
                // button labelled with column 3, a price text from column 1 up to its first space,
                // and the coins image for that row. Up to four slots; slots without a match stay
                // null and layout and draw skip them.
                case 6:
                case 8: {
                    String products[][] = InAppBillingHandler.getLastProductDetails();
                    text = new String[4];
                    textFrame = new Rectangle[4];
                    images = new Image[4];
                    imageFrame = new Rectangle[4];
                    if (products != null) {
                        for (int i = 0; i < InAppBillingHandler.COIN_IDS.length; i++) {
                            for (int ii = 0; ii < products.length; ii++) {
                                if (InAppBillingHandler.COIN_IDS[i].equals(products[ii][0])) {
                                    buttons.add(new DialogButton(id * 100 + action++, this, products[ii][3]));
                                    addView(buttons.get(buttons.size() - 1));
                                    text[ii] = products[ii][1].substring(0, products[ii][1].indexOf(' '));
                                    images[ii] = MenuMaster.getImageLocal("dialog/coins" + (ii + 1) + ".png");
                                    imageFrame[ii] = new Rectangle(0, 0, images[ii].getImgWidth(), images[ii].getImgHeight());
                                    break;
                                }
                            }
                        }
                    }
                    // White text for this dialog.
                    textColor = 0xffffff;
                    break;
                }
                // Dialogs 5 and 7 with lives below the maximum get two coin buttons, increase (+1)
                // and refresh (+2). The formatted body has three parts split by '#': the middle
                // becomes text[0], the part before text[1], the part after text[2]; text[3] is the
                // "Paragraph" text plus "4". Slots 2 and 3 are formatted again on each draw.
                case 5:
                case 7: {
                    if (c.getLifes() < c.getMaxLifes()) {
                        buttons.add(new DialogCoinButton(id * 100 + 1, this, Integer.toString(c.getCostIncrease())));
                        addView(buttons.get(buttons.size() - 1));
                        buttons.add(new DialogCoinButton(id * 100 + 2, this, Integer.toString(c.getCostRefresh())));
                        addView(buttons.get(buttons.size() - 1));
                        String s = Pkg.GAMES.f(text[0], new Integer(5), c.getMaxLifes(), c.getMaxLifes() + 5).toString();
                        text = new String[4];
                        textFrame = new Rectangle[4];
                        images = new Image[3];
                        imageFrame = new Rectangle[3];
                        text[0] = s.substring(s.indexOf('#') + 1, s.indexOf('#', s.indexOf('#') + 1));
                        text[1] = s.substring(0, s.indexOf('#'));
                        text[2] = s.substring(s.indexOf('#', s.indexOf('#') + 1) + 1);
                        text[3] = MenuMaster.getText("Paragraph") + "4";
                        images[0] = MenuMaster.getImageLocal("dialog/lifes_extend.png");
                        images[1] = MenuMaster.getImageLocal("dialog/lifes_fill.png");
                        images[2] = MenuMaster.getImageLocal("dialog/life.png");
                        imageFrame[0] = new Rectangle(0, 0, images[0].getImgWidth(), images[0].getImgHeight());
                        imageFrame[1] = new Rectangle(0, 0, images[1].getImgWidth(), images[1].getImgHeight());
                        imageFrame[2] = new Rectangle(0, 0, images[1].getImgWidth(), images[2].getImgHeight());
                        fontSize = 27;

                    } else {
                        // With full lives only the increase offer remains, and only the part
                        // between the two '#' is kept and formatted.
                        buttons.add(new DialogCoinButton(id * 100 + 1, this, Integer.toString(c.getCostIncrease())));
                        addView(buttons.get(buttons.size() - 1));
                        images = new Image[1];
                        imageFrame = new Rectangle[1];
                        int i = text[0].indexOf('#') + 1;
                        int ii = text[0].indexOf('#', i);
                        text[0] = Pkg.GAMES.f(text[0].substring(i, ii), "", c.getMaxLifes(), c.getMaxLifes() + 5).toString();
                        images[0] = MenuMaster.getImageLocal("dialog/lifes_extend.png");
                        imageFrame[0] = new Rectangle(0, 0, images[0].getImgWidth(), images[0].getImgHeight());
                    }
                    break;
                }
                // One coin button priced at the flat waypoint cost.
                case 9: {
                    buttons.add(new DialogCoinButton(id * 100 + 1, this, Integer.toString(c.getCostWaypointFlat())));
                    addView(buttons.get(buttons.size() - 1));
                    images = new Image[1];
                    imageFrame = new Rectangle[1];
                    images[0] = MenuMaster.getImageLocal("dialog/waypoints_flat.png");
                    imageFrame[0] = new Rectangle(0, 0, images[0].getImgWidth(), images[0].getImgHeight());
                    break;
                }
                // Inserts the billing handler's last message into the body.
                case 21:
                    text[0] = Pkg.GAMES.f(text[0], ((InAppBillingHandler) MenuMaster.inAppBillingHandler).getLastMessage()).toString();
                    break;
                // While booster 3 is unpaid, the whole body is shown with its '#' replaced by a
                // space; once paid, only the part before '#'.
                case 128: {
                    String def = text[0];
                    if (!c.isBoosterPayed(3)) {
                        text[0] = def.substring(0, def.indexOf('#')) + " " + def.substring(def.indexOf('#') + 1);
                    } else {
                        text[0] = def.substring(0, def.indexOf('#'));
                    }
                    break;
                }
            }
            // Bodies longer than 200 chars get a smaller font.
            if (text[0] != null && text[0].length() > 200) {
                fontSize = 28;
            }
            // Runs only after every array is rebuilt, since layout reads them.
            layout();
        }
    }

    /**
     * Formats the current body with the amount and "CoinsSingular" for exactly 1, "CoinsPlural"
     * otherwise, including 0.
     */
    private String translateGeckoCoins(int anz) {
        String gc = MenuMaster.getText(anz == 1 ? "CoinsSingular" : "CoinsPlural");
        return Pkg.GAMES.f(text[0], new Integer(anz), gc).toString();
    }

    /**
     * Places content in the background image's own pixel space first, then scales and centers the
     * whole view on the screen. The first switch places buttons and the second overrides image and
     * text frames for fixed dialogs.
     */
    @Override
    public void layout() {
        super.layout();

        switch (actionId) {
            case 5:
            case 7: {
                // Each button gets a column with its price text below and its image above. With
                // several images the columns sit at x 198 and 428; with one image the single
                // button centers at 298.
                for (int i = 0; i < buttons.size(); i++) {
                    int x = (i / 2) * 235 + 198 + (imageFrame.length > 1 ? (i % 2) * 230 : 100);
                    int y = header == null ? 328 : 348;
                    DialogButton b = buttons.get(i);
                    b.setCenter(x, y + 100 - b.getHeight());
                    textFrame[i] = new Rectangle(x - b.getWidth() / 2 - 10, y + 80, b.getWidth() + 20, 100);
                    imageFrame[i].setLocation(x - imageFrame[i].width / 2, y - 100);
                }
                // The life image and the two life texts sit in a row across the top of the box.
                if (imageFrame.length == 3) {
                    int y = header == null ? 112 : 132;
                    imageFrame[2].setBounds(140, y, 80, 75);
                    textFrame[2] = new Rectangle(250, y + 8, 270, 30);
                    textFrame[3] = new Rectangle(130, y + 13, 100, 30);
                }
                break;
            }
            // Two by two grid with 235 px between columns and 200 px between rows, e.g. slot 3
            // with a header lands at x 433, y 418. Prices use font size 50.
            case 6:
            case 8: {
                for (int i = 0; i < 4; i++) {
                    if (imageFrame[i] != null) {
                        int x = (i % 2) * 235 + 198;
                        int y = header == null ? 88 : 118;
                        y += 100 + (i / 2) * 200;
                        textFrame[i] = new Rectangle(x - 117, y - 97, 235, 80);
                        imageFrame[i].setLocation(x - imageFrame[i].width / 2, y - 100);
                        DialogButton b = (DialogButton) buttons.get(i);
                        b.setCenter(x, y + 100 - b.getHeight());
                    }
                }
                fontSize = 50;
                break;
            }
            // A single button on the left with the body text to its right.
            case 9: {
                int x = 198;
                int y = header == null ? 288 : 318;
                DialogButton b = buttons.get(0);
                b.setCenter(x, y + 100 - b.getHeight());
                textFrame[0] = new Rectangle(x + b.getWidth() / 2 + 10, y - 70, 235, 140);
                imageFrame[0].setLocation(x - imageFrame[0].width / 2, y - 100);
                break;
            }
            // Buttons share 470 px starting at x 81: scale = 470 / (n * width), so each slot is
            // 470 / n wide, e.g. two buttons center at 198 and 433. Scale is then capped at 1, so
            // buttons only shrink, never grow.
            default: {
                int h = 0;
                for (int i = 0; i < buttons.size(); i++) {
                    DialogButton b = buttons.get(i);
                    float scale = 470f / (buttons.size() * b.getWidth());
                    float w = b.getWidth() * scale;
                    b.setCenter((int) (81 + w / 2 + i * w), 488 - b.getHeight() / 2);
                    scale = scale > 1 ? 1 : scale;
                    b.setRotateScale(scale, scale, 0.0);
                    if (h < b.getHeight()) {
                        h = b.getHeight();
                    }
                }
                // Bodies under 150 chars start lower at y 178; longer ones use the full area below
                // the header.
                if (text[0].length() < 150) {
                    textFrame = new Rectangle[]{new Rectangle(81, 178, 470, 400)};
                } else {
                    textFrame = new Rectangle[]{new Rectangle(81, header == null ? 88 : 118, 470, 400)};
                }
            }
        }

        switch (actionId) {
            case 1:
            case 23:
            case 24:
            case 25: {
                // Images spread in 235 px columns from x 198; a single image is shifted by 117 so
                // it centers at 315.
                for (int i = 0; i < imageFrame.length; i++) {
                    int x = i * 235 + 198 + (imageFrame.length == 1 ? 235 / 2 : 0);
                    int y = (header == null ? 88 : 118) + 250 + (i == 23 ? 100 : 0);
                    if (imageFrame[i] != null) {
                        imageFrame[i].setLocation(x - imageFrame[i].width / 2, y - 100);
                    }
                }
                textFrame = new Rectangle[]{new Rectangle(81, header == null ? 88 : 118, 470, 400)};
                break;
            }
            // One image centered at x 315, lower in the box.
            case 2:
            case 3:
            case 4: {
                int x = 315;
                int y = header == null ? 358 : 388;
                imageFrame[0].setLocation(x - imageFrame[0].width / 2, y - 100);
                break;
            }
            // Image centered at x 315, 200 px below the text top, or 230 for dialog 106.
            case 100:
            case 101:
            case 103:
            case 106:
            case 109: {
                int x = 315;
                int y = (header == null ? 88 : 118) + (actionId == 106 ? 230 : 200);
                imageFrame[0].setLocation(x - imageFrame[0].width / 2, y - imageFrame[0].height / 2);
                textFrame = new Rectangle[]{new Rectangle(81, header == null ? 88 : 118, 470, 400)};
                break;
            }
            case 104: {
                int x = 315;
                int y = (header == null ? 88 : 118) + 230;
                imageFrame[0].setLocation(x - imageFrame[0].width / 2, y - imageFrame[0].height / 2);
                textFrame = new Rectangle[]{new Rectangle(81, header == null ? 88 : 118, 470, 400)};
                break;
            }
            // Both images share one center, so the icon is drawn over the button background.
            case 111:
            case 112:
            case 114:
            case 116:
            case 119:
            case 127:
            case 135: {
                int x = 315;
                int y = (header == null ? 88 : 118) + 230;
                imageFrame[0].setLocation(x - imageFrame[0].width / 2, y - imageFrame[0].height / 2);
                imageFrame[1].setLocation(x - imageFrame[1].width / 2, y - imageFrame[1].height / 2);
                textFrame = new Rectangle[]{new Rectangle(81, header == null ? 88 : 118, 470, 400)};
                break;
            }
        }

        // h is the top banner height minus the bottom one; the usable height excludes that
        // difference.
        int h = AdMobHandler.getSmartBannerTopHeight() - AdMobHandler.getSmartBannerBottomHeight();
        float sh = Nativ.getScreenHeight() - Math.abs(h);
        float vScale;
        // Fits the box into the usable height; if it already fits, the scale is still capped at a
        // height proportional to screen density. Width is handled the same way, and the smaller
        // scale keeps the aspect ratio.
        if (img.getImgHeight() > sh) {
            vScale = sh / img.getImgHeight();
        } else {
            vScale = Math.min(sh / img.getImgHeight(), 4.348485F * Nativ.getDensity() / img.getImgHeight());
        }
        float hScale;
        if (img.getImgWidth() > Nativ.getScreenWidth()) {
            hScale = Nativ.getScreenWidth() / (float) img.getImgWidth();
        } else {
            hScale = Math.min(Nativ.getScreenWidth() / (float) img.getImgWidth(), 4.780303F * Nativ.getDensity() / img.getImgWidth());
        }
        float scale = Math.min(hScale, vScale);
        setRotateScale(scale, scale, 0.0);
        // Adding h moves the center by half the banner difference, e.g. a 50 px top banner and
        // none at the bottom moves it 25 px down.
        setCenter(Nativ.getScreenWidth() / 2,
                (Nativ.getScreenHeight() + h) / 2);
        headerFrame = new Rectangle(81, 68, 470, header == null ? 0 : 30);

        // The close button grows by 1/scale when the box shrinks, clamped between 1 and 1.7; e.g.
        // scale 0.5 gives 2, clamped to 1.7. It is inset 17 + 26 * cScale from the top right, 43
        // px at cScale 1.
        double cScale = Math.min(1.7, Math.max(1.0 / scale, 1.0));
        closeDialog.setRotateScale(cScale, cScale, 0.0);
        closeDialog.setCenter(getWidth() - (int) (17 + 26 * cScale), (int) (17 + 26 * cScale));
    }

    /**
     * Returns the id given to setId, or -1 before the first call.
     */
    @Override
    public int getId() {
        return actionId;
    }

    /**
     * Paints background, loaded images and texts in textColor, then the header at size 40.
     */
    @Override
    public void draw(Object gr) {
        super.draw(gr);
        Nativ.setColor(gr, textColor);
        for (int i = 0; i < images.length; i++) {
            if (images[i] != null && images[i].isLoadedSuccessfull()) {
                Nativ.drawImage(gr, images[i], imageFrame[i].x, imageFrame[i].y, imageFrame[i].width, imageFrame[i].height);
            }
        }
        for (int i = 0; i < text.length; i++) {

            // Slots 2 and 3 of dialogs 5 and 7 are formatted on every draw with the time to the
            // next life, so the countdown stays current. Slot 3 is drawn four times, offset one
            // pixel diagonally each way in textColor as an outline, then in white on top.
            if (i > 1 && (getId() == 5 || getId() == 7)) {
                String s = Pkg.GAMES.f(text[i], "", "", "", ((GeckoConfig) Factory.getMConfig()).getTimeToNextLife()).toString();
                if (i > 2) {
                    for (int x = -1; x < 2; x += 2) {
                        for (int y = -1; y < 2; y += 2) {
                            Nativ.drawString(gr, "Helvetica", 36, s, textFrame[i].x + x, textFrame[i].y + y, textFrame[i].width, textFrame[i].height, 1);
                        }
                    }
                    Nativ.setColor(gr, 0xffffff);
                    Nativ.drawString(gr, "Helvetica", 36, s, textFrame[i].x, textFrame[i].y, textFrame[i].width, textFrame[i].height, 1);
                    Nativ.setColor(gr, textColor);
                } else {
                    Nativ.drawString(gr, "Helvetica", fontSize, s, textFrame[i].x, textFrame[i].y, textFrame[i].width, textFrame[i].height, 1);
                }
            } else {
                if (text[i] != null && textFrame[i] != null) {
                    Nativ.drawString(gr, "Helvetica", fontSize, text[i], textFrame[i].x, textFrame[i].y, textFrame[i].width, textFrame[i].height, 1);
                }
            }
        }
        // The header always uses the initial textColor value, even when textColor was changed to
        // white for the shop.
        if (header != null) {
            if (0x5f452e != textColor) {
                Nativ.setColor(gr, 0x5f452e);
            }
            Nativ.drawString(gr, "Helvetica", 40, header, headerFrame.x, headerFrame.y, headerFrame.width, headerFrame.height, 1);
        }
    }
}
