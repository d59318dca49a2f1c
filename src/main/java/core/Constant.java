/*
 * Fixed time step that GameObject.Update passes to every active component.
 */
package core;

public class Constant {
	public static final double deltaTime = 0.03;
	
}
