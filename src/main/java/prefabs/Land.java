/*
 * Models terrain placed on a tile: hill, forest or plain, each with its own sprite. overridable
 * decides whether MovingUnit's pathfinding may enter the tile, and passingCost is what a step onto
 * it costs. bindTile and unbindTile keep the tile's land field and currentTile in step.
 */
package prefabs;

import component.SpriteRenderer;

import core.Rect;

import game.Resource;

import interfaces.IPhase;
import interfaces.IRenderable;

import java.awt.Graphics;
import java.awt.Image;

public class Land extends Unit implements IRenderable, IPhase {

    /**
     * Terrain kinds stored in unitType by the typed constructor.
     */
    public static final int   HILL=0,
                            FOREST=1,
                            PLAIN=2;
    public Land()
    {
        unitType=PLAIN;
        Image i=Resource.Images.instance.map_land;
        overridable=true;
        passingCost=1;
        // Drawn inset by one pixel on each side, unlike the full 50 by 50 rect of the typed
        // constructor.
        renderer=new SpriteRenderer(new Rect(1,1,48,48),i);
    }
    public Land(int type)
    {
        unitType=type;
        Image i=null;
        switch(type)
        {
            case HILL:
                i=Resource.Images.instance.map_hill;
                // Hills block movement, so their passingCost is left at the int field default of
                // zero.
                overridable=false;
                break;
            case FOREST:
                i=Resource.Images.instance.map_forest;
                overridable=true;
                passingCost=2;
                break;
            case PLAIN:
                i=Resource.Images.instance.map_land;
                overridable=true;
                passingCost=1;
                break;
        }
        renderer=new SpriteRenderer(new Rect(0,0,50,50),i);
    }

    @Override
    public void Start() {
        super.Start();
    }
    @Override
    public void Render(Graphics g)
    {

    }
    public void bindTile(Tile t)
    {
        t.land=this;
        currentTile=t;
    }
    public Tile unbindTile()
    {
        // Expects a bound tile; currentTile must not be null here.
        Tile t=currentTile;
        t.land=null;
        currentTile=null;
        return t;
    }

    @Override
    public void startPhase() {

    }

    @Override
    public void endPhase() {

    }
}
