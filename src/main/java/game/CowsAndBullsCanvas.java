/*
 * Runs a four-letter word-guessing game in which no word repeats a letter and each guess is
 * answered with cows (a right letter in another place) and bulls (a right letter in its own
 * place), along with its menu, result and high-score screens. A dedicated thread loops at least
 * every 35 ms: it applies the key that the key and touch callbacks left in pendingKey, advances
 * the splash, message and countdown timers, then calls repaint, whose paint dispatches on
 * screenState and subState. A game starts with initGame, which resets the board through setScreen,
 * picks a secret word from a bundled list and shows a start prompt. Guesses and the named secret
 * are checked against bundled word files. A win feeds a five-entry table kept in a record store.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * Holds the whole game as fields on one canvas: the platform's key and pointer callbacks write
 * input into pendingKey or change focus fields directly, and the thread started in the constructor
 * reads and updates the same fields every frame. The board keeps fifteen guess rows for each side.
 */
public final class CowsAndBullsCanvas extends Canvas implements Runnable {
    /**
     * Used here for its display, which makes the phone vibrate after a guess.
     */
    public CowsAndBullsMidlet midlet;
    private static ImageBank imageBank;
    MenuScreen menu;
    private Thread gameThread;
    private long frameStartTime;
    /**
     * Current screen: 0 menu, 1 game (subState picks the board or the high-score table), 4 result,
     * 5 start prompt drawn over the board. setScreen assigns it after its per-screen setup, and
     * handleKey sets 1 directly when leaving the prompt.
     */
    int screenState;
    /**
     * Inside screen 1, 2 shows the guessing board and 3 the high-score table; paint, handleKey and
     * the pointer handlers all branch on it.
     */
    private int subState;
    /**
     * Fixed 240x320 layout that all drawing and hit-testing assume; run, paint, keyPressed and the
     * pointer callbacks skip game work unless getWidth equals designWidth, which is how a
     * landscape display is told apart.
     */
    private int designWidth;
    private int designHeight;
    /**
     * One-slot input queue holding a logical key: a KEY_NUM code, okKey, backKey, 8 for delete, 1
     * for a captured letter, or a raw character while typing. Callbacks write it, handleKey
     * consumes and zeroes it once per frame, and keyReleased zeroes it too, so a key counts only
     * if a frame runs while it is held.
     */
    int pendingKey = 0;
    /**
     * Logical codes for confirm and back; 6 and 7 lie outside the KEY_NUM range (48 to 57) and
     * differ from 8, which handleKey treats as delete.
     */
    int okKey = 6;
    int backKey = 7;
    /**
     * Incremented once per frame by run; code resets it to 0 to time the splash, message boxes,
     * the start prompt and the delays on the result screen.
     */
    int frameCounter;
    /**
     * Raw key code cast to char, read by handleKey's letter path when keyIsLetter is set.
     */
    private char lastChar;
    int canvasWidth;
    int canvasHeight;
    /**
     * Index into letterGroups of the keypad digit being cycled while typing, -1 when none; run
     * resets it after multiTapTimeout idle frames. The result screen reuses it as 0 or 1 for the
     * touched button.
     */
    private int pressedDigit;
    private Random random;
    /**
     * Opened and closed inside loadHighScores and saveHighScores; it is not held open between
     * calls.
     */
    private RecordStore scoreStore;
    private Button homeButton;
    private Button backButton;
    private Image background;
    Image touchToStartImage;
    private Button playAgainButton;
    private Button resultHomeButton;
    private Image winImage;
    /**
     * Created on the first guess that plays the sound and reused afterwards.
     */
    Player catchSoundPlayer;
    /**
     * 0 while the player may act, 1 otherwise; it indexes both turn-image arrays, the countdown
     * only runs at 0, and against the program key presses and touches in the game screen are
     * dropped at 1.
     */
    private byte currentTurn;
    /**
     * When set, setScreen picks the secret word and timer, and submitGuess scores each guess at
     * once.
     */
    public boolean mobileOpponent;
    private boolean inputLocked;
    /**
     * Read by the result screen to choose the winner image and by setScreen to decide whether a
     * score is recorded.
     */
    private boolean playerWon;
    /**
     * Uppercase four-letter word the player must find, drawn by pickRandomWord and revealed in the
     * time-up and out-of-lives messages.
     */
    private String secretWord;
    /**
     * Time limit in whole minutes as decimal text, 5 to 14.
     */
    private String timeLimitText;
    private Image cowImage;
    private Image bullImage;
    private Button nameBox;
    private Button playerGuessList;
    private Button mobileGuessList;
    private Button guessInputBox;
    private Button cowBullInputBox;
    private Button tickButton;
    private Button guessTextTouch;
    private Button tickTouchArea;
    private Button cowBullTouchArea;
    private Button mobileTickTouchArea;
    private Button submitButton;
    /**
     * Row being edited in the player list, 0 to 14; after keypad moves it equals playerColumnStep
     * plus playerScrollOffset.
     */
    private byte playerRow;
    /**
     * Row whose tick button holds focus; submitGuess marks this row as submitted.
     */
    private byte activeRow;
    /**
     * Row passed to submitGuess while its scoring runs, compared in the touch handler for the
     * mobile list; -1 when none.
     */
    private byte mobileSelectedRow;
    /**
     * Row scored most recently, -1 when none; handleGuessResult reads its counts to detect four
     * bulls.
     */
    private byte lastScoredRow;
    /**
     * Keypad focus: the player guess column, its tick buttons, the name box and the submit button;
     * paintGame highlights whichever is set.
     */
    private boolean inPlayerColumn;
    private boolean playerTickFocus;
    private boolean nameBoxFocus;
    private boolean submitFocus;
    /**
     * Visible slot 0 to 2 of the focused player row and the number of rows scrolled past, 0 to 12;
     * their sum is the row index, so slot 2 with offset 12 reaches the fifteenth row.
     */
    private byte playerColumnStep;
    private byte playerScrollOffset;
    /**
     * Same focus, slot and scroll set for the lower, mobile column.
     */
    private boolean mobileColumnFocus;
    private boolean mobileTickFocus;
    private byte mobileColumnStep;
    private byte mobileScrollOffset;
    /**
     * Focused row in the mobile column and the copy used for its tick highlight; touch code sets
     * either to -1 to clear it.
     */
    private byte mobileFocusRow;
    private byte mobileFocusRowSaved;
    /**
     * Guess text per row, an empty string until typed.
     */
    private String[] playerGuesses;
    /**
     * guessSubmitted locks a player row from editing; mobileGuessSubmitted marks rows that
     * received cow and bull counts and is what computeScore counts.
     */
    private boolean[] guessSubmitted;
    private boolean[] mobileGuessSubmitted;
    /**
     * Per row: index 0 cows, index 1 bulls; -1 in both means not yet scored, and paintGame hides
     * the numbers then.
     */
    private byte[][] mobileGuessResults;
    private Image tickImage;
    private Image lifeImage;
    /**
     * Lives for naming the secret word outright; a new game starts with 3 and submitSecretWord
     * removes one for each wrong word.
     */
    private byte remainingLives;
    /**
     * Overlay flag and its text code (0 repeated letters, 2 time up, 4 not in dictionary, 5 wrong
     * word, 6 win, 7 out of lives); while shown, key presses and touches in the game screen are
     * dropped.
     */
    private boolean showMessage;
    private byte messageType;
    /**
     * Score of the last won game, set by computeScore and shown on the result screen.
     */
    private int score;
    /**
     * Limit and countdown in seconds; elapsed play time is their difference.
     */
    private int timeLimitSeconds;
    private int timeLeftSeconds;
    /**
     * Frames counted during the player's turn; every 16th removes one second.
     */
    private int elapsedTicks;
    /**
     * Scratch text for mm:ss, rebuilt on every paint.
     */
    private String timeText;
    private Button scoresButton;
    /**
     * Two images per side, indexed by currentTurn.
     */
    private Image[] playerTurnImages;
    private Image[] mobileTurnImages;
    private Image playerWinImage;
    private Image mobileWinImage;
    private Image highScoreHeadingImage;
    /**
     * Size of one guess row box; rows are laid out at this height plus a 4-pixel gap, 37 pixels
     * apart.
     */
    private int rowBoxWidth;
    private int rowBoxHeight;
    private int mobileRowBoxWidth;
    private int mobileRowBoxHeight;
    /**
     * Letters for keypad keys 2 to 9 in order, so a group's index is its digit minus 2; keys 7 and
     * 9 carry four letters.
     */
    private char[][] letterGroups;
    /**
     * Frames a keypad digit may rest before another press of the same digit starts a new letter
     * instead of cycling.
     */
    private byte multiTapTimeout;
    /**
     * Longest text the field being typed accepts; set to 4 whenever typing starts.
     */
    private byte maxInputLength;
    /**
     * Set when the last character must be removed before the next one is added.
     */
    private boolean backspacePending;
    private String inputText;
    /**
     * Next position within the current digit's letter group; wraps at the group length.
     */
    private int letterCycleIndex;
    /**
     * -1 when not typing; 0 or more routes keys into the text field in handleKey. The result
     * screen moves an active stage to 2.
     */
    private byte typingStage;
    /**
     * Frames since the last keypad letter, compared with multiTapTimeout.
     */
    private byte keyIdleTicks;
    /**
     * Frames since any key on the board; more than 50 ends typing.
     */
    private int idleTicks;
    /**
     * True when keyPressed recognised a letter key while typing, so handleKey appends lastChar
     * instead of treating the key as a keypad digit.
     */
    private boolean keyIsLetter;
    /**
     * Parallel arrays forming the five-entry table in descending score order; slot n is stored as
     * record n + 1.
     */
    private String[] highScoreNames;
    private int[] highScores;
    private String[] highScoreTimes;
    /**
     * Name and mm:ss time of the game just won, copied into the table.
     */
    private String resultName;
    private String resultTime;
    /**
     * Scratch list filled by the word-file readers and emptied before reuse and after each lookup,
     * so no words stay in memory between lookups.
     */
    private Vector wordList;

    /**
     * Initializes the canvas: enables full-screen mode, stores the midlet
     * reference, caches screen dimensions, and creates the menu and game
     * thread.
     */
    public CowsAndBullsCanvas(CowsAndBullsMidlet midlet) {
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        mobileOpponent = true;
        remainingLives = 0;
        rowBoxWidth = 188;
        rowBoxHeight = 33;
        mobileRowBoxWidth = 188;
        mobileRowBoxHeight = 33;
        // Multi-tap layout of a phone keypad: group 0 belongs to key 2, group 7 to key 9.
        letterGroups = new char[][]{{'A', 'B', 'C'}, {'D', 'E', 'F'}, {'G', 'H', 'I'}, {'J', 'K', 'L'}, {'M', 'N', 'O'}, {'P', 'Q', 'R', 'S'}, {'T', 'U', 'V'}, {'W', 'X', 'Y', 'Z'}};
        multiTapTimeout = 15;
        inputText = "";
        typingStage = -1;
        // Defaults shown until loadHighScores reads the record store.
        highScoreNames = new String[]{"None", "None", "None", "None", "None"};
        highScores = new int[]{0, 0, 0, 0, 0};
        highScoreTimes = new String[]{"00:00", "00:00", "00:00", "00:00", "00:00"};
        resultName = "";
        resultTime = "";
        // Full-screen mode is switched on before the size is read, so canvasWidth and canvasHeight
        // describe the whole display.
        setFullScreenMode(true);
        this.midlet = midlet;
        this.canvasWidth = getWidth();
        this.canvasHeight = getHeight();
        // Design size that every coordinate in paint and the touch handlers assumes; a display of
        // another width only gets the landscape notice.
        this.designWidth = 240;
        this.designHeight = 320;

        // imageBank is static, so one instance serves every canvas; the menu is built around it
        // the first time.
        if (this.menu == null) {
            if (imageBank == null) {
                imageBank = new ImageBank();
            }

            this.menu = new MenuScreen(this, imageBank);
        }

        // Menu images are loaded before the game thread starts repainting.
        this.menu.loadImages();
        this.gameThread = new Thread(this);
        this.gameThread.start();
        this.random = new Random();
    }

    /**
     * Maintains the five-entry high-score table in descending score order.
     */
    private void recordHighScore() {
        // A score enters only if it is strictly above the lowest entry, so a tie with fifth place
        // is left out. The new entry overwrites slot 4 and the exchange sort below moves it up.
        if (this.score > this.highScores[4]) {
            this.highScores[4] = this.score;
            this.highScoreNames[4] = this.resultName;
            this.highScoreTimes[4] = this.resultTime;

            // For each slot i, any later slot with a higher score is swapped into i, carrying its
            // name and time so the three arrays stay aligned. Example: {20, 15, 10, 5, 12} becomes
            // {20, 15, 12, 5, 10} at i = 2, then {20, 15, 12, 10, 5} at i = 3.
            for (byte i = 0; i < this.highScores.length; ++i) {
                for (byte j = i; j < this.highScores.length; ++j) {
                    if (this.highScores[i] < this.highScores[j]) {
                        int scoreSwap = this.highScores[i];
                        this.highScores[i] = this.highScores[j];
                        this.highScores[j] = scoreSwap;
                        String nameSwap = this.highScoreNames[i];
                        this.highScoreNames[i] = this.highScoreNames[j];
                        this.highScoreNames[j] = nameSwap;
                        String timeSwap = this.highScoreTimes[i];
                        this.highScoreTimes[i] = this.highScoreTimes[j];
                        this.highScoreTimes[j] = timeSwap;
                    }
                }
            }
        }
    }

    /**
     * Opens (or creates) the "SCORE3" record store, loads the top-5 entries,
     * and closes the store again.
     */
    private void loadHighScores() {
        // Any failure is swallowed, leaving whatever the arrays held before.
        try {
            // The back button and heading image for the table are created on the first call only.
            if (this.backButton == null) {
                this.backButton = new Button(this.designWidth - 65, designHeight - 23, "/res/back0.png", "/res/back1.png");
                this.highScoreHeadingImage = Image.createImage("/res/headingHiScore.png");
            }

            // Opening with create set makes the store on first use; it is closed again at the end,
            // so each call reopens it.
            this.scoreStore = RecordStore.openRecordStore("SCORE3", true);

            // A new store gets five identical default records; in MIDP the first records of a new
            // store receive IDs 1 to 5, which the reading loop and saveHighScores rely on.
            if (this.scoreStore.getNumRecords() == 0) {
                ByteArrayOutputStream byteStream = new ByteArrayOutputStream(60);
                DataOutputStream dataStream = new DataOutputStream(byteStream);
                dataStream.writeInt(0);
                dataStream.writeUTF("None");
                dataStream.writeUTF("00:00");
                dataStream.flush();
                dataStream.close();
                // One serialized default record is built once and added five times.
                byte[] record = byteStream.toByteArray();
                byteStream.close();

                for (int i = 0; i < 5; ++i) {
                    this.highScores[i] = 0;
                    this.highScoreNames[i] = "None";
                    this.highScoreTimes[i] = "00:00";
                    this.scoreStore.addRecord(record, 0, record.length);
                }
            } else {
                // Reads from the highest ID down to 1, record n filling slot n - 1; with five
                // records getNextRecordID returns 6, so all five slots are read.
                for (int recordId = this.scoreStore.getNextRecordID() - 1; recordId > 0; --recordId) {
                    byte[] record = this.scoreStore.getRecord(recordId);
                    DataInputStream dataStream = new DataInputStream(new ByteArrayInputStream(record, 0, record.length));
                    // Each record holds an int score followed by two modified-UTF-8 strings, name
                    // then time, in the order saveHighScores writes them.
                    this.highScores[recordId - 1] = dataStream.readInt();
                    this.highScoreNames[recordId - 1] = dataStream.readUTF();
                    this.highScoreTimes[recordId - 1] = dataStream.readUTF();
                    dataStream.close();
                }
            }

            this.scoreStore.closeRecordStore();
        } catch (Exception e) {
        }
    }

    /**
     * Re-opens the score store and writes back all five high-score entries.
     */
    private void saveHighScores() {
        // Overwrites records 1 to 5 in place with setRecord, so the records must already exist;
        // setScreen(4) calls loadHighScores first, which creates them. A failure is swallowed and
        // stops writing at the failing record.
        try {
            this.scoreStore = RecordStore.openRecordStore("SCORE3", true);

            // Record n receives slot n - 1, with the same int, name and time layout loadHighScores
            // reads.
            for (int recordId = 1; recordId < 6; ++recordId) {
                ByteArrayOutputStream byteStream = new ByteArrayOutputStream(60);
                DataOutputStream dataStream = new DataOutputStream(byteStream);
                dataStream.writeInt(this.highScores[recordId - 1]);
                dataStream.writeUTF(this.highScoreNames[recordId - 1]);
                dataStream.writeUTF(this.highScoreTimes[recordId - 1]);
                dataStream.flush();
                dataStream.close();
                byte[] record = byteStream.toByteArray();
                byteStream.close();
                this.scoreStore.setRecord(recordId, record, 0, record.length);
            }

            this.scoreStore.closeRecordStore();
        } catch (Exception e) {
        }
    }

    /**
     * Loads the "touch to start" image, resets the game screen and shows the
     * start prompt.
     */
    public final void initGame() {
        System.out.println("initGame()");

        // The image is loaded when missing, or reloaded when its width is not 175 pixels; a failed
        // load leaves the field as it was.
        if (this.touchToStartImage == null || this.touchToStartImage != null && this.touchToStartImage.getWidth() != 175) {
            try {
                this.touchToStartImage = Image.createImage("/res/touchToStart.png");
            } catch (Exception e) {
            }
        }

        // subState 2 must be set before setScreen(1), because only that branch resets the board.
        this.subState = 2;
        // setScreen(1) clears rows, lives and score and chooses the secret word and time limit;
        // setScreen(5) then shows the prompt over that board and starts the sound thread, leaving
        // screenState at 5.
        this.setScreen(1);
        this.setScreen(5);
    }

    /**
     * Switches to the given screen. For the game screen it lazily loads the
     * gameplay resources once (images, buttons, input fields) and picks a
     * random secret word plus a random time limit.
     */
    private void setScreen(int screen) {
        switch (screen) {
            // Menu: the menu goes to its state 1 and screenState becomes 0.
            case 0:
                this.menu.setState(1);
                break;
            case 1:
                switch (this.subState) {
                    case 2:
                        // The board reuses the menu's home button instead of building its own.
                        this.homeButton = this.menu.homeButton;

                        // Board resources are built once, keyed on background being null; later
                        // games only reset the state below.
                        if (this.background == null) {
                            try {
                                this.background = this.menu.backgroundImage;
                                this.nameBox = new Button(70, 2, "/res/rememberNameBox0.png", "/res/rememberNameBox1.png");
                                this.scoresButton = new Button(5, designHeight - 23, "/res/scores0.png", "/res/scores1.png");
                                this.cowImage = Image.createImage("/res/cow.png");
                                this.bullImage = Image.createImage("/res/bull.png");
                                this.tickImage = Image.createImage("/res/tick2.png");
                                this.lifeImage = Image.createImage("/res/life.png");
                                // Two list panels, the player's at y 49 and the mobile one at y
                                // 175, each 210x120; labelY is their scroll origin, moved by
                                // dragging and keypad scrolling.
                                this.playerGuessList = new Button(15, 49, 210, 120, 0x04763a, 0x04763a);
                                this.playerGuessList.scrollable = true;
                                this.playerGuessList.labelX = this.playerGuessList.x;
                                this.playerGuessList.labelY = this.playerGuessList.y;
                                this.playerGuessList.label = null;
                                this.mobileGuessList = new Button(15, 175, 210, 120, 0x04763a, 0x04763a);
                                this.mobileGuessList.scrollable = true;
                                this.mobileGuessList.labelX = this.mobileGuessList.x;
                                this.mobileGuessList.labelY = this.mobileGuessList.y;
                                this.mobileGuessList.label = null;
                                this.guessInputBox = new Button(0, 0, "/res/guessInputBox0.png", "/res/guessInputBox1.png");
                                this.cowBullInputBox = new Button(0, 0, "/res/cowandbullInput0.png", "/res/cowandbullInput1.png");
                                this.tickButton = new Button(0, 0, "/res/tick0.png", "/res/tick1.png");
                                // Submit sits 125 pixels right of the name box and 5 pixels lower.
                                this.submitButton = new Button(this.nameBox.x + 125, this.nameBox.y + 5, "/res/submit0.png", "/res/submit1.png");
                                // Invisible touch targets the size of the drawn row widgets; the
                                // pointer handlers move them onto each visible row in turn to
                                // hit-test a touch.
                                this.guessTextTouch = new Button(0, 0, this.guessInputBox.width, this.guessInputBox.height, -1, -1);
                                this.guessTextTouch.label = null;
                                this.tickTouchArea = new Button(0, 0, this.tickButton.width, this.tickButton.height, -1, -1);
                                this.tickTouchArea.label = null;
                                this.cowBullTouchArea = new Button(0, 0, this.cowBullInputBox.width, this.cowBullInputBox.height, -1, -1);
                                this.cowBullInputBox.label = null;
                                this.mobileTickTouchArea = new Button(0, 0, this.tickButton.width, this.tickButton.height, -1, -1);
                                this.mobileTickTouchArea.label = null;
                                // Fifteen rows per list; the other per-row arrays take their
                                // length from this one.
                                this.playerGuesses = new String[15];
                                this.guessSubmitted = new boolean[this.playerGuesses.length];
                                this.mobileGuessResults = new byte[this.playerGuesses.length][2];
                                this.mobileGuessSubmitted = new boolean[this.playerGuesses.length];
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Both lists scroll back to the top.
                        this.playerGuessList.labelY = this.playerGuessList.y;
                        this.mobileGuessList.labelY = this.mobileGuessList.y;
                        this.inputLocked = false;
                        this.secretWord = "";
                        this.timeLimitText = "";
                        // Everything here starts at -1, but the chain below resets playerRow,
                        // activeRow and both mobile focus rows to 0, so only mobileSelectedRow and
                        // lastScoredRow stay at -1.
                        this.mobileSelectedRow = this.playerRow = this.activeRow = this.mobileFocusRow = this.mobileFocusRowSaved = this.lastScoredRow = -1;

                        for (byte row = 0; row < this.playerGuesses.length; ++row) {
                            this.playerGuesses[row] = "";
                            this.guessSubmitted[row] = false;
                            this.mobileGuessSubmitted[row] = false;
                            // -1 cow and bull counts mean unscored, so paintGame shows no numbers
                            // for the row.
                            this.mobileGuessResults[row][0] = -1;
                            this.mobileGuessResults[row][1] = -1;
                        }

                        this.nameBox.label = "";
                        this.remainingLives = 3;
                        this.score = 0;
                        // Keypad focus starts on the first player row with every other focus
                        // cleared.
                        this.inPlayerColumn = true;
                        this.playerColumnStep = this.playerScrollOffset = this.playerRow = this.activeRow = this.mobileColumnStep = this.mobileScrollOffset = this.mobileFocusRow = this.mobileFocusRowSaved = 0;
                        this.playerTickFocus = this.nameBoxFocus = this.submitFocus = this.mobileColumnFocus = this.mobileTickFocus = false;
                        // Typing left over from a previous game ends.
                        this.typingStage = -1;
                        break;
                    default:
                        break;
                }

                // Turn images, secret word and timer are set up only against the program; the
                // images load on first use.
                if (this.mobileOpponent) {
                    if (this.playerTurnImages == null) {
                        this.playerTurnImages = new Image[2];

                        try {
                            this.playerTurnImages[0] = Image.createImage("/res/playerTurn1.png");
                            this.playerTurnImages[1] = Image.createImage("/res/playerTurn0.png");
                            this.mobileTurnImages = new Image[2];
                            this.mobileTurnImages[0] = Image.createImage("/res/mobileTurn0.png");
                            this.mobileTurnImages[1] = Image.createImage("/res/mobileTurn1.png");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // pickRandomWord reads the bundled list anew for each game.
                    this.secretWord = this.pickRandomWord();
                    // nextInt() % 10 lies in -9..9, so its absolute value is 0..9 and the limit is
                    // 5..14 minutes. Example: nextInt() gives -23, the remainder is -3, abs gives
                    // 3, the text is "8", and the next line turns it into 480 seconds.
                    this.timeLimitText = String.valueOf(5 + Math.abs(this.random.nextInt() % 10));
                    this.timeLimitSeconds = Byte.parseByte(this.timeLimitText) * 60;
                    this.timeLeftSeconds = this.timeLimitSeconds;
                    // The tick count restarts so the first second needs a full 16 frames.
                    this.elapsedTicks = 0;
                    // The player moves first.
                    this.currentTurn = 0;
                    this.subState = 2;
                }
                break;
            case 4:
                // Prepares the menu for the return from the result: no continue item and Play
                // selected.
                this.menu.extendedMenu = false;
                this.menu.selectedIndex = 1;

                // Only a player win records a score; a loss goes straight to the result buttons.
                if (this.playerWon) {
                    this.resultName = "Player";

                    // Elapsed time is formatted mm:ss with zero padding. Example: a 480-second
                    // limit with 395 left gives 85 seconds, shown as "01:25".
                    if ((this.timeLimitSeconds - this.timeLeftSeconds) / 60 < 10) {
                        this.resultTime = "0" + (this.timeLimitSeconds - this.timeLeftSeconds) / 60;
                    } else {
                        this.resultTime = "" + (this.timeLimitSeconds - this.timeLeftSeconds) / 60;
                    }

                    if ((this.timeLimitSeconds - this.timeLeftSeconds) % 60 < 10) {
                        this.resultTime = this.resultTime + ":0" + (this.timeLimitSeconds - this.timeLeftSeconds) % 60;
                    } else {
                        this.resultTime = this.resultTime + ":" + (this.timeLimitSeconds - this.timeLeftSeconds) % 60;
                    }

                    // The order matters: the score is computed, the table is read back from
                    // storage (and created if empty), the new entry is merged, then all five
                    // records are written back.
                    this.computeScore();
                    this.loadHighScores();
                    this.recordHighScore();
                    this.saveHighScores();
                }

                // Result buttons and images are created on the first result only; Play Again lines
                // up with the home button.
                if (this.playAgainButton == null) {
                    this.playAgainButton = new Button(2, this.homeButton.y, "/res/playAgain0.png", "/res/playAgain1.png");
                    this.resultHomeButton = this.homeButton;

                    try {
                        this.winImage = Image.createImage("/res/win.png");
                        this.playerWinImage = Image.createImage("/res/player_win.png");
                        this.mobileWinImage = Image.createImage("/res/mobile_win.png");
                    } catch (Exception e) {
                    }
                }

                // Restarting frameCounter times the result screen: the board and its message stay
                // for 20 frames, keys act after 20 and touches after 25.
                this.frameCounter = 0;
                break;
            case 5:
                // The key that led here is dropped so it cannot dismiss the prompt.
                this.pendingKey = 0;
                // A new SoundThread starts each time the prompt appears.
                SoundThread soundThread = new SoundThread(this);
                soundThread.start();
                break;
            default:
                break;
        }

        // Assigned last, so code in the branches above still sees the previous screen in
        // screenState.
        this.screenState = screen;
    }

    /**
     * True when no letter appears twice; an empty string counts as unique. On a repeat it raises
     * message 0 as a side effect when raiseMessage is set, as it is for a typed word. The
     * word-list readers test each list entry without it.
     */
    private boolean hasUniqueLetters(String word, boolean raiseMessage) {
        boolean result = true;
        // Every ordered pair of distinct positions is compared. Example: "BOOK" fails when
        // position 1 meets position 2, while "CAKE" passes all twelve pairs.
        for (byte i = 0; i < word.length(); ++i) {
            for (byte j = 0; j < word.length(); ++j) {
                if (j != i) {
                    if (word.charAt(i) == word.charAt(j)) {
                        result = false;
                        // This break ends only the inner loop; the check below stops the outer
                        // one.
                        break;
                    }
                }
            }

            if (!result) {
                System.out.println("name:" + word);
                if (raiseMessage) {
                    this.showMessage = true;
                    this.messageType = 0;
                    this.frameCounter = 0;
                }
                break;
            }
        }

        return result;
    }

    /**
     * Checks the word typed into the name box against the secret word; a
     * correct word wins the game, a wrong one costs a life.
     */
    private void submitSecretWord() {
        // Only a four-character word is tried; each check that fails raises its own message, and
        // && stops at the first failure so only one message shows. A word of any other length is
        // ignored and costs no life.
        if (this.nameBox.label.length() == 4 && hasUniqueLetters(this.nameBox.label, true) && isDictionaryWord(this.nameBox.label)) {
            // Typed text is stored in uppercase, matching the uppercase word pickRandomWord
            // returns.
            if (this.nameBox.label.equals(this.secretWord)) {
                this.playerWon = true;
                // setScreen(4) resets frameCounter, so the BINGO message set after it shows over
                // the board during the result screen's first frames.
                this.setScreen(4);
                this.showMessage = true;
                this.messageType = 6;
                this.frameCounter = 0;
            } else {
                // A wrong word clears the box for another try.
                this.nameBox.label = "";
                --this.remainingLives;
                this.showMessage = true;
                this.messageType = 5;
                this.frameCounter = 0;
            }
        }

        // Checked after either branch; at zero lives handleGuessResult takes its out-of-lives path
        // unless the last scored row holds four bulls.
        if (this.remainingLives == 0) {
            this.handleGuessResult();
        }
    }

    /**
     * Looks the word up in the 26 lowercase files /res/wordlist/A.txt to Z.txt and, failing that,
     * in the uppercase list rememberWords.txt, raising message 4 when neither has it. Only entries
     * of four distinct letters are kept, so any other word is rejected.
     */
    private boolean isDictionaryWord(String word) {
        // Lowercased to match the per-letter files. Example: "CAKE" is looked up as "cake".
        word = word.toLowerCase();
        boolean result = false;

        if (this.wordList == null) {
            this.wordList = new Vector();
        }

        StringBuffer buffer;
        byte letter = 0;
        // The letter files are read in turn until one contains the word, not only the file named
        // by its first letter, so a miss reads all 26.
        while (letter < 26) {
            this.wordList.removeAllElements();
            this.wordList.setSize(0);
            result = false;

            try {
                // letter + 65 runs through the ASCII codes of 'A' to 'Z', naming each file.
                InputStream stream = this.getClass().getResourceAsStream("/res/wordlist/" + (char) (letter + 65) + ".txt");
                InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
                int read = reader.read();
                buffer = new StringBuffer();

                while (read != -1) {
                    // Newline (10), comma (44) and space (32) end an entry, and trim strips other
                    // whitespace such as a carriage return. An entry counts only when a separator
                    // follows it, so text after the last separator is not checked.
                    if (read != 10 && read != 44 && read != 10 && read != 32) {
                        buffer.append((char) read);
                    } else {
                        String entry = buffer.toString().trim();
                        if (entry.length() == 4 && hasUniqueLetters(entry, false)) {
                            this.wordList.addElement(entry);
                        }

                        buffer.delete(0, buffer.length());
                    }

                    read = reader.read();
                }

                reader.close();
            } catch (Exception e) {
            }

            // A missing or unreadable file throws inside the try and is skipped, contributing no
            // words.
            if (this.wordList.contains(word)) {
                result = true;
                break;
            }

            ++letter;
        }

        // The scratch list is left empty for the next reader.
        this.wordList.removeAllElements();
        this.wordList.setSize(0);

        if (!result) {
            try {
                // rememberWords.txt entries are compared in uppercase.
                word = word.toUpperCase();
                InputStream stream = this.getClass().getResourceAsStream("/res/wordlist/rememberWords.txt");
                InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
                int read = reader.read();
                buffer = new StringBuffer();

                while (read != -1) {
                    if (read != 10 && read != 44 && read != 10 && read != 32) {
                        buffer.append((char) read);
                    } else {
                        String entry = buffer.toString().trim();
                        if (entry.length() == 4 && hasUniqueLetters(entry, false)) {
                            this.wordList.addElement(entry);
                        }

                        buffer.delete(0, buffer.length());
                    }

                    read = reader.read();
                }

                reader.close();
            } catch (Exception e) {
            }

            if (this.wordList.contains(word)) {
                result = true;
            }

            // Message 4 is raised only when both sources miss.
            if (!result) {
                this.messageType = 4;
                this.showMessage = true;
                this.frameCounter = 0;
            }
        }
        return result;
    }

    /**
     * Scores the guess in row against the secret word once it passes the letter and dictionary
     * checks; a failing guess leaves the row open with its message showing.
     */
    private void submitGuess(byte row) {
        if (hasUniqueLetters(this.playerGuesses[row], true) && isDictionaryWord(this.playerGuesses[row])) {
            // Callers pass activeRow as row, so this marks the row being scored.
            this.guessSubmitted[this.activeRow] = true;
            this.mobileSelectedRow = row;
            this.lastScoredRow = -1;

            if (this.mobileOpponent) {
                // Counts start at 0, replacing the -1 unscored marker.
                this.mobileGuessResults[row][0] = 0;
                this.mobileGuessResults[row][1] = 0;

                // A letter in its own position is a bull (index 1); otherwise each occurrence
                // elsewhere in the secret is a cow (index 0). Both words have distinct letters, so
                // each letter counts at most once. Example: secret "CAKE", guess "ACME": A and C
                // are cows, M scores nothing, E is a bull, giving 2 cows and 1 bull.
                for (byte i = 0; i < this.playerGuesses[row].length(); ++i) {
                    if (this.playerGuesses[row].charAt(i) == this.secretWord.charAt(i)) {
                        ++this.mobileGuessResults[row][1];
                    } else {
                        for (byte j = 0; j < this.playerGuesses[row].length(); ++j) {
                            if (this.playerGuesses[row].charAt(i) == this.secretWord.charAt(j)) {
                                ++this.mobileGuessResults[row][0];
                            }
                        }
                    }
                }

                // lastScoredRow must be set before handleGuessResult, which reads its counts.
                this.lastScoredRow = row;
                this.mobileGuessSubmitted[row] = true;
                this.mobileSelectedRow = -1;

                // handleGuessResult ends the game on four bulls and otherwise plays the sound and
                // vibrates; in both cases the turn stays with the player.
                if (!this.handleGuessResult()) {
                    this.currentTurn = 0;
                }
                this.currentTurn = 0;
                return;
            }

            // Without mobileOpponent the turn passes to side 1.
            this.currentTurn = 1;
        }
    }

    /**
     * Scores a win from the guess rows used and the lives left, fewer rows scoring higher.
     * Examples: 3 rows with 3 lives give 13; 3 rows with 2 lives give 12 plus 5, so 17; 7 rows
     * with 2 lives give 7 + 2 + 5 = 14; 12 rows with 3 lives give 5.
     */
    private void computeScore() {
        this.score = 0;
        byte scoredRows = 0;

        // Rows used are the rows that received cow and bull counts.
        for (byte row = 0; row < this.mobileGuessSubmitted.length; ++row) {
            if (this.mobileGuessSubmitted[row]) {
                ++scoredRows;
            }
        }

        // Under 5 rows: 13 with all lives, 12 with two, otherwise lives plus 10.
        if (scoredRows < 5 && this.remainingLives == 3) {
            this.score += 13;
        } else if (scoredRows < 5 && this.remainingLives == 2) {
            this.score += 12;
        } else if (scoredRows < 5) {
            this.score += this.remainingLives + 10;
        } else if (scoredRows < 10 && this.remainingLives == 3) {
            this.score += scoredRows + 3;
        } else if (scoredRows < 10 && this.remainingLives < 3) {
            this.score += scoredRows + this.remainingLives;
        } else if (scoredRows < 15 && this.remainingLives == 3) {
            this.score += 5;
        } else if (scoredRows < 15 && this.remainingLives < 3) {
            this.score += this.remainingLives + 1 + 1;
        }

        // Any lost life adds 5 on top of the tier.
        if (this.remainingLives < 3) {
            this.score += 5;
        }
    }

    /**
     * Evaluates the last scored guess: ends the game on four bulls or when no
     * lives are left, otherwise plays a sound and vibrates.
     *
     * @return {@code true} if the game ended (someone won / out of lives)
     */
    private boolean handleGuessResult() {
        boolean gameEnded;
        // The lastScoredRow guard keeps -1 from indexing the array; a win needs four bulls and no
        // cows, which for four distinct letters means the exact word.
        if (this.lastScoredRow >= 0 && this.mobileGuessResults[this.lastScoredRow][1] == 4 && this.mobileGuessResults[this.lastScoredRow][0] == 0) {
            this.playerWon = true;
            this.setScreen(4);
            gameEnded = true;
        } else if (this.remainingLives == 0) {
            gameEnded = true;
            this.playerWon = false;
            this.setScreen(4);
            this.messageType = 7;
            this.frameCounter = 0;
            this.showMessage = true;
        } else {
            gameEnded = false;
            // The player is created once and reused, and a clip that is still playing is not
            // restarted.
            if (this.menu.soundOn) {
                try {
                    if (this.catchSoundPlayer == null) {
                        this.catchSoundPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/res/sounds/iconCatched.wav"), "audio/x-wav");

                        if (this.catchSoundPlayer.getState() != Player.STARTED) {
                            this.catchSoundPlayer.realize();
                            this.catchSoundPlayer.prefetch();
                            this.catchSoundPlayer.start();
                        }
                    } else if (this.catchSoundPlayer.getState() != Player.STARTED) {
                        this.catchSoundPlayer.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // vibrate takes a duration in milliseconds; any failure is ignored.
            if (this.menu.vibrateOn) {
                try {
                    this.midlet.display.vibrate(300);
                } catch (Exception e) {
                }
            }
        }

        return gameEnded;
    }

    /**
     * Reads rememberWords.txt with the same separator rules as isDictionaryWord and returns one
     * entry of four distinct letters, in uppercase.
     */
    private String pickRandomWord() {
        if (this.wordList == null) {
            this.wordList = new Vector();
        } else {
            this.wordList.removeAllElements();
            this.wordList.setSize(0);
        }

        try {
            InputStream stream = this.getClass().getResourceAsStream("/res/wordlist/rememberWords.txt");
            InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
            int read = reader.read();
            StringBuffer buffer = new StringBuffer();

            while (read != -1) {
                if (read != 10 && read != 44 && read != 10 && read != 32) {
                    buffer.append((char) read);
                } else {
                    String entry = buffer.toString().trim();
                    if (entry.length() == 4 && hasUniqueLetters(entry, false)) {
                        this.wordList.addElement(entry);
                    }

                    buffer.delete(0, buffer.length());
                }

                read = reader.read();
            }

            reader.close();
        } catch (Exception e) {
        }

        System.out.println("Mobile think wordlist size:" + this.wordList.size());
        // abs(nextInt() % size) falls in 0..size - 1. Example: with 200 entries and nextInt() =
        // -4321, the remainder -121 picks index 121. If no entry qualified, size is 0 and the
        // remainder throws ArithmeticException to the caller.
        String word = String.valueOf(this.wordList.elementAt(Math.abs(this.random.nextInt() % this.wordList.size()))).toUpperCase();
        System.out.println("think word:" + word);
        // The list is emptied so the words do not stay in memory.
        this.wordList.removeAllElements();
        this.wordList.setSize(0);
        return word;
    }

    /**
     * The Java ME game-loop thread: processes key events, drives timers, invokes
     * repaint, and sleeps until the frame deadline.
     */
    public final void run() {
        // The loop runs while gameThread still refers to this thread; assigning another thread or
        // null to the field ends it after the current frame.
        Thread current = Thread.currentThread();

        while (current == this.gameThread) {
            this.frameStartTime = System.currentTimeMillis();

            try {
                // Game logic is skipped while the width differs from the design width, but repaint
                // still runs so the landscape notice appears.
                if (this.getWidth() == this.designWidth) {
                    // frameCounter advances before handleKey, so its checks such as frameCounter >
                    // 20 already count this frame.
                    ++this.frameCounter;
                    this.handleKey();

                    switch (this.screenState) {
                        case 0:
                            MenuScreen menuScreen = this.menu;

                            switch (menuScreen.state) {
                                case 0:
                                    // The splash lasts 60 frames; the logo and background
                                    // references are cleared as the menu takes over.
                                    if (this.frameCounter > 60) {
                                        menuScreen.logoImage = null;
                                        menuScreen.backgroundImage = null;
                                        menuScreen.setState(1);
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 1:
                            // After more than multiTapTimeout frames (15) since the last letter,
                            // the cycled digit is forgotten, so pressing it again appends a new
                            // letter instead of replacing the last.
                            if (this.typingStage >= 0 && this.typingStage < 2 && this.pressedDigit >= 0) {
                                ++this.keyIdleTicks;

                                if (this.keyIdleTicks > this.multiTapTimeout) {
                                    this.pressedDigit = -1;
                                    this.letterCycleIndex = 0;
                                }
                            }

                            // A message ends any typing; it stays 30 frames, and if it is the
                            // time-up message the game is then lost.
                            if (this.showMessage) {
                                if (this.typingStage != -1) {
                                    this.typingStage = -1;
                                }

                                if (this.frameCounter > 30) {
                                    this.frameCounter = 0;
                                    this.showMessage = false;

                                    if (this.timeLeftSeconds == 0 && this.messageType == 2) {
                                        this.playerWon = false;
                                        this.setScreen(4);
                                    }
                                }
                            }

                            if (this.subState == 2) {
                                if (this.timeLeftSeconds > 0) {
                                    if (this.currentTurn == 0) {
                                        // Counting pauses during side 1's turn; with the 35 ms
                                        // minimum frame, the 16 frames per second take at least
                                        // 560 ms.
                                        ++this.elapsedTicks;

                                        // one second passes every 16 frames
                                        if ((this.elapsedTicks & 15) == 0) {
                                            --this.timeLeftSeconds;
                                        }
                                    }

                                    // The time-up message is raised on the frame the count reaches
                                    // 0; the > 0 guard keeps it from being raised again.
                                    if (this.timeLeftSeconds == 0) {
                                        this.messageType = 2;
                                        this.showMessage = true;
                                        this.frameCounter = 0;
                                    }
                                }

                                // handleKey zeroes idleTicks on any key, so more than 50 frames
                                // without one ends typing.
                                ++this.idleTicks;

                                if (this.idleTicks > 50) {
                                    this.typingStage = -1;
                                }
                            }
                            break;
                        case 4:
                            if (this.showMessage) {
                                // Typing still active when a result message shows is moved to
                                // stage 2.
                                if (this.typingStage >= 0 && this.typingStage < 2) {
                                    this.typingStage = 2;
                                }

                                // The result message hides after 25 frames.
                                if (this.frameCounter > 25) {
                                    this.showMessage = false;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }

                this.repaint();
                // frameStartTime is reused to hold the frame's duration.
                this.frameStartTime = System.currentTimeMillis() - this.frameStartTime;

                // Sleeps the rest of a 35 ms frame. Example: 12 ms of work sleeps 23 ms; a frame
                // longer than 35 ms does not sleep.
                if (this.frameStartTime < 35L) {
                    Thread.sleep(35L - this.frameStartTime);
                }
            } catch (Exception e) {
                // An exception is printed and the loop goes on with the next frame.
                e.printStackTrace();
            }
        }
    }

    /**
     * Dispatches a key press to either the menu or the gameplay UI
     * (name box, guess rows, tick/submit buttons, message overlays...).
     */
    private void handleKey() {
        // Runs on the game thread once per frame and consumes pendingKey. Navigation keys arrive
        // as keypad digits: 2 up, 4 left, 5 fire, 6 right, 8 down. okKey, backKey and 8
        // (delete) complete the set.
        if (this.pendingKey != 0) {
            // Any key resets the idle counter that ends typing.
            this.idleTicks = 0;

            switch (this.screenState) {
                case 0:
                    this.menu.handleKey(this.pendingKey);
                    this.pendingKey = 0;
                    break;
                case 1:
                    if (this.subState == 2) {
                        // While typing, keys only edit the focused field; navigation, OK and Back
                        // do not apply until typing ends.
                        if (this.typingStage >= 0) {
                            if (this.inPlayerColumn || this.nameBoxFocus) {
                                // Keypad path: digits 2 to 9 map to letterGroups 0 to 7; any other
                                // key gives -1 and adds no letter.
                                if (!this.keyIsLetter) {
                                    int letterGroup;
                                    if (this.pendingKey == Canvas.KEY_NUM2) {
                                        letterGroup = 0;
                                    } else if (this.pendingKey == Canvas.KEY_NUM3) {
                                        letterGroup = 1;
                                    } else if (this.pendingKey == Canvas.KEY_NUM4) {
                                        letterGroup = 2;
                                    } else if (this.pendingKey == Canvas.KEY_NUM5) {
                                        letterGroup = 3;
                                    } else if (this.pendingKey == Canvas.KEY_NUM6) {
                                        letterGroup = 4;
                                    } else if (this.pendingKey == Canvas.KEY_NUM7) {
                                        letterGroup = 5;
                                    } else if (this.pendingKey == Canvas.KEY_NUM8) {
                                        letterGroup = 6;
                                    } else if (this.pendingKey == Canvas.KEY_NUM9) {
                                        letterGroup = 7;
                                    } else {
                                        letterGroup = -1;
                                    }

                                    // pressing the same digit again quickly replaces the last letter
                                    if (this.pressedDigit != letterGroup) {
                                        // A different digit starts its group from the first letter
                                        // and cancels any pending replacement.
                                        this.keyIdleTicks = 0;
                                        this.letterCycleIndex = 0;
                                        this.backspacePending = false;
                                    } else if (this.keyIdleTicks < this.multiTapTimeout) {
                                        this.backspacePending = true;
                                    }

                                    // Code 8 deletes one character and selects no group.
                                    if (this.pendingKey == 8) {
                                        this.backspacePending = true;
                                        letterGroup = -1;
                                    }

                                    this.pressedDigit = letterGroup;

                                    if (this.backspacePending) {
                                        this.backspacePending = false;

                                        if (this.inputText.length() > 0) {
                                            this.inputText = this.inputText.substring(0, this.inputText.length() - 1);
                                        }
                                    }

                                    // A letter is appended only below maxInputLength; when the
                                    // field is full a new digit adds nothing, but cycling the same
                                    // digit still works because its letter is removed first.
                                    if (this.pressedDigit >= 0 && this.inputText.length() < this.maxInputLength) {
                                        this.inputText = this.inputText + this.letterGroups[this.pressedDigit][this.letterCycleIndex];
                                        this.letterCycleIndex = (this.letterCycleIndex + 1) % this.letterGroups[this.pressedDigit].length;
                                        this.keyIdleTicks = 0;
                                    }
                                } else {
                                    if (this.pendingKey == 8) {
                                        this.backspacePending = true;
                                    }

                                    if (this.backspacePending) {
                                        this.backspacePending = false;

                                        if (this.inputText.length() > 0) {
                                            this.inputText = this.inputText.substring(0, this.inputText.length() - 1);
                                        }
                                    }

                                    if (this.inputText.length() < this.maxInputLength && (this.lastChar >= 65 && this.lastChar <= 90 || this.lastChar >= 97 && this.lastChar <= 122)) {
                                        this.inputText = this.inputText + String.valueOf(this.lastChar).toUpperCase();
                                    }
                                }

                                // The text is copied back into whichever field is being edited.
                                if (this.inPlayerColumn) {
                                    this.playerGuesses[this.playerRow] = this.inputText;
                                } else if (this.nameBoxFocus) {
                                    this.nameBox.label = this.inputText;
                                }
                            }

                            // Typing consumes the key here, so the navigation code below does not
                            // see it.
                            this.pendingKey = 0;
                            return;
                        }

                        // OK opens the high-score table after reading it from storage.
                        if (this.pendingKey == this.okKey) {
                            if (this.mobileOpponent) {
                                this.loadHighScores();
                                this.subState = 3;
                            }
                        } else if (this.pendingKey == this.backKey) {
                            this.menu.extendedMenu = true;
                            this.setScreen(0);
                        } else {
                            if (this.nameBoxFocus) {
                                // Fire starts typing into the name box from its current text.
                                if (this.pendingKey == Canvas.KEY_NUM5) {
                                    if (this.nameBox.label == null) {
                                        this.nameBox.label = "";
                                    }

                                    this.inputText = this.nameBox.label;
                                    this.typingStage = 0;
                                    this.maxInputLength = 4;
                                    this.frameCounter = 0;
                                    this.idleTicks = 0;
                                    this.letterCycleIndex = 0;
                                    this.pressedDigit = -1;
                                } else if (this.pendingKey == Canvas.KEY_NUM8) {
                                    this.nameBoxFocus = false;
                                    this.submitFocus = false;
                                    this.inPlayerColumn = true;
                                } else if (this.pendingKey == Canvas.KEY_NUM6) {
                                    this.nameBoxFocus = false;
                                    this.submitFocus = true;
                                }

                                this.pendingKey = 0;
                                return;
                            }

                            // No return in this block, so a key that moves focus here is then also
                            // applied by the movement checks below under the new focus.
                            if (this.submitFocus) {
                                if (this.pendingKey == Canvas.KEY_NUM5) {
                                    if (this.currentTurn == 0 && this.mobileOpponent) {
                                        this.submitSecretWord();
                                    }
                                } else if (this.pendingKey == Canvas.KEY_NUM4) {
                                    this.nameBoxFocus = true;
                                    this.submitFocus = false;
                                } else if (this.pendingKey == Canvas.KEY_NUM8) {
                                    this.nameBoxFocus = false;
                                    this.submitFocus = false;
                                    this.inPlayerColumn = true;
                                }
                            }

                            // Up: within a column, move the highlight, then scroll the list, then
                            // leave the column at the top, from the mobile column to the player
                            // column and from the player column to the name box.
                            if (this.pendingKey == Canvas.KEY_NUM2) {
                                if (!this.inPlayerColumn && !this.playerTickFocus) {
                                    if (this.mobileColumnFocus || this.mobileTickFocus) {
                                        if (this.mobileColumnStep > 0) {
                                            --this.mobileColumnStep;
                                        } else if (this.mobileScrollOffset > 0) {
                                            --this.mobileScrollOffset;
                                            // Scrolling moves the list origin by one row pitch, 33
                                            // + 4 pixels; at offset 2 labelY is y - 74.
                                            this.mobileGuessList.labelY = this.mobileGuessList.y - this.mobileScrollOffset * (this.rowBoxHeight + 4);
                                        } else {
                                            this.nameBoxFocus = false;
                                            this.submitFocus = false;
                                            this.inPlayerColumn = true;
                                            this.playerTickFocus = false;
                                            this.mobileColumnFocus = false;
                                            this.mobileTickFocus = false;
                                        }

                                        // Row index is visible slot plus scroll offset, 0 to 14.
                                        this.mobileFocusRow = (byte) (this.mobileColumnStep + this.mobileScrollOffset);
                                        this.mobileFocusRowSaved = this.mobileFocusRow;
                                    }
                                } else {
                                    if (this.playerColumnStep > 0) {
                                        --this.playerColumnStep;
                                    } else if (this.playerScrollOffset > 0) {
                                        --this.playerScrollOffset;
                                        this.playerGuessList.labelY = this.playerGuessList.y - this.playerScrollOffset * (this.rowBoxHeight + 4);
                                    } else {
                                        this.nameBoxFocus = true;
                                        this.submitFocus = false;
                                        this.inPlayerColumn = false;
                                        this.playerTickFocus = false;
                                        this.mobileColumnFocus = false;
                                        this.mobileTickFocus = false;
                                    }

                                    this.playerRow = (byte) (this.playerColumnStep + this.playerScrollOffset);
                                    this.activeRow = this.playerRow;
                                }
                            } else if (this.pendingKey == Canvas.KEY_NUM8) {
                                if (!this.inPlayerColumn && !this.playerTickFocus) {
                                    if (this.mobileColumnFocus || this.mobileTickFocus) {
                                        // Down: three visible slots (0 to 2) and 12 scroll steps
                                        // make row 14 the last; the mobile column stops there,
                                        // while the player column hands focus to the mobile
                                        // column.
                                        if (this.mobileColumnStep < 2) {
                                            ++this.mobileColumnStep;
                                        } else if (this.mobileScrollOffset < 12) {
                                            ++this.mobileScrollOffset;
                                            this.mobileGuessList.labelY = this.mobileGuessList.y - this.mobileScrollOffset * (this.rowBoxHeight + 4);
                                        }

                                        this.mobileFocusRow = (byte) (this.mobileColumnStep + this.mobileScrollOffset);
                                        this.mobileFocusRowSaved = this.mobileFocusRow;
                                    }
                                } else {
                                    if (this.playerColumnStep < 2) {
                                        ++this.playerColumnStep;
                                    } else if (this.playerScrollOffset < 12) {
                                        ++this.playerScrollOffset;
                                        this.playerGuessList.labelY = this.playerGuessList.y - this.playerScrollOffset * (this.rowBoxHeight + 4);
                                    } else {
                                        this.inPlayerColumn = false;
                                        this.playerTickFocus = false;
                                        this.mobileColumnFocus = true;
                                        this.mobileTickFocus = false;
                                    }

                                    this.playerRow = (byte) (this.playerColumnStep + this.playerScrollOffset);
                                    this.activeRow = this.playerRow;
                                }
                            } else if (this.pendingKey == Canvas.KEY_NUM6) {
                                this.typingStage = -1;

                                if (this.inPlayerColumn) {
                                    this.inPlayerColumn = false;
                                    this.playerTickFocus = true;
                                    this.mobileColumnFocus = false;
                                    this.mobileTickFocus = false;
                                    // The tick takes the row the player column had focused.
                                    this.activeRow = this.playerRow;
                                } else if (this.mobileColumnFocus) {
                                    this.mobileColumnFocus = false;
                                    this.mobileTickFocus = true;
                                    this.inPlayerColumn = false;
                                    this.playerTickFocus = false;
                                    this.mobileFocusRowSaved = this.mobileFocusRow;
                                } else if (this.playerTickFocus) {
                                    this.mobileTickFocus = false;
                                    this.mobileColumnFocus = true;
                                    this.playerTickFocus = false;
                                    this.inPlayerColumn = false;
                                } else if (this.submitFocus) {
                                    this.nameBoxFocus = false;
                                    this.submitFocus = false;
                                    this.inPlayerColumn = true;
                                }
                            } else if (this.pendingKey == Canvas.KEY_NUM4) {
                                // Left steps back through the same chain; from the player column
                                // it moves to submit.
                                this.typingStage = -1;

                                if (this.playerTickFocus) {
                                    this.playerTickFocus = false;
                                    this.inPlayerColumn = true;
                                    this.mobileTickFocus = false;
                                    this.mobileColumnFocus = false;
                                    // Returning from the tick restores the row the tick belonged
                                    // to.
                                    this.playerRow = this.activeRow;
                                } else if (this.mobileTickFocus) {
                                    this.mobileTickFocus = false;
                                    this.mobileColumnFocus = true;
                                    this.playerTickFocus = false;
                                    this.inPlayerColumn = false;
                                    this.mobileFocusRow = this.mobileFocusRowSaved;
                                } else if (this.mobileColumnFocus) {
                                    this.mobileTickFocus = false;
                                    this.mobileColumnFocus = false;
                                    this.playerTickFocus = true;
                                    this.inPlayerColumn = false;
                                } else if (this.inPlayerColumn) {
                                    this.mobileTickFocus = false;
                                    this.mobileColumnFocus = false;
                                    this.playerTickFocus = false;
                                    this.inPlayerColumn = false;
                                    this.nameBoxFocus = false;
                                    this.submitFocus = true;
                                }
                            } else if (this.pendingKey == Canvas.KEY_NUM5 && this.typingStage == -1) {
                                if (this.inPlayerColumn) {
                                    if (!this.guessSubmitted[this.playerRow]) {
                                        if (this.playerGuesses[this.playerRow] == null) {
                                            this.playerGuesses[this.playerRow] = "";
                                        }

                                        this.inputText = this.playerGuesses[this.playerRow];
                                        this.typingStage = 0;
                                        this.maxInputLength = 4;
                                        this.frameCounter = 0;
                                        this.idleTicks = 0;
                                        this.letterCycleIndex = 0;
                                        this.pressedDigit = -1;
                                    }
                                } else if (this.playerTickFocus && this.playerGuesses[this.activeRow] != null && !this.guessSubmitted[this.activeRow] && this.playerGuesses[this.activeRow].length() == 4) {
                                    this.submitGuess(this.activeRow);
                                }
                            }
                        }
                    } else if (this.subState == 3 && this.pendingKey == this.backKey) {
                        this.subState = 2;
                    }

                    this.pendingKey = 0;
                    break;
                case 4:
                    // Result keys are ignored for the first 20 frames; OK starts a new game and
                    // Back returns to the menu.
                    if (this.frameCounter > 20) {
                        if (this.pendingKey == this.okKey) {
                            this.initGame();
                        } else if (this.pendingKey == this.backKey) {
                            this.menu.extendedMenu = false;
                            // Matches the touch path, which records 1 for the home button.
                            this.pressedDigit = 1;
                            this.setScreen(0);
                        }
                    }

                    this.pendingKey = 0;
                    break;
                case 5:
                    // Leaving the start prompt sets screenState directly rather than through
                    // setScreen, so the board initGame prepared is not reset a second time.
                    if (this.frameCounter > 15 && this.pendingKey == Canvas.KEY_NUM5) {
                        this.subState = 2;
                        this.screenState = 1;
                    }

                    this.pendingKey = 0;
                    break;
                default:
                    break;
            }

            // The key is cleared on every path through the switch.
            this.pendingKey = 0;
        }
    }

    /**
     * Draws the board: name box and submit button, both scrolled guess lists clipped to their
     * panels, turn images, lives, the countdown, the typing prompt and any message box. Shared
     * widgets such as tickButton are moved to each row and painted repeatedly.
     */
    private void paintGame(Graphics g) {
        g.drawImage(this.background, 0, 0, Graphics.TOP | Graphics.LEFT);

        // Focus is shown by painting with state 1 and restoring 0, so the stored state still
        // reflects touch only.
        if (this.nameBoxFocus) {
            if (this.nameBox.state == 0) {
                this.nameBox.state = 1;
                this.nameBox.paint(g);
                this.nameBox.state = 0;
            } else {
                this.nameBox.paint(g);
            }
        } else {
            this.nameBox.paint(g);
        }

        g.setFont(TextRenderer.boldFont);

        // One letter per 27-pixel cell starting 10 pixels into the box, centred vertically.
        for (byte i = 0; i < this.nameBox.label.length(); ++i) {
            TextRenderer.drawWrapped("" + this.nameBox.label.charAt(i), g, this.nameBox.x + 10 + i * 27, this.nameBox.y + (this.nameBox.height - TextRenderer.boldFontHeight >> 1), 26, Graphics.HCENTER);
        }

        g.setFont(TextRenderer.boldFont);

        if (this.submitFocus) {
            if (this.submitButton.state == 0) {
                this.submitButton.state = 1;
                this.submitButton.paint(g);
                this.submitButton.state = 0;
            } else {
                this.submitButton.paint(g);
            }
        } else {
            this.submitButton.paint(g);
        }

        g.setColor(this.playerGuessList.colors[0]);
        g.fillRoundRect(this.playerGuessList.x, this.playerGuessList.y, this.playerGuessList.width, this.playerGuessList.height, 15, 15);
        // Clipping to the panel interior cuts off rows scrolled partly out.
        g.setClip(this.playerGuessList.x, this.playerGuessList.y + 5, this.playerGuessList.width, this.playerGuessList.height - 12);
        byte row;
        int rowX;
        int rowY;

        // Row y is labelY + 6 + row * 37. Example: with labelY at 49, rows 0 to 3 start at 55, 92,
        // 129 and 166; row 3 is drawn in part because 166 is above the panel bottom at 169, and
        // row 4 at 203 ends the loop.
        for (row = 0; row < 15; ++row) {
            rowX = this.playerGuessList.x + 11;
            rowY = this.playerGuessList.labelY + 6 + row * (this.rowBoxHeight + 4);

            if (rowY + this.rowBoxHeight > this.playerGuessList.y && rowY < this.playerGuessList.y + this.playerGuessList.height) {
                g.setColor(0x065b31);
                g.fillRoundRect(rowX, rowY, this.rowBoxWidth, this.rowBoxHeight, 10, 10);
                g.setColor(0x7ab10b);

                // Row numbers are zero-padded to two digits, 01 to 15.
                if (row + 1 < 10) {
                    TextRenderer.drawWrapped("0" + (row + 1), g, rowX, rowY + (this.rowBoxHeight - TextRenderer.boldFontHeight >> 1), 42, Graphics.HCENTER);
                } else {
                    TextRenderer.drawWrapped("" + (row + 1), g, rowX, rowY + (this.rowBoxHeight - TextRenderer.boldFontHeight >> 1), 42, Graphics.HCENTER);
                }

                this.guessInputBox.x = rowX + 45;
                this.guessInputBox.y = rowY + 5;

                // The box is highlighted only for the focused row while the player column has
                // focus; state goes back to 0 after painting.
                if (this.playerRow == row && this.inPlayerColumn) {
                    this.guessInputBox.state = 1;
                }

                this.guessInputBox.paint(g);
                this.guessInputBox.state = 0;
                g.setColor(0x065c2f);
                g.setFont(TextRenderer.boldFont);

                if (this.playerGuesses[row] != null) {
                    for (byte i = 0; i < this.playerGuesses[row].length(); ++i) {
                        TextRenderer.drawWrapped("" + this.playerGuesses[row].charAt(i), g, this.guessInputBox.x + i * 25, this.guessInputBox.y + (22 - TextRenderer.boldFontHeight >> 1), 24, Graphics.HCENTER);
                    }
                }

                g.setFont(TextRenderer.boldFont);
                this.tickButton.x = rowX + 152;
                this.tickButton.y = rowY + 6;

                // Tick: highlighted when focused, a filled tick image once submitted, otherwise
                // plain.
                if (this.activeRow == row && this.playerTickFocus) {
                    this.tickButton.state = 1;
                    this.tickButton.paint(g);
                } else if (this.guessSubmitted[row]) {
                    g.drawImage(this.tickImage, this.tickButton.x, this.tickButton.y, Graphics.TOP | Graphics.LEFT);
                } else {
                    this.tickButton.paint(g);
                }

                this.tickButton.state = 0;
            } else if (rowY > this.playerGuessList.y + this.playerGuessList.height) {
                break;
            }
        }

        // The clip is reset before the second panel is drawn.
        g.setClip(0, 0, this.designWidth, this.designHeight);
        g.setColor(this.mobileGuessList.colors[0]);
        g.fillRoundRect(this.mobileGuessList.x, this.mobileGuessList.y, this.mobileGuessList.width, this.mobileGuessList.height, 15, 15);
        g.setClip(this.mobileGuessList.x, this.mobileGuessList.y + 7, this.mobileGuessList.width, this.mobileGuessList.height - 10);

        for (row = 0; row < 15; ++row) {
            rowX = this.mobileGuessList.x + 11;
            // Mobile rows use the same 37-pixel pitch but start 7 pixels down.
            rowY = this.mobileGuessList.labelY + 7 + row * (this.mobileRowBoxHeight + 4);

            if (rowY + this.mobileRowBoxHeight > this.mobileGuessList.y && rowY < this.mobileGuessList.y + this.mobileGuessList.height - 5) {
                g.setColor(0x065b31);
                g.fillRoundRect(rowX, rowY, this.mobileRowBoxWidth, this.mobileRowBoxHeight, 10, 10);
                g.setColor(0x7ab10b);

                if (row + 1 < 10) {
                    TextRenderer.drawWrapped("0" + (row + 1), g, rowX, rowY + (this.rowBoxHeight - TextRenderer.boldFontHeight >> 1), 42, Graphics.HCENTER);
                } else {
                    TextRenderer.drawWrapped("" + (row + 1), g, rowX, rowY + (this.rowBoxHeight - TextRenderer.boldFontHeight >> 1), 42, Graphics.HCENTER);
                }

                this.cowBullInputBox.x = rowX + 70;
                this.cowBullInputBox.y = rowY + 6;

                if (this.mobileFocusRow == row && this.mobileColumnFocus) {
                    this.cowBullInputBox.state = 1;
                }

                this.cowBullInputBox.paint(g);
                this.cowBullInputBox.state = 0;

                // Counts appear only for scored rows: cows on the left, bulls 32 pixels right,
                // below the cow and bull images drawn above the panel.
                if (this.mobileGuessResults[row][0] >= 0 && this.mobileGuessResults[row][1] >= 0) {
                    g.setColor(0x075a2e);
                    g.setFont(TextRenderer.boldFont);
                    TextRenderer.drawWrapped("" + this.mobileGuessResults[row][0], g, this.cowBullInputBox.x, this.cowBullInputBox.y + (22 - TextRenderer.boldFontHeight >> 1), 23, Graphics.HCENTER);
                    TextRenderer.drawWrapped("" + this.mobileGuessResults[row][1], g, this.cowBullInputBox.x + 32, this.cowBullInputBox.y + (22 - TextRenderer.boldFontHeight >> 1), 23, Graphics.HCENTER);
                }

                g.setFont(TextRenderer.boldFont);
                this.tickButton.x = rowX + 152;
                this.tickButton.y = rowY + 5;

                if (this.mobileFocusRowSaved == row && this.mobileTickFocus) {
                    this.tickButton.state = 1;
                    this.tickButton.paint(g);
                } else if (this.mobileGuessSubmitted[row]) {
                    g.drawImage(this.tickImage, this.tickButton.x, this.tickButton.y, Graphics.TOP | Graphics.LEFT);
                } else {
                    this.tickButton.paint(g);
                }

                this.tickButton.state = 0;
            } else if (rowY > this.playerGuessList.y + this.playerGuessList.height) {
                break;
            }
        }

        g.setClip(0, 0, this.designWidth, this.designHeight);
        g.drawImage(this.cowImage, this.mobileGuessList.x + 83, 162, Graphics.TOP | Graphics.LEFT);
        g.drawImage(this.bullImage, this.mobileGuessList.x + 115, 162, Graphics.TOP | Graphics.LEFT);

        if (this.mobileOpponent) {
            // Both turn images are indexed by currentTurn, so each side's image changes with the
            // turn.
            g.drawImage(this.playerTurnImages[this.currentTurn], 3, 110, Graphics.TOP | Graphics.LEFT);
            g.drawImage(this.mobileTurnImages[this.currentTurn], 3, 232, Graphics.TOP | Graphics.LEFT);
        }

        this.homeButton.paint(g);
        g.drawImage(this.lifeImage, 6, 2, Graphics.TOP | Graphics.LEFT);
        g.setColor(0xffffff);
        g.setFont(TextRenderer.smallFont);
        // Lives shown as text such as "* 3" beside the life icon.
        TextRenderer.drawWrapped("* " + this.remainingLives, g, 39, 2 + (this.lifeImage.getHeight() - TextRenderer.smallFontHeight >> 1), this.designWidth, 0);
        g.setFont(TextRenderer.boldFont);

        // The start prompt is drawn over the board while screenState is 5.
        if (this.screenState == 5) {
            g.drawImage(this.touchToStartImage, this.designWidth >> 1, this.designHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
        }

        // Countdown as mm:ss. Example: 485 seconds gives "08:05".
        if (this.timeLeftSeconds / 60 < 10) {
            this.timeText = "0" + this.timeLeftSeconds / 60;
        } else {
            this.timeText = "" + this.timeLeftSeconds / 60;
        }

        if (this.timeLeftSeconds % 60 < 10) {
            this.timeText = this.timeText + ":0" + this.timeLeftSeconds % 60;
        } else {
            this.timeText = this.timeText + ":" + this.timeLeftSeconds % 60;
        }

        g.setColor(0xffffff);
        g.setFont(TextRenderer.smallFont);
        TextRenderer.drawWrapped(this.timeText, g, 8, 30, this.designWidth, 0);

        if (this.mobileOpponent) {
            this.scoresButton.paint(g);
        }

        g.setFont(TextRenderer.boldFont);

        // "Type Now" is drawn dark every frame and bright on each eighth frame, so it flashes.
        if (this.typingStage >= 0) {
            g.setColor(0x005d29);
            TextRenderer.drawWrapped("Type Now", g, 0, this.designHeight - 30 + (30 - TextRenderer.boldFontHeight >> 1), this.designWidth, Graphics.HCENTER);

            if (this.frameCounter % 8 == 0) {
                g.setColor(0xade300);
                TextRenderer.drawWrapped("Type Now", g, 0, this.designHeight - 30 + (30 - TextRenderer.boldFontHeight >> 1), this.designWidth, Graphics.HCENTER);
            }

            g.setFont(TextRenderer.boldFont);
        }

        if (this.showMessage) {
            g.setColor(0xffffff);
            // Shift binds looser than minus, so (240 - 224) >> 1 = 8 and (320 - 111) >> 1 = 104
            // centre the 224x111 white border, with the 220x107 green fill 2 pixels inside it.
            g.fillRoundRect(this.designWidth - 224 >> 1, this.designHeight - 111 >> 1, 224, 111, 20, 20);
            g.setColor(0x065b2f);
            g.fillRoundRect(this.designWidth - 220 >> 1, this.designHeight - 107 >> 1, 220, 107, 20, 20);
            g.setColor(0xffffff);

            // Text is centred for two lines, or for one or three where the message is shorter or
            // longer.
            switch (this.messageType) {
                case 0:
                    TextRenderer.drawWrapped("Sorry, the word has\nrepeated letters.", g, (this.designWidth - 220 >> 1) + 2, this.designHeight - (TextRenderer.boldFontHeight << 1) >> 1, 216, Graphics.HCENTER);
                    break;
                case 2:
                    TextRenderer.drawWrapped("TIME\'S UP!\nYour trying word is \'" + this.secretWord + "\'", g, (this.designWidth - 220 >> 1) + 2, this.designHeight - (TextRenderer.boldFontHeight << 1) >> 1, 216, Graphics.HCENTER);
                    break;
                case 3:
                    TextRenderer.drawWrapped("Oh No! Wrong clue.\nCheck again.", g, (this.designWidth - 220 >> 1) + 2, this.designHeight - TextRenderer.boldFontHeight >> 1, 216, Graphics.HCENTER);
                    break;
                case 4:
                    TextRenderer.drawWrapped("Sorry, this word does not exist in our dictionary", g, (this.designWidth - 220 >> 1) + 2, this.designHeight - (TextRenderer.boldFontHeight << 1) >> 1, 216, Graphics.HCENTER);
                    break;
                case 5:
                    TextRenderer.drawWrapped("Oops! wrong word.\nYou lose a life", g, (this.designWidth - 220 >> 1) + 2, this.designHeight - (TextRenderer.boldFontHeight << 1) >> 1, 216, Graphics.HCENTER);
                    break;
                case 6:
                    TextRenderer.drawWrapped("BINGO", g, (this.designWidth - 220 >> 1) + 2, this.designHeight - TextRenderer.boldFontHeight >> 1, 216, Graphics.HCENTER);
                    break;
                case 7:
                    TextRenderer.drawWrapped("You Lose all life, your trying word is \'" + this.secretWord + "\'", g, (this.designWidth - 220 >> 1) + 2, this.designHeight - TextRenderer.boldFontHeight * 3 >> 1, 216, Graphics.HCENTER);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Paints the full frame: screen-state dispatch, game layout rendering and
     * message overlays.
     */
    public final void paint(Graphics g) {
        // On a display that is not 240 pixels wide only the notice is drawn.
        if (this.getWidth() != this.designWidth) {
            g.setColor(0xffffff);
            g.fillRect(0, 0, this.getWidth(), this.getHeight());
            g.setColor(0);
            g.setFont(TextRenderer.boldFont);
            TextRenderer.drawWrapped("Landscape view is not supported. Please switch back to Portrait view", g, 10, (this.getHeight() >> 1) - 20, this.getWidth() - 20, Graphics.HCENTER);
            return;
        }

        // Each frame starts from a filled dark background.
        g.setColor(0x080c08);
        g.fillRect(0, 0, this.designWidth, this.designHeight);
        g.setFont(TextRenderer.boldFont);

        switch (this.screenState) {
            case 0:
                MenuScreen menuScreen = this.menu;
                g.setFont(menuScreen.font);

                switch (menuScreen.state) {
                    case 0:
                        // Splash: the logo on white for 40 frames, then the background until run
                        // switches the menu at 60.
                        if (this.frameCounter < 40) {
                            g.setColor(0xffffff);
                            g.fillRect(0, 0, menuScreen.width, menuScreen.height);
                            g.drawImage(menuScreen.logoImage, menuScreen.width >> 1, menuScreen.height >> 1, Graphics.HCENTER | Graphics.VCENTER);
                        } else {
                            g.drawImage(menuScreen.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                        }
                        break;
                    case 1:
                        g.drawImage(menuScreen.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(menuScreen.gameNameImage, menuScreen.width >> 1, 45, Graphics.HCENTER | Graphics.VCENTER);

                        if (menuScreen.extendedMenu) {
                            menuScreen.continueButton.paint(g);
                        }

                        menuScreen.playButton.paint(g);
                        menuScreen.optionButton.paint(g);
                        menuScreen.helpButton.paint(g);
                        menuScreen.aboutButton.paint(g);
                        menuScreen.exitButton.paint(g);

                        // The selected item is repainted highlighted, by the same state swap as
                        // the board.
                        switch (menuScreen.selectedIndex) {
                            case 0:
                                if (menuScreen.extendedMenu && menuScreen.continueButton.state == 0) {
                                    menuScreen.continueButton.state = 1;
                                    menuScreen.continueButton.paint(g);
                                    menuScreen.continueButton.state = 0;
                                }
                                break;
                            case 1:
                                if (menuScreen.playButton.state == 0) {
                                    menuScreen.playButton.state = 1;
                                    menuScreen.playButton.paint(g);
                                    menuScreen.playButton.state = 0;
                                }
                                break;
                            case 2:
                                if (menuScreen.optionButton.state == 0) {
                                    menuScreen.optionButton.state = 1;
                                    menuScreen.optionButton.paint(g);
                                    menuScreen.optionButton.state = 0;
                                }
                                break;
                            case 3:
                                if (menuScreen.helpButton.state == 0) {
                                    menuScreen.helpButton.state = 1;
                                    menuScreen.helpButton.paint(g);
                                    menuScreen.helpButton.state = 0;
                                }
                                break;
                            case 4:
                                if (menuScreen.aboutButton.state == 0) {
                                    menuScreen.aboutButton.state = 1;
                                    menuScreen.aboutButton.paint(g);
                                    menuScreen.aboutButton.state = 0;
                                }
                                break;
                            case 5:
                                if (menuScreen.exitButton.state == 0) {
                                    menuScreen.exitButton.state = 1;
                                    menuScreen.exitButton.paint(g);
                                    menuScreen.exitButton.state = 0;
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case 2:
                        g.drawImage(menuScreen.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(menuScreen.optionsHeading, menuScreen.width >> 1, 50, Graphics.HCENTER | Graphics.VCENTER);

                        if (menuScreen.soundOn) {
                            menuScreen.soundOnButton.paint(g);
                        } else {
                            menuScreen.soundOffButton.paint(g);
                        }

                        if (menuScreen.vibrateOn) {
                            menuScreen.vibrateOnButton.paint(g);
                        } else {
                            menuScreen.vibrateOffButton.paint(g);
                        }

                        // Only the button on the selected option row is highlighted, whichever of
                        // on or off is showing.
                        if (menuScreen.optionSelection == 0) {
                            if (menuScreen.soundOn) {
                                if (menuScreen.soundOnButton.state == 0) {
                                    menuScreen.soundOnButton.state = 1;
                                    menuScreen.soundOnButton.paint(g);
                                    menuScreen.soundOnButton.state = 0;
                                }
                            } else if (menuScreen.soundOffButton.state == 0) {
                                menuScreen.soundOffButton.state = 1;
                                menuScreen.soundOffButton.paint(g);
                                menuScreen.soundOffButton.state = 0;
                            }
                        } else if (menuScreen.optionSelection == 1) {
                            if (menuScreen.vibrateOn) {
                                if (menuScreen.vibrateOnButton.state == 0) {
                                    menuScreen.vibrateOnButton.state = 1;
                                    menuScreen.vibrateOnButton.paint(g);
                                    menuScreen.vibrateOnButton.state = 0;
                                }
                            } else if (menuScreen.vibrateOffButton.state == 0) {
                                menuScreen.vibrateOffButton.state = 1;
                                menuScreen.vibrateOffButton.paint(g);
                                menuScreen.vibrateOffButton.state = 0;
                            }
                        }

                        menuScreen.homeButton.paint(g);
                        break;
                    case 3:
                        g.drawImage(menuScreen.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(menuScreen.helpHeading, menuScreen.width >> 1, 20, Graphics.HCENTER | Graphics.VCENTER);
                        g.setColor(0x014923);
                        g.fillRoundRect(menuScreen.width - 212 >> 1, menuScreen.height - 230 >> 1, 212, 230, 15, 15);
                        // Help text scrolls by labelY inside the help box clip.
                        g.setClip(menuScreen.helpBox.x, menuScreen.helpBox.y, menuScreen.helpBox.width, menuScreen.helpBox.height);
                        g.setColor(0xffffff);
                        g.setFont(TextRenderer.plainFont);
                        TextRenderer.drawWrapped(menuScreen.helpBox.label, g, menuScreen.helpBox.labelX, menuScreen.helpBox.labelY, menuScreen.helpBox.width, 0);
                        g.setClip(0, 0, menuScreen.width, menuScreen.height);

                        // Up arrow once the text is scrolled down; down arrow while labelY plus
                        // (text height minus box height) is below the box top, meaning text still
                        // lies beneath.
                        if (menuScreen.helpBox.labelY < menuScreen.helpBox.y) {
                            g.drawImage(menuScreen.upArrow, menuScreen.width >> 1, menuScreen.height - 18, Graphics.HCENTER | Graphics.VCENTER);
                        }

                        if (menuScreen.helpBox.labelY + (menuScreen.helpLineCount * TextRenderer.plainFontHeight - menuScreen.helpBox.height) > menuScreen.helpBox.y) {
                            g.drawImage(menuScreen.downArrow, menuScreen.width >> 1, menuScreen.height - 7, Graphics.HCENTER | Graphics.VCENTER);
                        }

                        menuScreen.homeButton.paint(g);
                        break;
                    case 4:
                        g.drawImage(menuScreen.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(menuScreen.aboutHeading, menuScreen.width >> 1, 20, Graphics.HCENTER | Graphics.VCENTER);
                        g.setColor(0x014923);
                        g.fillRoundRect(menuScreen.width - 212 >> 1, menuScreen.height - 206 >> 1, 212, 206, 15, 15);

                        if (menuScreen.aboutLogoImage != null) {
                            g.drawImage(menuScreen.aboutLogoImage, menuScreen.width >> 1, menuScreen.height >> 1, Graphics.HCENTER | Graphics.VCENTER);
                        }

                        menuScreen.homeButton.paint(g);
                        break;
                    default:
                        break;
                }
                return;
            case 1:
                switch (this.subState) {
                    case 2:
                        this.paintGame(g);
                        return;
                    case 3:
                        g.drawImage(this.menu.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                        // High-score table: headings are drawn twice, a dark copy 3 pixels lower
                        // as a shadow, then rows 38 pixels apart from y 80, scores in the left
                        // half and times in the right.
                        g.drawImage(this.highScoreHeadingImage, this.canvasWidth >> 1, 20, Graphics.HCENTER | Graphics.VCENTER);
                        g.setColor(0x014923);
                        g.fillRoundRect(this.canvasWidth - 230 >> 1, this.canvasHeight - 230 >> 1, 230, 230, 15, 15);
                        g.setColor(0x003d19);
                        TextRenderer.drawWrapped("SCORE", g, 0, 53, this.designWidth >> 1, Graphics.HCENTER);
                        TextRenderer.drawWrapped("TIME TAKEN", g, this.canvasWidth >> 1, 53, this.designWidth >> 1, Graphics.HCENTER);
                        g.setColor(0xade300);
                        TextRenderer.drawWrapped("SCORE", g, 0, 50, this.designWidth >> 1, Graphics.HCENTER);
                        TextRenderer.drawWrapped("TIME TAKEN", g, this.canvasWidth >> 1, 50, this.designWidth >> 1, Graphics.HCENTER);
                        g.setColor(0xffffff);

                        for (byte i = 0; i < this.highScoreNames.length; ++i) {
                            if (this.highScoreNames[i] != null) {
                                TextRenderer.drawWrapped("" + this.highScores[i], g, 0, 80 + i * 38, this.designWidth >> 1, Graphics.HCENTER);
                                TextRenderer.drawWrapped(this.highScoreTimes[i], g, this.canvasWidth >> 1, 80 + i * 38, this.designWidth >> 1, Graphics.HCENTER);
                            }
                        }

                        this.backButton.paint(g);
                        return;
                    default:
                        return;
                }
            case 4:
                // Result screen: the board with its final message for 20 frames, then the winner
                // image, score and elapsed time, and the two buttons.
                if (this.frameCounter < 20) {
                    this.paintGame(g);
                } else {
                    g.drawImage(this.menu.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);

                    if (this.playerWon) {
                        g.drawImage(this.playerWinImage, this.designWidth >> 1, (this.designHeight >> 1) - 10, Graphics.HCENTER | Graphics.VCENTER);
                    } else {
                        g.drawImage(this.mobileWinImage, this.designWidth >> 1, (this.designHeight >> 1) - 10, Graphics.HCENTER | Graphics.VCENTER);
                    }

                    g.drawImage(this.winImage, this.designWidth >> 1, (this.designHeight >> 1) + 40, Graphics.HCENTER | Graphics.VCENTER);

                    if ((this.timeLimitSeconds - this.timeLeftSeconds) / 60 < 10) {
                        this.timeText = "0" + (this.timeLimitSeconds - this.timeLeftSeconds) / 60;
                    } else {
                        this.timeText = "" + (this.timeLimitSeconds - this.timeLeftSeconds) / 60;
                    }

                    if ((this.timeLimitSeconds - this.timeLeftSeconds) % 60 < 10) {
                        this.timeText = this.timeText + ":0" + (this.timeLimitSeconds - this.timeLeftSeconds) % 60;
                    } else {
                        this.timeText = this.timeText + ":" + (this.timeLimitSeconds - this.timeLeftSeconds) % 60;
                    }

                    g.setColor(0x003d19);
                    TextRenderer.drawWrapped("Score: " + this.score + " - Time: " + this.timeText, g, 10, 250, this.designWidth - 20, Graphics.HCENTER);
                    this.playAgainButton.paint(g);
                    this.resultHomeButton.paint(g);
                }
                break;
            case 5:
                this.paintGame(g);
                return;
            default:
                break;
        }
    }

    /**
     * Converts a raw {@code keyPressed} code into a logical game key
     * (digit / OK / BACK), handling letter keys and numpad mapping.
     */
    protected final void keyPressed(int keyCode) {
        // Key presses in landscape are dropped.
        if (this.getWidth() != this.designWidth) {
            this.pendingKey = 0;
            return;
        }

        // In the game screen, keys are dropped during side 1's turn against the program and while
        // a message shows.
        if (this.screenState == 1) {
            if (this.mobileOpponent && this.currentTurn == 1) {
                return;
            }

            if (this.showMessage) {
                return;
            }
        }

        this.keyIsLetter = false;

        // Codes 97 to 122 and 65 to 90 are ASCII letters; while typing each stores its code in
        // lastChar and posts 1 as a marker so handleKey runs its letter path. As every letter
        // returns here while typing, the letter shortcuts below apply only outside typing.
        if (this.typingStage >= 0) {
            if (keyCode == 97 || keyCode == 65) {
                this.lastChar = (char) keyCode;
                this.pendingKey = 1;
                this.keyIsLetter = true;
                return;
            }
            if (keyCode == 98 || keyCode == 66) {
                this.lastChar = (char) keyCode;
                this.pendingKey = 1;
                this.keyIsLetter = true;
                return;
            }
            if (keyCode == 99 || keyCode == 67) {
                this.lastChar = (char) keyCode;
                this.pendingKey = 1;
                this.keyIsLetter = true;
                return;
            }
            if (keyCode == 100 || keyCode == 68) {
                this.lastChar = (char) keyCode;
                this.pendingKey = 1;
                this.keyIsLetter = true;
                return;
            }
            if (keyCode == 101 || keyCode == 69) {
                this.lastChar = (char) keyCode;
                this.pendingKey = 1;
                this.keyIsLetter = true;
                return;
            }
            if (keyCode == 102 || keyCode == 70) {
                this.lastChar = (char) keyCode;
                this.pendingKey = 1;
                this.keyIsLetter = true;
                return;
            }
            if (keyCode == 103 || keyCode == 71) {
                this.lastChar = (char) keyCode;
                this.pendingKey = 1;
                this.keyIsLetter = true;
                return;
            }
            if (keyCode == 104 || keyCode == 72) {
                this.lastChar = (char) keyCode;
                this.pendingKey = 1;
                this.keyIsLetter = true;
                return;
            }
            if (keyCode == 105 || keyCode == 73) {
                this.lastChar = (char) keyCode;
                this.pendingKey = 1;
                this.keyIsLetter = true;
                return;
            }
            if (keyCode == 106 || keyCode == 74) {
                this.lastChar = (char) keyCode;
                this.pendingKey = 1;
                this.keyIsLetter = true;
                return;
            }
            if (keyCode == 107 || keyCode == 75) {
                this.lastChar = (char) keyCode;
                this.pendingKey = 1;
                this.keyIsLetter = true;
                return;
            }
            if (keyCode == 108 || keyCode == 76) {
                this.lastChar = (char) keyCode;
                this.pendingKey = 1;
                this.keyIsLetter = true;
                return;
            }
            if (keyCode == 109 || keyCode == 77) {
                this.lastChar = (char) keyCode;
                this.pendingKey = 1;
                this.keyIsLetter = true;
                return;
            }
            if (keyCode == 110 || keyCode == 78) {
                this.lastChar = (char) keyCode;
                this.pendingKey = 1;
                this.keyIsLetter = true;
                return;
            }
            if (keyCode == 111 || keyCode == 79) {
                this.lastChar = (char) keyCode;
                this.pendingKey = 1;
                this.keyIsLetter = true;
                return;
            }
            if (keyCode == 112 || keyCode == 80) {
                this.lastChar = (char) keyCode;
                this.pendingKey = 1;
                this.keyIsLetter = true;
                return;
            }
            if (keyCode == 113 || keyCode == 81) {
                this.lastChar = (char) keyCode;
                this.pendingKey = 1;
                this.keyIsLetter = true;
                return;
            }
            if (keyCode == 114 || keyCode == 82) {
                this.lastChar = (char) keyCode;
                this.pendingKey = 1;
                this.keyIsLetter = true;
                return;
            }
            if (keyCode == 115 || keyCode == 83) {
                this.lastChar = (char) keyCode;
                this.pendingKey = 1;
                this.keyIsLetter = true;
                return;
            }
            if (keyCode == 116 || keyCode == 84) {
                this.lastChar = (char) keyCode;
                this.pendingKey = 1;
                this.keyIsLetter = true;
                return;
            }
            if (keyCode == 117 || keyCode == 85) {
                this.lastChar = (char) keyCode;
                this.pendingKey = 1;
                this.keyIsLetter = true;
                return;
            }
            if (keyCode == 118 || keyCode == 86) {
                this.lastChar = (char) keyCode;
                this.pendingKey = 1;
                this.keyIsLetter = true;
                return;
            }
            if (keyCode == 119 || keyCode == 87) {
                this.lastChar = (char) keyCode;
                this.pendingKey = 1;
                this.keyIsLetter = true;
                return;
            }
            if (keyCode == 120 || keyCode == 88) {
                this.lastChar = (char) keyCode;
                this.pendingKey = 1;
                this.keyIsLetter = true;
                return;
            }
            if (keyCode == 121 || keyCode == 89) {
                this.lastChar = (char) keyCode;
                this.pendingKey = 1;
                this.keyIsLetter = true;
                return;
            }
            if (keyCode == 122 || keyCode == 90) {
                this.lastChar = (char) keyCode;
                this.pendingKey = 1;
                this.keyIsLetter = true;
                return;
            }
            // Code 8 of either sign posts 8, the delete code.
            if (Math.abs(keyCode) == 8) {
                this.lastChar = (char) keyCode;
                this.pendingKey = 1;
                this.keyIsLetter = true;
                this.pendingKey = 8;
                return;
            }
        }

        // Codes 6 or 21 of either sign and q or Q post OK; 7 or 22 of either sign and p or P post
        // Back.
        if (Math.abs(keyCode) != 6 && Math.abs(keyCode) != 21 && keyCode != 113 && keyCode != 81) {
            if (Math.abs(keyCode) != 7 && Math.abs(keyCode) != 22 && keyCode != 112 && keyCode != 80) {
                // Digits 1 to 9 post their KEY_NUM code, and the letters r, t, y, f, g, h, v, b
                // and n in either case stand for 1 to 9 in that order. Example: g posts KEY_NUM5,
                // the fire key.
                if (keyCode != Canvas.KEY_NUM1 && keyCode != 114 && keyCode != 82) {
                    if (keyCode != Canvas.KEY_NUM2 && keyCode != 116 && keyCode != 84) {
                        if (keyCode != Canvas.KEY_NUM3 && keyCode != 121 && keyCode != 89) {
                            if (keyCode != Canvas.KEY_NUM4 && keyCode != 102 && keyCode != 70) {
                                if (keyCode != Canvas.KEY_NUM5 && keyCode != 103 && keyCode != 71) {
                                    if (keyCode != Canvas.KEY_NUM6 && keyCode != 104 && keyCode != 72) {
                                        if (keyCode != Canvas.KEY_NUM7 && keyCode != 118 && keyCode != 86) {
                                            if (keyCode != Canvas.KEY_NUM8 && keyCode != 98 && keyCode != 66) {
                                                if (keyCode != Canvas.KEY_NUM9 && keyCode != 110 && keyCode != 78) {
                                                    // Star posts OK, pound posts Back, and 0 or code 8
                                                    // posts delete.
                                                    if (keyCode == Canvas.KEY_STAR) {
                                                        this.pendingKey = this.okKey;
                                                    } else if (keyCode == Canvas.KEY_POUND) {
                                                        this.pendingKey = this.backKey;
                                                    } else if (Math.abs(keyCode) == 8 || keyCode == Canvas.KEY_NUM0) {
                                                        this.pendingKey = 8;
                                                    } else {
                                                        // map navigation keys onto the keypad digits
                                                        switch (this.getGameAction(keyCode)) {
                                                            // Game actions are re-fed as '2', '4', '6', '8' and
                                                            // '5'. typingStage is cleared first, so arrows also
                                                            // end typing and the recursive call skips letter
                                                            // capture.
                                                            case Canvas.UP:
                                                                this.typingStage = -1;
                                                                this.keyPressed(Canvas.KEY_NUM2);
                                                                break;
                                                            case Canvas.LEFT:
                                                                this.typingStage = -1;
                                                                this.keyPressed(Canvas.KEY_NUM4);
                                                                break;
                                                            case Canvas.RIGHT:
                                                                this.typingStage = -1;
                                                                this.keyPressed(Canvas.KEY_NUM6);
                                                                break;
                                                            case Canvas.DOWN:
                                                                this.typingStage = -1;
                                                                this.keyPressed(Canvas.KEY_NUM8);
                                                                break;
                                                            case Canvas.FIRE:
                                                                this.typingStage = -1;
                                                                this.keyPressed(Canvas.KEY_NUM5);
                                                                break;
                                                            default:
                                                                break;
                                                        }
                                                    }
                                                } else {
                                                    this.pendingKey = Canvas.KEY_NUM9;
                                                }
                                            } else {
                                                this.pendingKey = Canvas.KEY_NUM8;
                                            }
                                        } else {
                                            this.pendingKey = Canvas.KEY_NUM7;
                                        }
                                    } else {
                                        this.pendingKey = Canvas.KEY_NUM6;
                                    }
                                } else {
                                    this.pendingKey = Canvas.KEY_NUM5;
                                }
                            } else {
                                this.pendingKey = Canvas.KEY_NUM4;
                            }
                        } else {
                            this.pendingKey = Canvas.KEY_NUM3;
                        }
                    } else {
                        this.pendingKey = Canvas.KEY_NUM2;
                    }
                } else {
                    this.pendingKey = Canvas.KEY_NUM1;
                }
            } else {
                this.pendingKey = this.backKey;
            }
        } else {
            this.pendingKey = this.okKey;
        }

        // The raw code is kept for the letter path.
        this.lastChar = (char) keyCode;

        // While typing, a key that mapped to nothing is posted as its own character code.
        if (this.typingStage >= 0 && this.pendingKey == 0) {
            this.pendingKey = this.lastChar;
        }
    }

    /**
     * Fires when the application is hidden - sends a BACK key so a running
     * game returns to the menu.
     */
    protected final void hideNotify() {
        // Being hidden on the board sends Back through handleKey at once instead of on the next
        // frame, leaving the menu with its continue item.
        if (this.screenState == 1) {
            switch (this.subState) {
                case 2:
                    this.pendingKey = this.backKey;
                    this.handleKey();
                    this.pendingKey = 0;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A release drops any key handleKey has not yet consumed.
     */
    protected final void keyReleased(int keyCode) {
        this.pendingKey = 0;
    }

    /**
     * Held keys do not repeat.
     */
    protected final void keyRepeated(int keyCode) {
    }

    /**
     * Handles a stylus/touch press (x,y): highlights the touched menu item,
     * guess row, tick mark or button.
     */
    protected final void pointerPressed(int x, int y) {
        // Touches are dropped in landscape; in the game they are also dropped on side 1's turn
        // against the program, and on any screen while a message shows.
        if (this.getWidth() != this.designWidth) {
            this.pendingKey = 0;
        } else if (this.screenState != 1 || !this.mobileOpponent || this.currentTurn != 1) {
            if (!this.showMessage) {
                switch (this.screenState) {
                    case 0:
                        MenuScreen menuScreen = this.menu;
                        boolean hit = false;

                        switch (menuScreen.state) {
                            case 0:
                                break;
                            case 1:
                                // The continue button is tested only when the menu shows it; a hit
                                // there skips the other tests.
                                if (menuScreen.extendedMenu && (hit = menuScreen.continueButton.press(x, y))) {
                                    menuScreen.selectedIndex = 0;
                                }

                                if (!hit) {
                                    if (!menuScreen.playButton.press(x, y)) {
                                        if (!menuScreen.optionButton.press(x, y)) {
                                            if (!menuScreen.helpButton.press(x, y)) {
                                                if (!menuScreen.aboutButton.press(x, y)) {
                                                    if (menuScreen.exitButton.press(x, y)) {
                                                        menuScreen.selectedIndex = 5;
                                                    }
                                                } else {
                                                    menuScreen.selectedIndex = 4;
                                                }
                                            } else {
                                                menuScreen.selectedIndex = 3;
                                            }
                                        } else {
                                            menuScreen.selectedIndex = 2;
                                        }
                                    } else {
                                        menuScreen.selectedIndex = 1;
                                    }
                                }
                                break;
                            case 2:
                                if (menuScreen.soundOn) {
                                    if (menuScreen.soundOnButton.press(x, y)) {
                                        menuScreen.optionSelection = 0;
                                    }
                                } else if (menuScreen.soundOffButton.press(x, y)) {
                                    menuScreen.optionSelection = 0;
                                }

                                if (menuScreen.vibrateOn) {
                                    // hit is set only by the vibrate test, so the home button is
                                    // still tested after a sound-button hit.
                                    if (hit = menuScreen.vibrateOnButton.press(x, y)) {
                                        menuScreen.optionSelection = 1;
                                    }
                                } else if (hit = menuScreen.vibrateOffButton.press(x, y)) {
                                    menuScreen.optionSelection = 1;
                                }

                                if (!hit) {
                                    menuScreen.homeButton.press(x, y);
                                }
                                break;
                            case 3:
                                if (!menuScreen.helpBox.press(x, y)) {
                                    menuScreen.homeButton.press(x, y);
                                }
                                break;
                            case 4:
                                menuScreen.homeButton.press(x, y);
                                break;
                            default:
                                break;
                        }

                        return;
                    case 1:
                        // While typing, touches on the board are ignored.
                        if (this.typingStage >= 0) {
                            return;
                        }

                        switch (this.subState) {
                            case 2:
                                // Tests run in a fixed order and stop at the first hit: name box,
                                // player list, mobile list, then home, submit and scores.
                                if (!this.nameBox.press(x, y)) {
                                    if (!this.playerGuessList.press(x, y)) {
                                        if (!this.mobileGuessList.press(x, y)) {
                                            if (!this.homeButton.press(x, y) && !this.submitButton.press(x, y) && this.mobileOpponent) {
                                                this.scoresButton.press(x, y);
                                            }
                                        } else if (this.currentTurn == 1) {
                                            // Finds the touched mobile row with the same geometry
                                            // paintGame uses, then tests its cow-bull box and its
                                            // tick.
                                            for (byte i = 0; i < 15; ++i) {
                                                int rowX = this.mobileGuessList.x + 11;
                                                int rowY = this.mobileGuessList.labelY + 7 + i * (this.mobileRowBoxHeight + 4);

                                                if (rowY + this.mobileRowBoxHeight > this.mobileGuessList.y && rowY < this.mobileGuessList.y + this.mobileGuessList.height) {
                                                    this.cowBullTouchArea.x = rowX + 70;
                                                    this.cowBullTouchArea.y = rowY + 6;
                                                    this.cowBullTouchArea.state = 0;

                                                    if (this.cowBullTouchArea.press(x, y)) {
                                                        this.mobileFocusRow = -1;

                                                        // The cow-bull box keeps focus only for
                                                        // mobileSelectedRow; touching another row clears it.
                                                        if (i == this.mobileSelectedRow) {
                                                            this.mobileFocusRow = i;
                                                        }

                                                        return;
                                                    }

                                                    this.mobileTickTouchArea.x = rowX + 152;
                                                    this.mobileTickTouchArea.y = rowY + 5;
                                                    this.mobileTickTouchArea.state = 0;

                                                    if (this.mobileTickTouchArea.press(x, y)) {
                                                        this.mobileFocusRowSaved = -1;

                                                        // The tick gains focus only on a row with counts
                                                        // that is not yet marked.
                                                        if (!this.mobileGuessSubmitted[i] && this.mobileGuessResults[i][0] >= 0 && this.mobileGuessResults[i][1] >= 0) {
                                                            this.mobileFocusRowSaved = i;
                                                        }

                                                        return;
                                                    }
                                                } else if (y > this.mobileGuessList.y + this.mobileGuessList.height) {
                                                    break;
                                                }
                                            }
                                        }
                                    } else if (this.currentTurn == 0 && this.mobileOpponent) {
                                        // Finds the touched player row the same way: its text box
                                        // selects the row unless submitted, and its tick gains
                                        // focus only for a four-letter guess not yet submitted.
                                        for (byte i = 0; i < 15; ++i) {
                                            int rowX = this.playerGuessList.x + 11;
                                            int rowY = this.playerGuessList.labelY + 6 + i * (this.rowBoxHeight + 4);

                                            if (rowY + this.rowBoxHeight > this.playerGuessList.y && rowY < this.playerGuessList.y + this.playerGuessList.height) {
                                                this.guessTextTouch.x = rowX + 45;
                                                this.guessTextTouch.y = rowY + 5;
                                                this.guessTextTouch.state = 0;

                                                if (this.guessTextTouch.press(x, y)) {
                                                    if (!this.guessSubmitted[i]) {
                                                        this.playerRow = i;
                                                    }

                                                    return;
                                                }

                                                this.tickTouchArea.x = rowX + 152;
                                                this.tickTouchArea.y = rowY + 6;
                                                this.tickTouchArea.state = 0;

                                                if (this.tickTouchArea.press(x, y)) {
                                                    if (!this.guessSubmitted[i] && this.playerGuesses[i] != null && this.playerGuesses[i].length() == 4) {
                                                        this.activeRow = i;
                                                        this.playerTickFocus = true;
                                                    }

                                                    return;
                                                }
                                            } else if (y > this.playerGuessList.y + this.playerGuessList.height) {
                                                break;
                                            }
                                        }
                                    }
                                }
                                return;
                            case 3:
                                this.backButton.press(x, y);
                                return;
                            default:
                                return;
                        }
                    case 4:
                        // Result buttons react after 25 frames; pressedDigit records which one, 0
                        // for Play Again and 1 for home.
                        if (this.frameCounter > 25) {
                            if (!this.playAgainButton.press(x, y)) {
                                if (this.resultHomeButton.press(x, y)) {
                                    this.pressedDigit = 1;
                                }
                            } else {
                                this.pressedDigit = 0;
                            }
                        }
                        break;
                    case 5:
                        return;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Completes a touch begun in pointerPressed: a release confirms the row or button the press
     * selected and usually posts a key for handleKey to act on in the next frame.
     */
    protected final void pointerReleased(int x, int y) {
        if (this.getWidth() != this.designWidth) {
            this.pendingKey = 0;
        } else if (this.screenState != 1 || !this.mobileOpponent || this.currentTurn != 1) {
            if (!this.showMessage) {
                switch (this.screenState) {
                    case 0:
                        this.menu.handlePointer(x, y);
                        return;
                    case 1:
                        if (this.typingStage >= 0) {
                            return;
                        }

                        switch (this.subState) {
                            case 2:
                                // Releasing on the name box focuses it only while lives remain and
                                // it is the player's turn against the program.
                                if (this.nameBox.release(x, y)) {
                                    if (this.remainingLives > 0 && this.currentTurn == 0 && this.mobileOpponent) {
                                        this.nameBoxFocus = true;
                                        this.submitFocus = false;
                                        this.inPlayerColumn = false;
                                        this.playerTickFocus = false;
                                        this.mobileColumnFocus = false;
                                        this.mobileTickFocus = false;
                                    }
                                } else if (this.playerGuessList.release(x, y)) {
                                    if (this.currentTurn == 0 && this.mobileOpponent) {
                                        for (byte i = 0; i < 15; ++i) {
                                            int rowX = this.playerGuessList.x + 11;
                                            int rowY = this.playerGuessList.labelY + 6 + i * (this.rowBoxHeight + 4);

                                            if (rowY + this.rowBoxHeight > this.playerGuessList.y && rowY < this.playerGuessList.y + this.playerGuessList.height) {
                                                this.guessTextTouch.x = rowX + 45;
                                                this.guessTextTouch.y = rowY + 5;
                                                this.guessTextTouch.state = 0;

                                                if (this.guessTextTouch.press(x, y)) {
                                                    this.guessTextTouch.state = 0;

                                                    // Releasing on the row the press selected focuses it
                                                    // and posts fire, which handleKey turns into typing.
                                                    if (this.playerRow == i && !this.guessSubmitted[this.playerRow]) {
                                                        this.nameBoxFocus = false;
                                                        this.submitFocus = false;
                                                        this.inPlayerColumn = true;
                                                        this.playerTickFocus = false;
                                                        this.mobileColumnFocus = false;
                                                        this.mobileTickFocus = false;
                                                        this.pendingKey = Canvas.KEY_NUM5;
                                                    }

                                                    break;
                                                }

                                                this.tickTouchArea.x = rowX + 152;
                                                this.tickTouchArea.y = rowY + 6;
                                                this.tickTouchArea.state = 0;

                                                if (this.tickTouchArea.press(x, y)) {
                                                    this.tickTouchArea.state = 0;

                                                    // Releasing on the tick the press focused submits
                                                    // that row's four-letter guess and keeps the tick
                                                    // focused.
                                                    if (this.activeRow == i && this.playerGuesses[this.activeRow] != null && !this.guessSubmitted[this.activeRow] && this.playerGuesses[this.activeRow].length() == 4) {
                                                        this.submitGuess(this.activeRow);
                                                        this.nameBoxFocus = false;
                                                        this.submitFocus = false;
                                                        this.inPlayerColumn = false;
                                                        this.playerTickFocus = true;
                                                        this.mobileColumnFocus = false;
                                                        this.mobileTickFocus = false;
                                                    }

                                                    break;
                                                }
                                            } else if (y > this.playerGuessList.y + this.playerGuessList.height) {
                                                break;
                                            }
                                        }
                                    }
                                } else if (!this.mobileGuessList.release(x, y)) {
                                    // Home posts Back only when canProceed allows it.
                                    if (this.homeButton.release(x, y)) {
                                        if (!this.canProceed()) {
                                            this.pendingKey = 0;
                                            return;
                                        }

                                        this.pendingKey = this.backKey;
                                        return;
                                    }

                                    if (this.submitButton.release(x, y)) {
                                        if (this.currentTurn == 0 && this.mobileOpponent) {
                                            this.submitSecretWord();
                                        }
                                    } else if (this.mobileOpponent && this.scoresButton.release(x, y)) {
                                        this.pendingKey = this.okKey;
                                    }
                                }

                                // Any release on the board clears the mobile tick highlight.
                                this.mobileFocusRowSaved = -1;
                                return;
                            case 3:
                                if (this.backButton.release(x, y)) {
                                    this.pendingKey = this.backKey;
                                }
                                return;
                            default:
                                return;
                        }
                    case 4:
                        if (this.frameCounter > 25) {
                            if (this.playAgainButton.release(x, y)) {
                                this.pendingKey = this.okKey;
                            } else if (this.resultHomeButton.release(x, y)) {
                                this.pendingKey = this.backKey;
                            }
                        }

                        // If no result button was released, pressedDigit returns to -1.
                        if (this.pendingKey == 0) {
                            this.pressedDigit = -1;
                        }
                        break;
                    case 5:
                        // A release anywhere on the prompt posts fire, which handleKey accepts
                        // after 15 frames to start play.
                        if (!this.canProceed()) {
                            this.pendingKey = 0;
                            return;
                        }

                        this.pendingKey = Canvas.KEY_NUM5;
                        return;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Scrolls the currently touched list (help text or player/mobile guess lists)
     * while the finger is dragged.
     */
    protected final void pointerDragged(int x, int y) {
        // Drags move the pressed scroll area by the change in y since the last event, then clamp
        // it.
        if (this.getWidth() != this.designWidth) {
            this.pendingKey = 0;
        } else if (!this.showMessage) {
            switch (this.screenState) {
                case 0:
                    MenuScreen menuScreen = this.menu;

                    if (menuScreen.state == 3 && menuScreen.helpBox.scrollable && menuScreen.helpBox.state == 1) {
                        // Help text is clamped between the box top and box y minus (text height
                        // minus box height).
                        menuScreen.helpBox.labelY += y - menuScreen.helpBox.pressY;
                        menuScreen.helpBox.pressY = y;

                        if (menuScreen.helpBox.labelY > menuScreen.helpBox.y) {
                            menuScreen.helpBox.labelY = menuScreen.helpBox.y;
                            return;
                        }

                        if (menuScreen.helpBox.labelY < menuScreen.helpBox.y - (menuScreen.helpLineCount * TextRenderer.plainFontHeight - menuScreen.helpBox.height)) {
                            menuScreen.helpBox.labelY = menuScreen.helpBox.y - (menuScreen.helpLineCount * TextRenderer.plainFontHeight - menuScreen.helpBox.height);
                        }
                    }
                    return;
                case 1:
                    if (this.typingStage >= 0) {
                        return;
                    }

                    switch (this.subState) {
                        case 2:
                            // Guess lists use a 570-pixel scroll extent: with a 120-pixel panel at
                            // y 49, labelY stays between -401 and 49. Dragging does not change the
                            // slot and scroll counters that keypad movement uses.
                            if (this.playerGuessList.scrollable && this.playerGuessList.state == 1) {
                                this.playerGuessList.labelY += y - this.playerGuessList.pressY;
                                this.playerGuessList.pressY = y;

                                if (this.playerGuessList.labelY > this.playerGuessList.y) {
                                    this.playerGuessList.labelY = this.playerGuessList.y;
                                } else if (this.playerGuessList.labelY < this.playerGuessList.y - (570 - this.playerGuessList.height)) {
                                    this.playerGuessList.labelY = this.playerGuessList.y - (570 - this.playerGuessList.height);
                                }
                            }

                            if (this.mobileGuessList.scrollable && this.mobileGuessList.state == 1) {
                                this.mobileGuessList.labelY += y - this.mobileGuessList.pressY;
                                this.mobileGuessList.pressY = y;
                                // Dragging the mobile list clears its row highlight.
                                this.mobileFocusRow = -1;

                                if (this.mobileGuessList.labelY > this.mobileGuessList.y) {
                                    this.mobileGuessList.labelY = this.mobileGuessList.y;
                                    return;
                                }

                                if (this.mobileGuessList.labelY < this.mobileGuessList.y - (570 - this.mobileGuessList.height)) {
                                    this.mobileGuessList.labelY = this.mobileGuessList.y - (570 - this.mobileGuessList.height);
                                }
                            }
                            return;
                        default:
                            return;
                    }
                default:
                    break;
            }
        }
    }

    /**
     * Returns false only when not playing against the program and it is side 0's turn; in every
     * other case, including whenever mobileOpponent is set, it returns true. The home button and
     * the start prompt's touch path check it.
     */
    public final boolean canProceed() {
        byte result = 1;

        if (this.mobileOpponent) {
            result = 1;
        } else {
            result = 1;

            if (this.currentTurn == 1) {
                result = 1;
            } else if (this.currentTurn == 0) {
                if (this.mobileOpponent) {
                    result = 1;
                } else {
                    result = 0;
                }
            }
        }

        return result != 0;
    }
}
