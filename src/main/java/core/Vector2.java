/*
 * Holds a mutable pair of double coordinates in public fields. The whole-pixel getters truncate
 * toward zero, so 2.9 gives 2 and -2.9 gives -2.
 */
package core;

/**
 * A point or offset in pixels. x() and y() give whole pixels for drawing and moving.
 */
public class Vector2 {
	public double x, y;
	
	public Vector2() {
	}
	public Vector2(double x, double y) {
		this.x = x;
		this.y = y;
	}
	
	public int x() {
		return (int) x;
	}
	public int y() {
		return (int) y;
	}
	
	/**
	 * Squared distance to other.
	 */
	public double sqrMagnitude(Vector2 other) {
		double dx = other.x - x, dy = other.y - y;
		return dx * dx + dy * dy;
	}
}
