/*
 * Checks the game's rules directly on the live canvas by setting private fields and calling
 * private methods through reflection, starting a game first where a rule needs the board. The
 * cases cover cow and bull counting, the dictionary and repeated-letter checks with their
 * messages, score tiers, high score insertion and the clock text. Two cases need no game: text
 * wrapping through TextRenderer against a recording Graphics, and a Button's press and release.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;

import org.junit.Test;

/** The rules the jobs rest on: counting, the dictionary, scoring, the clock text, wrapping, buttons. */
public class RulesTest extends EmulatorTest {

    @Test
    public void cowsAndBullsCountRightLettersInWrongAndRightPlaces() {
        newGame();
        set("secretWord", "BARE");
        guess("BEAR");
        assertArrayEquals(new byte[] {3, 1}, ((byte[][]) get("mobileGuessResults"))[0]);
        assertEquals(1, canvas.screenState);
    }

    @Test
    public void dictionaryFindsWordsInTheListsAndRejectsOthers() {
        newGame();
        // Found words leave showMessage off; an unknown word sets it with message type 4.
        assertEquals(true, call("isDictionaryWord", "BARE"));
        assertEquals(true, call("isDictionaryWord", "ZEST"));
        assertEquals(true, call("isDictionaryWord", "LION"));
        assertFalse("found words, and ZOOM in the test Z list, raise no message", (Boolean) get("showMessage"));
        assertEquals(false, call("isDictionaryWord", "QZXJ"));
        assertTrue((Boolean) get("showMessage"));
        assertEquals((byte) 4, get("messageType"));
    }

    @Test
    public void uniqueLettersRejectsARepeatWithMessageZero() {
        newGame();
        // With true as the second argument, a repeated letter sets message 0, while the empty
        // string and WORD pass without a message.
        assertEquals(true, call("hasUniqueLetters", "", true));
        assertEquals(true, call("hasUniqueLetters", "WORD", true));
        assertFalse((Boolean) get("showMessage"));
        assertEquals(false, call("hasUniqueLetters", "TILT", true));
        assertTrue((Boolean) get("showMessage"));
        assertEquals((byte) 0, get("messageType"));
    }

    @Test
    public void scoreTiersFollowGuessesUsedAndLivesLeft() {
        newGame();
        // {scored guesses, lives left, score}
        int[][] cases = {{3, 3, 13}, {3, 2, 17}, {3, 1, 16}, {6, 3, 9}, {6, 1, 12}, {12, 3, 5}, {12, 2, 9},
            {15, 3, 0}};
        // Each case marks the first c[0] of 15 rows as scored and sets the lives, e.g. {3, 2, 17}:
        // rows 0 to 2 scored, 2 lives, score 17.
        for (int[] c : cases) {
            boolean[] scored = new boolean[15];
            for (int row = 0; row < c[0]; row++) scored[row] = true;
            set("mobileGuessSubmitted", scored);
            set("remainingLives", (byte) c[1]);
            call("computeScore");
            assertEquals(c[0] + " guesses, " + c[1] + " lives", c[2], get("score"));
        }
    }

    @Test
    public void highScoreEntersOnlyAboveTheLowestAndKeepsDescendingOrder() {
        set("highScores", new int[] {20, 15, 13, 10, 0});
        set("highScoreTimes", new String[] {"a", "b", "c", "d", "e"});
        set("resultTime", "new");
        set("score", 14);
        // 14 beats the lowest entry 0, so it goes in after 15; 13 and 10 move down, 0 drops off,
        // and the times move with their scores.
        call("recordHighScore");
        assertArrayEquals(new int[] {20, 15, 14, 13, 10}, (int[]) get("highScores"));
        assertArrayEquals(new String[] {"a", "b", "new", "c", "d"}, (String[]) get("highScoreTimes"));
        set("score", 10);
        // 10 only equals the lowest entry, so the table is unchanged.
        call("recordHighScore");
        assertArrayEquals(new int[] {20, 15, 14, 13, 10}, (int[]) get("highScores"));
    }

    @Test
    public void clockShowsMinutesAndSecondsWithTwoDigitsEach() {
        toMenu();
        select(1);
        key(FIRE);
        assertEquals(5, canvas.screenState);
        // Minutes and seconds are each shown with two digits, e.g. 125 s is 02:05 and 605 s is
        // 10:05.
        int[] seconds = {125, 605, 59, 0};
        String[] shown = {"02:05", "10:05", "00:59", "00:00"};
        for (int i = 0; i < seconds.length; i++) {
            set("timeLeftSeconds", seconds[i]);
            assertShows(shown[i]);
        }
    }

    /**
     * The timeout makes a wrapping loop that never finishes fail the test instead of hanging it.
     */
    @Test(timeout = 10000)
    public void countLinesMatchesTheLinesDrawWrappedDraws() {
        Font font = TextRenderer.plainFont;
        // The cases cover blank lines, a word wider than 90 px alone and between lines, empty text
        // and a single word.
        String[] texts = {"the quick brown fox jumps over the lazy dog again and again",
            "one\ntwo\n\nthree words here", "a Pneumonoultramicroscopicsilicovolcanoconiosis word", "", "word",
            "one\nPneumonoultramicroscopicsilicovolcanoconiosis\ntwo"};
        for (String text : texts) {
            TextGraphics g = new TextGraphics(10000);
            g.setFont(font);
            TextRenderer.drawWrapped(text, g, 0, 0, 90, 0);
            // countLines must equal the number of strings drawWrapped draws, and no drawn line may
            // be wider than 90 px.
            assertEquals(text, g.lines.size(), TextRenderer.countLines(text, font, 90));
            for (String line : g.lines) assertTrue(line, font.stringWidth(line) <= 90);
        }
    }

    @Test
    public void buttonActsOnlyWhenPressAndReleaseFallInside() {
        // Per the asserts, a press at x 10 is refused, a release at (59, 49) counts and one at x
        // 60 does not.
        Button button = new Button(10, 20, 50, 30, -1, -1);
        // A release with no press before it does not act.
        assertFalse(button.release(30, 30));
        assertFalse(button.press(10, 30));
        assertTrue(button.press(30, 30));
        assertEquals(1, button.state);
        // A second press while already pressed is refused.
        assertFalse(button.press(30, 30));
        assertTrue(button.release(59, 49));
        assertEquals(0, button.state);
        button.press(30, 30);
        // A release outside the button resets its state to 0 without acting.
        assertFalse(button.release(60, 30));
        assertEquals(0, button.state);
    }
}
