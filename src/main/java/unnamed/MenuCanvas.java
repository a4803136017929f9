/*
 * Runs the menu side of the game on one canvas: loading and intro screens, the main and pause
 * menus, paged text, instructions, score tables and a country picker. Each repaint draws whatever
 * the static Wushu_M2.screenState names. Several states also do their work during paint, loading
 * images and moving to another state before showing this canvas again. keyPressed and
 * activateSelection change that state and the selection indexes, so a key press only becomes
 * visible on the next paint. Scores live in two six-slot arrays: loadScoreData fills them from a
 * stored record, and the country picker and the pound key extend them through slot 5.
 */
package unnamed;

import ui.ScreenNavigator;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class MenuCanvas extends GameCanvas {

    /**
     * The owning MIDlet, used for the display, font, screen size, save data, music and the other
     * canvases and forms.
     */
    public Wushu_M2 midlet;
    /**
     * Set to 2 by loadScoreData once the whole record parses; it is left untouched when parsing
     * fails.
     */
    public int resumeState;
    /**
     * Number of pages in the text last passed to drawPagedText, recomputed on each such call.
     */
    public int pageCount;
    /**
     * Images drawn by paint. The constructor loads loading, intro, arrow and title; loadGameImages
     * reloads the menu set; releaseImages drops all of them except arrowImage.
     */
    public Image loadingImage;
    public Image introImage;
    public Image buttonImage;
    public Image arrowImage;
    public Image menuImage;
    public Image titleImage;
    public Image selectedButtonImage;
    public Image instruction1Image;
    public Image instruction2Image;
    /**
     * 1-based page of the current text screen. Key handlers may push it outside 1..pageCount and
     * drawPagedText clamps it back on the next paint; activateSelection resets it to 0, which the
     * clamp turns into page 1.
     */
    public int pageIndex;
    /**
     * Which instruction image is shown, 0 or 1; UP and DOWN in state 21 keep it in that range.
     */
    public int instructionIndex;
    /**
     * Frame counter for the timed screens 0, 8888 and 88888. It rises by 5 per paint and resets at
     * 120, so each of those screens lasts 24 paints, and 120 stays below the byte limit of 127.
     */
    public byte loadProgress;
    /**
     * While true, the directional and select keys in keyPressed do nothing; the star and pound key
     * groups are not checked against it.
     */
    public boolean inputLocked;
    /**
     * Set when the star key chooses to submit a score; the country picker then goes on to the
     * submit form instead of the main menu. The pound key in state 13 clears it.
     */
    public boolean awaitingSubmit;
    /**
     * Set when state 15 opens the pause menu and cleared when a new game starts; while it is set,
     * state 20 skips its story pages and goes straight to the play canvas.
     */
    public boolean gameInProgress;
    /**
     * Lines of the text screen being painted, rebuilt on each paint of that screen.
     */
    public String[] textLines;
    /**
     * Index into mainMenuItems, wrapped at both ends. activateSelection turns it into a state by
     * adding 20, so 1 gives 21 (instructions) and 6 gives 26 (exit).
     */
    public int mainMenuSelection;
    /**
     * Index into pauseMenuItems, wrapped like the main menu selection and reset to 0 when state 15
     * opens the pause menu.
     */
    public int pauseMenuSelection;
    /**
     * Set to 0 by the loading states and to 2 whenever the play canvas is shown; the top score
     * table in state 23 is drawn only while it is 0.
     */
    public int flowState;
    /**
     * Letters of the country picker's strip; its length sets the wrap range of letterIndex.
     */
    public String[] alphabet;
    /**
     * One row per letter of the alphabet, in the same order. Each row ends with "other", so no row
     * is empty and the wrap-around of countryIndex always has a valid target. The number of rows
     * must match alphabet.length, because letterIndex wraps by the alphabet's size.
     */
    public String[][] countriesByLetter;
    /**
     * Selected letter of the strip and row of countriesByLetter, from 0 to alphabet.length - 1.
     */
    public int letterIndex;
    /**
     * Selected entry within the current row of countriesByLetter.
     */
    public int countryIndex;
    /**
     * Six name slots matching topScores: slots 0 to 4 are the top five shown in state 23, and slot
     * 5 holds the name for the latest score.
     */
    public String[] playerNames;
    /**
     * Scores for the six slots. Slot 5 is written with the current total by the pound key in state
     * 13 and by the country picker.
     */
    public int[] topScores;
    /**
     * Slot 0 switches among "Start Game", "Continue" and "Play Again", and activateSelection reads
     * that text to decide what selecting it does; slot 2 is the sound toggle label.
     */
    public String[] mainMenuItems;
    /**
     * Order matches the cases of activateSelection's pause switch: 0 continue, 1 new game, 2 main
     * menu, 3 exit.
     */
    public String[] pauseMenuItems;

    /**
     * Fills the lookup tables and loads the four images the first screens need; the menu images
     * come later from loadGameImages.
     */
    public MenuCanvas(Wushu_M2 startMidlet) {
        // With false, GameCanvas does not suppress game-key events, so keyPressed still receives
        // them.
        super(false);
        playerNames = new String[]{
            "A",
            "B",
            "C",
            "D",
            "E",
            "F"
        };
        topScores = new int[]{
            0,
            0,
            0,
            0,
            0,
            0
        };
        mainMenuItems = new String[]{
            "Start Game",
            "Instructions",
            "Sound On",
            "Top Score",
            "Global Scorecard",
            "About Lanternsoft",
            "Exit"
        };
        pauseMenuItems = new String[]{
            "Continue",
            "New Game",
            "Main Menu",
            "Exit"
        };
        alphabet = new String[]{
            "a",
            "b",
            "c",
            "d",
            "e",
            "f",
            "g",
            "h",
            "i",
            "j",
            "k",
            "l",
            "m",
            "n",
            "o",
            "p",
            "q",
            "r",
            "s",
            "t",
            "u",
            "v",
            "w",
            "x",
            "y",
            "z"
        };
        midlet = startMidlet;
        countriesByLetter = new String[][]{
            {
                "Algeria",
                "Argentina",
                "Armenia",
                "Australia",
                "Austria",
                "Azerbaijan",
                "other"
            },
            {
                "Bahrain",
                "Bangladesh",
                "Belgium",
                "Bolivia",
                "Bosnia",
                "Botswana",
                "Brazil",
                "Brunei",
                "Bulgaria",
                "other"
            },
            {
                "Cambodia",
                "Canada",
                "Chile",
                "China",
                "Colombia",
                "Croatia",
                "Cuba",
                "Cyprus",
                "Czech Republic",
                "other"
            },
            {
                "Denmark",
                "other"
            },
            {
                "Ecuador",
                "Egypt",
                "Estonia",
                "Ethiopia",
                "other"
            },
            {
                "Finland",
                "France",
                "other"
            },
            {
                "Germany",
                "Ghana",
                "Greece",
                "other"
            },
            {
                "Hong Kong",
                "Hungary",
                "other"
            },
            {
                "India",
                "Indonesia",
                "Iran",
                "Ireland",
                "Israel",
                "Italy",
                "other"
            },
            {
                "Jamaica",
                "Japan",
                "Jordan",
                "other"
            },
            {
                "Kazakhstan",
                "Kenya",
                "Kuwait",
                "other"
            },
            {
                "Latvia",
                "Lebanon",
                "Libya",
                "Lithuania",
                "other"
            },
            {
                "Macao",
                "Macedonia",
                "Malaysia",
                "Mauritius",
                "Mexico",
                "Morocco",
                "other"
            },
            {
                "Namibia",
                "Nepal",
                "Netherlands",
                "New Zealand",
                "Nigeria",
                "Norway",
                "other"
            },
            {
                "Oman",
                "other"
            },
            {
                "Pakistan",
                "Paraguay",
                "Peru",
                "Philippines",
                "Poland",
                "Portugal",
                "other"
            },
            {
                "Qatar",
                "other"
            },
            {
                "Romania",
                "Russia",
                "other"
            },
            {
                "Saudi Arabia",
                "Serbia",
                "Singapore",
                "Slovakia",
                "Slovenia",
                "South Africa",
                "Spain",
                "Sri Lanka",
                "Sweden",
                "Switzerland",
                "Syria",
                "other"
            },
            {
                "Taiwan",
                "Tanzania",
                "Thailand",
                "Turkey",
                "other"
            },
            {
                "Uganda",
                "Ukraine",
                "United Arab Emirates",
                "United Kingdom",
                "United States",
                "Uruguay",
                "other"
            },
            {
                "Venezuela",
                "Vietnam",
                "other"
            },
            {
                "other"
            },
            {
                "other"
            },
            {
                "Yemen",
                "other"
            },
            {
                "Zambia",
                "Zimbabwe",
                "other"
            }
        };
        // If one image fails to load, the exception is printed and the images after it in this
        // block stay null.
        try {
            introImage = Image.createImage("/intro.png");
            loadingImage = Image.createImage("/loading.png");
            arrowImage = Image.createImage("/p.png");
            titleImage = Image.createImage("/mtitle.png");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the references to every image except arrowImage and requests a collection, freeing
     * memory before the next set loads. Paint states that call this follow it with loadGameImages,
     * which restores the menu set but not the intro or loading images.
     */
    public final void releaseImages() {
        menuImage = null;
        introImage = null;
        loadingImage = null;
        buttonImage = null;
        selectedButtonImage = null;
        titleImage = null;
        instruction1Image = null;
        instruction2Image = null;
        System.gc();
    }

    /**
     * Refreshes the play canvas first, then loads the six menu and instruction images. A failure
     * prints the error and leaves the images after it at their previous values.
     */
    private void loadGameImages() {
        midlet.playCanvas.refresh();
        try {
            menuImage = Image.createImage("/menu.png");
            buttonImage = Image.createImage("/btn1.png");
            selectedButtonImage = Image.createImage("/btn0.png");
            titleImage = Image.createImage("/mtitle.png");
            instruction1Image = Image.createImage("/inst1.png");
            instruction2Image = Image.createImage("/inst2.png");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on the shared screen state. The black bands at the end are drawn after every
     * case, so they cover anything drawn outside the screen area.
     */
    public final void paint(Graphics graphics) {
        graphics.setFont(midlet.font);
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, 250, 250);
        switch (Wushu_M2.screenState) {
            case 0: {
                graphics.setColor(255, 255, 255);
                graphics.fillRect(0, 0, 240, 320);
                // Positions are relative to the midlet's screen size plus the play canvas offsets,
                // so changing offsetX or offsetY moves the whole screen.
                graphics.drawImage(loadingImage, midlet.screenWidth / 2 + midlet.playCanvas.offsetX, midlet.screenHeight / 2 + midlet.playCanvas.offsetY, Graphics.VCENTER | Graphics.HCENTER);
                graphics.setColor(255, 255, 255);
                // The white track and the black outline are both 120 pixels wide, the same as the
                // loadProgress limit, so the red fill grows to exactly the outline's width.
                graphics.fillRect(midlet.screenWidth / 2 - 60 + midlet.playCanvas.offsetX, midlet.screenHeight - 20 + midlet.playCanvas.offsetY, 120, 10);
                graphics.setColor(255, 0, 0);
                loadProgress += 5;
                graphics.fillRect(midlet.screenWidth / 2 - 60 + midlet.playCanvas.offsetX, midlet.screenHeight - 20 + midlet.playCanvas.offsetY, loadProgress, 10);
                graphics.setColor(0, 0, 0);
                graphics.drawRect(midlet.screenWidth / 2 - 60 + midlet.playCanvas.offsetX, midlet.screenHeight - 20 + midlet.playCanvas.offsetY, 120, 10);
                // When the bar is full, difficulty 0 goes to the intro screen (1) and difficulty 1
                // to the transition screen (8888). Any other value only resets the counter, so the
                // bar starts again.
                if (loadProgress >= 120) {
                    loadProgress = 0;
                    if (midlet.saveData.difficulty == 0) {
                        Wushu_M2.screenState = 1;
                    } else if (midlet.saveData.difficulty == 1) {
                        Wushu_M2.screenState = 8888;
                    }
                }
                break;
            }
            case 1: {
                try {
                    // Starts the music on every paint of the intro; failures are swallowed so the
                    // intro still draws.
                    midlet.music.start();
                }
                catch (Exception ignored) {
                }
                graphics.drawImage(introImage, midlet.screenWidth / 2 + midlet.playCanvas.offsetX, 0 + midlet.playCanvas.offsetY, Graphics.TOP | Graphics.HCENTER);
                break;
            }
            case 2: {
                // The first paint after entering the menu only drops the intro and loading images,
                // so just the background shows. The menu appears on the next paint, once both are
                // null.
                if (introImage != null || loadingImage != null) {
                    introImage = null;
                    loadingImage = null;
                    System.gc();
                } else {
                    // Returning to the menu always sends the instructions back to their first
                    // image.
                    if (instructionIndex != 0) {
                        instructionIndex = 0;
                    }
                    try {
                        midlet.music.stop();
                    }
                    catch (Exception ignored) {
                    }
                    graphics.setColor(0, 0, 0);
                    graphics.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
                    graphics.drawImage(menuImage, midlet.screenWidth / 2 + midlet.playCanvas.offsetX, 0 + midlet.playCanvas.offsetY, Graphics.TOP | Graphics.HCENTER);
                    graphics.drawImage(titleImage, midlet.screenWidth / 2 + midlet.playCanvas.offsetX, 0 + midlet.playCanvas.offsetY, Graphics.TOP | Graphics.HCENTER);
                    for (int index = 0; index < mainMenuItems.length; index++) {
                        // Buttons sit 20 pixels apart starting at y 65, each label 6 pixels lower,
                        // and the selected entry uses the highlighted button image. For index 3
                        // the button is at 125 and its label at 131, plus offsetY.
                        graphics.drawImage(index != mainMenuSelection ? buttonImage : selectedButtonImage, midlet.screenWidth / 2 + midlet.playCanvas.offsetX, 65 + index * 20 + midlet.playCanvas.offsetY, Graphics.TOP | Graphics.HCENTER);
                        TextRenderer.draw(graphics, mainMenuItems[index], midlet.screenWidth / 2 + midlet.playCanvas.offsetX, 65 + index * 20 + 6 + midlet.playCanvas.offsetY, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.regularFont);
                    }
                }
                break;
            }
            case 3: {
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
                graphics.drawImage(menuImage, midlet.screenWidth / 2 + midlet.playCanvas.offsetX, 0 + midlet.playCanvas.offsetY, Graphics.TOP | Graphics.HCENTER);
                graphics.drawImage(titleImage, midlet.screenWidth / 2 + midlet.playCanvas.offsetX, 0 + midlet.playCanvas.offsetY, Graphics.TOP | Graphics.HCENTER);
                textLines = new String[]{
                    "Zombie Attack puts you",
                    "in the middle of the",
                    "action as you try to",
                    "escape the ever",
                    "advancing flesh eating",
                    "zombie horde. The more",
                    "you kill the more",
                    "they come. Beware of",
                    "the mutant zombies,",
                    "who throw fire at you."
                };
                // Ten lines at ten per page make one page, so drawPagedText draws no page arrows.
                drawPagedText(graphics, textLines, 70, 10);
                graphics.drawImage(arrowImage, midlet.screenWidth / 2 + midlet.playCanvas.offsetX, midlet.screenHeight - 4 + midlet.playCanvas.offsetY, Graphics.BOTTOM | Graphics.HCENTER);
                break;
            }
            // States 9 and 10 show the image that states 17 and 18 loaded into introImage; the
            // select key moves both on to 9999.
            case 9: {
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, 240, 320);
                graphics.drawImage(introImage, midlet.screenWidth / 2 + midlet.playCanvas.offsetX, midlet.screenHeight / 2 + midlet.playCanvas.offsetY, Graphics.VCENTER | Graphics.HCENTER);
                break;
            }
            case 10: {
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, 240, 320);
                graphics.drawImage(introImage, midlet.screenWidth / 2 + midlet.playCanvas.offsetX, midlet.screenHeight / 2 + midlet.playCanvas.offsetY, Graphics.VCENTER | Graphics.HCENTER);
                break;
            }
            case 13: {
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, 240, 320);
                textLines = new String[]{
                    "Submit your score",
                    "to compete with gamers",
                    "all round the globe.",
                    "(This feature will",
                    "depend on carrier",
                    "networks and handset",
                    "compatibility.)"
                };
                // Seven lines at seven per page give one page, so no page arrows are drawn.
                drawPagedText(graphics, textLines, 70, 7);
                TextRenderer.draw(graphics, "No(#)", midlet.screenWidth - 25 + midlet.playCanvas.offsetX, midlet.screenHeight - 15 + midlet.playCanvas.offsetY, Graphics.TOP | Graphics.LEFT);
                TextRenderer.draw(graphics, "Yes(*)", 35 + midlet.playCanvas.offsetX, midlet.screenHeight - 15 + midlet.playCanvas.offsetY, Graphics.TOP | Graphics.LEFT);
                break;
            }
            // Loading step into the pause menu. It loads the menu images and relabels slot 0
            // "Continue", so choosing that entry from the main menu resumes the game, then moves
            // to state 100.
            case 15: {
                drawLoading(graphics);
                loadGameImages();
                mainMenuItems[0] = "Continue";
                gameInProgress = true;
                pauseMenuSelection = 0;
                Wushu_M2.screenState = 100;
                flowState = 0;
                ScreenNavigator.show(midlet.display, midlet.menuCanvas);
                break;
            }
            // Loading step that relabels the first main menu entry "Play Again" and moves to the
            // submit prompt (13).
            case 16: {
                drawLoading(graphics);
                loadGameImages();
                mainMenuItems[0] = "Play Again";
                Wushu_M2.screenState = 13;
                flowState = 0;
                ScreenNavigator.show(midlet.display, midlet.menuCanvas);
                break;
            }
            // Same pattern as state 18, but it loads the gf image and goes to state 9; here the
            // menu images load before the loading text is drawn.
            case 17: {
                loadGameImages();
                try {
                    introImage = Image.createImage("/gf.png");
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                drawLoading(graphics);
                mainMenuItems[0] = "Play Again";
                flowState = 0;
                Wushu_M2.screenState = 9;
                ScreenNavigator.show(midlet.display, midlet.menuCanvas);
                break;
            }
            // Loads the gs image as introImage for state 10, which shows it until the select key
            // is pressed.
            case 18: {
                drawLoading(graphics);
                loadGameImages();
                try {
                    introImage = Image.createImage("/gs.png");
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                mainMenuItems[0] = "Play Again";
                flowState = 0;
                Wushu_M2.screenState = 10;
                ScreenNavigator.show(midlet.display, midlet.menuCanvas);
                break;
            }
            // Same steps as state 16: relabel the first entry and go to the submit prompt.
            case 19: {
                drawLoading(graphics);
                loadGameImages();
                mainMenuItems[0] = "Play Again";
                flowState = 0;
                Wushu_M2.screenState = 13;
                ScreenNavigator.show(midlet.display, midlet.menuCanvas);
                break;
            }
            case 20: {
                // Thirteen lines at nine per page make two pages. UP and DOWN in this state move
                // pageIndex between them, and the select key starts a new game.
                if (!gameInProgress) {
                    graphics.setColor(0, 0, 0);
                    graphics.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
                    graphics.drawImage(menuImage, midlet.screenWidth / 2 + midlet.playCanvas.offsetX, 0 + midlet.playCanvas.offsetY, Graphics.TOP | Graphics.HCENTER);
                    graphics.drawImage(titleImage, midlet.screenWidth / 2 + midlet.playCanvas.offsetX, 0 + midlet.playCanvas.offsetY, Graphics.TOP | Graphics.HCENTER);
                    textLines = new String[]{
                        "Once a hidden secret in",
                        "ancient China, Wushu",
                        "which literally means",
                        "'art of fighting' has",
                        "evolved into one of the",
                        "most widely practiced",
                        "martial arts. Harness the",
                        "power of the mind and body",
                        "and progress through rounds",
                        "of increasing difficulty",
                        "with tougher opponents",
                        "on your path to becoming",
                        "a grand master."
                    };
                    drawPagedText(graphics, textLines, 75, 9);
                    graphics.drawImage(arrowImage, midlet.screenWidth / 2 + midlet.playCanvas.offsetX, midlet.screenHeight - 4 + midlet.playCanvas.offsetY, Graphics.BOTTOM | Graphics.HCENTER);
                    break;
                }

                // With a game already running, the story pages are skipped and control passes
                // straight to the play canvas.
                flowState = 2;
                ScreenNavigator.show(midlet.display, midlet.playCanvas);
                break;
            }
            case 21:
            case 211: {
                graphics.drawImage(menuImage, midlet.screenWidth / 2 + midlet.playCanvas.offsetX, 0 + midlet.playCanvas.offsetY, Graphics.TOP | Graphics.HCENTER);
                graphics.drawImage(titleImage, midlet.screenWidth / 2 + midlet.playCanvas.offsetX, 0 + midlet.playCanvas.offsetY, Graphics.TOP | Graphics.HCENTER);
                // instructionIndex 0 shows the first image with a forward arrow; 1 shows the
                // second image with a back arrow.
                switch (instructionIndex) {
                    case 0: {
                        graphics.drawImage(instruction1Image, midlet.screenWidth / 2 + midlet.playCanvas.offsetX, 74 + midlet.playCanvas.offsetY, Graphics.TOP | Graphics.HCENTER);
                        TextRenderer.draw(graphics, "}", midlet.screenWidth - 5 + midlet.playCanvas.offsetX, midlet.screenHeight - 10 + midlet.playCanvas.offsetY, Graphics.TOP | Graphics.LEFT);
                        break;
                    }
                    case 1: {
                        graphics.drawImage(instruction2Image, midlet.screenWidth / 2 + midlet.playCanvas.offsetX, 74 + midlet.playCanvas.offsetY, Graphics.TOP | Graphics.HCENTER);
                        TextRenderer.draw(graphics, "{", midlet.screenWidth - 5 + midlet.playCanvas.offsetX, midlet.screenHeight - 10 + midlet.playCanvas.offsetY, Graphics.TOP | Graphics.LEFT);
                        break;
                    }
                }
                // State 21 is reached from the main menu and gets a page title. State 211 draws
                // the arrow image instead, and the select key there goes to the play canvas rather
                // than back to the menu.
                if (Wushu_M2.screenState == 21) {
                    TextRenderer.draw(graphics, "Instructions", midlet.screenWidth / 2 + midlet.playCanvas.offsetX, 65 + midlet.playCanvas.offsetY, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.regularFont);
                    break;
                }

                graphics.drawImage(arrowImage, midlet.screenWidth / 2 + midlet.playCanvas.offsetX, midlet.screenHeight - 4 + midlet.playCanvas.offsetY, Graphics.BOTTOM | Graphics.HCENTER);
                break;
            }
            case 23: {
                // The table is drawn only while flowState is 0; otherwise this state paints just
                // the background and the bands.
                if (flowState == 0) {
                    graphics.setColor(0, 0, 0);
                    graphics.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
                    graphics.drawImage(menuImage, midlet.screenWidth / 2 + midlet.playCanvas.offsetX, 0 + midlet.playCanvas.offsetY, Graphics.TOP | Graphics.HCENTER);
                    graphics.drawImage(titleImage, midlet.screenWidth / 2 + midlet.playCanvas.offsetX, 0 + midlet.playCanvas.offsetY, Graphics.TOP | Graphics.HCENTER);
                    // Rows start at y 105 and step by 20. The loop stops before the last slot, so
                    // only slots 0 to 4 appear and slot 5 stays hidden. For index 2, the rule is
                    // at 142 and the text at 149, plus offsetY.
                    int rowYPosition = 105 + midlet.playCanvas.offsetY;
                    TextRenderer.draw(graphics, "Top score", midlet.screenWidth / 2 + midlet.playCanvas.offsetX, 70 + midlet.playCanvas.offsetY, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.regularFont);
                    TextRenderer.draw(graphics, "Top 5", 10 + midlet.playCanvas.offsetX, 90 + midlet.playCanvas.offsetY, 0);
                    TextRenderer.draw(graphics, "Name", 55 + midlet.playCanvas.offsetX, 90 + midlet.playCanvas.offsetY, 0);
                    TextRenderer.draw(graphics, "Score", 125 + midlet.playCanvas.offsetX, 90 + midlet.playCanvas.offsetY, 0);
                    for (int index = 0; index < topScores.length - 1; index++) {
                        graphics.setColor(255, 255, 255);
                        graphics.drawLine(10 + midlet.playCanvas.offsetX, rowYPosition - 3, midlet.screenWidth - 10 + midlet.playCanvas.offsetX, rowYPosition - 3);
                        TextRenderer.draw(graphics, "" + (index + 1), 14 + midlet.playCanvas.offsetX, rowYPosition + 4, 0);
                        TextRenderer.draw(graphics, playerNames[index], 55 + midlet.playCanvas.offsetX, rowYPosition + 4, 0);
                        TextRenderer.draw(graphics, "" + topScores[index], 125 + midlet.playCanvas.offsetX, rowYPosition + 4, 0);
                        rowYPosition += 20;
                    }
                }
                break;
            }
            case 24: {
                // Six lines at six per page give one page. The select or star key (Continue) opens
                // the score canvas through activateSelection, and the pound key (Back) returns to
                // the main menu.
                textLines = new String[]{
                    "Retrieval of",
                    "Global Scorecard",
                    "will depend on",
                    "carrier networks",
                    "and handset",
                    "compatibility"
                };
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
                graphics.drawImage(menuImage, midlet.screenWidth / 2 + midlet.playCanvas.offsetX, 0 + midlet.playCanvas.offsetY, Graphics.TOP | Graphics.HCENTER);
                graphics.drawImage(titleImage, midlet.screenWidth / 2 + midlet.playCanvas.offsetX, 0 + midlet.playCanvas.offsetY, Graphics.TOP | Graphics.HCENTER);
                drawPagedText(graphics, textLines, 95, 6);
                TextRenderer.draw(graphics, "Global Scorecard", midlet.screenWidth / 2 + midlet.playCanvas.offsetX, 70 + midlet.playCanvas.offsetY, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.regularFont);
                TextRenderer.draw(graphics, "Back", midlet.screenWidth - 25 + midlet.playCanvas.offsetX, midlet.screenHeight - 15 + midlet.playCanvas.offsetY, Graphics.TOP | Graphics.LEFT);
                TextRenderer.draw(graphics, "Continue", 35 + midlet.playCanvas.offsetX, midlet.screenHeight - 15 + midlet.playCanvas.offsetY, Graphics.TOP | Graphics.LEFT);
                break;
            }
            case 25: {
                // Nine lines at nine per page give one page; the select key returns to the main
                // menu.
                textLines = new String[]{
                    "Did you know that",
                    "Fugu is a fatal delicacy?",
                    "Now experience the same",
                    "heart pounding ",
                    "but yet deliciously",
                    "prepared menu of games",
                    "@ www.lanternsoft.example.",
                    "What are you waiting for?",
                    "Get Hooked!"
                };
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
                graphics.drawImage(menuImage, midlet.screenWidth / 2 + midlet.playCanvas.offsetX, 0 + midlet.playCanvas.offsetY, Graphics.TOP | Graphics.HCENTER);
                graphics.drawImage(titleImage, midlet.screenWidth / 2 + midlet.playCanvas.offsetX, 0 + midlet.playCanvas.offsetY, Graphics.TOP | Graphics.HCENTER);
                TextRenderer.draw(graphics, "About Lanternsoft", midlet.screenWidth / 2 + midlet.playCanvas.offsetX, 70 + midlet.playCanvas.offsetY, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.regularFont);
                drawPagedText(graphics, textLines, 85, 9);
                break;
            }
            case 26: {
                // The save runs first, before the app is destroyed and the exit call is made.
                midlet.saveData.save();
                midlet.destroyApp(false);
                ScreenNavigator.exit(4);
                break;
            }
            // Pause buttons are 31 pixels apart, starting at a quarter of the screen height plus
            // 14, with each label 6 pixels below its button. On a 320-high screen the first button
            // is at 94 and its label at 100, plus offsetY.
            case 100: {
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
                graphics.drawImage(menuImage, midlet.screenWidth / 2 + midlet.playCanvas.offsetX, 0 + midlet.playCanvas.offsetY, Graphics.TOP | Graphics.HCENTER);
                graphics.drawImage(titleImage, midlet.screenWidth / 2 + midlet.playCanvas.offsetX, 0 + midlet.playCanvas.offsetY, Graphics.TOP | Graphics.HCENTER);
                for (int index = 0; index < pauseMenuItems.length; index++) {
                    graphics.drawImage(index != pauseMenuSelection ? buttonImage : selectedButtonImage, midlet.screenWidth / 2 + midlet.playCanvas.offsetX, midlet.screenHeight / 4 - 6 + index * 31 + 20 + midlet.playCanvas.offsetY, Graphics.TOP | Graphics.HCENTER);
                    TextRenderer.draw(graphics, pauseMenuItems[index], midlet.screenWidth / 2 + midlet.playCanvas.offsetX, midlet.screenHeight / 4 + index * 31 + 20 + midlet.playCanvas.offsetY, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.regularFont);
                }
                break;
            }
            case 910: {
                // Level scorecard: four totals from the play canvas drawn inside a box. Horizontal
                // rules sit at the screen middle minus 28 and 13, minus 3, and plus 7, 17 and 27;
                // two vertical lines, 20 pixels in from each side, close the box.
                graphics.setColor(176, 145, 78);
                graphics.fillRect(0 + midlet.playCanvas.offsetX, midlet.playCanvas.offsetY, midlet.screenWidth, midlet.screenHeight);
                graphics.setColor(0, 0, 0);
                TextRenderer.draw(graphics, "scorecard", midlet.screenWidth / 2 + midlet.playCanvas.offsetX, midlet.screenHeight / 2 - 23 + midlet.playCanvas.offsetY, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.boldFont);
                TextRenderer.draw(graphics, "SKILL POINTS:" + midlet.playCanvas.skillPoints, midlet.screenWidth / 2 + midlet.playCanvas.offsetX, midlet.screenHeight / 2 - 10 + midlet.playCanvas.offsetY, Graphics.TOP | Graphics.LEFT);
                TextRenderer.draw(graphics, "TIME BONUS:" + midlet.playCanvas.timeBonus, midlet.screenWidth / 2 + midlet.playCanvas.offsetX, midlet.screenHeight / 2 + midlet.playCanvas.offsetY, Graphics.TOP | Graphics.LEFT);
                TextRenderer.draw(graphics, "LEVEL SCORE:" + midlet.playCanvas.levelScore, midlet.screenWidth / 2 + midlet.playCanvas.offsetX, midlet.screenHeight / 2 + 10 + midlet.playCanvas.offsetY, Graphics.TOP | Graphics.LEFT);
                TextRenderer.draw(graphics, "TOTAL SCORE:" + midlet.playCanvas.totalScore, midlet.screenWidth / 2 + midlet.playCanvas.offsetX, midlet.screenHeight / 2 + 20 + midlet.playCanvas.offsetY, Graphics.TOP | Graphics.LEFT);
                graphics.drawLine(20 + midlet.playCanvas.offsetX, midlet.screenHeight / 2 - 25 - 3 + midlet.playCanvas.offsetY, midlet.screenWidth - 20 + midlet.playCanvas.offsetX, midlet.screenHeight / 2 - 25 - 3 + midlet.playCanvas.offsetY);
                graphics.drawLine(20 + midlet.playCanvas.offsetX, midlet.screenHeight / 2 - 10 - 3 + midlet.playCanvas.offsetY, midlet.screenWidth - 20 + midlet.playCanvas.offsetX, midlet.screenHeight / 2 - 10 - 3 + midlet.playCanvas.offsetY);
                graphics.drawLine(20 + midlet.playCanvas.offsetX, midlet.screenHeight / 2 - 3 + midlet.playCanvas.offsetY, midlet.screenWidth - 20 + midlet.playCanvas.offsetX, midlet.screenHeight / 2 - 3 + midlet.playCanvas.offsetY);
                graphics.drawLine(20 + midlet.playCanvas.offsetX, midlet.screenHeight / 2 + 10 - 3 + midlet.playCanvas.offsetY, midlet.screenWidth - 20 + midlet.playCanvas.offsetX, midlet.screenHeight / 2 + 10 - 3 + midlet.playCanvas.offsetY);
                graphics.drawLine(20 + midlet.playCanvas.offsetX, midlet.screenHeight / 2 + 20 - 3 + midlet.playCanvas.offsetY, midlet.screenWidth - 20 + midlet.playCanvas.offsetX, midlet.screenHeight / 2 + 20 - 3 + midlet.playCanvas.offsetY);
                graphics.drawLine(20 + midlet.playCanvas.offsetX, midlet.screenHeight / 2 + 30 - 3 + midlet.playCanvas.offsetY, midlet.screenWidth - 20 + midlet.playCanvas.offsetX, midlet.screenHeight / 2 + 30 - 3 + midlet.playCanvas.offsetY);
                graphics.drawLine(20 + midlet.playCanvas.offsetX, midlet.screenHeight / 2 - 25 - 3 + midlet.playCanvas.offsetY, 20 + midlet.playCanvas.offsetX, midlet.screenHeight / 2 + 30 - 3 + midlet.playCanvas.offsetY);
                graphics.drawLine(midlet.screenWidth - 20 + midlet.playCanvas.offsetX, midlet.screenHeight / 2 - 25 - 3 + midlet.playCanvas.offsetY, midlet.screenWidth - 20 + midlet.playCanvas.offsetX, midlet.screenHeight / 2 + 30 - 3 + midlet.playCanvas.offsetY);
                break;
            }
            // Only the loading text is drawn. Continue sets this state before showing the play
            // canvas.
            case 999: {
                drawLoading(graphics);
                break;
            }
            // Frees the images, reloads the menu set and moves to the level scorecard (910);
            // reached by the select key from states 9 and 10.
            case 9999: {
                drawLoading(graphics);
                releaseImages();
                loadGameImages();
                mainMenuItems[0] = "Play Again";
                flowState = 0;
                Wushu_M2.screenState = 910;
                ScreenNavigator.show(midlet.display, midlet.menuCanvas);
                break;
            }
            // Same 24-paint timer as state 0, showing the saved transition image. When it ends,
            // the intro (1) follows and unlockCount goes up by one.
            case 8888: {
                graphics.setColor(255, 255, 255);
                graphics.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
                graphics.drawImage(midlet.saveData.transitionImage, midlet.screenWidth / 2, midlet.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                loadProgress += 5;
                if (loadProgress >= 120) {
                    loadProgress = 0;
                    Wushu_M2.screenState = 1;
                    midlet.saveData.unlockCount++;
                }
                break;
            }
            // Reached by the select key on the intro: swaps the intro images for the menu set and
            // opens the main menu.
            case 11112: {
                releaseImages();
                loadGameImages();
                Wushu_M2.screenState = 2;
                break;
            }
            // Same timer as 8888, but it leads to the story pages (20); a new game with difficulty
            // 1 starts here.
            case 88888: {
                graphics.setColor(255, 255, 255);
                graphics.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
                graphics.drawImage(midlet.saveData.transitionImage, midlet.screenWidth / 2, midlet.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                loadProgress += 5;
                if (loadProgress >= 120) {
                    loadProgress = 0;

                    Wushu_M2.screenState = 20;
                    midlet.saveData.unlockCount++;
                }
                break;
            }
            // Country picker. The letter strip runs from x 18 in 10-pixel steps, between a back
            // arrow and a forward arrow.
            case 99999: {
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, 240, 320);
                TextRenderer.draw(graphics, "select your country", midlet.screenWidth / 2 + midlet.playCanvas.offsetX, 10 + midlet.playCanvas.offsetY, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.boldFont);
                TextRenderer.draw(graphics, "{", 10 + midlet.playCanvas.offsetX, 30 + midlet.playCanvas.offsetY, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.boldFont);
                TextRenderer.draw(graphics, "}", midlet.screenWidth - 9 + midlet.playCanvas.offsetX, 30 + midlet.playCanvas.offsetY, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.boldFont);
                // Letter strip shows 15 letters, scrolling once the selected letter passes the 15th
                for (int index = 0; index < 15; index++) {
                    if (letterIndex < 15) {
                        if (index == letterIndex) {
                            TextRenderer.draw(graphics, alphabet[index], 18 + index * 10 + midlet.playCanvas.offsetX, 30 + midlet.playCanvas.offsetY, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.boldFont);
                            continue;
                        }

                        TextRenderer.draw(graphics, alphabet[index], 18 + index * 10 + midlet.playCanvas.offsetX, 30 + midlet.playCanvas.offsetY, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.regularFont);
                        continue;
                    }

                    // Past the fifteenth letter, the strip shows alphabet[letterIndex - 14] to
                    // alphabet[letterIndex], keeping the selected letter bold in the last slot.
                    // For letterIndex 20 it shows g to u.
                    if (index == 14) {
                        TextRenderer.draw(graphics, alphabet[index + (letterIndex - 14)], 18 + index * 10 + midlet.playCanvas.offsetX, 30 + midlet.playCanvas.offsetY, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.boldFont);
                        continue;
                    }

                    TextRenderer.draw(graphics, alphabet[index + (letterIndex - 14)], 18 + index * 10 + midlet.playCanvas.offsetX, 30 + midlet.playCanvas.offsetY, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.regularFont);
                }
                // Countries of the selected letter run down from y 50 in 10-pixel steps, with the
                // selected one bold. The longest row has 12 entries and ends at y 160.
                for (int index = 0; index < countriesByLetter[letterIndex].length; index++) {
                    if (index == countryIndex) {
                        TextRenderer.draw(graphics, countriesByLetter[letterIndex][index], midlet.screenWidth / 2 + midlet.playCanvas.offsetX, 50 + index * 10 + midlet.playCanvas.offsetY, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.boldFont);
                        continue;
                    }

                    TextRenderer.draw(graphics, countriesByLetter[letterIndex][index], midlet.screenWidth / 2 + midlet.playCanvas.offsetX, 50 + index * 10 + midlet.playCanvas.offsetY, Graphics.TOP | Graphics.LEFT, 0, TextRenderer.regularFont);
                }
                graphics.drawImage(arrowImage, midlet.screenWidth / 2 + midlet.playCanvas.offsetX, midlet.screenHeight - 4 + midlet.playCanvas.offsetY, Graphics.BOTTOM | Graphics.HCENTER);
                break;
            }
        }
        graphics.setColor(0, 0, 0);
        // The four black bands cover the top 46 rows, the left 32 columns, and everything right of
        // or below the screen area shifted by the play canvas offsets.
        graphics.fillRect(0, 0, 240, 46);
        graphics.fillRect(0, midlet.screenHeight + midlet.playCanvas.offsetY, 240, 320);
        graphics.fillRect(0, 0, 32, 320);
        graphics.fillRect(midlet.screenWidth + midlet.playCanvas.offsetX, 0, 32, 320);
    }

    /**
     * Only requests a repaint; paint then runs the current state's drawing and any state change it
     * makes.
     */
    public final void refresh() {
        repaint();
    }

    /**
     * Turns the key into a game action and routes it by screen state. Most branches return right
     * after acting, so one key changes only one thing.
     */
    public final void keyPressed(int keyCode) {
        switch (getGameAction(keyCode)) {
            case UP:
            case KEY_NUM2: {
                if (!inputLocked) {
                    if (Wushu_M2.screenState == 2) {
                        // Wraps: UP at entry 0 goes to the last entry (6); otherwise the selection
                        // moves up one.
                        mainMenuSelection = mainMenuSelection <= 0 ? mainMenuSelection + (mainMenuItems.length - 1) : mainMenuSelection - 1;
                        return;
                    }
                    if (Wushu_M2.screenState == 20) {
                        // May go below 1; drawPagedText clamps it on the next paint.
                        pageIndex--;
                        return;
                    }
                    if (Wushu_M2.screenState == 100) {
                        pauseMenuSelection = pauseMenuSelection <= 0 ? pauseMenuSelection + (pauseMenuItems.length - 1) : pauseMenuSelection - 1;
                        return;
                    }
                    if (Wushu_M2.screenState == 99999) {
                        // Wraps within the current letter's row, whose length is between 1 and 12.
                        countryIndex = countryIndex <= 0 ? countryIndex + (countriesByLetter[letterIndex].length - 1) : countryIndex - 1;
                        return;
                    }
                    // Only moves back while on the second image, keeping the index at 0 or 1.
                    if (Wushu_M2.screenState == 21 && instructionIndex > 0) {
                        instructionIndex--;
                        return;
                    }
                }
                break;
            }
            case LEFT:
            case KEY_NUM4: {
                if (!inputLocked) {
                    if (Wushu_M2.screenState == 99999) {
                        // Wraps from the first letter to the last.
                        letterIndex = letterIndex <= 0 ? letterIndex + (alphabet.length - 1) : letterIndex - 1;
                    }
                    // Reset in every state, not only the picker. On 'b' at "other" (index 9), a
                    // move to 'd', which has two entries, cannot leave the index past its row.
                    countryIndex = 0;
                }
                break;
            }
            case RIGHT:
            case KEY_NUM6: {
                if (!inputLocked) {
                    if (Wushu_M2.screenState == 99999) {
                        // Wraps from the last letter back to the first.
                        letterIndex = letterIndex >= (alphabet.length - 1) ? 0 : letterIndex + 1;
                    }
                    countryIndex = 0;
                }
                break;
            }
            case DOWN:
            case KEY_NUM8: {
                if (!inputLocked) {
                    if (Wushu_M2.screenState == 2) {
                        // Wraps from the last entry back to 0.
                        mainMenuSelection = mainMenuSelection >= mainMenuItems.length - 1 ? 0 : mainMenuSelection + 1;
                        return;
                    }
                    if (Wushu_M2.screenState == 20) {
                        // Can pass pageCount; drawPagedText clamps it back on the next paint.
                        pageIndex++;
                        return;
                    }
                    if (Wushu_M2.screenState == 100) {
                        pauseMenuSelection = pauseMenuSelection >= pauseMenuItems.length - 1 ? 0 : pauseMenuSelection + 1;
                        return;
                    }
                    if (Wushu_M2.screenState == 99999) {
                        // Wraps to 0 after the last country of the row.
                        countryIndex = countryIndex >= countriesByLetter[letterIndex].length - 1 ? 0 : countryIndex + 1;
                        return;
                    }
                    // Stops at the second image.
                    if (Wushu_M2.screenState == 21 && instructionIndex < 1) {
                        instructionIndex++;
                        return;
                    }
                }
                break;
            }
            case FIRE:
            case KEY_NUM5: {
                if (!inputLocked) {
                    // On screens 9 and 10 the select key moves to 9999. In states 7, 11 and 13 it
                    // does nothing, so those screens only answer the star and pound key groups.
                    if (Wushu_M2.screenState == 10 || Wushu_M2.screenState == 7 || Wushu_M2.screenState == 13 || Wushu_M2.screenState == 11 || Wushu_M2.screenState == 9) {
                        if (Wushu_M2.screenState == 10) {
                            Wushu_M2.screenState = 9999;
                            ScreenNavigator.show(midlet.display, midlet.menuCanvas);
                            return;
                        }
                        if (Wushu_M2.screenState == 9) {
                            Wushu_M2.screenState = 9999;
                            ScreenNavigator.show(midlet.display, midlet.menuCanvas);
                            return;
                        }
                    } else {
                        activateSelection();
                    }
                }
                break;
            }
            default: {
                // The '*' and '#' keys match the "Yes(*)" and "No(#)" labels. Each of the other
                // codes in the group is handled the same as its key.
                if (keyCode == -21 || keyCode == KEY_STAR || keyCode == 21) {
                    // State 11 shows the submit form and state 13 the country form, and both mark
                    // the score for submission.
                    if (Wushu_M2.screenState == 11) {
                        awaitingSubmit = true;
                        ScreenNavigator.show(midlet.display, midlet.submitForm);
                    } else if (Wushu_M2.screenState == 13) {
                        awaitingSubmit = true;
                        ScreenNavigator.show(midlet.display, midlet.countryForm);
                    }
                    // Other states also treat the star key as select; for state 9,
                    // activateSelection only resets pageIndex.
                    if (Wushu_M2.screenState != 10 && Wushu_M2.screenState != 7 && Wushu_M2.screenState != 13 && Wushu_M2.screenState != 11) {
                        activateSelection();
                    }
                }
                // Everything below runs only for the pound key group.
                if (keyCode != -22 && keyCode != KEY_POUND && keyCode != 22) {
                    break;
                }
                // Goes back from the global scorecard info to the main menu.
                if (Wushu_M2.screenState == 24) {
                    Wushu_M2.screenState = 2;
                    return;
                }
                if (Wushu_M2.screenState == 13) {
                    awaitingSubmit = false;
                    // The current total goes into slot 5. If it is below all five top scores, the
                    // player returns to the main menu; otherwise the country form opens to record
                    // the entry without submitting it. A tie counts as making the list: 30 against
                    // 50, 40, 30, 20, 10 opens the form.
                    topScores[5] = midlet.playCanvas.totalScore;
                    if (midlet.playCanvas.totalScore < topScores[0] && midlet.playCanvas.totalScore < topScores[1] && midlet.playCanvas.totalScore < topScores[2] && midlet.playCanvas.totalScore < topScores[3] && midlet.playCanvas.totalScore < topScores[4]) {
                        Wushu_M2.screenState = 2;
                        ScreenNavigator.show(midlet.display, midlet.menuCanvas);
                    } else {
                        ScreenNavigator.show(midlet.display, midlet.countryForm);
                    }
                }
            }
        }
    }

    /**
     * Acts on the select key for the current state, changing the state and switching screens.
     * pageIndex is reset at the end whichever branch ran, so the next text screen opens on page 1.
     */
    private void activateSelection() {
        if (Wushu_M2.screenState == 23 || Wushu_M2.screenState == 21 || Wushu_M2.screenState == 25) {
            Wushu_M2.screenState = 2;
        } else if (Wushu_M2.screenState == 1) {
            Wushu_M2.screenState = 11112;
        } else if (Wushu_M2.screenState == 2 && mainMenuSelection == 2) {
            // The label shows the current setting. Choosing it flips the label and sets
            // soundSetting to 1 for "Sound Off" and 0 for "Sound On".
            if (mainMenuItems[2].equals("Sound On")) {
                mainMenuItems[2] = "Sound Off";
                midlet.soundSetting = 1;
            } else if (mainMenuItems[2].equals("Sound Off")) {
                mainMenuItems[2] = "Sound On";
                midlet.soundSetting = 0;
            }
        } else if (Wushu_M2.screenState == 2) {
            // "Play Again" clears gameInProgress. Difficulty 1 goes through the transition screen
            // (88888) before the story pages (20); any other difficulty goes straight to 20.
            if (mainMenuItems[0].equals("Play Again") && mainMenuSelection == 0) {
                gameInProgress = false;
                if (midlet.saveData.difficulty == 1) {
                    Wushu_M2.screenState = 88888;
                } else {
                    Wushu_M2.screenState = 20;
                }
            } else {
                // Otherwise the selection maps straight to a state: 0 gives 20, 3 gives 23 and 6
                // gives 26. "Continue" on entry 0 overrides this and resumes the game through
                // state 999.
                Wushu_M2.screenState = mainMenuSelection + 20;
                if (mainMenuItems[0].equals("Continue") && mainMenuSelection == 0) {
                    Wushu_M2.screenState = 999;
                    midlet.playCanvas.restore();
                    flowState = 2;
                    ScreenNavigator.show(midlet.display, midlet.playCanvas);
                }
            }
        } else if (Wushu_M2.screenState == 100) {
            // Pause choices: 0 resumes the game, 1 starts over the same way as "Play Again", 2
            // opens the main menu, and 3 sets the exit state, which saves and quits when this
            // canvas next paints.
            switch (pauseMenuSelection) {
                case 0: {
                    Wushu_M2.screenState = 999;
                    flowState = 2;
                    ScreenNavigator.show(midlet.display, midlet.playCanvas);
                    break;
                }

                case 1: {
                    gameInProgress = false;
                    if (midlet.saveData.difficulty == 1) {
                        Wushu_M2.screenState = 88888;
                    } else {
                        Wushu_M2.screenState = 20;
                    }
                    ScreenNavigator.show(midlet.display, midlet.menuCanvas);
                    break;
                }

                case 2: {
                    Wushu_M2.screenState = 2;
                    ScreenNavigator.show(midlet.display, midlet.menuCanvas);
                    break;
                }

                case 3: {
                    Wushu_M2.screenState = 26;
                    break;
                }
            }
        } else if (Wushu_M2.screenState == 20) {
            // New game: the total is cleared and level 1 is set up before the play canvas is
            // shown.
            midlet.playCanvas.totalScore = 0;
            midlet.playCanvas.startLevel = 1;
            midlet.playCanvas.setupLevel();
            midlet.playCanvas.roundIndex = 0;
            flowState = 2;
            ScreenNavigator.show(midlet.display, midlet.playCanvas);
        } else if (Wushu_M2.screenState == 24) {
            // Global scorecard: state 12 and the score canvas's started flag are set before that
            // canvas is shown.
            Wushu_M2.screenState = 12;
            midlet.scoreCanvas.started = 1;
            ScreenNavigator.show(midlet.display, midlet.scoreCanvas);
        } else if (Wushu_M2.screenState == 211) {
            // The 211 instruction screen leads into play, and the instructions are reset to their
            // first image for next time.
            instructionIndex = 0;
            flowState = 2;
            ScreenNavigator.show(midlet.display, midlet.playCanvas);
        } else if (Wushu_M2.screenState == 212) {
            flowState = 2;
            ScreenNavigator.show(midlet.display, midlet.playCanvas);
        } else if (Wushu_M2.screenState == 910) {
            // After the level scorecard comes the submit prompt.
            Wushu_M2.screenState = 13;
            ScreenNavigator.show(midlet.display, midlet.menuCanvas);
        } else if (Wushu_M2.screenState == 99999) {
            // Slot 5 takes the current score and the entered name, which then compete with the top
            // five.
            midlet.countryForm.countryName = countriesByLetter[letterIndex][countryIndex];
            topScores[5] = midlet.playCanvas.totalScore;
            playerNames[5] = midlet.countryForm.entryName;
            // The entered name is copied into slot 5 before reset is called on the form, and the
            // data is saved before moving on.
            midlet.countryForm.reset();
            midlet.saveData.save();
            // A score marked for submission goes to the submit form (state 11) with the total and
            // the name; otherwise the player returns to the main menu.
            if (awaitingSubmit) {
                Wushu_M2.screenState = 11;
                midlet.submitForm.submit(midlet.playCanvas.totalScore, midlet.countryForm.entryName);
                ScreenNavigator.show(midlet.display, midlet.submitForm);
            } else {
                Wushu_M2.screenState = 2;
                ScreenNavigator.show(midlet.display, midlet.menuCanvas);
            }
        }
        pageIndex = 0;
    }

    /**
     * Draws "LOADING..." on a white strip across the bottom 20 rows, ignoring the play canvas
     * offsets.
     */
    private void drawLoading(Graphics graphics) {
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, midlet.screenHeight - 20, midlet.screenWidth, 20);
        graphics.setColor(0, 0, 0);
        graphics.drawString("LOADING...", midlet.screenWidth / 2, midlet.screenHeight - 18, Graphics.TOP | Graphics.HCENTER);
    }

    // Draws the current page of the lines and the scroll arrows for the pages before and after it
    private void drawPagedText(Graphics graphics, String[] lines, int yPosition, int linesPerPage) {
        // pageCount is lines.length divided by linesPerPage, rounded up: 13 lines at 9 per page
        // give 2 pages.
        if (lines.length % linesPerPage == 0) {
            pageCount = lines.length / linesPerPage;
        } else {
            pageCount = lines.length / linesPerPage + 1;
        }
        // pageIndex is clamped into 1..pageCount and stored back, so key handlers may step it past
        // either end. lines must not be empty: a pageCount of 0 would leave pageIndex at 0 and
        // start the loop at a negative index.
        if (pageIndex < 1) {
            pageIndex = 1;
        }
        if (pageIndex > pageCount) {
            pageIndex = pageCount;
        }
        // Page p covers indices (p - 1) * linesPerPage to p * linesPerPage - 1, drawn 13 pixels
        // apart from yPosition. On page 2 of 13 lines at 9 per page, that is indices 9 to 12.
        for (int index = pageIndex * linesPerPage - linesPerPage; index < pageIndex * linesPerPage; index++) {
            TextRenderer.draw(graphics, lines[index], midlet.screenWidth / 2 + midlet.playCanvas.offsetX, yPosition + (index - pageIndex * linesPerPage + linesPerPage) * 13 + midlet.playCanvas.offsetY, Graphics.TOP | Graphics.LEFT);
            // Setting the index to 100 ends the loop after the last line of a short final page;
            // this holds only while pageIndex * linesPerPage stays at or below 101.
            if (index == lines.length - 1) {
                index = 100;
            }
        }
        // Arrows: the first of several pages shows only "}", the last only "{", a middle page
        // both, and a single page none.
        if (pageIndex == 1 && pageCount != 1) {
            TextRenderer.draw(graphics, "}", midlet.screenWidth - 18, midlet.screenHeight - 20, Graphics.TOP | Graphics.LEFT);
        } else if (pageIndex == pageCount && pageCount != 1) {
            TextRenderer.draw(graphics, "{", midlet.screenWidth - 18, midlet.screenHeight - 25, Graphics.TOP | Graphics.LEFT);
        } else if (pageCount <= 1) {
        } else {
            TextRenderer.draw(graphics, "{", midlet.screenWidth - 18, midlet.screenHeight - 25, Graphics.TOP | Graphics.LEFT);
            TextRenderer.draw(graphics, "}", midlet.screenWidth - 18, midlet.screenHeight - 20, Graphics.TOP | Graphics.LEFT);
        }
    }

    // Parses the stored score record: name@score/name*score~name^score(name)score!name#score%name&score[$playerName]
    public final void loadScoreData(String data) {
        // Each field is cut between the first occurrences of its delimiters, so names must not
        // contain any of them. For "A@50/B*40~C^30(D)20!E#10%F&5$X", slots 0 to 5 get names A to F
        // with scores 50, 40, 30, 20, 10 and 5, and playerName becomes "X".
        try {
            playerNames[0] = data.substring(0, data.indexOf('@'));
            topScores[0] = Integer.parseInt(data.substring(data.indexOf('@') + 1, data.indexOf('/')));
            playerNames[1] = data.substring(data.indexOf('/') + 1, data.indexOf('*'));
            topScores[1] = Integer.parseInt(data.substring(data.indexOf('*') + 1, data.indexOf('~')));
            playerNames[2] = data.substring(data.indexOf('~') + 1, data.indexOf('^'));
            topScores[2] = Integer.parseInt(data.substring(data.indexOf('^') + 1, data.indexOf('(')));
            playerNames[3] = data.substring(data.indexOf('(') + 1, data.indexOf(')'));
            topScores[3] = Integer.parseInt(data.substring(data.indexOf(')') + 1, data.indexOf('!')));
            playerNames[4] = data.substring(data.indexOf('!') + 1, data.indexOf('#'));
            topScores[4] = Integer.parseInt(data.substring(data.indexOf('#') + 1, data.indexOf('%')));
            playerNames[5] = data.substring(data.indexOf('%') + 1, data.indexOf('&'));
            // Without a '$', the last score runs to the end of the string and playerName is left
            // unchanged.
            if (data.indexOf("$") != -1) {
                topScores[5] = Integer.parseInt(data.substring(data.indexOf('&') + 1, data.indexOf('$')));
                midlet.playerName = data.substring(data.indexOf('$') + 1, data.length());
            } else {
                topScores[5] = Integer.parseInt(data.substring(data.indexOf('&') + 1, data.length()));
            }
            resumeState = 2;
        }
        catch (Exception e) {
            // A missing delimiter or a bad number stops parsing. Slots already filled keep their
            // new values, later slots keep their old ones, and resumeState is not set.
            e.printStackTrace();
        }
    }
}
