package valrarix._engine30;

import java.util.Random;

/** Shared random numbers. */
public class RandomUtil {
	private static final Random random = new Random();

	/** return an int from min up to, but not including, maxExclusive */
	public static int randomInt( int min, int maxExclusive ){
		return min + random.nextInt( maxExclusive - min );
	}

	/** return a float from min to max */
	public static float randomFloat( float min, float max ){
		return min + random.nextFloat() * ( max - min );
	}

	public static boolean randomBoolean(){
		return random.nextBoolean();
	}
}
