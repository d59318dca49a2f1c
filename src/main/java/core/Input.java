package core;

import game.GlobalInstance;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class Input implements KeyListener, MouseListener{
	
	public static Input instance = new Input();
	
	public boolean[] keyPress;
	public boolean[] mouseClick;
	
	public Input() {
		// Key codes and mouse buttons index these arrays directly. Every key code, AltGr's and
		// F13-F24's among them, is below 0x10000; mouse buttons stay far below 1005.
		this.keyPress = new boolean[0x10000];
		this.mouseClick = new boolean[1005];
	}
	/**
	 * Listens to the component that GlobalInstance names, so that key and mouse state reach the
	 * arrays.
	 */
	public void initialize() {
		GlobalInstance.instance.listenedComponent.addKeyListener(this);
		GlobalInstance.instance.listenedComponent.addMouseListener(this);
	}
	@Override
	public void mouseClicked(MouseEvent e) {
		
	}
	@Override
	public void mouseEntered(MouseEvent e) {
		
	}
	@Override
	public void mouseExited(MouseEvent e) {
		
	}
	@Override
	public void mousePressed(MouseEvent e) {
		this.mouseClick[e.getButton()] = true;
	}
	@Override
	public void mouseReleased(MouseEvent e) {
		this.mouseClick[e.getButton()] = false;
	}
	@Override
	public void keyPressed(KeyEvent e) {
		this.keyPress[e.getKeyCode()] = true;
	}
	@Override
	public void keyReleased(KeyEvent e) {
		this.keyPress[e.getKeyCode()] = false;
	}
	@Override
	public void keyTyped(KeyEvent e) {
		
	}
	/**
	 * Reports the held state from press until release, not a one-frame press. Nothing fills the
	 * arrays unless instance is registered as a listener.
	 */
	public static boolean getKeyDown(int key) {
		return instance.keyPress[key];
	}
	public static boolean getMouseDown(int mouse) {
		return instance.mouseClick[mouse];
	}
	
	
	
	
}
