/*
 * Picks the card a player should play next. The constructor builds six strategy objects bound to
 * this chooser, each with offset 0, and keeps them in a fixed order. chooseCard resets every card
 * in the hand and lets each strategy whose canPlay accepts the player run play. It then returns
 * the hand card with the highest points value. On the first play of a round the strategies are
 * skipped and the contract's suit is followed directly.
 */
package ralnotia.amerikaner;

import java.util.Vector;

public class CardChooser
// This class finds the best card to play.
// It instantiates a set of strategies which have full access to the round state
{
  public Round round;
  private Vector strategies;

  public CardChooser(Round round)
  {
    this.round = null;
    strategies = null;
    strategies = new Vector(7);
    this.round = round;
    LeaderStrategy leaderstrategy = new LeaderStrategy(this);
    NonLeadStrategy nonleadstrategy = new NonLeadStrategy(this);
    RuffStrategy ruffstrategy = new RuffStrategy(this);
    SluffStrategy sluffstrategy = new SluffStrategy(this);
    SignalStrategy signalstrategy = new SignalStrategy(this);
    BaseStrategy basestrategy = new BaseStrategy(this);
    leaderstrategy.offset = 0;
    nonleadstrategy.offset = 0;
    ruffstrategy.offset = 0;
    sluffstrategy.offset = 0;
    signalstrategy.offset = 0;
    basestrategy.offset = 0;
    strategies.addElement(leaderstrategy);
    strategies.addElement(nonleadstrategy);
    strategies.addElement(ruffstrategy);
    strategies.addElement(sluffstrategy);
    strategies.addElement(signalstrategy);
    strategies.addElement(basestrategy);
  }

  public Card chooseCard(Player player)
  {
    // An empty hand yields null rather than a card.
    if(player.hand.size() == 0)
      return null;
    System.gc();
    for(int i = 0; i < player.hand.size(); i++)
      player.hand.cardAt(i).reset();

    // On the first play the contract card itself is led if held, else the lowest card of the
    // contract suit; with neither, the strategies decide.
    if(round.playIndex == 1)
    {
      if(player.hand.hasCard(round.contract.suit, round.contract.rank))
        return player.hand.findCard(round.contract.suit, round.contract.rank);
      if(player.hand.countSuit(round.contract.suit) > 0)
        return player.hand.minCardIn(round.contract.suit);
    }
    for(int j = 0; j < strategies.size(); j++)
    {
      PlayerBase playerbase = (PlayerBase)strategies.elementAt(j);
      if(playerbase.canPlay(player))
        playerbase.play(player);
    }

    // The strict comparison keeps the earlier card on ties, so if all points are equal the card at
    // index 0 is returned.
    Card card = player.hand.cardAt(0);
    for(int k = 0; k < player.hand.size(); k++)
      if(player.hand.cardAt(k).points > card.points)
        card = player.hand.cardAt(k);

    return card;
  }
}
