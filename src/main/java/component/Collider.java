/*
 * Axis-aligned box collision: each collider joins the global collider list when added, keeps a
 * world-space copy of its box at the transform position plus its offset, and on every Update tests
 * that box against every other active registered collider. An overlap between two non-trigger
 * colliders pushes this object out along one axis, and every overlap, trigger or not, fires
 * OnCollide.
 */
package component;

import core.GameObject;
import core.MonoBehaviour;
import core.Rect;
import core.Vector2;

import game.GlobalInstance;

import interfaces.GameObjectListener;
import interfaces.IRenderable;

import java.awt.Color;
import java.awt.Graphics;

public class Collider extends MonoBehaviour implements IRenderable{
	public static boolean DO_DEBUG_DRAW_COLLIDER = false;
	
	public GameObjectListener OnCollide;
	/**
	 * Offset and size relative to the transform position; transformDimension holds the same box
	 * moved into world space.
	 */
	public Rect dimension;
	public Rect transformDimension;
	public boolean isTrigger;
	
	public Collider() {
		dimension = new Rect(0.0, 0.0, 1.0, 1.0);
		transformDimension = new Rect(0.0, 0.0, dimension.width(), dimension.height());
	}
	public Collider(Rect dimension, boolean isTrigger) {
		this.dimension = dimension;
		this.isTrigger = isTrigger;
		this.transformDimension = new Rect(0.0, 0.0, dimension.width(), dimension.height());
	}
	
	@Override
	public void Update(double spf) {
		super.Update(spf);
		// Refreshed before the isActive check, so the world box keeps following the transform even
		// while this collider is skipped.
		transformDimension.setX(transform.position.x + dimension.x0());
		transformDimension.setY(transform.position.y + dimension.y0());

		if (!isActive) {
			return;
		}
		// Every active collider runs this loop, so each pair is tested from both sides and each
		// side resolves only itself. The box follows each push at once, so the other side of the
		// pair finds no overlap left and the two end up touching.
		for (Collider c : GlobalInstance.instance.allPhysicalCollider) {
			if (c == this || !c.isActive) {
				continue;
			}
			Vector2 collision = getCollision(c.transformDimension);
			if (collision == null) {
				continue;
			}
			if (!this.isTrigger && !c.isTrigger) {
				this.transform.moveBy(collision.x(), collision.y());
				transformDimension.setX(transform.position.x + dimension.x0());
				transformDimension.setY(transform.position.y + dimension.y0());
			}
			TryTriggerCollision(c.gameObject);
		}
	}
	public void TryTriggerCollision(GameObject collidedObject) {
		if (this.OnCollide != null) {
			this.OnCollide.Trigger(collidedObject);
		}
	}
	
	/**
	 * Returns the shortest push along the axis where the centers lie further apart, or null
	 * without overlap. Example: this box spans x 0..10, the other 8..18, vertical centers equal; h
	 * = 5 - 13 = -8, so the result is (8 - 10, 0) = (-2, 0), moving this box left until the edges
	 * touch.
	 */
	public Vector2 getCollision(Rect other) {
		boolean hitHorizontal = transformDimension.x0() < other.x1() && transformDimension.x1() > other.x0();
		boolean hitVertical = transformDimension.y0() < other.y1() && transformDimension.y1() > other.y0();
		
		if (hitHorizontal && hitVertical) {
			double h = this.transformDimension.centerX() - other.centerX();
			double v = this.transformDimension.centerY() - other.centerY();
			if (Math.abs(h) > Math.abs(v)) {
				if (h < 0) {
					return new Vector2(other.x0() - this.transformDimension.x1(), 0);
				} else {
					return new Vector2(other.x1() - this.transformDimension.x0(), 0);
				}
			} else {
				if (v < 0) {
					return new Vector2(0, other.y0() - this.transformDimension.y1());
				} else {
					return new Vector2(0, other.y1() - this.transformDimension.y0());
				}
			}
		}
		return null;
	}
	@Override
	public void Render(Graphics g) {
		if (DO_DEBUG_DRAW_COLLIDER) {
			g.setColor(Color.green);
			g.drawRect(transformDimension.x0(), transformDimension.y0(), transformDimension.width(), transformDimension.height());
		}
	}
	
	
	@Override
	public void OnDestroy() {
		super.OnDestroy();
		GlobalInstance.instance.allPhysicalCollider.remove(this);
	}
	@Override
	public void OnAddComponent() {
		super.OnAddComponent();
		// Registration makes this collider part of every other collider's Update loop; OnDestroy
		// takes it out again.
		GlobalInstance.instance.allPhysicalCollider.add(this);
	}
	
	
}
