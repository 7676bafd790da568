package ralnotia.amerikaner;

/**
 * Holds the trick's cards both per seat slot and as one pile used to find the winner.
 */
public class TrickTable {
    public Card fourthCard;
    public Card thirdCard;
    public Card firstCard;
    public Card secondCard;
    public Round rules = null;
    private CardPile cards = null;

    public TrickTable(Round rules) {
        this.rules = rules;
        this.cards = new CardPile("Table");
    }

    /**
     * Seats 1 to 4 fill a slot. Any other seat only prints a notice, but its card still joins the
     * pile.
     */
    public void place(Player player, Card card) {
        switch (player.seat) {
            case 1: {
                this.firstCard = card;
                break;
            }
            case 2: {
                this.secondCard = card;
                break;
            }
            case 3: {
                this.thirdCard = card;
                break;
            }
            case 4: {
                this.fourthCard = card;
                break;
            }
            default: {
                System.out.println("Table.AddCard with invalid PlayerPosition.");
            }
        }
        this.cards.add(card);
    }

    /**
     * Works on a copy, so testing a card leaves the table unchanged. False when chooseCard finds
     * no winner.
     */
    public boolean wins(Card card) {
        CardPile cardPile = this.cards.copy();
        cardPile.add(card);
        Card winner = cardPile.chooseCard(this.rules);
        if (winner == null) {
            return false;
        }
        return winner.matches(card);
    }

    public void clear() {
        this.fourthCard = null;
        this.thirdCard = null;
        this.firstCard = null;
        this.secondCard = null;
        this.cards.clear();
    }

    public CardPile getCards() {
        return this.cards;
    }

    public int size() {
        return this.cards.size();
    }

    /**
     * Slots map as fourth to northCard, third to eastCard, first to westCard and second to
     * southCard. trickNumber takes the round's leadSuit.
     */
    public Trick snapshot() {
        Trick trick = new Trick();
        trick.leadSeat = this.rules.playIndex;
        trick.trickNumber = this.rules.leadSuit;
        trick.northCard = this.fourthCard;
        trick.eastCard = this.thirdCard;
        trick.westCard = this.firstCard;
        trick.southCard = this.secondCard;
        trick.winningCard = this.cards.chooseCard(this.rules);
        return trick;
    }
}
