package ralnotia.amerikaner;

import java.util.Vector;

/**
 * Utvidelse av Vector-klassen med bytting av elementer og
 * quicksort ved hjelp av en Evaluator.
 *
 */
public class CardVector
  extends Vector {
	/**
	 * Konstruktør.
	 */
	public CardVector(int size) {
		super(size);
	}

	/**
	 * Konstruktør.
	 */
	public CardVector() {
		super();
	}

	/**
	 * Bytte om posisjonen til elementene a og b.
	 *
	 * @param a
	 * @param b
	 */
	public void swap(int a, int b) {
		// Bounds are checked against elementCount, not the backing array's capacity.
		if (a >= elementCount || a < 0) {
      throw new IndexOutOfBoundsException(
          "CardVector.swap() a out of bounds (" + a + ")");
    } else if (b >= elementCount || b < 0) {
      throw new IndexOutOfBoundsException(
          "CardVector.swap() b out of bounds (" + b + ")");
    }

		Object o1 = elementData[a];
		Object o2 = elementData[b];
		elementData[a] = o2;
		elementData[b] = o1;
	}

  /**
   * Quicksort av elementene mellom lo0 og hi0.
   *
   */
  private void quickSort(int lo0, int hi0, Evaluator evaluator) {
    // The evaluator compares the elements at two indexes. A negative result means the first
    // belongs before the second.
    int lo = lo0;
    int hi = hi0;

    // Pivotindeksen følger med pivotelementet når det byttes.
    int mid = (lo+hi)>>1;

    while (true) {
			// Finn et element som >= pivot fra venstre side
      while (evaluator.evaluate(this, lo, mid) < 0) {
				++lo;
			}

      // Finn et element som <= pivot fra høyre side
      while (evaluator.evaluate(this, hi, mid) > 0) {
				--hi;
			}

      if (lo <= hi) {
        swap(lo, hi);
        // The pivot is tracked by index, so if the swap moves it, mid must follow. Otherwise later
        // comparisons would use a different element.
        if (mid == lo) {
          mid = hi;
        } else if (mid == hi) {
          mid = lo;
        }

        ++lo;
        --hi;
      }
      if (!(lo <= hi)) {
				break;
			}
    }

    // Recurses into both partitions. The order among equal elements is not kept.
    if (lo0 < hi) {
			quickSort(lo0, hi, evaluator);
		}
    if (lo < hi0) {
			quickSort(lo, hi0, evaluator);
		}
}


	/**
	 * Sorterer elementene med gitt evaluering.
	 *
	 * @param evaluator
	 */
	public void sort(Evaluator evaluator) {
		// With 0 or 1 elements there is nothing to sort.
		if (elementCount > 1) {
			quickSort(0, elementCount - 1, evaluator);
		}
	}
}
