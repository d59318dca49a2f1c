/*
 * Holds an animation's frames and steps through them by counting Update calls, with static helpers
 * that slice a sprite sheet into frame arrays. Animator calls Update each tick and reads
 * getCurrentImage to draw.
 */
package core;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

public class Animation {
	public Animation nextAnim;
	public String name;
	public Image[] animation;
	public int currentIdx;

	public int ticks;
	public int ticksPerFrame;
	public int animationLength;
	public boolean doesLoop;
	
	public Animation(String name, Image[] animation) {
		this.name = name;
		this.animation = animation;
		this.currentIdx = 0;
		this.animationLength = animation.length;

		this.ticks = 0;
		// Default pace: a frame lasts five Update calls, since the counter must exceed
		// ticksPerFrame.
		this.ticksPerFrame = 4;
		this.doesLoop = true;
	}
	public Animation(String name, Image[] animation, int ticksPerFrame, boolean doesLoop) {
		this.name = name;
		this.animation = animation;
		this.currentIdx = 0;
		this.animationLength = animation.length;
		
		this.ticks = 0;
		this.ticksPerFrame = ticksPerFrame;
		this.doesLoop = doesLoop;
	}
	public void Update(double spf) {
		ticks++;
		// With ticksPerFrame 4, ticks counts 1..5 and the frame moves on at 5. A non-looping
		// animation stays on its last frame.
		if (ticks > ticksPerFrame) {
			ticks = 0;
			if (currentIdx < animationLength - 1) {
				currentIdx++;
			} else if (currentIdx == animationLength - 1){
				if (doesLoop) {
					currentIdx = 0;
				}
			}
		}
	}
	/**
	 * True whenever the last frame is shown, so a looping animation also reports it for one
	 * frame's span each cycle.
	 */
	public boolean reachedEnd() {
		if (this.currentIdx == this.animationLength - 1 ) {
			return true;
		}
		return false;
	}
	
	public Image getCurrentImage() {
		return animation[currentIdx];
	}
	
	
	/**
	 * Cells are numbered row by row from 0; cells startIdx..endIdx, inclusive, are cut as
	 * croppedSize boxes centered on each cell's center. Example: a 128x64 sheet with col 4, row 2
	 * gives 32x32 cells; index 5 is row 1, column 1, centered at (48, 48).
	 */
	public static Image[] createImagesFromGrid(Image image, Rect dimension, int col, int row, int startIdx, int endIdx, Vector2 croppedSize) {
		BufferedImage bimg;
		if (image instanceof BufferedImage) {
			bimg = (BufferedImage)image;
		} else {
			bimg = toBufferedImage(image);
		}
		Image[] imgs = new Image[endIdx - startIdx + 1];
		if (dimension == null) {
			// A null region means the whole image.
			dimension = new Rect(0, 0, bimg.getWidth(), bimg.getHeight());
		}
		
		int sizeX = dimension.width()/ col;
		int sizeY = dimension.height() / row;
		
		Vector2 center;
		int len = 0;
		int idx = 0;
		for (int i = 0; i < row; i++) {
			for (int j = 0; j < col; j++) {
				if (idx >= startIdx && idx <=  endIdx) {
					center = new Vector2(j * sizeX + dimension.x0() + sizeX / 2, i * sizeY + dimension.y0() + sizeY / 2);
					imgs[len] = bimg.getSubimage(center.x()- croppedSize.x() / 2, center.y() - croppedSize.y() / 2, 
							croppedSize.x() , croppedSize.y() );
					len++;
				}
				idx++;
			}
		}
		return imgs;
	}
	public static Image[] createImagesFromGrid(Image image, Rect dimension, int col, int row, int startIdx, int endIdx) {
		BufferedImage bimg;
		if (image instanceof BufferedImage) {
			bimg = (BufferedImage)image;
		} else {
			bimg = toBufferedImage(image);
		}
		Image[] imgs = new Image[endIdx - startIdx + 1];
		if (dimension == null) {
			dimension = new Rect(0, 0, bimg.getWidth(), bimg.getHeight());
		}
		
		int sizeX = dimension.width()/ col;
		int sizeY = dimension.height() / row;
		
		int len = 0;
		int idx = 0;
		for (int i = 0; i < row; i++) {
			for (int j = 0; j < col; j++) {
				if (idx >= startIdx && idx <=  endIdx) {
					// Same numbering as the cropped variant, but each frame is the full sizeX by
					// sizeY cell.
					imgs[len] = bimg.getSubimage(j * sizeX + dimension.x0() , i * sizeY + dimension.y0(),sizeX , sizeY);
					len++;
				}
				idx++;
			}
		}
		return imgs;
	}
	public static BufferedImage toBufferedImage(Image img)
	{
	    if (img instanceof BufferedImage) {
	        return (BufferedImage) img;
	    }
	    // Other Image types are drawn once into a new ARGB buffer so that getSubimage can be used.
	    BufferedImage bimage = new BufferedImage(img.getWidth(null), img.getHeight(null), BufferedImage.TYPE_INT_ARGB);
	    Graphics2D bGr = bimage.createGraphics();
	    bGr.drawImage(img, 0, 0, null);
	    bGr.dispose();
	    return bimage;
	}
}
