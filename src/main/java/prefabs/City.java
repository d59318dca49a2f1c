/*
 * Models a city on a map tile, owned by a player and drawn with a sprite that depends on its
 * owner. The constructor stores the owner and builds a sprite renderer taller than the tile. It
 * then configures the city through buildCity and registers it in the owner's city list.
 * SwitchPlayer keeps those lists consistent when ownership changes. buildCity installs two
 * listeners that startPhase and endPhase fire with the city's game object, so behaviour at phase
 * boundaries depends on the city type.
 */
package prefabs;

import component.SpriteRenderer;

import core.GameObject;
import core.Rect;

import game.Game;
import game.Player;
import game.Resource;

import interfaces.GameObjectListener;
import interfaces.IPhase;

import java.awt.Image;

public class City extends Land implements IPhase{

    /**
     * City kinds stored in cityType; any other value passed to buildCity leaves the sprite null
     * and the listeners unchanged.
     */
    public static final int MAIN_CITY=0;
    public static final int REGULAR=1;
    public static final int FACTORY=2;
    public int cityType;
    public Tile cityTile;
    public Player player;

    public GameObjectListener onStartPhase;
    public GameObjectListener onEndPhase;

    public City(int type,Player p)
    {
        // The owner must be set before buildCity runs, because it compares the owner with
        // Game.player to pick the allied or enemy sprite.
        player=p;
        // The rect starts 25 pixels above the tile and is 75 tall, so the city image overhangs the
        // tile upward.
        renderer=new SpriteRenderer(new Rect(0,-25,50,50+25));
        buildCity(type);
        p.cities.add(this);
    }
    @Override
    public void Start() {
        super.Start();
    }
    @Override
    public void Update(double deltatime) {
        super.Update(deltatime);
    }
    public void buildCity(int type)
    {
        Image i=null;
        cityType=type;
        switch(type)
        {
            case MAIN_CITY:
                i=player==Game.player?Resource.Images.instance.main_city:Resource.Images.instance.main_city_e;
                onStartPhase=g->System.out.println("Starting Phase");
                onEndPhase=g->System.out.println("Ending Phase");
                break;
            case REGULAR:
                i=player==Game.player?Resource.Images.instance.city:Resource.Images.instance.city_e;
                onStartPhase=g->System.out.println("Starting Phase");
                onEndPhase=g->System.out.println("Ending Phase");
                break;
            // Factories reuse the regular city sprite; only their start-phase listener differs.
            case FACTORY:
                i=player==Game.player?Resource.Images.instance.city:Resource.Images.instance.city_e;
                // A factory spawns a random unit on its tile at phase start if the tile is free
                onStartPhase=go->{
                    // Skipping an occupied tile keeps the bindTile call below from replacing a
                    // unit already standing there.
                    if(currentTile.unit!=null)    return;
                    GameObject g=GameObject.createGameObject("Unit");
                    MovingUnit u=new MovingUnit(TroopData.getRandomType(),player);
                    g.AddComponent(u);
                    // The new unit appears where the city's game object stands and is then bound
                    // to the city's tile.
                    g.transform.moveTo(gameObject.transform.position.x(), gameObject.transform.position.y());
                    u.bindTile(currentTile);
                };
                onEndPhase=g->System.out.println("Ending Phase");
                break;
        }
        renderer.sprite=i;
    }
    public void SwitchPlayer(Player p)
    {
        // The city is removed from the old owner's list before the field changes, since player
        // still refers to the old owner here.
        player.cities.remove(this);
        p.cities.add(this);
        player=p;
    }
    public boolean isMainCity() {
        if(cityType==MAIN_CITY)
        {
            return true;
        }
        return false;

    }
    public boolean isRegularCity()
    {
        if(cityType==REGULAR)
        {
            return true;
        }
        return false;
    }
    public boolean isFactory()
    {
        if(cityType==FACTORY)
        {
            return true;
        }
        return false;
    }

    @Override
    public void startPhase() {
        if(onStartPhase!=null)    onStartPhase.Trigger(gameObject);
    }

    @Override
    public void endPhase() {
        if(onEndPhase!=null)    onEndPhase.Trigger(gameObject);
    }
}
