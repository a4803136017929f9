package unnamed;

import ui.ScreenNavigator;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The bout: three rounds a level, three levels. The MIDlet's loop calls advance once a step while
 * flowState is 2; Fire strikes the opponent and the pause key opens the pause menu.
 */
public final class PlayCanvas extends GameCanvas {

    public static final int STEPS_PER_SECOND = 1000 / Wushu_M2.STEP_MILLIS;
    public static final int FULL_STRENGTH = 100;
    public static final int LEVEL_SECONDS = 45;
    /**
     * Each landed strike takes this much of the opponent's strength, and each opponent strike
     * this much of the player's.
     */
    public static final int STRIKE_DAMAGE = 10;
    public static final int OPPONENT_DAMAGE = 10;
    public static final int STRIKE_POINTS = 10;
    /**
     * Steps after a strike during which another strike misses.
     */
    public static final int RECOVERY_STEPS = 5;

    public Wushu_M2 midlet;
    public int offsetX = 32;
    public int offsetY = 46;
    public int startLevel;
    /**
     * Rounds won in this level.
     */
    public int roundIndex;
    public int skillPoints;
    public int timeBonus;
    public int levelScore;
    public int totalScore;
    public int playerStrength;
    public int opponentStrength;
    /**
     * Steps left on the level's clock.
     */
    public int clock;
    /**
     * Steps between the opponent's strikes, and steps until its next one.
     */
    public int opponentPace;
    public int opponentWait;
    public int recovery;

    public PlayCanvas(Wushu_M2 startMidlet) {
        super(false);
        midlet = startMidlet;
    }

    public final void refresh() {
        repaint();
    }

    public final synchronized void setupLevel() {
        playerStrength = FULL_STRENGTH;
        opponentStrength = FULL_STRENGTH;
        clock = LEVEL_SECONDS * STEPS_PER_SECOND;
        skillPoints = 0;
        timeBonus = 0;
        levelScore = 0;
        roundIndex = 0;
        recovery = 0;
        // 35 steps at level 1, 25 at level 2 and 15 at level 3.
        opponentPace = 45 - 10 * startLevel;
        opponentWait = opponentPace;
        restore();
    }

    /**
     * Brings the paused bout back: its state is kept, only the music restarts when sound is on.
     */
    public final void restore() {
        if (midlet.soundSetting == 0) {
            try {
                midlet.music.start();
            }
            catch (Exception ignored) {
            }
        }
    }

    public final synchronized void advance() {
        if (recovery > 0) {
            recovery--;
        }
        clock--;
        if (--opponentWait <= 0) {
            opponentWait = opponentPace;
            playerStrength -= OPPONENT_DAMAGE;
        }
        if (playerStrength <= 0) {
            leave(17);
        } else if (clock <= 0) {
            leave(16);
        }
    }

    /**
     * A strike lands unless the player is still recovering from the last one. The third round won
     * ends the level.
     */
    public final synchronized void strike() {
        if (recovery > 0) {
            return;
        }
        recovery = RECOVERY_STEPS;
        skillPoints += STRIKE_POINTS;
        opponentStrength -= STRIKE_DAMAGE;
        if (opponentStrength > 0) {
            return;
        }
        roundIndex++;
        playerStrength = FULL_STRENGTH;
        opponentStrength = FULL_STRENGTH;
        if (roundIndex < 3) {
            return;
        }
        timeBonus = clock / STEPS_PER_SECOND;
        levelScore = skillPoints + timeBonus;
        totalScore += levelScore;
        if (startLevel >= 3) {
            leave(18);
        } else {
            startLevel++;
            setupLevel();
            leave(211);
        }
    }

    private void leave(int state) {
        Wushu_M2.screenState = state;
        midlet.menuCanvas.flowState = 0;
        ScreenNavigator.show(midlet.display, midlet.menuCanvas);
    }

    public final void keyPressed(int keyCode) {
        if (keyCode == -22 || keyCode == Canvas.KEY_POUND || keyCode == 22) {
            leave(15);
        } else if (getGameAction(keyCode) == Canvas.FIRE) {
            strike();
        }
    }

    public final void paint(Graphics graphics) {
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.translate(offsetX, offsetY);
        int width = midlet.screenWidth;
        int height = midlet.screenHeight;
        graphics.setColor(60, 40, 20);
        graphics.fillRect(0, height - 40, width, 40);
        // The player stands on the left in blue, the opponent on the right in red.
        graphics.setColor(40, 120, 220);
        graphics.fillRect(40, height - 110, 24, 70);
        graphics.setColor(220, 40, 40);
        graphics.fillRect(width - 64, height - 110, 24, 70);
        if (recovery > 0) {
            graphics.setColor(40, 120, 220);
            graphics.fillRect(64, height - 95, width - 128, 8);
        }
        graphics.setColor(40, 120, 220);
        graphics.fillRect(10, 30, playerStrength * 70 / FULL_STRENGTH, 6);
        graphics.setColor(220, 40, 40);
        graphics.fillRect(width - 10 - opponentStrength * 70 / FULL_STRENGTH, 30, opponentStrength * 70 / FULL_STRENGTH, 6);
        TextRenderer.draw(graphics, "" + (clock + STEPS_PER_SECOND - 1) / STEPS_PER_SECOND, width / 2, 24, 0);
        TextRenderer.draw(graphics, "level " + startLevel + "  round " + (roundIndex + 1), width / 2, 4, 0);
        TextRenderer.draw(graphics, "TOTAL SCORE:" + totalScore, width / 2, 44, 0);
        graphics.translate(-offsetX, -offsetY);
    }
}
