package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws the game's text in white, centred on x with its top at y, whatever anchor the caller
 * names: every screen lays its text out that way.
 */
public final class TextRenderer {

    public static final Font regularFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static final Font boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

    public static void draw(Graphics graphics, String text, int x, int y, int anchor) {
        draw(graphics, text, x, y, anchor, 0, regularFont);
    }

    public static void draw(Graphics graphics, String text, int x, int y, int anchor, int style, Font font) {
        graphics.setFont(font != null ? font : regularFont);
        graphics.setColor(255, 255, 255);
        graphics.drawString(text, x, y, Graphics.TOP | Graphics.HCENTER);
    }
}
