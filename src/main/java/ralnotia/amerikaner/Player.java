/*
 * Represents one seat at the table: it holds the hand, the cards seen this round and one
 * SignalTracker per seat recording what that seat's plays suggest about its suits. choosePlayIndex
 * turns a trick estimate built from honorPoints, suitLengthBonus and distributionPoints into a
 * number or -1. playCard asks the CardChooser for a card and records this seat's own signal, while
 * onEvent updates the trackers whenever any seat plays. newRound must run before playCard or
 * onEvent, because only resetRound creates the trackers and they are null after construction.
 */
package ralnotia.amerikaner;

public class Player
	implements Callback {
	public static final int CLUBS = 1;
	public static final int DIAMONDS = 2;
	public static final int HEARTS = 3;
	public static final int SPADES = 4;

	/**
	 * Added straight into the trick estimate's points, so each 100 moves the estimate by one
	 * trick.
	 */
	public int bonus;
	/**
	 * When set, choosePlayIndex answers with the full trick estimate instead of one below it, or
	 * one above the given value.
	 */
	public boolean ascending;
	public int trickCount;
	public boolean active;
	public boolean playing;
	public Player previousPlayer;
	public Player partner;
	/**
	 * The seat whose tracker onEvent and SluffStrategy read as the previous player; RuffStrategy
	 * reads its lastCard.
	 */
	public Player leader;
	public Card lastCard;
	/**
	 * After resetRound this is the same object as the tracker for this player's own seat, so
	 * writes through either reference reach both.
	 */
	public SignalTracker ownSignals;
	public SignalTracker pos1Signals;
	public SignalTracker pos2Signals;
	public SignalTracker pos3Signals;
	public SignalTracker pos4Signals;
	public Round game;
	/**
	 * Last value returned by choosePlayIndex.
	 */
	public int selected;
	public CardPile hand;
	public CardPile trickCards;
	public CardPile seenCards;
	public CardChooser picker;
    public int score;
    /**
     * Seat number 1 to 4; it picks this player's tracker and is stamped on each card the player
     * plays.
     */
    public int seat;
	public int roundState;

	/**
	 * Best suit from the last choosePlayIndex call; findMissingCard depends on it, and resetRound
	 * sets it back to 0.
	 */
	private int leadSuit;

	/**
	 * Fields start at neutral values; the signal trackers stay null here, because only resetRound
	 * creates them.
	 */
	public Player(Round g, Player prev, int pos) {
		this.selected = 0;
		this.roundState = 0;
		this.leadSuit = 0;
		this.score = 0;
		this.trickCount = 0;
		this.active = true;
		this.playing = false;
		this.previousPlayer = null;
		this.leader = null;
		this.partner = null;
		this.lastCard = null;
		this.ownSignals = null;
		this.pos1Signals = null;
		this.pos4Signals = null;
		this.pos2Signals = null;
		this.pos3Signals = null;
		this.game = null;
		this.picker = null;
	    this.hand = null;
	    this.seat = 0;
	    this.trickCards = null;
	    this.seenCards = null;
	    this.bonus = 0;
	    this.ascending = false;
	    this.seat = pos;
	    this.previousPlayer = prev;
	    this.game = g;
		this.picker = new CardChooser(g);
	    this.hand = new CardPile();
	    this.trickCards = new CardPile();
	    this.seenCards = new CardPile();
	}
/**
 * Evaluates the hand and returns this player's bid, given the highest bid so far
 * (0 if none), or -1 to pass.
 */
  public int choosePlayIndex(int mode) {
	  System.gc();
	  // Without a positive best suit the answer is -1. Otherwise, with an estimate of 8 tricks,
	  // mode 0 gives 7 (8 if ascending), mode 7 gives 8, and mode 8 or more gives -1; any estimate
	  // below 6 gives -1.
	  this.leadSuit = this.hand.bestSuit();
	  if (this.leadSuit > 0) {
		  int tricks = estimateTricks();
		  if (tricks < 6) {
			  this.selected = -1;
		      return this.selected;
		  }
		  else
			  if (mode == 0) {
				 selected = tricks;

				 if (!ascending) {
					 selected--;
				 }
				 return selected;
			 }
			 else
				  if (mode < tricks) {
					  if (ascending) {
						  selected = tricks;
						  return selected;
					  }
					  selected = mode + 1;
					  return selected;
				  }
				  else {
					  selected = -1;
					  return selected;
				  }
		  }
		else {
		    selected = -1;
		    return this.selected;
		}
	  }


	  public void newRound() {
	    resetRound();
	  }
	  public Card playCard() {
	    // The playing flag is true only while the chooser picks the card.
	    this.playing = true;
	    Card c = this.picker.chooseCard(this);
	    this.hand.remove(c);

	    // Mark the card with the seat that played it
	    c.mark = this.seat;

	    // Record a discard from a non-trump suit other than the one led
	    if ((c.suit != this.game.leadSuit) && 
	    	(this.game.leadSuit > 0) &&
	    	(c.suit != this.game.trumpSuit) &&
	    	(this.ownSignals.changed == false)
	       ) {
	      // Nothing here sets changed back; SluffStrategy reads it to choose how it scores
	      // discards.
	      this.ownSignals.changed = true;
	    }

	    // Only while no signal is recorded for the suit: ranks 7 to 10 give 1, ranks below 5 give
	    // 3, and ranks 5, 6 and 11 or higher give 2.
	    if (this.ownSignals.getSignal(c.suit) == 0) {
	      if ((c.rank > 6) && (c.rank < 11))
	        this.ownSignals.setSignalFor(c, 1);
	          else
	        if (c.rank < 5)
	          this.ownSignals.setSignalFor(c, 3);
	            else
	          this.ownSignals.setSignalFor(c, 2);
	    }

	    this.lastCard = c;
	    this.playing = false;
	    return c;
	  }

	  public Card findMissingCard() {
	    // Requires choosePlayIndex to have set leadSuit, because after resetRound it is 0 and the
	    // result is null. The scan runs from Card.ACE down and returns a new card for the highest
	    // rank this hand lacks in that suit.
	    if (this.leadSuit > 0) {
	      for (int i = Card.ACE; i >= Card.TWO; --i) {
	        if (!this.hand.hasCard(this.leadSuit, i)) {
	          return new Card(this.leadSuit, i);
	        }

	      }
	      return null;
	    }

	    return null;
	  }

	  public int suitLengthBonus() {
	    int acc = 0;

	    // Only suits of five or more cards count: 5 cards add 200 and 6 cards add 300.
	    for (int i = 1; i <= 4; ++i) {

	      int cardNum = this.hand.suitPile(i).size();
	      if (cardNum >= 5) {
	        acc += 100 * (cardNum - 3);
	      }
	    }
	    return acc;
	  }
	  public Card highestCardOfSuit(int suit) {
	    Card suitChampion = null;

	    // The loop stops at the highest rank not yet played, so the card found in the hand is
	    // returned only when the hand holds exactly that rank.
	    for (int i = Card.ACE; i >= Card.TWO; --i) {
	      if (!this.game.playedCards.hasCard(suit, i))
	      {
	        suitChampion = this.hand.findCard(suit, i);
	        break;
	      }
	    }

	    return suitChampion;
	  }
	  public int estimateTricks() {
	    // The loop counts whole hundreds, and a total below 100 gives 0. E.g. honor 300 and length
	    // 200 make distribution (1300 - 600) / 3 = 233, so 300 + 200 + 233 + 100 = 833 gives 8
	    // tricks.
	    int cap = honorPoints() + suitLengthBonus() + 
	      distributionPoints() + 100 + bonus;

	    int tricks = 0;

	    while (cap >= 100)
	    {
	      tricks++;
	      cap -= 100;
	    }
	    return tricks;
	  }

	  public int honorPoints() {
	    int res = 0;

	    for (int i = 1; i <= 4; ++i) {
	      String str = this.hand.rankString(i, true);

	      // Prefixes are tested in order and the first match wins, so longer patterns come before
	      // shorter ones with the same start: AKQ scores 300, not the 200 of AK. A suit that
	      // matches none adds 0.
	      if (str.startsWith("AKQ"))
	        res += 300;
	      else if (str.startsWith("AK"))
	        res += 200;
	      else if (str.startsWith("AQx"))
	        res += 200;
	      else if (str.startsWith("AQ"))
	        res += 150;
	      else if (str.startsWith("AJTx"))
	        res += 150;
	      else if (str.startsWith("A"))
	        res += 100;
	      else if (str.startsWith("KQJ"))
	        res += 200;
	      else if (str.startsWith("KQx"))
	        res += 100;
	      else if (str.startsWith("KJTx"))
	        res += 100;
	      else if (str.startsWith("Kx"))
	        res += 50;
	      else if (str.startsWith("QJTx"))
	        res += 100;
	      else if (str.startsWith("QJx"))
	        res += 50;
	    }

	    return res;
	  }
	  public int distributionPoints() {
	    // Integer division; honorPoints and suitLengthBonus are computed again here, so
	    // estimateTricks evaluates each of them twice.
	    return (1300 - (honorPoints() + suitLengthBonus() + 100)) / 3;
	  }

	  public char suitSymbol() {
	    // Seats outside 1 to 4 keep this default code.
	    int sym = 32;

	    switch (this.seat) {
	    case 1:
	      sym = 78;
	      break;
	    case 2:
	      sym = 83;
	      break;
	    case 3:
	      sym = 86;
	      break;
	    case 4:
	      sym = 216;
	    }

	    return (char)sym;
	  }

	  public SignalTracker getPlayerSignals(Player p) {
	    if (p == null) {
	      throw new NullPointerException("GetPlayerSignal() Player p is null.");
	    }
	    // Seats outside 1 to 4 fall through to the IllegalArgumentException below.
	    switch (p.seat) {
	    case 1:
	      return this.pos1Signals;
	    case 2:
	      return this.pos2Signals;
	    case 3:
	      return this.pos3Signals;
	    case 4:
	      return this.pos4Signals;
	    }
	    throw new IllegalArgumentException(
	      "Player.GetPlayerSignal() PlayerPosition wrong.");
	  }


	public void onEvent(Object sender, int mode, Object param) {

		Round g = this.game;
		
        switch (mode) {
        // Sender is the player and param the card. Every other mode is ignored.
        case Round.EVENT_CARD_PLAYED:

		    Player p = (Player)sender;
		    Card crd = (Card)param;
		    // seenCards keeps every played card, this player's own included, for the unseen-card
		    // check further down.
		    this.seenCards.add(crd);
		    SignalTracker ss = getPlayerSignals(p);

			// On the first card of a trick no suit has been led yet, so the card's own suit is
			// used and that card can never count as off-suit.
			int suit = g.leadSuit;
			if (suit <= 0)
				suit = crd.suit;

			// At level 0 (Enkel), only voids are recorded.
			if (g.level == 0)
			{
				if (crd.suit != suit) {
				if (ss.allSignalled())
					ss.setSignalFor(crd, 3);
				ss.setSignal(suit, 4);
				}
				return;
			}

			// The trick's current winner gets signal 3 on trumps before the card itself is read.
			if (p == g.winner)
			{
				ss.setSignal(g.trumpSuit, 3);
			}

			// An off-suit card sets the led suit to 4 for that seat; if allSignalled is already
			// true for that seat, the discarded card also gets 3.
			if (crd.suit != suit) {
				if (ss.allSignalled())
					ss.setSignalFor(crd, 3);
				ss.setSignal(suit, 4);
			}
			else if (ss.getSignal(suit) == 0) {
				// A card matching the contract sets nothing. The thresholds differ from
				// playCard's: here ranks below 7 give 3, ranks 7 to 10 give 1, and 11 or higher
				// give 2.
				if (!crd.matches(g.contract)) {
					if (crd.rank < 7)
						ss.setSignalFor(crd, 3);
					else if (crd.rank < 11)
						ss.setSignalFor(crd, 1);
					else
						ss.setSignalFor(crd, 2);
				}
			}
			else if (ss.isConsistent(suit)) {
				// With a consistent earlier signal, a card above the signal card sets 3, otherwise
				// 1.
				if (crd.rank > ss.getSignalCard(crd.suit))
					ss.setSignal(suit, 3);
				else
					ss.setSignal(suit, 1);
			}
			else if (crd.rank >= 11) {
				ss.setSignal(suit, 2);
			}

			// From the second card of a trick on, voids are worked out suit by suit, skipping any
			// suit where partner, partner.leader and leader all already show 4.
			if (p.game.playIndex > 1) {
				for (int i = 1; i <= 4; ++i) {

	              SignalTracker partnerSig = this.getPlayerSignals(this.partner);
	              SignalTracker nextPlayerSig = this.getPlayerSignals(this.partner.leader);
	              SignalTracker previousPlayerSig = this.getPlayerSignals(this.leader);

	              if ( (partnerSig.getSignal(i) == 4) &&
	                   (nextPlayerSig.getSignal(i) == 4) &&
	                   (previousPlayerSig.getSignal(i) == 4)
	                  )
	                continue;

				    if (this.hand.countSuit(i) == 0) {
				      this.ownSignals.setSignal(i, 4);
				    }

				    // Counts the suit across the cards of the current trick, the cards played
				    // before and this hand.
				    int trickPileSuit = g.positionCache.getCards().countSuit(i);
				    int deckSuit = g.playedCards.countSuit(i);
				    int userSuit = this.hand.countSuit(i);

            // All 13 cards of the suit are accounted for
            if (trickPileSuit + deckSuit + userSuit == 13) {
					    SignalTracker pPlayerSig = this.getPlayerSignals(this.partner);
					    SignalTracker ppPlayerSig = this.getPlayerSignals(this.partner.leader);
					    SignalTracker pppPlayerSig = this.getPlayerSignals(this.leader);

					    pPlayerSig.setSignal(i, 4);
					    ppPlayerSig.setSignal(i, 4);
					    pppPlayerSig.setSignal(i, 4);
					    // If the played pile alone holds all 13 cards of the suit, this seat is
					    // marked void as well.
					    deckSuit = g.playedCards.countSuit(i);
					    if (deckSuit == 13)
					      this.ownSignals.setSignal(i, 4);
					  }
					}

					// For another seat's card that follows suit in a trick holding more than one
					// card: if it is not the card chosen from the trick and its rank equals the
					// highest rank missing from seen plus held cards, that seat's tracker records
					// the card with signal 4.
					if ((p != this) && (g.positionCache.size() > 1)) {

			          if (crd.suit == suit) {

			            Card removeCard = g.positionCache.getCards().chooseCard(this.game);

			            if (!removeCard.matches(crd)) {

			              CardPile unseenCards = this.seenCards.merge(this.hand);
			              unseenCards.remove(crd);
			              int highestMissingCard = unseenCards.firstMissingRank(suit);

			              if (crd.rank == highestMissingCard) {
			                SignalTracker playerSig = this.getPlayerSignals(p);
			                playerSig.setSignalFor(crd, 4);
			              }

			            }
			          }
			       }
					// Once 12 trumps are played or lying in the trick, the trackers for the
					// winner's partner, partner.leader and leader get 4 for trumps.
					if (g.playedCards.countSuit(g.trumpSuit) + g.positionCache.getCards().countSuit(g.trumpSuit) == 12) {
					        SignalTracker winnerPartnerSig = this.getPlayerSignals(g.winner.partner);
					        SignalTracker winnerNextSig = this.getPlayerSignals(g.winner.partner.leader);
					        SignalTracker winnerPrevSig = this.getPlayerSignals(g.winner.leader);

					        winnerPartnerSig.setSignal(g.trumpSuit, 4);
					        winnerNextSig.setSignal(g.trumpSuit, 4);
					        winnerPrevSig.setSignal(g.trumpSuit, 4);
					}				
				}
			}
  	}


    private void resetRound() {
        // partner and leader are cleared here, and onEvent dereferences them when playIndex
        // exceeds 1, so they have to be assigned again after each reset.
        selected = 0;
		leadSuit = 0;
		this.roundState = 0;
		this.lastCard = null;
		this.partner = null;
		this.leader = null;
	    this.hand.clear();
	    this.trickCards.clear();
	    this.seenCards.clear();

	    this.pos1Signals = new SignalTracker();
	    this.pos4Signals = new SignalTracker();
	    this.pos2Signals = new SignalTracker();
	    this.pos3Signals = new SignalTracker();
	    // A seat outside 1 to 4 only prints a message and leaves ownSignals as it was.
	    switch (seat)
	    {
	    case 1: this.ownSignals = pos1Signals;
	            break;
	    case 2: this.ownSignals = pos2Signals;
	            break;
	    case 3: this.ownSignals = pos3Signals;
	            break;
	    case 4: this.ownSignals = pos4Signals;
	            break;
	    default: System.out.println("ArgumentOutOfRange Player(pos)");
	    }
    }
}
