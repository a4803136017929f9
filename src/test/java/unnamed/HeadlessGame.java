package unnamed;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.After;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator without a window and plays it through its keys.
 */
public abstract class HeadlessGame {

    static {
        System.setProperty("java.awt.headless", "true");
        try {
            System.setProperty("user.home", Files.createTempDirectory("wushu-home").toString());
        } catch (Exception failure) {
            throw new IllegalStateException(failure);
        }
    }

    protected Wushu_M2 midlet;
    protected MenuCanvas menu;
    protected final List<String> musicCalls = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Starts the MIDlet with its record store in memory or in files, and the given attributes,
     * each as "Name: value".
     */
    protected void start(String rms, String... attributes) throws Exception {
        File jad = File.createTempFile("wushu", ".jad");
        try (FileOutputStream output = new FileOutputStream(jad)) {
            output.write(("MIDlet-1: Wushu, , unnamed.Wushu_M2\n" + String.join("\n", attributes) + "\n").getBytes("UTF-8"));
        }
        Headless.main(new String[]{"--rms", rms, "--propertiesjad", jad.getPath(), "--appclassloader", "system",
            "--device", "org/microemu/device/large/device.xml", "unnamed.Wushu_M2"});
        midlet = (Wushu_M2) MIDletBridge.getCurrentMIDlet();
        menu = midlet.menuCanvas;
    }

    /**
     * Starts the game with difficulty 0 and goes through the intro to the drawn main menu.
     */
    protected void startToMenu(String... attributes) throws Exception {
        start("memory", attributes);
        awaitState(1);
        press(Canvas.FIRE);
        await("the main menu", () -> Wushu_M2.screenState == 2 && menu.menuImage != null && menu.introImage == null);
    }

    /**
     * Starts the game and a new bout through the menu and the story.
     */
    protected void startPlay(String... attributes) throws Exception {
        startToMenu(attributes);
        openMenuItem(0);
        awaitState(20);
        press(Canvas.FIRE);
        awaitShown(midlet.playCanvas);
    }

    @After
    public void stop() {
        if (midlet != null) {
            midlet.destroyApp(true);
        }
    }

    /**
     * Presses the key of a game action (Canvas.UP, FIRE, ...), or the '*' and '#' keys.
     */
    protected void press(int action) {
        int keyCode = action == Canvas.KEY_STAR || action == Canvas.KEY_POUND ? action : menu.getKeyCode(action);
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(keyCode);
    }

    protected void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + " (state " + Wushu_M2.screenState + ")");
            }
            Thread.sleep(10);
        }
    }

    protected void awaitState(int state) throws InterruptedException {
        await("state " + state, () -> Wushu_M2.screenState == state);
    }

    protected void awaitShown(Object screen) throws InterruptedException {
        await(screen.getClass().getSimpleName(), () -> midlet.display.getCurrent() == screen);
    }

    /**
     * Moves down the main menu, or the pause menu in state 100, to the item at the index and opens
     * it.
     */
    protected void openMenuItem(int index) throws InterruptedException {
        boolean pause = Wushu_M2.screenState == 100;
        while ((pause ? menu.pauseMenuSelection : menu.mainMenuSelection) != index) {
            int selection = pause ? menu.pauseMenuSelection : menu.mainMenuSelection;
            press(Canvas.DOWN);
            await("the next item", () -> (pause ? menu.pauseMenuSelection : menu.mainMenuSelection) != selection);
        }
        press(Canvas.FIRE);
    }

    /**
     * Opens the pause-menu or main-menu item at the index and waits until the game asks to end
     * with status 4, which is kept from ending the test run.
     */
    protected void openItemAndAwaitExit(int index) throws InterruptedException {
        final int[] exitStatus = {-1};
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission permission) {
            }

            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            openMenuItem(index);
            await("the exit", () -> exitStatus[0] == 4);
        } finally {
            System.setSecurityManager(null);
        }
        assertNull(midlet.loop);
    }

    protected void command(Displayable screen, Command command) {
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().commandAction(command, screen);
    }

    /**
     * Replaces the music with a player that records the calls made on it.
     */
    protected void recordMusic() {
        midlet.music = (Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class[]{Player.class}, (proxy, method, args) -> {
            musicCalls.add(method.getName());
            return null;
        });
    }

    /**
     * The colour at x, y of the screen as the menu canvas paints it now.
     */
    protected int pixel(int x, int y) {
        Image screen = Image.createImage(240, 320);
        menu.paint(screen.getGraphics());
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }
}
