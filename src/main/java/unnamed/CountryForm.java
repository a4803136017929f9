package unnamed;

import ui.ScreenNavigator;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Asks the player's name for a score entry, then opens the country picker (state 99999) on the
 * menu canvas.
 */
public final class CountryForm extends Form implements CommandListener {

    public Wushu_M2 midlet;
    /**
     * The name entered, stored with the score.
     */
    public String entryName;
    /**
     * The country chosen in the picker.
     */
    public String countryName;
    public TextField nameField;

    public CountryForm(Wushu_M2 startMidlet) {
        super("Your name");
        midlet = startMidlet;
        nameField = new TextField("Name", midlet.playerName, 8, TextField.ANY);
        append(nameField);
        addCommand(new Command("OK", Command.OK, 1));
        setCommandListener(this);
    }

    public void commandAction(Command command, Displayable displayable) {
        entryName = nameField.getString();
        midlet.playerName = entryName;
        Wushu_M2.screenState = 99999;
        ScreenNavigator.show(midlet.display, midlet.menuCanvas);
    }

    public void reset() {
        nameField.setString(midlet.playerName);
    }
}
