/*
 * Proposes cards for a seat that follows in a trick after the first, the only case canPlay
 * accepts. play acts only when the hand holds the lead suit. It then weighs the card of p.leader,
 * the seat Round pairs with p, the seat's honor points in the lead suit, the state of the trick
 * table and the game level. From these it attaches notes with priorities from 200 down to 130 via
 * appendNote to the first or last card of the suit pile, or to the card from findLastAny.
 */
package ralnotia.amerikaner;

public class NonLeadStrategy extends PlayerBase {
	public NonLeadStrategy(CardChooser hand) {
		super(hand);
		title = "NonLead";
	}

	public boolean canPlay(Player p) { return p.game.turnSeat != p && p.game.playIndex > 1; }
	public void play(Player p) {
		final int contractSuit = p.game.trumpSuit, S = p.game.leadSuit;
		CardPile s = p.hand.suitPile(S);
		CardPile htrump = p.hand.suitPile(contractSuit);

		Card LostSuit = findLastPlayable(p, S);

		Card plist, plistl;
		Card lastcard = findLastAny(p, S);
		boolean still_trump = (p.hand.countSuit(contractSuit) > 0);

		// With honor points in the lead suit the notes go to the pile's last card (plist), without
		// them to the first (plistl).
		int thscore = p.hand.honorPointsIn(S);

		if (s.size() > 0) {
			plistl = s.cardAt(0);
			plist = s.cardAt(s.size() - 1);

			// The lead-suit pile is non-empty here; the checks below dereference p.leader and
			// p.leader.lastCard without further guards.
			if (p.leader != null && isStrongPlay(p, p.leader.lastCard)) {
				if (thscore > 0)
					appendNote(plist, 200, "Partner Probable Cash (Strength)");
				else
					appendNote(plistl, 200, "Partner Probable Cash (Weakness)");
			}

			if (p.leader == p.game.turnSeat && p.leader.lastCard.rank >= 12 && !hasStatus(p, S)) {
				if (thscore > 0)
					appendNote(plist, 190, "Partner Leads Honor (Suit Not Played) (Strength)");
				else
					appendNote(plistl, 190, "Partner Has Neutral (Suit Not Played) (Weakness)");
			}

			// Fires only when fewer than 3 cards are on the table and the trick table says plistl
			// would win.
			if (p.leader == p.game.turnSeat && p.leader.lastCard.rank < 11 && p.game.positionCache.size() < 3 && p.game.positionCache.wins(plistl)) {
				appendNote(plistl, 180, "Play Invitation Highest (Suit Not Played)");
			}

			if (lastcard != null && !isStrongPlay(p, p.leader.lastCard)) {
				appendNote(lastcard, 170, "Probable Cash");
			}
			if (p.game.turnSeat != p.leader && p.leader.lastCard == null && hasStatusFour(p, p.leader, S) && !hasStatusFour(p, p.leader, contractSuit))
				appendNote(plist, 160, "Duck (Partner Void But Has Trumph)");

			// This and the 130 note apply only when the game level is above 0.
			if (p.game.turnSeat != p.leader && p.leader.lastCard == null && !hasStatusFour(p, p.leader, S) && 
					p.game.level > 0)
				appendNote(plist, 150, "Duck (Partner Not Void)");

				if (p.leader.lastCard != null && !isMatchWon(p.leader) && p.game.positionCache.wins(plistl)) {
				appendNote(plistl, 140, "Play Highest Card");
			}

			if (p.leader.lastCard == null && hasStatusThree(p, p.leader, S) && p.game.level > 0)
				appendNote(plist, 130, "Play Low (Partner Has Strength)");
		}
	}
}
