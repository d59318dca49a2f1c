/*
 * Layer indices into the per-layer object lists and JLayeredPane depths.
 */
package game;

class Layer {
	public static final int LAND_CITY = 0;
	public static final int HOVER = 1;
	public static final int UNIT = 2;
}
