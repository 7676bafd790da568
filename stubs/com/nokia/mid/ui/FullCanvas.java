/*
 * Stand-in for the phone's Nokia UI API (com.nokia.mid.ui.FullCanvas), which no package registry
 * serves. The phone supplies the real class, so this one is not packed into the MIDlet JAR: the
 * emulator gets it through --appclasspath, and the tests through their classpath.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * A canvas that takes the whole screen.
 */
public abstract class FullCanvas extends Canvas {
    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
