/*
 * Adds notes for cards that signal strength or weakness in a suit, one candidate per qualifying
 * suit.
 */
package ralnotia.amerikaner;

public class SignalStrategy
extends PlayerBase {
    public SignalStrategy(CardChooser picker) {
        super(picker);
        this.title = "Signal";
    }

    @Override
    public boolean canPlay(Player player) {
        int cs = player.game.leadSuit;
        // Reads level from this.chooser.round. Otherwise applies with nothing led, an own
        // signal of 0 or consistent, or a leader signal of 3.
        return this.chooser.round.level > 0 && (cs == 0 || player.ownSignals.getSignal(cs) == 0 || player.ownSignals.isConsistent(cs) || player.getPlayerSignals(player.leader).getSignal(cs) == 3);
    }

    @Override
    public void play(Player player) {
        int i = 1;
        while (i <= 4) {
            // A suit qualifies when the own signal is 0 or consistent, when the player is not
            // turnSeat unless that signal is still 0, and when it is the lead suit if one is set.
            if ((player.ownSignals.getSignal(i) == 0 || player.ownSignals.isConsistent(i)) && (player.game.turnSeat != player || player.ownSignals.getSignal(i) == 0) && (player.game.leadSuit <= 0 || i == player.game.leadSuit)) {
                int count = player.hand.countSuit(i);
                int str = player.hand.honorPointsIn(i);
                if (count != 0) {
                    CardPile cardPile = player.hand.suitPile(i);
                    if (cardPile.size() != 0 && PlayerBase.isLegalPlay(player, cardPile.cardAt(0)) && i != player.game.trumpSuit) {
                        // && binds first, so 2 honour points need at least 3 cards while 3 or more
                        // points need none. Strength plays the last card at 50 + 10 × points (3
                        // points give 80); weakness plays the first card at 40 - count (3 cards
                        // give 37).
                        if (str > 1 && count > 2 || str >= 3) {
                            this.appendNote(cardPile.cardAt(cardPile.size() - 1), 50 + str * 10, "Signal Strength");
                        } else {
                            this.appendNote(cardPile.cardAt(0), 40 - count, "Signal Weakness");
                        }
                    }
                }
            }
            ++i;
        }
    }
}
