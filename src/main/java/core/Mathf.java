package core;

import java.util.Random;

public class Mathf {
	private static Random random = new Random();
	/**
	 * Clamps each axis separately: from (0,0) toward (10,-1) with maxDelta 3 gives (3,-1).
	 */
	public static Vector2 MoveTowards(Vector2 from, Vector2 dest, double maxDelta) {
		double x = dest.x - from.x;
		double y = dest.y - from.y;
		x = x > maxDelta ? maxDelta : (x < -maxDelta ? -maxDelta : x);
		y = y > maxDelta ? maxDelta : (y < -maxDelta ? -maxDelta : y);
		return new Vector2(x + from.x, y + from.y);
	}
	
	public static int getRandom(int min, int max) {
		// Both bounds are inclusive: getRandom(1, 6) yields 1 to 6.
		return min + random.nextInt((max + 1) - min);
	}
	
	
}
