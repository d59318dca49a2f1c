/*
 * Integration tests drive Game through its mouse handler, its turn methods, unit damage, key input
 * and its private update step. They then check tiles, button states and the global object lists.
 * Game keeps the two players and the active side in static fields, so each test starts from a new
 * GlobalInstance and a new Game. Most tests call endPlayerTurn once to open the human side's first
 * turn. Tiles are indexed tiles[row][column] and are 50 pixels square, so row i, column j sits at
 * x j*50, y i*50.
 */
package game;

import static org.junit.jupiter.api.Assertions.*;

import core.GameObject;
import core.Input;
import core.MonoBehaviour;

import interfaces.IRenderable;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.swing.JPanel;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import prefabs.City;
import prefabs.Land;
import prefabs.MovingUnit;
import prefabs.Tile;

/**
 * Plays the game headless on the shipped map: a fresh board per test, the loop body stepped frame
 * by frame.
 */
class GameTest {
	Game game;
	Tile[][] tiles;
	
	@BeforeEach
	void newGame() {
		// Replaced before the Game is built, so the objects of the new board fill empty lists
		// rather than lists left over from an earlier test.
		GlobalInstance.instance = new GlobalInstance();
		// Built with no window, and startGame is never called: the tests run the loop body
		// themselves.
		game = new Game(null);
		tiles = game.tilesPanel.tiles;
	}
	
	void frame() throws Exception {
		// update is private, so reflection runs exactly one loop iteration with no thread and no
		// pacing.
		Method update = Game.class.getDeclaredMethod("update");
		update.setAccessible(true);
		update.invoke(game);
	}
	
	/** Steps the loop until done holds, for at most the given frames, sleeping a frame's time between. */
	void stepUntil(BooleanSupplier done, int frames) throws Exception {
		// done is checked before each frame, so a condition that already holds runs no frame at
		// all.
		for (int i = 0; i < frames && !done.getAsBoolean(); i++) {
			frame();
			Thread.sleep(3);
		}
		assertTrue(done.getAsBoolean(), "not reached within " + frames + " frames");
	}
	
	void press(Component source) {
		// Only the source varies between calls: the pressed tile or panel button. Coordinates are
		// zero and the click count is one.
		game.mousePressed(new MouseEvent(source, MouseEvent.MOUSE_PRESSED, 0, 0, 0, 0, 1, false, MouseEvent.BUTTON1));
	}
	
	void assertButtons(boolean attack, boolean move, boolean cancel, boolean end) {
		GamePanel p = game.tilesPanel;
		// Compared in the same order as the parameters: attack, move, cancel, end.
		assertArrayEquals(new boolean[] {attack, move, cancel, end},
				new boolean[] {p.attackButton.isEnabled(), p.moveButton.isEnabled(), p.cancelButton.isEnabled(), p.endButton.isEnabled()});
	}
	
	/** Empties every tile, so that a test can lay out the pieces it needs. */
	void clearBoard() {
		// Leaves the players' unit lists as they are, so placeUnit can still take each side's
		// first unit.
		for (Tile[] row : tiles) {
			for (Tile t : row) {
				t.land = null;
				t.unit = null;
			}
		}
	}
	
	MovingUnit placeUnit(Player p, int i, int j) {
		// Always takes the side's first unit, so a second call for the same side moves that unit
		// again rather than adding another.
		MovingUnit u = p.units.get(0);
		u.unbindTile();
		u.bindTile(tiles[i][j]);
		// The drawing position follows the tile: row 8, column 4 sits at (200, 400).
		u.transform.moveTo(j * 50, i * 50);
		return u;
	}
	
	@Test
	void startBuildsTheBoardFromTheMapAndOpensThePlayersTurn() throws Exception {
		// The relative path means the test must run from the project folder; character j of line i
		// describes tiles[i][j].
		List<String> map = Files.readAllLines(Paths.get("assets-warz/map.txt"));
		for (int i = 0; i < 12; i++) {
			for (int j = 0; j < 12; j++) {
				Tile t = tiles[i][j];
				// Digits, as checked here: 0 is a hill that cannot be overridden, 1 is a forest
				// costing 2, 2 and 4 are enemy and player cities, 3 and 5 are their units, and
				// anything else is an empty tile.
				switch (map.get(i).charAt(j)) {
				case '0': assertEquals(Land.HILL, t.land.unitType); assertFalse(t.land.overridable); break;
				case '1': assertEquals(Land.FOREST, t.land.unitType); assertEquals(2, t.land.passingCost); break;
				case '2': assertSame(Game.enemy, ((City) t.land).player); break;
				case '4': assertSame(Game.player, ((City) t.land).player); break;
				case '3': assertSame(Game.enemy, t.getMovingUnit().player); break;
				case '5': assertSame(Game.player, t.getMovingUnit().player); break;
				default: assertNull(t.land); assertNull(t.unit);
				}
			}
		}
		for (Player p : new Player[] {Game.player, Game.enemy}) {
			assertEquals(1, p.cities.stream().filter(City::isMainCity).count());
			assertTrue(p.mainCity.isMainCity());
		}
		
		// Opens the human side's turn; with no unit chosen, only End is enabled.
		game.endPlayerTurn();
		assertSame(Game.player, Game.activePlayer);
		assertButtons(false, false, false, true);
	}
	
	@Test
	void pressingAUnitChoosesOnlyTheSidesOwn() {
		game.endPlayerTurn();
		// On the shipped map tiles[9][4] holds one of the human side's units.
		MovingUnit own = tiles[9][4].getMovingUnit();
		press(tiles[9][4]);
		assertSame(own, Game.player.activeUnit);
		assertButtons(true, true, true, true);
		
		// A press elsewhere drops the chosen unit's buttons, and pressing tiles[5][5] after
		// reselecting clears the active unit as well.
		press(tiles[0][3]);
		assertButtons(false, false, false, true);
		press(tiles[9][4]);
		press(tiles[5][5]);
		assertNull(Game.player.activeUnit);
		assertButtons(false, false, false, true);
	}
	
	@Test
	void moveWalksTheUnitToAHighlightedTileAndPaysTheLandCost() throws Exception {
		game.endPlayerTurn();
		MovingUnit u = tiles[9][4].getMovingUnit();
		press(tiles[9][4]);
		// Move lights the reachable tiles: two rows up is in range, a hill stands at row 5, and
		// the far corner lies out of reach.
		press(game.tilesPanel.moveButton);
		assertTrue(tiles[7][4].highlightRenderer.isActive);
		assertFalse(tiles[5][4].highlightRenderer.isActive, "hills block");
		assertFalse(tiles[0][0].highlightRenderer.isActive);
		
		// A press on an unlit tile queues no destinations.
		press(tiles[0][0]);
		assertTrue(u.destinations.isEmpty(), "out of reach is refused");
		
		press(tiles[7][4]);
		// Walking is animated over frames, so the loop runs until the unit's tile changes.
		stepUntil(() -> u.currentTile == tiles[7][4], 200);
		assertSame(u, tiles[7][4].unit);
		assertNull(tiles[9][4].unit);
		// Two plain steps cost 2 from the range, and the unit ends at y 7*50 = 350.
		assertEquals(u.defaultMoveRange - 2, u.moveRange);
		assertEquals(350, u.transform.position.y());
		assertFalse(tiles[7][4].highlightRenderer.isActive);
	}
	
	@Test
	void attackDamagesANeighbouringEnemyAndAKilledUnitLeavesTheBoard() throws Exception {
		game.endPlayerTurn();
		MovingUnit attacker = tiles[9][4].getMovingUnit();
		// Moves the enemy's first unit to the tile directly above the attacker, making it a
		// neighbour.
		MovingUnit target = placeUnit(Game.enemy, 8, 4);
		target.health = 100;
		// One frame runs first, and the check confirms the enemy unit's object is in the UNIT
		// layer before the attack.
		frame();
		assertTrue(GlobalInstance.instance.allGameObjects.get(Layer.UNIT).contains(target.gameObject));
		press(tiles[9][4]);
		press(game.tilesPanel.attackButton);
		assertTrue(tiles[8][4].highlightRenderer.isActive);
		press(tiles[8][4]);
		// Damage falls between the attacker's minPower and maxPower, and attacking uses up the
		// attacker's turn.
		assertTrue(target.health >= 100 - attacker.maxPower && target.health <= 100 - attacker.minPower, "health " + target.health);
		assertEquals(MovingUnit.END, attacker.state);
		
		// Dealing exactly its remaining health kills it: it leaves its tile and its side at once,
		// but its object leaves the UNIT layer only after later frames.
		target.takeDamage(target.health);
		assertEquals(MovingUnit.DEAD, target.state);
		assertNull(tiles[8][4].unit);
		assertFalse(Game.enemy.units.contains(target));
		// The enemy still has other units, so play goes on.
		assertFalse(game.gameOver);
		stepUntil(() -> !GlobalInstance.instance.allGameObjects.get(Layer.UNIT).contains(target.gameObject), 400);
	}
	
	@Test
	void cancelGoesBackToChoosingAUnit() {
		game.endPlayerTurn();
		press(tiles[9][4]);
		press(game.tilesPanel.moveButton);
		// Keeps this list object so that its tiles can be checked after cancel.
		Vector<Tile> lit = game.highlightedTiles;
		assertFalse(lit.isEmpty());
		press(game.tilesPanel.cancelButton);
		assertEquals(Game.CHOOSE_UNIT, game.hoverState);
		assertTrue(lit.stream().noneMatch(t -> t.highlightRenderer.isActive));
	}
	
	@Test
	void endTurnHandsOverToTheComputerWhichWalksTowardTheMainCityAndHandsBack() throws Exception {
		game.endPlayerTurn();
		press(game.tilesPanel.endButton);
		assertSame(Game.enemy, Game.activePlayer);
		// Distances are measured to the human side's main city tile, before and after the
		// computer's turn.
		Tile target = Game.player.mainCity.currentTile;
		List<MovingUnit> computer = List.copyOf(Game.enemy.units);
		int before = computer.stream().mapToInt(u -> distance(u.currentTile, target)).sum();
		
		// The computer plays over many frames; 3000 is only an upper bound.
		stepUntil(() -> Game.activePlayer == Game.player, 3000);
		assertTrue(computer.stream().mapToInt(u -> distance(u.currentTile, target)).sum() < before);
		// Handing the turn back readies the human units again, with full range and IDLE state.
		for (MovingUnit u : Game.player.units) {
			assertEquals(MovingUnit.IDLE, u.state);
			assertEquals(u.defaultMoveRange, u.moveRange);
		}
	}
	
	/**
	 * Manhattan distance between the tiles' positions, in pixels.
	 */
	static int distance(Tile a, Tile b) {
		return Math.abs(a.getPosition().x() - b.getPosition().x()) + Math.abs(a.getPosition().y() - b.getPosition().y());
	}
	
	static long playerUnits() {
		// Counts every registered moving unit, not Game.player.units, so the raised troop can be
		// seen in the registry.
		return GlobalInstance.instance.allMovingUnits.stream().filter(u -> u.player == Game.player).count();
	}
	
	@Test
	void aFactoryRaisesATroopOnItsFreeTileWhenTheTurnOpens() {
		// The shipped map gives the player a factory city whose tile starts empty.
		City factory = Game.player.cities.stream().filter(City::isFactory).findFirst().get();
		assertNull(factory.currentTile.unit);
		long units = playerUnits();
		
		game.endPlayerTurn();
		MovingUnit raised = factory.currentTile.getMovingUnit();
		assertSame(factory.currentTile, raised.currentTile);
		assertSame(Game.player, raised.player);
		assertEquals(units + 1, playerUnits());
		assertEquals(1, Game.player.units.stream().filter(u -> u == raised).count());
		
		// These two calls pass the computer's turn and reopen the player's; the factory tile is
		// now occupied, so no second troop appears.
		game.endPlayerTurn();
		game.endPlayerTurn();
		assertSame(raised, factory.currentTile.unit);
		assertEquals(units + 1, playerUnits());
	}
	
	@Test
	void reachingTheOtherMainCityEndsTheGame() throws Exception {
		game.endPlayerTurn();
		Tile city = Game.enemy.mainCity.currentTile;
		// Places the unit one row below the enemy main city in the same column: y/50 gives the row
		// and x/50 the column.
		MovingUnit u = placeUnit(Game.player, city.getPosition().y() / 50 + 1, city.getPosition().x() / 50);
		press(u.currentTile);
		press(game.tilesPanel.moveButton);
		press(city);
		// Entering that tile ends the game.
		stepUntil(() -> game.gameOver, 100);
		assertSame(city, u.currentTile);
	}
	
	@Test
	void losingTheLastUnitEndsTheGame() {
		Vector<MovingUnit> units = Game.enemy.units;
		// Every death but the last leaves the game running; the last unit's death ends it.
		while (units.size() > 1) {
			units.get(0).takeDamage(1000);
		}
		assertFalse(game.gameOver);
		units.get(0).takeDamage(1000);
		assertTrue(game.gameOver);
	}
	
	@Test
	void holdingSpaceDamagesTheComputersFirstUnit() throws Exception {
		JPanel window = new JPanel();
		// The final check expects Input to be registered as a key listener on this component once
		// the loop has run.
		GlobalInstance.instance.listenedComponent = window;
		MovingUnit first = Game.enemy.units.get(0);
		int health = first.health;
		Thread loop = new Thread(game);
		loop.setUncaughtExceptionHandler((t, e) -> { }); // the ending needs the window that tests lack
		// An AltGr press shows in getKeyDown right away; releasing it leaves Space as the only key
		// held.
		KeyEvent altGr = new KeyEvent(window, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ALT_GRAPH, KeyEvent.CHAR_UNDEFINED);
		Input.instance.keyPressed(altGr);
		assertTrue(Input.getKeyDown(KeyEvent.VK_ALT_GRAPH));
		Input.instance.keyReleased(altGr);
		// Space is set straight in the key array, so it counts as held down.
		Input.instance.keyPress[KeyEvent.VK_SPACE] = true;
		try {
			loop.start();
			// Waits up to about 5 seconds for the first enemy unit's health to change.
			for (int i = 0; i < 500 && first.health == health; i++) {
				Thread.sleep(10);
			}
		} finally {
			Input.instance.keyPress[KeyEvent.VK_SPACE] = false;
			// Setting gameOver is what lets the loop thread finish; join waits at most 5 seconds
			// for it.
			game.gameOver = true;
			loop.join(5000);
		}
		assertTrue(List.of(window.getKeyListeners()).contains(Input.instance));
		// Expects exactly one hit of 15, floored at zero.
		assertEquals(Math.max(0, health - 15), first.health);
	}
	
	@Test
	void paintingHoldsOffTheLoopsChangesToTheObjectLists() throws Exception {
		frame();
		Vector<GameObject> units = GlobalInstance.instance.allGameObjects.get(Layer.UNIT);
		// Made outside any frame; the final check expects it in the UNIT list once the loop
		// thread's frame has run.
		GameObject summoned = GameObject.createGameObject("Unit", Layer.UNIT);
		Thread loop = new Thread(() -> assertDoesNotThrow(this::frame));
		// While painting walks the object lists, this render starts a frame on another thread and
		// waits up to 300 ms. The test expects that frame to wait for the paint rather than change
		// the lists underneath it.
		units.get(0).AddComponent(new Painted(() -> {
			if (loop.getState() == Thread.State.NEW) {
				loop.start();
				loop.join(300);
			}
		}));
		game.drawUnitPanel.paint(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB).getGraphics());
		// Painting is over, so the held frame can finish.
		loop.join(5000);
		assertTrue(units.contains(summoned));
	}
	
	/** A component whose drawing runs the given step, standing in for the time a paint takes. */
	static class Painted extends MonoBehaviour implements IRenderable {
		final Executable step;
		Painted(Executable step) { this.step = step; }
		@Override
		public void Render(Graphics g) {
			// Runs the step inside Render, so a failure in it propagates out of paint and fails
			// the test.
			assertDoesNotThrow(step);
		}
	}
	
	@Test
	void pathsGoRoundHillsAndAreBlockedByEnemiesOnlyWhenAsked() {
		clearBoard();
		// With a hill straight to the right, the path goes round it: off the row, two tiles
		// across, and back. That makes four tiles, ending at the target and leaving out the start.
		MovingUnit u = placeUnit(Game.player, 5, 5);
		new Land(Land.HILL).bindTile(tiles[5][6]);
		Vector<Tile> path = u.findBestPathTo(tiles[5][7]);
		assertEquals(4, path.size());
		assertSame(tiles[5][7], path.lastElement());
		assertFalse(path.contains(tiles[5][6]));
		
		// placeUnit moves that same first unit, so u is now in the corner, walled in by the hill
		// below it and the enemy to its right.
		MovingUnit corner = placeUnit(Game.player, 0, 0);
		new Land(Land.HILL).bindTile(tiles[1][0]);
		placeUnit(Game.enemy, 0, 1);
		assertTrue(corner.findBestPathTo(tiles[0][2]).isEmpty(), "walled in by a hill and an enemy");
		// With false, enemies no longer block, so the path runs through the enemy's tile.
		assertEquals(List.of(tiles[0][1], tiles[0][2]), corner.findBestPathTo(tiles[0][2], false));
	}
	
	@Test
	void reachCountsForestsAsTwoOnlyWithLandCost() {
		clearBoard();
		MovingUnit u = placeUnit(Game.player, 5, 5);
		new Land(Land.FOREST).bindTile(tiles[5][6]);
		// Within range 1, passing true as the second argument counts the forest as 2, which is out
		// of reach; passing false counts it as one step.
		assertFalse(u.getAllAvailableTiles(1, true, true).contains(tiles[5][6]));
		assertTrue(u.getAllAvailableTiles(1, false, true).contains(tiles[5][6]));
	}
	
	@Test
	void turnGuardsWaitForMovingOrDyingUnitsAndForEveryUnitToEnd() {
		game.endPlayerTurn();
		// Input is allowed only for the active side, and only while no unit on either side is
		// moving or dying.
		assertTrue(game.doesAllowInput(Game.player));
		assertFalse(game.doesAllowInput(Game.enemy), "not the computer's turn");
		MovingUnit u = Game.enemy.units.get(0);
		for (int state : new int[] {MovingUnit.MOVING, MovingUnit.DEAD}) {
			u.state = state;
			assertFalse(game.doesAllowInput(Game.player));
		}
		u.state = MovingUnit.IDLE;
		
		Vector<MovingUnit> units = Game.player.units;
		// With every unit but the first at END the turn stays; once the last one ends, the turn
		// passes to the enemy.
		for (int i = 1; i < units.size(); i++) {
			units.get(i).state = MovingUnit.END;
		}
		game.checkPlayerEnd(Game.player);
		assertSame(Game.player, Game.activePlayer);
		units.get(0).state = MovingUnit.END;
		game.checkPlayerEnd(Game.player);
		assertSame(Game.enemy, Game.activePlayer);
	}
	
	@Test
	void clearAllRunsEveryOnDestroyAndEmptiesTheBoard() throws Exception {
		game.endPlayerTurn();
		frame();
		assertFalse(GlobalInstance.instance.allMovingUnits.isEmpty());
		// After a frame has run, clearAll is expected to empty the moving-unit list and every
		// layer list.
		GlobalInstance.instance.clearAll();
		assertTrue(GlobalInstance.instance.allMovingUnits.isEmpty());
		assertTrue(GlobalInstance.instance.allGameObjects.stream().allMatch(Vector::isEmpty));
	}
}
