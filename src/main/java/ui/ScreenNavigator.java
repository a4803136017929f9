package ui;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * Switches the screens of the game and ends it.
 */
public final class ScreenNavigator {

    public static void show(Display display, Displayable screen) {
        display.setCurrent(screen);
    }

    public static void exit(int status) {
        System.exit(status);
    }
}
