/*
 * A dialog button that draws its text next to a coin icon, the two centred together as one group.
 */
package de.nornelin.menu;

import de.nornelin.gen.ActionReceiver;
import de.nornelin.gen.Image;
import de.nornelin.nativ.Nativ;

public class DialogCoinButton extends DialogButton {

    /**
     * Shared by all instances and loaded by the first constructor that finds it null.
     */
    static Image coin;

    public DialogCoinButton(int a, ActionReceiver r, String text) {
        super(a, r, text);
        if(coin==null)
            coin=MenuMaster.getImageLocal("info_coins.png");

    }
    
    @Override
    public void draw(Object g) {
        Nativ.drawImage(g, img, 0, 0);
        int w = Nativ.getStringWidth("Helvetica", 24, text);
        // r is where the text ends when text, a 10 px gap and the coin are centred as one group.
        // With width 200, text 60 and coin 30, r = 100+50-10-30 = 110, and the coin is drawn at
        // 120 to 150.
        int r = getWidth() / 2 + (w + 10 + coin.getImgWidth()) / 2 - 10 - coin.getImgWidth();
        Nativ.setColor(g, 0xffffff);
        Nativ.drawString(g, "Helvetica", 24, text, 0, 14, r, getHeight(), 2);
        Nativ.drawImage(g, coin, r + 10, 17);
    }
}
