/*
 * Unit tests for the core engine on small hand-built inputs: collisions between two boxes,
 * animation frame stepping, cutting sprite sheets, moving each axis on its own and one-shot
 * triggers. Each test builds its own objects. The collider test first replaces
 * GlobalInstance.instance, so the objects it creates start from empty global lists.
 */
package core;

import static org.junit.jupiter.api.Assertions.*;

import component.Collider;

import game.GlobalInstance;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class EngineTest {
	
	@Test
	void colliderPushesSolidBoxesApartAndTriggersOnlyReport() {
		GlobalInstance.instance = new GlobalInstance();
		GameObject a = GameObject.createGameObject("a"), b = GameObject.createGameObject("b");
		// a is 10 wide and b is 12 wide; once b moves to x 8 it overlaps a's right edge at 10 by 2
		// pixels along x.
		Collider ca = new Collider(new Rect(0, 0, 10, 10), false), cb = new Collider(new Rect(0, 0, 12, 10), false);
		a.AddComponent(ca);
		b.AddComponent(cb);
		List<GameObject> hits = new ArrayList<>();
		ca.OnCollide = hits::add;
		cb.transformDimension.setX(8);
		
		ca.Update(Constant.deltaTime);
		// a is pushed left by exactly the 2 pixel overlap, and y is untouched because the boxes
		// line up vertically.
		assertEquals(-2, a.transform.position.x());
		assertEquals(0, a.transform.position.y());
		assertEquals(List.of(b), hits);
		
		a.transform.moveTo(0, 0);
		// As a trigger, b is still reported as a hit, but a is no longer pushed.
		cb.isTrigger = true;
		ca.Update(Constant.deltaTime);
		assertEquals(0, a.transform.position.x());
		assertEquals(List.of(b, b), hits);
		
		cb.isTrigger = false;
		b.transform.moveTo(8, 0);
		ca.Update(Constant.deltaTime);
		cb.Update(Constant.deltaTime);
		// a stays 10 wide, so b's x equals a's x + 10 whichever side moved; a double push would
		// leave a gap.
		assertEquals(a.transform.position.x() + 10, b.transform.position.x(), "both sides resolve one overlap, ending touching");
	}
	
	@Test
	void animationStepsEveryTicksPerFramePlusOneAndLoopsOnlyWhenAsked() {
		Image[] frames = new Image[3];
		for (boolean loops : new boolean[] {false, true}) {
			Animation anim = new Animation("", frames, 1, loops);
			// With one tick per frame the index moves every second update: 0 after update 1, then
			// 1, and four more updates reach index 3, past the last frame, which wraps to 0 when
			// looping and stops at 2 otherwise.
			anim.Update(Constant.deltaTime);
			assertEquals(0, anim.currentIdx);
			anim.Update(Constant.deltaTime);
			assertEquals(1, anim.currentIdx);
			for (int i = 0; i < 4; i++) {
				anim.Update(Constant.deltaTime);
			}
			assertEquals(loops ? 0 : 2, anim.currentIdx);
			assertEquals(!loops, anim.reachedEnd());
		}
	}
	
	@Test
	void gridCutsCellsAndCentredCrops() {
		// 64x32: four columns and two rows of 16 px cells, each cell's colour naming its index.
		BufferedImage sheet = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 32; y++) {
				// Each pixel holds row*4 + column of its cell, plus 100 on the fifth pixel column
				// of every cell, so that crop offsets can be seen.
				sheet.setRGB(x, y, (y / 16) * 4 + x / 16 + (x % 16 == 4 ? 100 : 0));
			}
		}
		// Asks for indices 3 to 8 of a four by two grid. Only 0 to 7 exist, so the six slots hold
		// cells 3 to 7 and slot 5 stays null.
		Image[] cells = Animation.createImagesFromGrid(sheet, null, 4, 2, 3, 8);
		assertEquals(6, cells.length);
		assertEquals(16, cells[0].getWidth(null));
		assertEquals(3, rgb(cells[0], 0, 0));
		assertEquals(7, rgb(cells[4], 15, 15));
		assertNull(cells[5]);
		
		// Cuts 8 by 8 from the middle of cell 1, which spans x 16 to 31. The centre 24 minus 4 is
		// 20, the marked column, giving 101. Pixel 7 lands at x 27, plain 1.
		Image[] crops = Animation.createImagesFromGrid(sheet, new Rect(0, 0, 64, 32), 4, 2, 1, 1, new Vector2(8, 8));
		assertEquals(8, crops[0].getWidth(null));
		assertEquals(101, rgb(crops[0], 0, 0), "column 1's crop starts at x 20");
		assertEquals(1, rgb(crops[0], 7, 7));
	}
	
	static int rgb(Image image, int x, int y) {
		// Masks off the alpha byte that getRGB reports, leaving only the stored colour value.
		return ((BufferedImage) image).getRGB(x, y) & 0xffffff;
	}
	
	@Test
	void moveTowardsClampsEachAxisOnItsOwn() {
		// Each axis moves at most 5 on its own: x stops at 5 of 10 while y reaches 3. The step is
		// not scaled along the diagonal.
		Vector2 v = Mathf.MoveTowards(new Vector2(0, 0), new Vector2(10, 3), 5);
		assertEquals(5, v.x);
		assertEquals(3, v.y);
		v = Mathf.MoveTowards(new Vector2(0, 0), new Vector2(-3, -10), 5);
		assertEquals(-3, v.x);
		assertEquals(-5, v.y);
	}
	
	@Test
	void triggerFiresOnceUntilReArmed() {
		int[] fired = {0};
		Trigger t = new Trigger(() -> fired[0]++);
		// The second call is swallowed; only enableTrigger re-arms it.
		t.triggerEvent();
		t.triggerEvent();
		assertEquals(1, fired[0]);
		t.enableTrigger();
		t.triggerEvent();
		assertEquals(2, fired[0]);
	}
}
