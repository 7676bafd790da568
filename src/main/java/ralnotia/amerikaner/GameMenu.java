package ralnotia.amerikaner;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

/**
 * Menysystemet til spillet: hovedmeny, innstillinger, hjelp,
 * highscore og informasjon om spillet. Leser og lagrer
 * innstillingene i en RecordStore.
 */
public class GameMenu implements CommandListener {
	/**
	 * Forbindelse til hovedklassen
	 */
	private GameController game = null;

	/**
	 * Hovedmenyen.
	 */
	private List mainMenu;

	/**
	 * Liste over hjelpeemner, trykk på et hjelpeemne
	 * for å navigere inn i dette.
	 */
	private List helpList;

	/**
	 * Skjema over kontroller.
	 */
	private Form controlsForm;

	/**
	 * Skjema over spilleregler.
	 */
	private Form rulesForm;

	/**
	 * Skjema over innstillinger der spilleren velger nivå,
	 * hastighet, meldingsstil og poenggrense.
	 */
	private Form settingsForm;

	/**
	 * Skjema med informasjon om spillet.
	 */
	private Form aboutForm;

	/**
	 * Skjema som viser highscore-listen.
	 */
	private Form highscoreForm;

	/**
	 * Inneholder valg mellom enkelt og avansert nivå.
	 */
	private ChoiceGroup levelGroup = null;

	/**
	 * Inneholder valg mellom normal og rask hastighet.
	 */
	private ChoiceGroup speedGroup = null;

	/**
	 * Inneholder valg mellom forsiktig, normal og hissig melding.
	 */
	private ChoiceGroup bidStyleGroup = null;

	/**
	 * Inneholder valg mellom 50 og 100 poeng målgrense.
	 */
	private ChoiceGroup targetGroup = null;

	/**
	 * Signaliserer om vi venter på navninput fra brukeren.
	 */
	private boolean waitingForName;

	/**
	 * Boksen som holder spillerens navn hvis spilleren kommer
	 * på highscore.
	 */
	private TextBox nameBox;

	/**
	 * Spillerens oppføring på highscore-listen, som får
	 * navnet når det er skrevet inn.
	 */
	private ScoredEntry currentEntry;

	/**
	 * Spillerens plass på highscore-listen.
	 */
	private int currentPlace;

	/**
	 * Er spillernavnet lagret på highscore.
	 */
	private boolean nameSaved;

	/**
	 * Navnet på RecordStore for innstillingene.
	 */
	private final String settingsStoreName = "AmerikanerSettings";

	/**
	 * Konstruktøren bygger opp alle menyene og laster
	 * innstillingene.
	 * @param game                Forbindelse til hovedklassen (GameController).
	 */
	public GameMenu(GameController game) {
		this.game = game;

		// The order of these entries must match the case numbers 0 to 6 in commandAction, which
		// switches on the selected index.
		mainMenu = new List("Hovedmeny", Choice.IMPLICIT);
		mainMenu.addCommand(new Command("OK", Command.OK, 1));
		mainMenu.addCommand(new Command("Tilbake", Command.BACK, 1));
		mainMenu.append("Fortsett...", null);
		mainMenu.append("Nytt spill", null);
		mainMenu.append("Innstillinger", null);
		mainMenu.append("Hjelp", null);
		mainMenu.append("Highscore", null);
		mainMenu.append("Om...", null);
		mainMenu.append("Avslutt", null);
		mainMenu.setCommandListener(this);

		settingsForm = new Form("Instillinger");
		settingsForm.addCommand(new Command("Lagre", Command.SCREEN, 1));
		settingsForm.addCommand(new Command("Tilbake", Command.BACK, 1));

		// The selected index of each group is what gets stored, so adding or reordering entries
		// changes the meaning of saved settings.
		levelGroup = new ChoiceGroup("Nivå", Choice.EXCLUSIVE);
		levelGroup.append("Enkel", null);
		levelGroup.append("Avansert", null);

		speedGroup = new ChoiceGroup("Hastighet", Choice.EXCLUSIVE);
		speedGroup.append("Normal", null);
		speedGroup.append("Rask", null);

		bidStyleGroup = new ChoiceGroup("Melding", Choice.EXCLUSIVE);
		bidStyleGroup.append("Forsiktig", null);
		bidStyleGroup.append("Normal", null);
		bidStyleGroup.append("Hissig", null);

    // Index i maps to targetPoints (i+1)*50: index 0 gives 50 and index 1 gives 100.
    targetGroup = new ChoiceGroup("Spille til", Choice.EXCLUSIVE);
    targetGroup.append("50 poeng", null);
    targetGroup.append("100 poeng", null);

    settingsForm.append(levelGroup);
		settingsForm.append(speedGroup);
		settingsForm.append(bidStyleGroup);
    settingsForm.append(targetGroup);

    settingsForm.setCommandListener(this);

		helpList = new List("Hjelp", Choice.IMPLICIT);
		helpList.addCommand(new Command("OK", Command.OK , 1));
		helpList.addCommand(new Command("Tilbake", Command.BACK, 1));
		helpList.append("Hvordan spille", null);
		helpList.append("Regler", null);
		helpList.setCommandListener(this);

    aboutForm = new Form("Om amerikaner");
		aboutForm.addCommand(new Command("Tilbake", Command.BACK, 1));
		aboutForm.append("Amerikaner\n");
		aboutForm.append("Versjon " + game.midlet.version + "\n");
		aboutForm.append("\n");
		aboutForm.append("Utviklet av Fjordkort Spill\n");
		aboutForm.append("(www.fjordkort.example)\n");
		aboutForm.append("(c) 2003 Fjordkort Spill\n");
		aboutForm.setCommandListener(this);

		controlsForm = new Form("Regler");
		controlsForm.append("HINT: Trykk *\n" +
												"VELGE KORT: Piltastene eller Tast 4 og 6.\n" +
												"SPILLE UT: Enter-knappen eller Tast 5\n" +
												"VELGE MELDING: Piltastene eller Tast 2 og 8.\n" +
												"MELDE: Enter-knappen eller Tast 5\n");
		controlsForm.addCommand(new Command("Tilbake", Command.BACK, 1));
		controlsForm.setCommandListener(this);

		rulesForm = new Form("Regler");
		rulesForm.append
		(
			"Amerikaner spilles med 52 kort og fire spillere. Spillerne byr etter tur. Laveste bud er 5.\n\n" +
			"Den som byr høyest velger trumf og ber om et kort i trumffargen. Den som har dette kort blir makker.\n\n" +
			"Høyeste kort tar stikket. Man må følge farge, men kan spille trumf når man er tom i en farge.\n\n"+
			"Om melderen og makker tar de stikk som er meldt, får de ett poeng for hvert meldte stikk. " +
			"Klarer de ikke meldingen, får de minuspoeng.\n\n" +
			"Motspillerne får ett poeng for hvert stikk. Den som først får "+50+" poeng vinner spillet."

		);
		rulesForm.addCommand(new Command("Tilbake", Command.BACK, 1));
		rulesForm.setCommandListener(this);

		// The text box accepts at most 5 characters.
		nameBox = new TextBox("Du har kommet på highscore listen",
													"Navn", 5, TextField.ANY);
		nameBox.addCommand(new Command("Lagre", Command.OK, 1));
		nameBox.addCommand(new Command("Avbryt", Command.BACK, 1));
		nameBox.setCommandListener(this);

		// This only sets the game fields. The choice groups are synced from them each time the
		// settings screen is opened.
		loadSettings();
	}

  /**
   * Vis spillet i forgrunnen.
   */
  public void showGame() {
		Display.getDisplay(game.midlet).setCurrent(game.canvas);
  }

	/**
	 * Laste inn og sette innstillingene basert på hva som ligger
	 * i RecordStore.
	 */
	public void loadSettings() {
		try {
			RecordStore settingStore = RecordStore.openRecordStore(settingsStoreName, true);
			// Records are applied only when exactly four exist. Otherwise the game keeps its
			// current values. Record IDs 1 to 4 match the order saveSettings writes them into a
			// freshly created store.
			if (settingStore.getNumRecords() == 4) {
				// Last inn nivå
				byte temp[] = settingStore.getRecord(1);
				// Each record holds a decimal number as text.
				game.level = Integer.parseInt(new String(temp));

				// Last inn hastighet
				temp = settingStore.getRecord(2);
				game.fastMode = Integer.parseInt(new String(temp));

				// Last inn meldingsstil
				temp = settingStore.getRecord(3);
				// Record 3 holds the bid style index, where commandAction stores bidStyleGroup.
				game.bidStyle = Integer.parseInt(new String(temp));

				// Last inn målgrense
				temp = settingStore.getRecord(4);
				// Reverses the stored index: 0 gives 50 points and 1 gives 100.
				game.targetPoints = (Integer.parseInt(new String(temp))+1)*50;

			}

			settingStore.closeRecordStore();
		} catch (Exception exc) {
			System.out.println("LoadSettings() failed!");
			exc.printStackTrace();
		}

	}

	/**
	 * Legg spillerens poengsum til highscore-listen og spør etter
	 * navn. Metoden venter til brukeren har lagret eller avbrutt.
	 * Oppføringen fjernes igjen dersom navnet ikke ble lagret.
	 * @param points              Spillerens poengsum.
	 * @return                    true om det ble lagret, false om ikke.
	 */
	public boolean addHighscore(int points) {
		// Blocks the calling thread until commandAction ends the wait. It must not run on the
		// thread that delivers commands.
		currentEntry = new ScoredEntry();
		currentEntry.weight = points;
		game.highScores.addElement(currentEntry);
		game.highScores.sort(currentEntry);
		// The place is 1-based. An entry sorted to the top gets place 1.
		currentPlace = game.highScores.indexOf(currentEntry)+1;
		nameBox.setTitle("Du har kommet på " + Integer.toString(currentPlace) + ". plass:");
		showScreen(nameBox);
		waitingForName = true;

		// Polls every 200 ms. Only the name box commands clear waitingForName.
		while(waitingForName) {
			game.pause(200);
		}
		if (!nameSaved) {
			// Removal uses the index found before waiting, so the list must not be reordered while
			// the name box is shown.
			game.highScores.removeElementAt(currentPlace-1);
		}

		return nameSaved;
	}

	/**
	 * Lagre innstillingene i RecordStore.
	 */
	public void saveSettings() {
		try {
			// Start med en tom RecordStore
			RecordStore settingStore = RecordStore.openRecordStore(settingsStoreName, true);
			// The store is deleted and recreated so the four records get IDs 1 to 4 in the order
			// loadSettings expects.
			String temp = "";
			if (settingStore.getNumRecords() != 0) {
				settingStore.closeRecordStore();
				RecordStore.deleteRecordStore(settingsStoreName);
				settingStore = RecordStore.openRecordStore(settingsStoreName, true);
			}


			// Lagre nivå
			temp = Integer.toString(game.level);
			// The text is all ASCII digits (or a minus sign), so the byte count equals
			// temp.length().
			settingStore.addRecord(temp.getBytes(), 0, temp.length());

			// Lagre hastighet
			temp = Integer.toString(game.fastMode);
			settingStore.addRecord(temp.getBytes(), 0, temp.length());

			// Lagre innstilling for meldinger
			temp = Integer.toString(game.bidStyle);
			settingStore.addRecord(temp.getBytes(), 0, temp.length());

			// Lagre målgrense
			temp = Integer.toString(game.targetPoints/50 - 1);
			settingStore.addRecord(temp.getBytes(), 0, temp.length());

			settingStore.closeRecordStore();
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

  /**
   * Vis hovedmenyen.
   */
  public void showMainMenu() {
		showScreen (mainMenu);
  }

	/**
	 * Vis en av skjermene (disp).
	 * @param disp                Skjerm som skal vises nå
	 */
	private void showScreen(Displayable disp) {
		Display.getDisplay(game.midlet).setCurrent(disp);
	}

	/**
	 * Hvilken kommando som er valgt og hva som skal gjøres.
  */
	public void commandAction(Command c, Displayable s) {
		// Undersøk om det gjelder hovedmenyen
		if (s == mainMenu) {
			// Back on the main menu behaves like "Fortsett...".
			if (c.getCommandType() == Command.BACK) {
				showGame();
			} else {
				switch (mainMenu.getSelectedIndex()) {
				case 0:		// Fortsett...
					showGame();
					break;

				case 1:		// Nytt spill
					// Only flags are set here. showGame then gives the display back to the canvas.
					game.round.finished = true;
					game.humanPlayer.waiting = false;
					game.sleeping = false;
					showGame();
					break;

				case 2:		// Innstillinger
					// Resyncs the groups from the game every time, so choices left unsaved on an
					// earlier visit are dropped.
					levelGroup.setSelectedIndex(game.level, true);
					speedGroup.setSelectedIndex(game.fastMode, true);
					bidStyleGroup.setSelectedIndex(game.bidStyle, true);
					// 50 points gives index 0 and 100 gives index 1. Any other targetPoints value
					// gives an index outside the group.
					targetGroup.setSelectedIndex((game.targetPoints/50) -1, true);
					showScreen(settingsForm);
					break;

				case 3:		// Hjelp
					showScreen(helpList);
					break;

				case 4:		// Highscore
					showHighscores();
					break;

					case 5:		// Om...
						showScreen(aboutForm);
						break;

				case 6:		// Avslutt
					// stopped is set and the round is ended before quit is called.
					game.stopped = true;
					game.round.finished = true;
					game.humanPlayer.waiting = false;
					game.sleeping = false;
					showGame();
					game.midlet.quit();
					break;
				default:
					// Ingen handling
					break;
				}
			}
		}

		// Undersøk om det gjelder innstillinger
		else if (s == settingsForm) {
			if (c.getCommandType() == Command.BACK) {
				showScreen(mainMenu);
			} else if (c.getCommandType() == Command.SCREEN) {
				// SCREEN is the "Lagre" command. The game fields are updated before saving,
				// because saveSettings reads from them.
				game.level = levelGroup.getSelectedIndex();
				game.fastMode = speedGroup.getSelectedIndex();
				game.bidStyle = bidStyleGroup.getSelectedIndex();
        game.targetPoints = (targetGroup.getSelectedIndex()+1)*50;
				saveSettings();
				game.applySettings();
				showScreen(mainMenu);
			}

		}

		// Hvis det gjelder hjelpemeny
		else if (s == helpList) {
			if (c.getCommandType() == Command.BACK) {
				showScreen(mainMenu);
			} else {
				switch(helpList.getSelectedIndex()) {
				case 0:
					showScreen(controlsForm);
					break;
				case 1:
					showScreen(rulesForm);
					break;
				}
			}
		}

		// Er det info om spillet, reglene eller highscore?
		else if ((s == aboutForm) || (s == rulesForm) ||
						 (s == controlsForm) || (s == highscoreForm)) {
			showScreen(mainMenu);

		}

		// Vil spilleren lagre navnet i highscorelisten?
		else if (s == nameBox) {
			if (c.getCommandType() == Command.BACK) {
				// Cancelling ends the wait in addHighscore, which then removes the entry.
				waitingForName = false;
				nameSaved = false;
				showGame();
			}
			if (c.getCommandType() == Command.OK) {
				String name = nameBox.getString();
				System.out.println("name = "+name);
				// With an empty name the wait continues and the name box stays up.
				if (name.length() > 0) {
					waitingForName = false;
					currentEntry.label = name;
					nameSaved = true;
					showHighscores();
				}
			}
		}
	 }

  /**
	 * Vis hvem som har kommet på highscore, og hvor mye
	 * de har oppnådd.
   */
  private void showHighscores() {
		// The form is rebuilt on every call so it reflects the current list. commandAction
		// compares against this latest instance.
		highscoreForm = new Form("Highscore");
		highscoreForm.addCommand(new Command("Tilbake", Command.BACK, 1));
		highscoreForm.setCommandListener(this);

		for (int i = 0; i < game.highScores.size(); i++) {
			ScoredEntry se = (ScoredEntry)game.highScores.elementAt(i);
			highscoreForm.append(Integer.toString(i+1) + ". " + se.label + " ");
			String points = Integer.toString(se.weight);
			// Shows the weight with two decimals, so 1234 becomes "12,34" and 5 becomes "0,05".
			while (points.length() < 3)
				points = "0" + points;
			points = points.substring(0, points.length()-2) + "," +
													points.substring(points.length()-2, points.length());
			highscoreForm.append(" (" + points + ")\n");
		}
		if (game.highScores.size() == 0) {
			highscoreForm.append("(ingen)");
		}
		showScreen(highscoreForm);

  }
}
