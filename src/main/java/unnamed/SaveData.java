package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * The game's settings and its score record, kept in a record store in the form that
 * MenuCanvas.loadScoreData parses.
 */
public final class SaveData {

    public static final String STORE_NAME = "scores";
    public Wushu_M2 midlet;
    /**
     * From the Difficulty attribute: 1 shows the transition splash, 0 goes straight on.
     */
    public int difficulty;
    public int unlockCount;
    public Image transitionImage;

    public SaveData(Wushu_M2 startMidlet) {
        midlet = startMidlet;
        try {
            difficulty = Integer.parseInt(midlet.getAppProperty("Difficulty").trim());
        }
        catch (Exception ignored) {
            difficulty = 0;
        }
        try {
            transitionImage = Image.createImage("/transition.png");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        try {
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            if (store.getNumRecords() > 0) {
                midlet.menuCanvas.loadScoreData(new String(store.getRecord(1), "UTF-8"));
            }
            store.closeRecordStore();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ranks slot 5, the latest entry, into the top five and writes the record. An entry that ties
     * a score above it moves past it, so a tie with the fifth gets in. The entry left in slot 5
     * then gets the score -1, so that a later save does not rank it again.
     */
    public void save() {
        String[] names = midlet.menuCanvas.playerNames;
        int[] scores = midlet.menuCanvas.topScores;
        for (int index = 5; index > 0 && scores[index] >= scores[index - 1]; index--) {
            String name = names[index];
            int score = scores[index];
            names[index] = names[index - 1];
            scores[index] = scores[index - 1];
            names[index - 1] = name;
            scores[index - 1] = score;
        }
        scores[5] = -1;
        String data = names[0] + "@" + scores[0] + "/" + names[1] + "*" + scores[1] + "~" + names[2] + "^" + scores[2] + "(" + names[3] + ")" + scores[3] + "!" + names[4] + "#" + scores[4] + "%" + names[5] + "&" + scores[5] + "$" + midlet.playerName;
        try {
            byte[] record = data.getBytes("UTF-8");
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            if (store.getNumRecords() > 0) {
                store.setRecord(1, record, 0, record.length);
            } else {
                store.addRecord(record, 0, record.length);
            }
            store.closeRecordStore();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
