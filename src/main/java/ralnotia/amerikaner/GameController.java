/*
 * Runs the card game on one thread. run loops over games, startRound builds a Round around the
 * human seat and copies the settings into it, and playGame takes one deal through dealing, bidding
 * and tricks, then scores it. Round reports each stage back through onEvent, which repaints the
 * canvas and blocks the game thread with pause so each move stays on screen; setting sleeping to
 * false from another thread cuts a pause short. High scores are kept in a record store as
 * name;score records, read at construction and rewritten when a finished game's score qualifies.
 */
package ralnotia.amerikaner;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

public class GameController implements Callback
{
	/**
	 * Caps both how many entries saveHighScores writes and the table size that playGame checks
	 * before admitting a new score.
	 */
	static final int MAX_HIGH_SCORES = 3;
	static final String SCORE_STORE_NAME = "AmerikanerScores";
	public Amerikaner midlet = null;
	public Round round=null;

	/**
	 * applySettings turns this into the bonus of the three computer seats (bidStyle * 50) and sets
	 * their ascending flag only when it is 1.
	 */
	public int bidStyle = 1;
	/**
	 * playGame ends the game once any seat's accumulated score reaches this value.
	 */
	public int targetPoints = 50;
	public CardVector highScores = null;
	public GameMenu menu = null;
	public Assets assets = null;
	public TableRenderer renderer = null;

	public Font font = null;
	public GameCanvas canvas = null;
	public HumanPlayer humanPlayer = null;
	/**
	 * Seat that receives the first card and bids first in the next deal; playGame moves it to
	 * previousPlayer after each deal that does not end the game.
	 */
	public Player currentSeat = null;
	public int lastIndex = -1;

	public int width = -1, height=-1;
	/**
	 * sleeping is true while pause is waiting and can be cleared from outside to end the wait;
	 * stopped ends the outer loop in run.
	 */
	public boolean sleeping = false, stopped=false;

	public GameController(Amerikaner midlet_) {
		int fcode = Font.SIZE_SMALL;

		this.midlet = midlet_;
		canvas = new GameCanvas(this);
		width = canvas.getWidth();
		height = canvas.getHeight();
		assets = new Assets(this, width, height);
		renderer = new TableRenderer(this);

		highScores = new CardVector();
		loadHighScores();
		menu = new GameMenu(this);

		// Font size follows canvas height: above 128 is large, 121 to 128 medium, anything lower
		// small, so a 128-pixel screen gets the medium font.
		if (height > 128)
			fcode = Font.SIZE_LARGE;
		else if (height > 120)
			fcode = Font.SIZE_MEDIUM;

		font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, fcode);
	}

	public void onEvent(Object sender, int eventCode, Object args) {
		// Round calls this synchronously on the game thread, so every pause below holds up the
		// game itself; once the round is finished, events are ignored.
		if (round.finished)
			return;

		switch (eventCode) {
			case Round.EVENT_ALL_PASSED:
				canvas.showMessage("Alle meldte pass. Nye kort deles ut.");
				break;

			case Round.EVENT_BID:
				canvas.repaint();
				if (this.fastMode == 0)
					pause(1000);
				else
					pause(400);

				break;

			case Round.EVENT_DEALT:
				humanPlayer.cursor = new CardCursor(humanPlayer, humanPlayer.hand);
				break;

			case Round.EVENT_BIDDING_DONE:
				canvas.repaint();
				pause(1000);
				break;

			case Round.EVENT_TRICK_TURN:
				canvas.repaint();
				if (this.fastMode == 0)
					pause(1000);
				break;

			case Round.EVENT_TRICK_END:
				canvas.repaint();
				break;

			case Round.EVENT_TRICK_DONE:
				canvas.repaint();
				System.gc();
				break;

			case Round.EVENT_TURN_START:
				canvas.repaint();
				if (this.fastMode == 0)
					pause(500);
				else
					pause(100);
				break;

			case Round.EVENT_CARD_PLAYED:
				Player seat = round.currentPlayer;
				canvas.repaint();
				// Waits longer when the seat that plays after the current one already has a
				// lastCard: 3000 ms instead of 2000 in normal mode, 2000 instead of 1000 in fast
				// mode.
				if (seat.previousPlayer.lastCard != null)
					if (this.fastMode==0)
						pause(3000);
					else
						pause(2000);
				else
					if (this.fastMode==0)
						pause(2000);
					else
						pause(1000);
				break;

			case Round.EVENT_CONTRACT_SET:
				// Show who announced contract
				if (round.winner != this.humanPlayer) {
					String s= round.winner.hand.name + " ber om " + assets.cardName(round.contract);
					canvas.showMessage( s);
				}
				break;

		}
	}

	/**
	 * 0 selects the longer pauses in onEvent; any other value selects the shorter ones, and trick
	 * turns then get no pause at all.
	 */
	public int fastMode = 1;
	public void applySettings() {
		// With bid style 2 the bonus is 100; ascending is set only at style 1. The human seat is left
		// unchanged.
		int bonus = bidStyle* 50;
		boolean ascending = bidStyle==1;

		// Example: bidStyle 1 gives bonus 50 with ascending true, bidStyle 2 gives 100 with
		// ascending false.
		round.north.bonus = bonus;
		round.east.bonus = bonus;
		round.west.bonus = bonus;
		round.north.ascending = ascending;
		round.east.ascending = ascending;
		round.west.ascending = ascending;
		// Must run after round exists, since every line writes into it; startRound calls it right
		// after creating the Round.
		round.level = level;
	}

	/**
	 * Returns the weight of the last entry in the loaded, sorted table, which playGame compares a
	 * new percentage against; an empty table yields 0.
	 */
	public int getLastScore() {
		if (highScores.size()==0)
			return 0;
		else
			return ((ScoredEntry)highScores.elementAt(highScores.size()-1)).weight;
	}

	private void loadHighScores() {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(SCORE_STORE_NAME, true);
			String line = "";

			// An empty store returns early and leaves highScores as the empty vector the
			// constructor made.
			if (store.getNumRecords()==0) {
				store.closeRecordStore();
				return;
			}
			highScores.setSize(0);
			for (int i=0; i<store.getNumRecords(); ++i) {
				// Record ids in a record store start at 1, so index i reads record i+1;
				// saveHighScores recreates the store so the ids stay contiguous from 1.
				byte[] bytes = store.getRecord(i+1);
				line = new String(bytes);
				// Splitting at the last ';' keeps any ';' inside the name; a record with no ';' is
				// skipped.
				int lastIndex = line.lastIndexOf(';');
				ScoredEntry hs = new ScoredEntry();
				if (lastIndex>-1) {
					String name = line.substring(0, lastIndex);
					String score = line.substring(lastIndex+1, line.length());
					hs.label = name;
					// A non-numeric score throws here and ends the whole load at the catch below, which
					// closes the store.
					hs.weight = Integer.parseInt(score);
					this.highScores.addElement(hs);
				}
			}
			highScores.sort(new ScoredEntry());
			store.closeRecordStore();
		} catch (Exception ex) {
			System.out.println("loadHighScores() failed!");
			ex.printStackTrace();
			try {
				if (store != null)
					store.closeRecordStore();
			} catch (Exception e) {	}
		}
	}


	/**
	 * Replaces the whole Round, so scores and deal count start again; currentSeat is reset to the
	 * human seat, which deals and bids first in the new game.
	 */
	private void startRound() {
		round = new Round(this, true);
		this.currentSeat = round.you;
		this.humanPlayer = (HumanPlayer)round.you;
		round.listener = this;
		this.sleeping = false;
		applySettings();
	}

	/**
	 * Expects startRound to have run; round.finished is checked after each blocking phase so a
	 * round marked finished stops here and run's loop ends.
	 */
	public void playGame() {
		this.round.turnSeat = this.currentSeat;
		this.round.dealRound();

		// Prevent no-honor deals
		while (this.round.east.hand.honorPoints()<1 || this.round.north.hand.honorPoints()<1 || this.round.you.hand.honorPoints()<1 || this.round.west.hand.honorPoints() < 1)
			this.round.dealRound();

		if (this.round.finished)
			return;

		canvas.state = GameCanvas.STATE_BID;
		canvas.repaint();

		this.humanPlayer.selected = -1;
		this.round.runBidding();
		if (this.round.finished)
			return;

		canvas.state = GameCanvas.STATE_PLAY;
		canvas.repaint();
		this.round.evaluateRound();
		if (this.round.finished)
			return;

		// evaluateRound sets declarerSeat to the winner only when the bidding pair reached its
		// bid.
		if (this.round.declarerSeat == this.round.winner) {
			// Tricks of the high bidder plus those of the seat paired with it through leader.
			int score = this.round.winner.roundState + this.round.winner.leader.roundState;

			this.round.declarerSeat.trickCount = this.round.bestScore;
			this.round.declarerSeat.leader.trickCount = this.round.bestScore;

			String s = this.round.winner.hand.name + " meldte " + Integer.toString(round.bestScore) + " stikk og tok " + Integer.toString(score)+ ".";
			this.canvas.showMessage( s );
			if (this.round.finished)
				return;
		} else {
			int score = this.round.winner.roundState + this.round.winner.leader.roundState;
			// Example: a bid of 8 with 6 tricks taken reports "6 stikk. 2 bet." and both seats of
			// the pair get -8.
			String s = this.round.winner.hand.name + " og " + this.round.winner.leader.hand.name + " tok " + Integer.toString(score) + " stikk. " + Integer.toString(this.round.bestScore-score)+ " bet.";

			this.round.winner.trickCount = -this.round.bestScore;
			this.round.winner.leader.trickCount = -this.round.bestScore;

			this.canvas.showMessage( s );
			if (this.round.finished)
				return;
		}

		// The other pair scores the tricks each of its seats took.
		this.round.winner.partner.trickCount = this.round.winner.partner.roundState;
		this.round.winner.partner.leader.trickCount = this.round.winner.partner.leader.roundState;

		// Update and check score
		boolean check = false;
		Player seat = round.winner;

		// Walks all four seats through previousPlayer, starting from the high bidder.
		for (int i=0; i<4; i++){
			seat.score += seat.trickCount;
			if (seat.score >= this.targetPoints)
				check = true;
			seat = seat.previousPlayer;
		}

		if (check) {
			// Find winner
			CardVector v = round.getSeats();
			// Sorting uses the renderer as comparator; the loop then names every seat whose score
			// equals the first one's, joined with " og ".
			v.sort(this.renderer);
			Player p = (Player)v.elementAt(0);
			int last = p.score;
			String s = "";

			// Every seat on the top score wins, in the sorted order.
			for (int i = 0; i < v.size() && ((Player)v.elementAt(i)).score == last; i++) {
				p = (Player)v.elementAt(i);
				if (s=="")
					s += p.hand.name;
				else
					s += " og " + p.hand.name;
			}
			s += " vant!";
			this.canvas.showMessage( s );
			this.canvas.state = GameCanvas.STATE_GAME_OVER;
			this.canvas.repaint();
			pause(15000);

			// Check for high score
			if (this.humanPlayer.score >= this.targetPoints) {
				// Score per deal times 100, e.g. 52 points over 10 deals gives 520.
				int percent = (this.humanPlayer.score * 100) / this.round.dealCount;
				// Is the table not full yet, or does the score beat the lowest one?
				if (this.highScores.size()<MAX_HIGH_SCORES || percent>getLastScore()) {
					menu.addHighscore(percent);
					saveHighScores();
				}
			}


			// Start new game
			startRound();
			return;
		} else {
			canvas.state = GameCanvas.STATE_ROUND_OVER;
			canvas.repaint();
			pause(15000);
		}

		canvas.state = GameCanvas.STATE_BID;
		// Without this the same seat would deal and bid first in every deal.
		this.currentSeat = this.currentSeat.previousPlayer;
	}

	private void saveHighScores() {
		try {
			RecordStore store = RecordStore.openRecordStore(SCORE_STORE_NAME, true);
			// A non-empty store is deleted and reopened so the new records start at id 1 and no
			// old entries remain.
			if (store.getNumRecords()!=0) {
				store.closeRecordStore();
				RecordStore.deleteRecordStore(SCORE_STORE_NAME);
				store = RecordStore.openRecordStore(SCORE_STORE_NAME, true);
			}

			// Writes at most MAX_HIGH_SCORES entries in the current order of highScores; failures
			// are only printed.
			for (int i=0; i<highScores.size() && i<MAX_HIGH_SCORES; ++i) {
				ScoredEntry hs = (ScoredEntry)this.highScores.elementAt(i);
				byte[] s= (hs.label + ";" + Integer.toString(hs.weight)).getBytes();
				store.addRecord( s, 0, s.length);
			}
			store.closeRecordStore();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public int level = 0;

	/**
	 * Replaces whatever is on screen with a form showing the exception class and, if present, its
	 * message.
	 */
	public void showError(Exception ex) {
		Form f = new Form("Program Exception");
		f.append("[" + ex.getClass().getName() + "]\r\n");
		if (ex.getMessage() != null)
			f.append(ex.getMessage());
		Display.getDisplay(this.midlet).setCurrent(f);
	}

	// Sleep for sleep milliseconds while sleeping is true
	public void pause(long sleep) {
		sleeping = true;
		try {
			// Waits in 100 ms slices; the remainder is dropped, so pause(250) waits about 200 ms
			// and anything under 100 does not wait.
			while (sleep >= 100 && sleeping){
				Thread.sleep(100);
				sleep -= 100;
			}
			sleeping = false;
		}
		catch (Exception ex) {	ex.printStackTrace();	}
	}

	/**
	 * Meant to run on its own thread, since pause blocks the caller.
	 */
	public void run() {
		try {
			while (!stopped){
				startRound();
				// Each pass is one deal; the loop ends when the current round is marked finished.
				while (!round.finished) {
					try {
						playGame();
					}
					catch (Exception ex) {
						ex.printStackTrace();
						showError(ex);
						// An exception during a deal shows the error form and ends the thread, not
						// just the deal.
						return;
					}
				}
				canvas.state = GameCanvas.STATE_SPLASH;
				canvas.repaint();
				// Play new game pause...

				pause(1000);
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
