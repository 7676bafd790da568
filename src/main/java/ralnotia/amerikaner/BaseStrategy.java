/*
 * Fallback strategy that applies when the points of the hand's cards sum to zero or less, and
 * scores every legal card so that lower ranks and non-trumps score higher.
 */
package ralnotia.amerikaner;

public class BaseStrategy
  extends PlayerBase
{
  public BaseStrategy(CardChooser cc)
  {
    super(cc);
    this.title = "Base";
  }

  public boolean canPlay(Player p) {
    int acc = 0;

    for (int i = 0; i < p.hand.size(); ++i)
      acc = acc + p.hand.cardAt(i).points;

    return acc <= 0;
  }

  public void play(Player p)
  {
    for (int i = 0; i < p.hand.size(); ++i) {
      Card rx = p.hand.cardAt(i);

      if (isLegalPlay(p, rx)) {
        // E.g. a non-trump of rank 10 scores 5 + 14 = 19, and a trump of the same rank scores only
        // 5.
        int value = 15 - rx.rank;
        if (rx.suit != this.chooser.round.trumpSuit) {
          value += 14;
        }
        appendNoteDefault(rx, value);
      }
    }
  }
}
