/*
 * Checks the top-score table held in menu.playerNames and menu.topScores, which have six slots
 * each, with slot 5 holding the latest entry. save() ranks that entry into the first five slots
 * and sets slot 5's score to -1. loadScoreData parses a record of names and scores split by a
 * fixed run of delimiter characters, with an optional "$" tail that sets the player name. @Before
 * refills both arrays so that each test starts from A..F and 50..0.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

public class ScoreRecordTest extends HeadlessGame {

    @Before
    public void startGame() throws Exception {
        start("memory");
        menu.playerNames = new String[]{"A", "B", "C", "D", "E", "F"};
        menu.topScores = new int[]{50, 40, 30, 20, 10, 0};
    }

    @Test
    public void saveRanksTheLatestEntryIntoTheTopFive() {
        // A 10 that ties E's 10 goes ahead of it, and E drops to slot 5 with score -1.
        menu.playerNames[5] = "Tie";
        menu.topScores[5] = 10;
        midlet.saveData.save();
        assertArrayEquals(new String[]{"A", "B", "C", "D", "Tie", "E"}, menu.playerNames);
        assertArrayEquals(new int[]{50, 40, 30, 20, 10, -1}, menu.topScores);
        // With slot 5 at -1, a second save changes nothing.
        midlet.saveData.save();
        assertArrayEquals(new String[]{"A", "B", "C", "D", "Tie", "E"}, menu.playerNames);

        menu.playerNames[5] = "Mid";
        menu.topScores[5] = 35;
        midlet.saveData.save();
        assertArrayEquals(new String[]{"A", "B", "Mid", "C", "D", "Tie"}, menu.playerNames);

        // The 5 is below slot 4's 20, so Low stays in slot 5 and its score becomes -1.
        menu.playerNames[5] = "Low";
        menu.topScores[5] = 5;
        midlet.saveData.save();
        assertArrayEquals(new String[]{"A", "B", "Mid", "C", "D", "Low"}, menu.playerNames);
        assertArrayEquals(new int[]{50, 40, 35, 30, 20, -1}, menu.topScores);
    }

    @Test
    public void loadScoreDataReadsTheRecordWithAndWithoutTheNameTail() {
        // Names and scores alternate, each followed by its own delimiter: @ / * ~ ^ ( ) ! # % &.
        // The "$" tail sets playerName and resumeState becomes 2.
        menu.loadScoreData("Ann@90/Bo*80~Cy^70(Di)60!Ed#50%Fay&40$Ann Lee");
        assertArrayEquals(new String[]{"Ann", "Bo", "Cy", "Di", "Ed", "Fay"}, menu.playerNames);
        assertArrayEquals(new int[]{90, 80, 70, 60, 50, 40}, menu.topScores);
        assertEquals("Ann Lee", midlet.playerName);
        assertEquals(2, menu.resumeState);

        // With no tail, playerName keeps its earlier value.
        menu.loadScoreData("Gus@9/Bo*8~Cy^7(Di)6!Ed#5%Fay&4");
        assertArrayEquals(new int[]{9, 8, 7, 6, 5, 4}, menu.topScores);
        assertEquals("Ann Lee", midlet.playerName);
    }

    @Test
    public void loadScoreDataKeepsWhatWasReadBeforeAMissingDelimiter() {
        // The "!" after 60 is missing. Names up to Di are taken, but scores only up to Cy's 70, so
        // slots 3 to 5 keep their scores of 20, 10 and 0. The tail is never reached.
        menu.loadScoreData("Ann@90/Bo*80~Cy^70(Di)60Ed#50%Fay&40$Ann");
        assertArrayEquals(new String[]{"Ann", "Bo", "Cy", "Di", "E", "F"}, menu.playerNames);
        assertArrayEquals(new int[]{90, 80, 70, 20, 10, 0}, menu.topScores);
        assertEquals(0, menu.resumeState);
        assertEquals("", midlet.playerName);
    }
}
