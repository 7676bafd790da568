package ralnotia.amerikaner;

/**
 * Trick er et stikk som har referanser til de utspilte kortene
 * og til vinnerkortet.
 */
public class Trick {
	public int trickNumber;
	public int leadSeat;
	public Card winningCard;
	public Card westCard;
	public Card northCard;
	public Card eastCard;
	public Card southCard;

	/**
	 * Cards are added in the fixed order west, north, east, south, whatever leadSeat is. Seats
	 * with no card are skipped.
	 */
	public CardPile toCardGroup() {
		CardPile cg = new CardPile("Table");

		if (westCard != null) {
			cg.add(westCard);
		}

		if (northCard != null) {
			cg.add(northCard);
		}

		if (eastCard != null) {
			cg.add(eastCard);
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
		// Compares references, not suit and rank. Seats are west 1, south 2, east 3, north 4. A
		// winning card that matches no seat also yields 4.
		if (winningCard == northCard) {
			return 4;
		}

		if (winningCard == eastCard) {
			return 3;
		}

		if (winningCard == westCard) {
			return 1;
		}

		if (winningCard == southCard) {
			return 2;
		}

		return 4;
	}

}
