/*
 * Loads the catch sound on a separate thread so the caller is not held up. On first run it builds
 * a WAV player from the JAR, stores it on the canvas, and realizes and prefetches it so playback
 * starts quickly; errors are ignored.
 */
package game;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

final class SoundThread extends Thread {

	private final CowsAndBullsCanvas canvas;

	SoundThread(CowsAndBullsCanvas cowsAndBullsCanvas) {
		this.canvas = cowsAndBullsCanvas;
	}

	public final void run() {
		try {
			if(canvas.catchSoundPlayer == null){
				InputStream is = getClass().getResourceAsStream("/res/sounds/iconCatched.wav");
				canvas.catchSoundPlayer = Manager.createPlayer(is, "audio/x-wav");
				if (canvas.catchSoundPlayer.getState() != Player.STARTED){
					canvas.catchSoundPlayer.realize();
					canvas.catchSoundPlayer.prefetch();
				}
			}
		} catch (Exception e) {
		}
	}
}
