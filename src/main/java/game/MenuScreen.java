/*
 * Drives the menu screens through the int state: 1 main list, 2 options, 3 help, 4 about, and 0
 * after loadImages. setState loads each screen's resources lazily, and layoutMenu builds and
 * places the buttons and returns to state 1. Touch goes through handlePointer, which tests
 * Button.release on the current screen's buttons; keys go through handleKey, which moves
 * selectedIndex or optionSelection. Both hand main-menu choices to activateSelection, which acts
 * on selectedIndex and reaches into the canvas to start or resume play.
 */
package game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class MenuScreen {
	//IMAGES
	Image logoImage;
	Image backgroundImage; 
	Image gameNameImage;

	Image aboutLogoImage;
	//fonts
	Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
	CowsAndBullsCanvas canvas;
	int state;
	int width, height;
	
	/**
	 * Set once a game starts in activateSelection; adds the continue button to the main menu and
	 * lets selectedIndex reach 0.
	 */
	boolean extendedMenu;

	//Options
	boolean soundOn = true, vibrateOn = true;

	public MenuScreen(CowsAndBullsCanvas canvas, ImageBank imageBank){
		this.canvas = canvas;
		width = canvas.canvasWidth;
		height = canvas.canvasHeight;
	}

	public final void loadImages(){
		try{
			logoImage = Image.createImage("/res/menu/logo.png");
			backgroundImage = Image.createImage("/res/menu/splash.jpg");
			aboutLogoImage = Image.createImage("/res/menu/aboutLogo.png");
			
		} catch(Exception e){
			e.printStackTrace();
		}
		state = 0;
	}

	Button continueButton;
	Button playButton;
	Button optionButton;
	Button helpButton;	
	Button aboutButton;	
	Button exitButton;	

	Button soundOnButton;
	Button soundOffButton;
	Button vibrateOnButton;
	Button vibrateOffButton;
	Button helpBox;
	Button homeButton;
	/**
	 * Wrapped line count of the help text at the help box width, used to limit scrolling.
	 */
	byte helpLineCount;
	Image upArrow;
	Image downArrow;

	/**
	 * Main menu cursor as activateSelection reads it: 0 continue, 1 play, 2 options, 3 help, 4
	 * about, 5 exit.
	 */
	int selectedIndex = 1;
	/**
	 * Options cursor: 0 sound, 1 vibrate.
	 */
	byte optionSelection;

	Image aboutHeading;
	Image helpHeading;
	Image optionsHeading;

	private void layoutMenu(){
		// Runs only while backgroundImage is null, so once loadImages has set the splash image,
		// neither image here is loaded.
		if(backgroundImage == null){
			try{
				backgroundImage = Image.createImage("/res/menu/menuBg.jpg");
				gameNameImage = Image.createImage("/res/menu/gameName.png");
			} catch(Exception e){}
		}
		// Buttons are built on the first call only; later calls just reposition them.
		if(continueButton == null){
			continueButton = new Button(0, 0, "/res/menu/continue0.png", "/res/menu/continue1.png");
			playButton = new Button(0, 0, "/res/menu/play0.png", "/res/menu/play1.png");
			optionButton = new Button(0, 0, "/res/menu/option0.png", "/res/menu/option1.png");
			helpButton = new Button(0, 0, "/res/menu/help0.png", "/res/menu/help1.png");
			aboutButton = new Button(0, 0, "/res/menu/about0.png", "/res/menu/about1.png");
			exitButton = new Button(0, 0, "/res/menu/exit0.png", "/res/menu/exit1.png");

			// (width-151)>>1 halves what is left after 151 pixels, e.g. width 240 gives 44; each
			// option's on and off buttons share a spot since only one is tested at a time.
			soundOnButton = new Button((width-151)>>1, 130, "/res/menu/soundon0.png", "/res/menu/soundon1.png");
			soundOffButton = new Button((width-151)>>1, soundOnButton.y, "/res/menu/soundoff0.png", "/res/menu/soundoff1.png");
			vibrateOnButton = new Button((width-151)>>1, soundOnButton.y+46, "/res/menu/vibrateon0.png", "/res/menu/vibrateon1.png");
			vibrateOffButton = new Button((width-151)>>1, soundOnButton.y+46, "/res/menu/vibrateoff0.png", "/res/menu/vibrateoff1.png");
			homeButton = new Button(width-65, height-23, "/res/menu/homeIcon0.png", "/res/menu/homeIcon1.png");
		}
		if(extendedMenu){  // with continue button
			// Each button is centred at (width - button width)>>1, e.g. 240 and a 120-pixel button
			// give 60; with continue the column starts at 90 in 38-pixel steps, without it at 95
			// in 43-pixel steps.
			continueButton.setPosition((width-continueButton.width)>>1, 90);
			playButton.setPosition((width-playButton.width)>>1, continueButton.y+38);
			optionButton.setPosition((width-optionButton.width)>>1, playButton.y+38);
			helpButton.setPosition((width-helpButton.width)>>1, optionButton.y+38);
			aboutButton.setPosition((width-aboutButton.width)>>1, helpButton.y+38);
			exitButton.setPosition((width-exitButton.width)>>1, aboutButton.y+38);
		} else{
			playButton.setPosition((width-playButton.width)>>1, 95);
			optionButton.setPosition((width-optionButton.width)>>1, playButton.y+43);
			helpButton.setPosition((width-helpButton.width)>>1, optionButton.y+43);
			aboutButton.setPosition((width-aboutButton.width)>>1, helpButton.y+43);
			exitButton.setPosition((width-exitButton.width)>>1, aboutButton.y+43);
		}
		state = 1;
	}

	public final void setState(int _state){
		switch(_state){
		case 0:	loadImages();break;
		case 1:	layoutMenu();break;
		case 2:	if(optionsHeading==null)try{optionsHeading = Image.createImage("/res/menu/headingOptions.png");}catch (Exception e){}break;
		case 3:
			if(helpBox == null){
				try{
					upArrow = Image.createImage("/res/menu/upArrow.png");
					downArrow = Image.createImage("/res/menu/downArrow.png");
					// Colours of -1 equal 0xffffffff, which Button.paint treats as no fill, so
					// only the black label is drawn, starting at the box's corner.
					helpBox = new Button(22, 53, width-44, 210,-1, -1);
					helpBox.scrollable = true;
					helpBox.labelX = helpBox.x;
					helpBox.labelY = helpBox.y;
					helpBox.label = "Here, the challenge thrown at you by mobile is to guess its word! Follow the instructions below & guess the word in the best time to head the score board.\n\nIf the word has correct chronology of letters the 1st player will select 'Bull', if the letters are not in chronology 'Cow'. Number of Cows and Bulls depend on the number of right letters.\n\nEg: LOVE\nGuessed word: DOVE\nBULLS - 3\nCOWS - 0\n\nYou have 15 chances to guess a word.\n\nYou have the option to feed a rightly guessed word directly in the WORD BOX on screen top and win bonus points. Stay warned you lose a life for the wrong word. You lose the game if you lose 3 lives.\n\nWords with two similar letters e.g. 'TILT' are not accepted.\nNote: key '0' to delete a letter.\nSuggestions: don't use plurals ending with 'S', or proper nouns.";
					helpLineCount = TextRenderer.countLines(helpBox.label, TextRenderer.plainFont, helpBox.width);
					helpHeading = Image.createImage("/res/menu/headingHelp.png");
				} catch(Exception e){}
			}
			// Each visit to help starts scrolled to the top.
			helpBox.labelY = helpBox.y;
			break;
		case 4: if(aboutHeading==null)try{aboutHeading = Image.createImage("/res/menu/headingAbout.png");}catch (Exception e){}break;
		}
		state = _state;
	}

	protected final void handlePointer(int px, int py){
		boolean released = false;
		switch(state){
		case 0:return;
		case 1:
			// Exit is tested first, and continue only when extendedMenu is set; every release
			// calls activateSelection, which acts on selectedIndex, not on which button was hit.
			released = exitButton.release(px, py);
			if(released){activateSelection(); return;}
			released = extendedMenu?continueButton.release(px, py):false;
			if(released){activateSelection();}

			if(!released){released = playButton.release(px, py); if(released){activateSelection(); return;}}
			if(!released){released = optionButton.release(px, py);if(released){activateSelection(); return;}}
			if(!released){released = helpButton.release(px, py);if(released){activateSelection(); return;}}
			if(!released){released = aboutButton.release(px, py);if(released){activateSelection(); return;}}
			break;
		case 2:
			// Only the button matching the current flag is tested; a release flips the flag, so
			// the other button answers next time.
			if(soundOn){ 
				released = soundOnButton.release(px, py);
				if(released){soundOn=false;}
			} else {
				released = soundOffButton.release(px, py);
				if(released){soundOn=true;}
			}

			// released is reassigned here, so home is tested whenever the vibrate button was not
			// released.
			if(vibrateOn){ 
				released = vibrateOnButton.release(px, py);
				if(released){vibrateOn=false;}
			} else {
				released = vibrateOffButton.release(px, py);
				if(released){vibrateOn=true;}
			}

			if(!released){released = homeButton.release(px, py);if(released){layoutMenu();return;}}
			break;
		case 3:
			released = homeButton.release(px, py);
			// Returns by setting state directly, without rerunning layoutMenu.
			if(released){state=1; return;}

			helpBox.release(px, py);
			break;
		case 4:
			released = homeButton.release(px, py);
			if(released){state=1; }
			break;
		}
	}

	private void activateSelection(){
		switch(selectedIndex){
		case 0:  //continue 
			// Reloads the continue prompt unless an image 210 pixels wide is already loaded.
			if(canvas.touchToStartImage == null || (canvas.touchToStartImage!=null&&canvas.touchToStartImage.getWidth()!=210))
			try {
				canvas.touchToStartImage = Image.createImage("/res/touchToContinue.png");
			} catch (Exception e) {
			}
			canvas.screenState = 5;
			if(!canvas.canProceed())
				canvas.pendingKey = 0;
			break;
		case 1:	
			// Play acts only when mobileOpponent is set.
			if(canvas.mobileOpponent){
				canvas.initGame();
				extendedMenu=true;
			}
			break;
		case 2: setState(2);break; //options
		case 3: setState(3);break; //help
		case 4: setState(4);break; //about
		case 5: canvas.midlet.exit();break; //exit
		}
	}

	public final void handleKey(int key){
		// OK or '*' only clears pendingKey; back or '#' leaves options, help or about through
		// layoutMenu.
		if(key == canvas.okKey || key == Canvas.KEY_STAR){  //numkey '*'
			canvas.pendingKey = 0;
		} else if(key == canvas.backKey || key == Canvas.KEY_POUND){  //numkey '#'
			switch(state){
			case 2:
			case 3:
			case 4: layoutMenu();break;
			}
		} else if(key==Canvas.KEY_NUM2){ //up key
			switch(state){
			case 1:
				// Without continue the cursor cycles 1 to 5, so up from 1 hits 0 and wraps to 5;
				// with continue, (i+5)%6 steps back one over 0 to 5, e.g. 0 goes to 5.
				if(!extendedMenu){
					selectedIndex--;
					if (selectedIndex == 0)selectedIndex = 5;
					if (selectedIndex == 6)selectedIndex = 5;
				} else
					selectedIndex = (selectedIndex+5)%6;
				break;
			case 2:
				if(optionSelection==0)optionSelection = 1;
				else if(optionSelection==1)optionSelection = 0;
				break;
			case 3:
				if(helpBox.scrollable){
					// Up moves the text down one line; labelY never goes below the box top.
					helpBox.labelY+=TextRenderer.plainFontHeight;
					if(helpBox.labelY>helpBox.y)
						helpBox.labelY=helpBox.y;
				}
				break;
			}
			canvas.pendingKey = 0;
		} else if(key==Canvas.KEY_NUM8){ //down key
			switch(state){
			case 1:
				if(!extendedMenu){
					selectedIndex++;
					// Without continue, down from 5 wraps to 1; with it, (5+1)%6 gives 0.
					if (selectedIndex == 6)selectedIndex = 1;
				} else
					selectedIndex = (selectedIndex+1)%6;
				break;
			case 2:
				if(optionSelection==0)optionSelection = 1;
				else if(optionSelection==1)optionSelection = 0;
				break;
			case 3:
				if(helpBox.scrollable){
					helpBox.labelY-=TextRenderer.plainFontHeight;
					// The lowest labelY is y - (lines*lineHeight - height); e.g. 20 lines of 16
					// pixels in the 210-high box starting at 53 gives 53 - 110 = -57.
					if(helpBox.labelY-helpBox.y< -(helpLineCount*TextRenderer.plainFontHeight-helpBox.height))
						helpBox.labelY=helpBox.y-(helpLineCount*TextRenderer.plainFontHeight-helpBox.height);
				}
				break;
			}
		} else if(key==Canvas.KEY_NUM5){ //fire key
			switch(state){
			case 1:
				activateSelection();
				break;
			case 2:
				if(optionSelection==0)soundOn = !soundOn;
				else if(optionSelection==1)vibrateOn = !vibrateOn;
				break;
			}
		}
		// pendingKey is cleared after every key, handled or not.
		canvas.pendingKey = 0;
	}
}
