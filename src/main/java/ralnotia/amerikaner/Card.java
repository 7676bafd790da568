package ralnotia.amerikaner;

/**
 * Representerer et spillkort med farge og verdi.
 *
 */
public class Card {
	/**
	 * Ace is 14, so a higher number always means a stronger card within a suit.
	 */
	public static final int		ACE					= 14;			/* Ace */
	public static final int		KING				= 13;			/* King */
	public static final int		QUEEN				= 12;			/* Queen */
	public static final int		JACK				= 11;			/* Jack */
	public static final int		TEN					= 10;			/* Ten */
	public static final int		NINE				= 9;			/* Nine */
	public static final int		EIGHT				= 8;			/* Eight */
	public static final int		SEVEN				= 7;			/* Seven */
	public static final int		SIX					= 6;			/* Six */
	public static final int		FIVE				= 5;			/* Five */
	public static final int		FOUR				= 4;			/* Four */
	public static final int		THREE				= 3;			/* Three */
	public static final int		TWO					= 2;			/* Two */

	/**
	 * Suits are numbered 1 to 4, the range Deck loops over.
	 */
	public static final int		SUIT_HEARTS			= 3;			/* Hearts */
	public static final int		SUIT_SPADES			= 4;			/* Spades */
	public static final int		SUIT_CLUBS			= 1;			/* Clubs */
	public static final int		SUIT_DIAMONDS		= 2;			/* Diamonds */

	public int suit = 0;

	public String label;

	public int rank = 0;

	public int mark = 0;

	public int points = 0;

	public int count = 0;

	/**
	 * Konstruktør.
	 *
	 * @param suit                Kortets suit.
	 * @param rank                Kortets rank.
	 */
	public Card(int suit, int rank) {
		this.label = "";
		this.mark = 0;
		this.points = 0;
		this.count = 0;

		this.rank = rank;
		this.suit = suit;
	}

	/**
	 * Negative when this card sorts first. Cards are ordered by suit, then rank.
	 */
	public int compareTo(Card other) {
		int val = sortKey() - other.sortKey();
		return val;
	}

	/**
	 * Sjekk om et annet kort har samme suit og rank.
	 *
	 * @return                     false om other er null.
	 */
	public boolean matches(Card other) {
		// Only suit and rank are compared. label, mark, points and count are ignored.
		if (other == null) {
			return false;
		}
		return this.hasSuitAndRank(other.suit, other.rank);
	}

	/**
	 * Sjekk om kortet har samme suit og rank som et gitt.
	 *
	 * @param suit                 Suitet til kortet vi sammenligner med.
	 * @param rank                 Styrken til kortet vi sammenligner med.
	 * @return                     true om denne har samme suit og rank som gitt.
	 */
	public boolean hasSuitAndRank(int suit, int rank) {
		return ((this.rank == rank) && (this.suit == suit));
	}

	/**
	 * Returnere suitet til dette kortet, som en bokstav, f.eks. "C".
	 *
	 * @return                    Suitet til dette kortet som streng.
	 */
	public String suitLetter() {
		switch(suit) {
		case SUIT_HEARTS:
			return "H";
		case SUIT_CLUBS:
			return "C";
		case SUIT_SPADES:
			return "S";
		case SUIT_DIAMONDS:
			return "D";
		}
		// Any suit outside 1 to 4 gives "X".
		return "X";
	}

	/**
	 * Hent rangen som tekst.
	 *
	 * @param rank                 Rangen som skal gjøres om.
	 * @return                     Rangen som tekst.
	 */
	public static String rankName(int rank) {
		String name;

		switch (rank) {
		case ACE:
			name = "A";
			break;
		case JACK:
			name = "J";
			break;
		case QUEEN:
			name = "Q";
			break;
		case KING:
			name = "K";
			break;
		case Card.TEN:
			name = "T";
			break;
		default:
			// Only ranks 2 to 9 reach here and are shown as digits.
			name = new Integer(rank).toString();
		}
		return name;
	}

	/**
	 * Hent rangen som tekst.
	 *
	 * @return                     Rangen som tekst.
	 */
	public String rankText() {
		return rankName(rank);
	}

	/**
	 * Hvilken verdi kortet har ved sortering.
	 *
	 * @return                     Sortert verdi.
	 */
	public int sortKey() {
		// Example: queen of hearts gives 3*100+12 = 312. Ranks below 100 keep the suits from
		// mixing.
		return suit * 100 + rank;
	}

	/**
	 * Hvilken ranking kortet har.
	 *
	 * @return                     Kortets ranking.
	 */
	public int getRank() {
		return rank;
	}

	/**
	 * Om kortet er et bildekort.
	 *
	 * @return                     Om kortet er et bildekort.
	 */
	public boolean isFace() {
		// Jack, queen, king and ace (11 to 14) count as face cards. Ten does not.
		return rank > Card.TEN;
	}

  /**
   * Nullstill dette kortet.
   */
  public void reset() {
    // Only points and label are cleared. suit, rank, mark and count are kept.
    points = 0;
    label = "";
  }

  /**
   * Example: queen of hearts gives "HQ", ten of spades gives "ST".
   */
  public String shortName() {
    return suitLetter() + rankText();
  }

	// Kortet som tekst, suit fulgt av rank.
	public String describe() {
		return shortName();
	}
}
