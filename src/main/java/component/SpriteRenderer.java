/*
 * Draws the image in sprite scaled into rect, offset from the transform position; Animator swaps
 * sprite each frame before calling Render.
 */
package component;

import core.MonoBehaviour;
import core.Rect;

import interfaces.IRenderable;

import java.awt.Graphics;
import java.awt.Image;

public class SpriteRenderer extends MonoBehaviour implements IRenderable{
	public Image sprite;
	public Rect rect;
	
	public SpriteRenderer(Rect dimension) {
		this.rect = dimension;
	}
	public SpriteRenderer(Image image, Rect dimension) {
		this.rect = dimension;
		this.sprite = image;
	}
	/**
	 * Same result as the other two-argument constructor, with the arguments in the other order.
	 */
	public SpriteRenderer(Rect dimension, Image image) {
		this.rect = dimension;
		this.sprite = image;
	}
	@Override
	public void Start() {
		super.Start();
		if (this.rect == null) {
			this.rect = transform.dimension;
		}
	}
	@Override
	public void Update(double spf) {
		super.Update(spf);
	}
	@Override
	public void Render(Graphics g) {
		// Without an image nothing is drawn, and the object's name is printed on every Render
		// call.
		if (this.sprite == null) {
			System.out.println(this.gameObject.name + " has no sprite to render");
			return;
		}
		int x0 = this.transform.position.x() + rect.x0();
		int y0 = this.transform.position.y() + rect.y0();
		int x1 = this.transform.position.x() + rect.x1();
		int y1 = this.transform.position.y() + rect.y1();
		g.drawImage(this.sprite, x0, y0, x1 - x0, y1 - y0, null);
	}
	
}
