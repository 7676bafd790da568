/*
 * MIDlet entry point: startApp builds one GameController, shows its canvas and, on the first start
 * only, runs this object on a new thread that calls game.pause(3000) and then hands control to
 * game.run(). The lifecycle callbacks only notify the platform, and quit goes through destroyApp.
 */
package ralnotia.amerikaner;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class Amerikaner extends MIDlet implements Runnable {
    /**
     * Static switch that GameCanvas reads to draw the version on the splash and a free-memory
     * readout.
     */
    public static boolean debugMode = false;
    private boolean firstStart = true;
    public Thread gameThread = null;
    /**
     * When true, GameCanvas paints through an off-screen image instead of straight to the screen.
     */
    public boolean running = false;

    public String version = "1.5";

    private GameController game = null;

    public Amerikaner() {
        // The manifest's MIDlet-Version replaces the default only when it is present and
        // non-empty.
        String s = this.getAppProperty("MIDlet-Version");
        if (s != null && s.length() > 0) {
            this.version = s;
        }
    }

    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        this.notifyDestroyed();
    }

    protected void pauseApp() {
        this.notifyPaused();
    }

    public void run() {
        try {
            this.firstStart = false;
            this.game.pause(3000);
            this.game.run();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void startApp() throws MIDletStateChangeException {
        // The GameController is built on the first call only, so a resume after pauseApp shows the
        // game that its thread still runs; run clears firstStart.
        if (this.game == null) {
            this.game = new GameController(this);
        }
        Display.getDisplay(this).setCurrent(this.game.canvas);
        if (this.firstStart) {
            Thread gt = new Thread(this);
            gt.start();
            this.gameThread = gt;
        }
    }

    public void quit() {
        try {
            this.destroyApp(false);
        }
        catch (MIDletStateChangeException e) {
        }
    }
}
