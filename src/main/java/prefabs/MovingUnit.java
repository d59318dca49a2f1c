/*
 * Controls a player's troop on the tile grid: its stats, walking animation, movement along a tile
 * path, attacks and death. Other code fills destinations, for example from findBestPathTo. Update
 * then walks the unit along that path frame by frame, spending moveRange per tile, rebinding the
 * unit to the final tile and choosing the next state from hasEnemy. State changes go through
 * changeUnitState, and takeDamage drives the DEAD path that ends with the explosion timer
 * destroying the game object. Pathfinding and range queries write routeCost and parent into the
 * shared Tile objects, so each search overwrites the values left by the last one.
 */
package prefabs;

import component.Animator;
import component.SpriteRenderer;

import core.ActionTimer;
import core.Animation;
import core.GameObject;
import core.Mathf;
import core.Rect;
import core.Vector2;

import game.Game;
import game.GlobalInstance;
import game.Player;
import game.Resource;

import interfaces.GameObjectListener;
import interfaces.IRenderable;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.util.Vector;

import uk.co.caprica.vlcj.player.embedded.EmbeddedMediaPlayer;

public class MovingUnit extends Unit implements IRenderable {

    /**
     * Unit states; Update picks the animation from the state, and units in END or DEAD ignore
     * their destinations.
     */
    public static final int IDLE=0,
                            CHOOSING_MOVE=1,
                            MOVING=2,
                            TARGETTING=3,
                            END=4,
                            DEAD=5;
    public Animator animator;
    public int state,deadAnimatorIndex;
    public Player player;
    /**
     * Distance per unit of deltatime that Update moves toward the next tile.
     */
    public double moveSpeed=200;
    /**
     * moveRange is the budget left this turn; defaultMoveRange keeps the full value from the troop
     * data.
     */
    public int moveRange=0,defaultMoveRange=4,
                attackRange=3,
                minPower=3,maxPower=8,
                health=10,movingDirection;
    public Vector<Tile> destinations;
    public MovingUnit detectedEnemy;

    public GameObjectListener onReachTile;
    public GameObjectListener onChangeState;
    public GameObjectListener onDestroyed;

    public ActionTimer afterExplosionTimer;
    public EmbeddedMediaPlayer attackSound,walkSound,deadSound;


    public MovingUnit(int type, Player p)
    {
        unitType=type;
        destinations=new Vector<>();
        state=IDLE;
        player=p;
        // The listeners come from the owner and from Game, so every unit of one player reports
        // through the same handlers.
        onChangeState=player.onChangeStateEvent;
        onReachTile=player.checkWinning;
        onDestroyed=Game.checkUnitsOnDestroyed;
        renderer=new SpriteRenderer(new Rect(0,0,50,50));
        TroopData data=null;
        // Only infantry and mech have data here; allies and enemies use separate image sets,
        // chosen by comparing the owner with Game.player.
        if(type==TroopData.INFANTRY)
        {
            if(p==Game.player)
                data=Resource.Troops.allies[TroopData.INFANTRY];
            else
                data=Resource.Troops.enemies[TroopData.INFANTRY];
        }
        else if(type==TroopData.MECH)
        {
            if(p==Game.player)
                data=Resource.Troops.allies[TroopData.MECH];
            else
                data=Resource.Troops.enemies[TroopData.MECH];
        }
        // Slots 0 to 4 hold idle and the four walking frames read by Update, and slot 9 holds the
        // explosion; slots 5 to 8 stay null.
        Vector<Animation> anims=new Vector<>();
        anims.setSize(10);
        anims.set(0,new Animation("",data.images.get(0)));
        anims.set(1,new Animation("",data.images.get(1)));
        anims.set(2,new Animation("",data.images.get(2)));
        anims.set(4,new Animation("",data.images.get(4)));
        anims.set(3,new Animation("",data.images.get(3)));
        deadAnimatorIndex=9;
        anims.set(deadAnimatorIndex,new Animation("Explosion",Resource.Animations.instance.explosion,2,false));
        animator=new Animator(anims,renderer);
        setAttribute(data);
        // takeDamage triggers this timer, which destroys the game object after its 0.5 delay.
        afterExplosionTimer=new ActionTimer(0.5,()->GameObject.destroy(gameObject),false);
        attackSound=Resource.Sounds.instance.attack;
        walkSound=Resource.Sounds.instance.infantryWalk;
        deadSound=Resource.Sounds.instance.dead;
    }
    private void setAttribute(TroopData data)
    {
        // Both the current and the default move range take the data value, so a fresh unit starts
        // with its full budget.
        moveRange=defaultMoveRange=data.moveRange;
        attackRange=data.attackRange;   minPower=data.minPower;
        maxPower=data.maxPower;
        health=data.health;
    }
    public boolean isEnemy(MovingUnit u)
    {
        if(player!=u.player)
            return true;
        return false;
    }
    @Override
    public void Start() {
        super.Start();
        // Attaches the animator and enrols the unit in the global and per-player lists, which
        // OnDestroy and takeDamage later prune.
        gameObject.AddComponent(animator);
        GlobalInstance.instance.allMovingUnits.add(this);
        player.units.add(this);
    }
    @Override
    public void Update(double deltatime)
    {
        super.Update(deltatime);
        if(state==DEAD)
        {
            animator.activeAnim=deadAnimatorIndex;
        }
        else if(state==END)
        {
            animator.activeAnim=0;
            animator.animations.get(0).currentIdx=0;
            animator.animations.get(0).ticks=0;
        }
        else if(destinations.size()>0)
        {
            // This call runs every frame while walking, but changeUnitState ignores the repeat, so
            // the listener fires once.
            changeUnitState(MOVING);
            if(!walkSound.isPlaying())
                walkSound.play();
            // MoveTowards returns the new position, and subtracting the current one turns it into
            // this frame's step. The step's larger axis picks the animation: 3 for positive x, 4
            // for negative x, 2 for positive y, otherwise 1.
            Vector2 dest=Mathf.MoveTowards(transform.position,destinations.get(0).getPosition(),deltatime*moveSpeed);
            dest.x-=transform.position.x;
            dest.y-=transform.position.y;
            if(Math.abs(dest.x)>Math.abs(dest.y))
            {
                animator.activeAnim=dest.x()>0?3:4;
            }
            else
            {
                animator.activeAnim=dest.y()>0?2:1;
            }
            transform.moveBy(dest.x(),dest.y());
            // Arrival means a squared distance below 0.1, a distance under about 0.32, so the unit
            // stops near the tile position rather than exactly on it.
            if(transform.position.sqrMagnitude(destinations.get(0).getPosition())<0.1)
            {
                Tile t=destinations.remove(0);
                // Each tile costs its land's passingCost, or 1 without land; for example, entering
                // a forest (2) then a plain (1) takes moveRange from 4 to 1.
                moveRange-=t.land!=null?t.land.passingCost:1;
                if(destinations.size()==0)
                {
                    // The binding changes only at the last tile; tiles in between are passed
                    // without being bound.
                    unbindTile();
                    bindTile(t);
                    // An enemy in attack range takes precedence over any remaining move range;
                    // with no enemy and no range left, the unit ends its turn.
                    if(hasEnemy())
                    {
                        changeUnitState(TARGETTING);
                    }
                    else if(moveRange>0)
                    {
                        changeUnitState(IDLE);
                    }
                    else
                    {
                        System.out.println("Unit end turn");
                        changeUnitState(END);
                    }
                    if(onReachTile!=null)   onReachTile.Trigger(gameObject);
                    walkSound.stop();
                }
            }
        }
        else
        {
            // With no path and not ended or dead, the unit rests idle; repeated IDLE calls fire no
            // listener.
            animator.activeAnim=0;
            changeUnitState(IDLE);
        }

    }
    @Override
    public void OnDestroy()
    {
        super.OnDestroy();
        // takeDamage has already removed a killed unit from the player's list, so only the global
        // list is pruned here.
        GlobalInstance.instance.allMovingUnits.removeIf(u->u==this);
    }
    public void attack(MovingUnit target)
    {
        // Damage comes from Mathf.getRandom between minPower and maxPower, and attacking always
        // ends the attacker's turn.
        int dmg=Mathf.getRandom(minPower, maxPower);
        target.takeDamage(dmg);
        // Stopping first makes the clip restart from the beginning if it is still playing.
        attackSound.stop();
        attackSound.play();
        changeUnitState(END);
    }
    public void changeUnitState(int state)
    {
        if(this.state==state)   return;
        this.state=state;
        if(onChangeState!=null)     onChangeState.Trigger(gameObject);
    }
    public void takeDamage(int dmg)
    {
        health-=dmg;
        // Health is clamped at zero so the drawn number never goes negative; the tile is freed at
        // once, though the object lives until the timer fires.
        if(health<=0)
        {
            health=0;
            unbindTile();
            changeUnitState(DEAD);
            player.units.removeIf(u->u==this);
            afterExplosionTimer.trigger();
            if(onDestroyed!=null)   onDestroyed.Trigger(gameObject);
        }
    }
    public void bindTile(Tile t)
    {
        // A tile that already holds a unit is only reported; the new unit still replaces it in
        // t.unit.
        if(t.unit!=null)
        {
            System.out.println("Tile already has unit");
        }
        currentTile=t;
        t.unit=this;
        System.out.println(currentTile==null);
    }
    public Tile unbindTile()
    {
        // Works when the unit is unbound, returning null in that case.
        if(currentTile!=null)    currentTile.unit=null;
        Tile t=currentTile;
        currentTile=null;
        return t;
    }
    public Vector<Tile> findBestPathTo(Tile t)
    {
        return findBestPathTo(t,true);
    }
    public Vector<Tile> findBestPathTo(Tile t,boolean removeUnit)
    {
        Vector<Tile> allTile=new Vector<>();
        Vector<Tile> closed=new Vector<>();
        Tile starter=currentTile;
        Tile evaluatedTile=null;
        // The start is its own parent, which is the marker where GetPath stops.
        starter.parent=starter;
        starter.routeCost=0;
        allTile.add(starter);
        while(allTile.size()>0)
        {
            evaluatedTile=allTile.remove(0);
            closed.add(evaluatedTile);
            for(Tile n:evaluatedTile.neighbors)
            {
                // Tiles already queued are never re-costed or re-parented.
                if(n!=null && !closed.contains(n)
                        &&  !allTile.contains(n)
                        &&  (n.land==null || n.land.overridable)
                        &&  (n.unit==null || !n.getMovingUnit().isEnemy(this) || !removeUnit)
                ){
                    n.routeCost=evaluatedTile.routeCost+(n.land!=null?n.land.passingCost:1);
                    n.parent=evaluatedTile;
                    // keep the open list sorted by route cost
                    int idx=0;
                    int size=allTile.size();
                    // The scan stops at the first entry whose cost is not lower, so n goes in
                    // ahead of tiles with equal cost.
                    for(;idx<size && allTile.get(idx).routeCost<n.routeCost;idx++);
                    allTile.add(idx,n);
                    if(n==t)
                    {
                        return GetPath(t);
                    }
                }
            }
        }
        return new Vector<>();
    }
    public Vector<Tile> getAllAvailableTiles()
    {
        return getAllAvailableTiles(moveRange,true,true);
    }
    /**
     * Flood fill from currentTile in discovery order, where each neighbour takes its cost from the
     * tile examining it. A tile is kept only if that cost is within range, and one over range can
     * still be added later from a cheaper neighbour. For example, with range 4 a forest neighbour
     * costs 2 and a plain behind it 3, while landAddCost false counts every step as 1. The
     * starting tile is removed before returning.
     */
    public Vector<Tile> getAllAvailableTiles(int range,boolean landAddCost,boolean removeUnit)
    {
        Vector<Tile> tiles=new Vector<>();
        int idx=0;
        tiles.add(currentTile);
        currentTile.routeCost=0;
        do{
            Tile t=tiles.get(idx);
            for(Tile n:t.neighbors)
            {
                if(n!=null && !tiles.contains(n)
                        && (n.unit==null || !n.getMovingUnit().isEnemy(this) || !removeUnit)
                        &&  (n.land==null || n.land.overridable))
                {
                    n.routeCost=t.routeCost+(n.land!=null && landAddCost?n.land.passingCost:1);
                    if(n.routeCost<=range)   tiles.add(n);
                }
            }
            idx++;
        }while(idx<tiles.size());
        tiles.remove(0);
        return tiles;
    }
    private Vector<Tile> GetPath(Tile t)
    {
        Vector<Tile> path=new Vector<>();
        // Walks parent links back to the self-parented start while prepending, so the path runs
        // from the first step to t and excludes the start.
        while(t.parent!=t)
        {
            path.add(0,t);
            t=t.parent;
        }
        return path;
    }
    public boolean hasEnemy()
    {
        // Attack range is counted in plain steps and units do not block, but hills still block,
        // since non-overridable land is excluded.
        Vector<Tile> tiles=getAllAvailableTiles(attackRange,false,false);
        for(Tile t:tiles)
        {
            if(t!=null && t.unit!=null && t.getMovingUnit().isEnemy(this))
            {
                System.out.println("Enemy detected");
                return true;
            }
        }
        return false;
    }

    @Override
    public void Render(Graphics g)
    {
        // Health is drawn in white, offset 30 right and 45 down from the unit's position.
        int x=transform.position.x()+30;
        int y=transform.position.y()+45;
        g.setColor(Color.white);
        g.setFont(new Font("Roboto",Font.BOLD,16));
        g.drawString(Integer.toString(health),x , y);
    }
}
