/*
 * Keeps a sorted copy of a player's pile and an index marking the card the human has selected. The
 * copy is ordered by evaluate: by suit, with suits 1 and 2 swapped, and then by rank. move steps
 * the index with wrap-around past cards that PlayerBase.isLegalPlay rejects. The methods are
 * synchronized because both the canvas input handlers and the player's game thread call them.
 */
package ralnotia.amerikaner;

public class CardCursor
implements Evaluator {
    private Player player = null;
    private CardPile source = null;
    private CardPile cards = null;
    private int index = 0;

    public CardCursor(Player player, CardPile source) {
        this.player = player;
        this.source = source;
        this.cards = source.copy();
        this.cards.cards.sort(this);
    }

    @Override
    public int evaluate(CardVector cardVector, int n1, int n2) {
        if (n1 == n2) {
            return 0;
        }
        Card a = (Card)cardVector.elementAt(n1);
        Card b = (Card)cardVector.elementAt(n2);
        int[] suits = new int[]{a.suit, b.suit};
        // suits 1 and 2 swap places in the display order
        for (int j = 0; j < suits.length; j++) {
            switch (suits[j]) {
                case 1: {
                    suits[j] = 2;
                    break;
                }
                case 2: {
                    suits[j] = 1;
                    break;
                }
            }
        }
        // Suit weighs 100 per step, so a rank under 100 never outweighs it: suit 1 rank 5 keys as
        // 205 and suit 2 rank 12 keys as 112, giving 112 - 205 = -93.
        int x = suits[0] * 100 + a.rank;
        int y = suits[1] * 100 + b.rank;
        return y - x;
    }

    public synchronized CardPile getCards() {
        return this.cards;
    }

    public synchronized Card current() {
        if (this.cards.size() < 1) {
            return null;
        }
        this.clampIndex();
        return this.cards.cardAt(this.index);
    }

    public synchronized void move(int forward) {
        if (this.cards.size() < 1) {
            return;
        }
        // A target out of range wraps: with 5 cards, index 4 plus 1 becomes 0 and index 0 minus 1
        // becomes 4.
        int n = this.index + forward;
        int s = this.cards.size();
        if (n >= s) {
            n = 0;
        } else if (n < 0) {
            n = s - 1;
        }
        while (!PlayerBase.isLegalPlay(this.player, this.cards.cardAt(n)) && s > 0) {
            if ((n += forward) >= s) {
                n = 0;
                continue;
            }
            if (n >= 0) continue;
            n = s - 1;
        }
        this.index = n;
    }

    public synchronized void add(Card c) {
        // Removes c from the cursor's pile; HumanPlayer calls this after it takes the played card
        // from its hand.
        this.cards.remove(c);
    }

    public synchronized void skipUnplayable() {
        if (this.cards.size() < 1) {
            return;
        }
        this.clampIndex();
        if (!PlayerBase.isLegalPlay(this.player, this.current())) {
            this.move(-1);
        }
        // On play index 1 the search restarts backwards from index 0, which wraps to the last
        // legal card in sorted order.
        if (this.player.game.playIndex == 1) {
            this.index = 0;
            this.move(-1);
        }
    }

    public synchronized void select(Card c) {
        if (this.cards.size() < 1) {
            return;
        }
        int i = 0;
        while (i < this.cards.size()) {
            Card p = this.cards.cardAt(i);
            if (c.matches(p)) {
                this.index = i;
                break;
            }
            ++i;
        }
    }

    public synchronized void setIndex(int n) {
        if (this.cards.size() < 1) {
            return;
        }
        this.index = n;
        this.clampIndex();
    }

    private void clampIndex() {
        if (this.index < 0) {
            this.index = 0;
        } else if (this.index >= this.cards.size()) {
            this.index = this.cards.size() - 1;
        }
    }
}
