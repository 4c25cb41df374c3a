package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A tap target drawn either from two images or as a filled rectangle. state (0 or 1) indexes both
 * images and colors.
 */
public final class Button{

	/** x-coordinate of the top-left corner of the button */
	int x;
	/** y-coordinate of the top-left corner of the button */ 
	int y;
	/** width of the button */
	int width;
	/** height of the button */
	int height;
	/** state of the button: 0 - released, 1 - pressed */
	byte state = 0;
	/** collision modes: FAST_COLLISION or IMAGE_COLLISION */
	static final byte IMAGE_COLLISION = 2; 
	static final byte FAST_COLLISION = 1;
	/** collision mode of the button: FAST_COLLISION or IMAGE_COLLISION*/
	private byte collisionMode = FAST_COLLISION;  
	/** Two images for each state of the button */
	private Image[] images; 
	/** Represents the pointer position for collision detection in case of IMAGE_COLLISION*/
	private Sprite hitSprite;
	/**
	 * A color of 0xffffffff means no fill.
	 */
	int colors[] = {0, 0xff0000};
	String label="button";

	private int spare = 0;
	int labelX, labelY;
	private static byte buttonCount;
	boolean scrollable;
	int pressY;

	public final void setPosition(int _x, int _y){
		labelX += _x - x; labelY += _y - y;
		x = _x; y = _y;
	}

	/**Creates a new button object with default values*/
	public Button(){
		images = new Image[2];
	}

	/** Creates a new button with position, size, two colors and default FAST_COLLISION
	 * @param _x  x-coordinate of the button
	 * @param _y  y-coordinate of the button
	 * @param _width  width of the button
	 * @param _height  height of the button
	 * @param color0 int color of the returned button in released state
	 * @param color1 int color of the returned button in pressed state*/
	public Button(int _x, int _y, int _width, int _height, int color0, int color1){
		x = _x;
		y = _y;
		width = _width;
		height = _height;
		colors[0] = color0;
		colors[1] = color1;
		collisionMode = FAST_COLLISION;
		// Labels are numbered from a counter shared by all buttons. It is a byte, so it wraps
		// after 127.
		label = "button"+(++buttonCount);
		labelX = x+5;
		labelY = y+5;
	}

	/** Creates a new button with position, images and default FAST_COLLISION 
	 * @param _x x-coordinate of the button
	 * @param _y y-coordinate of the button
	 * @param buttonFileName0 path of the image of the button in released state
	 * @param buttonFileName1 path of the image of the button in pressed state*/
	public Button(int _x, int _y, String buttonFileName0, String buttonFileName1){
		x = _x;
		y = _y;

		if(images == null)
			images = new Image[2];
		try {
			images[0] = Image.createImage(buttonFileName0);
		}catch(Exception e) {
		}
		try {
			images[1] = Image.createImage(buttonFileName1);
		}catch(Exception e) {
		}
		// A missing pressed image falls back to the released one.
		if(images[1] == null && images[0] != null)
			images[1] = images[0];

		// If both images fail to load, width and height stay 0 and FAST_COLLISION never hits.
		if(images[0] != null){
			width = images[0].getWidth();
			height = images[0].getHeight();
		} else	if(images[1] != null){
			width = images[1].getWidth();
			height = images[1].getHeight();
		}

		collisionMode = FAST_COLLISION;
		label = "button"+(++buttonCount);
	}

	/**
	 * Calulate collision with px,py and update state
	 * @param px x-coordinate of the touched point
	 * @param py y-coordinate of the touched point
	 * @return <tt>boolean</tt> true if collision happens and state change
	 */
	public final boolean press(int px, int py){
		boolean hit = false;
		if(state == 0){ 
			if(collisionMode == IMAGE_COLLISION && (images != null)){ 
				if (hitSprite == null)
					hitSprite = new Sprite(Image.createImage(2, 2)); 
				hitSprite.setPosition(px, py);
				if(images[0] != null)
					hit = hitSprite.collidesWith(images[0], x, y, true);
				else
					hit = hitSprite.collidesWith(images[1], x, y, true);
			} else
				hit = px > x && px < x + width && py > y && py < y + height;
			if(hit){
				state = 1;
				pressY = py;
			}
		}
		return hit;
	}

	/**
	 * Calulate collision with px,py and change state
	 * @param px x-coordinate of the touched point
	 * @param py y-coordinate of the touched point
	 * @return <tt>boolean</tt> true if collision happen and state change
	 */
	public final boolean release(int px, int py){
		// Returns true only when the button was pressed and the release point is also inside. The
		// state always ends at 0.
		if(this.state == 1){
			this.state = 0;
			// press only tests while state is 0, hence the reset just before it.
			press(px, py);
			if(this.state == 1){
				this.state = 0;
				return true;
			} else return false;
		} else return false;
	}

	public final void paint(Graphics gc){
		if(images != null){
			// The color constructor leaves images null, so those buttons take the rectangle
			// branch.
			if(images[state] != null)
				gc.drawImage(images[state], x, y, Graphics.TOP|Graphics.LEFT);
		} else{
			if(colors[state] != 0xffffffff){
				gc.setColor(colors[state]);
				gc.fillRect(x, y, width, height);
			}
			if(label != null){
				gc.setColor(0);
				gc.drawString(label, labelX, labelY, Graphics.TOP|Graphics.LEFT);
			}
		}
	}
}
