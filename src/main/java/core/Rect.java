/*
 * Keeps the position and size as doubles and works out the corners, size and centre on each call,
 * so setX or setY moves both corners at once. Every int getter truncates toward zero.
 */
package core;

/**
 * An axis-aligned box from its top-left corner (x0, y0) to (x1, y1). Moving it keeps its size.
 */
public class Rect {
	private double x, y, width, height;
	
	public Rect(double x, double y, double width, double height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
	
	public int x0() {
		return (int) x;
	}
	public int y0() {
		return (int) y;
	}
	public int x1() {
		// Adds before truncating, so x 0.5 with width 10.6 gives 11, not 0 + 10.
		return (int) (x + width);
	}
	public int y1() {
		return (int) (y + height);
	}
	public int width() {
		return (int) width;
	}
	public int height() {
		return (int) height;
	}
	public double centerX() {
		return x + width / 2;
	}
	public double centerY() {
		return y + height / 2;
	}
	public void setX(double x) {
		this.x = x;
	}
	public void setY(double y) {
		this.y = y;
	}
}
