/*
 * Represents one map cell as a 50-pixel Swing panel at row i, column j. It holds the land and unit
 * bound to it, plus routeCost and parent fields that MovingUnit's searches overwrite. The
 * constructor binds an optional unit, positions the panel and creates a separate, inactive
 * highlight game object over the same area. setNeighbors is then called once the whole grid
 * exists. paintComponent draws the land sprite and outlines the cell when it is active or hovered.
 */
package prefabs;

import component.SimpleRenderer;

import core.GameObject;
import core.Rect;
import core.Vector2;

import game.Resource;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.JPanel;

public class Tile extends JPanel {

    public SimpleRenderer highlightRenderer;
    public Image landSprite;
    public Unit unit;
    public Unit land;
    public boolean hovered=false;
    public boolean active=false;
    public Tile[] neighbors;
    public Tile parent;
    public int routeCost;

    public Tile(Unit u,int i,int j)
    {
        landSprite=Resource.Images.instance.map_land;
        // Index 0 is unused; 1 is the row above, 2 the row below, 3 the next column and 4 the
        // previous one, with null at the grid edge.
        neighbors=new Tile[5];
        if(u!=null)
            u.bindTile(this);
        setBounds(j*50, i*50, 50, 50);
        highlightRenderer=new SimpleRenderer(new Rect(getBounds().x,getBounds().y,50,50),new Color(0,200,0,100),true);
        GameObject go=GameObject.createGameObject("Hover");
        go.AddComponent(highlightRenderer);
        highlightRenderer.isActive=false;
    }
    public void setNeighbors(Tile[][] tiles,int i,int j)
    {
        // The limit of 11 assumes a 12 by 12 grid.
        if(i>0)
        {
            neighbors[1]=tiles[i-1][j];
        }
        if(i<11)
        {
            neighbors[2]=tiles[i+1][j];
        }
        if(j>0)
        {
            neighbors[4]=tiles[i][j-1];
        }
        if(j<11)
        {
            neighbors[3]=tiles[i][j+1];
        }
    }
    /**
     * Casts without a check, so unit must be a MovingUnit here.
     */
    public MovingUnit getMovingUnit()
    {
        return (MovingUnit)unit;
    }
    public Vector2 getPosition()
    {
        return new Vector2(getBounds().x,getBounds().y);
    }
    @Override
    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        g.setColor(Color.green);
        Insets i=getInsets();
        g.drawImage(landSprite, i.left,i.top,getWidth(),getHeight(), null);
        // An active cell's red outline takes precedence over the black hover outline.
        if(active)
        {
            g.setColor(Color.red);
            g.drawRect(i.top, i.left, getWidth()-1, getHeight()-1);
        }
        else if(hovered)
        {
            g.setColor(Color.black);
            g.drawRect(i.top, i.left, getWidth()-1, getHeight()-1);
        }
    }
}
