/*
 * Suggests opening leads after the first trick by attaching weighted, labelled notes to candidate
 * cards through appendNote. Trump is scored first, then each non-empty side suit from the hand's
 * suit piles. The scoring uses bestScore, which seat won, partner statuses and signals, and the
 * cards already played. Weights run from 200 for a certain cash after a high bid down to 70 for
 * showing weakness, and several notes can land on the same card.
 */
package ralnotia.amerikaner;

public class LeaderStrategy
extends PlayerBase {
    public LeaderStrategy(CardChooser picker) {
        super(picker);
        this.title = "Leader";
    }

    @Override
    public boolean canPlay(Player player) {
        // Applies only to the player holding the turn, from play index 2 on.
        return player == player.game.turnSeat && player.game.playIndex > 1;
    }

    @Override
    public void play(Player player) {
        int trumpSuit = player.game.trumpSuit;
        CardPile suit = player.hand.suitPile(trumpSuit);
        if (suit.size() > 0) {
            Card first = suit.cardAt(0);
            // Compared with first for the 170 "Highest Remaining Trumph" note.
            int firstMissingRank = player.game.playedCards.firstMissingRank(trumpSuit);
            suit.cardAt(suit.size() - 1);
            this.findLastPlayable(player, trumpSuit);
            this.findLastAny(player, trumpSuit);
            // A bestScore of 11 or more, with player.leader as winner, triggers the high-bid
            // notes.
            if (player.leader == player.game.winner && player.game.bestScore >= 11) {
                this.appendNote(first, 180, "High Bid Highest Trumph");
            }
            // Needs the player itself to be winner, neither partner nor partner.leader to have
            // status four in trump, and at least two trumps.
            if (player == player.game.winner && !this.hasStatusFour(player, player.partner, trumpSuit) && !this.hasStatusFour(player, player.partner.leader, trumpSuit)) {
                if (suit.size() > 1 && first.rank == firstMissingRank) {
                    this.appendNote(first, 170, "Highest Remaining Trumph");
                }
            }
            // Here it is enough that one of the two lacks status four, and the note is given only
            // for a first trump of rank 11 or more.
            if (player.leader == player.game.winner && (!this.hasStatusFour(player, player.partner, trumpSuit) || !this.hasStatusFour(player, player.partner.leader, trumpSuit))) {
                if (first.rank >= 11) {
                    this.appendNote(first, 160, "Partner Play Highest Trumph");
                }
            }
        }
        // Suits 1 to 4 except trumpSuit; empty suits are skipped.
        int i = 1;
        while (i <= 4) {
            CardPile cardPile = player.hand.suitPile(i);
            if (cardPile.size() != 0 && i != trumpSuit) {
                int missingRank = player.game.playedCards.firstMissingRank(i);
                Card certainCash = this.findLastPlayable(player, i);
                Card cash = this.findLastAny(player, i);
                Card simple = cardPile.cardAt(0);
                Card top = cardPile.cardAt(cardPile.size() - 1);
                Card single = null;
                Card seq = player.hand.findSequence(i);
                // tr means the hand holds at least one trump.
                boolean tr = player.hand.countSuit(trumpSuit) > 0;
                int str = player.hand.honorPointsIn(i);
                // A singleton is judged by player.trickCards, not by the hand.
                if (player.trickCards.countSuit(i) == 1) {
                    single = cardPile.cardAt(0);
                }
                if (player.leader == player.game.winner && player.game.bestScore >= 11 && certainCash != null) {
                    this.appendNote(certainCash, 200, "High Bid Certain Cash");
                }
                if (player.leader == player.game.winner && player.game.bestScore >= 11 && cash != null) {
                    this.appendNote(cash, 190, "High Bid Probable Cash");
                }
                if (tr) {
                    if (single != null) {
                        this.appendNote(single, 170, "Play singleton");
                    }
                }
                // Status four in this suit for player.leader, without status four in trump,
                // favours the top card at 150.
                if (this.hasStatusFour(player, player.leader, i) && !this.hasStatusFour(player, player.leader, trumpSuit)) {
                    this.appendNote(top, 150, "Partner Void And Has Trumph");
                }
                // This applies only when the first missing rank is above simple's rank; honour
                // points decide between top at 145 and simple at 140.
                if (this.hasStatusThree(player, player.leader, i) && missingRank > simple.rank) {
                    if (str > 0) {
                        this.appendNote(top, 145, "Partner Has Strength (Strength)");
                    } else {
                        this.appendNote(simple, 140, "Partner Has Strenth (Weakness)");
                    }
                }
                // level above 0 gates sequence, long-suit and certain-cash notes; probable
                // cash doesn't need it.
                if (seq != null && player.game.level > 0) {
                    this.appendNote(seq, 130, "Top of Sequence");
                }
                if (str > 0 && cardPile.size() >= 4 && player.game.level > 0) {
                    // The weight grows with honour points and length: 3 points and 5 cards give
                    // 128, which stays under the 130 sequence note until the sum reaches 10.
                    this.appendNote(top, 120 + str + cardPile.size(), "Play Low from Strong Suit");
                }
                if (certainCash != null) {
                    // hasStatus for the suit raises certain cash from 100 to 110 and probable cash
                    // from 90 to 95.
                    if (this.hasStatus(player, i)) {
                        if (player.game.level > 0) {
                            this.appendNote(certainCash, 110, "Certain Cash (Suit Played Before)");
                        }
                    } else if (player.game.level > 0) {
                        this.appendNote(certainCash, 100, "Certain Cash (Suit Not Played Before)");
                    }
                }
                if (cash != null) {
                    if (this.hasStatus(player, i)) {
                        this.appendNote(cash, 95, "Probable Cash (Suit Played Before)");
                    } else {
                        this.appendNote(cash, 90, "Probable Cash (Suit Not Played Before)");
                    }
                }
                // With leader signal 2 and own signal 0 or 2, the top card gets 85 if the suit has
                // honour points, and otherwise simple gets 80.
                if (player.getPlayerSignals(player.leader).getSignal(i) == 2) {
                    if (player.ownSignals.getSignal(i) == 0 || player.ownSignals.getSignal(i) == 2) {
                        if (str > 0) {
                            this.appendNote(top, 85, "Partner Has Neutral (Strength)");
                        } else {
                            this.appendNote(simple, 80, "Partner Has Neutral (Weakness)");
                        }
                    }
                }
                // Status one mirrors this at 75 and 70, with the same own-signal condition.
                if (this.hasStatusOne(player, player.leader, i) && (player.ownSignals.getSignal(i) == 0 || player.ownSignals.getSignal(i) == 2)) {
                    if (str > 0) {
                        this.appendNote(top, 75, "Partner Has Weakness (Show Strength)");
                    } else {
                        this.appendNote(simple, 70, "Partner Has Weakness (Show Weakness)");
                    }
                }
            }
            ++i;
        }
    }
}
