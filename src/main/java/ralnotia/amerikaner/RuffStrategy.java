/*
 * Strategy for trumping. It applies when a non-trump suit is led, the hand is void in that suit
 * but holds trumps, and the leader either has no last card or has one that isStrongPlay rejects;
 * it then scores every trump that would win the trick.
 */
package ralnotia.amerikaner;

public class RuffStrategy
  extends PlayerBase
{
  public RuffStrategy(CardChooser cc)
  {
    super(cc);
    this.title = "Ruff";
  }

  public boolean canPlay(Player p) {
    Round g = p.game;

    if ((g.leadSuit == 0) || (g.leadSuit == g.trumpSuit)) {
      return false;
    }
    CardPile pdsuit = p.hand.suitPile(g.leadSuit);
    CardPile pctl = p.hand.suitPile(g.trumpSuit);

    if ((pdsuit.size() != 0) || (pctl.size() == 0)) {
      return false;
    }
    Card partnerCard = null;

    if (p.leader != null) {
      partnerCard = p.leader.lastCard;
    }
    return (partnerCard == null) || 
      (!isStrongPlay(p, p.leader.lastCard));
  }

  public void play(Player p)
  {
    CardPile pctl = p.hand.suitPile(p.game.trumpSuit);

    for (int i = 0; i < pctl.size(); ++i) {
      Card rx = pctl.cardAt(i);

      // Only trumps that would win the trick are scored
      if (p.game.positionCache.wins(rx)) {
        int suitScore = 15 - rx.rank;
        int suitScoreBase = 80;

        // The score is 80 + (15 - rank) + 1, so a rank 5 trump scores 91 and lower winning trumps
        // score higher.
        int scoreFactor = suitScore + 1;
        appendNoteDefault(rx, suitScoreBase + scoreFactor);
      }
    }
  }
}
