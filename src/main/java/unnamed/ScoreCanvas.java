package unnamed;

import ui.ScreenNavigator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The global scorecard. Shown with started = 1, it fetches the best scores from the score server
 * named by the Score-Server attribute; any key goes back to the main menu.
 */
public final class ScoreCanvas extends Canvas implements Runnable {

    public Wushu_M2 midlet;
    public int started;
    /**
     * The rows drawn: rank, name, country and score, or why the scores could not be had.
     */
    public Vector rows = new Vector();

    public ScoreCanvas(Wushu_M2 startMidlet) {
        midlet = startMidlet;
    }

    /**
     * Sends a request to the score server, a POST of body when it is given, and returns the
     * answer.
     */
    public static String request(Wushu_M2 midlet, String path, String body) throws IOException {
        HttpConnection connection = (HttpConnection) Connector.open(midlet.getAppProperty("Score-Server") + path);
        try {
            if (body != null) {
                connection.setRequestMethod(HttpConnection.POST);
                OutputStream output = connection.openOutputStream();
                output.write(body.getBytes("UTF-8"));
                output.close();
            }
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                throw new IOException("the server answered " + connection.getResponseCode());
            }
            InputStream input = connection.openInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            for (int next = input.read(); next != -1; next = input.read()) {
                answer.write(next);
            }
            input.close();
            return new String(answer.toByteArray(), "UTF-8");
        } finally {
            connection.close();
        }
    }

    protected void showNotify() {
        if (started == 1) {
            started = 0;
            rows = new Vector();
            rows.addElement("Fetching the scores...");
            new Thread(this).start();
        }
    }

    /**
     * The server answers a line a score, name, country and score separated by tabs, best first.
     */
    public void run() {
        Vector fetched = new Vector();
        try {
            String answer = request(midlet, "/scores", null);
            int start = 0;
            for (int end = answer.indexOf('\n'); end != -1; end = answer.indexOf('\n', start)) {
                fetched.addElement((fetched.size() + 1) + ". " + answer.substring(start, end).replace('\t', ' '));
                start = end + 1;
            }
            if (fetched.isEmpty()) {
                fetched.addElement("No scores yet");
            }
        }
        catch (Exception failure) {
            fetched.addElement("The scores could not be had:");
            fetched.addElement("" + failure.getMessage());
        }
        rows = fetched;
        repaint();
    }

    protected void keyPressed(int keyCode) {
        Wushu_M2.screenState = 2;
        ScreenNavigator.show(midlet.display, midlet.menuCanvas);
    }

    protected void paint(Graphics graphics) {
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        int x = midlet.screenWidth / 2 + midlet.playCanvas.offsetX;
        TextRenderer.draw(graphics, "Global Scorecard", x, 10 + midlet.playCanvas.offsetY, 0, 0, TextRenderer.boldFont);
        for (int index = 0; index < rows.size(); index++) {
            TextRenderer.draw(graphics, (String) rows.elementAt(index), x, 30 + index * 15 + midlet.playCanvas.offsetY, 0);
        }
    }
}
