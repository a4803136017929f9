/*
 * Drives the menus through key presses in a headless emulator. Each test starts the MIDlet, waits
 * on screenState and canvas fields, and checks some screens by the colour of single pixels. The
 * last test uses file storage, so the scores saved on exit are read back by a second start.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MenuTest extends HeadlessGame {

    @Test
    public void startUpFillsTheBarShowsTheIntroWithMusicAndFireOpensTheMenu() throws Exception {
        start("memory");
        recordMusic();
        assertEquals(0, Wushu_M2.screenState);
        await("the bar to grow", () -> menu.loadProgress > 0);
        awaitState(1);
        // Only calls made after recordMusic are seen, so this waits for a start made on the
        // recording player.
        await("the music", () -> musicCalls.contains("start"));
        // Without a Difficulty attribute, SaveData reads 0 and no splash is counted.
        assertEquals(0, midlet.saveData.unlockCount);
        press(Canvas.FIRE);
        awaitState(2);
    }

    @Test
    public void difficultySettingShowsTheSplashCyclesOrGoesStraightOn() throws Exception {
        start("memory", "Difficulty: 1");
        // With Difficulty 1 the intro comes after the splash state 8888. A new game from the pause
        // menu passes another splash, 88888, before the story, and unlockCount counts both.
        awaitState(8888);
        awaitState(1);
        assertEquals(1, midlet.saveData.unlockCount);
        press(Canvas.FIRE);
        await("the main menu", () -> Wushu_M2.screenState == 2 && menu.menuImage != null);
        press(Canvas.FIRE);
        awaitState(20);
        press(Canvas.FIRE);
        await("play", () -> menu.flowState == 2);
        press(Canvas.KEY_POUND);
        awaitState(100);
        openMenuItem(1);
        awaitState(88888);
        awaitState(20);
        assertEquals(2, midlet.saveData.unlockCount);
        midlet.destroyApp(true);

        // Any other value leaves the game on the loading screen: the state is still 0 after the
        // bar is full.
        start("memory", "Difficulty: 2");
        await("a full bar", () -> menu.loadProgress >= 100);
        Thread.sleep(300);
        assertEquals(0, Wushu_M2.screenState);
    }

    @Test
    public void mainMenuMovesTheHighlightWrappingAndFireOpensTheItem() throws Exception {
        startToMenu();
        // The first item's row lies at the canvas offset 46 plus 65, with rows 20 apart. UP from
        // the first item wraps to the last, which takes the selected colour while the first goes
        // back to the plain one.
        assertEquals(0x8c1e1e, pixel(70, 46 + 65 + 2));
        press(Canvas.UP);
        await("the last item", () -> menu.mainMenuSelection == 6);
        assertEquals(0x8c1e1e, pixel(70, 46 + 65 + 6 * 20 + 2));
        assertEquals(0x3c3c3c, pixel(70, 46 + 65 + 2));
        press(Canvas.DOWN);
        await("the first item", () -> menu.mainMenuSelection == 0);
        openMenuItem(1);
        awaitState(21);
    }

    @Test
    public void soundItemFlipsItsLabelAndTheMusicDuringPlayFollowsIt() throws Exception {
        startToMenu();
        recordMusic();
        // Item 2 flips the setting to 1, so restore does not start the music when the bout begins.
        openMenuItem(2);
        await("Sound Off", () -> menu.mainMenuItems[2].equals("Sound Off"));
        assertEquals(1, midlet.soundSetting);
        openMenuItem(0);
        awaitState(20);
        press(Canvas.FIRE);
        await("play", () -> menu.flowState == 2);
        assertTrue(!musicCalls.contains("start"));

        press(Canvas.KEY_POUND);
        awaitState(100);
        // Pause item 2 returns to the main menu, where sound is turned back on; Continue then
        // resumes the bout, and restore starts the music.
        openMenuItem(2);
        awaitState(2);
        openMenuItem(2);
        await("Sound On", () -> menu.mainMenuItems[2].equals("Sound On"));
        assertEquals(0, midlet.soundSetting);
        openMenuItem(0);
        await("play", () -> menu.flowState == 2);
        assertTrue(musicCalls.contains("start"));
    }

    @Test
    public void instructionsPageBetweenTwoPicturesAndFireGoesBack() throws Exception {
        startToMenu();
        openMenuItem(1);
        awaitState(21);
        press(Canvas.DOWN);
        await("the second picture", () -> menu.instructionIndex == 1);
        press(Canvas.DOWN);
        press(Canvas.UP);
        await("the first picture", () -> menu.instructionIndex == 0);
        press(Canvas.FIRE);
        awaitState(2);
    }

    @Test
    public void topScoreListsTheFiveAndFireGoesBack() throws Exception {
        startToMenu();
        openMenuItem(3);
        awaitState(23);
        // The row lines between the five entries are drawn in white.
        assertEquals(0xffffff, pixel(60, 46 + 105 - 3 + 4 * 20));
        assertArrayEquals(new String[]{"A", "B", "C", "D", "E", "F"}, menu.playerNames);
        press(Canvas.FIRE);
        awaitState(2);
    }

    @Test
    public void aboutShowsItsTextAndFireGoesBack() throws Exception {
        startToMenu();
        openMenuItem(5);
        awaitState(25);
        await("the text", () -> menu.textLines != null && menu.textLines[8].equals("Get Hooked!"));
        press(Canvas.FIRE);
        awaitState(2);
    }

    @Test
    public void exitSavesTheScoresAndTheNextStartShowsThem() throws Exception {
        // The file store keeps the record between the two starts below.
        start("file");
        awaitState(1);
        press(Canvas.FIRE);
        awaitState(2);
        // Slot 5 holds the latest entry. On exit, save moves 70 past the five zeros to the top,
        // each swap shifting a name down one place. It then sets slot 5's score to -1, which the
        // second start reads back.
        menu.playerNames[5] = "Kim";
        menu.topScores[5] = 70;
        midlet.playerName = "Kim";
        openItemAndAwaitExit(6);

        start("file");
        assertArrayEquals(new String[]{"Kim", "A", "B", "C", "D"}, java.util.Arrays.copyOf(menu.playerNames, 5));
        assertArrayEquals(new int[]{70, 0, 0, 0, 0, -1}, menu.topScores);
        assertEquals("Kim", midlet.playerName);
    }
}
