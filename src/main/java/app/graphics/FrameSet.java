/*
 * Holds animation data read from a binary resource: sheet rectangles (quads), frames built from
 * parts, and sequences of frame-duration pairs, which load reads in that order.
 */
package app.graphics;

import java.io.DataInputStream;

public class FrameSet {
byte[][] indices;//0==index of frame,1==duration
byte[][] parts;
short[] quads;
byte[] counts;

/**
 * Loads path0.bin through path(frames-1).bin; load catches its own errors, so a bad file leaves
 * that entry partly or wholly unfilled rather than stopping the loop.
 */
public static FrameSet[] loadAll(String path, int frames)
{
	FrameSet[] fs = null;
	
	try
	{
		fs = new FrameSet[frames];
	for( int i = 0 ; i < frames ; i++)
	{
		fs[i] = new FrameSet();
		
		fs[i].load(path+i+".bin");
	}
	
	} catch(Exception e) { ErrorLog.log(e, "no:" + path +".at"); }


return fs;
}

public void load(String path)
   {
      
       
       int count=0;
           
       try{
           // The leading slash resolves the name from the classpath root; a missing resource makes
           // the first read fail, and the catch below logs it.
           DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/"+path));
           
            count=in.readUnsignedShort();
           
           System.out.println("count "+count);
           
           quads=new short[count<<2];
           for (int i=0; i<count; i++) {
             for (int j=0; j<4; j++)
               quads[(i<<2)+j] = (short)(in.readByte() & 0xff);
            
         }
         
           count=in.readUnsignedShort();
           parts=new byte[count][];
           for (int i=0; i<count; i++) {
       
             
            int len=in.readUnsignedByte();
            // len counts parts of 4 bytes each; the sequences below use entries of 2 bytes.
            parts[i]=new byte[len<<2];
           
            in.readFully(parts[i], 0, len<<2);
           }
                    
           count=in.readUnsignedShort();
           counts=new byte[count];
           indices=new byte[count][];
           for (int i=0; i<count; i++) {
            int len=in.readUnsignedByte();
            counts[i]=(byte)len;
            indices[i]=new byte[len<<1];
           
           in.readFully(indices[i], 0, len<<1);
          
           
         }
         
            
           
          in.close();
          in=null;
          
          System.gc();
          System.out.println("ok "+path);
       }
       catch(Exception e)
       { 
    	  
           ErrorLog.log(e, " no "+path); 
               
       }
      }

}
