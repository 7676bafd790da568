/*
 * Discard strategy for a seat that is void in the led suit once the trick's first card is down; it
 * notes the last card of each held non-trump suit with a score. How it scores depends on whether
 * ownSignals.changed is already set.
 */
package ralnotia.amerikaner;

public class SluffStrategy
  extends PlayerBase
{
  public SluffStrategy(CardChooser cc)
  {
    super(cc);
    this.title = "Sluff";
  }

  public boolean canPlay(Player p) {
    Round g = p.game;

    return (g.leadSuit > 0) && 
      (p.hand.countSuit(g.leadSuit) == 0) && 
      (g.playIndex > 1);
  }

  public void play(Player p)
  {
    int score = 0;
    int sluffIndex = 0;

    sluffIndex = p.ownSignals.changed ? 0 : 1;

    for (int j = 1; j <= 4; ++j) {
      int suit = j;
      if (suit == p.game.trumpSuit) {
        continue;
      }
      CardPile pd = p.hand.suitPile(suit);

      if (pd.size() != 0) {
        // E.g. three unplayed ranks above the first card, four cards held and leader signal 1 give
        // 15 + 8 + 6 = 29; a suit of one card or none is skipped when the leader's signal is 3.
        if (sluffIndex == 0) {
          int minRank = pd.cardAt(0).rank;
          score = 0;
          SignalTracker ss = p.getPlayerSignals(p.leader);
          int partnerSig = ss.getSignal(suit);
          CardPile vacuum = new CardPile();

          for (int i = Card.ACE; i > minRank; --i) {
            if (!p.game.playedCards.hasCard(suit, i) )
        	  vacuum.add(new Card(suit, i));
          }

          score += vacuum.size() * 5;
          score += pd.size() * 2;

          if (partnerSig == 3) {
            score -= 6;
          }
          if (partnerSig == 1) {
            score += 6;
          }
          if ((pd.size() <= 1) && 
            (partnerSig == 3)) {
            continue;
          }
          appendNote(pd.cardAt(pd.size() - 1), score, "Sluff");
        }
        else
        {
          // Until changed is set, the score is 5 per honor point plus 2 per card, and only a last
          // card below rank 11 is noted.
          score = 0;
          score += p.hand.honorPointsIn(suit) * 5;
          score += pd.size() * 2;
          Card rd = pd.cardAt(pd.size() - 1);
          if (rd.rank < 11)
            appendNote(rd, score, "First Sluff (Signal)");
        }
      }
    }
  }
}
