/*
 * Sort key for weighted labels: evaluate compares two entries in a vector by weight alone.
 */
package ralnotia.amerikaner;

public class ScoredEntry implements Evaluator {
    public String label = null;
    public int weight = 0;

    @Override
    public int evaluate(CardVector vector, int n, int m) {
        if (n == m) {
            return 0;
        }
        ScoredEntry a = (ScoredEntry)vector.elementAt(n);
        ScoredEntry b = (ScoredEntry)vector.elementAt(m);
        // The result is positive when the entry at m weighs more: weights 30 and 50 give 20.
        return b.weight - a.weight;
    }
}
