/*
 * Contract for scoring a card vector from two integer arguments.
 */
package ralnotia.amerikaner;

public abstract interface Evaluator
{
  public abstract int evaluate(CardVector cards, int first, int second);
}
