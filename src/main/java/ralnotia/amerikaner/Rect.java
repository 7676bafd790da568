package ralnotia.amerikaner;

/**
 * Beskriver en avgrenset flate med en posisjon, en bredde og en høyde.
 * F.eks. hånden til en spiller.
 */
public class Rect {

	/**
	 * venstre kant
	 */
  public int left = 0;

	/**
	 * øvre kant
	 */
  public int top = 0;

	public int width = 0;
	public int height = 0;
	public Rect parent = null;

	public static final int ALIGN_LEFT = 0;
	public static final int ALIGN_CENTER = 1;
	public static final int ALIGN_RIGHT = 2;
	public static final int ANCHOR_TOP = 0;
	public static final int ANCHOR_BOTTOM = 2;

  public Rect(int left, int top, int width, int height) {
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
	}

	/**
	 * Lager et rect med samme størrelse som parent, plassert til høyre
	 * for og/eller under det. En negativ avstand beholder parentens
	 * posisjon i den retningen.
	 */
	public Rect(Rect parent, int inclusivePixelGap, int gap) {
		// A gap of 0 places the new rect flush. Example: parent left 10, width 20, gap 2 gives
		// left 32. This constructor leaves parent null.
		if (inclusivePixelGap >= 0) {
			left = parent.left + parent.width + inclusivePixelGap;
		} else	{
			left = parent.left;
		}
		if (gap >= 0) {
			top = parent.top + parent.height + gap;
		}	else	{
			top = parent.top;
		}
		width = parent.width;
		height = parent.height;
	}

  /**
   * Konstruktør som lager et nytt Rect inni et tidligere,
   * dvs. et sub-rect av et tidligere rect.
   *
   * Posisjonen regnes relativt til parent med
   * XOffset og YOffset, og bredden og høyden settes direkte.
	 *
   * @param parent              Rectanglet som det nye skal gå inni.
   * @param xOffset             XOffsetten til nytt rectangle.
   * @param yOffset             YOffsetten til nytt rectangle.
   * @param width               Bredden til denne flaten.
   * @param height              Høyden til denne flaten.
	 *
   */
  public Rect(Rect parent, int xOffset, int yOffset, int width, int height) {
    this.parent = parent;
    // Offsets are relative to the parent's absolute position. Parent left 10 with xOffset 5 gives
    // left 15.
    left = xOffset + parent.left;
    top = yOffset + parent.top;
    this.width = width;
    this.height = height;
  }



	/**
	 * Sjekk om dette rectet overlapper et annet rect. F.eks. for kollisjon.
	 *
	 * @param otherRect            Rectet vi sammenligner med.
	 * @return                     true om de overlapper.
	 */
	public boolean overlaps(Rect otherRect) {
		boolean outsideHor = false;
		boolean outsideVert = false;
		int otherLeft = otherRect.left;
		int otherTop  = otherRect.top;
		int thisLeft = left;
		int thisTop  = top;

		// Ligger vi helt til høyre eller helt til venstre for det andre?
		outsideHor = (thisLeft > otherLeft + otherRect.width ||
									thisLeft + width < otherLeft);

		// Ligger vi helt under eller helt over det andre?
		outsideVert = (thisTop > otherTop + otherRect.height ||
									 thisTop + height < otherTop);

		return (outsideHor == false && outsideVert == false);
	}

	/**
	 * Lag et rect med gitt størrelse inni dette, justert
	 * horisontalt og vertikalt.
	 */
	public Rect subRect(int width, int height, int alignHorizontal, int alignVertical) {
		// The sub rect gets absolute coordinates inside this rect, not offsets.
		Rect sub = new Rect(0,0,0,0);
		sub.parent = this;
		sub.width = width;
		sub.height = height;

		// Plasser innenfor dette rectet
		sub.left = alignX(alignHorizontal, width);
		sub.top = alignY(alignVertical, height);
		return sub;
	}

	public int alignX(int align, int width) {
		int x = left;
		switch (align) {
		case ALIGN_RIGHT:
			x = left + (this.width-width);
			break;
		case ALIGN_CENTER:
			// Example: this width 100 and sub width 40 gives left + 30. An unknown align value
			// falls back to the left edge.
			x = left + (this.width-width)/2;
			break;
		case ALIGN_LEFT:
		default:
			x = left;
		}
		return x;
	}

	/**
	 * Lag et rect rett til høyre for et gitt rect.
	 */
	public Rect rightOf(Rect rect, int width, int height) {
		// Uses only the given rect, not this one. The result has no parent.
		Rect result = new Rect(rect.left + rect.width, rect.top, width, height);
		return result;
	}

  /**
   * Lag et rect for spilleren på gitt sete, plassert
   * langs kantene av dette rectet.
   */
  public Rect playerRect(int seat, int width, int height) {
    // Seat 1 is at the top, 2 at the bottom, 3 on the left, 4 on the right. ALIGN_CENTER (1) used
    // vertically centres in alignY. Any other seat returns null.
    switch (seat) {
    case 1:
			return subRect(width, height, ALIGN_CENTER, ANCHOR_TOP);

    case 4:
			return subRect(width, height, ALIGN_RIGHT, ALIGN_CENTER);

    case 2:
			return subRect(width, height, ALIGN_CENTER, ANCHOR_BOTTOM);

    case 3:
			return subRect(width, height, ALIGN_LEFT, ALIGN_CENTER);

    default:
      System.out.println("Rect.GetPlayerRect() position wrong!");
    }
    return null;
  }

  public Rect playerRect(Player player, int width, int height) {
    return playerRect(player.seat, width, height);
  }

	/**
	 * Vertikal posisjon for en flate med gitt høyde.
	 *
	 * @param align                Vertikal justering.
	 * @param height               Høyden til flaten.
	 * @return                     Øvre kant for flaten.
	 */
	public int alignY(int align, int height) {
		int y = top;
		switch (align) {
		case ALIGN_CENTER:
			y = top + (this.height-height)/2;
			break;
		case ANCHOR_BOTTOM:
			y = top + (this.height-height);
			break;
		case ANCHOR_TOP:
		default:
			y = top;
		}
		return y;
	}

	/**
	 * Sjekk om et punkt ligger innenfor dette rectet.
	 *
	 * @param mx                   x-koordinat.
	 * @param my                   y-koordinat.
	 * @return                     true om punktet ligger innenfor.
	 */
	public boolean contains(int mx, int my) {
		// Both edges are inclusive, so the area spans width+1 by height+1 points.
		boolean inside = my >= top && my <= (top + height) &&
										 mx >= left && mx <= (left+width);
		return inside;
	}




}
