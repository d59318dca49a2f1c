/*
 * Runs an action after a delay on its own thread, once or repeatedly.
 */
package core;

import interfaces.ActionListener;

public class ActionTimer implements Runnable {
	public double duration;
	public ActionListener action;
	public boolean hasTriggered;
	public boolean doesLoop;
	public boolean resettable;
	
	public ActionTimer(double duration, ActionListener action, boolean doesLoop) {
		this.duration = duration;
		this.action = action;
		this.hasTriggered = false;
		this.doesLoop = doesLoop;
	}
	
	/**
	 * Starts at most one thread per timer, since hasTriggered is never cleared here.
	 */
	public void trigger() {
		if (!hasTriggered) {
			new Thread(this).start();
			hasTriggered = true;
		}
	}
	@Override
	public void run() {
		do {
			try {
				// Duration is in seconds: 0.5 sleeps 500 ms. An interrupt skips that round's
				// action and the loop goes on.
				Thread.sleep((long)(duration * 1000));
				action.triggerAction();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} while (this.doesLoop);
		
	}
	

	
}
