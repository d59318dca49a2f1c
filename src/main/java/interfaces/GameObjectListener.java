/*
 * Callback that receives the game object an event concerns, such as a unit or city.
 */
package interfaces;

import core.GameObject;

public interface GameObjectListener {
    void Trigger(GameObject g);
}
