/*
 * Integer sine and cosine for whole degrees, scaled by 100000, using a 0..90 table that initTable
 * copies into a Hashtable keyed by the angle's decimal string. Each function folds the angle into
 * 0..90, looks it up, and sets the sign from the original quadrant. initTable must run first,
 * either directly or through the constructor; clearTable drops the table.
 */
package app.graphics;

import java.util.Hashtable;

public class Trig {
    static Hashtable sineLookup ;

    // sine of 0..90 degrees, scaled by 100000
    static int[] quarterSine = {0,1745,3489,5233,6975,8715,10452,12186,13917,15643,17364,
            19080,20791,22495,24192,25881,27563,29237,30901,32556,34202,35836,37460,39073,40673,42261,43837,
            45399,46947,48480,49999,51503,52991,54463,55919,57357,58778,60181,61566,62932,64278,65605,66913,
            68199,69465,70710,71933,73135,74314,75470,76604,77714,78801,79863,80901,81915,82903,83867,84804,
            85716,86602,87461,88294,89100,89879,90630,91354,92050,92718,93358,93969,94551,95105,95630,96126,
            96592,97029,97437,97814,98162,98480,98768,99026,99254,99452,99619,99756,99862,99939,99984,
            100000};
 
    public static int abs(int i)
    {
    	return Math.abs(i);
    }
    
    public static int max(int i1,int i2)
    {
        return Math.max(i1 , i2);
    }
     
    public static int min(int i1,int i2)
    {
        return Math.min(i1 , i2);
    }
    
    
    public Trig()
    {
    	initTable();
    }
     
    public static void clearTable()
    {
        sineLookup= null;
    }
     
    public static void initTable()
    {
        sineLookup = new Hashtable();
        
        int finalValue;
        
        // Reads quarterSine[0] to [90], so the array must hold 91 entries.
        for (int i = 0; i<=90; i++)
        {
            finalValue = quarterSine[i];
            
            sineLookup.put(String.valueOf(i), new Integer( finalValue ));
        }
     
    }
     
    public static int sine(int angle)
    {
        int initialAngle=angle;
        int finalValue;
 
        // Folds by symmetry: 150 reads the entry for 30, as does 210, which is then negated below.
        if (initialAngle>90 && initialAngle<=180) angle = 180-angle;
 
        else if (initialAngle>180 && initialAngle<=270) {angle = angle -180;}
 
        else if (initialAngle>270 && initialAngle<=360) {angle = 360-angle;}
 
         
        try
        {
             
        	// An angle outside 0..360, or an uninitialised table, makes this lookup throw; the
        	// catch logs it and returns 0.
        	finalValue = ((Integer)sineLookup.get( String.valueOf(angle) )).intValue();
    
        }
        
        catch(Exception e)
        {
        	finalValue = 0;
           ErrorLog.log(e, "pls ini ");
        }
        
        
        if (initialAngle>180) finalValue = -finalValue;
     
        return finalValue;
    }
     
    public static int cosine(int angle)
    {
        int initialAngle=angle;
        int finalValue;
 
        // Folds to the complementary angle: 45 reads the entry for 45, while 120 and 300 both read
        // the entry for 30.
        if (initialAngle>90 && initialAngle<=180)   
        	angle = angle-90;
        else if (initialAngle>180 && initialAngle<=270) 
        	angle = 270 -angle;
        else if (initialAngle>270 && initialAngle<=360) 
        	{angle = angle-270;}
        else
        	angle = 90-angle;
        	
        
         try
         {
             
         	finalValue = ((Integer)sineLookup.get( String.valueOf(angle) )).intValue();
         }
         
         catch(Exception e)
         {
            finalValue = 0;
            ErrorLog.log(e, "pls ini");
         }
     
         // The sign follows the quadrant of the original angle: 120 comes out negative, while 45
         // and 300 come out positive.
         if (initialAngle<90)
         {
         	     finalValue = finalValue;
         }
         
         else if (initialAngle>90 && initialAngle <= 270)
         {
         	     finalValue = -finalValue;
         }
         else if (initialAngle>270 && initialAngle <= 360)
         {
         	     finalValue = finalValue;
         }
         
         
         else
         {
         	     finalValue = -finalValue;
         }
     
         
         return finalValue;
    }
    
}
