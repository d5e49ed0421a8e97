/*
 * Logging helpers: log prints the message after an err prefix, then the exception's stack trace.
 */
package app.graphics;

import javax.microedition.lcdui.Graphics;

public class ErrorLog  extends Exception {
	
	public static void log(Exception e, String msg)
	{
		System.out.println("err  " + msg);
		e.printStackTrace();
	}
	
	public static void paintBlank(Graphics g)
	{
		
	}
	}
