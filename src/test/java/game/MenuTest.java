/*
 * Walks the splash, main menu, options, help and about screens in method-name order, since each
 * test starts where the previous one left the shared menu. The menu states seen are 0 for the
 * splash, 1 for the main menu, 2 for options, 3 for help and 4 for about. The first test also
 * checks that the SCORE record store holds one int record that setHighScore and resetHighScore
 * write through.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The splash, the main menu and the screens it opens. Runs in the order written. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest extends EmulatorTest {
    private final MenuScreen menu = canvas.menu;

    @Test
    public void aStartShowsSplashThenMainMenuAndSeedsScore() throws Exception {
        // Only the first test after startup can still see the splash (menu state 0).
        assertEquals(0, canvas.screenState);
        assertEquals(0, menu.state);
        waitFor(() -> menu.state == 1, "the main menu");
        assertNull(menu.logoImage);
        assertFalse(menu.extendedMenu);
        assertEquals(1, menu.selectedIndex);
        // Button positions at the 240x320 screen size.
        assertEquals(95, menu.playButton.y);
        assertEquals(267, menu.exitButton.y);
        assertEquals(44, menu.exitButton.x);

        RecordStore score = RecordStore.openRecordStore("SCORE", false);
        assertEquals(1, score.getNumRecords());
        score.closeRecordStore();
        assertEquals(0, readInt("SCORE", 1));
        // setHighScore changes both record 1 and the midlet's highScore field.
        canvas.midlet.setHighScore(42);
        assertEquals(42, readInt("SCORE", 1));
        assertEquals(42, get(canvas.midlet, "highScore"));
        canvas.midlet.resetHighScore();
        assertEquals(0, readInt("SCORE", 1));
        assertEquals(0, get(canvas.midlet, "highScore"));
    }

    @Test
    public void bMainMenuMovesWrapsAndActivatesByKeyAndTouch() {
        // Key 2 moves up: from index 1 it wraps to 5, since index 0 only appears in the extended
        // menu, and key 8 then wraps back to 1.
        key(50);
        assertEquals(5, menu.selectedIndex);
        key(56);
        assertEquals(1, menu.selectedIndex);
        key(56);
        assertEquals(2, menu.selectedIndex);

        // A press on Help selects it, but a release over About opens neither screen.
        canvas.pointerPressed(60, menu.helpButton.y + 5);
        assertEquals(3, menu.selectedIndex);
        canvas.pointerReleased(60, menu.aboutButton.y + 5);
        assertEquals(1, menu.state);
        tap(menu.helpButton);
        assertEquals(3, menu.state);
        key(BACK);
        assertEquals(1, menu.state);
        select(3);
        // Key 5 (code 53) opens the selected item like fire.
        key(53);
        assertEquals(3, menu.state);
        key(BACK);
    }

    @Test
    public void cOptionsToggleByKeysAndTouchAndReturnHome() {
        select(2);
        key(53);
        assertEquals(2, menu.state);
        assertEquals(0, menu.optionSelection);
        // In options, key 5 toggles the option under the selection; key 8 and key 2 move between
        // sound and vibrate.
        key(53);
        assertFalse(menu.soundOn);
        key(56);
        assertEquals(1, menu.optionSelection);
        key(53);
        assertFalse(menu.vibrateOn);
        key(50);
        assertEquals(0, menu.optionSelection);

        tap(menu.soundOffButton);
        assertTrue(menu.soundOn);
        tap(menu.vibrateOffButton);
        assertTrue(menu.vibrateOn);
        tap(menu.homeButton);
        assertEquals(1, menu.state);

        tap(menu.optionButton);
        assertEquals(2, menu.state);
        // Key '#' (code 35) also leaves options.
        key(35);
        assertEquals(1, menu.state);
        tap(menu.optionButton);
        key(BACK);
        assertEquals(1, menu.state);
    }

    @Test
    public void dHelpScrollsByKeysAndDragWithinItsTextAndReturns() {
        tap(menu.helpButton);
        assertEquals(3, menu.state);
        Button box = menu.helpBox;
        int line = TextRenderer.plainFontHeight;
        // bottom is the lowest labelY: box.y minus how far the text overflows the box, e.g. 20
        // lines of 15 px in a 200 px box give box.y - 100.
        int bottom = box.y - (menu.helpLineCount * line - box.height);
        assertTrue(bottom < box.y - line);
        assertEquals(box.y, box.labelY);
        // Each key 8 scrolls one line; more presses than there are lines stop at bottom, and key 2
        // clamps at box.y the same way.
        key(56);
        assertEquals(box.y - line, box.labelY);
        for (int i = 0; i < menu.helpLineCount; i++) key(56);
        assertEquals(bottom, box.labelY);
        key(50);
        assertEquals(bottom + line, box.labelY);
        for (int i = 0; i < menu.helpLineCount; i++) key(50);
        assertEquals(box.y, box.labelY);

        // Dragging 30 px up scrolls the text 30 px; drags far past either end clamp to bottom or
        // box.y.
        canvas.pointerPressed(120, 150);
        canvas.pointerDragged(120, 120);
        assertEquals(box.y - 30, box.labelY);
        canvas.pointerDragged(120, -900);
        assertEquals(bottom, box.labelY);
        canvas.pointerDragged(120, 900);
        assertEquals(box.y, box.labelY);
        canvas.pointerReleased(120, 900);

        tap(menu.homeButton);
        assertEquals(1, menu.state);
        tap(menu.helpButton);
        key(BACK);
        assertEquals(1, menu.state);
    }

    @Test
    public void eAboutOpensAndReturnsByBackAndHome() {
        tap(menu.aboutButton);
        assertEquals(4, menu.state);
        // Opening About by touch also moves the selection to index 4.
        assertEquals(4, menu.selectedIndex);
        key(BACK);
        assertEquals(1, menu.state);
        select(4);
        key(53);
        assertEquals(4, menu.state);
        tap(menu.homeButton);
        assertEquals(1, menu.state);
    }
}
