/*
 * Shared logic for play rules that inspect a Player's hand, the cards already played and the table
 * position to decide whether a card is legal or can win. Subclasses implement canPlay and play.
 * The helpers read game state through p.game and signal values through getPlayerSignals;
 * isBestPlay and isStrongPlay treat a value of 4 as a flag about a suit. Scores are recorded on
 * cards by appendNote, which scales a value by weight and offset.
 */
package ralnotia.amerikaner;

/**
 * Base class for play rules that score a player's cards.
 */
public abstract class PlayerBase
{
  /**
   * Multiplier applied by appendNote; the constructor sets it to 1.
   */
  public int weight;
  public String tag;
  public CardChooser chooser = null;
  public String title = "Untitled";
  /**
   * Added after the weight multiplication in appendNote.
   */
  public int offset = 0;

  public PlayerBase(CardChooser chooser)
  {
    this.weight = 1;
    this.tag = "";
    this.chooser = chooser;
  }

  public abstract boolean canPlay(Player p);

  /**
   * Scans the suit pile from its last card backward and returns the first card canPlayCard
   * accepts, or null.
   */
  public Card findLastPlayable(Player p, int a)
  {
    CardPile pile = p.hand.suitPile(a);
    for ( int i = pile.size() - 1; i >= 0; i--)
      if (canPlayCard(p, pile.cardAt(i)))
        return pile.cardAt(i);
    return null;
  }

  /**
   * Same backward scan as findLastPlayable, but it accepts the first card that isStrongPlay
   * approves.
   */
  public Card findLastAny(Player p, int a)
  {
    CardPile pile = p.hand.suitPile(a);
    for ( int i = pile.size() - 1; i >= 0; i--)
      if (isStrongPlay(p,pile.cardAt(i)))
        return pile.cardAt(i);
    return null;
  }

  /**
   * True when p's signal tracker for p2 holds 3 for suit a. The One and Four variants differ only
   * in the value tested.
   */
  public boolean hasStatusThree(Player p, Player p2, int a)
  {
    SignalTracker n = p.getPlayerSignals(p2);
    int m = n.getSignal(a );
    return (m == 3);
  }

  public boolean hasStatusFour(Player p, Player p2, int a)
  {
    SignalTracker n = p.getPlayerSignals(p2);
    int m = n.getSignal( a );
    return (m == 4);
  }

  public boolean hasStatusOne(Player p, Player p2, int a)
  {
    SignalTracker n = p.getPlayerSignals(p2);
    int m = n.getSignal( a );
    return (m == 1);
  }

  protected boolean isBestPlay(Player p, Card c, CardPile p2)
  {
    // Without a partner, or without a leader for that partner, the play is never judged best.
    if ( p.partner == null || p.partner.leader == null) return false;
    TrickTable t = this.chooser.round.positionCache;
    boolean isBestPlay = (p.partner.lastCard != null) && (p.partner.leader.lastCard != null);
    // When both the partner and that leader have a last card, the table position alone decides
    // through wins.
    if (isBestPlay) return t.wins(c);
    if (!isBestPlay)
    {
      SignalTracker ps = p.getPlayerSignals(p.partner);
      SignalTracker pls = p.getPlayerSignals(p.partner.leader);
      Card partnerCard = p.partner.lastCard;
      Card leaderCard = p.partner.leader.lastCard;
      int ms = this.chooser.round.trumpSuit;
      int minPartnerHeld = 0;
      int leaderSuitReq = 0;
      int leaderMajorReq = 0;
      int partnerSuitReq = 0;

      // remaining is p2 plus every other card of c's suit in hand, so lowCard is the highest rank
      // of that suit not seen apart from c itself.
      CardPile remaining = p2.copy();
      CardPile strongs = p.hand.suitPile(c.suit);
      for ( int j = 0; j < strongs.size(); j++)
      {
        if ( !strongs.cardAt(j).matches(c))
          remaining.add(strongs.cardAt(j));
      }
      int lowCard = remaining.firstMissingRank(c.suit);

      if ( ps.getSignal(ms) == 4)
        minPartnerHeld = 1;
      if ( ps.getSignal(c.suit) == 4)
        partnerSuitReq = 1;
      if ( pls.getSignal(ms) == 4)
        leaderMajorReq = 1;
      if ( pls.getSignal(c.suit) == 4)
        leaderSuitReq = 1;
      // True when c is that highest unseen rank and either the partner flags both suits, c is
      // trump, or playIndex is at most 3. It is also true when c beats or is excused from both the
      // partner's and the leader's last card; a player is excused only when both of that player's
      // flags are set.
      if (( c.rank == lowCard && ((partnerSuitReq !=0 && minPartnerHeld !=0) ||
          c.suit == ms || p.game.playIndex <=3)) || (((partnerCard != null && partnerCard.rank < c.rank)
            || (partnerSuitReq !=0 && minPartnerHeld !=0)) && (
            (leaderCard != null && leaderCard.rank < c.rank)||
            (leaderSuitReq !=0 && leaderMajorReq !=0)
        )))
        return true;
    }
    return false;
  }

  public boolean canPlayCard(Player p, Card c)
  {
    return isBestPlay(p, c, p.game.playedCards);
  }

  public static boolean isLegalPlay(Player p, Card c)
  {
    int a = p.game.leadSuit;
    // Lead suit 0 past playIndex 1 allows any card. At playIndex 1 the player must play trump
    // while holding any of it.
    if ( a == 0 && p.game.playIndex > 1) return true;
    if ( a == 0 && p.game.playIndex == 1 )
    {
      int m = p.game.trumpSuit;
      if (p.hand.countSuit(m) > 0 )
        return c.suit == m;
      else
        return true;
    }
    
    // if the contract card is in hand, only that card may be played
    Card cc = p.game.contract;
    if ( p.hand.hasCard(cc.suit, cc.rank) && !cc.matches(c)) return false;
    // Otherwise the card must follow the lead suit unless the hand has none of it, and a null card
    // is refused.
    return c != null && (c.suit == a || p.hand.countSuit(a) == 0);
  }

  public boolean isMatchWon(Player p)
  {
    if (p.game.positionCache.size() > 1)
    {
      // The table's cards are judged as a round with p.game, and the player wins when the chosen
      // card's mark equals p.seat. With one card or none on the table the result is false.
      Card card2 = p.game.positionCache.getCards().chooseCard(p.game);
      return card2.mark == p.seat;
    }
    return false;
  }

  public boolean isStrongPlay(Player p, Card card1)
  {
    if (card1 == null) return false;
    int ms = p.game.trumpSuit;
    Player partner = p.partner;
    Player leader = p.partner.leader;
    // Counts the cards of this suit that are neither in hand nor played, out of 13: holding 4 with
    // 5 played leaves 4.
    int suitHeld = 13 - p.hand.countSuit(card1.suit) - p.game.playedCards.countSuit(card1.suit);
    boolean partnerWon = partner.lastCard != null;
    boolean leaderWon = leader.lastCard != null;
    boolean partnerFreeSuit = !partnerWon && (this.hasStatusFour(p, partner, card1.suit)
      && !this.hasStatusFour(p, partner, ms));
    boolean leaderFreeSuit = !leaderWon && (this.hasStatusFour(p, leader, card1.suit)
      && !this.hasStatusFour(p, leader, ms));
    // Play counts as safe when at most two cards of the suit are unseen and the partner and leader
    // do not both signal 4 in trump.
    boolean playSafe= (suitHeld <= 2 &&
      !(this.hasStatusFour(p, partner, ms) && this.hasStatusFour(p, leader, ms)));
    if (partnerWon && leaderWon)
    {
      TrickTable t = p.game.positionCache;
      return t.wins(card1);
    }
    // A player yet to play who signals 4 in this suit but not in trump makes the card not strong.
    if (partnerFreeSuit || leaderFreeSuit) return false;
    if (!playSafe)
    {
      CardPile remaining = p.game.playedCards.copy();
      CardPile strongs = p.hand.suitPile(card1.suit);
      for ( int j = 0; j < strongs.size(); j++)
      {
        if ( !strongs.cardAt(j).matches(card1))
          remaining.add(strongs.cardAt(j));
      }
      // The card is strong only if it is the highest rank of its suit not found among the played
      // cards or the rest of the hand.
      return card1.rank == remaining.firstMissingRank(card1.suit);
    }
    else
      return false;
  }

  public boolean isActivePlayer(Player p)
  {
    return p.game.turnSeat == p;
  }

  public boolean canPlayOut(Player p)
  {
    Player leader = p.leader;
    // Requires a leader who has already played.
    if (leader == null || leader.lastCard == null) return false;
    CardPile allActiveCards = this.chooser.round.playedCards.copy();
    for (int i = 0; i < p.hand.size(); i++)
      allActiveCards.add(p.hand.cardAt(i));

    TrickTable t = p.game.positionCache;
    Card c1 = t.getCards().chooseCard(p.game);
    // && binds before ||: true when the table's chosen card is the leader's and three cards are
    // down, or when the leader's card is best against the played cards plus this hand.
    boolean c = c1.matches(leader.lastCard) && t.size() == 3
      || this.isBestPlay(leader, leader.lastCard, allActiveCards);
    return c;
  }

  public abstract void play(Player p);


  public boolean hasStatus(Player p, int a)
  {
    SignalTracker st = p.getPlayerSignals(p.leader);
    int m = st.getSignal( a);
    // Any nonzero signal from the leader for suit a counts.
    return (m != 0);
  }

  public void appendNote(Card c, int n, String s)
  {
    // The score is e = n * weight + offset; n 3, weight 2 and offset 1 give 7 and append [title
    // 7p] to the label.
    int e = (n * this.weight) + this.offset;
    // The card keeps the highest score any rule has given it.
    if ( c.points < e ) c.points = e;
    String g = "[" + this.title + " ";
    // The empty text passed by appendNoteDefault is left out of the note.
    if ( s != "" ) g += s + " ";
    g += Integer.toString(e) + "p]";
    c.label = c.label + g;
  }

  public void appendNoteDefault(Card c, int n)
  {
    this.appendNote(c, n, "");
  }

}
