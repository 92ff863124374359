/*
 * Looks up billing messages in the current language from key=value resource lines and can fill in
 * parameters. The table is reloaded only when it is empty or MenuMaster.language has changed; an
 * unknown key comes back as the key itself.
 */
package de.nornelin.gen;

import de.nornelin.menu.MenuMaster;
import de.nornelin.nativ.Nativ;
import de.nornelin.server.Pkg;

import java.util.HashMap;
import java.util.Vector;

public class BillingMessageHandler {
    
    static HashMap<String,String> texte = new HashMap<String,String>();
    static String                   lang = null;
    private BillingMessageHandler() {
        
    }
    
    private static void checkLanguage() {
        // A null language means English; if the language's file yields no lines, English is read
        // instead, and a table left empty is reread on the next call.
        if (texte.isEmpty() || lang == null || ! lang.equals(MenuMaster.language)) {
            if (MenuMaster.language == null) lang = "en";
            else                            lang = MenuMaster.language;
            texte.clear();
            Vector<String> tex = Nativ.readResourceFile("billing_" + lang);
            if (tex.isEmpty() && ! lang.equalsIgnoreCase("en")) {
                lang = "en";
                tex = Nativ.readResourceFile("billing_" + lang);
            }
            for (int i = 0; i < tex.size() ; i++) {
                String string = tex.elementAt(i);
                // Split at the first '=' only, so "a=b=c" maps a to b=c; lines without '=' are
                // skipped.
                int wt = string.indexOf("=");
                if (wt > -1) texte.put(string.substring(0, wt), string.substring(wt + 1));
            }
        }
        
    }
    
    private static String getMessageInternal(String key) {
        checkLanguage();
        if (key == null) key = "null";
        String ret = texte.get(key);
        if (ret == null) ret = key;
        return ret;        
    }
    
    public static String getMessage(String key) {
        return getMessageInternal(key);        
    }
    
    public static String getMessage(String key, String param1) {
        // The looked-up text and param1 go to Pkg.GAMES.f, whose result is returned as a string.
        return Pkg.GAMES.f(getMessageInternal(key), param1).toString();
    }
    
    public static String getMessage(String key, String param1, String param2) {
        return Pkg.GAMES.f(getMessageInternal(key), param1, param2).toString();
    }
    
    public static String getMessage(String key, String param1, String param2, String param3) {
        return Pkg.GAMES.f(getMessageInternal(key), param1, param2, param3).toString();
    }
    
    public static void sendMessage(String message) {
        if (MenuMaster.inAppBillingHandler != null) {
            MenuMaster.inAppBillingHandler.onError(message);
        }
    }
    
}
