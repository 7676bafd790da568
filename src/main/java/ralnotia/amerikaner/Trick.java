package ralnotia.amerikaner;

/**
 * Trick er et stikk som har referanser til de utspilte kortene
 * og til vinnerkortet.
 */
public class Trick {
	public int leadSuit;
	public int trickNumber;
	public Card winningCard;
	public Card northCard;
	public Card eastCard;
	public Card westCard;
	public Card southCard;

	/**
	 * Cards are added in the fixed order north, east, west, south, whatever seat led. Seats
	 * with no card are skipped.
	 */
	public CardPile toCardGroup() {
		CardPile cg = new CardPile("Table");

		if (northCard != null) {
			cg.add(northCard);
		}

		if (eastCard != null) {
			cg.add(eastCard);
		}

		if (westCard != null) {
			cg.add(westCard);
		}

		if (southCard != null) {
			cg.add(southCard);
		}

		return cg;
	}

	/**
	 * Returnere setet til spilleren som vant stikket.
	 *
	 * @return                     Hvilket sete som vant stikket (4 om ingen passer).
	 */
	public int winnerSeat() {
		// Compares references, not suit and rank. Seats are north 1, south 2, west 3, east 4. A
		// winning card that matches no seat also yields 4.
		if (winningCard == eastCard) {
			return 4;
		}

		if (winningCard == westCard) {
			return 3;
		}

		if (winningCard == northCard) {
			return 1;
		}

		if (winningCard == southCard) {
			return 2;
		}

		return 4;
	}

}
