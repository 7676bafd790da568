package ralnotia.amerikaner;

/**
 * Klasse som holder oversikt over signaler per farge, hvilke kort
 * signalene ble gitt med, og hvilke kort som er kjent.
 */
public class SignalTracker {
	/**
	 * These equal Card's suit numbers, so card.suit can be switched on directly.
	 */
	public static final int SUIT_CLUBS_SEAT			= Card.SUIT_CLUBS;
	public static final int SUIT_DIAMONDS_SEAT	= Card.SUIT_DIAMONDS;
	public static final int SUIT_HEARTS_SEAT		= Card.SUIT_HEARTS;
	public static final int SUIT_SPADES_SEAT		= Card.SUIT_SPADES;
	public static final int NO_SUIT							=	0;

	// Kortet det første signalet i hver farge ble gitt med
	private int clubCard			= -1;
	private int diamondCard		= -1;
	private int heartCard			= -1;
	private int spadeCard			= -1;

	// Signalet for hver farge
	private int clubSignal		= 0;
	private int diamondSignal	= 0;
	private int heartSignal		= 0;
	private int spadeSignal		= 0;

	/**
	 * Cleared once a second signal arrives in the suit. Nothing here sets it back to true.
	 */
	private boolean clubsConsistent		= true;
	private boolean diamondsConsistent= true;
	private boolean heartsConsistent	= true;
	private boolean spadesConsistent	= true;

	// Oversikt over kjente kort.
	public CardPile knownCards = null;

	public boolean changed = false;

	public SignalTracker() {
		knownCards = new CardPile("Known Cards");
	}

	/**
	 * Returnere kortet som signalet i gitt farge ble gitt med.
	 *
	 * @param suit                 Fargen.
	 *
	 * @return                     Kortets rank, -1 om ingen, 0 for ukjent farge.
	 */
	public int getSignalCard(int suit) {
		switch (suit) {
		case SUIT_CLUBS_SEAT:
			return clubCard;
		case SUIT_DIAMONDS_SEAT:
			return diamondCard;
		case SUIT_HEARTS_SEAT:
			return heartCard;
		case SUIT_SPADES_SEAT:
			return spadeCard;
		}
		// An unknown suit gives 0, which is distinct from the -1 used for "no card yet".
		return 0;
	}

  /**
   * Returnere signalet for gitt farge.
   *
   * @param suit                 Fargen.
   *
   * @return                     Signalet for fargen.
   */
  public int getSignal(int suit) {
    switch (suit) {
    case SUIT_CLUBS_SEAT:
      return clubSignal;
    case SUIT_DIAMONDS_SEAT:
      return diamondSignal;
    case SUIT_HEARTS_SEAT:
      return heartSignal;
    case SUIT_SPADES_SEAT:
      return spadeSignal;
    }
    return 0;
  }

  /**
   * Om ingen av fargene har signal 4.
   *
   * @return                     true om ingen farge har signal 4.
   */
  public boolean allSignalled() {
    // True only when no suit holds signal value 4. A suit still at 0 also passes.
    return (getSignal(SUIT_CLUBS_SEAT) != 4 &&
            getSignal(SUIT_DIAMONDS_SEAT) != 4 &&
            getSignal(SUIT_HEARTS_SEAT) != 4 &&
            getSignal(SUIT_SPADES_SEAT) !=4);
  }

  /**
   * Sjekk om vi vet om et gitt kort.
   *
   * @param suit                 Fargen på kortet vi leter etter.
   * @param rank                 Styrken til kortet vi leter etter.
   *
   * @return                     true dersom vi kjenner til kortet, false ellers.
   */
	public boolean isKnown(int suit, int rank) {
		return knownCards.hasCard(suit, rank);
	}

	/**
	 * Sjekk om signalet vi har registrert for gitt farge er konsistent,
	 * dvs. at det bare er gitt ett signal i fargen.
	 *
	 * @param suit                 Fargen vi sjekker for.
	 *
	 * @return                     Om signalet for fargen er konsistent.
	 */
	public boolean isConsistent(int suit) {
		switch (suit) {
		case SUIT_CLUBS_SEAT:
			return clubsConsistent;
		case SUIT_DIAMONDS_SEAT:
			return diamondsConsistent;
		case SUIT_HEARTS_SEAT:
			return heartsConsistent;
		case SUIT_SPADES_SEAT:
			return spadesConsistent;
		}
		return false;
	}

  /**
   * Legg kortet til listen over kjente kort, dersom det ikke er der fra før.
   *
   * @param card                 Kortet vi vil legge til listen over kjente kort.
   */
  public void addKnownCard(Card card) {
    // Duplicates are detected by suit and rank, not by reference.
    if (!isKnown(card.suit, card.rank)) {
			knownCards.add(card);
		}
  }

  public void setSignal(int suit, int signal) {
    // An out-of-range value is reported but still stored. An unknown suit changes nothing.
    if (signal < 0 || signal > 4) {
			System.out.println("Signals SetSignal() signal is out of range.");
		}
    switch (suit) {
    case SUIT_CLUBS_SEAT:
      clubSignal = signal;
      break;
    case SUIT_DIAMONDS_SEAT:
      diamondSignal = signal;
      break;
    case SUIT_HEARTS_SEAT:
      heartSignal = signal;
      break;
    case SUIT_SPADES_SEAT:
      spadeSignal = signal;
      break;
    }
  }


  /**
   * Unlike setSignal, this records the card and tracks consistency. Setting 0 makes the next call
   * count as a first signal again, which overwrites the recorded card.
   */
  public void setSignalFor(Card card, int signal) {
    if (signal < 0 || signal > 4) {
			System.out.println("Signals SetSignal() signal is out of range.");
		}
    switch (card.suit) {
    case SUIT_CLUBS_SEAT:
            // Første signal i fargen: husk kortet, ellers er fargen ikke lenger konsistent
      if (clubSignal != 0) {
        clubsConsistent = false;
      } else {
        clubCard = card.rank;
      }
      clubSignal = signal;
      break;
    case SUIT_DIAMONDS_SEAT:
      if (diamondSignal != 0) {
        diamondsConsistent = false;
      } else {
        diamondCard = card.rank;
      }
      diamondSignal = signal;
      break;
    case SUIT_HEARTS_SEAT:
      if (heartSignal != 0) {
        heartsConsistent = false;
      } else {
        heartCard = card.rank;
      }
      heartSignal = signal;
      break;
    case SUIT_SPADES_SEAT:
      if (spadeSignal != 0) {
        spadesConsistent = false;
      } else {
        spadeCard = card.rank;
      }
      spadeSignal = signal;
      break;
    }
  }
}
