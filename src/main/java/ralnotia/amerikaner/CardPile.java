/*
 * Holds an ordered list of cards and derives views and scores from it. Most queries build a
 * filtered, sorted pile for one suit through suitPile, then count, score or pick from it. bestSuit
 * combines bonusFor, honorPointsIn and rankString to rank suits 1 to 4. Sorting passes the pile
 * itself to CardVector.sort as the comparator, and evaluate reads the sortMode field that sort and
 * sortByRank set just before, so the mode must be set before each sort.
 */
package ralnotia.amerikaner;

import java.util.Random;

/** A pile of cards (egs. a hand, or the cards played in a round.)
 */
public class CardPile implements Evaluator
{
  /**
   * Selects the key evaluate compares: 1 means sortKey, and any other value means rank.
   */
  private int sortMode = 0;
  public CardVector cards = null;
  public String name = "Cards";


  public CardPile(String s)
  {
    this.name = s;
    this.cards = new CardVector();
  }

  public CardPile()
  {
    this.cards = new CardVector();
  }

  public void add(Card card)
  {
    cards.addElement(card);
  }

  /**
   * Clearing first means the previous cards are dropped rather than kept alongside p's, and the
   * name is taken from p as well.
   */
  public void copyFrom(CardPile p)
  {
    this.clear();
    for ( int i= 0; i < p.size(); i++)
    {
      this.add(p.cardAt(i));
    }
    this.name = p.name;
  }

  public void clear()
  {
    cards.removeAllElements();
  }

  public CardPile copy()
  {
    CardPile c = new CardPile(this.name);
    for ( int i= 0; i < this.size(); i++){
      c.add(this.cardAt(i));
    }
    return c;
  }

  /**
   * Compares the cards at positions a and b of this pile, not of the vector argument. The result
   * is positive when the card at b has the larger key, so sortKeys 5 at a and 9 at b give 4.
   */
  public int evaluate(CardVector vector, int a, int b)
  {
    if (a == b) return 0;
    Card card1= cardAt(a);
    Card card2= cardAt(b);

    int result = 0;
    if (sortMode == 1 )
    {
      result = card2.sortKey() - card1.sortKey();
    }
    else if (sortMode == 2)
    {
      result =  card2.getRank() - card1.getRank();
    }
    else
    {
      result =  card2.getRank() - card1.getRank();
    }
    return result;
  }

  public boolean hasCard(int suit, int rank)
  {
    return findCard(suit, rank) != null;
  }

  public Card cardAt(int i)
  {
    return (Card) cards.elementAt(i);
  }

  /**
   * Returns the card with the smallest sortKey in suit a, or null when the suit is absent; on a
   * tie the earlier card is kept.
   */
  public Card minCardIn(int a)
  {
    CardPile p = suitPile(a);
    Card c = null;
    for (int i = 0; i < p.size(); i++)
    {
      if ( c == null || c.sortKey() > p.cardAt(i).sortKey())
      {
        c = p.cardAt(i);
      }
    }
    return c;
  }

  /** chooses a reasonable card to play for the given contract_level
   * and lead suit
   */
  public Card chooseCard(Round round)
  {
    // A single remaining card is returned without checking its suit. Otherwise the first card
    // after sorting is taken from the trump suit, then from the lead suit, and null comes back
    // when neither suit is held.
    if (size() == 1 ) return cardAt(0);
    CardPile p = suitPile(round.trumpSuit);
    if ( p.size() == 0 ) p = suitPile(round.leadSuit);
    p.sort();
    if (p.size() > 0)
     return p.cardAt(0);
    else
      return null;
  }

  public int size()
  {
    return cards.size();
  }

  public int shortSuitBonus(int a)
  {
    CardPile p = suitPile(a);
    int n = 0;
    // Fewer cards give a larger bonus: a void gives 3, a singleton 2, a doubleton 1, and three or
    // more give 0.
    switch ( p.size())
    {
    case 0: n = 3; break;
    case 1: n = 2; break;
    case 2: n = 1; break;
    default: n = 0;
    }
    return n;
  }

  public int firstMissingRank(int a)
  {
    int result = Card.ACE;
    // Scans downward from ACE and stops at the first rank not held. If every rank from ACE to TWO
    // is held, the initial ACE is returned. Holding only ACE and ACE-1 gives ACE-2.
    for ( int i = Card.ACE; i >= Card.TWO; i--)
      if ( !hasCard(a,i)) {result = i; break;}
    return result;
  }

  public int honorPoints()
  {
    int n = 0;
    for ( int i = 0; i < size(); i++)
    {
      Card c = cardAt(i);
      // Each face card adds its rank minus 10, so a rank of 12 adds 2.
      if (c.isFace())
        n += c.rank -10;
    }
    return n;
  }

  public int honorPointsIn(int a)
  {
    int n = 0;
    CardPile p = suitPile(a);
    for ( int i = 0; i < p.size(); i++)
    {
      Card c = p.cardAt(i);
      if (c.isFace())
        n += c.rank -10;
    }
    return n;
  }

  public CardPile honorCards()
  {
    CardPile p = new CardPile(this.name+ " - Honors");
    for ( int i = 0; i < size(); i++)
    {
      if (cardAt(i).isFace()) p.add(cardAt(i));
    }
    p.sort();
    return p;
  }

  public CardPile suitPile(int a)
  {
    // The sub-pile's name appends the suit number, and the pile is sorted before return, so
    // callers see it in sort order.
    CardPile p = new CardPile(this.name+ " - "+ (new Integer(a)).toString());
    for ( int i = 0; i < cards.size(); i++)
    {
      Card c = cardAt(i);
      if (c.suit == a) p.add(c);
    }
    p.sort();
    return p;
  }

  public int countSuit(int a)
  {
    int n = 0;
    for (int i = 0; i < size(); i++)
      if (cardAt(i).suit == a)
          n++;
    return n;
  }

  public String rankString(int a, boolean b)
  {
    CardPile p = suitPile(a);
    p.sort();
    String result = "";
    for (int i = 0; i < p.size(); i++)
    {
      // With b set, ranks of 10 or below are shown as x, so only the higher ranks keep their own
      // text.
      if (p.cardAt(i).rank <= 10 && b)
        result += "x";
      else
        result += p.cardAt(i).rankText();
    }
    return result;
  }

  protected int bonusFor(int a)
  {
    CardPile p = suitPile(a);
    int n = 0;
    // The bonus tier depends on suit length: 4 cards need more than 4 honor points, 5 cards need
    // two face cards, and longer suits need one. Each tier adds the suit's honor points, so five
    // cards with faces of rank 12 and 13 give 200 + 5 = 205. Other lengths give 0.
    if ( p.size() == 4)
    {
      if ( honorPointsIn(a) > 4)
        n += 100 + honorPointsIn(a);
    }
    else if ( p.size() == 5)
    {
      if (p.honorCards().size() >= 2)
        n += 200 + honorPointsIn(a);
    }
    else if ( p.size() > 5)
    {
      if ( p.honorCards().size() >= 1)
        n += 300 + honorPointsIn(a);
    }
    return n;
  }

  public CardPile merge(CardPile c2)
  {
    CardPile result = this.copy();
    for (int i = 0; i < c2.size(); i++)
      result.add(c2.cardAt(i));
    return result;
  }

  public Card takeFirst()
  {
    // An empty pile yields null instead of failing.
    if (cards.size() == 0) return null;
    Card c = (Card) cards.elementAt(0);
    cards.removeElementAt(0);
    return c;
  }

  public void remove(Card c)
  {
    cards.removeElement(c);
  }

  public Card takeCard(int suit, int rank)
  {
    // Only the first card matching both suit and rank is removed; null means the pile is
    // unchanged.
    Card c = findCard(suit, rank);
    if ( c !=null ) { remove(c); return c;}
    else return null;
  }

  public Card findCard(int suit, int rank)
  {
    for (int i = 0; i < size(); i++)
    {
      Card c = cardAt(i);
      if ( c.rank == rank && c.suit == suit)
        return c;
    }
    return null;
  }

  /** determines the best suit based on cards in hand */
  public int bestSuit()
  {
    int best = 0;
    int bestBonus = 0;
    int second = 0;
    int secondBonus = 0;
    // Keeps the two highest bonuses over suits 1 to 4. The strict comparison lets the
    // lower-numbered suit win ties, and best stays 0 when every bonus is 0.
    for (int i = 1; i<=4; i++)
    {
      int n = bonusFor(i);
      if ( n > bestBonus ){
        secondBonus = bestBonus; second = best;
        bestBonus = n; best = i;
      }
      else if ( n > secondBonus)
      {
        secondBonus = n; second = i;
      }
    }
    if ( second > 0)
    {
      String s = rankString(best,true);
      // When the best suit's pattern starts with AKQ and has at least five characters, the
      // runner-up is chosen instead.
      if ( s.startsWith("AKQ") && s.length() >= 5) best = second;
    }
    return best;
  }


  public void shuffle()
  {
    int i=0;
    Random rand=new Random();
    int N= cards.size();
    // Each position is swapped with a random index. An empty pile skips the loop, so the modulo
    // never divides by zero.
    for (i = 0; i < N; i++)
      cards.swap( Math.abs(rand.nextInt()) % N, i );
  }

  public void sort()
  {
    // sortMode must be set before sorting because evaluate reads it during each comparison.
    sortMode = 1;
    cards.sort(this);
  }

  public void sortByRank()
  {
    sortMode = 2;
    cards.sort(this);
  }

  public Card findSequence(int a)
  {
    CardPile pile = suitPile(a);
    pile.sortByRank();
    // Walks neighbouring pairs in rank order and returns the first card whose neighbour is exactly
    // one rank lower. It returns null as soon as the first card of a pair is below rank 11.
    for(int i = 0; i < pile.size() - 1; i++)
    {
      Card c1 = pile.cardAt(i);
      if ( c1.rank < 11) return null;
      Card c2 = pile.cardAt(i+1);
      if ( c2.rank == (c1.rank - 1)) return c1;
    }
    return null;
  }


}
