/*
 * Drives sprite animation: Update advances only the animation at activeAnim, and Render copies
 * that animation's current frame into the target SpriteRenderer and has it draw. Switching clips
 * means setting activeAnim to an index into animations.
 */
package component;

import core.Animation;
import core.MonoBehaviour;

import interfaces.IRenderable;

import java.awt.Graphics;
import java.util.Vector;

public class Animator extends MonoBehaviour implements IRenderable{
	public Vector<Animation> animations;
	/**
	 * Index into animations; it starts at 0, and Update skips the step while the list is empty.
	 */
	public int activeAnim;
	
	public SpriteRenderer targetRender;
	public Animator(Vector<Animation> anims, SpriteRenderer target) {
		this.animations = anims;
		this.activeAnim = 0;
		this.targetRender = target;
	}
	public Animator(Animation anim, SpriteRenderer target) {
		this.animations = new Vector<>();
		animations.add(anim);
		this.activeAnim = 0;
		this.targetRender = target;
	}
	
	public void addAnimation(Animation anim) {
		animations.add(anim);
	}
	@Override
	public void Update(double spf) {
		super.Update(spf);
		if (this.animations.size() > 0) {
			this.animations.get(this.activeAnim).Update(spf);
		}
	}
	@Override
	public void Render(Graphics g) {
		this.targetRender.sprite = this.animations.get(this.activeAnim).getCurrentImage();
		this.targetRender.Render(g);
	}
	
	public Animation currentAnimation() {
		return this.animations.get(this.activeAnim);
	}
	
}
