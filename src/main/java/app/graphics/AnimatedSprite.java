/*
 * Plays frame animations from a FrameSet over one sprite-sheet Image. Each paint first syncs the
 * counters to the chosen sequence, then draws the current or forced frame at the sprite's offset,
 * then advances one tick. A frame is a list of parts, and each part is a sheet rectangle clipped
 * into place and, optionally, mirrored through Nokia DirectGraphics.
 */
package app.graphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AnimatedSprite {
    public FrameSet frames;
    public Image image;
    public int offsetX;
    public int offsetY;
    byte loopState;
    public int forcedFrame = -1;
    public boolean hidden;
    public byte sequence;
    byte startSequence = -1;
    boolean finished = false;
    byte lastFrame;
    byte partIndex;

    
public void setSource(Image _image, FrameSet _frames)
{
	image = _image;
    frames = _frames;
}


public void setImage(Image _image)
{
	image = _image;
}


public void setHidden(boolean _hidden) {hidden=_hidden;}


public boolean isHidden()
{
	return hidden;
}


public void setSequence(int index, int start) {
    resetSequence(index);
    // Must follow resetSequence, which clears startSequence.
    setStart(start);
    finished=false;
}


public void resetSequence(int index) {
	 // A sequence slot of -1 matches no valid sequence, so the next paint restarts playback at
	 // position 0.
	 counters=new int[] {-1,-1,-1,0};
	 finished=false;
	 forcedFrame=-1;
	 loopState=-1;
     startSequence=-1;
	 sequence=toByte(index);
	}



public void setForcedFrame(int index) {forcedFrame=index;}

public AnimatedSprite()
{
}

public AnimatedSprite(Image _image, FrameSet _frames)
{
image = _image;
frames = _frames;
}

public AnimatedSprite(Image _image, String file_path)
{
image = _image;
frames = new FrameSet();
frames.load(file_path);
}


int[] counters={-1,-1,-1,0};//{frame,current sequence,count,ticks}
	
public int getSequence() {return sequence;}
public int getStart()
{
	 return startSequence;
}


public void setStart(int nr) {
	 startSequence=toByte(nr);
	 finished=false;
}


public boolean isFinished() {
	return finished;
	}
	public void setFinished(boolean _f) {finished=_f;}
	
	
public byte getPartIndex() {
	return partIndex;
}

public void setOffset(int _ox, int _oy)
{
  offsetX = _ox;
  offsetY = _oy;
}

public void moveBy(int _ox, int _oy)
{
  offsetX += _ox;
  offsetY += _oy;
}

/**
 * Even bytes of a sequence row are frame indices, read unsigned; out-of-range arguments log an
 * error and yield -1.
 */
public int frameAt(int seq, int pos)
{
    if (((seq<0)|(seq>=frames.counts.length))||((pos<0)||(pos>=frames.counts[seq]))) {
             ErrorLog.log(new Exception(), "noFra");
             return -1;
   }
    return frames.indices[seq][pos<<1]&255;
}

/**
 * Counts a tick in r[3]; when it reaches the entry's duration, r[2] moves on, wrapping to 0 after
 * the last entry and returning true. With durations 2 and 3, the position changes on the 2nd call
 * and again 3 calls later.
 */
public boolean advance(int[] r) {
    boolean b=false;
    r[3]++;
    if (r[3]>=(frames.indices[r[1]][(r[2]<<1)+1]&255)) {
            r[2]++;
            if (r[2]>(frames.counts[r[1]]-1)) {
                    r[2]=0;
                    b=true;
            }
            r[0]=frameAt(r[1], r[2]);
            r[3]=0;
            // The counters switch to startSequence on the next paint, when changeSequence sees
            // that sequence differs from r[1].
            if ((b)&&(startSequence!=-1)) {
                    loopState=0;
                    sequence=startSequence;
            }
    }
   return b;
 }


/**
 * An unchanged sequence keeps the caller's flag; otherwise r rewinds to position 0 and the result
 * is false.
 */
public boolean changeSequence(int seq, boolean forceChange, int[] r, boolean b) {
    if ((seq==r[1])&&(!forceChange))
    		return b;
   
    
    r[1]=seq;
    r[2]=0;
    r[3]=0;
    r[0]=frameAt(r[1], r[2]);
    return false;
}


public void paint(Graphics g, boolean draw_once)
{
    if (hidden) return;
    finished = changeSequence(sequence, false, counters,finished);
    int fr= forcedFrame==-1 ? counters[0] : forcedFrame;
    drawFrame(g, offsetX, offsetY, fr);
    // Drawing before advancing means each paint shows the frame as it was before its tick.
    if ((forcedFrame==-1)&&(!draw_once)&&(loopState!=1))
            finished = advance(counters);
}

/**
 * Keeps the low 8 bits, so 200 becomes -56.
 */
static byte toByte(int x)
{
    return (byte)x;
}


public void drawFrame(Graphics g, int _x, int _y, int _frame)
{
	if (hidden) return;
    
    lastFrame=toByte(_frame);
    short sw = (short)g.getClipWidth();
    short sh = (short)g.getClipHeight();
    
    // Each part is 4 bytes: quad index, transform, then signed x and y offsets. Each quad is 4
    // shorts: sheet x, y, width and height.
    byte[] _parts=frames.parts[_frame];
        
    com.nokia.mid.ui.DirectGraphics dg = com.nokia.mid.ui.DirectUtils.getDirectGraphics(g);
     for (int i=0; i<frames.parts[_frame].length; i+=4) {
        int index=(_parts[i]&255)<<2;
        int trans=_parts[i+1]&255;//bit 0: horizontal flip, bit 1: vertical flip
            short _px=frames.quads[index];
            short _py=frames.quads[index+1];
            short _w=frames.quads[index+2];
            short _h=frames.quads[index+3];
            boolean flipX=(trans&1)!=0;
            
            boolean flipY=(trans&2)!=0;
            
            int x=_x+_parts[i+2];
            int y=_y+_parts[i+3];
            x-=flipX ? _w : 0;//correct plotting
            y-=flipY ? _h : 0;
            partIndex = toByte(i>>2);
            
            // The clip exposes only the part's rectangle, while the whole sheet is drawn shifted
            // onto it; transforms other than 0, 1 and 2 draw nothing.
            if(trans==0)//normal
        { 
            
        
            g.setClip( x , y , _w , _h);
            
        	dg.drawImage(image, x - _px, y - _py, 0, 0);
            
            g.setClip(0, 0, 220, 220);
        }
            
        else if (trans==1) {
        	
        	g.setClip( x , y , _w , _h);
                        
            // Mirroring moves the rectangle across the sheet: with sheet width 100, px 10 and w
            // 20, its left edge is at 70, so the sheet is drawn at x-70.
            dg.drawImage(image, x - ( image.getWidth() - (_px + _w) ), y - _py, 0, com.nokia.mid.ui.DirectGraphics.FLIP_HORIZONTAL);
            
            g.setClip(0, 0, 220, 220);
        }
       	
        else if (trans==2) {
            
           
        	g.setClip( x , y , _w , _h);
            
        	dg.drawImage(image, x - _px , y - ( image.getHeight() - (_py + _h) ), 0, com.nokia.mid.ui.DirectGraphics.FLIP_VERTICAL);
            
            g.setClip(0, 0, 220, 220);
        }
    }
}
}
