/*
 * Draws one cell of a sprite sheet split into a grid of equal frames. The grid constructor
 * precomputes each cell's pixel offset. drawFrame clips to a frame-sized box and draws the whole
 * sheet shifted by those offsets, while setFrame and setPosition choose what paint draws.
 */
package app.graphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteFrame {
    
        public Image image;
        public int x;
        public int y;
        public byte[] offsetX;
        public byte[] offsetY;
        public byte width;//width of single frame
        public byte height;
        int frame;
        byte mode;
        boolean hidden;
        public static final byte MODE_PLAIN=0;
        public static final byte MODE_FLIP_H=1;
        public static final byte MODE_FLIP_V=2;
       
        
        public SpriteFrame(Image image , int frame_width , int frame_height)
        {
                // Failures such as a null image or a zero frame size are caught and logged before
                // the offset arrays are set.
                try
                {
                	this.image = image;
                    width=toByte(frame_width);
                    height=toByte(frame_height);
                    // Cells are numbered row by row: with 4 columns, frame 6 is row 1, column 2,
                    // at offset (2*width, 1*height). Offsets and sizes are stored as bytes, which
                    // keep their value only up to 127.
                    byte cols=toByte(image.getWidth()/frame_width);
                    byte rows=toByte(image.getHeight()/frame_height);
                    offsetX=new byte[cols*rows];
                    offsetY=new byte[cols*rows];
                    for(byte j=rows; --j>=0; )
                            for(byte i=cols; --i>=0; )
                            {
                                    byte ind=(byte)((j*cols)+i);
                                    offsetX[ind]=(byte)(i*frame_width);
                                    offsetY[ind]=(byte)(j*frame_height);
                            }                       
                }
                    catch(Exception e) { ErrorLog.log(e, "!!"+ image); }
             
        }
       
        /**
         * Leaves the offset arrays null, so drawFrame draws nothing for sprites built this way.
         */
        public SpriteFrame(Image image) {
        	this.image = image;
        }
        
        public void setFrame(int x , int flip_mode)
        {
            frame = x;
            mode=toByte(flip_mode);
        }
        
        public void setHidden(boolean x) {hidden=x;}
       
        public void setPosition(int x , int y)
        {
             this.x=x;
             this.y=y;       
        }

        public void move(int x , int y)
        {
             this.x+=x;
             this.y+=y;      
        }
 

       public byte toByte(int x)
       {
           return (byte)x;
       }

       public void paint(Graphics g)
       {
    	   drawFrame(g,  x,  y, frame) ;
       }

public void drawFrame(Graphics g, int _x, int _y, int _frame)
{
	if (hidden) return;
	
	if (offsetX==null || offsetY==null)
            return; 
      
    if (image == null)
            return; 

    int _width = width;
    int _height = height;
    
    g.setClip( _x , _y , _width , _height);
    
       // Only MODE_PLAIN draws; in the flip modes the clip is set and reset with nothing drawn.
       switch (mode) {
    case MODE_PLAIN:     // 0
            g.drawImage(image , _x-offsetX[_frame] , _y-offsetY[_frame], 0);
            break;  
    }
       
       g.setClip(0, 0, 220, 220);
}



}
