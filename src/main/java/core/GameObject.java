/*
 * Scene objects hold a list of components, the first always their Transform, and forward Update
 * and Render to the active ones in list order. New objects go into a per-layer summon queue in
 * GlobalInstance rather than running at once, and destroy only sets a flag.
 */
package core;

import component.Transform;

import game.GlobalInstance;

import interfaces.IRenderable;

import java.awt.Graphics;
import java.util.Vector;
import java.util.function.Predicate;

public class GameObject {
	public boolean isDestroyed = false;
	
	public String name;
	public Vector<MonoBehaviour> components;
	public Transform transform;
	public static final boolean DO_DEBUG_POSITION = false;
	
	private GameObject(String name){
		this.name = name;
		this.components = new Vector<>();
		
		this.transform = new Transform();
		components.add(this.transform);
	}
	
	public void Update(double deltatime) {
		for (MonoBehaviour m : components) {
			if (!m.isActive) {
				continue;
			}
			// Components get the fixed Constant.deltaTime, not the value passed in.
			m.Update(Constant.deltaTime);
		}
	}
	
	public void Render(Graphics g) {
		for (MonoBehaviour m : components) {
			if (!m.isActive) {
				continue;
			}
			if (m instanceof IRenderable) {
				((IRenderable)m).Render(g);
			}
		}
	}
	
	/**
	 * Returns the first component that matches p, or null.
	 */
	public MonoBehaviour getComponent(Predicate<MonoBehaviour> p) {
		for (MonoBehaviour m : components) {
			if (p.test(m)) {
				return m;
			}
		}
		return null;
	}
	public void AddComponent(MonoBehaviour m) {
		// gameObject and transform are set before OnAddComponent and Start, which read them; the
		// component joins the list only after Start.
		m.gameObject = this;
		m.transform = this.transform;
		m.OnAddComponent();
		m.Start();
		components.add(m);
	}
	
	public static void addGameObject(GameObject go) {
		GlobalInstance.instance.summonObjectQueue.get(0).add(go);
	}
	public static void addGameObject(GameObject go, int layer) {
		GlobalInstance.instance.summonObjectQueue.get(layer).add(go);
	}
	public static void destroy(GameObject go) {
		go.isDestroyed = true;
	}
	
	public static GameObject createGameObject(String name) {
		GameObject go = new GameObject(name);
		GlobalInstance.instance.summonObjectQueue.get(0).add(go);
		return go;
	}
	public static GameObject createGameObject(String name, int layer) {
		GameObject go = new GameObject(name);
		GlobalInstance.instance.summonObjectQueue.get(layer).add(go);
		return go;
	}
	
}
