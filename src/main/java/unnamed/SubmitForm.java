/*
 * Sends the player's score, name and chosen country to the score server and shows what it answers.
 * submit fills the status text and the request body, then a new thread runs the POST through
 * ScoreCanvas.request and replaces the status with the rank it returns or with the failure.
 */
package unnamed;

import ui.ScreenNavigator;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * Sends a score to the global score server and shows its answer.
 */
public final class SubmitForm extends Form implements CommandListener, Runnable {

    public Wushu_M2 midlet;
    /**
     * What is sent: the score, the name and the country, a line each.
     */
    public String entry;
    public Command backCommand = new Command("Back", Command.BACK, 1);
    public StringItem status = new StringItem(null, "");

    public SubmitForm(Wushu_M2 startMidlet) {
        super("Global Scorecard");
        midlet = startMidlet;
        append(status);
        addCommand(backCommand);
        setCommandListener(this);
    }

    public void submit(int score, String name) {
        status.setText("Sending your score of " + score + "...");
        // Each field ends in a newline, so the body is three lines: score, name, then country.
        entry = score + "\n" + name + "\n" + midlet.countryForm.countryName + "\n";
        new Thread(this).start();
    }

    public void run() {
        String answer;
        try {
            answer = "Your global rank: " + ScoreCanvas.request(midlet, "/submit", entry);
        }
        catch (Exception failure) {
            answer = "The score server could not be reached: " + failure.getMessage();
        }
        status.setText(answer);
    }

    public void commandAction(Command command, Displayable displayable) {
        // The sending thread is not stopped here, so its answer can still reach the status after
        // the player has left the form.
        Wushu_M2.screenState = 2;
        ScreenNavigator.show(midlet.display, midlet.menuCanvas);
    }
}
