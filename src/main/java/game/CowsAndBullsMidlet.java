/*
 * Runs the game as a MIDlet: the constructor builds the shared canvas, takes the display and loads
 * the stored high score, and startApp puts the canvas on screen. The high score is a single int in
 * the "SCORE" record store; getHighScores seeds it with 0 on first run, resetHighScore zeroes
 * record 1, and setHighScore overwrites every record.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.LocalDevice;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class CowsAndBullsMidlet extends MIDlet {

	Display display;  
	public static CowsAndBullsCanvas canvas;
	private int highScore;
	public CowsAndBullsMidlet(){  
		try {
			LocalDevice.getLocalDevice().getDiscoverable();
		} catch (BluetoothStateException e) { }

		canvas = new CowsAndBullsCanvas(this);
		display = Display.getDisplay(this);
		getHighScores();
	}  

	public void startApp() {  
		display.setCurrent(canvas);  
	}

	public void pauseApp() { } 

	public void destroyApp(boolean unconditional) { 
	}

	public void exit(){
		destroyApp(true);
		notifyDestroyed();
	}

	public void vibrate(){
		// Returns without vibrating when vibration is switched off in the options menu; 300 is the
		// duration in milliseconds.
		if(!canvas.menu.vibrateOn) return;
		try {
			display.vibrate(300);
		} catch(Exception e){
			display.vibrate(300);
		}
	}

	public void getHighScores(){
		try {
			RecordStore recStore;
			ByteArrayOutputStream bytes;
			DataOutputStream data;
			ByteArrayInputStream byteInput;
			DataInputStream dataInput;
			recStore = RecordStore.openRecordStore("SCORE", true);
			// A new store has no records, so one record holding 0 is added; it becomes record ID
			// 1, the one resetHighScore later overwrites.
			if(recStore.getNumRecords() == 0){
				bytes = new ByteArrayOutputStream(60);
				data = new DataOutputStream(bytes);
				data.writeInt(0);
				data.flush();
				data.close();
				byte[] arr = bytes.toByteArray();
				bytes.close();
				recStore.addRecord(arr, 0, arr.length);
			} else{
				int id = recStore.getNextRecordID();
				// Walks IDs from the newest down to 1, so highScore ends with record 1's value;
				// e.g. with IDs 1 and 2, record 2 is read first and then replaced.
				for(int i = id-1; i > 0; i--){
					byte[] arr = recStore.getRecord(i);
					byteInput = new ByteArrayInputStream(arr, 0, arr.length);
					dataInput = new DataInputStream(byteInput);
					highScore = dataInput.readInt();
					dataInput.close();
				}
			}
			recStore.closeRecordStore();
		} catch (Exception e) {}
	}

	public void resetHighScore(){
		try {
			RecordStore recStore;
			ByteArrayOutputStream bytes;
			DataOutputStream data;
			recStore = RecordStore.openRecordStore("SCORE", true);
			bytes = new ByteArrayOutputStream(60);
			data = new DataOutputStream(bytes);
			// Assigns the field and writes it in one step, so memory and storage both hold 0; if
			// record 1 is absent, setRecord throws and the exception is swallowed.
			data.writeInt(highScore = 0);
			data.flush();
			data.close();
			byte[] arr = bytes.toByteArray();
			bytes.close();
			recStore.setRecord(1, arr, 0, arr.length);
			recStore.closeRecordStore();
		} catch (Exception e) {}
	}

	public void setHighScore(int score){
		try {
			RecordStore recStore;
			ByteArrayOutputStream bytes;
			DataOutputStream data;
			// The field changes before the store opens, so it keeps the new score even if writing
			// fails.
			highScore = score;
			recStore = RecordStore.openRecordStore("SCORE", true);
			// Writes the same score into every record ID, from 1 up to the last one added.
			for(int i = 1; i < recStore.getNextRecordID(); i++){
				bytes = new ByteArrayOutputStream(60);
				data = new DataOutputStream(bytes);
				data.writeInt(highScore);
				data.flush();
				data.close();
				byte[] arr = bytes.toByteArray();
				bytes.close();
				recStore.setRecord(i, arr, 0, arr.length);
			}
			recStore.closeRecordStore();
		} catch (Exception e) {}
	}
}
