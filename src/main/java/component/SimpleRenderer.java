/*
 * Draws a solid or outlined rectangle in one color, placed at the transform position plus the
 * rect's offset.
 */
package component;

import core.MonoBehaviour;
import core.Rect;

import interfaces.IRenderable;

import java.awt.Color;
import java.awt.Graphics;

public class SimpleRenderer extends MonoBehaviour implements IRenderable{
	public boolean fillRect;
	public Color color;
	public Rect rect;
	private int x0,y0,x1,y1;
	
	public SimpleRenderer(Rect dimension, Color color, boolean fillRect) {
		this.rect = dimension;
		this.color = color;
		this.fillRect = fillRect;
	}
	@Override
	public void Start() {
		super.Start();
		if (this.rect == null) {
			// With no rect given, the transform's own dimension is used; AddComponent sets
			// transform before it calls Start.
			this.rect = transform.dimension;
		}
	}
	@Override
	public void Update(double spf) {
		super.Update(spf);
	}
	@Override
	public void Render(Graphics g) {
		// Corners are worked out in world space; the drawn width and height are x1 - x0 and y1 -
		// y0.
		x0 = this.transform.position.x() + rect.x0();
		y0 = this.transform.position.y() + rect.y0();
		x1 = this.transform.position.x() + rect.x1();
		y1 = this.transform.position.y() + rect.y1();
		
		g.setColor(color);
		if (fillRect) {
			g.fillRect(x0, y0, x1 - x0, y1 - y0);
		} else {
			g.drawRect(x0, y0, x1 - x0, y1 - y0);
		}
	}
	
}
