package game;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Exit ends the MIDlet, so it runs in a JVM of its own. */
public class ExitTest extends EmulatorTest {
    @Test
    public void exitEndsTheMidlet() {
        waitFor(() -> canvas.menu.state == 1, "the main menu");
        assertSame(canvas.midlet, MIDletBridge.getCurrentMIDlet());
        select(5);
        key(53);
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != canvas.midlet, "the MIDlet to end");
    }
}
