/*
 * Builds a pile named "Deck" with all 52 cards: ranks two to ace in each suit.
 */
package ralnotia.amerikaner;

public class Deck extends CardPile {
	public Deck() {
		super();
    name = "Deck";

		// Suits 1 to 4 cover every Card suit constant, and cards are added in ascending sortKey
		// order.
		for (int suit = 1; suit <= 4; suit++) {
			for (int rank = Card.TWO; rank <= Card.ACE; rank++) {
				Card card = new Card(suit, rank);
				add(card);
			}
		}
	}
}
