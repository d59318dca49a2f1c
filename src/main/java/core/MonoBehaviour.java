/*
 * Base for components, with empty lifecycle hooks; GameObject.AddComponent fills gameObject and
 * transform, and isActive gates Update and Render.
 */
package core;

import component.Transform;

public abstract class MonoBehaviour {
	public GameObject gameObject;
	public Transform transform;
	
	public boolean hasListener = false;
	public boolean isActive = true;
	public void Start() {
	}
	public void Update(double deltatime) {
		
	}
	public void OnDestroy() {
		
	}
	public void OnAddComponent() {
		
	}
}
