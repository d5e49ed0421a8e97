/*
 * Static drawing helpers for a Graphics: flashing text, buttons, framed boxes, progress bars,
 * multi-line text and ARGB packing.
 */
package app.graphics;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Painter {
static int colorPhase;

public static void drawFlashText(Graphics g, String _buffer , int x , int y)
 {
		// Shared across calls: the grey level climbs by 15 per call (0, 15, ... 255) and then
		// restarts at 0.
		colorPhase = colorPhase>=255? 0 : colorPhase+15;
		g.setColor(  colorPhase ,  colorPhase ,  colorPhase  );
		if (_buffer!=null && _buffer.length()>0) g.drawString( _buffer, x, y, g.TOP | g.HCENTER);
 }


public  static void drawButton(Graphics g , int button_state, int color, int x, int y , int width, int height)
{
	g.setColor(0);
	g.drawRoundRect(x+1,y+1,width,height,5,5);
	
	// State 1 adds a bordered box and state 2 a filled rectangle 3 pixels larger; any other state
	// leaves just the dark outline offset by one pixel.
	if (button_state == 1)
		drawBox(g, x, y , width, height, 0x00846200, 0x00FFFF00);  
	
if (button_state == 2)
{
	g.setColor(color);
	
	g.fillRoundRect(x,y,width+3,height+3,5,5);
}

}
	
	public static void drawBox(Graphics g, int x, int y, int w, int h, int hintergrundfarbe , int randfarbe)
	{
		g.setColor(hintergrundfarbe);
		g.setClip(x, y, w, h);
		g.setClip(0, 0, 220, 220);
		
		g.setColor(randfarbe);
		g.drawRect(x, y , w-1 , h-1);
	}
	
	public static void drawProgressBar(Graphics g, int x, int y ,int my_value, int w, int h, int value)
	{
		
		// Normalwert |  aktueller Wert |	Bar breite  | Bar höhe
		
		g.setColor(0x808080);
		g.drawRect(x, y, w, h);
		
		g.setColor(0x002299);
		// Fill width is w*my_value/value; for example, w 100, my_value 30 and value 60 give 50. A
		// value of 0 throws ArithmeticException.
		g.drawRect(x, y, (w*my_value/value)-1, h);
		
		g.setColor(0x002dcc);
		g.fillRect(x+1, y+1, (w*my_value/value)-1, h-1);
		
		g.setColor(0x3366ff);
		g.fillRect(x+1, y+2, (w*my_value/value)-1, h-4);
		
	}
	
	public static void drawLines(Graphics g, Font _f, int _color, String[] _text, int x, int y , int width, int height, int _anchor)
	{
	
		int pen = g.getColor();
		g.setFont(_f);
		
		g.setColor(_color);
		
		for( int i = 0 ; i < _text.length ; i++) g.drawString(_text[i], x, y + i*height, _anchor);
		
		// Restores the caller's color, but the font set above stays.
		g.setColor(pen);
		
	}
	
	public static int argb(int a, int r, int g, int b) 
	{
		// Only the low 8 bits of each channel are kept: argb(255,16,32,48) is 0xFF102030.
		return ((a & 0xFF) << 24) |
		((r & 0xFF) << 16) |
		((g & 0xFF) << 8)  |
		((b & 0xFF) << 0);
	}
	
	
	
}
