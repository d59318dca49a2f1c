/*
 * Builds the 12 by 12 map from assets-warz/map.txt in the working directory, turning each digit
 * into a tile with its land, city or unit, and adds the four action buttons. Game is registered as
 * the mouse listener on every tile, every button and the panel itself, so all clicks reach
 * Game.mousePressed. Cities and units get their owners through Game.player and Game.enemy, which
 * must already exist.
 */
package game;

import core.GameObject;
import core.Mathf;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import prefabs.City;
import prefabs.Land;
import prefabs.MovingUnit;
import prefabs.Tile;
import prefabs.TroopData;
import prefabs.Unit;

public class GamePanel extends JPanel {

	/**
	 * Indexed [row][column]; row i and column j match the line and the character position in the
	 * map file.
	 */
	public Tile[][] tiles = new Tile[12][12];
	public char[][] maps = new char[12][12];
	
	public JButton attackButton;
	public JButton moveButton;
	public JButton cancelButton;
	public JButton endButton;
	
	public GamePanel(Game game) {
		super();
		setLayout(null);
		
		List<String> content = null;
		try {
			String path = System.getProperty("user.dir") + "/assets-warz/map.txt";
			// Requires at least 12 lines of at least 12 characters each. If reading fails, an
			// error dialog is shown and the program exits with status 1.
			content = Files.readAllLines(Paths.get(path));
		}catch(IOException e) {
			JOptionPane.showMessageDialog(null, "Missing Warz Assets. Please Contact ZX00-0 For More Detail. Application will be closed.", "Stop", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
			System.exit(1);
		}
		
		for (int i = 0; i < 12; i++) {
			for (int j = 0; j < 12; j++) {
				// Each character is a digit, so '3' minus '0' gives 3, which is UNIT_E. Digits
				// outside 0 to 5 leave both gameObject and unit null, yet a Tile is still created.
				int type = content.get(i).charAt(j) - '0';
				
				GameObject gameObject = null;
				Unit unit = null;

				final int HILL = 0, FOREST = 1, CITY_E = 2, UNIT_E = 3, CITY_A = 4, UNIT_A = 5;
				
				switch (type) {
				case HILL:
					gameObject = GameObject.createGameObject("Hill (" + j + ", " + i + ")", Layer.LAND_CITY);
					unit = new Land(HILL);
					break;
				case FOREST:
					gameObject = GameObject.createGameObject("Forest (" + j + ", " + i + ")", Layer.LAND_CITY);
					unit = new Land(FOREST);
					break;
				case CITY_E:
					gameObject = GameObject.createGameObject("City E (" + j + ", " + i + ")", Layer.LAND_CITY);
					unit = new City(City.FACTORY, Game.enemy);
					break;
				case UNIT_E:
					gameObject = GameObject.createGameObject("Unit E (" + j + ", " + i + ")", Layer.UNIT);
					// Each unit cell becomes MECH or INFANTRY at random, roughly evenly.
					if (Mathf.getRandom(0, 100) > 50) {
						unit = new MovingUnit(TroopData.MECH, Game.enemy);
					} else {
						unit = new MovingUnit(TroopData.INFANTRY, Game.enemy);
					}
					break;
				case CITY_A:
					gameObject = GameObject.createGameObject("City A (" + j + ", " + i + ")", Layer.LAND_CITY);
					unit = new City(City.FACTORY, Game.player);
					break;
				case UNIT_A:
					gameObject = GameObject.createGameObject("Unit E (" + j + ", " + i + ")", Layer.UNIT);
					if (Mathf.getRandom(0, 100) > 50) {
						unit = new MovingUnit(TroopData.MECH, Game.player);
					} else {
						unit = new MovingUnit(TroopData.INFANTRY, Game.player);
					}
					break;
				}
				
				if(gameObject != null) {
					if(unit != null) {
						gameObject.AddComponent(unit);
					}
					
					// Pixel position is 50 per cell, with the column as x: row 2, column 5 sits at
					// (250, 100).
					gameObject.transform.moveTo(j * 50, i * 50);
				}
				
				Tile t = new Tile(unit, i, j);
				add(t);
				t.addMouseListener(game);

				tiles[i][j] = t;
			}
		}
		
		// Neighbours are linked in a second pass because setNeighbors reads the whole grid, which
		// is complete only after the first pass.
		for (int i = 0; i < 12; i++) {
			for (int j = 0; j < 12; j++) {
				tiles[i][j].setNeighbors(tiles, i, j);
			}
		}
		
		attackButton = new JButton("Attack");
		moveButton = new JButton("Move");
		cancelButton = new JButton("Cancel");
		endButton = new JButton("End Turn");
		
		attackButton.addMouseListener(game);
		moveButton.addMouseListener(game);
		cancelButton.addMouseListener(game);
		endButton.addMouseListener(game);
		
		// Clicked buttons would take the keyboard focus, and keys would no longer reach Input.
		attackButton.setFocusable(false);
		moveButton.setFocusable(false);
		cancelButton.setFocusable(false);
		endButton.setFocusable(false);
		
		add(moveButton);
		add(attackButton);
		add(cancelButton);
		add(endButton);
		
		// Buttons stack at x 650 from y 400 in 50-pixel steps: Move at 400, Attack at 450, Cancel
		// at 500 and End Turn at 550.
		int buttonX = 650;
		int buttonY = 400;
		moveButton.setBounds(buttonX, buttonY, 100, 25);
		attackButton.setBounds(buttonX, buttonY + 50, 100, 25);
		cancelButton.setBounds(buttonX, buttonY + 100, 100, 25);
		endButton.setBounds(buttonX, buttonY + 150, 100, 25);

		addMouseListener(game);
	}

}
