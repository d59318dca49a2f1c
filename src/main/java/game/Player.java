/*
 * Keeps one side's units and cities and the unit it is acting with now. startPhase readies every
 * unit and opens each city at the start of the side's turn. endPhase drops the active unit and
 * closes each city. getNewActiveUnit walks the units in list order.
 */
package game;

import interfaces.GameObjectListener;
import interfaces.IPhase;

import java.util.Vector;

import prefabs.City;
import prefabs.MovingUnit;

/**
 * One side of the game: its units and cities, its main city and the unit acting now.
 */
public class Player implements IPhase {
	public int playerNum;
	public Vector<MovingUnit> units = new Vector<MovingUnit>();
	public Vector<City> cities = new Vector<City>();
	public City mainCity;
	public MovingUnit activeUnit;
	
	public GameObjectListener checkWinning;
	public GameObjectListener onChangeStateEvent;
	
	/**
	 * Units get back their full move range and may act again, then each city opens its phase.
	 */
	@Override
	public void startPhase() {
		for (MovingUnit u : units) {
			// Restores the range before the state so that a unit that spent its moves last turn
			// starts again in full.
			u.moveRange = u.defaultMoveRange;
			u.changeUnitState(MovingUnit.IDLE);
		}
		for (City c : cities) {
			c.startPhase();
		}
	}
	
	@Override
	public void endPhase() {
		activeUnit = null;
		for (City c : cities) {
			c.endPhase();
		}
	}
	
	/**
	 * Picks the first unit that has not ended its turn, or null when none is left.
	 */
	public void getNewActiveUnit() {
		activeUnit = null;
		for (MovingUnit u : units) {
			// Any state other than END qualifies, so a unit that is still moving or dying can be
			// picked.
			if (u.state != MovingUnit.END) {
				activeUnit = u;
				return;
			}
		}
	}
}
