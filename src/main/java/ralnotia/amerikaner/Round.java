/*
 * Holds one game's deals. The constructor links the four seats in playing order through
 * previousPlayer. dealRound deals a shuffled deck one card per seat, starting at turnSeat.
 * runBidding asks the seats until a high bid stands, and evaluateRound plays tricks until the
 * hands are empty, then decides whether the bidding pair made its bid. playGame calls these three
 * in that order. Every stage reports through fireEvent to a single listener that runs
 * synchronously and may block.
 */
package ralnotia.amerikaner;

import java.util.Vector;

public class Round {
	public Callback listener=null;
	public int playIndex = 0; 		 // Incremented for each playable trick

	// Players
	public Player north=null,you=null,east=null,west=null;
	/**
	 * declarerSeat is the high bidder when the bid was made, otherwise its partner; turnSeat
	 * starts the deal and leads each trick; cursor is the seat being asked during bidding and null
	 * afterwards.
	 */
	public Player declarerSeat=null, turnSeat=null, cursor=null;

	/**
	 * Collects the cards of the current trick; playTrick snapshots it at the fourth card and
	 * clears it afterwards.
	 */
	public TrickTable positionCache = null;
	public Player currentPlayer = null;

	public Card lastCard=null;

	/**
	 * Highest bidder of the current deal, not the winner of a trick.
	 */
	public Player winner = null;
	public Card contract = null;

	/**
	 * leadSuit 0 means no card has been played in the current trick; trumpSuit comes from the
	 * contract card's suit.
	 */
	public int leadSuit = 0, bestScore=0, trumpSuit=0;
	public int level = 0;
	public boolean bidMade=false;
	public String trumpName = "";

	public CardPile playedCards = null;
	public Vector trickHistory = null;
	public Deck deck = null;
	/**
	 * Counts every deal, including redeals after all seats pass or after a hand without honors;
	 * GameController divides by it for high scores.
	 */
	public int dealCount = 0;
	public boolean finished = false;


	public Round(GameController control, boolean IsClientGame) {
		this.playedCards = new CardPile("Played Cards");
		this.trickHistory = new Vector(13);

		if (IsClientGame) {
			// The seat numbers 1 to 4 are the codes that playTrick maps back from the trick
			// winner.
			you = new HumanPlayer(control, this,  null, 2);
		}
		else {
			you = new Player(this,  null, 2);
		}

		west = new Player(this,  null, 3);
		north = new Player(this, null, 1);
		east = new Player(this, null, 4);

		positionCache = new TrickTable(this);

		// Link the seats in playing order
		north.previousPlayer = east;
		east.previousPlayer = you;
		you.previousPlayer = west;
		west.previousPlayer = north;

		north.hand.name = "Nord";
		east.hand.name = "Øst";
		west.hand.name = "Vest";
		you.hand.name = "Du";
        // The level is copied once here; applySettings copies it again.
        level = control.level;
	}


    /**
     * Resets all per-deal state and gives every seat a fresh hand.
     */
    public void dealRound() {
        ++this.dealCount;
        this.bidMade = false;
        this.bestScore = 0;
   	    this.contract = null;
        this.playIndex = 0;
        this.declarerSeat = null;
        this.winner = null;
        this.trumpSuit = 0;
        this.trickHistory = new Vector(13);

        this.playedCards = new CardPile("Played Cards");
        this.deck = new Deck();
        this.deck.shuffle();
        east.newRound();
        north.newRound();
        you.newRound();
        west.newRound();

        Player seat = this.turnSeat;
        // Move cards randomly to the hands
        while (this.deck.size() > 0){
            seat.hand.add(this.deck.takeFirst());
            seat = seat.previousPlayer;
        }

        // trickCards copies each hand before it is sorted.
        this.east.trickCards.copyFrom(this.east.hand);
        this.north.trickCards.copyFrom(this.north.hand);
        this.you.trickCards.copyFrom(this.you.hand);
        this.west.trickCards.copyFrom(this.west.hand);

        if (this.turnSeat == null)
            this.turnSeat = this.north;

        this.east.hand.sort();
        this.north.hand.sort();
        this.you.hand.sort();
        this.west.hand.sort();

        this.fireEvent(this, EVENT_DEALT, null);
    }

    /**
     * Runs after dealRound. Example: North bids 7 and the other three bid nothing higher; counter
     * reaches 3 as the cursor returns to North, the inner loop stops there and 7 stands.
     */
    public void runBidding() {
        int highestBid = 0, counter;
        Player seat;

        this.cursor = this.turnSeat;
        this.east.selected = 0;
        this.north.selected = 0;
        this.you.selected = 0;
        this.west.selected = 0;

        while (highestBid == 0) {
            seat = null;
            counter = 0;
            // Ask each seat for a bid until the highest bidder is reached again or four seats in a row did not raise
            while (this.cursor != seat && counter < 4) {
                // The current high bid is passed in; any answer not above it counts as a pass.
                int bid = this.cursor.choosePlayIndex(highestBid);
                if (this.finished) return;
                if (bid > highestBid){
                    highestBid = bid;
                    seat = this.cursor;
                    this.winner = seat;
                    this.bestScore = highestBid;
                    counter = 0;
                }
                else
                    ++counter;

                this.fireEvent(this, EVENT_BID, this.cursor);
                this.cursor = this.cursor.previousPlayer;
            }

			// Nobody bid: deal again
			if (highestBid == 0) {
				this.fireEvent(this, EVENT_ALL_PASSED, null);
				this.dealRound();
			}
		}

		this.cursor = null;
		this.fireEvent(this, EVENT_BIDDING_DONE, null);
	}


	/**
	 * Plays tricks until the human seat's hand is empty; the bid counts as made when the tricks of
	 * the high bidder and the seat paired with it reach bestScore.
	 */
	public void evaluateRound() {
		this.bidMade = false;

		do {
			if (you.hand.size() <= 0) {
				this.bidMade = (this.winner.roundState + winner.leader.roundState >= this.bestScore);
				if (this.bidMade)
					this.declarerSeat = this.winner ;
				else
					this.declarerSeat = this.winner.partner;
				this.fireEvent(this, EVENT_EVALUATED, null);
				return;
			}

			this.playTrick();
		}
		while (!this.finished);
	}

// Plays one trick
  public void playTrick() {
       // Hands are sorted and every lastCard cleared at the start of each trick.
       Trick trick ;
       ++this.playIndex;
 	   this.you.hand.sort();
 	   this.east.hand.sort();
 	   this.north.hand.sort();
 	   this.west.hand.sort();

 	   this.you.lastCard = null;
 	   this.east.lastCard = null;
 	   this.north.lastCard = null;
 	   this.west.lastCard = null;
		Player seat;

        // On the first trick the high bidder leads and names the contract card, whose suit becomes
        // trump.
        if (this.playIndex == 1) {
            // First trick: the highest bidder leads and picks the contract card
            this.turnSeat = this.winner;
            // The high bidder names a card; the seat that later plays it becomes its leader for
            // the rest of the deal.
            this.contract = this.winner.findMissingCard();
            if (this.finished)
                return;
            if (this.contract == null)
                throw new NullPointerException("Game.PlayRound() ContractCard is null.");
            this.trumpSuit = this.contract.suit;

            this.fireEvent(this, EVENT_CONTRACT_SET, null);
        }

        seat = this.turnSeat;
        this.fireEvent(this, EVENT_TRICK_TURN, null);

        for (int s=0; s < 4; ++s) {
            Card card = null;
            this.currentPlayer = seat;
            this.fireEvent(seat, EVENT_TURN_START, null);
            card = seat.playCard();
			if (this.finished)
				return;

            if (this.playIndex == 1) {
				// The seat playing the contract card is paired with the high bidder through
				// leader; the other two seats are paired with each other, and both seats of each
				// pair get partner set to a seat of the other pair.
				if (card.matches(this.contract)){
                	// Fill leader pointers
                	seat.leader = this.winner;
                	this.winner.leader = seat;

                	// Copy leaders to partners
                	Player p = null;
                	for (Player player = this.winner.previousPlayer; player != this.winner; player = player.previousPlayer) {
                    	if (player.leader == this.winner) continue;

                    	player.partner = this.winner;
                    	if (p == null)
                        	p = player;
                    	else {
                        	player.leader = p;
                        	p.leader = player;
                    	}
                	}

                	this.winner.partner = p;
                	this.winner.leader.partner = p;

                	this.fireEvent(this, EVENT_PARTNER_FOUND, null);
            	}
			}

            // Only the first card of the trick sets the lead suit.
            if (this.leadSuit == 0)
                this.leadSuit = card.suit;

            this.positionCache.place(seat, card);

            this.lastCard = card;
            this.north.onEvent(seat, EVENT_CARD_PLAYED, card);
            this.east.onEvent(seat, EVENT_CARD_PLAYED, card);
            this.you.onEvent(seat, EVENT_CARD_PLAYED, card);
            this.west.onEvent(seat, EVENT_CARD_PLAYED, card);

            // The fourth card completes the trick; the winner seat code from the snapshot selects
            // the next leader, whose roundState counts tricks won.
            if (s == 3) {
                trick = this.positionCache.snapshot();

                switch (trick.winnerSeat()) {
                    case 1:
                        this.turnSeat = this.north;
                        break;
                    case 2:
                        this.turnSeat = this.you;
                        break;
                    case 3:
                        this.turnSeat = this.west;
                        break;
                    case 4:
                        this.turnSeat = this.east;
                        break;
                    default:
                        System.out.println("RunRound GetCachePosition incorrect.");
                        break;
                }
                this.turnSeat.roundState++;

        		trickHistory.addElement(trick);
				this.fireEvent(this, EVENT_TRICK_END, null);
            }

            // For the fourth card this fires after EVENT_TRICK_END, so the table stays full while
            // the listener pauses.
            this.fireEvent(this.currentPlayer, EVENT_CARD_PLAYED, card);
            seat = seat.previousPlayer;
        }

		// Move cards to played pile
        playedCards.add(this.positionCache.eastCard);
        playedCards.add(this.positionCache.northCard);
        playedCards.add(this.positionCache.southCard);
        playedCards.add(this.positionCache.westCard);
        this.positionCache.clear();

		this.fireEvent(this, EVENT_TABLE_CLEARED, null);
        this.leadSuit = 0;
		this.fireEvent(this, EVENT_TRICK_DONE, null);
    }

    /**
     * Event codes passed to the listener's onEvent; GameController switches on them to repaint and
     * pause.
     */
    public final static int EVENT_ZERO = 0;
    public final static int EVENT_FIVE = 5;
    public final static int EVENT_TEN = 10;
    public final static int EVENT_BID = 11;
    public final static int EVENT_DEALT = 12;
    public final static int EVENT_TRICK_START = 13;
    public final static int EVENT_ALL_PASSED = 13;
    public final static int EVENT_BIDDING_DONE = 14;
    public final static int EVENT_PARTNER_FOUND = 15;
    public final static int EVENT_TRICK_TURN = 16;
    public final static int EVENT_TRICK_END = 17;
    public final static int EVENT_TRICK_DONE = 18;
    public final static int EVENT_TURN_START = 19;
    public final static int EVENT_CARD_PLAYED = 20;
    public final static int EVENT_TABLE_CLEARED = 21;
    public final static int EVENT_EVALUATED = 22;
    public final static int EVENT_CONTRACT_SET = 23;

	/**
	 * Does nothing without a listener; the listener runs on the calling thread, so its pauses
	 * delay the game.
	 */
	private void fireEvent(Object sender, int eventType, Object args) {
		if (listener != null) {
			listener.onEvent(sender, eventType, args);
		}
	}

	/**
	 * Builds a new vector on every call in the fixed order north, east, you, west; playGame sorts
	 * it to find the winners.
	 */
	public CardVector getSeats() {
		CardVector seats = new CardVector(4);
		seats.addElement (this.north);
		seats.addElement (this.east);
		seats.addElement (this.you);
		seats.addElement (this.west);
   		return seats;
	}
}
