package org.ds.puzzles;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.GameCanvas;

/**
 * This class is the core class for Inertia.  It is responsible for creating
 * a new canvas so that we can play the game.
 */
public class Inertia extends MIDlet {

    /**
     * Obtained once in the constructor so startApp can reuse it each time the MIDlet is resumed.
     */
    private Display display = null;

    public Inertia() {
        super();
        this.display = Display.getDisplay(this);
    }

    public final void startApp() throws MIDletStateChangeException {
        // On a resume the canvas is still current; a new one would lose the game in play and the
        // progress not saved yet.
        if (display.getCurrent() != null) {
            return;
        }
        GameCanvas gameCanvas;
        try {
            gameCanvas = new GameCanvas(this);
        }
        catch (IOException e) {
            e.printStackTrace();
            return;
        }
        display.setCurrent(gameCanvas);
    }

    public final void pauseApp() {
    }

    public final void destroyApp(boolean unconditional) {
    }

    /**
     * Called by GameCanvas after progress is saved; destroyApp is not invoked on this path.
     */
    public final void exit() {
        notifyDestroyed();
    }
}
