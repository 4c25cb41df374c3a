/*
 * Plays whole games against the phone on the shared canvas: the start prompt (screenState 5), the
 * board (1), the result screen (4) and the main menu (0). Each test is first brought back to the
 * main menu by backToMenu, whatever the previous test left. The secret word and the board state
 * are read through reflection, so a test can guess right or wrong on purpose and check messages by
 * their messageType. Some tests change shared state, such as sound or screen size, and set it
 * back.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.Clip;

import org.junit.Before;
import org.junit.Test;

/** A game against the phone: the board, its clock, the result and the score table. */
public class PlayTest extends EmulatorTest {
    /** In the lists but not in rememberWords.txt, so never the secret word. */
    private static final String OTHER_WORD = "BARE";

    /**
     * toMenu copes with any screen a previous test ended on.
     */
    @Before
    public void backToMenu() {
        toMenu();
    }

    private static String secret() {
        return (String) get("secretWord");
    }

    private static String[] guesses() {
        return (String[]) get("playerGuesses");
    }

    /**
     * Each row holds two counts, cows at index 0 and bulls at index 1, as RulesTest's BEAR against
     * BARE giving {3, 1} shows.
     */
    private static byte[] result(int row) {
        return ((byte[][]) get("mobileGuessResults"))[row];
    }

    private static boolean submitted(int row) {
        return ((boolean[]) get("guessSubmitted"))[row];
    }

    private static void assertMessage(int type) {
        assertTrue((Boolean) get("showMessage"));
        // messageType is a byte field, so the expected value is boxed as a Byte; an Integer would
        // never equal it.
        assertEquals((byte) type, get("messageType"));
    }

    /**
     * Tests set catchSoundPlayer to null first, so this waits for the player made for the new game
     * and takes its private clip.
     */
    private static Clip catchClip() {
        waitFor(() -> canvas.catchSoundPlayer != null, "the catch sound player");
        return (Clip) get(canvas.catchSoundPlayer, "clip");
    }

    private static void loseOnTime() {
        set("timeLeftSeconds", 1);
        waitFor(() -> canvas.screenState == 4, "the result screen");
        waitFrames(25);
    }

    @Test
    public void newGamePicksWordAndClockThenStartsByFireOrTouch() throws Exception {
        select(1);
        key(FIRE);
        assertEquals(5, canvas.screenState);
        List<String> words = new ArrayList<>();
        BufferedReader list = new BufferedReader(new InputStreamReader(
            getClass().getResourceAsStream("/res/wordlist/rememberWords.txt"), "UTF-8"));
        // Reads the bundled word list line by line to check that the secret comes from it.
        for (String line; (line = list.readLine()) != null; ) words.add(line);
        assertTrue(secret(), words.contains(secret()));
        int limit = (Integer) get("timeLimitSeconds");
        // The limit is a whole number of minutes from 5 to 14.
        assertTrue(limit % 60 == 0 && limit >= 300 && limit <= 840);
        // The new-game prompt image is 175 px wide; after Continue it is 210 (pause test).
        assertEquals(175, canvas.touchToStartImage.getWidth());
        waitFrames(15);
        key(FIRE);
        assertEquals(1, canvas.screenState);
        assertFalse("the test list's BOOK raises no message", (Boolean) get("showMessage"));

        // Back from the board pauses to the menu, and fire there opens a start prompt again, which
        // a tap anywhere starts.
        key(BACK);
        key(FIRE);
        assertEquals(5, canvas.screenState);
        waitFrames(15);
        tap(120, 160);
        assertEquals(1, canvas.screenState);
    }

    @Test
    public void typingMultiTapsLettersDeletesAndStopsAtFour() {
        newGame();
        // Fire on the focused guess row starts editing (typingStage 0).
        key(FIRE);
        assertEquals((byte) 0, get("typingStage"));
        // Multi-tap: two presses of '2' within the timeout give B, and after pressedDigit returns
        // to -1 the next '2' starts a new letter A.
        key(50);
        key(50);
        assertEquals("B", guesses()[0]);
        waitFor(() -> (Integer) get("pressedDigit") == -1, "the multi-tap timeout");
        key(50);
        assertEquals("BA", guesses()[0]);
        key('c');
        assertEquals("BAC", guesses()[0]);
        // Key '0' (code 48) deletes the last letter, like backspace (code 8).
        key(48);
        assertEquals("BA", guesses()[0]);
        key(8);
        assertEquals("B", guesses()[0]);
        // Only D, E and F fit after B; the 'g' is dropped at four letters.
        type("dEfg");
        assertEquals("BDEF", guesses()[0]);
    }

    @Test
    public void guessesAreCheckedScoredWithSoundAndFourBullsWins() throws Exception {
        // Cleared so catchClip waits for the player of the game started next.
        canvas.catchSoundPlayer = null;
        newGame();
        // BEEF repeats E, raising message 0; QZXJ is not in the lists, raising message 4 without
        // submitting the row or costing a life.
        guess("BEEF");
        assertMessage(0);
        clearMessage();
        key(LEFT);
        guess("QZXJ");
        assertMessage(4);
        assertFalse(submitted(0));
        assertEquals((byte) 3, get("remainingLives"));
        clearMessage();
        key(LEFT);

        Clip clip = catchClip();
        assertTrue(clip.isOpen());
        // A scored guess plays the catch sound; the clip closing is taken as the sign that it
        // played.
        guess(OTHER_WORD);
        assertTrue(submitted(0));
        assertTrue(result(0)[0] >= 0 && result(0)[1] >= 0);
        waitFor(() -> !clip.isOpen(), "the catch sound to play");

        // LEFT leaves the row and DOWN moves to row 1.
        key(LEFT);
        key(DOWN);
        guess(secret());
        // Four bulls end the game at once on the result screen as a win.
        assertEquals(0, result(1)[0]);
        assertEquals(4, result(1)[1]);
        assertEquals(4, canvas.screenState);
        assertTrue((Boolean) get("playerWon"));
    }

    @Test
    public void withSoundOffAScoredGuessStartsNoSound() {
        // The first fire opens options, whose selection starts on sound, and the second turns
        // sound off.
        select(2);
        key(FIRE);
        key(FIRE);
        assertFalse(canvas.menu.soundOn);
        key(BACK);
        canvas.catchSoundPlayer = null;
        newGame();
        Clip clip = catchClip();
        guess(OTHER_WORD);
        assertTrue(submitted(0));
        // Half a second later the clip is still open, so no sound was started.
        sleep(500);
        assertTrue(clip.isOpen());
        // The menu outlives this test, so sound is switched back on for later tests.
        canvas.menu.soundOn = true;
    }

    @Test
    public void nameBoxWinsWithTheWordAndLosesALifeForEachWrongOne() {
        newGame();
        // UP from the first row focuses the name box; retype leaves it on the submit button.
        key(UP);
        assertTrue((Boolean) get("nameBoxFocus"));
        retype(OTHER_WORD);
        assertTrue((Boolean) get("submitFocus"));
        // A wrong word in the name box raises message 5, costs a life (3 to 2) and empties the
        // box.
        key(FIRE);
        assertMessage(5);
        assertEquals((byte) 2, get("remainingLives"));
        assertEquals("", ((Button) get("nameBox")).label);
        // Two more wrong words take lives to 1 and then 0; at 0 the game is lost with message 7
        // and the secret shown in quotes.
        for (int lives = 1; lives >= 0; lives--) {
            clearMessage();
            key(LEFT);
            retype(OTHER_WORD);
            key(FIRE);
            assertEquals((byte) lives, get("remainingLives"));
        }
        assertEquals(4, canvas.screenState);
        assertFalse((Boolean) get("playerWon"));
        assertMessage(7);
        assertShows("'" + secret() + "'");

        newGame();
        key(UP);
        retype(secret());
        // Tapping the submit button submits like fire.
        tap((Button) get("submitButton"));
        assertEquals(4, canvas.screenState);
        assertTrue((Boolean) get("playerWon"));
        assertMessage(6);
        assertShows("BINGO");
    }

    @Test
    public void clockCountsDownAndTimeUpLosesTheGame() {
        newGame();
        int start = (Integer) get("timeLeftSeconds");
        waitFor(() -> (Integer) get("timeLeftSeconds") < start, "the clock to count down");
        set("timeLeftSeconds", 1);
        waitFor(() -> (Integer) get("timeLeftSeconds") == 0, "the clock to run out");
        assertMessage(2);
        assertShows("TIME'S UP!");
        assertEquals(1, canvas.screenState);
        waitFor(() -> canvas.screenState == 4, "the result screen");
        assertFalse((Boolean) get("playerWon"));
    }

    @Test
    public void resultShowsScoreAndTimeThenLeadsToNewGameOrMenu() throws Exception {
        newGame();
        guess(secret());
        // Gives the result screen time to compute the score and time.
        waitFrames(20);
        int score = (Integer) get("score");
        assertTrue(score > 0);
        assertShows("Score: " + score + " - Time: " + get("resultTime"));
        // SCORE3 keeps five records in descending order, and the new score is among them.
        for (int id = 1; id < 5; id++) assertTrue(readInt("SCORE3", id) >= readInt("SCORE3", id + 1));
        boolean entered = false;
        for (int id = 1; id <= 5; id++) entered |= readInt("SCORE3", id) == score;
        assertTrue(entered);

        // OK on the result screen starts a new game at its prompt.
        key(OK);
        assertEquals(5, canvas.screenState);
        toMenu();
        newGame();
        loseOnTime();
        // A game lost on time scores 0.
        assertShows("Score: 0 - Time: ");
        tap((Button) get("playAgainButton"));
        assertEquals(5, canvas.screenState);
        toMenu();
        newGame();
        loseOnTime();
        // Back from the result screen goes to the main menu without Continue.
        key(BACK);
        assertEquals(0, canvas.screenState);
        assertFalse(canvas.menu.extendedMenu);
        newGame();
        loseOnTime();
        tap((Button) get("resultHomeButton"));
        assertEquals(0, canvas.screenState);
        assertEquals(1, canvas.menu.state);
    }

    @Test
    public void scoreTableOpensByOkOrScoresButtonAndBackReturns() {
        newGame();
        // OK on the board opens the score table (subState 3); BACK or its back button returns to
        // the board (2).
        key(OK);
        assertEquals(3, get("subState"));
        key(BACK);
        assertEquals(2, get("subState"));
        tap((Button) get("scoresButton"));
        assertEquals(3, get("subState"));
        assertShows("TIME TAKEN");
        tap((Button) get("backButton"));
        assertEquals(2, get("subState"));
    }

    @Test
    public void pauseGoesToMenuWithContinueWhichResumesTheSameBoard() {
        newGame();
        guess(OTHER_WORD);
        // Back from the board pauses to the extended menu, whose index 0 is Continue.
        key(BACK);
        assertEquals(0, canvas.screenState);
        assertTrue(canvas.menu.extendedMenu);
        int left = (Integer) get("timeLeftSeconds");
        select(0);
        // In the extended menu, key 2 on index 0 wraps to 5 and key 8 wraps back to 0.
        key(50);
        assertEquals(5, canvas.menu.selectedIndex);
        key(56);
        assertEquals(0, canvas.menu.selectedIndex);
        key(FIRE);
        assertEquals(5, canvas.screenState);
        assertEquals(210, canvas.touchToStartImage.getWidth());
        // The clock does not run while the Continue prompt shows.
        sleep(700);
        assertEquals(left, get("timeLeftSeconds"));
        waitFrames(15);
        key(FIRE);
        assertEquals(1, canvas.screenState);
        assertEquals(OTHER_WORD, guesses()[0]);
        assertTrue(submitted(0));
        // Allows one tick between resuming and reading the clock.
        assertTrue(left - (Integer) get("timeLeftSeconds") <= 1);

        // After a loss, the menu is plain again with Play selected, and the new board starts
        // empty.
        loseOnTime();
        key(BACK);
        assertFalse(canvas.menu.extendedMenu);
        assertEquals(1, canvas.menu.selectedIndex);
        key(FIRE);
        assertEquals(5, canvas.screenState);
        assertEquals(175, canvas.touchToStartImage.getWidth());
        waitFrames(15);
        key(FIRE);
        assertEquals("", guesses()[0]);
        assertFalse(submitted(0));

        // hideNotify takes the game to the menu.
        canvas.hideNotify();
        assertEquals(0, canvas.screenState);
    }

    @Test
    public void arrowsMoveFocusAndListsScrollByKeysAndDrag() {
        newGame();
        // RIGHT moves focus from the name box through submit, the player column and its tick, to
        // the phone column and its tick; LEFT goes back the same way.
        key(UP);
        assertTrue((Boolean) get("nameBoxFocus"));
        key(RIGHT);
        assertTrue((Boolean) get("submitFocus"));
        key(RIGHT);
        assertTrue((Boolean) get("inPlayerColumn"));
        key(RIGHT);
        assertTrue((Boolean) get("playerTickFocus"));
        key(RIGHT);
        assertTrue((Boolean) get("mobileColumnFocus"));
        key(RIGHT);
        assertTrue((Boolean) get("mobileTickFocus"));
        key(LEFT);
        key(LEFT);
        key(LEFT);
        assertTrue((Boolean) get("inPlayerColumn"));
        key(LEFT);
        assertTrue((Boolean) get("submitFocus"));
        // DOWN from submit focuses player row 1.
        key(DOWN);
        assertEquals((byte) 1, get("playerRow"));

        Button list = (Button) get("playerGuessList");
        key(DOWN);
        key(DOWN);
        assertEquals((byte) 3, get("playerRow"));
        // At row 3 the player list has scrolled 37 px; going back up to row 0 returns it to
        // list.y.
        assertEquals(list.y - 37, list.labelY);
        key(UP);
        key(UP);
        key(UP);
        assertEquals((byte) 0, get("playerRow"));
        assertEquals(list.y, list.labelY);
        canvas.pointerPressed(20, 100);
        canvas.pointerDragged(20, -900);
        // Drags clamp the list between list.y and list.y minus how far 570 px of rows overflow the
        // list's height.
        assertEquals(list.y - (570 - list.height), list.labelY);
        canvas.pointerDragged(20, 900);
        assertEquals(list.y, list.labelY);
        canvas.pointerReleased(20, 900);

        Button answers = (Button) get("mobileGuessList");
        // Two RIGHTs from the player column reach the phone column; its list scrolls the same 37
        // px at row 3.
        key(RIGHT);
        key(RIGHT);
        for (int i = 0; i < 3; i++) key(DOWN);
        assertEquals((byte) 3, get("mobileFocusRow"));
        assertEquals(answers.y - 37, answers.labelY);
    }

    @Test
    public void narrowOrWideScreenShowsRotateNoticeAndPauses() {
        newGame();
        try {
            // A 320x240 screen pauses the game: frames and the clock stop, key presses are dropped
            // and a landscape notice is drawn.
            resize(320, 240);
            sleep(100);
            int frame = canvas.frameCounter;
            int left = (Integer) get("timeLeftSeconds");
            sleep(800);
            assertEquals(frame, canvas.frameCounter);
            assertEquals(left, get("timeLeftSeconds"));
            canvas.keyPressed(FIRE);
            assertEquals(0, canvas.pendingKey);
            assertShows("Landscape");
        } finally {
            // Set back to portrait even on failure, so later tests run at 240x320.
            resize(240, 320);
        }
        int frame = canvas.frameCounter;
        // Frames go on again once the screen is portrait.
        waitFor(() -> canvas.frameCounter > frame, "the game to go on");
    }
}
