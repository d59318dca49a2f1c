/*
 * Holds the shared game state in one static instance: players, per-layer game object lists with a
 * matching summon queue, the destroyed-object queue, unit lists and colliders. Game reads and
 * rewrites these lists every frame, and clearAll tears all game objects down.
 */
package game;

import component.Collider;

import core.GameObject;
import core.MonoBehaviour;

import java.awt.Component;
import java.util.Vector;

import prefabs.MovingUnit;

public class GlobalInstance {

	public static GlobalInstance instance = new GlobalInstance();
	
	public Component listenedComponent;
	public Vector<Player> players = new Vector<Player>();
	
	public Vector<GameObject> destroyedObjectQueue = new Vector<GameObject>();
	/**
	 * One inner list per Layer index from 0 to 2. The constructor creates all three, and
	 * summonObjectQueue has the same shape.
	 */
	public Vector<Vector<GameObject>> allGameObjects = new Vector<Vector<GameObject>>();
	public Vector<Vector<GameObject>> summonObjectQueue = new Vector<Vector<GameObject>>();
	
	public Vector<MovingUnit> allMovingUnits = new Vector<MovingUnit>();
	public Vector<MovingUnit> playerUnits = new Vector<MovingUnit>();
	public Vector<MovingUnit> enemyUnits = new Vector<MovingUnit>();
	
	public Vector<Collider> allPhysicalCollider = new Vector<Collider>();
	
	
	
	public GlobalInstance() {
		allGameObjects.add(new Vector<GameObject>());
		allGameObjects.add(new Vector<GameObject>());
		allGameObjects.add(new Vector<GameObject>());
		
		summonObjectQueue.add(new Vector<GameObject>());
		summonObjectQueue.add(new Vector<GameObject>());
		summonObjectQueue.add(new Vector<GameObject>());
	}
	
	/**
	 * Queues every object in every layer, runs each component's OnDestroy, removes the object from
	 * all layers, then empties the queue.
	 */
	public void clearAll() {
		for (Vector<GameObject> v : GlobalInstance.instance.allGameObjects) {
			for(GameObject go : v) {
				GlobalInstance.instance.destroyedObjectQueue.add(go);
			}
		}
		
		int size = GlobalInstance.instance.destroyedObjectQueue.size();
		for(int i = size - 1; i >= 0; i--) {
			GameObject go = GlobalInstance.instance.destroyedObjectQueue.get(i);
			for(MonoBehaviour m : go.components) {
				m.OnDestroy();
			}
			System.out.println("Removing " + go.name);
			for(Vector<GameObject> vec : GlobalInstance.instance.allGameObjects) {
				vec.remove(go);
			}
		}
		GlobalInstance.instance.destroyedObjectQueue.clear();
	}
	
	
}
