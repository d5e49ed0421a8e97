/*
 * Lays text out as fixed-width pages of rows by columns characters and draws one page at a time
 * with a one-pixel black shadow. format pads the text with spaces at break markers so that the
 * following text starts on a new row or page. paint slices the current page into rows, and
 * nextPage and prevPage activate the pane and then step through pages.
 */
package app.graphics;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextPane {
int tick;
public int color;
public String text;
public int page;
int pageCount;
boolean active;
byte rows;
byte columns;
String pageBreak;
String lineBreak;
/**
 * This field is static, so it blocks paging on every TextPane at once.
 */
public static boolean locked;

public void init(String _text, int _rows, int _columns, int _color)
{
 // rows and columns are set before format, which pads using them.
 rows=(byte)_rows;
 columns=(byte)_columns;
 format(_text);
 color=_color;
 page=0;
}


public void setText(String _text)
{
 this.format(_text);
}

/**
 * Parses the input text for line and page breaks, and returns it lined up.
 */
public String format(String _text)
{
	//pages are indicated with ^,lines with |
	 text = _text;
    
    if (text.indexOf(pageBreak)!=-1) {
            StringBuffer buf=new StringBuffer("");
            String s=text;
            // Each ^ pads the text before it to the next multiple of columns: with 10 columns,
            // "ab^cd" becomes "ab", then 8 spaces, then "cd", so "cd" starts a new row. A marker
            // at the very start of the remaining text ends the loop and stays in the text.
            for (int i; (i=indexOfText(s, pageBreak))>0; s=substringFrom(s, i+1)) {
                    i=indexOfText(s, pageBreak);
                    buf.append(  substringRange(s, 0, (i))  );
                    if ((i%columns)==0)
                            continue;
                    for (int j=0; j<(columns-(i%columns)); j++)
                            if (indexOfText(substringRange(s,1,i), lineBreak)>(0))
                                    buf.insert(buf.length()-1, " ");
                        else buf.insert(buf.length(), " ");
                }
                buf.append(s);
                text=buf.toString();
                buf=null;
        }
        //add space to line breaks to page boundaries
    
        if (indexOfText(text, lineBreak)!=-1) {
                StringBuffer buf=new StringBuffer("");
                String s=text;
                int j, o=indexOfText(s, lineBreak);
                System.out.println(" "+o);
                // Each | pads to a whole page of rows*columns characters; with the default 3 by
                // 10, "hi|yo" puts "yo" at index 30, the start of page 1.
                for (int i; (i=indexOfText(s, lineBreak))>0; s=substringFrom(s, i+1)) {
                        buf.append(substringRange(s, 0, (i)));
                        if ((i%(rows*columns))==0)
                                continue;
                        for (j=0; j<(rows*columns)-(i%(rows*columns)); j++)
                                buf.append(" ");
                }
                buf.append(s);
                text=buf.toString();
                buf=null;
        }
        // Integer division: 65 characters at 30 per page gives 2.
        pageCount=(text.length()/(rows*columns));
        return text;
}

 public void paint(Graphics g, int x, int y, int anchor)
 {
	 
	 if (active) 
	 {     	 
		 	
		  int plane=rows*columns; 
		  
		  if (tick<16) tick++;
		  	
		  	for (int j=0; j<rows; j++) 
		  	{
		  		// Row j of the page spans [i,k); a row cut short by the end of the text draws only
		  		// what remains, and rows past the end are skipped.
		  		int i=(page*plane)+(j*columns);
		  		int k=(page*plane)+((j+1)*columns);
		  		
		  		if (k<text.length()) 
		  		{
		  			for (int d=0; d<2; d++) 
		  			{
		  				if (d==1) //shadow first, then the text itself
		  				{ 
		  					g.setColor(color);
		  				}
		  				else 
		  				{
		  					g.setColor(0);
		  					
		  				}
		  				
		  				g.drawString(text.substring(i,k), x+(d==1?0:1), y+(j*14)+(d==1?0:1), anchor);
		  			}
		  		} 
		  		else if (i<text.length()) 
		  		{
		  			for (int d=0; d<2; d++) 
		  			{
		  				if(d==1) 
		  				{
		  					g.setColor(color);
		  				}
		  				else 
		  				{
		  			    	g.setColor(0);
		  				}
		  				g.drawString( text.substring(i,text.length()), x+(d==1?0:1), y+(j*14)+(d==1?0:1),anchor);
		  			}
		  		}
		  	}
		  	g.setFont(Font.getDefaultFont());
	 	}
	 else page=0;
 }
 
 public int countPages()
 {
	return pageCount=(text.length()/(rows*columns));
 }
 
 public void nextPage() 
 {
	 if (locked)return;
	 // The first call only activates the pane; later calls step the page up to countPages() and
	 // then back to 0.
	 if (!active) 
	 {
		 active=true;
	 }
	 else if (page<countPages()) page++;
        else page=0;
	}
	
	
public void prevPage() 
{
		if (locked)return;
		if (!active)
			active=true; 
		else if (page>0) page--;
		else page=Math.max(countPages()-1, 0);
}

public void setPage(int p) {page=p;}
public int getPage() {return page;}

public void reset() {page=0; active=false;}
public void rewind() {page=0; active=false;}

public TextPane() 
{
	rows = 3;
	columns = 10;
	pageBreak = "^";
	lineBreak = "|";
	text = "";
	color=0x00FFFF00;
}

public String getText() { return text; }

public boolean isActive() {return active;}
public void setActive(boolean a) { active=a; }


public static String substringFrom(String s, int i)
{
	return s.substring(i);	
}

public static String substringRange(String s, int i, int j)
{
	return s.substring(i, j);	
}
public static int indexOfText(String s, String s1)
{
	return s.indexOf(s1);	
}
}
