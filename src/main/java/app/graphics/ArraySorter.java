/*
 * Returns a descending copy of a byte array by bubble sort, leaving the input untouched and
 * printing the result to standard output.
 */
package app.graphics;

public class ArraySorter {

public static int[] values;
	
public ArraySorter() 
	{
	
	}

public int[] getValues()
{
	return values;
}
	
public static byte[] sortDescending(byte[] b)
{
	byte[] a=new byte[b.length];
	System.arraycopy(b, 0, a, 0, b.length);
	
	int i2=0;
	boolean s;
	int c=0;
	for (int j=0; j<a.length-1; j++) 
	{
	s=false;
	for (int i=0; i<a.length-1; i++) {
		if (a[i]<a[i+1]) {
			c=a[i];
			a[i]=a[i+1];
			a[i+1]=(byte)c;
			s=true;
	}
	i2++;
	}
	// Stops early once a pass makes no swap.
	if (!s) break; }
	
	
	for(int i = 0 ; i < a.length ; i++)
	System.out.print(" "+a[i]);
	
	
	return a;
}

}
