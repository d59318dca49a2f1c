/*
 * Loads assets into static singletons, one nested class per kind, and each class reads its files
 * when it is first initialised. A missing file raises an UncheckedIOException that names the path,
 * during that class's initialisation. Images and the explosion come from PNG sheets cut by
 * Animation.createImagesFromGrid. Troop tables pair fixed figures with five rows of frames. Sounds
 * are vlcj embedded players whose media is prepared but not started.
 */
package game;

import core.Animation;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Vector;

import javax.imageio.ImageIO;

import prefabs.TroopData;

import uk.co.caprica.vlcj.player.MediaPlayerFactory;
import uk.co.caprica.vlcj.player.embedded.EmbeddedMediaPlayer;

/**
 * Pictures, animations, troop data and sounds, read from assets-warz/ under the working directory
 * when first used.
 */
public class Resource {
	/**
	 * Built from user.dir, so the program has to start in the folder that holds assets-warz;
	 * GameTest reads assets-warz/map.txt relative to the same place.
	 */
	static final String DIR = System.getProperty("user.dir") + "/assets-warz/";
	
	static Image image(String name) {
		try {
			return ImageIO.read(new File(DIR + name));
		} catch (IOException e) {
			// Wraps the checked exception so that image() can be called in field initialisers, and
			// keeps the full failing path as the message.
			throw new UncheckedIOException(DIR + name, e);
		}
	}
	
	public static class Images {
		public static Images instance = new Images();
		
		public Image map_land = image("map_land.png"), map_hill = image("map_hill.png"), map_forest = image("map_forest.png");
		public Image main_city = image("main_city.png"), main_city_e = image("main_city_e.png");
		public Image city = image("city.png"), city_e = image("city_e.png");
		public Image health = image("health.png"), shoe = image("shoe.png");
	}
	
	public static class Animations {
		public static Animations instance = new Animations();
		
		// One row of four frames.
		public Image[] explosion = Animation.createImagesFromGrid(image("explosion.png"), null, 4, 1, 0, 3);
	}
	
	public static class Troops {
		public static TroopData[] allies = troops("infantry.png", "mech.png");
		public static TroopData[] enemies = troops("infantry_e.png", "mech_e.png");
		
		/**
		 * Infantry keeps TroopData's default figures; mech is slower and stronger.
		 */
		static TroopData[] troops(String infantry, String mech) {
			// The array is indexed by the TroopData type constants, so each slot holds the troop
			// with that same type.
			TroopData[] troops = new TroopData[TroopData.TROOP_SIZE];
			troops[TroopData.INFANTRY] = new TroopData(TroopData.INFANTRY, 4, 3, 3, 8, 10, frames(infantry));
			troops[TroopData.MECH] = new TroopData(TroopData.MECH, 3, 3, 5, 10, 15, frames(mech));
			return troops;
		}
		
		/**
		 * A sheet of five rows of four frames: idle, up, down, right, left.
		 */
		static Vector<Image[]> frames(String sheet) {
			Image image = image(sheet);
			Vector<Image[]> frames = new Vector<Image[]>();
			for (int row = 0; row < 5; row++) {
				// Row r takes indices r*4 to r*4+3 of the four-column, five-row grid; row 2, down,
				// gives frames 8 to 11.
				frames.add(Animation.createImagesFromGrid(image, null, 4, 5, row * 4, row * 4 + 3));
			}
			return frames;
		}
	}
	
	public static class Sounds {
		public static Sounds instance = new Sounds();
		
		/**
		 * Declared before the players because field initialisers run in textual order and sound()
		 * needs the factory already built.
		 */
		MediaPlayerFactory factory = new MediaPlayerFactory();
		public EmbeddedMediaPlayer bgm = sound("bgm.wav"), selectTile = sound("select_tile.wav"), selectMenu = sound("select_menu.wav");
		public EmbeddedMediaPlayer attack = sound("attack.wav"), infantryWalk = sound("infantry_walk.wav"), dead = sound("dead.wav");
		
		EmbeddedMediaPlayer sound(String name) {
			EmbeddedMediaPlayer player = factory.newEmbeddedMediaPlayer();
			// Only prepares the media; starting playback is left to the callers.
			player.prepareMedia(DIR + name);
			return player;
		}
	}
}
