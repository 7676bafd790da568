/*
 * Tracks the cards of the current trick, both by seat and as a pile, and asks the pile's
 * chooseCard with the round's rules for the winner. wins tests a candidate against a copy and
 * leaves the table untouched. snapshot freezes the trick with the round's playIndex and leadSuit
 * as they are at call time, and clear empties both views.
 */
package ralnotia.amerikaner;

public class TrickTable {
    public Card eastCard;
    public Card westCard;
    public Card northCard;
    public Card southCard;
    public Round rules = null;
    private CardPile cards = null;

    public TrickTable(Round rules) {
        this.rules = rules;
        this.cards = new CardPile("Table");
    }

    public void place(Player player, Card card) {
        // Seats 1 to 4 map to north, south, west and east; any other seat is reported, but the
        // card still joins the pile.
        switch (player.seat) {
            case 1: {
                this.northCard = card;
                break;
            }
            case 2: {
                this.southCard = card;
                break;
            }
            case 3: {
                this.westCard = card;
                break;
            }
            case 4: {
                this.eastCard = card;
                break;
            }
            default: {
                System.out.println("Table.AddCard with invalid PlayerPosition.");
            }
        }
        this.cards.add(card);
    }

    public boolean wins(Card card) {
        // Works on a copy, so the table is unchanged; the result is true only if the rules choose
        // card from the table cards plus card.
        CardPile cardPile = this.cards.copy();
        cardPile.add(card);
        Card winner = cardPile.chooseCard(this.rules);
        if (winner == null) {
            return false;
        }
        return winner.matches(card);
    }

    public void clear() {
        this.eastCard = null;
        this.westCard = null;
        this.northCard = null;
        this.southCard = null;
        this.cards.clear();
    }

    public CardPile getCards() {
        return this.cards;
    }

    public int size() {
        return this.cards.size();
    }

    public Trick snapshot() {
        Trick trick = new Trick();
        trick.trickNumber = this.rules.playIndex;
        trick.leadSuit = this.rules.leadSuit;
        trick.eastCard = this.eastCard;
        trick.westCard = this.westCard;
        trick.northCard = this.northCard;
        trick.southCard = this.southCard;
        trick.winningCard = this.cards.chooseCard(this.rules);
        return trick;
    }
}
