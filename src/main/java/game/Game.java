/*
 * Runs a two-side turn-based tile game. The constructor builds both players, the map panel and an
 * overlay that paints every game object. run then drives a fixed-rate loop on its own thread. Each
 * frame adds newly summoned objects to the layer lists, updates everything and removes destroyed
 * objects. On the enemy's turn it also moves the enemy one step. Player input arrives as mouse
 * presses on tiles and buttons, which switch hoverState between choosing a unit, a move target and
 * an attack target. Unit state changes call per-side handlers that highlight tiles, toggle buttons
 * and end the turn once every unit is done.
 */
package game;

import core.ActionTimer;
import core.Constant;
import core.GameObject;
import core.Input;
import core.Mathf;
import core.MonoBehaviour;

import interfaces.GameObjectListener;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLayeredPane;

import prefabs.City;
import prefabs.MovingUnit;
import prefabs.Tile;
import prefabs.Unit;

import uk.co.caprica.vlcj.player.embedded.EmbeddedMediaPlayer;

public class Game extends JLayeredPane implements Runnable, MouseListener {
	/**
	 * Target milliseconds per frame; run sleeps off whatever part of it the frame did not use.
	 */
	double mspf = 30;
	MainFrame mainFrame;
	GamePanel tilesPanel;
	JLayeredPane drawUnitPanel;
	
	EmbeddedMediaPlayer bgmSound;
	EmbeddedMediaPlayer selectTileSound;
	EmbeddedMediaPlayer selectMenuSound;
	
	/**
	 * Static so that tile construction in GamePanel can give new cities and units an owner through
	 * Game.player and Game.enemy, so both must exist before tilesPanel is built.
	 */
	public static Player player;
	public static Player enemy;

	/**
	 * Side whose turn it is; endPlayerTurn flips it and doesAllowInput compares against it.
	 */
	public static Player activePlayer;
	public Tile prevActiveTile;
	public Tile activeTile;
	public Tile hoveredTile;
	
	public Tile enemyCityTile;
	public Tile allyCityTile;
	
	public ActionTimer timer;
	
	public GameObjectListener onUnitReachTile;
	public static final int CHOOSE_ATTACK = 0;
	public static final int CHOOSE_MOVE = 1;
	public static final int CHOOSE_UNIT = 2;
	/**
	 * One of the three CHOOSE_ constants; decides what a tile click means in onClickTile.
	 */
	public int hoverState = CHOOSE_UNIT;
	
	public static GameObjectListener onEnemyUnitChangeState;
	public static GameObjectListener checkUnitsOnDestroyed;
	
	/**
	 * Set by the win and unit-loss checks and read by the loop in run, which exits after its
	 * current frame once this is true.
	 */
	boolean gameOver = false;
	
    public Game(MainFrame frame) {
    	super();
    	setLayout(null);

    	mainFrame = frame;
    	
    	Resource.Sounds sounds = Resource.Sounds.instance;
    	bgmSound = sounds.bgm;
    	selectTileSound = sounds.selectTile;
    	selectMenuSound = sounds.selectMenu;
    	
    	player = new Player();
    	player.playerNum = 1;
    	
    	enemy = new Player();
    	enemy.playerNum = 2;
    	
    	// A unit of this side wins the game by standing on a tile whose land is the other side's
    	// main city.
    	player.checkWinning = (GameObject unit) -> {
    		MovingUnit u = (MovingUnit)unit.getComponent(m -> m instanceof MovingUnit);
    		if(u.currentTile.land == enemy.mainCity) {
    			gameOver = true;
    		}
    	};
    	
    	enemy.checkWinning = (GameObject unit) -> {
    		MovingUnit u = (MovingUnit)unit.getComponent(m -> m instanceof MovingUnit);
    		if(u.currentTile.land == player.mainCity) {
    			gameOver = true;
    		}
    	};
    	
    	// Ends the game once the owner of the given unit has an empty unit list.
    	checkUnitsOnDestroyed = (GameObject unit) -> {
    		MovingUnit u = (MovingUnit)unit.getComponent(m -> m instanceof MovingUnit);
    		if(u.player.units.size() == 0) {
    			gameOver = true;
    		}
    	};
    	
    	// Starts on the enemy so that the endPlayerTurn call at the start of run flips to the
    	// player, giving the player the first turn.
    	activePlayer = enemy;
    	
    	GlobalInstance.instance.players.add(player);
    	GlobalInstance.instance.players.add(enemy);
    	
    	createOnChangeStateEvents();

		tilesPanel = new GamePanel(this);
		add(tilesPanel, new Integer(Layer.LAND_CITY));
		tilesPanel.setBounds(0, 0, 800, 600);
    	
		// Drawn above the tile layer. Repaints every game object in layer-list order each frame,
		// then the turn and unit panels on top. Each list is held while it is drawn, so the loop's
		// adds and removes wait for the paint instead of breaking its iteration.
		drawUnitPanel = new JLayeredPane() {
    		@Override
    		protected void paintComponent(Graphics g) {
    			super.paintComponent(g);
    			
    			for(Vector<GameObject> v : GlobalInstance.instance.allGameObjects) {
    				synchronized(v) {
    					for(GameObject go : v) {
    						go.Render(g);
    					}
    				}
    			}

    			renderCurrentPlayer(g);
    			renderActiveUnit(g);
    		}
    	};

    	// Main cities are read from the cities lists only after tilesPanel is built, since tile
    	// construction is where each side's City objects are made. One per side is chosen at
    	// random and promoted to MAIN_CITY.
    	City city = enemy.cities.get(Mathf.getRandom(0, enemy.cities.size() - 1));
		city.buildCity(City.MAIN_CITY);
    	enemy.mainCity = city;
		
		city = player.cities.get(Mathf.getRandom(0, player.cities.size() - 1));
		city.buildCity(City.MAIN_CITY);
		player.mainCity = city;
		
		// The overlay sits on the HOVER layer, above the tile panel on LAND_CITY, with the same
		// 800 by 600 bounds.
		add(drawUnitPanel, new Integer(Layer.HOVER));
		drawUnitPanel.setBounds(0, 0, 800, 600);
    }

	@Override
	public void run() {
		
		Input.instance.initialize();
		
		bgmSound.play();
		bgmSound.setRepeat(true);
		
		endPlayerTurn();

		while (!gameOver) {
			double prev = System.currentTimeMillis();

			// Pressing space deals 15 damage to the enemy's first unit.
			if (Input.getKeyDown(KeyEvent.VK_SPACE)) {
				MovingUnit u = enemy.units.get(0);
				u.takeDamage(15);
			}
			update();

			// Painting runs later on the Swing event thread, where paintComponent locks each layer
			// list while drawing it.
			drawUnitPanel.repaint();

			double after = System.currentTimeMillis();
			double delta = after - prev;

			// Sleeps out the rest of the frame budget. With mspf 30 and a 12 ms frame it sleeps 18
			// ms; a 40 ms frame leaves a negative remainder and no sleep.
			if (mspf - delta > 0) {
				try {
					Thread.sleep((long) (mspf - delta));
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
		// Reached only after gameOver is set; the music stops before the frame shows the ending.
		bgmSound.stop();
		mainFrame.handleEnding();
	}

	/**
	 * The order of the phases matters: objects summoned since the last frame join their layer
	 * first, so they are updated in this same frame.
	 */
	private void update() {
		
		for(Vector<GameObject> v : GlobalInstance.instance.summonObjectQueue) {
			// The summon queue and allGameObjects hold one list per layer at the same index, so a
			// queued object lands in the matching layer.
			int idx = GlobalInstance.instance.summonObjectQueue.indexOf(v);
			for(GameObject go : v) {
				GlobalInstance.instance.allGameObjects.get(idx).add(go);
			}
			GlobalInstance.instance.summonObjectQueue.get(idx).clear();
		}

		for (Vector<GameObject> v : GlobalInstance.instance.allGameObjects) {
			for (GameObject go : v) {
				go.Update(Constant.deltaTime);
			}
		}

		// Destroyed objects are only collected during this walk and removed afterwards, because
		// removing from a Vector while iterating it with for-each would throw.
		for(Vector<GameObject> v : GlobalInstance.instance.allGameObjects) {
			for(GameObject go : v) {
				if(go.isDestroyed) {
					GlobalInstance.instance.destroyedObjectQueue.add(go);
				}
			}
		}
		
		int size = GlobalInstance.instance.destroyedObjectQueue.size();
		// Each queued object runs OnDestroy on every component and then leaves all layer lists.
		// The queue is emptied afterwards so nothing is handled twice.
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

		// The enemy takes at most one step per frame while it is not the player's turn.
		if (activePlayer != player) {
			enemyAct();
		}
	}
	
	/**
	 * Takes one step per frame. It waits while doesAllowInput rejects, moves an active unit from
	 * IDLE to CHOOSING_MOVE (which fires the enemy state callback), otherwise picks the next unit,
	 * and ends the turn when none is left.
	 */
	private void enemyAct() {
		if(!doesAllowInput(enemy)) {
			return;
		}
		
		if(enemy.activeUnit != null) {
			if(enemy.activeUnit.state == MovingUnit.IDLE) {
				enemy.activeUnit.changeUnitState(MovingUnit.CHOOSING_MOVE);
			}
			return;
		}
		
		enemy.getNewActiveUnit();
		if(enemy.activeUnit == null) {
			endPlayerTurn();
			return;
		}
		
		System.out.println(enemy.activeUnit.gameObject.transform.position.x + " " + enemy.activeUnit.gameObject.transform.position.y);
		System.out.println(enemy.activeUnit.currentTile == null);
	}

	/**
	 * Shorthand that sets all four buttons to the same state.
	 */
	private void setButtonsEnabled(boolean enabled) {
		setButtonsEnabled(enabled, enabled, enabled, enabled);
	}
	
	private void setButtonsEnabled(boolean attack, boolean move, boolean cancel, boolean end) {
		tilesPanel.attackButton.setEnabled(attack);
		tilesPanel.moveButton.setEnabled(move);
		tilesPanel.cancelButton.setEnabled(cancel);
		tilesPanel.endButton.setEnabled(end);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		if (e.getSource() instanceof Tile) {
			Tile t = (Tile) e.getSource();
			t.hovered = true;
			t.repaint();
		}
	}

	@Override
	public void mouseExited(MouseEvent e) {
		if (e.getSource() instanceof Tile) {
			Tile t = (Tile) e.getSource();
			t.hovered = false;
			t.repaint();
		}
	}

	/**
	 * Handles a tile click according to hoverState, keeping the old active tile in prevActiveTile
	 * before the new one replaces it.
	 */
	public void onClickTile(Tile t) {
		// Stopping first makes the click sound restart from the beginning on rapid clicks.
		selectTileSound.stop();
		selectTileSound.play();

		prevActiveTile = activeTile;
		activeTile = t;

		switch (hoverState) {
		case CHOOSE_ATTACK:
			// Only highlighted tiles accept an attack, and the unit on the tile must be an enemy
			// of the selected unit. Those tiles are lit by the Attack button or the TARGETTING
			// handler.
			if (activeTile.highlightRenderer.isActive) {

				MovingUnit target = (MovingUnit) activeTile.unit;
				if (target == null) {
					System.out.println("No target available");
					return;
				}

				if (!target.isEnemy(player.activeUnit)) {
					return;
				}

				player.activeUnit.attack(target);
				setHighlightTiles(false);
			}
			break;
		case CHOOSE_MOVE:
			if(player.activeUnit == null) {
				System.out.println("Active unit shouldn't be null");
			}

			// A move needs a highlighted, empty tile. The computed path becomes the unit's
			// destinations, and selection returns to CHOOSE_UNIT.
			if (activeTile.highlightRenderer.isActive && activeTile.unit == null) {
				player.activeUnit.destinations = player.activeUnit.findBestPathTo(activeTile);
				activeTile.active = false;
				setHighlightTiles(false);
				hoverState = CHOOSE_UNIT;
			} else {
				System.out.println("Please choose the tile within range");
			}
			break;
		case CHOOSE_UNIT:
			if (activeTile.unit != null) {
				MovingUnit u = activeTile.getMovingUnit();

				// Only the player's own IDLE unit can be selected and given actions.
				if (u.player == player && u.state == MovingUnit.IDLE) {
					setButtonsEnabled(true);
					player.activeUnit = u;
				} else {
					// Clicking another side's unit, or one not in IDLE, leaves only End Turn
					// enabled.
					setButtonsEnabled(false, false, false, true);
				}
			} else {
				player.activeUnit = null;
				setButtonsEnabled(false, false, false, true);
			}

			repaint();
			break;
		}

	}
	
	/**
	 * Tiles lit by the last attack or move choice; setHighlightTiles(false) unlights only the
	 * tiles in this list.
	 */
	Vector<Tile> highlightedTiles = new Vector<Tile>();
	
	@Override
	public void mousePressed(MouseEvent e) {
		// All input is ignored outside player's turn or while any unit is MOVING or DEAD.
		if(!doesAllowInput(player)) {
			System.out.println("Not allowed to click yet");
			return;
		}
		
		if(e.getSource() instanceof JButton) {
			selectMenuSound.stop();
			selectMenuSound.play();
		}
		
		// Clicks are routed by their source: a tile, one of the four buttons, or this pane itself.
		if(e.getSource() instanceof Tile) {
			onClickTile((Tile)e.getSource());
			updateDetails();
		} else if(e.getSource() == tilesPanel.cancelButton) {
			setButtonsEnabled(true);
			hoverState = CHOOSE_UNIT;
			setHighlightTiles(false);
		} else if(e.getSource() == tilesPanel.attackButton){
			if(player.activeUnit == null) {
				return;
			}
			
			hoverState = CHOOSE_ATTACK;
			
			// Range 1 limits attack targets to tiles next to the selected unit. Cancel and End
			// Turn stay enabled so the choice can be backed out.
			highlightedTiles = player.activeUnit.getAllAvailableTiles(1, false, false);
			setHighlightTiles(true);
			setButtonsEnabled(false, false, true, true);
		} else if(e.getSource() == tilesPanel.moveButton) {
			if(player.activeUnit == null) {
				return;
			}
			
			hoverState = CHOOSE_MOVE;
			
			highlightedTiles = player.activeUnit.getAllAvailableTiles();
			setHighlightTiles(true);
			setButtonsEnabled(false, false, true, true);
		} else if(e.getSource() == tilesPanel.endButton) {
			hoverState = CHOOSE_UNIT;
			setButtonsEnabled(false);
			setHighlightTiles(false);
			
			// Each change fires onChangeStateEvent, and its END case calls checkPlayerEnd, which
			// ends the turn once the last unit reaches END.
			for(MovingUnit u : player.units) {
				u.changeUnitState(MovingUnit.END);
			}

		} else if(e.getSource() == this) {
			if(activeTile != null) {
				activeTile.active = false;
			}
			repaint();
		}
	}
	
	public void setHighlightTiles(boolean isHighlighted) {
		for(Tile t : highlightedTiles) {
			t.highlightRenderer.isActive = isHighlighted;
		}
	}
	
	/**
	 * Done only when every unit is in END. An empty unit list counts as done.
	 */
	public void checkPlayerEnd(Player p) {
		boolean isDone = true;
		// With three units in END, END and IDLE, the loop breaks at the third unit and the turn
		// continues.
		for(MovingUnit un : p.units) {
			if(un.state == MovingUnit.END) continue;
			
			isDone = false;
			break;
		}
		
		if(isDone) {
			System.out.println("Player " + p.playerNum + " done!");
			setButtonsEnabled(false);
			endPlayerTurn();
		}
	}

	/**
	 * Blocks both sides while any unit anywhere is MOVING or DEAD.
	 */
	public boolean doesAllowInput(Player p) {
		for(MovingUnit u : GlobalInstance.instance.allMovingUnits) {
			if(u.state == MovingUnit.MOVING || u.state == MovingUnit.DEAD) {
				return false;
			}
		}
		
		if(activePlayer != p) {
			return false;
		}
		
		return true;
	}
	
	@Override
	public void mouseReleased(MouseEvent e) {
	}
	
	/**
	 * Turn banner drawn at fixed pixels right of the 600-pixel-wide map (12 tiles of 50): blue
	 * PLAYER or red ENEMY, above TURN.
	 */
	public void renderCurrentPlayer(Graphics g) {
		g.setFont(new Font("Roboto", Font.BOLD, 30));
		if(activePlayer == player) {
			g.setColor(Color.blue);
			g.drawString("PLAYER", 635, 50);
		} else {
			g.setColor(Color.red);
			g.drawString("ENEMY", 640, 50);
		}
		g.setColor(Color.BLACK);
		g.drawString("TURN", 650, 100);
	}
	
	/**
	 * Shows the active side's selected unit in a 180 by 100 box at x 610, with its current
	 * animation frame, health and moveRange. Draws nothing when no unit is selected.
	 */
	public void renderActiveUnit(Graphics g) {
		if(activePlayer.activeUnit == null) {
			return;
		}
		
		g.setFont(new Font("Roboto", Font.BOLD, 20));
		MovingUnit u = activePlayer.activeUnit;

		g.drawRect(610, 120, 180, 100);
		g.drawImage(u.animator.currentAnimation().getCurrentImage(), 610, 120, 75, 75, null);
		
		g.drawImage(Resource.Images.instance.health, 705, 135, 30, 30, null);
		g.drawString(Integer.toString(u.health), 750, 155);
		
		g.drawImage(Resource.Images.instance.shoe, 700, 170, 40, 40, null);
		g.drawString(Integer.toString(u.moveRange), 750, 195);
    }
	
	/**
	 * Units in END or with health at or below 0 are skipped. An empty list returns true.
	 */
	public boolean isEnemyDone() {
		for(MovingUnit u : GlobalInstance.instance.enemyUnits) {
			if(u.state == MovingUnit.END || u.health <= 0) {
				continue;
			}
			
			return false;
		}
		return true;
	}
	
	/**
	 * Closes the current side's phase, hands over the turn and opens the next side's phase. On the
	 * player's turn only End Turn starts enabled until a unit is picked; the enemy's turn disables
	 * all buttons.
	 */
	public void endPlayerTurn() {
		activePlayer.endPhase();
		
		activePlayer = activePlayer == player ? enemy : player;
		
		if(activePlayer == enemy) {
			setButtonsEnabled(false);
		} else {
			setButtonsEnabled(false, false, false, true);
		}
		
		activePlayer.startPhase();
	}
	
	/**
	 * Picks the unit to describe: the active tile's unit, or else the hovered tile's unit when the
	 * active tile is empty. With no active tile nothing is shown.
	 */
	public void updateDetails() {
		Unit u = null;
		if(activeTile != null) {
			if(activeTile.unit != null) {
				u = activeTile.unit;
			} else {
				if(hoveredTile != null && hoveredTile.unit != null) {
					u = hoveredTile.unit;
				}
			}
		}
		
		if(u != null) {
			System.out.println("Show details for " + u.gameObject.name);
		}
	}
	
	/**
	 * Dispatches on the unit's new state. For player, CHOOSING_MOVE highlights move targets,
	 * TARGETTING highlights attack targets, and END clears the selection and checks for turn end.
	 */
	public void createOnChangeStateEvents() {
		Game.player.onChangeStateEvent = unit -> {
			MovingUnit u = (MovingUnit)unit.getComponent(m -> m instanceof MovingUnit);

			switch(u.state) {
			case MovingUnit.IDLE:
				// Back in IDLE, only End Turn stays enabled while a unit is still selected.
				if(player.activeUnit != null) {
					setButtonsEnabled(false, false, false, true);
				}				
				break;
			case MovingUnit.CHOOSING_MOVE:
				hoverState = CHOOSE_MOVE;
				highlightedTiles = player.activeUnit.getAllAvailableTiles();
				setHighlightTiles(true);
				setButtonsEnabled(false, false, true, true);
				break;
			case MovingUnit.MOVING:
				setHighlightTiles(false);
				setButtonsEnabled(false);
				break;
			case MovingUnit.TARGETTING:
				hoverState = CHOOSE_ATTACK;
				highlightedTiles = player.activeUnit.getAllAvailableTiles(1, false, false);
				setHighlightTiles(true);
				setButtonsEnabled(false, false, true, true);
				break;
			case MovingUnit.END:
				System.out.println("Ending unit");
				hoverState = CHOOSE_UNIT;
				
				player.activeUnit = null;
				setHighlightTiles(false);
				setButtonsEnabled(false, false, false, true);
				
				// Check if the current player is finished
				checkPlayerEnd(player);
				break;
			// DEAD also runs the turn-end check, since all remaining units may already be in END.
			case MovingUnit.DEAD:
				setHighlightTiles(false);
				
				// Check if the current player is finished
				checkPlayerEnd(player);
			}
		};
		
		// Enemy AI. On CHOOSING_MOVE it plans a path toward the player's main city, and on
		// TARGETTING it attacks an adjacent unit. On END it frees the active slot so that enemyAct
		// picks the next unit.
		enemy.onChangeStateEvent = unit -> {
			MovingUnit u = (MovingUnit)unit.getComponent(m -> m instanceof MovingUnit);
			
			switch(u.state) {
			case MovingUnit.CHOOSING_MOVE:

				System.out.println(u);
				Vector<Tile> destination = u.findBestPathTo(player.mainCity.currentTile);
				
				// An empty first path triggers a second search with the false flag.
				if(destination.size() == 0) {
					destination = u.findBestPathTo(player.mainCity.currentTile, false);
				}
				int j = 0;
				int pathSize = destination.size();
				// Cut the path where it leaves the move range or reaches an enemy unit
				for(j = 0; j < pathSize; j++) {
					if(destination.get(j).routeCost >= u.moveRange 
							|| (destination.get(j).unit != null && destination.get(j).getMovingUnit().isEnemy(u))) {
						break;
					}
				}
				
				// Keeps indices 0 through j. A 6-tile path that breaks at j = 3 loses tiles 5 and
				// 4; with no break, j equals pathSize and nothing is removed.
				for(int k = pathSize - 1; k > j; k--) {
					destination.remove(k);
				}
				
				// Trailing occupied tiles are dropped so that the unit does not stop on a tile
				// that already holds a unit.
				while (destination.size() > 0 && destination.lastElement().unit != null) {
					System.out.println("Removing overriden tile");
					destination.remove(destination.size() - 1);
				}
				
				// With nothing left to walk, the unit ends at once, which clears enemy.activeUnit
				// through the END case.
				if(destination.size() == 0) {
					u.changeUnitState(MovingUnit.END);
				} else {
					u.destinations = destination;
				}
				
				break;	
			case MovingUnit.TARGETTING:
				// Scans the adjacent tiles. Only the first occupied one is considered: it is
				// attacked if it holds an enemy, and the loop stops there either way.
				Vector<Tile> tiles = enemy.activeUnit.getAllAvailableTiles(1, false, false);
				for(Tile t : tiles) {
					
					if(t == null || t.unit == null) {
						continue;
					}
					
					MovingUnit target = t.getMovingUnit();
					if(target.isEnemy(enemy.activeUnit)) {
						enemy.activeUnit.attack(target);
					}
					break;
				}
				break;
			case MovingUnit.END:
				enemy.activeUnit = null;
				break;
			}
		};
	}
    
	/**
	 * Runs the loop on a new thread, so it shares game state with Swing's event thread, where the
	 * mouse handlers run.
	 */
	public void startGame() {
		new Thread(this).start();
	}
    
}
