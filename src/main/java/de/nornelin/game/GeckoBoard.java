/*
 * Runs a grid puzzle in which a gecko jumps across hot, cold, neutral and wall cells: each jump
 * covers as many cells as its current temperature, and landing on a hot cell adds one degree while
 * a cold cell takes one away. Levels come from a comma-separated resource, and newGame resets
 * position, path history and waypoint, then precomputes a shortest solution by breadth-first
 * search over row, column and temperature. A tap goes through down, moveGecko and zieheGecko,
 * which moves the gecko view and has spielende derive the status that checkStatus turns into
 * dialogs. Booster buttons reach action, and the step-back, waypoint, hint and mutation methods
 * rewrite the shared pfad list and its index.
 */
package de.nornelin.game;

import de.nornelin.gen.ActionReceiver;
import de.nornelin.gen.Dimension;
import de.nornelin.gen.GeneralMotionEvent;
import de.nornelin.gen.Image;
import de.nornelin.gen.ImageView;
import de.nornelin.gen.JvPoint;
import de.nornelin.gen.MultiSound;
import de.nornelin.gen.NativAnimation;
import de.nornelin.gen.Rectangle;
import de.nornelin.menu.AdMobHandler;
import de.nornelin.menu.Bar;
import de.nornelin.menu.BarButton;
import de.nornelin.menu.DialogView;
import de.nornelin.menu.Factory;
import de.nornelin.menu.GeckoConfig;
import de.nornelin.menu.InAppBillingHandler;
import de.nornelin.menu.Info;
import de.nornelin.menu.MSpiel;
import de.nornelin.menu.MenuMaster;
import de.nornelin.nativ.Nativ;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Vector;

/**
 * Holds the whole game state and drawing for one board, and receives the bar button presses
 * itself, since every BarButton created in the constructor is given this object as its
 * ActionReceiver.
 */
public class GeckoBoard extends BaseBoard implements ActionReceiver {
    /**
     * Level being played, chosen in newGame from spielfelder; layout, draw and all move logic read
     * its breite, hoehe and spielfeld, so they need newGame to have run first.
     */
    public Level aktuell;

    Image bgImg;    // Hintergrundbild
    Image fieldBgImg;   // Hintergrund der Spielfläche
    Image stepBG;   // Hintergrund für das Thermometer (Aktuelle temperatur)

    Image plants[] = new Image[6];  // Pflanzen Vorder grund

    /**
     * The array index equals the cell's digit character, so charAt(pos) - '0' picks the image
     * directly; drawField never draws index 3 as a tile and uses it only as the dark overlay for
     * cells blocked by the tutorial mask.
     */
    Image felder[] = new Image[4];  // "Spielfeld" [hot,cold,neutral,wand]
    /**
     * Only three entries, because a wall cell (digit 3) is never among the reachable cells that
     * get highlighted.
     */
    Image felderHighlight[] = new Image[3]; // Highlight Felder [hot,cold,neutral]

    /**
     * Frames 1, 2, 3, 4, 3, 2, so the hop plays forward and back; localInit only uses the first
     * image to size the animated view.
     */
    Image geckos[] = new Image[6];  // Anim. Hüpf Gecko
    Image startImg[] = new Image[3];  // Start
    Image zielImg[] = new Image[3];   // Ziel
    Image waypointMarker; // Waypoint Feld Bild


    /**
     * Played at random by updateStepView when it animates and the gecko stands on a hot cell;
     * coldSounds is the counterpart for cold cells.
     */
    MultiSound hotSounds = new MultiSound(new String[]{
            "sound/feuer1.mp3",
            "sound/feuer2.mp3",
            "sound/feuer3.mp3",
            "sound/feuer4.mp3",
            "sound/feuer5.mp3"
    });
    MultiSound coldSounds = new MultiSound(new String[]{
            "sound/wind1.mp3",
            "sound/wind2.mp3",
            "sound/wind3.mp3",
            "sound/ice1.mp3",
            "sound/ice2.mp3",
            "sound/ice3.mp3"
    });
    MultiSound geckoSounds = new MultiSound(new String[]{
            "sound/gecko1.mp3",
            "sound/gecko2.mp3",
            "sound/gecko3.mp3",
            "sound/gecko4.mp3",
            "sound/gecko5.mp3"
    });
    MultiSound parrotSounds = new MultiSound(new String[]{
            "sound/papagei1.mp3"
    });
    /**
     * Index 0 is played on a win and index 1 on each of the three loss states in checkStatus.
     */
    MultiSound winLose = new MultiSound(new String[]{
            "sound/win.mp3",
            "sound/loose.mp3"
    });
    // In der Mitte der Zellen (normalerweise)
    Gecko gecko;

    /**
     * Countdown pair for the reward fly-in driven by rundo: checkStatus sets 50 and 30 on a win, a
     * negative bounceFrame stops the bounce, and bounceWait at -8 means idle.
     */
    int bounceFrame = -1;   // <0 = inaktiv
    int bounceWait = -8;

    ImageView heart;
    ImageView coins;


    // Aktuelles Level
    int level = 0;

    String spielfeld[] = new String[2001];

    // Positionen des Spielfelds relativ auf dem Board
    int x1 = 150, y1 = 50;

    // Aktueller Status
    int status = 0;

    // Aktuelle Temperatur
    public int temperatur = 1;

    // Dimension des Aktuellen Levels
    public int breite = 5, hoehe = 5;


    /**
     * Logical cell of the gecko; it changes before the gecko view has moved, and zieheGecko relies
     * on the gap between this cell and the view's center to decide whether there is anything to
     * animate.
     */
    public int zeile;
    public int spalte;

    /**
     * Cell hit by the last tap, computed in down; moveGecko moves the gecko there when pressed is
     * one of the reachable cells.
     */
    public int nextZeile;
    public int nextSpalte;  // Zum Animieren der Bewegung

    int startZeile;
    int startSpalte;
    int zielZeile;
    int zielSpalte;

    /**
     * Set after a win so that down ignores further taps; newGame clears it again.
     */
    boolean moveLocked = false;

    // Mögliche Felder hervorheben
    boolean highlight;

    /**
     * Index is the temperature shown on the thermometer, with 0 as the dead image; localInit fills
     * only slots 0 to 4, so every loop over this array checks for null.
     */
    ImageView[] steps = new ImageView[6];


    /**
     * co and rco convert between 1024x768 design units and device pixels with this factor, pco and
     * prco do the same with pScale.
     */
    double scale = 1;  // Im Verhältnis zu 1024x768
    double pScale = 1;  // für die Pflanzenbilder um diese zu vergrößern
    double iScale = 1;  // für die Info-Anzeige
    double gScale = 1;  // für den Geckos

    // Momentane feldbreite in Pixel auf dem Gerät
    int feldbreite;


    // Der ListBox Iterator
    int schritte = 0;
    /**
     * Index of the current node in pfad; the path-editing methods keep it at pfad.size() - 1, and
     * zurueck removes the node at this index.
     */
    int pfad_aktuell;
    /**
     * Cell indices reachable in the order up, down, left, right, or -1 for a blocked direction;
     * filled by moeglicheFelder() and compared with pressed in down and moveGecko.
     */
    int[] moeglicheFelder = new int[4];
    /**
     * Nodes from the start cell up to and including the current state; its size, which counts the
     * start, is compared with besterPfad to rate a finish as perfect.
     */
    ArrayList<Node> pfad = new ArrayList<Node>();
    /**
     * Shortest solution from the level start found in newGame; level 4's tutorial checks each step
     * against it.
     */
    ArrayList<Node> besterPfad = new ArrayList<Node>();
    /**
     * Copy of pfad taken by setWaypoint, restored by getWaypoint.
     */
    ArrayList<Node> wegpunkt = new ArrayList<Node>();
    ArrayList<Level> spielfelder = new ArrayList<Level>();

    // Startknoten und Zielknotten, die jenige mit denen der Spd starten/enden sollte
    Node startNode = new Node(), zielNode = new Node();

    /**
     * Set to -2 when a tap misses the grid, so it can never match the -1 entries that mark blocked
     * directions.
     */
    public int pressed;        // Nach einem Schritt, ist das in der nähe befindliche gedrückte Feld

    /**
     * Real temperatures are at least 1, so a temperature of 0 here marks that no waypoint has been
     * stored.
     */
    public Node waypoint = new Node(); // Speichert den Speicherpunkt des Benutzers
    public int freeWaypoints = 0;

    /**
     * With the waypoint flat, action lets button 1 step back again without a purchase dialog only
     * while this is true.
     */
    public boolean zurueck = false;   // Wenn man gerade einen Schritt zurück gegangen ist

    Dimension screenSize = new Dimension();

    /**
     * Lets layout rebuild the thermometer views only when the screen height has changed.
     */
    int oldheight = 0;

    GeckoConfig config = (GeckoConfig) Factory.getMConfig();

    /**
     * Does nothing unless level is a valid index into spielfelder; the level number is used
     * directly as that index.
     */
    void newGame() {
        if (spielfelder.size() > level) {
            aktuell = spielfelder.get(level);
            // Clears the tutorial mask and button highlights left by a previous level; onStart,
            // called further down, may set them again.
            tutorialFields = null;
            barButtonStepback.setHighlight(-1);
            barButtonWaypoint.setHighlight(-1);
            barButtonHint.setHighlight(-1);
            barButtonBestWaypoint.setHighlight(-1);
            barButtonMutation.setHighlight(-1);

            status = 0;
            moveLocked = false;
            // Für die Animation und anderes
            schritte = 0;
            temperatur = 1;
            pfad.clear();
            wegpunkt.clear();
            // Den Startknotten in den BFS Pfad hinzufügen
            pfad_aktuell = 0;
            // Start is a row-major cell index: with breite 5 and start 7 the gecko goes to column
            // 7 % 5 = 2 and row 7 / 5 = 1; the position is set before the first node is added so
            // that node records the start cell.
            setGeckoPos(aktuell.start % aktuell.breite, aktuell.start / aktuell.breite);
            pfad.add(new Node(zeile, spalte, temperatur));
            startNode.zeile = zeile;
            startNode.spalte = spalte;
            startNode.temperatur = 1;
            zielNode.zeile = aktuell.ziel / aktuell.breite;
            zielNode.spalte = aktuell.ziel % aktuell.breite;

            // Gebe dem Gecko den besten Pfad
            besterPfad = solveBFS(zeile, spalte, 1);

            waypoint.zeile = 0;
            waypoint.spalte = 0;
            waypoint.temperatur = 0; // Wenn Wegpunkt = 0, dann kein Wegpunkt gesetzt
            waypoint.time = 0;
            // One free waypoint when the config grants the waypoint flat, otherwise none.
            freeWaypoints = config.hasWaypointFlat() ? 1 : 0;
            zurueck = false;

            // The reachable cells must be known before layout and draw, since drawField highlights
            // exactly these.
            moeglicheFelder();
            // Passing false centers the gecko view on the level's start cell instead of wherever
            // the view was left by the previous level.
            layout(false);
            updateStepView(false);

            onStart();
            updateButtons();

            setTutInfo(null);
            repaint();
        }
    }

    /**
     * The waypoint button shows its flat marker only while the flat is owned and no waypoint path
     * has been stored.
     */
    public void updateButtons() {
        if (info != null) info.update();
        barButtonWaypoint.setShowFlat(config.hasWaypointFlat() && wegpunkt.isEmpty());
    }

    public Bar boosterBar = new Bar(true, true);
    public BarButton barButtonStepback;
    public BarButton barButtonWaypoint;
    public BarButton barButtonHint;
    public BarButton barButtonBestWaypoint;
    public BarButton barButtonMutation;

    public Bar settingsBar;
    public BarButton barButtonClose;

    Info info;

    /**
     * Button ids 1 to 5 (step back, waypoint, hint, best waypoint, mutation) and 100 (close) come
     * back through action; both bars sit at z 11, above the tutorial info at z 10 and the gecko at
     * z 8.
     */
    public GeckoBoard(Rectangle r) {
        super(r);
        addView(boosterBar);
        boosterBar.setZ(11);

        barButtonStepback = new BarButton(this, 1, "barButtonBg.png", "barButtonSideStepback.png", false);
        boosterBar.addButton(barButtonStepback);
        barButtonWaypoint = new BarButton(this, 2, "barButtonBg.png", "barButtonSideWaypoint.png", false);
        boosterBar.addButton(barButtonWaypoint);
        barButtonHint = new BarButton(this, 3, "barButtonBg.png", "barButtonSideHint.png", false);
        boosterBar.addButton(barButtonHint);
        barButtonBestWaypoint = new BarButton(this, 4, "barButtonBg.png", "barButtonSideBestWaypoint.png", false);
        boosterBar.addButton(barButtonBestWaypoint);
        barButtonMutation = new BarButton(this, 5, "barButtonBg.png", "barButtonSideMutation.png", false);
        boosterBar.addButton(barButtonMutation);

        settingsBar = new Bar(true, true);
        addView(settingsBar);
        settingsBar.setZ(11);

        barButtonClose = new BarButton(this, 100, "barButtonBg.png", "barButtonClose.png", false);
        settingsBar.addButton(barButtonClose);
    }

    /**
     * Loads every image and creates the child views; must run before layout positions the
     * thermometer views and before the gecko view is used.
     */
    @Override
    public void localInit() {
        // Alle Bilder einlesen
        bgImg = MenuMaster.getImageLocal("bg.png");
        fieldBgImg = MenuMaster.getImageLocal("field.png");
        waypointMarker = MenuMaster.getImageLocal("info_waypoint.png");

        plants[0] = MenuMaster.getImageLocal("p_lo.png");   // Oben Links
        plants[1] = MenuMaster.getImageLocal("p_lm.png");   // Links Mitte
        plants[2] = MenuMaster.getImageLocal("p_lu.png");   // Links Unten
        plants[3] = MenuMaster.getImageLocal("p_ro.png");   // Oben Rechts
        plants[4] = MenuMaster.getImageLocal("p_ru.png");   // Unten Rechts
        plants[5] = MenuMaster.getImageLocal("p_ru_over.png");   // Unten Rechts über Thermometer

        // Thermometer
        for (int i = 0; i < 5; i++) {
            // Step 0 is the dead image shown when status is negative; steps 1 to 4 match
            // temperatures 1 to 4.
            steps[i] = new ImageView(i == 0 ? "step_dead.png" : "step_" + i + ".png");
            addView(steps[i]);
        }

        // Die Statisches Felder
        felder[0] = MenuMaster.getImageLocal("hot.png");
        felder[1] = MenuMaster.getImageLocal("cold.png");
        felder[2] = MenuMaster.getImageLocal("neutral.png");
        felder[3] = MenuMaster.getImageLocal("dark_field.png");

        felderHighlight[0] = MenuMaster.getImageLocal("hot_field.png");
        felderHighlight[1] = MenuMaster.getImageLocal("cold_field.png");
        felderHighlight[2] = MenuMaster.getImageLocal("neutral_field.png");
        // Gecko
        // Die BewegungsTriple
        geckos[0] = MenuMaster.getImageLocal("gecko_1.png");
        geckos[1] = MenuMaster.getImageLocal("gecko_2.png");
        geckos[2] = MenuMaster.getImageLocal("gecko_3.png");
        geckos[3] = MenuMaster.getImageLocal("gecko_4.png");
        geckos[4] = MenuMaster.getImageLocal("gecko_3.png");
        geckos[5] = MenuMaster.getImageLocal("gecko_2.png");
        // Ziel & Start
        startImg[0] = MenuMaster.getImageLocal("start_hot.png");
        startImg[1] = MenuMaster.getImageLocal("start_cold.png");
        startImg[2] = MenuMaster.getImageLocal("start.png");

        zielImg[0] = MenuMaster.getImageLocal("ziel_hot.png");
        zielImg[1] = MenuMaster.getImageLocal("ziel_cold.png");
        zielImg[2] = MenuMaster.getImageLocal("ziel.png");

        stepBG = MenuMaster.getImageLocal("step_bg.png");

        info = new Info(this, Info.TYPE_GAME);
        addView(info);

        //Gecko Views mit animation laden
        gecko = new Gecko(new Rectangle(geckos[0].getImgWidth(), geckos[0].getImgHeight()), this);
        // The gecko view plays the same forward-and-back frame order as the geckos array, 100 per
        // frame.
        int pl[] = new int[]{1, 2, 3, 4, 3, 2}; //alle 6 Gecko Spielfeld ansicht Folgen
        for (int i = 0; i < 6; i++) {
            gecko.addFrame("gecko_" + pl[i] + ".png", 100);
        }
        // feldbreite / 107.0 means a 107-pixel cell draws the gecko at scale 1; layout recomputes
        // this factor as gScale and applies it again.
        gecko.setRotateScale(feldbreite / 107.0, feldbreite / 107.0, 0);
        gecko.setCenter(getGeckoCenter());
        gecko.setZ(8);
        addView(gecko);


        // Reward icons stay hidden until checkStatus reveals them on a win; rundo then animates
        // them.
        heart = new ImageView("dialog/life.png");
        coins = new ImageView("dialog/coins2.png");
        heart.setZ(9);
        coins.setZ(9);
        addView(heart);
        addView(coins);
        heart.setVisibleState(false);
        coins.setVisibleState(false);
    }

    /**
     * Clears and rereads all levels on every call, so they are not appended twice, stores the weg
     * table and starts the current level index.
     */
    @Override
    public void construct(MSpiel spiel) {
        super.construct(spiel);

        spielfelder.clear();
        readFile("gecko");	// Lese alle level aus gecko
        int[] gecko_weg = {0, 8, 8, 7, 7, 9, 8, 6, 6, 8, 8, 8, 7, 9, 8, 12, 12, 10, 13, 17, 11, 13, 13, 13, 12, 11,
                10, 9, 9, 15, 12, 17, 13, 15, 16, 17, 11, 14, 13, 15, 16, 17, 11, 15, 16, 17, 18, 20, 18, 18, 12, 16,
                18, 18, 15, 18, 18, 15, 22, 20, 18};
        weg = gecko_weg;
        newGame();
    }

    public class Level {
        public Level() {
        }

        public Level(int breite, int hoehe, String spielfeld, int start, int ziel) {
            this.breite = breite;
            this.hoehe = hoehe;
            this.spielfeld = spielfeld;
            this.start = start;
            this.ziel = ziel;
        }

        public int breite, hoehe;
        public String spielfeld;
        public int ziel, start;
        int zuege, knoten, felder, zyklen, schwierigkeitsgrad;

        /**
         * Fields come in the same order that readFile parses, so a printed level can be read back
         * as one resource line.
         */
        @Override
        public String toString() {
            return breite + "," + hoehe + "," + spielfeld + "," + start + "," + ziel + "," +
                    zuege + "," + knoten + "," + felder + "," + zyklen + "," + schwierigkeitsgrad;

        }
    }

    int[] weg;

    /**
     * A level of 0 means none has been chosen yet, so the saved current level is loaded, raised to
     * at least 1, and started through setLevel; otherwise the current level restarts.
     */
    public void start() {
        if (level == 0) {
            int cl = ((GeckoConfig) Factory.getMConfig()).getCurLevel();
            if (cl < 1) cl = 1;

            setLevel(cl);
        } else {
            newGame();
        }
    }

    @Override
    public void layout() {
        layout(true);
    }

    /**
     * Derives every size and position from the screen relative to a 1024x768 design; the argument
     * chooses whether the gecko is centered on its current cell or on the level's start cell.
     */
    public void layout(boolean nimmAktuellePosGecko) {
        screenSize = MenuMaster.getScreenSize();
        setFrame(0, 0, screenSize.width, screenSize.height);

        // Alle Werte beziehen sich auf 1024x768
        scale = Math.max(screenSize.getWidth() / 1024.0, screenSize.getHeight() / 768.0);

        // Smaller of 500 design units split over the longer grid side and the largest cell that
        // fits the screen: on a 1024x768 screen with a 5x5 grid, scale is 1, giving min(100, about
        // 153) = 100 pixels.
        feldbreite = Math.min(co(500 / Math.max(aktuell.hoehe, aktuell.breite)), (int) Math.min(screenSize.getWidth() / aktuell.breite, screenSize.getHeight() / aktuell.hoehe));

        // Spielfeld mittig
        x1 = (int) (screenSize.getWidth() / 2 - feldbreite / 2.0 * aktuell.breite + 0.01 * feldbreite);
        y1 = (int) (screenSize.getHeight() / 2 - feldbreite / 2.0 * aktuell.hoehe + 0.01 * feldbreite);

        gScale = feldbreite / 107.0;
        if (gecko != null) {
            gecko.setRotateScale(gScale, gScale, gecko.getRotation());
            gecko.setCenter(nimmAktuellePosGecko ? getGeckoCenter() : getGeckoCenter(aktuell.start % aktuell.breite, aktuell.start / aktuell.breite));
        }
        //X1 ist der Anfang aller Koordinaten des Spielfelds, kann aber je nach Spiel anders sein

        // Pflanzenbilder
        double maxWidth = (screenSize.getWidth() - x1 - feldbreite * aktuell.breite + co(8));
        double maxHeight = (screenSize.getHeight() - y1 - feldbreite * aktuell.hoehe + co(8));
        double wScale = maxWidth / 165;
        double hScale = maxHeight / 206;
        pScale = Math.min(scale, Math.max(wScale, hScale));

        int rOff = 0;
        // When the space fits even a 118x157 base, pScale grows to fill it; otherwise rOff leaves
        // up to 20 design units of margin beside or below the thermometer.
        if (maxWidth / 118 > pScale && maxHeight / 157 > pScale) {
            // Wenn genug Platz ist, die Thermometer Pflanze größer zu skalieren
            pScale = Math.min(maxWidth / 118, maxHeight / 157);
        } else if (maxWidth > pco(165)) {
            // Dann gibt es genug Platz für einen Abstand rechts vom Thermometer
            rOff = (int) Math.min(co(20), maxWidth - co(165));
        } else if (maxHeight >= pco(206)) {
            // Sonst gibt es für einen Abstand unten noch Platz
            rOff = co(20);
        }
        if (pScale > 1.5) pScale = 1.5;

        // pScale is capped at 1.5 first, then a value within 4% of 1 is snapped to exactly 1.
        if (pScale > .96 && pScale < 1.04) pScale = 1;
        // The thermometer box is anchored to the bottom-right corner and moved left by rOff; every
        // step view is centered at the same offset inside it.
        stepRect.setBounds(screenSize.width - pco(165) - rOff, screenSize.height - pco(206), pco(165), pco(206));
        for (ImageView step : steps) {
            if (step != null) {
                step.setCenter(stepRect.x + pco(86), stepRect.y + pco(123));
            }
        }
        // steps[0] is null until localInit has run, and the step views are only rebuilt when the
        // screen height differs from the last one seen.
        if (steps[0] != null && oldheight != screenSize.height) {
            updateStepView(false);
            oldheight = screenSize.height;
        }

        // Info panel scale comes from screen density, is capped at half the screen width over a
        // 206-unit panel, and is then limited by the space beside the grid when x1 exceeds y1, or
        // by the space above it otherwise.
        iScale = (1.5610 * Nativ.getDensity()) / 206;
        if (iScale * 206 > screenSize.width / 2) {
            iScale = (screenSize.width / 2) / 206.0;
        }
        if (x1 > y1) {
            iScale = Math.min(iScale, (maxWidth - 0.1 * Nativ.getDensity()) / 206);
        } else {
            iScale = Math.min(iScale, y1 / 123.0);
        }
        if (info != null) {
            info.setRotateScale(iScale, iScale, 0);
            // Places the scaled info panel flush with the top-right corner by centering it half
            // its scaled size in from both edges.
            info.setCenter((int) (getWidth() - info.getWidth() / 2 * iScale), (int) (info.getHeight() / 2 * iScale));
        }

        int border = (int) (0.03787878787878788 * Nativ.getDensity());

        // Wider screens put both bars vertically beside the grid, their length limited by the
        // height and their thickness by the space left of the grid; taller screens lay them along
        // the free strip below the grid up to the thermometer.
        if (screenSize.height < screenSize.width) {
            boosterBar.setUseableDimension(screenSize.height - border * 2, x1 - co(50) - border);
            settingsBar.setUseableDimension(screenSize.height - border * 2, x1 - co(50) - border);
        } else {
            boosterBar.setUseableDimension(stepRect.x - border * 2, screenSize.height - (y1 + feldbreite * aktuell.hoehe) - border * 2);
            settingsBar.setUseableDimension(stepRect.x - border * 2, screenSize.height - (y1 + feldbreite * aktuell.hoehe) - border * 2);
        }

        // Both bars are first laid out at the top with scale 1 to get preferred sizes, then placed
        // with one shared scale, the smaller of their maxima, so both appear the same size.
        Dimension prefBooster = boosterBar.getPrefSize();
        Dimension prefSettings = settingsBar.getPrefSize();

        // This local scale hides the field of the same name for the rest of the method, so the
        // tutorial frame below uses the bar scale.
        double scale = Math.min(boosterBar.getMaxScale(), settingsBar.getMaxScale());
        boosterBar.setLocation(Bar.LOCATION_TOP, 1);
        boosterBar.setFrame(0, 0, prefBooster.width, prefBooster.height);
        boosterBar.setBounds(0, 0, prefBooster.width, prefBooster.height);
        settingsBar.setLocation(Bar.LOCATION_TOP, 1);
        settingsBar.setFrame(0, 0, prefSettings.width, prefSettings.height);
        settingsBar.setBounds(0, 0, prefSettings.width, prefSettings.height);
        if (screenSize.width > screenSize.height) {
            boosterBar.setLocation(Bar.LOCATION_LEFT, scale);
            boosterBar.setCenter((int) (boosterBar.getHeight() / 2 * scale + border), screenSize.height / 2);

            settingsBar.setLocation(Bar.LOCATION_RIGHT, scale);
            settingsBar.setCenter((int) (getWidth() - settingsBar.getHeight() / 2 * scale - border), screenSize.height / 2);
        } else {
            boosterBar.setLocation(Bar.LOCATION_BOTTOM, scale);
            boosterBar.setCenter((stepRect.x - border * 2) / 2 + border, (int) (screenSize.height - boosterBar.getHeight() / 2 * scale - border));

            settingsBar.setLocation(Bar.LOCATION_TOP, scale);
            settingsBar.setCenter((int) (settingsBar.getWidth() / 2 * scale + border), (int) (settingsBar.getHeight() / 2 * scale + border));
        }

        // Types 0 and 1 give the tutorial text the space above or below its cell, keeping 0.6 of a
        // cell clear of the cell center; on wider screens the side bars are kept out of its width.
        if (tutInfo != null) {
            int fb = (int) (feldbreite * 0.6);
            switch (tutInfo.typ) {
                case 0:
                case 1: {
                    Rectangle r = new Rectangle();
                    JvPoint center = getGeckoCenter(tutInfo.spalte, tutInfo.zeile);
                    if (screenSize.width > screenSize.height) {
                        r.width = (int) (getWidth() - (boosterBar.getHeight() * 2 + 20) * scale);
                        r.x = (int) ((boosterBar.getHeight() + 10) * scale);
                    } else {
                        r.width = (int) (getWidth() - 20 * scale);
                        r.x = (int) (10 * scale);
                    }
                    if (tutInfo.typ == 0) {
                        r.height = center.y - fb;
                        r.y = 0;
                    } else {
                        r.height = getHeight() - center.y - fb;
                        r.y = center.y + fb;
                    }
                    tutInfo.setPossibleFrame(r);
                    break;
                }
            }
        }
        // Runs last, so the base class lays out the child views after every position above is set.
        super.layout();
    }

    public JvPoint getGeckoCenter() {
        return getGeckoCenter(spalte, zeile);
    }

    /**
     * Pixel center of a cell; the column comes first, the row second.
     */
    public JvPoint getGeckoCenter(int spalte, int zeile) {
        return new JvPoint(x1 + feldbreite * spalte + feldbreite / 2, y1 + feldbreite * zeile + feldbreite / 2);
    }

    /**
     * Both conversions truncate toward zero, so co(100) at scale 1.5 gives 150 and rco(151) gives
     * 100.
     */
    int co(int value) {
        return (int) (value * scale);
    }

    int rco(int value) {
        return (int) (value / scale);
    }

    int pco(int value) {
        return (int) (value * pScale);
    }

    int prco(int value) {
        return (int) (value / pScale);
    }

    Rectangle stepRect = new Rectangle();

    /**
     * Shows the thermometer view for the current temperature, or the dead view when status is
     * negative; with animation it plays the sound of the cell under the gecko, grows the new view
     * after a short delay and squeezes the others to width 0.01 before hiding them.
     */
    public void updateStepView(boolean animate) {
        int i = (status < 0) ? 0 : temperatur;
        if (animate) {
            int pos = (aktuell.breite * zeile + spalte);
            // Cell digit 0 is hot and plays a fire sound, 1 is cold and plays a wind or ice sound;
            // other cells stay silent.
            int f = aktuell.spielfeld.charAt(pos) - '0';
            if (f == 0) hotSounds.playRandom();
            if (f == 1) coldSounds.playRandom();
        }
        for (int j = 0; j < steps.length; j++) {
            if (steps[j] != null) {
                if (animate) {
                    if (!animate) {
                        steps[j].setVisibleState(j == i);
                    } else if (j == i) {
                        steps[j].setVisibleState(true);
                    }
                    if (j == i) {
                        NativAnimation anim = new NativAnimation(steps[j]);
                        anim.setRotateScale(pScale, pScale, 0);
                        anim.setDuration(10);
                        anim.setDelay(8);
                        Nativ.startAnimation(anim);
                    } else if (steps[j].isVisible()) {
                        NativAnimation anim = new NativAnimation(steps[j]);
                        anim.setRotateScale(0.01f, pScale, 0);
                        anim.setDuration(10);
                        anim.setHideAfterAnim(true);
                        Nativ.startAnimation(anim);
                    }
                } else {
                    // Without animation, only the current view is visible and the hidden ones are
                    // left squeezed, so a later animated grow starts from that width.
                    steps[j].setVisibleState(j == i);
                    if (j == i) {
                        steps[j].setRotateScale(pScale, pScale, 0);
                    } else {
                        steps[j].setRotateScale(0.01, pScale, 0);
                    }
                }
            }
        }
    }


    /**
     * Paints back to front: background, darkened frame 50 design units beyond the grid, plants,
     * thermometer background, the plant overlapping it, tiles, and finally start and goal on their
     * cells.
     */
    @Override
    public void draw(Object gr) {
        // Gecko spielfeld Hintergrundbild (neu skaliert)
        Nativ.drawImage(gr, bgImg, (int) (screenSize.getWidth() / 2 - co(512)), (int) (screenSize.getHeight() / 2 - co(384)), co(1024), co(768));
        // Tiles are drawn at 98% of the cell width, so a gap shows between neighbours.
        int fb = (int) (feldbreite * 0.98);

        // Das Verdunkelte feld über dem Spielfeld
        Nativ.drawImage(gr, fieldBgImg, x1 - co(50), y1 - co(50), feldbreite * aktuell.breite + co(100), feldbreite * aktuell.hoehe + co(100));

        // Pflanzen
        Nativ.drawImage(gr, plants[0], 0, 0, pco(251), pco(231));
        Nativ.drawImage(gr, plants[1], 0, (int) ((screenSize.getHeight() - pco(190)) / 2), pco(105), pco(190));
        Nativ.drawImage(gr, plants[2], 0, (int) (screenSize.getHeight() - pco(264)), pco(258), pco(264));
        Nativ.drawImage(gr, plants[3], (int) (screenSize.getWidth() - pco(281)), 0, pco(281), pco(345));
        Nativ.drawImage(gr, plants[4], (int) (screenSize.getWidth() - pco(263)), (int) (screenSize.getHeight() - pco(306)), pco(263), pco(306));

        Nativ.drawImage(gr, stepBG, stepRect.x, stepRect.y, stepRect.width, stepRect.height);

        Nativ.drawImage(gr, plants[5], (int) (screenSize.getWidth() - pco(125)), (int) (screenSize.getHeight() - pco(130)), pco(125), pco(130));
        // Board, Labyrint
        // Zeichne das Grid
        for (int i = 0; i < aktuell.hoehe; i++) {
            for (int j = 0; j < aktuell.breite; j++) {
                drawField(gr, felder, j, i, fb);
            }
        }

        // Start und Ende
        int start_zeile = aktuell.start / aktuell.breite;
        int start_spalte = aktuell.start % aktuell.breite;
        int end_zeile = aktuell.ziel / aktuell.breite;
        int end_spalte = aktuell.ziel % aktuell.breite;
        drawField(gr, startImg, start_spalte, start_zeile, fb);
        drawField(gr, zielImg, end_spalte, end_zeile, fb);
    }

    /**
     * Draws the tile for one cell, skipping walls so the darkened background shows, then the
     * waypoint marker, then either the dark tutorial overlay or, while playing with a positive
     * temperature, the highlight for a reachable cell.
     */
    public void drawField(Object gr, Image[] img, int spalte, int zeile, int breite) {
        int pos = (aktuell.breite * zeile + spalte);
        int f = aktuell.spielfeld.charAt(pos) - '0';
        if (f >= 0 && f < img.length && f != 3) {
            Nativ.drawImage(gr, img[f], x1 + feldbreite * spalte, y1 + feldbreite * zeile, breite, breite);
        }

        // Waypoint Marker
        if (waypoint.temperatur > 0) {
            if (waypoint.zeile == zeile && waypoint.spalte == spalte) {
                // The marker sits near the top-left corner: with breite 98 the border is 4, so it
                // is drawn 8 pixels right and 4 down at 19x27 pixels.
                int border = breite / 20;
                Nativ.drawImage(gr, waypointMarker, x1 + border * 2 + feldbreite * spalte, y1 + border + feldbreite * zeile, (int) (breite * 0.1963), (int) (breite * 0.2804));
            }
        }

        if (tutorialFields != null && tutorialFields[(aktuell.breite * zeile + spalte)] == 1) {
            Nativ.drawImage(gr, felder[3], x1 + feldbreite * spalte, y1 + feldbreite * zeile, breite, breite);
        } else if (highlight && status == 0 && temperatur > 0) {
            for (int i : moeglicheFelder) {
                if (pos == i && f >= 0 && f < img.length && f != 3) {
                    // The highlight always comes from felderHighlight by the cell digit, whatever
                    // image array was passed in.
                    Nativ.drawImage(gr, felderHighlight[f], x1 + feldbreite * spalte, y1 + feldbreite * zeile, breite, breite);
                }
            }
        }
    }

    /**
     * Only the touch-down action moves the gecko; its screen coordinates are converted to design
     * units before down.
     */
    @Override
    public void motionEvent(GeneralMotionEvent event) {
        super.motionEvent(event);
        if (event.lastAction == GeneralMotionEvent.ACTION_DOWN) down(rco(event.lastX), rco(event.lastY));
    }

    // Wird aufgerufen um zu gucken, ob ein Feld angefasst wurde
    public void down(int mX, int mY) {
        // Taps are ignored while the gecko view is still moving or after a win has locked the
        // board.
        if (gecko.moving || moveLocked) {
            return;
        }
        pressed = -2;
        int localX1 = rco(x1);
        int localY1 = rco(y1);
        int localFeldbreite = rco(feldbreite);
        // Untersuche ob auf ein Feld des Spielfelds getippt wurde
        if (mX >= localX1 && mX <= localX1 + aktuell.breite * localFeldbreite && mY >= localY1 && mY <= localY1 + aktuell.hoehe * localFeldbreite) {
            // For example with localX1 263, cell width 100 and a tap at x 420, the column is (420
            // - 263) / 100 = 1.
            nextSpalte = (mX - localX1) / localFeldbreite;
            nextZeile = (mY - localY1) / localFeldbreite;

            // Ist das getuschte feld überhaupt in der nähe ?
            pressed = aktuell.breite * nextZeile + nextSpalte;
            // Hier wird der waypoint direkt gebraucht
            if (waypoint.temperatur > 0 && waypoint.zeile == nextZeile && waypoint.spalte == nextSpalte) {
                if (moeglicheFelder[0] != pressed && moeglicheFelder[1] != pressed && moeglicheFelder[2] != pressed && moeglicheFelder[3] != pressed)
                    MenuMaster.addModalDialog(24);
                else {
                    int t = temperatur;
                    switch (aktuell.spielfeld.charAt(pressed)) {
                        case '0':
                            t += 1;
                            break;
                        case '1':
                            t -= 1;
                            break;
                    }
                    int[] nextFelder = moeglicheFelder(new int[4], nextZeile, nextSpalte, t);
                    // The waypoint is restored when landing would leave temperature 0, would match
                    // the saved temperature, or would leave no further jump; any other case opens
                    // dialog 25 and the gecko stays.
                    if (t == 0 || t == waypoint.temperatur
                            || (nextFelder[0] == -1 && nextFelder[1] == -1 && nextFelder[2] == -1 && nextFelder[3] == -1)) {
                        getWaypoint();
                        return;
                    } else {
                        MenuMaster.addModalDialog(25);
                    }
                }
                geckoSounds.playRandom(0.3f);
                return;
            }
        }
        // Every tap reaches moveGecko, which checks again and ignores taps that are not a
        // reachable cell, including -2 for taps off the grid.
        if (moeglicheFelder[0] != pressed && moeglicheFelder[1] != pressed && moeglicheFelder[2] != pressed && moeglicheFelder[3] != pressed) {
            parrotSounds.playRandom();
            AdMobHandler.removeSmartBanner();
        } else {
            geckoSounds.playRandom(0.4f);
        }
        moveGecko();
    }

    /**
     * Moves the logical state one jump and leaves the view where it is, so zieheGecko can animate
     * from the old position.
     */
    public void moveGecko() {
        if ((moeglicheFelder[0] == pressed || moeglicheFelder[1] == pressed || moeglicheFelder[2] == pressed || moeglicheFelder[3] == pressed)) {
            if (aktuell.spielfeld.charAt(pressed) - '0' == 3) return; //ignore walls
            // Cells marked 1 in the tutorial mask refuse the jump even when they are in reach.
            if (tutorialFields != null && tutorialFields[pressed] == 1) return;

            if (!onBeforeStep()) return;

            setGeckoPos(nextSpalte, nextZeile, false);

            // die temperatur anpassen
            switch (aktuell.spielfeld.charAt(pressed)) {
                case '0':
                    temperatur += 1;
                    break;
                case '1':
                    temperatur -= 1;
                    break;
            }

            schritte++;
            // Dem Pfad den neuen Jump hinzufügen
            pfad.add(new Node(zeile, spalte, temperatur));
            pfad_aktuell++;
            // Es wird wieder "Vorwärts" gemacht, daher ist dieser auf falsch
            zurueck = false;
            updateButtons();

            zieheGecko();
        }

    }


    /**
     * Refreshes the shared array for the gecko's current cell and temperature.
     */
    public void moeglicheFelder() {
        moeglicheFelder(moeglicheFelder, zeile, spalte, temperatur);
    }

    /**
     * The jump length equals the temperature and only the landing cell is tested for a wall, so
     * cells in between are skipped: with breite 5, hoehe 5, row 2, column 1 and temperature 2, up
     * gives 1, down 21, left -1 and right 13. A temperature of 0 gives the own cell in each
     * direction that is not a wall.
     */
    public int[] moeglicheFelder(int[] moeglicheFelder, int inZeile, int inSpalte, int inTemp) {
        // Alle umliegenden Felder in der nähe auf befahrbarkeit prüfen
        // Nicht das man den Rand überschreitet
        // 0/1/2/3 -> oben/unten/links/rechts
        // Mögliche Feld berücksichtigt dabei auch die ganzen wände
        if (inZeile - inTemp >= 0
                && ((aktuell.spielfeld.charAt(aktuell.breite * (inZeile - inTemp) + inSpalte) - '0') != 3)) {
            moeglicheFelder[0] = aktuell.breite * (inZeile - inTemp) + inSpalte;
        } else {
            moeglicheFelder[0] = -1;
        }
        // -> selber Vorgang unten
        if (inZeile + inTemp < aktuell.hoehe && ((aktuell.spielfeld.charAt(aktuell.breite * (inZeile + inTemp) + inSpalte) - '0') != 3)) {
            moeglicheFelder[1] = aktuell.breite * (inZeile + inTemp) + inSpalte;
        } else {
            moeglicheFelder[1] = -1;
        }
        // -> selber Vorgang links
        if (inSpalte - inTemp >= 0 && ((aktuell.spielfeld.charAt(aktuell.breite * inZeile + (inSpalte - inTemp)) - '0') != 3)) {
            moeglicheFelder[2] = aktuell.breite * inZeile + (inSpalte - inTemp);
        } else {
            moeglicheFelder[2] = -1;
        }
        // -> selber Vorgang rechts
        if (inSpalte + inTemp < aktuell.breite && ((aktuell.spielfeld.charAt(aktuell.breite * inZeile + (inSpalte + inTemp)) - '0') != 3)) {
            moeglicheFelder[3] = inSpalte + inTemp + aktuell.breite * inZeile;
        } else {
            moeglicheFelder[3] = -1;
        }

        return moeglicheFelder;

    }

    /**
     * An out-of-range number leaves level unchanged, but the game is still restarted.
     */
    public void setLevel(int in_level) {
        // Nur Level 1 bis 70 sind gültig
        if (in_level > 0 && in_level <= GeckoConfig.MAX_LEVEL) {
            level = in_level;
        }
        newGame();
    }

    public void zieheGecko() {
        zieheGecko(false);
    }

    /**
     * Turns and moves the gecko view to the logical cell; if the view is already there, as after a
     * mutation, it only recomputes the status. The argument makes it move backwards, as stepping
     * back and waypoint jumps need.
     */
    public void zieheGecko(boolean erzwingeGeradeaus) {


        if (gecko == null) return;
        JvPoint current = gecko.getCenter();
        JvPoint next = getGeckoCenter(spalte, zeile);

        if (current.equals(next)) {
            spielende();
            return;
        }
        double A = Math.abs(current.x - next.x);
        double B = Math.abs(current.y - next.y);
        double c = Math.sqrt(B * B + A * A);

        double rotation = 0;

        boolean top = false, left = false;
        if (current.y < next.y) top = true;
        if (current.x < next.x) left = true;

        // Rotation 0 faces up and grows clockwise on screen: a move right gives 90, down gives
        // 180, and left gives -90 from the last branch.
        if (!top && left) {
            rotation = -(Math.asin(B / c) * 180 / Math.PI) + 90;
        } else if (top && left) {
            rotation = -(Math.acos(B / c) * 180 / Math.PI) + 180;
        } else if (top && !left) {
            rotation = -(Math.asin(B / c) * 180 / Math.PI) + 270;

        } else {
            rotation = -(Math.acos(B / c) * 180 / Math.PI);
        }

        // Adding 180 keeps the gecko facing away from the move, so 90 becomes 270 and the gecko
        // backs up.
        if (erzwingeGeradeaus) rotation = (rotation + 180) % 360;

        // When the turn would exceed 180 degrees, one angle is shifted by 360: facing -90 with
        // target 180, the gecko's rotation becomes 270 and the turn shrinks to 90.
        if (Math.abs(rotation - gecko.getRotation()) > 180) {
            //converting rotation to match gecko.getrotation()

            if (rotation <= 0) {
                rotation += 360;
            } else if (gecko.getRotation() <= 0) {
                gecko.setRotateScale(gScale, gScale, gecko.getRotation() + 360);
            } else if (rotation >= 360) {
                rotation %= 360;
            } else if (gecko.getRotation() >= 360) {
                gecko.setRotateScale(gScale, gScale, gecko.getRotation() % 360);
            }
        }
        if (config.isAnimation()) {
            NativAnimation anim = new NativAnimation(gecko);
            anim.setDuration(40);
            anim.setCenter(next);
            anim.setCurve(NativAnimation.CURVE_EASE_IN_OUT);
            // The turn runs first for one time unit per 5 degrees and the move starts halfway
            // through it, so a 90-degree turn gives 18 units of turning and a move delayed by 9;
            // small turns are folded into the move.
            int f = (int) (Math.abs(rotation - gecko.getRotation()) / (5.0));
            if (f > 1) {
                anim.setDelay(f - f / 2);
                NativAnimation anim2 = new NativAnimation(gecko);
                anim2.setRotateScale(gScale, gScale, rotation);
                anim2.setDuration(f);
                anim2.setCurve(NativAnimation.CURVE_EASE_IN_OUT);
                anim2.setFollowOnAnimation(anim);
                Nativ.startAnimation(anim2);
            } else {
                anim.setRotateScale(gScale, gScale, rotation);
            }
            Nativ.startAnimation(anim);
        } else {
            // Without animation the view is placed at once, and checkStatus only runs when
            // onAfterStep allows it, which level 4 refuses for a step off the best path.
            gecko.setRotateScale(gScale, gScale, rotation);
            gecko.setCenter(next);
            spielende();
            updateStepView(false);
            if (onAfterStep()) {
                checkStatus();
            }
        }

        // neu zeichnen
        repaint();
        spielende();
    }

    /**
     * Derives status in a fixed order: goal with at least 1 degree is a win, stuck on a hot cell
     * is -1, temperature 0 is -2 and overrides a win at the goal, and being stuck elsewhere is -3.
     * It also refreshes moeglicheFelder, which down relies on.
     */
    public void spielende() {
        // Zurück zum ausgangszustand
        status = 0;
        // Ansonsten überprüfe ob es nicht sonder Fälle gibt..
        // 1. Es ist in dem Zielfeld und die Temperatur ist mindestens eins
        if (temperatur >= 1
                && (aktuell.ziel / aktuell.breite) == zeile
                && (aktuell.ziel % aktuell.breite) == spalte)
            status = 1;


        // in moegliche_vektor gibt's mögliche Wege
        // Wenn halt alle kaputt sind, dann muss es geprüft werden
        moeglicheFelder();
        boolean keinWegMehr = false;
        if (moeglicheFelder[0] == -1 && moeglicheFelder[1] == -1 && moeglicheFelder[2] == -1 && moeglicheFelder[3] == -1)
            keinWegMehr = true;

        if (status == 0 && keinWegMehr) {
            // Es gibt keine möglichen wege mehr
            int pos = (aktuell.breite * zeile + spalte);
            int f = aktuell.spielfeld.charAt(pos) - '0';
            if (f == 0) status = -1;    // Am feuer
        }
        // Wenn die Temperatur weg ist
        if (temperatur == 0) {
            status = -2;
        }
        // Wenn man im Verlustzustand ist
        if (status == 0 && keinWegMehr) {
            status = -3;
        }
    }

    /**
     * Turns status into dialogs and sounds; each loss branch first asks onDeath, and a win first
     * asks onFinish.
     */
    public void checkStatus() {
        switch (status) {
            case 0:    // Schon alles klar
                break;
            case -1:    // Am Feuer
                if (onDeath()) {
                    MenuMaster.addModalDialog(2);
                    winLose.play(1);
                }break;
            case -2:    // Temperatur weg
                if (onDeath()) {
                    // At temperature 0 a gecko that reached the goal gets dialog 26 instead of 3.
                    if ((aktuell.ziel / aktuell.breite) == zeile && (aktuell.ziel % aktuell.breite) == spalte) {
                        MenuMaster.addModalDialog(26);
                    } else MenuMaster.addModalDialog(3);
                    winLose.play(1);
                }
                break;
            case -3:    // Verloren (cirque du temperatur)
                if (onDeath()) {
                    MenuMaster.addModalDialog(4);
                    winLose.play(1);
                }
                break;
            case 1:    // Gewonnen
                if (level == 6 && !tutLevel6NegTipShown) MenuMaster.modalAfter = 125;

                if (onFinish()) {
                    moveLocked = true;
                    boolean perfekt = false;
                    // Both lists include the start node, so equal sizes mean the player used the
                    // same number of jumps as the shortest solution.
                    if (pfad.size() <= besterPfad.size()) perfekt = true;
                    String coins = null;

                    String life = null;
                    if (config.getLifes() < config.getMaxLifes()) life = "life.png";

                    // The reward depends on the saved finish state of the level: -1 or 0 earn
                    // coins2 or coins1, 1 earns coins5 only for a perfect run, and a life icon is
                    // added while lives are below the maximum.
                    switch (config.getLevelFinishState(getLevel())) {
                        case -1:
                        case 0:
                            if (perfekt) coins = "coins2.png";
                            else coins = "coins1.png";
                            break;
                        case 1:
                            if (perfekt) coins = "coins5.png";
                            break;
                    }

                    heart.setVisibleState(false);
                    this.coins.setVisibleState(false);
                    // With no reward icon the result dialog opens at once; otherwise rundo
                    // animates the icons and opens the same dialog when the countdown ends.
                    if (coins == null && life == null) {
                        DialogView.openDialog(perfekt ? 23 : 1);
                    } else {
                        if (life != null) {
                            heart.img = MenuMaster.getImageLocal("dialog/" + life);
                            heart.setVisibleState(true);
                        }
                        if (coins != null) {
                            this.coins.img = MenuMaster.getImageLocal("dialog/" + coins);
                            this.coins.setVisibleState(true);
                        }
                        bounceFrame = 50;
                        bounceWait = 30;

                    }

                    winLose.play(0);
                }
                break;
        }
    }

    /**
     * True when a path exists from the given state; this runs the full search and discards the
     * path.
     */
    public boolean solveableBFS(int Startzeile, int Startspalte, int startTemperatur) {
        return solveBFS(Startzeile, Startspalte, startTemperatur) != null;
    }

    // Startzeile/Startspalte wird verwendet für den Fall das man einen Wegpunkt hat
    // Breitensuche (Erst alle Nachbarn, dann deren Nachbarn ...)
    // Es teste also alle Kombinationen aus dem "Suchraum"
    public ArrayList<Node> solveBFS(int Startzeile, int Startspalte, int startTemperatur) {
        // Erstelle das 3 Dimensionale Array
        int maxTemp = Math.max(aktuell.breite + 1, aktuell.hoehe + 1);
        // Searches states of row, column and temperature; temperatures above max(breite, hoehe) +
        // 1 are dropped, which for 5x5 gives a maximum of 6 and a third dimension of 7. The start
        // temperature must fit this range to be indexed.
        boolean[][][] besucht = new boolean[aktuell.hoehe][aktuell.breite][maxTemp + 1];

        // Erstelle alle ListBoxen (nicht sehr ökonomisch)
        ArrayList<Node>[][][] vorgaenger = new ArrayList[aktuell.hoehe][aktuell.breite][maxTemp + 1];
        for (int i = 0; i < aktuell.hoehe; i++) {
            for (int j = 0; j < aktuell.breite; j++) {
                for (int k = 0; k < maxTemp + 1; k++) {
                    vorgaenger[i][j][k] = new ArrayList<Node>();
                }
            }
        }

        Node startNode = new Node(Startzeile, Startspalte, startTemperatur);
        Queue<Node> queue = new LinkedList<Node>();
        // Liste aller erschlossenen Knoten
        ArrayList<Node> erschlosseneKnoten = new ArrayList<Node>();

        startNode.time = 0;
        queue.add(startNode);
        erschlosseneKnoten.clear();
        erschlosseneKnoten.add(startNode);
        besucht[startNode.zeile][startNode.spalte][startNode.temperatur] = true;
        while (!queue.isEmpty()) {
            Node node = queue.poll();
            // The goal test ignores temperature, and only states with at least 1 degree are ever
            // queued, matching the win rule in spielende.
            if (node.zeile == zielNode.zeile && node.spalte == zielNode.spalte) {
                // Ziel erreicht -> Pfad rückwärts über die Vorgänger aufbauen
                ArrayList<Node> b = new ArrayList<Node>();
                // The first predecessor stored for a state was dequeued earliest, so following
                // get(0) gives a shortest path; the walk stops on the start object itself, whose
                // own predecessor list is never read.
                while (node != startNode) {
                    b.add(0, node);
                    // Hole sich stets den erstbesten vorgänger
                    node = vorgaenger[node.zeile][node.spalte][node.temperatur].get(0);    // Immer den ersten nehmen (kürzester Pfad)
                }
                b.add(0, startNode);
                // The result starts with the start node and ends at the goal, so its size is the
                // number of jumps plus one.
                return b;
            }
            // Ansonsten pruefe alle erschlossenen Knoten vom aktuellen Knoten
            // reihenfolge ... Oben, unten links, rechts
            for (int i = 0; i <= 3; i++) {
                // Betrachte jeden geschlossenen Knoten
                Node geschlossen = new Node();
                geschlossen.zeile = node.zeile;
                geschlossen.spalte = node.spalte;
                geschlossen.temperatur = node.temperatur;
                geschlossen.time = node.time + 1;
                if (i == 0) {    // Oben
                    geschlossen.zeile = node.zeile - node.temperatur;
                }
                if (i == 1) {    // Unten
                    geschlossen.zeile = node.zeile + node.temperatur;
                }
                if (i == 2) {    // links
                    geschlossen.spalte = node.spalte - node.temperatur;
                }
                if (i == 3)// rechts
                {
                    geschlossen.spalte = node.spalte + node.temperatur;
                }
                // Ist das jetzige Feld auf dem Spielfeld ?
                if (geschlossen.zeile < 0 || geschlossen.zeile >= aktuell.hoehe || geschlossen.spalte < 0 || geschlossen.spalte >= aktuell.breite) {
                    continue;    // Bin ausm feld, somit auch kein vorgänger fuer den node
                }
                // Feuerfeld ?
                if (aktuell.spielfeld.charAt(aktuell.breite * geschlossen.zeile + geschlossen.spalte) == '0') {
                    geschlossen.temperatur = geschlossen.temperatur + 1;
                }
                // Kältefeld ?
                if (aktuell.spielfeld.charAt(aktuell.breite * geschlossen.zeile + geschlossen.spalte) == '1') {
                    geschlossen.temperatur = geschlossen.temperatur - 1;
                }
                // Temperatur zu klein ?
                if (geschlossen.temperatur < 1) continue;
                if (geschlossen.temperatur > maxTemp) {
                    // Zur Sicherheit, dass es keine Endlosschleife gibt
                    continue;
                }
                // Wenn ist bereits besucht ?
                if (besucht[geschlossen.zeile][geschlossen.spalte][geschlossen.temperatur]) {
                } // Nur wenn es nicht schon besucht wurde
                else {
                    queue.add(geschlossen);
                    erschlosseneKnoten.add(geschlossen);
                    besucht[geschlossen.zeile][geschlossen.spalte][geschlossen.temperatur] = true;
                }
                // The parent is recorded even for states already visited; only the first entry is
                // used to rebuild the path.
                vorgaenger[geschlossen.zeile][geschlossen.spalte][geschlossen.temperatur].add(node);
            }
        }// END WHILE
        // The queue ran empty without reaching the goal cell, so no path exists from this state.
        return null;
    }

    // Geht zurück in der WegListBox
    public void zurueck() {
        // Needs at least one earlier node; removes the current node, restores the previous cell
        // and temperature, and counts the step back.
        if (onZurueck() && pfad_aktuell > 0) {
            // Entferne erst mal den letzten Schritt ("Der Aktuelle")
            pfad.remove(pfad_aktuell);
            // Bewegt sich einen Pfad zurück
            pfad_aktuell--;
            // Bleibt die Position gleich (nur Temperatur geändert) ?
            boolean getauscht = false;
            if (spalte == pfad.get(pfad_aktuell).spalte && zeile == pfad.get(pfad_aktuell).zeile) {
                getauscht = true;
            }
            // Weise alles zu
            setGeckoPos(pfad.get(pfad_aktuell).spalte, pfad.get(pfad_aktuell).zeile, false);
            temperatur = pfad.get(pfad_aktuell).temperatur;
            // Statistiken updaten
            schritte--;
            zurueck = true;

            moeglicheFelder();
            repaint();
            // Wenn die Position gleich blieb
            if (getauscht) {
                updateStepView(true);
            }
            zieheGecko(true);
        }
    }

    // Mutationsrad
    public void mutation(int delta) {
        // Changes the temperature in place and records it as a step on the same cell; a result of
        // 0 or less is refused, so at temperature 1 a delta of -1 does nothing.
        if (temperatur + delta > 0) {
            // Sehr ähnlich zu moveGecko
            temperatur += delta;
            schritte++;
            zurueck = false;
            pfad.add(new Node(zeile, spalte, temperatur));
            pfad_aktuell++;
            // The position is unchanged, so zieheGecko only recomputes the status.
            zieheGecko();
            repaint();
        }
    }

    /**
     * Only works while playing; a new search from the current state either opens the no-solution
     * dialogs or performs its first jump.
     */
    public void tipp() {
        // Per BFS den nächsten Schritt bestimmen
        if (status == 0) {
            ArrayList<Node> loesung = solveBFS(zeile, spalte, temperatur);
            // Es scheint keine Lösung zugeben
            if (loesung == null) {
                DialogView.openDialog(15);
                if (tutLevel6ShowFree) {
                    tutLevel6ShowFree = false;
                    DialogView.openDialog(139);
                }
                if (!tutLevel6NegTipShown && getLevel() == 6) {
                    tutLevel6NegTipShown = true;
                    DialogView.openDialog(122);
                }
            } else {
                if (!tutLevel6PosTipShown && getLevel() == 6) {
                    tutLevel6PosTipShown = true;
                    tutLevel6ShowPosTip = true;
                }
                // get(0) ist der eigene gecko startfeld
                Node naechsterSchritt = loesung.get(1);
                setGeckoPos(naechsterSchritt.spalte, naechsterSchritt.zeile, false);
                temperatur = naechsterSchritt.temperatur;
                schritte++;
                zurueck = false;
                pfad.add(new Node(zeile, spalte, temperatur));
                pfad_aktuell++;
                zieheGecko();
            }
            tutLevel6StepsWithoutHint = 0;
        } //end if

    }

    public void zufall() {

    }

    // Setze den Waypoint auf die Aktuelle Position
    public void setWaypoint() {
        // Stores the current cell and temperature and copies the references of every node in pfad,
        // including the current one.
        if (onWaypoint()) {
            // Setze den waypoint auf der aktuellen position fest
            waypoint.zeile = zeile;
            waypoint.spalte = spalte;
            waypoint.temperatur = temperatur;

            // Kopiere die Aktuelle ListeBox bis zum aktuellen Schritt rein
            wegpunkt.clear();
            for (int i = 0; i < pfad.size(); i++) {
                wegpunkt.add(pfad.get(i));
            }

            // Und mach alles neugemalt ;)
            repaint();
        }
    }

    // Gehe zum Wegpunkt
    public void getWaypoint() {
        // Only acts when a waypoint exists; restores the copied path, its index and the step
        // count, and leaves the waypoint set so it can be used again.
        if (waypoint.temperatur > 0) {
            setGeckoPos(waypoint.spalte, waypoint.zeile, false);
            temperatur = waypoint.temperatur;

            pfad.clear();
            for (int i = 0; i < wegpunkt.size(); i++) {
                pfad.add(wegpunkt.get(i));
            }
            pfad_aktuell = pfad.size() - 1;
            schritte = pfad.size() - 1;
            for (int i = 0; i < wegpunkt.size(); i++) {
                System.out.println("Wegpunkt: " + i + " | " + wegpunkt.get(i).zeile + " | " + wegpunkt.get(i).spalte + " | " + wegpunkt.get(i).temperatur);
            }
            moeglicheFelder();
            zieheGecko(true);
            // und neuzeichnen
            repaint();
        }
    }

    // Der beste Wegpunkt
    // Dabei geht er allen Knoten in seinem Weg durch
    // und guckt ob er dort hin laufen kann
    public void bestWaypoint() {
        // Searches from every node of pfad, newest first, and keeps the one with the shortest
        // remaining solution; only a strictly shorter result replaces the best, so ties keep the
        // newer node.
        if (onBestWaypoint()) {
            int bestSchritte = Integer.MAX_VALUE;
            Node bestNode = null;
            // Example: remaining solution sizes of 5 from A, 3 from B and 4 from C pick B, and a
            // path A, B, C is cut back to A, B.
            for (int i = pfad.size() - 1; i >= 0; i--) {
                Node node = pfad.get(i);
                ArrayList<Node> a = solveBFS(node.zeile, node.spalte, node.temperatur);
                // Ein Pfad in dem es ein Point-Of-no-Return gab
                if (a == null || a.size() >= bestSchritte) continue;
                bestSchritte = a.size();
                bestNode = node;
            }

            ArrayList<Node> alteListeBox;
            alteListeBox = new ArrayList<Node>(pfad);

            pfad.clear();
            // Nodes are copied until the first one that matches the best node by cell and
            // temperature, so in a path that loops the earliest matching visit ends the copy.
            for (Node node : alteListeBox) {
                // Mach loops einfach mit
                pfad.add(node);
                // Aktuelle Node = Einträge aus dem Pfad
                if (bestNode.zeile == node.zeile && bestNode.spalte == node.spalte && bestNode.temperatur == node.temperatur) {
                    // Die Knoten sind zueinander Identisch
                    // 	-> Springe bis hier hin
                    pfad_aktuell = pfad.size() - 1;
                    schritte = pfad.size() - 1;
                    break;
                }

            }
            // When nothing was cut off, the current state is already the best one, and the gecko
            // stays where it is.
            if (pfad.size() == alteListeBox.size()) {
                MenuMaster.addModalDialog(18);
            } else {
                // Und dann nochmal den Waypoint (in seiner Aktuellen position => andern wegen Temperaturänderung)
                setGeckoPos(bestNode.spalte, bestNode.zeile, false);
                temperatur = bestNode.temperatur;
            }
            zurueck = false;
            // The chosen state also becomes the stored waypoint, with its path copied from the
            // shortened pfad.
            setWaypoint();
            zieheGecko(true);
            repaint();
        }
    }

    /**
     * The two-argument form moves the view at once; the three-argument form with false only
     * changes the logical cell for a later animation.
     */
    public void setGeckoPos(int spalte, int zeile) {
        setGeckoPos(spalte, zeile, true);
    }

    public void setGeckoPos(int spalte, int zeile, boolean moveGecko) {
        this.zeile = zeile;
        this.spalte = spalte;
        if (gecko != null && moveGecko) {
            gecko.setCenter(getGeckoCenter(spalte, zeile));
        }
    }

    public int getLevel() {
        return level;
    }

    public int getSchritte() {
        return schritte;
    }

    // Liest Levels aus der Ressourcendatei ein
    public void readFile(String file) {

        // Each line that is neither blank nor starts with # needs ten comma-separated fields in
        // Level.toString order, so the cell string cannot contain commas; a bad number makes
        // Integer.parseInt throw NumberFormatException.
        Vector<String> v = Nativ.readResourceFile(file);

        for (String line : v) {

            if (line.trim().isEmpty()) continue;

            if (line.charAt(0) == '#') continue; // Dann war es ein Kommentar
            String t[] = line.split(",");
            // For a line such as 5,5 followed by 25 digits and then 0,24, the start is row 0,
            // column 0 and the goal row 4, column 4.
            Level neuesLevel = new Level();
            neuesLevel.breite = Integer.parseInt(t[0]);
            neuesLevel.hoehe = Integer.parseInt(t[1]);
            neuesLevel.spielfeld = t[2];
            neuesLevel.start = Integer.parseInt(t[3]);
            neuesLevel.ziel = Integer.parseInt(t[4]);
            neuesLevel.zuege = Integer.parseInt(t[5]);
            neuesLevel.knoten = Integer.parseInt(t[6]);
            neuesLevel.felder = Integer.parseInt(t[7]);
            neuesLevel.zyklen = Integer.parseInt(t[8]);
            neuesLevel.schwierigkeitsgrad = Integer.parseInt(t[9]);
            spielfelder.add(neuesLevel);
        }
    }

    // Ein temperatur-Knoten
    public class Node {
        /**
         * One search or history state; time counts jumps from the search start, which has time 0.
         */
        public int zeile;
        public int spalte;
        public int temperatur;
        public Node vorgaenger = null;
        public Node nachfolger = null;
        public int time;

        public Node() {
        }

        Node(int inZeile, int inSpalte, int inTemperatur) {
            zeile = inZeile;
            spalte = inSpalte;
            temperatur = inTemperatur;
        }

        public String toString() {
            return "NODE[" + zeile + ", " + spalte + ", " + temperatur + "]";
        }
    }


    /**
     * Booster buttons call onBuyBooster with their id minus one; a refused purchase returns before
     * updateButtons, and an accepted one opens the booster's dialog.
     */
    @Override
    public void action(int i) {

        switch (i) {
            case 4:
                if (onBuyBooster(3)) {
                    MenuMaster.addModalDialog(17);
                } else {
                    return;
                }
                break;
            case 5:
                if (onBuyBooster(4)) {
                    MenuMaster.addModalDialog(temperatur == 1 ? 19 : 20);
                } else {
                    return;
                }
                break;
            case 1:
                // Step back only works with an earlier node; with the waypoint flat and a step
                // back just made, it steps back again without the purchase dialog.
                if (pfad_aktuell > 0) {
                    if (config.hasWaypointFlat() && zurueck) {
                        zurueck();
                    } else {
                        if (onBuyBooster(0)) {
                            MenuMaster.addModalDialog(14);
                        } else {
                            return;
                        }
                    }
                }
                break;
            case 2:
                // The waypoint dialog depends on the state: no steps yet, no waypoint stored with
                // or without a free one, or a waypoint already stored.
                if (onBuyBooster(1)) {
                    if (schritte == 0) {
                        MenuMaster.addModalDialog(10);
                    } else if (wegpunkt.size() == 0) {
                        if (freeWaypoints > 0) {
                            MenuMaster.addModalDialog(12);
                        } else {
                            MenuMaster.addModalDialog(11);
                        }
                    } else {
                        MenuMaster.addModalDialog(13);
                    }
                } else {
                    return;
                }
                break;
            case 3:
                if (onBuyBooster(2)) {
                    MenuMaster.addModalDialog(16);
                } else {
                    return;
                }
                break;
            case 100:
                MenuMaster.addModalDialog(22);
                break;
            case Info.ACTION_COIN:
                InAppBillingHandler.requestGeckoCoinDialog(8);
                break;
            case Info.ACTION_LIFE:
                MenuMaster.addModalDialog(7);
                break;
            default:
                break;
        }
        updateButtons();
    }

    TutInfo tutInfo;

    /**
     * Removes any current tutorial view first; a new one is added above the board at z 10 and
     * layout runs so its frame is computed, while null only clears it.
     */
    public void setTutInfo(TutInfo tutInfo) {
        if (this.tutInfo != null) {
            this.tutInfo.removeView(null);
            this.tutInfo = null;
        }
        if (tutInfo != null) {
            this.tutInfo = tutInfo;
            tutInfo.setZ(10);
            addView(tutInfo);
            layout();
        }
    }

    /**
     * Per-cell mask indexed by breite * zeile + spalte, where 1 blocks and darkens a cell; each
     * array must cover every cell of its level, 5 for level 1 and 25 for levels 4, 5, 7 and 8.
     */
    public int[] tutorialFields = null;

    public void setTutFields(int[] tutFields) {
        tutorialFields = tutFields;
    }

    /**
     * Called from newGame: restores highlighting, resets the step-back notice and sets each
     * tutorial level's button flags, one per booster button in bar order, plus its opening dialog.
     */
    boolean onStart() {
        highlight = config.isShowHighlights();
        repaint();
        zurueckUsed = false;
        switch (getLevel()) {
            case 1:    // Level 1
                boosterBar.setButtonState(new int[]{1, 1, 1, 1, 1});
                tutorialFields = new int[]{1, 0, 1, 1, 1};
                MenuMaster.addModalDialog(100);
                break;
            case 2:
                boosterBar.setButtonState(new int[]{1, 1, 1, 1, 1});
                MenuMaster.addModalDialog(103);
                break;
            case 3:
                boosterBar.setButtonState(new int[]{1, 1, 1, 1, 1});
                MenuMaster.addModalDialog(106);
                break;
            case 4:
                boosterBar.setButtonState(new int[]{0, 1, 1, 1, 1});
                tutorialFields = new int[]{1, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
                MenuMaster.addModalDialog(110);
                break;
            case 5:
                tutLevel5WaypointPathLength = 0;
                // Level 5 stores the shortest solution length from its start for the later
                // comparison in onAfterStep.
                tutLevel5Best = solveBFS(zeile, spalte, temperatur).size();
                boosterBar.setButtonState(new int[]{0, 0, 1, 1, 1});
                MenuMaster.addModalDialog(114);
                break;
            case 6:
                boosterBar.setButtonState(new int[]{0, 0, 0, 1, 1});
                MenuMaster.addModalDialog(119);
                tutLevel6StepsWithoutHint = 0;
                break;
            case 7:
                boosterBar.setButtonState(new int[]{0, 0, 0, 0, 1});
                if (!config.isBoosterUsed(GeckoConfig.BOOSTER_BESTWAYPOINT)) MenuMaster.addModalDialog(127);
                else MenuMaster.addModalDialog(133);
                break;
            case 8:
                boosterBar.setButtonState(new int[boosterBar.getButtons()]);
                if (!config.isBoosterUsed(GeckoConfig.BOOSTER_MUTATION)) {
                    MenuMaster.addModalDialog(135);
                    tutorialFields = new int[]{1, 1, 1, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
                }
                else {
                    MenuMaster.addModalDialog(142);
                }
                break;
            case 9:
            case 10:
            case 11:
                // Levels 9 to 11 show their dialog only before their first finish, then fall
                // through to the default reset of all button flags; level 10, for example, opens
                // dialog 144.
                if (config.getLevelFinishState(level) == -1) {
                    MenuMaster.addModalDialog(level + 143 - 9);
                }
            default:
                boosterBar.setButtonState(new int[boosterBar.getButtons()]);
                break;
        }
        return true;
    }

    /**
     * Hides the highlights for the jump in progress; level 1 also removes its tutorial text.
     */
    boolean onBeforeStep() {
        highlight = false;
        repaint();
        switch (level) {
            case 1:
                setTutInfo(null);
                break;
        }
        return true;
    }

    int tutLevel5Best = 0;
    int tutLevel5WaypointPathLength = 0;
    boolean tutLevel5BestShown = false;
    boolean tutLevel6NegTipShown = false;
    boolean tutLevel6PosTipShown = false;
    boolean tutLevel6ShowPosTip = false;
    int tutLevel6StepsWithoutHint = 0;
    public boolean tutLevel6ShowFree = false;
    boolean tutLevel7InSackgasse = false;
    boolean tutLevel7MoreStepsShown = false;
    public boolean tutLevel7ShowFree = false;

    /**
     * Shows tutorial guidance after a step; returning false stops checkStatus, which only level 4
     * does when the player leaves the best path.
     */
    boolean onAfterStep() {
        highlight = config.isShowHighlights();
        repaint();
        switch (getLevel()) {
            case 1:
                // Level 1 frees the next cell by column, so after each jump only one tile to the
                // right stays open.
                switch (spalte) {
                    case 1:
                        setTutFields(new int[]{1, 1, 0, 1, 1});
                        MenuMaster.addModalDialog(101);
                        break;
                    case 2:
                        setTutFields(new int[]{1, 1, 1, 0, 1});
                        setTutInfo(new TutInfo(MenuMaster.getText("TutTipps_2"), 1, 0, 3));
                        break;
                    case 3:
                        setTutFields(new int[]{1, 1, 1, 1, 0});
                        MenuMaster.addModalDialog(102);
                        break;
                }
                break;
            case 2:
                switch (schritte) {
                    case 1:
                        MenuMaster.addModalDialog(104);
                        break;
                    case 2:
                        MenuMaster.addModalDialog(105);
                        break;
                }
                break;
            case 3:
                if (zeile == 0 && spalte == 1 && schritte == 1) MenuMaster.addModalDialog(149);
                if (zeile == 0 && spalte == 3 && schritte == 2) MenuMaster.addModalDialog(108);
                if (zeile == 2 && spalte == 3 && schritte == 3) MenuMaster.addModalDialog(109);
                break;
            case 4: {
                // On level 4 a step back returns the step-back cost, and the notice about it
                // appears only once per start.
                if (zurueck) {
                    if (!zurueckUsed) {
                        MenuMaster.addModalDialog(113);
                        zurueckUsed = true;
                    }
                    config.addCoins(config.getCostStepback());
                }
                barButtonStepback.setHighlight(-1);
                if (schritte == 1 && !zurueck) {
                    tutorialFields = null;
                    MenuMaster.addModalDialog(111);
                    repaint();
                } else if (schritte >= besterPfad.size()) {
                    MenuMaster.addModalDialog(112);
                    barButtonStepback.setHighlight(1);
                    return false;
                } else {
                    // besterPfad starts with the start node, so after two jumps the current state
                    // is compared with its third entry.
                    Node n = besterPfad.get(schritte);
                    if (n.zeile != zeile || n.spalte != spalte || n.temperatur != temperatur) {
                        MenuMaster.addModalDialog(112);
                        barButtonStepback.setHighlight(1);
                        return false;
                    }
                }
                break;
            }
            case 5:
                if (status != 1) {
                    // Counts the jumps made since the waypoint was stored; a notice appears after
                    // 2 or 4 of them.
                    int diff = pfad.size() - wegpunkt.size();
                    if (waypoint.temperatur > 0 && (diff == 2 || diff == 4))
                        MenuMaster.addModalDialog(148);
                    if (zeile == 1 && spalte == 0 && waypoint.temperatur == 0) {
                        MenuMaster.addModalDialog(115);
                        tutorialFields = new int[]{1, 1, 1, 1, 1, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
                        barButtonStepback.setHighlight(0);
                        barButtonWaypoint.setHighlight(1);
                        repaint();
                    } else {
                        barButtonStepback.setHighlight(-1);
                        barButtonWaypoint.setHighlight(-1);
                    }
                    ArrayList<Node> best = solveBFS(zeile, spalte, temperatur);
                    if (schritte >= 4 && waypoint.temperatur > 0 && (best == null || best.size() == 0))
                        MenuMaster.addModalDialog(116);
                    if (schritte >= 4 && waypoint.temperatur > 0) {
                        // Current path plus the remaining solution, minus the shared current node,
                        // longer than the best from the start: with a best of 6, a path of 4 nodes
                        // and a remainder of 4 give 7 > 6.
                        if (!tutLevel5BestShown && best != null && tutLevel5Best < pfad.size() + best.size() - 1) {
                            MenuMaster.addModalDialog(118);
                            tutLevel5BestShown = true;
                        } else {
                            tutLevel5BestShown = false;
                        }
                    }
                }
                break;
            case 6:
                if (status != 1) {
                    // Counts steps without a hint on level 6 and reminds the player after 5 and
                    // after 10; tipp resets the count.
                    tutLevel6StepsWithoutHint++;
                    if (tutLevel6StepsWithoutHint == 5 || tutLevel6StepsWithoutHint == 10)
                        MenuMaster.addModalDialog(124);
                }
                if (tutLevel6ShowFree) {
                    tutLevel6ShowFree = false;
                    DialogView.openDialog(139);
                }
                if (tutLevel6ShowPosTip) {
                    tutLevel6ShowPosTip = false;
                    DialogView.openDialog(123);
                }
                if (schritte == 1) DialogView.openDialog(138);
                break;
            case 7:
                if (status != 1) {
                    if (tutLevel7ShowFree) {
                        tutLevel7ShowFree = false;
                        MenuMaster.delModalDialog();
                        DialogView.openDialog(132);
                    }
                    ArrayList<Node> l = solveBFS(zeile, spalte, temperatur);
                    if (l == null || l.isEmpty()) {
                        // A dead end must be seen on two steps in a row before dialog 129 opens,
                        // since the flag toggles.
                        if (tutLevel7InSackgasse) {
                            tutLevel7InSackgasse = false;
                            DialogView.openDialog(129);
                        } else {
                            tutLevel7InSackgasse = true;
                        }
                    } else {
                        tutLevel7InSackgasse = false;
                        int ps = pfad.size();
                        if (ps > 2) {
                            // Compares the remaining solution from two jumps back with the current
                            // one; a shorter one there means the last two jumps made the way
                            // longer.
                            Node n = pfad.get(ps - 3);
                            ArrayList<Node> l2 = solveBFS(n.zeile, n.spalte, n.temperatur);
                            if (l2.size() < l.size()) {
                                if (!tutLevel7MoreStepsShown) {
                                    DialogView.openDialog(130);
                                    tutLevel7MoreStepsShown = true;
                                }
                            } else {
                                tutLevel7MoreStepsShown = false;
                            }
                        }
                    }
                    // After five steps without the best-waypoint booster, every cell except the
                    // gecko's is blocked and only that button is highlighted.
                    if (schritte >= 5 && !config.isBoosterUsed(GeckoConfig.BOOSTER_BESTWAYPOINT)) {
                        DialogView.openDialog(131);
                        tutorialFields = new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
                        tutorialFields[zeile * aktuell.breite + spalte] = 0;
                        barButtonStepback.setHighlight(0);
                        barButtonWaypoint.setHighlight(0);
                        barButtonHint.setHighlight(0);
                        barButtonBestWaypoint.setHighlight(1);
                        repaint();
                    } else {
                        barButtonStepback.setHighlight(-1);
                        barButtonWaypoint.setHighlight(-1);
                        barButtonHint.setHighlight(-1);
                        barButtonBestWaypoint.setHighlight(-1);
                    }
                }
                break;
            case 8:
                // On the first step of level 8 the mutation cost is credited once, so the booster
                // can be tried for free.
                if (schritte == 1 && !config.isBoosterUsed(4)) {
                    if (!config.isBoosterPayed(4)) {
                        config.setBoosterPayed(4);
                        config.addCoins(config.getCostMutation());
                    }
                    MenuMaster.addModalDialog(140);
                    tutorialFields = new int[]{1, 1, 1, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
                    barButtonStepback.setHighlight(0);
                    barButtonWaypoint.setHighlight(0);
                    barButtonHint.setHighlight(0);
                    barButtonBestWaypoint.setHighlight(0);
                    barButtonMutation.setHighlight(1);
                } else {
                    barButtonStepback.setHighlight(-1);
                    barButtonWaypoint.setHighlight(-1);
                    barButtonHint.setHighlight(-1);
                    barButtonBestWaypoint.setHighlight(-1);
                    barButtonMutation.setHighlight(-1);
                }
            default:
                break;
        }
        return true;
    }

    /**
     * onFinish, onDeath and onZurueck always allow the default behaviour in this class.
     */
    boolean onFinish() {
        return true;
    }

    boolean onDeath() {
        return true;
    }

    /**
     * Set after the first step back on level 4, so its notice appears only once; onStart clears
     * it.
     */
    boolean zurueckUsed = false;

    boolean onZurueck() {
        return true;
    }

    /**
     * On level 5 storing the first waypoint opens a notice and clears the tutorial mask and
     * highlights.
     */
    boolean onWaypoint() {
        switch (getLevel()) {
            case 5:
                if (waypoint.temperatur == 0) MenuMaster.addModalDialog(117);
                if (tutorialFields != null) {
                    tutorialFields = null;
                    repaint();
                }
                barButtonStepback.setHighlight(-1);
                barButtonWaypoint.setHighlight(-1);
                break;
        }

        return true;
    }

    /**
     * Clears the tutorial mask and the button highlights on every level before the best waypoint
     * is chosen.
     */
    boolean onBestWaypoint() {
        if (tutorialFields != null) {
            tutorialFields = null;
            repaint();
        }
        barButtonStepback.setHighlight(-1);
        barButtonWaypoint.setHighlight(-1);
        barButtonHint.setHighlight(-1);
        barButtonBestWaypoint.setHighlight(-1);
        return true;
    }

    /**
     * On the tutorial levels 5 to 8, buying another booster is refused when the coins left
     * afterwards would not pay for the booster the level teaches: with 10 coins, a hint costing 5
     * and a purchase costing 8, level 6 refuses since 2 < 5.
     */
    boolean onBuyBooster(int type) {
        switch (level) {
            case 5:
                if (type != 1 && config.getCoins() - config.getCost(type) < config.getCostWaypoint()) {
                    DialogView.openDialog(136);
                    return false;
                }
                break;
            case 6:
                if (type != 2 && !config.isBoosterUsed(2) && config.getCoins() - config.getCost(type) < config.getCostHint()) {
                    DialogView.openDialog(126);
                    return false;
                }
                break;
            case 7:
                if (type != 3 && !config.isBoosterUsed(3) && config.getCoins() - config.getCost(type) < config.getCostBestWaypoint()) {
                    DialogView.openDialog(134);
                    return false;
                }
                break;

            case 8:
                if (type != 4 && !config.isBoosterUsed(4) && config.getCoins() - config.getCost(type) < config.getCostMutation()) {
                    DialogView.openDialog(146);
                    return false;
                }
                break;
        }
        return true;
    }


    /**
     * Per-frame tick for the reward animation: bounceFrame counts 50 down to 0 while the icons
     * bounce in, then bounceWait counts down; at -1 the icons fly to the info panel, and at -8 the
     * result dialog opens and the countdown stops.
     */
    @Override
    public void rundo() {
        if (bounceFrame > 0) {
            bounceFrame--;
        } else if (bounceWait > -8) {
            if (bounceFrame >= 0) {
                bounceFrame--;
            }
            bounceWait--;
            if (bounceWait == -1) {
                if (heart.isVisible()) {
                    NativAnimation anim = new NativAnimation(heart);
                    anim.setCenter(info.getCenter());
                    anim.setDuration(6);
                    anim.setRotateScale(0.01, 0.01, 0);
                    anim.setHideAfterAnim(true);
                    heart.addAnimation(anim);
                }
                if (coins.isVisible()) {
                    NativAnimation anim = new NativAnimation(coins);
                    anim.setCenter(info.getCenter());
                    anim.setDuration(6);
                    anim.setRotateScale(0.01, 0.01, 0);
                    anim.setHideAfterAnim(true);
                    coins.addAnimation(anim);
                }
            }
            if (bounceWait == -8) {
                if (pfad.size() <= besterPfad.size()) DialogView.openDialog(23);
                else DialogView.openDialog(1);
            }
        }
        // Icon scale follows screen density but is capped so an 80-unit icon takes at most an
        // eighth of the screen width.
        double prefScale = Nativ.getDensity() / 132.0;
        if (prefScale * 80 > Nativ.getScreenWidth() / 8) {
            prefScale = Nativ.getScreenWidth() / 8.0 / 80.0;
        }
        if (bounceFrame >= 0) {
            if (heart.isVisible()) {
                // val runs from 0 to 1 over the 50 frames, and the scale reaches its full size at
                // val 0.25; the heart drifts left and down from the screen center.
                double val = 0.04 / 2 * (50 - bounceFrame);
                int xval = (int) (Nativ.getScreenWidth() / 10 * easeOut(val));
                int yval = (int) (easeOutBounce(val) * Nativ.getScreenHeight() / 10);
                double scaleVal = Math.min(prefScale, 4 * val * prefScale);

                heart.setCenter(Nativ.getScreenWidth() / 2 - xval, Nativ.getScreenHeight() / 2 + yval);
                heart.setRotateScale(scaleVal, scaleVal, 0);
            }
            if (coins.isVisible()) {
                // Coins start eight frames later, running val from 0 to 1 over the last 42 frames
                // toward the right, and wait off screen until then.
                if (bounceFrame <= 42) {
                    double val = 1.0 / 42 * (42 - bounceFrame);
                    int xval = (int) (Nativ.getScreenWidth() / 10 * easeOut(val));
                    int yval = (int) (easeOutBounce(val) * Nativ.getScreenHeight() / 10);
                    double scaleVal = Math.min(prefScale, 4 * val * prefScale);

                    coins.setCenter(Nativ.getScreenWidth() / 2 + xval, Nativ.getScreenHeight() / 2 + yval);
                    coins.setRotateScale(scaleVal, scaleVal, 0);
                } else coins.setCenter(-1000, -1000);
            }
        }
    }

    /**
     * Piecewise bounce easing that gives 0 at 0 and exactly 1 at 1: the last segment gives 7.5625
     * times the square of 0.125 / 2.75, plus 0.984375.
     */
    protected double easeOutBounce(double val) {
        double base = 0, change = 1;
        double i = val;
        if (i < (1 / 2.75)) {
            return change * (7.5625 * i * i) + base;
        } else if (i < (2 / 2.75)) {
            i -= (1.5 / 2.75);
            return change * (7.5625 * i * i + 0.75) + base;
        } else if (i < (2.5 / 2.75)) {
            i -= (2.25 / 2.75);
            return change * (7.5625 * i * i + 0.9375) + base;
        } else {
            i -= (2.625 / 2.75);
            return change * (7.5625 * i * i + 0.984375) + base;
        }
    }

    /**
     * Cubic ease-out equal to 1 - (1 - i)^3, so 0 gives 0, 0.5 gives 0.875 and 1 gives 1.
     */
    protected double easeOut(double val) {
        double base = 0, change = 1, duration = 1;
        double i = val;
        i = i / duration;
        return change * ((-3 * i * i) + (1 * i * i * i) + 3 * i) + base;
    }
}
