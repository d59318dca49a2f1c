/*
 * Builds an 800 by 600 window around one Game and registers the window as GlobalInstance's
 * listened component. It shows the window and only then starts the game. When play stops,
 * handleEnding reports it, clears all game objects and closes the window.
 */
package game;

import java.awt.Dimension;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * The game's window and the program's start.
 */
public class MainFrame extends JFrame {
	
	public MainFrame() {
		super("Warz");
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		GlobalInstance.instance.listenedComponent = this;
		
		Game game = new Game(this);
		game.setPreferredSize(new Dimension(800, 600));
		add(game);
		pack();
		setVisible(true);
		game.startGame();
	}
	
	/**
	 * Called once the game loop has stopped. Closing the window ends the program.
	 */
	public void handleEnding() {
		JOptionPane.showMessageDialog(this, "The game is over.", "Game Over", JOptionPane.INFORMATION_MESSAGE);
		GlobalInstance.instance.clearAll();
		// Sends a closing event so that the EXIT_ON_CLOSE set in the constructor ends the program.
		dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
	}
	
	public static void main(String[] args) {
		new MainFrame();
	}
}
