/*
 * Drives the game headlessly through the score prompt, name and country entry, score submission
 * and the global scorecard. Each test passes a Score-Server attribute when it starts the game. The
 * address points either at a local HTTP score server run as a child JVM, or at a port with nothing
 * listening. Keys and commands move the game between numbered screen states, and after each step
 * the tests poll for a state, a shown screen or a field value. The @After method kills the child
 * process so that no server outlives its test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;

import org.junit.After;
import org.junit.Test;

public class ScoreEntryTest extends HeadlessGame {

    private Process server;

    /**
     * Starts the stand-in score server on a free port and returns the Score-Server attribute
     * that points at it.
     */
    private String startServer() throws Exception {
        // The script is run by the java launcher of the current JVM, and port 0 lets the server
        // pick any free port.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ScoreServer.java", "0").redirectErrorStream(true).start();
        // This blocks until the server prints its first line, "Score server listening on port N",
        // so the server is already accepting requests when it returns.
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        return "Score-Server: http://localhost:" + line.substring(line.lastIndexOf(' ') + 1);
    }

    /**
     * Binds port 0 to learn a free port, then closes the socket when the try block exits, so the
     * returned address has nothing listening and any request to it fails.
     */
    private String closedPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "Score-Server: http://localhost:" + socket.getLocalPort();
        }
    }

    @After
    public void stopServer() {
        // Tests that never call startServer leave this null.
        if (server != null) {
            server.destroy();
        }
    }

    /**
     * Plays a game that ends on the clock and sets its total score, which leaves the submit
     * prompt on the screen.
     */
    private void playToPrompt(int score, String... attributes) throws Exception {
        startPlay(attributes);
        midlet.playCanvas.clock = 2;
        awaitState(13);
        // The score is set only after state 13 is reached, and it is this value that later comes
        // back from the server, as in "1. Ann Algeria 300".
        midlet.playCanvas.totalScore = score;
    }

    private void enterName(String name) throws InterruptedException {
        awaitShown(midlet.countryForm);
        midlet.countryForm.nameField.setString(name);
        command(midlet.countryForm, new Command("OK", Command.OK, 1));
        // The key presses after name entry go to the menu canvas, so both waits must finish before
        // they are sent.
        awaitState(99999);
        awaitShown(menu);
    }

    private String submitAnswer() throws InterruptedException {
        awaitShown(midlet.submitForm);
        // The status begins with "Sending" while the request is in flight; any other text is
        // either the server's answer or the failure reason.
        await("the answer", () -> !midlet.submitForm.status.getText().startsWith("Sending"));
        return midlet.submitForm.status.getText();
    }

    @Test
    public void globalScorecardFetchesTheScoresFromTheServer() throws Exception {
        String address = startServer();
        playToPrompt(300, address);
        press(Canvas.KEY_STAR);
        enterName("Ann");
        press(Canvas.FIRE);
        submitAnswer();
        command(midlet.submitForm, midlet.submitForm.backCommand);
        awaitState(2);

        // From menu item 4, "#" returns to state 2 and FIRE reopens state 24, which checks that
        // the item can be re-entered. "*" then opens the scorecard.
        openMenuItem(4);
        awaitState(24);
        press(Canvas.KEY_POUND);
        awaitState(2);
        press(Canvas.FIRE);
        awaitState(24);
        press(Canvas.KEY_STAR);
        awaitShown(midlet.scoreCanvas);
        assertEquals(12, Wushu_M2.screenState);
        // The server's "/scores" line "Ann\tAlgeria\t300" shows up as the first row with a rank,
        // and tabs become spaces.
        await("the scores", () -> midlet.scoreCanvas.rows.elementAt(0).equals("1. Ann Algeria 300"));
        press(Canvas.FIRE);
        awaitShown(menu);
        assertEquals(2, Wushu_M2.screenState);
    }

    @Test
    public void globalScorecardSaysWhyWithTheServerStopped() throws Exception {
        startToMenu(closedPort());
        openMenuItem(4);
        awaitState(24);
        press(Canvas.FIRE);
        awaitShown(midlet.scoreCanvas);
        // With the fetch failed, the scorecard holds two rows: the heading checked below and the
        // reason.
        await("the reason", () -> midlet.scoreCanvas.rows.size() == 2);
        assertEquals("The scores could not be had:", midlet.scoreCanvas.rows.elementAt(0));
    }

    @Test
    public void submitYesAsksTheNameAndCountryAndShowsTheServersAnswer() throws Exception {
        String address = startServer();
        playToPrompt(120, address);
        press(Canvas.KEY_STAR);
        enterName("Kim");
        // RIGHT moves to the second letter and DOWN to the second country under it.
        press(Canvas.RIGHT);
        await("the letter b", () -> menu.letterIndex == 1);
        press(Canvas.DOWN);
        await("Bangladesh", () -> menu.countryIndex == 1);
        press(Canvas.FIRE);
        // Each test starts its own server with an empty list, so this entry is the only one and
        // ranks "1 of 1".
        assertEquals("Your global rank: 1 of 1", submitAnswer());
        assertEquals(11, Wushu_M2.screenState);
        assertEquals("Bangladesh", midlet.countryForm.countryName);
        assertEquals("Kim", midlet.playerName);
        command(midlet.submitForm, midlet.submitForm.backCommand);
        awaitShown(menu);
        assertEquals(2, Wushu_M2.screenState);
    }

    @Test
    public void submitSaysWhyTheServerCouldNotBeReached() throws Exception {
        playToPrompt(120, closedPort());
        press(Canvas.KEY_STAR);
        enterName("Kim");
        press(Canvas.FIRE);
        assertTrue(submitAnswer().startsWith("The score server could not be reached"));
    }

    @Test
    public void submitNoAsksForTheEntryOnlyForATopFiveScoreWhichThenShowsInTopScore() throws Exception {
        // A score of 5 is below the fifth best of 10, so "#" goes straight to state 2 with no name
        // asked. destroyApp then ends this run before the second game starts.
        playToPrompt(5);
        menu.topScores = new int[]{50, 40, 30, 20, 10, 0};
        press(Canvas.KEY_POUND);
        awaitState(2);
        midlet.destroyApp(true);

        playToPrompt(10);
        menu.topScores = new int[]{50, 40, 30, 20, 10, 0};
        press(Canvas.KEY_POUND);
        enterName("Kim");
        press(Canvas.FIRE);
        awaitState(2);
        openMenuItem(3);
        awaitState(23);
        // The new 10 ties the fifth best and is placed ahead of it, in slot 4.
        assertEquals("Kim", menu.playerNames[4]);
        assertEquals(10, menu.topScores[4]);
    }

    @Test
    public void countryPickerScrollsTheLettersAndWrapsBothWays() throws Exception {
        playToPrompt(10);
        press(Canvas.KEY_POUND);
        enterName("Kim");
        // LEFT from the first letter wraps to the last (25). UP from the first country wraps to
        // index 2, the last country under that letter, and DOWN wraps back to 0.
        press(Canvas.LEFT);
        await("the letter z", () -> menu.letterIndex == 25);
        press(Canvas.UP);
        await("the last country of z", () -> menu.countryIndex == 2);
        press(Canvas.DOWN);
        await("the first country of z", () -> menu.countryIndex == 0);
        press(Canvas.RIGHT);
        await("the letter a", () -> menu.letterIndex == 0);
        // Sixteen RIGHT presses from index 0 reach index 16.
        for (int letter = 1; letter <= 16; letter++) {
            press(Canvas.RIGHT);
        }
        await("the letter q", () -> menu.letterIndex == 16);
        // Past the 15th letter the strip scrolls; it paints without reading past the alphabet.
        pixel(0, 0);
        press(Canvas.FIRE);
        awaitState(2);
        // FIRE picks the country shown for the letter at index 16.
        assertEquals("Qatar", midlet.countryForm.countryName);
    }
}
