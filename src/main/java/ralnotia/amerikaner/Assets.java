/*
 * Loads the card and robot images from the jar's image folder at construction and keeps them in
 * public fields for drawing code to read. The splash image is loaded only when drawSplash is
 * called, then centred in the size passed to the constructor over a background filled with the
 * renderer's colour. cardName builds a display string from a card's suit and rank.
 */
package ralnotia.amerikaner;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Assets {

	private int width;
	private int height;
	private GameController game = null;
	
	public Image cardBackground = null;
	public Image numbers = null;
	public Image suits = null;
	public Image cardFaces = null;
	public Image upDown = null;

	public Image robotNorth = null;
	public Image robotEast = null;
	public Image robotSouth = null;
	public Image robotWest = null;
	public Image robotFaceNorth = null;
	public Image robotFaceEast = null;
	public Image robotFaceSouth = null;
	public Image robotFaceWest = null;
	
	private String splashPath = null;
	
	/**
	 * All loads share one try block, so if one throws, the images after it keep their null values
	 * and the exception is only printed.
	 */
	public Assets(GameController game, int width, int height) {
		this.game = game;
		this.width = width;
		this.height = height;
		
		final String BASE_PATH = "/ralnotia/amerikaner/images/";
		try {
			// Only the path is stored here; drawSplash loads the image on each call and drops it
			// after drawing.
			this.splashPath = BASE_PATH + "splash.png";
			
			upDown = Image.createImage(BASE_PATH + "updown.png");
			
			cardBackground = Image.createImage(BASE_PATH + "card_bg.png");
			numbers = Image.createImage(BASE_PATH + "numbers.png");
			suits = Image.createImage(BASE_PATH + "suits.png");
			cardFaces = Image.createImage(BASE_PATH + "card_faces.png");
			
			robotNorth = Image.createImage(BASE_PATH + "robot_n.png");
			robotEast = Image.createImage(BASE_PATH + "robot_e.png");
			robotSouth = Image.createImage(BASE_PATH + "robot_s.png");
			robotWest = Image.createImage(BASE_PATH + "robot_w.png");
			
			robotFaceNorth = Image.createImage(BASE_PATH + "robot_face_n.png");
			robotFaceEast = Image.createImage(BASE_PATH + "robot_face_e.png");
			robotFaceSouth = Image.createImage(BASE_PATH + "robot_face_s.png");
			robotFaceWest = Image.createImage(BASE_PATH + "robot_face_w.png");
		} catch (Exception e) {			
			System.out.println("Exception loading images at startup.");
			e.printStackTrace();
		}
	}

	/**
	 * Suits 1 to 4 get a name, and any other suit leaves an empty name before the space; JACK,
	 * QUEEN, KING and ACE get words, and every other rank is written as its number.
	 */
	public String cardName(Card c)
	{
		String str = "";
		switch(c.suit)
		{
		case 1: str = "Kl\u00f8ver"; break;
		case 2: str = "Ruter"; break;
		case 3: str = "Hjerter"; break;
		case 4: str = "Spar"; break;
		}
		str += " ";

		switch (c.rank)
		{
		case Card.JACK: str += "Knekt"; break;
		case Card.QUEEN: str += "Dame"; break;
		case Card.KING: str += "Konge"; break;
		case Card.ACE: str += "Ess"; break;
		default: str += Integer.toString(c.rank);
		}
		return str;
	}

	public void drawSplash(Graphics g) {
        Image splash = null;
        try {
        	splash = Image.createImage(splashPath);
        } catch (Exception e) {
        	e.printStackTrace();
        	System.out.println("Exception loading splash --> " + e.getMessage());
        }
        if (splash != null) {
        	// Centres the image in the stored size, e.g. width 240 and image width 200 give x =
        	// 20; the fill below uses game.width and game.height instead.
        	int x = (width - splash.getWidth()) / 2;
        	int y = (height - splash.getHeight()) / 2;
            g.setColor(game.renderer.bgColor);
            g.fillRect(0, 0, game.width, game.height);
            g.drawImage(splash, x, y, Graphics.TOP | Graphics.LEFT);
            splash = null;
		}
	}

	
}
