/*
 * Runs its action at most once until enableTrigger re-arms it; calls in between do nothing.
 */
package core;

import interfaces.ActionListener;

public class Trigger {
	public ActionListener event;
	public boolean hasBeenTriggered;
	
	public Trigger(ActionListener event) {
		this.event = event;
		this.hasBeenTriggered = false;
	}
	public void triggerEvent() {
		if (hasBeenTriggered) return;
		event.triggerAction();
		hasBeenTriggered = true;
	}
	public void enableTrigger() {
		this.hasBeenTriggered = false;
	}
}
