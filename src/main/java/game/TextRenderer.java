package game;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * countLines repeats drawWrapped's breaking rules so that the line counts used for scrolling match
 * what is drawn.
 */
public final class TextRenderer {
	public static Font 
	smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL), 
	plainFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM), 
	boldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	private static Font titleFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);

	public static int
	smallFontHeight = smallFont.getHeight(),
	plainFontHeight = plainFont.getHeight(), 
	boldFontHeight = boldFont.getHeight();

	static {
		titleFont.getHeight();
	}

	/**
	 * Draws the string wrapped to the width.
	 * @param text
	 * @param g
	 * @param x
	 * @param y
	 * @param width
	 * @param align
	 */
	public static void drawWrapped(String text, Graphics g, int x, int y, int width, int align){
		int clipY = g.getClipY();
		int clipH = g.getClipHeight();

		int begin=0, end=0, space=0;
		Font font = g.getFont();

		while(true){
			if(text == null || text.length()<=0) break;
			if(begin>=text.length()) break;
			
			// Grows the line word by word until it reaches a newline, overflows, or hits the text
			// end. lastFit keeps the last end that fit.
			for(space = begin; end<text.length(); ){
				int lastFit = end;
				end = text.indexOf(' ', space);
				if (end==-1) end = text.length();
				int lineBreak=text.substring(begin, end).indexOf('\n');
				int innerSpace=text.substring(begin, end).indexOf(' ');
				if(lineBreak!=-1){// line break inside the current part
					end = begin+lineBreak;
					int w = font.substringWidth(text, begin, end-begin);
					if(w>width && innerSpace!=-1){ end = lastFit;}
					// A single word wider than the line goes on to be cut below.
					if(w<=width || innerSpace!=-1) break;
				}
				int w = font.substringWidth(text, begin, end-begin);
				if(w>width){
					if(innerSpace!=-1){
						end = lastFit;
						break;
					}
					else{				 // a single word wider than the line: cut it
						// Cuts an overlong word at the last length still narrower than width.
						int i = 1;				  
						while(font.substringWidth(text, begin, i)<width){
							i++;
						}

						end = begin + i-1;
						if(align == (Graphics.HCENTER | Graphics.VCENTER) || align == Graphics.HCENTER){
							g.drawSubstring(text, begin, end-begin, x+((width-font.substringWidth(text, begin, end-begin))>>1), y, Graphics.TOP | Graphics.LEFT);
							// Switching to HCENTER|VCENTER keeps later lines centered the same
							// way.
							align = Graphics.HCENTER | Graphics.VCENTER;
						}
						else
							g.drawSubstring(text, begin, end-begin, x, y, align);
						begin = end;
						y += font.getHeight();
						space = begin;
					}
				} else space = end+1;
			}
			if(align == (Graphics.HCENTER | Graphics.VCENTER) || align == Graphics.HCENTER){
				g.drawSubstring(text, begin, end-begin, x+((width-font.substringWidth(text, begin, end-begin))>>1), y, Graphics.TOP | Graphics.LEFT);
				align = Graphics.HCENTER | Graphics.VCENTER;
			}
			else
				g.drawSubstring(text, begin, end-begin, x, y, align);
			// end + 1 skips the space or newline that ended the line.
			begin = (end+1);

			y += font.getHeight();

			// Stops once y passes the bottom of the clip area.
			if(y>clipY+clipH) break;
		}
	}

	/**
	 * Result is a byte, so counts above 127 wrap.
	 */
	public static byte countLines(String text, Font font, int width){
		int begin=0, end=0, space=0;
		byte lines = 0;

		while(true){
			// Null or empty text counts as 0 lines.
			if(text == null || text.length()<=0) break;
			if(begin>=text.length()) break;
			
			for(space = begin; end<text.length(); ){
				int lastFit = end;
				end = text.indexOf(' ', space);
				if (end==-1) end = text.length();
				int lineBreak=text.substring(begin, end).indexOf('\n');
				int innerSpace=text.substring(begin, end).indexOf(' ');
				if(lineBreak!=-1){// line break inside the current part
					end = begin+lineBreak;
					int w = font.substringWidth(text, begin, end-begin);
					if(w>width && innerSpace!=-1){ end = lastFit;}
					// A single word wider than the line goes on to be cut below.
					if(w<=width || innerSpace!=-1) break;
				}
				int w = font.substringWidth(text, begin, end-begin);
				if(w>width){
					if(innerSpace!=-1){
						end = lastFit;
						break;
					}
					else{				 // a single word wider than the line: cut it
						int i = 1;				  
						while(font.substringWidth(text, begin, i)<width){
							i++;
						}

						end = begin + i-1;
						begin = end;
						space = begin;
						lines++;
					}
				} else space = end+1;
			}
			begin = (end+1);
			lines++;
		}
		return lines;
	}
}
