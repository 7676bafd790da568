/*
 * Player whose bid, card and missing-card choices come from the canvas. Each choice sets waiting,
 * repaints and polls in short pauses on the game thread until a canvas handler clears waiting;
 * game.finished then aborts with -1 or null. findMissingCard asks first for a suit and then for a
 * rank among the cards of that suit not in hand. While it asks, it swaps hand and cursor so the
 * canvas draws and hit-tests the candidates.
 */
package ralnotia.amerikaner;

public class HumanPlayer
extends Player {
    public CardCursor cursor = null;
    private final boolean interactive = false;
    public boolean waiting = false;
    public GameController controller = null;

    public HumanPlayer(GameController controller, Round round, Player prev, int pos) {
        super(round, prev, pos);
        this.controller = controller;
        this.active = false;
    }

    @Override
    public int choosePlayIndex(int minimum) {
        // A selected of 0 becomes -1 before the wait.
        if (this.selected == 0) {
            this.selected = -1;
        }
        this.waiting = true;
        this.controller.canvas.repaint();
        while (this.waiting) {
            this.controller.pause(200);
        }
        if (this.game.finished) {
            return -1;
        }
        // A bid below minimum is returned as -1.
        if (this.selected < minimum) {
            this.selected = -1;
        }
        return this.selected;
    }

    @Override
    public Card playCard() {
        this.playing = true;
        this.waiting = true;
        this.cursor.skipUnplayable();
        this.controller.canvas.repaint();
        while (this.waiting) {
            this.controller.pause(200);
        }
        if (this.game.finished) {
            return null;
        }
        Card c = this.cursor.current();
        // The card leaves both the hand and the cursor's pile; mark records the seat that played
        // it.
        this.hand.remove(c);
        this.cursor.add(c);
        this.lastCard = c;
        c.mark = this.seat;
        this.playing = false;
        // Sets changed the first time this player leaves a led suit with a card outside the
        // trump suit.
        if (c.suit != this.game.leadSuit && this.game.leadSuit > 0 && c.suit != this.game.trumpSuit && !this.ownSignals.changed) {
            this.ownSignals.changed = true;
        }
        return c;
    }

    public Card findMissingCard() {
        CardPile original = this.hand;
        CardCursor originalCursor = this.cursor;
        this.controller.canvas.state = GameCanvas.STATE_TRUMP;
        // The suit prompt reuses STATE_TRUMP and starts on suit 1.
        this.controller.lastIndex = 1;
        this.waiting = true;
        this.controller.canvas.repaint();
        while (this.waiting) {
            this.controller.pause(200);
        }
        if (this.game.finished) {
            return null;
        }
        this.controller.canvas.state = GameCanvas.STATE_CHOOSE_CARD;
        CardPile cp = new CardPile();
        int cardSuit = this.controller.lastIndex;
        // Ranks run from ACE down to TWO, so the candidate pile lists each rank of the chosen suit
        // that the hand lacks.
        for (int i = Card.ACE; i >= Card.TWO; --i) {
            if (this.hand.hasCard(cardSuit, i)) continue;
            cp.add(new Card(cardSuit, i));
        }
        CardCursor cardCursor = new CardCursor(this, cp);
        this.hand = cp;
        this.cursor = cardCursor;
        Card chosen;
        try {
            this.waiting = true;
            this.controller.canvas.repaint();
            while (this.waiting) {
                this.controller.pause(150);
            }
            if (this.game.finished) {
                return null;
            }
            chosen = this.cursor.current();
        }
        finally {
            // The finally block restores the real hand and cursor on every exit, including the
            // abort return.
            this.hand = original;
            this.cursor = originalCursor;
        }
        // Only a completed choice switches the canvas back to STATE_PLAY.
        this.controller.canvas.state = GameCanvas.STATE_PLAY;
        return chosen;
    }

    /**
     * Returns the index in hand of the picker's suggestion, or -1 when there is none or no card in
     * the hand matches.
     */
    public int findChoiceIndex() {
        Card card = this.picker.chooseCard(this);
        if (card != null) {
            int i = 0;
            while (i < this.hand.size()) {
                Card o = this.hand.cardAt(i);
                if (card.matches(o)) {
                    return i;
                }
                ++i;
            }
            return -1;
        }
        return -1;
    }
}
