/*
 * Base component for anything placed on a tile, land or troop; Start attaches the renderer, so
 * subclasses assign it before Start runs.
 */
package prefabs;

import component.SpriteRenderer;

import core.MonoBehaviour;

public abstract class Unit extends MonoBehaviour {

    public SpriteRenderer renderer;
    public Tile currentTile;
    public int unitType,
               passingCost;
    public boolean overridable;
    public Unit()
    {
        
    }
    @Override
    public void Start()
    {
        super.Start();
        gameObject.AddComponent(renderer);
    }
    @Override
    public void Update(double deltatime)
    {
        super.Update(deltatime);
    }
    abstract public void bindTile(Tile t);
    abstract public Tile unbindTile();
}
