/*
 * Builds every screen once and runs the game loop. Each 50 ms step advances and repaints the bout
 * while the menu canvas's flowState is 2, and repaints the menu canvas otherwise. The screens
 * reach each other through the MIDlet's fields and share the static screenState.
 */
package unnamed;

import ui.ScreenNavigator;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. It creates every part of the game on the first start and runs the loop that
 * repaints the menu canvas (flowState 0) or advances the bout (flowState 2).
 */
public final class Wushu_M2 extends MIDlet implements Runnable {

    /**
     * The loop runs a step every STEP_MILLIS milliseconds; the play canvas counts its clock in
     * these steps.
     */
    public static final int STEP_MILLIS = 50;
    /**
     * Static, so every screen sets it without needing a reference to the MIDlet, and the tests
     * wait on it.
     */
    public static int screenState;
    public Font font;
    public int screenWidth;
    public int screenHeight;
    public Display display;
    public MenuCanvas menuCanvas;
    public PlayCanvas playCanvas;
    public SaveData saveData;
    public ScoreCanvas scoreCanvas;
    public SubmitForm submitForm;
    public CountryForm countryForm;
    public Player music;
    /**
     * 0 is sound on, 1 sound off.
     */
    public int soundSetting;
    public String playerName = "";
    public Thread loop;

    protected void startApp() {
        // startApp runs again after a pause; a display already set means everything is built, so
        // the bout and menus are kept as they are.
        if (display != null) {
            return;
        }
        screenState = 0;
        display = Display.getDisplay(this);
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        // A fixed play area, not read from the device; the canvases place it on the screen with
        // the play canvas's offsets.
        screenWidth = 176;
        screenHeight = 208;
        // The menu canvas must exist before SaveData, whose constructor hands it the stored
        // scores. In the other order the load fails inside its catch, and the saved scores are
        // lost for this run.
        menuCanvas = new MenuCanvas(this);
        playCanvas = new PlayCanvas(this);
        saveData = new SaveData(this);
        scoreCanvas = new ScoreCanvas(this);
        countryForm = new CountryForm(this);
        submitForm = new SubmitForm(this);
        try {
            music = Manager.createPlayer(getClass().getResourceAsStream("/music.mid"), "audio/midi");
        }
        catch (Exception ignored) {
            music = null;
        }
        menuCanvas.setFullScreenMode(true);
        playCanvas.setFullScreenMode(true);
        scoreCanvas.setFullScreenMode(true);
        ScreenNavigator.show(display, menuCanvas);
        loop = new Thread(this);
        loop.start();
    }

    protected void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        // run checks this field on every step, so clearing it ends the loop thread after its
        // current step.
        loop = null;
        if (music != null) {
            music.close();
        }
    }

    public void run() {
        Thread current = Thread.currentThread();
        while (loop == current) {
            if (menuCanvas.flowState == 2) {
                playCanvas.advance();
                playCanvas.refresh();
            } else {
                menuCanvas.refresh();
            }
            try {
                Thread.sleep(STEP_MILLIS);
            }
            catch (InterruptedException ignored) {
            }
        }
    }
}
