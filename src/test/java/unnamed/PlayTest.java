/*
 * Plays bouts through keys and through direct calls on the play canvas. It checks the score
 * arithmetic, the recovery rule, the pause menu and three endings: strength gone, last level won
 * and time out. Fields are set directly so that a level or bout ends in one strike or step.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PlayTest extends HeadlessGame {

    private PlayCanvas play;

    private void startPlay() throws Exception {
        startPlay(new String[0]);
        play = midlet.playCanvas;
    }

    @Test
    public void startGamePagesTheStoryAndFireStartsLevelOneWithScoreZero() throws Exception {
        startToMenu();
        play = midlet.playCanvas;
        // A leftover total, so the test can show that a new game starts again from 0.
        play.totalScore = 99;
        openMenuItem(0);
        awaitState(20);
        await("the first page", () -> menu.pageIndex == 1);
        press(Canvas.DOWN);
        await("the second page", () -> menu.pageIndex == 2);
        press(Canvas.UP);
        await("the first page", () -> menu.pageIndex == 1);
        press(Canvas.FIRE);
        awaitShown(play);
        assertEquals(2, menu.flowState);
        assertEquals(1, play.startLevel);
        assertEquals(0, play.totalScore);
        assertEquals(0, play.roundIndex);
    }

    @Test
    public void playFireStrikesTheOpponentAndTheClockRunsDown() throws Exception {
        startPlay();
        int clock = play.clock;
        // One strike at level 1 gives 10 skill points and leaves the opponent at 90. The
        // opponent's own first strike comes after opponentPace, 35 steps.
        press(Canvas.FIRE);
        await("a landed strike", () -> play.skillPoints == PlayCanvas.STRIKE_POINTS);
        assertEquals(PlayCanvas.FULL_STRENGTH - PlayCanvas.STRIKE_DAMAGE, play.opponentStrength);
        await("the clock", () -> play.clock < clock - 10);
        await("the opponent's strike", () -> play.playerStrength < PlayCanvas.FULL_STRENGTH);
    }

    @Test
    public void pauseMenuContinuesStartsANewGameReturnsToTheMenuAndExits() throws Exception {
        startPlay();
        press(Canvas.FIRE);
        await("a landed strike", () -> play.skillPoints > 0);
        press(Canvas.KEY_POUND);
        awaitState(100);
        int clock = play.clock;
        // 200 ms is about four 50 ms steps, so an unchanged clock shows that the loop does not
        // advance the bout while paused.
        Thread.sleep(200);
        assertEquals(clock, play.clock);
        openMenuItem(0);
        awaitShown(play);
        assertEquals(PlayCanvas.STRIKE_POINTS, play.skillPoints);

        press(Canvas.KEY_POUND);
        awaitState(100);
        openMenuItem(2);
        awaitState(2);
        assertEquals("Continue", menu.mainMenuItems[0]);
        openMenuItem(0);
        awaitShown(play);
        // Continue resumes the kept bout, so the skill points are unchanged.
        assertEquals(999, Wushu_M2.screenState);
        assertEquals(PlayCanvas.STRIKE_POINTS, play.skillPoints);

        press(Canvas.KEY_POUND);
        awaitState(100);
        openMenuItem(1);
        awaitState(20);
        assertFalse(menu.gameInProgress);
        press(Canvas.FIRE);
        awaitShown(play);
        assertEquals(0, play.skillPoints);

        press(Canvas.KEY_POUND);
        awaitState(100);
        openItemAndAwaitExit(3);
    }

    @Test
    public void gameEndShowsTheResultTheScorecardAndThePrompt() throws Exception {
        startPlay();
        // One opponent strike takes this to 0, so advance soon calls leave(17), which leads to
        // state 9.
        play.playerStrength = PlayCanvas.OPPONENT_DAMAGE;
        awaitState(9);
        assertEquals(0x460000, pixel(120, 150));
        press(Canvas.FIRE);
        awaitState(910);
        assertEquals(0xb0914e, pixel(40, 60));
        press(Canvas.FIRE);
        awaitState(13);
        assertEquals("Play Again", menu.mainMenuItems[0]);

        playAgain();
        press(Canvas.FIRE);
        awaitShown(play);
        // One strike from winning the third round of level 3, so FIRE ends the game through
        // leave(18) and state 10.
        play.startLevel = 3;
        play.roundIndex = 2;
        play.opponentStrength = PlayCanvas.STRIKE_DAMAGE;
        press(Canvas.FIRE);
        awaitState(10);
        assertEquals(0x003c00, pixel(120, 150));
        press(Canvas.FIRE);
        awaitState(910);
        press(Canvas.FIRE);
        awaitState(13);

        playAgain();
        press(Canvas.FIRE);
        awaitShown(play);
        // Two steps are left, so advance calls leave(16) and the bout ends in state 13.
        play.clock = 2;
        awaitState(13);
    }

    /**
     * Declines to submit a score below the top five and starts a new game with Play Again.
     */
    private void playAgain() throws InterruptedException {
        // With all five at 1000, this bout's score stays out of the top five, and '#' on the
        // prompt leads to the main menu, state 2.
        java.util.Arrays.fill(menu.topScores, 0, 5, 1000);
        press(Canvas.KEY_POUND);
        awaitState(2);
        openMenuItem(0);
        awaitState(20);
    }

    @Test
    public void strikesLandOutsideRecoveryAndTheThirdRoundEndsTheLevel() throws Exception {
        start("memory");
        play = midlet.playCanvas;
        play.startLevel = 1;
        play.setupLevel();
        play.strike();
        // This second strike falls within the five recovery steps and misses, so the skill points
        // stay at 10.
        play.strike();
        assertEquals(PlayCanvas.STRIKE_POINTS, play.skillPoints);
        // Five steps bring recovery back to 0. They also take the opponent's wait from 35 to 30,
        // so no opponent strike falls.
        for (int step = 0; step < PlayCanvas.RECOVERY_STEPS; step++) {
            play.advance();
        }
        play.strike();
        assertEquals(2 * PlayCanvas.STRIKE_POINTS, play.skillPoints);

        play.startLevel = 3;
        play.totalScore = 100;
        play.skillPoints = 40;
        play.roundIndex = 2;
        play.opponentStrength = PlayCanvas.STRIKE_DAMAGE;
        play.recovery = 0;
        // That is 205 steps. timeBonus is 205 / 20 = 10, with the 5 odd steps dropped. levelScore
        // is the 50 skill points after this strike plus 10, and the total grows from 100 to 160.
        play.clock = 10 * PlayCanvas.STEPS_PER_SECOND + 5;
        play.strike();
        assertEquals(10, play.timeBonus);
        assertEquals(50 + 10, play.levelScore);
        assertEquals(100 + 60, play.totalScore);
        // The won game's state 18 leads to its result picture, state 10.
        awaitState(10);

        // leave(18) did not set the level up again, so skill is still 50 and this win makes it 60.
        // With the clock's bonus of 10 the total rises by 70; then level 2 is set up afresh and
        // state 211 is shown.
        play.startLevel = 1;
        play.roundIndex = 2;
        play.opponentStrength = PlayCanvas.STRIKE_DAMAGE;
        play.recovery = 0;
        play.strike();
        assertEquals(211, Wushu_M2.screenState);
        assertEquals(2, play.startLevel);
        assertEquals(0, play.skillPoints);
        assertEquals(0, play.roundIndex);
        assertEquals(160 + 60 + 10, play.totalScore);
        awaitShown(menu);
        // FIRE on the level screen starts level 2 with flowState back at 2.
        press(Canvas.FIRE);
        awaitShown(play);
        assertEquals(2, menu.flowState);
    }
}
