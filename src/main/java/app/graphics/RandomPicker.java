package app.graphics;

import java.util.Random;

//random numbers
public class RandomPicker {
	
	public Random random = new Random(System.currentTimeMillis());
	
	public RandomPicker() {
		
	}
	
 //picks a value from lower..upper; mode 1 negates it, modes 2 and 3 pick the sign at random
public int randomInRange(int mode, int lower, int upper)
{
	// The fallback if the range is empty and the modulo throws.
	int x = 0;
	
try
{
		
	switch(mode)
	{
	// >>>1 clears the sign bit, so the remainder is non-negative. Bounds are inclusive: lower 2
	// and upper 5 give 2..5.
	case 0 :
			//Positive
			x = ((random.nextInt() >>> 1) % ((upper+1) - lower)) + lower;
	break;
	
	case 1:
			//Negative
			x = -(((random.nextInt() >>> 1) % ((upper+1) - lower))) - lower;
	break;
	
	case 2:
			//Positive AND negative
			x =  random.nextInt();
				// The remainder keeps the sign of x, so negatives land in -upper..-lower.
				if(x < 0) x = (x % ((upper+1) - lower)) - lower;
				else x = (x % ((upper +1)- lower)) + lower;
	break;
	
	case 3:
			//sign taken from a separate call (2 calls)
			if( random.nextInt() < 0) 
				x = -((random.nextInt() >>> 1) % ((upper+1) - lower)) - lower;
			else 
				x = ((random.nextInt() >>> 1) % ((upper+1) - lower)) + lower;
	break;
	
		}
	
	}
	
	catch(Exception e)
	{
		ErrorLog.log(e, "lackIni");
	}
	
	return x;
	
}

	// swaps every column of the first two rows with a randomly chosen one, keeping the rows paired
	public static int[][] shuffle(int[][] q)
	{

		// The result is a square of q[0].length. Only the first two rows are filled, and the rest
		// stay zero. q needs at least two rows.
		int[][] arr=new int[q[0].length][q[0].length];

		System.arraycopy(q[0], 0, arr[0], 0, q[0].length);
		System.arraycopy(q[1], 0, arr[1], 0, q[0].length);


		Random r=new Random();

		for (int i=0; i<arr[0].length; i++) {

			// The two rows are swapped with the same j, so pairs stay together.
			byte j=(byte)(Math.abs(r.nextInt())%q[0].length);

			int t=arr[0][i];  int t2=arr[1][i];

			arr[0][i]=arr[0][j];
			arr[1][i]=arr[1][j];

			arr[0][j]=t;
			arr[1][j]=t2;



		}

		return arr;


	}
}
