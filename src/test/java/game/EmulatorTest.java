/*
 * Starts the MIDlet once per JVM in MicroEmulator's headless host on a daemon thread, then lets
 * subclasses drive the shared canvas the way the host would. Input helpers hand a key or touch to
 * the canvas and block until the game thread has cleared pendingKey. Navigation helpers build on
 * each other: newGame calls toMenu, and retype and guess assume the board is showing. Reflection
 * helpers read and write private fields and call private methods on the canvas. screenText paints
 * the canvas into a Graphics that only records strings, so tests can assert on visible text.
 */
package game;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDeviceDisplay;

/**
 * Runs the MIDlet in MicroEmulator's headless host inside the test JVM (one per test class) and
 * acts as the host does: keys, touches and hideNotify go to the canvas the host shows.
 */
abstract class EmulatorTest {
    /**
     * Negative codes are the host's arrow, fire and soft keys; digits and letters go as their
     * character codes instead, e.g. 50 for '2', 53 for '5' and 56 for '8'.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, OK = -6, BACK = -7;
    /**
     * Static, so every test class run in the same JVM shares one canvas and one running MIDlet.
     */
    static CowsAndBullsCanvas canvas;

    @BeforeClass
    public static void startPhone() {
        // A later test class in the same JVM finds the canvas already set and reuses the running
        // host.
        if (canvas != null) return;
        // The host runs on its own thread so this method can go on and poll; the arguments give a
        // resizable 240x320 screen, in-memory record stores and the system class loader, so the
        // static CowsAndBullsMidlet.canvas read below is the one the MIDlet sets.
        Thread host = new Thread(() -> Headless.main(new String[] {"--resizableDevice", "240", "320",
            "--rms", "memory", "--appclassloader", "system", "game.CowsAndBullsMidlet"}));
        // As a daemon, the host thread does not keep the JVM alive after the tests end.
        host.setDaemon(true);
        host.start();
        waitFor(() -> CowsAndBullsMidlet.canvas != null, "the host to create the MIDlet");
        canvas = CowsAndBullsMidlet.canvas;
    }

    /**
     * Polls every 5 ms and fails the test once 8 seconds have passed without the condition
     * holding.
     */
    static void waitFor(BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            sleep(5);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Rethrown unchecked so the helpers that sleep need no throws clause.
            throw new RuntimeException(e);
        }
    }

    /** A key as the host delivers it; returns once the game thread has taken it. */
    static void key(int code) {
        // The wait treats pendingKey going back to 0 as the game thread having taken the key; the
        // extra 40 ms gives it time to act before the caller asserts.
        canvas.keyPressed(code);
        waitFor(() -> canvas.pendingKey == 0, "key " + code + " to be handled");
        sleep(40);
    }

    static void type(String letters) {
        // Lowercased first, so "dEfg" sends the codes of 'd', 'e', 'f' and 'g'.
        for (char c : letters.toLowerCase().toCharArray()) key(c);
    }

    static void tap(int x, int y) {
        // A Button acts only when both press and release fall inside it, so both go at the same
        // point.
        canvas.pointerPressed(x, y);
        canvas.pointerReleased(x, y);
        waitFor(() -> canvas.pendingKey == 0, "tap to be handled");
        sleep(40);
    }

    static void tap(Button button) {
        // Taps the centre, e.g. x 10 and width 50 give 35.
        tap(button.x + button.width / 2, button.y + button.height / 2);
    }

    static void waitFrames(int frames) {
        // The start prompt needs more than 15 frames and the result screen more than 20 before the
        // helpers below press keys on them.
        waitFor(() -> canvas.frameCounter > frames, frames + " frames");
    }

    static void clearMessage() {
        waitFor(() -> !(Boolean) get("showMessage"), "the message to close");
    }

    /** Moves the main menu's selection with key 8 until it stands on index. */
    static void select(int index) {
        // Six presses of key 8 are enough to reach any index on the wrapping menu; if index is
        // never reached, the loop stops without failing.
        for (int i = 0; i < 6 && canvas.menu.selectedIndex != index; i++) key(56);
    }

    static void toMenu() {
        clearMessage();
        // A non-negative typingStage means a field is being edited, and LEFT leaves it before the
        // other keys are sent.
        if ((Byte) get("typingStage") >= 0) key(LEFT);
        // On the start prompt, fire is only sent after 15 frames; it puts the game on the board so
        // that BACK below can leave it.
        if (canvas.screenState == 5) {
            waitFrames(15);
            key(FIRE);
        }
        // subState 3 is the score table over the board; BACK returns to the board first.
        if (canvas.screenState == 1 && (Integer) get("subState") == 3) key(BACK);
        // The result screen gets 20 frames before BACK is sent.
        if (canvas.screenState == 4) waitFrames(20);
        // One BACK from the board, the result screen or an open submenu reaches the main menu, and
        // the wait confirms it.
        if (canvas.screenState != 0 || canvas.menu.state != 1) key(BACK);
        waitFor(() -> canvas.screenState == 0 && canvas.menu.state == 1, "the main menu");
    }

    /** Play from the main menu, then fire on the start prompt. */
    static void newGame() {
        // Index 1 is Play; firing on it opens the start prompt (screenState 5), and a second fire
        // opens the board.
        toMenu();
        select(1);
        key(FIRE);
        waitFor(() -> canvas.screenState == 5, "the start prompt");
        waitFrames(15);
        key(FIRE);
        waitFor(() -> canvas.screenState == 1, "the board");
    }

    /** Fire on the focused field, then replaces its text with word and leaves it with right. */
    static void retype(String word) {
        // A message still open would take the fire meant for the field.
        clearMessage();
        key(FIRE);
        // Four backspaces (code 8) empty a field of up to four letters before the new word goes
        // in.
        for (int i = 0; i < 4; i++) key(8);
        type(word);
        key(RIGHT);
    }

    /** Types word into the focused guess row, then submits it on the tick with fire. */
    static void guess(String word) {
        retype(word);
        key(FIRE);
    }

    static void resize(int width, int height) {
        // Changing the emulated display and then calling sizeChanged makes the MIDlet see the new
        // size, e.g. 320x240 for landscape.
        J2SEDeviceDisplay display = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
        display.setDisplayRectangle(new Rectangle(0, 0, width, height));
        MIDletBridge.getMIDletAccess().getDisplayAccess().sizeChanged();
    }

    static Object get(String name) {
        return get(canvas, name);
    }

    /**
     * Fields come from the target's exact class, so a field declared in a superclass is not found
     * and fails the test.
     */
    static Object get(Object target, String name) {
        try {
            return field(target, name).get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void set(String name, Object value) {
        set(canvas, name, value);
    }

    static void set(Object target, String name, Object value) {
        try {
            field(target, name).set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Object target, String name) throws NoSuchFieldException {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Invokes the first declared method with this name; with overloads, whichever reflection lists
     * first is used, and args must be boxed to fit its parameters, e.g. a String and a Boolean.
     */
    static Object call(String name, Object... args) {
        try {
            for (Method method : CowsAndBullsCanvas.class.getDeclaredMethods()) {
                if (method.getName().equals(name)) {
                    method.setAccessible(true);
                    return method.invoke(canvas, args);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no method " + name);
    }

    /**
     * false makes opening a missing store throw; the record's first four bytes are read as a
     * big-endian int, and the store is closed even if the read fails.
     */
    static int readInt(String store, int recordId) throws Exception {
        RecordStore records = RecordStore.openRecordStore(store, false);
        try {
            return new DataInputStream(new java.io.ByteArrayInputStream(records.getRecord(recordId))).readInt();
        } finally {
            records.closeRecordStore();
        }
    }

    /** The strings the canvas draws in one paint, read through a Graphics that only records. */
    static String screenText() {
        // The recorder reports a 1000-pixel clip height to any code that asks for the clip.
        TextGraphics g = new TextGraphics(1000);
        canvas.paint(g);
        // Joined with "|" so one contains call searches every string; text split over two draw
        // calls will not match as one.
        return String.join("|", g.lines);
    }

    static void assertShows(String text) {
        String screen = screenText();
        // The failure message includes everything drawn, to show what was on screen.
        assertTrue("screen shows " + text + ": " + screen, screen.contains(text));
    }

    /** Records each string drawn and where; every other drawing call does nothing. */
    static final class TextGraphics extends Graphics {
        /**
         * lines and ys stay parallel: the y at index i belongs to the string at index i.
         */
        final List<String> lines = new ArrayList<>();
        final List<Integer> ys = new ArrayList<>();
        private final int clipHeight;
        private Font font = Font.getDefaultFont();

        TextGraphics(int clipHeight) {
            this.clipHeight = clipHeight;
        }

        public void drawString(String s, int x, int y, int anchor) {
            lines.add(s);
            ys.add(y);
        }

        public void drawSubstring(String s, int offset, int len, int x, int y, int anchor) {
            // The substring from offset to offset+len is recorded as one string.
            drawString(s.substring(offset, offset + len), x, y, anchor);
        }

        public Font getFont() { return font; }
        public void setFont(Font f) { font = f; }
        public int getClipX() { return 0; }
        public int getClipY() { return 0; }
        /**
         * Matches the 240-pixel host width the tests run at.
         */
        public int getClipWidth() { return 240; }
        public int getClipHeight() { return clipHeight; }
        public void setClip(int x, int y, int w, int h) { }
        public void setColor(int rgb) { }
        public void fillRect(int x, int y, int w, int h) { }
        public void fillRoundRect(int x, int y, int w, int h, int aw, int ah) { }
        public void drawImage(Image img, int x, int y, int anchor) { }
    }
}
