/*
 * Holds an object's position, size and velocity; GameObject gives each object one Transform that
 * all of its components share.
 */
package component;

import core.MonoBehaviour;
import core.Rect;
import core.Vector2;

public class Transform extends MonoBehaviour{
	public Vector2 position;
	public Vector2 rotation;
	public Vector2 pivot;
	public Vector2 scale;
	
	public Rect dimension;
	public Vector2 velocity;
	
	public Transform() {
		this.position = new Vector2();
		this.rotation = new Vector2();
		this.velocity = new Vector2();
		this.dimension = new Rect(0.0, 0.0, 0.0, 0.0);
	}
	
	/**
	 * Shifts by whole units; Collider uses this to push an object out of an overlap.
	 */
	public void moveBy(int x, int y) {
		this.position.x += x;
		this.position.y += y;
	}
	public void moveTo(int x, int y) {
		this.position.x = x;
		this.position.y = y;
	}
	
	@Override
	public void Update(double spf) {
		super.Update(spf);
	}
	
}
