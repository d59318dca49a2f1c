/*
 * Holds one troop kind's stats and animation frames, which MovingUnit copies into a new unit; the
 * images vector is read at slots 0 to 4.
 */
package prefabs;

import core.Mathf;

import java.awt.Image;
import java.util.Vector;

public class TroopData {
    public static int TROOP_SIZE=10;
    public static int   INFANTRY=0,
                        MECH=1;
    public int troopType=INFANTRY;
    public int moveRange=4,
                attackRange=3,
                minPower=3,maxPower=8,
                health=10;
    public Vector<Image[]> images;
    public TroopData(int troopType,
                        int moveRange,int attackRange,
                        int minPower,int maxPower,
                        int health,Vector<Image[]> images)
    {
        this.troopType=troopType;
        this.moveRange=moveRange;
        this.attackRange=attackRange;
        this.minPower=minPower; this.maxPower=maxPower;
        this.health=health;
        this.images=images;
    }
    /**
     * Picks INFANTRY or MECH through Mathf.getRandom, which a factory city uses when spawning a
     * unit.
     */
    public static int getRandomType()
    {
        return Mathf.getRandom(INFANTRY, MECH);
    }
}
