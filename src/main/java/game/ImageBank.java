/*
 * Loads one font image and three number images from the JAR at construction. All loads share one
 * try block, so when one fails the exception is dropped and that image and every one after it stay
 * null; callers must expect null entries.
 */
package game;

import javax.microedition.lcdui.Image;

public final class ImageBank {
	// diff. types of Font Images	
	private Image[] fontImages;
	private Image[] numberImages; 

	static {
		byte[][] widthTables = new byte[1][];
		widthTables[0] = new byte[] {30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30,
			30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30};
	}

	public ImageBank() {
		byte[][] fontsWidths = new byte[][] {{20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20},
			{23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23},
			{13, 8,  12, 12, 13, 12, 12, 11, 13, 13, 12}};
		byte[] fontsHeights = new byte[] {20, 26, 23, 
			31, 14, 18};  
		byte[] fontIndexes = new byte[]{30, 29};
		try {		
			// load font images
			fontImages = new Image[1];
			fontImages[0] = Image.createImage("/res/drawstring/font0.png");
			// load number images
			numberImages = new Image[3];
			numberImages[0] = Image.createImage("/res/drawstring/number0.png");
			numberImages[1] = Image.createImage("/res/drawstring/number1.png");
			numberImages[2] = Image.createImage("/res/drawstring/number2.png");

		} catch (Exception e) {
		}
	}
}
