/*
 * Draws the card table, the players' panels, messages and the score table on a MIDP Graphics
 * object. The constructor derives card and icon sizes from the sprite sheets in game.assets and
 * lays out handArea for the table and trickArea for the cards in play. setGraphics must be called
 * before any drawing method, since graphics starts null. Sprites are drawn by clipping to one cell
 * of a sheet, so methods reset the clip to the full screen after drawing them. The class also
 * serves as the Evaluator that orders players by score for the score table.
 */
package ralnotia.amerikaner;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TableRenderer
// This class draws the playing board
  implements Evaluator
{
  /**
   * Horizontal step between overlapping cards in a hand, and also how far a raised card is lifted;
   * set in the constructor from the screen width.
   */
  public int cardSpacing;
  public int slotHeight;
  public int slotWidth;
  public int bgColor;
  public int frameColor;
  public int panelColor;
  public int outlineColor;
  public int shadowColor;
  public int altRowColor;
  public int textColor;
  public int accentColor;
  public int iconHeight;
  public int iconWidth;
  public int cardFaceHeight;
  public int cardFaceWidth;
  /**
   * Covers the whole screen and is the frame the score table is centred in.
   */
  public Rect screenRect;
  private GameController game;
  private Graphics graphics;
  /**
   * The screen inset by one pixel, minus a bottom band three card-face heights tall where the hand
   * is drawn.
   */
  public Rect handArea;
  public Rect trickArea;

  public TableRenderer(GameController game1)
  {
    graphics = null;
    game = null;
    screenRect = null;
    handArea = null;
    trickArea = null;
    // Sizes stay -1 only until the constructor reads them from the sprite sheets below.
    slotWidth = -1;
    slotHeight = -1;
    cardFaceWidth = -1;
    cardFaceHeight = -1;
    iconWidth = -1;
    iconHeight = -1;
    cardSpacing = -1;
    // Colours are packed 0xRRGGBB ints as taken by Graphics.setColor.
    textColor = 16777215;
    outlineColor = 0;
    accentColor = 16776960;
    bgColor = 4482713;
    frameColor = 1127236;
    panelColor = 3381708;
    shadowColor = 11197934;
    altRowColor = 4491485;
    game = game1;
    screenRect = new Rect(0, 0, game.width, game.height);
    // The numbers sheet is 13 columns, one per rank from 2 to ace, by 4 rows; the cardFaces sheet
    // is one row of 7 frames.
    cardFaceWidth = game.assets.numbers.getWidth() / 13;
    cardFaceHeight = game.assets.numbers.getHeight() / 4;
    iconWidth = game.assets.cardFaces.getWidth() / 7;
    iconHeight = game.assets.cardFaces.getHeight();
    slotWidth = game.assets.cardBackground.getWidth();
    slotHeight = game.assets.cardBackground.getHeight();
    // Narrow screens overlap hand cards more: 13 pixels normally, 10 at exactly 128 wide, 7 below
    // that.
    cardSpacing = 13;
    if(game.width == 128)
      cardSpacing = 10;
    if(game.width < 128)
      cardSpacing = 7;
    // Reserved hand band height, and trick area width and height. For example a 30 by 40 slot
    // gives a width of 60 + 10 = 70 and a height of 80 - 10 = 70.
    int i = cardFaceHeight * 3;
    int j = slotWidth * 2 + slotWidth / 3;
    int k = slotHeight * 2 - slotHeight / 4;
    handArea = new Rect(1, 1, game.width - 2, game.height - 2 - i);
    trickArea = new Rect(handArea.alignX(1, j), handArea.alignY(1, k), j, k);
    // When the trick area is taller than the table area its top comes out negative; it is pinned
    // to 0 and shrunk by twice the overflow plus 2. For example, top -5 and height 100 become top
    // 0 and height 88.
    if(trickArea.top < 0)
    {
      trickArea.height += trickArea.top * 2 - 2;
      trickArea.top = 0;
    }
  }

  /**
   * Comparator for CardVector.sort over players: the result is positive when the player at j has
   * the higher score, zero on a tie.
   */
  public int evaluate(CardVector cardvector, int i, int j)
  {
    Player player = (Player)cardvector.elementAt(i);
    Player player1 = (Player)cardvector.elementAt(j);
    return player1.score - player.score;
  }

  /**
   * Draws each player's bid panel, in the order north, east, you, west.
   */
  public void drawSeats()
  {
    drawPlayerPanel(game.round.north);
    drawPlayerPanel(game.round.east);
    drawPlayerPanel(game.round.you);
    drawPlayerPanel(game.round.west);
  }

  /**
   * Draws each player's round-state box with their robot image, in the same seat order as
   * drawSeats.
   */
  public void drawPlayers()
  {
    drawPlayerScore(game.round.north);
    drawPlayerScore(game.round.east);
    drawPlayerScore(game.round.you);
    drawPlayerScore(game.round.west);
  }

  /**
   * The previous colour is restored so callers' colour state survives the clear.
   */
  public void clearBackground()
  {
    int i = graphics.getColor();
    graphics.setColor(bgColor);
    graphics.fillRect(0, 0, game.width, game.height);
    graphics.setColor(i);
  }

  public void drawBeveledBox(Rect rect, int fillColor, int bottomRightColor, int topLeftColor)
  {
    // Fill is skipped for any colour of 0 or below, so -1 draws only the outline.
    if(fillColor > 0)
    {
      graphics.setColor(fillColor);
      graphics.fillRect(rect.left + 1, rect.top + 1, rect.width - 1, rect.height - 1);
    }
    // Top and left edges stop 2 pixels short of the corners, and the two single-point lines fill
    // in the inner corners. Together these give a rounded bevel.
    graphics.setColor(topLeftColor);
    graphics.drawLine(rect.left, (rect.top + rect.height) - 2, rect.left, rect.top + 2);
    graphics.drawLine(rect.left + 2, rect.top, (rect.left + rect.width) - 2, rect.top);
    graphics.drawLine(rect.left + 1, (rect.top + rect.height) - 1, rect.left + 1, (rect.top + rect.height) - 1);
    graphics.drawLine(rect.left + 1, rect.top + 1, rect.left + 1, rect.top + 1);
    // Right and bottom edges sit at left + width and top + height, one pixel outside the fill.
    graphics.setColor(bottomRightColor);
    graphics.drawLine(rect.left + rect.width, rect.top + 2, rect.left + rect.width, (rect.top + rect.height) - 2);
    graphics.drawLine((rect.left + rect.width) - 2, rect.top + rect.height, rect.left + 2, rect.top + rect.height);
    graphics.drawLine((rect.left + rect.width) - 1, rect.top + 1, (rect.left + rect.width) - 1, rect.top + 1);
    graphics.drawLine((rect.left + rect.width) - 1, (rect.top + rect.height) - 1, (rect.left + rect.width) - 1, (rect.top + rect.height) - 1);
  }

  /**
   * Suits 1 to 4 map to frames 0 to 3 and ranks 2 to 14 to frames 0 to 12. Suits 2 and 3 use
   * number rows 2 and 3, the others rows 0 and 1.
   */
  public void drawCard(Card card, int x, int y)
  {
    Assets assets = game.assets;
    int suitFrame = card.suit - 1;
    int rankFrame = card.rank - 2;
    int row = 0;
    graphics.drawImage(assets.cardBackground, x, y, 0);
    if(card.suit == 2 || card.suit == 3)
      row = 2;
    // The background image above is drawn under whatever clip was already set; the sprites after
    // it start from a full-screen clip.
    graphics.setClip(0, 0, game.width, game.height);
    // Ranks 11 to 13 use face frames 0 to 2. An ace uses frame 3 plus suit - 1, so suit 4 gives
    // frame 6, the last of the 7.
    if(card.rank > 10)
    {
      int faceFrame = card.rank - 11;
      if(card.rank == 14)
        faceFrame += card.suit - 1;
      drawSpriteFrame(assets.cardFaces, x + 2, y + 2, iconWidth, iconHeight, faceFrame, 0);
    }
    drawSpriteFrame(assets.numbers, x + 2, y + 2, cardFaceWidth, cardFaceHeight, rankFrame, row);
    drawSpriteFrame(assets.suits, x + 2, y + cardFaceHeight + 2, cardFaceWidth, cardFaceHeight, suitFrame, 0);
    // The lower-right corner repeats rank and suit from the next sheet row, with the suit stacked
    // above the rank.
    int cornerX = x + slotWidth - cardFaceWidth - 2;
    int cornerY = y + slotHeight - cardFaceHeight - 2;
    drawSpriteFrame(assets.numbers, cornerX, cornerY, cardFaceWidth, cardFaceHeight, rankFrame, row + 1);
    drawSpriteFrame(assets.suits, cornerX, cornerY - cardFaceHeight, cardFaceWidth, cardFaceHeight, suitFrame, 1);
    // drawSpriteFrame leaves a one-cell clip, so it is cleared here before the next draw.
    graphics.setClip(0, 0, game.width, game.height);
  }

  /**
   * Card n is drawn at x + cardSpacing * n; the card matching raised is lifted by one cardSpacing.
   */
  private void drawCardRow(CardPile row, Card raised, int x, int y)
  {
    for(int n = 0; n < row.size(); n++)
    {
      Card card = row.cardAt(n);
      if(card.matches(raised))
      {
        drawCard(card, x + cardSpacing * n, y - cardSpacing);
        continue;
      }
      drawCard(card, x + cardSpacing * n, y);
    }
  }

  public void drawSpriteFrame(Image image, int x, int y, int width, int height, int column, 
      int row)
  {
    // Clips to one cell and shifts the sheet so that frame (column, row) lands in it. For example,
    // a width of 10 and frame 3 draws the sheet at x minus 30. The clip stays set, so callers must
    // reset it before drawing anything else.
    graphics.setClip(x, y, width, height);
    graphics.drawImage(image, x - width * column, y - height * row, 0);
  }

  public void drawHand(CardPile cards, Card raised)
  {
    if(cards == null || cards.size() == 0)
      return;
    // The fanned hand is as wide as the steps between cards plus one whole card. For example, 8
    // cards at spacing 13 with 30-pixel slots give 121, so x is 3 on a 128-pixel screen. A hand
    // wider than the screen starts at -1.
    int width = cardSpacing * (cards.size() - 1) + slotWidth;
    int x = (game.width - width) / 2;
    int y = game.height - cardFaceHeight * 3;
    if(x < 0)
      x = -1;
    drawCardRow(cards, raised, x, y);
  }

  public void drawImageAligned(Image image, Rect rect, int alignHorizontal, int alignVertical)
  {
    int x = rect.alignX(alignHorizontal, image.getWidth());
    int y = rect.alignY(alignVertical, image.getHeight());
    graphics.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
  }

  public void drawTrumpIndicator()
  {
    // A small box in the table area's top-left corner, sized to one suit sprite plus a 2-pixel
    // border.
    Rect rect = new Rect(handArea.left, handArea.top, cardFaceWidth + 4, cardFaceHeight + 4);
    drawFilledFrame(rect, textColor, panelColor);
    if(cardFaceWidth == 10)
      rect.left++;
    // Before a contract exists only the empty box is shown.
    if(game.round.contract != null)
    {
      int suitFrame = game.round.trumpSuit - 1;
      drawSpriteFrame(game.assets.suits, rect.left + 2, rect.top + 2, cardFaceWidth, cardFaceHeight, suitFrame, 0);
      graphics.setClip(0, 0, game.width, game.height);
    }
  }

  /**
   * Wraps the message to lines narrower than the screen width less 16 and draws them in a bevelled
   * box placed in handArea with alignment 1 on both axes. The variable i ends as the widest line's
   * width, which sets the box width.
   */
  public void showMessage(String s)
  {
    int i = game.font.stringWidth(s);
    int j = game.font.getHeight();
    int k = game.width - 16;
    Vector vector = new Vector(5);
    if(i > k)
    {
      int l = 0;
      i = 0;
      // Break the text into lines at spaces so that each line fits the width
      while(s.length() > 0)
      {
        l = game.font.stringWidth(s);
        if(l < k)
        {
          if(l > i)
            i = l;
          vector.addElement(s);
          break;
        }
        // j1 holds the last space whose prefix still fits. The scan stops at the first space whose
        // prefix is too wide, or at the end of the string.
        int j1 = -1;
        int i2 = 0;
        String s1 = null;
        do
        {
          if(i2 >= s.length())
            break;
          if((byte)s.charAt(i2) != 32)
          {
            i2++;
          } else
          {
            s1 = s.substring(0, i2);
            l = game.font.stringWidth(s1);
            if(l < k)
            {
              if(l > i)
                i = l;
              j1 = i2;
              i2++;
            } else
            {
              break;
            }
          }
        } while(true);
        // With no fitting space, such as a first word wider than the limit, the whole rest is kept
        // as one line. Otherwise the text after that space carries on to the next pass.
        if(j1 > -1)
        {
          vector.addElement(s.substring(0, j1));
          s = s.substring(j1 + 1, s.length());
        } else
        {
          vector.addElement(s);
          s = "";
        }
      }

    } else
    {
      vector.addElement(s);
    }
    s = (String)vector.elementAt(0);
    int totalHeight = j * vector.size();
    // The box is 6 pixels of padding wider than the text on each side, and each row is one font
    // height tall.
    Rect rect = handArea.subRect(i + 12, totalHeight + 12, 1, 1);
    drawBeveledBox(rect, panelColor, shadowColor, frameColor);
    rect.height = totalHeight / vector.size();
    rect.top += 6;
    rect.left += 6;
    rect.width -= 12;
    for(int k1 = 0; k1 < vector.size(); k1++)
    {
      drawText((String)vector.elementAt(k1), textColor, rect, 1, 1);
      rect.top += rect.height;
    }

  }

  /**
   * The panel is sized to fit "Pass" plus 4 pixels. The cursor player gets a framed panel, and
   * when that player is the human an up/down icon box and the text "Din tur" are drawn as well.
   */
  private void drawPlayerPanel(Player player)
  {
    Font font = graphics.getFont();
    Rect rect = handArea.playerRect(player, font.stringWidth("Pass") + 4, font.getHeight() + 4);
    if(player == game.round.cursor)
    {
      drawFilledFrame(rect, panelColor, textColor);
      if(player == game.humanPlayer)
      {
        Rect rect1 = new Rect(rect, 0, -1);
        rect1.width = game.assets.upDown.getWidth() + 4;
        drawBeveledBox(rect1, panelColor, shadowColor, textColor);
        drawImageAligned(game.assets.upDown, rect1, 1, 1);
        drawText("Din tur", textColor, handArea, 1, 1);
      }
    } else
    {
      fillArea(rect, panelColor);
    }
    String s = null;
    // A selection of -1 shows "Pass", 0 shows "-", and any other value is shown as its number.
    switch(player.selected)
    {
      case -1: 
        s = "Pass";
        break;

      default:
        s = Integer.toString(player.selected);
        break;

      case 0:
        s = "-";
        break;
    }
    drawText(s, textColor, rect, 1, 1);
  }

  private void drawPlayerScore(Player player)
  {
    Image image = null;
    Font font = graphics.getFont();
    // The text box fits "13". The robot icon box is square, using the image width for both sides,
    // and the two boxes grow to match each other's larger side.
    Rect rect = handArea.playerRect(player, font.stringWidth("13") + 4, font.getHeight() + 4);
    Rect rect1 = new Rect(0, 0, game.assets.robotNorth.getWidth(), game.assets.robotNorth.getWidth());
    Rect rect2 = new Rect(0, 0, 0, 0);
    if(rect1.width > rect.width)
      rect.width = rect1.width;
    else
      rect1.width = rect.width;
    if(rect1.height > rect.height)
      rect.height = rect1.height;
    else
      rect1.height = rect.height;
    // Seats 3 and 4 stack the icon half above the text box, and seat 1 puts it half to the left.
    // In those cases rect2 spans both boxes; seat 2 has no icon.
    switch(player.seat)
    {
      case 2:
        rect2 = new Rect(rect.left, rect.top, rect.width, rect.height);
        break;

      case 3:
        rect1.left = rect.left;
        rect1.top = rect.top - rect1.height / 2;
        rect.top += rect.height / 2;
        image = game.assets.robotWest;
        rect2 = new Rect(rect1.left, rect1.top, rect1.width, rect1.height * 2);
        break;

      case 4:
        rect1.left = rect.left;
        rect1.top = rect.top - rect1.height / 2;
        rect.top += rect.height / 2;
        image = game.assets.robotEast;
        rect2 = new Rect(rect1.left, rect1.top, rect1.width, rect1.height * 2);
        break;

      case 1:
        rect1.left = rect.left - rect1.width / 2;
        rect1.top = rect.top;
        rect.left += rect.width / 2;
        image = game.assets.robotNorth;
        rect2 = new Rect(rect1.left, rect1.top, rect1.width * 2, rect1.height);
        break;
    }
    int i;
    // The winner and the winner's leader are shaded frameColor, and the current player also gets a
    // textColor outline.
    if(player == game.round.winner || player == game.round.winner.leader)
      i = frameColor;
    else
      i = panelColor;
    if(player == game.round.currentPlayer)
      drawFilledFrame(rect2, i, textColor);
    else
      fillArea(rect2, i);
    drawText(Integer.toString(player.roundState), textColor, rect, 1, 1);
    if(image != null)
      drawImageAligned(image, rect1, 1, 1);
  }

  public void drawFrame(Rect rect, int color)
  {
    graphics.setColor(color);
    graphics.drawRect(rect.left, rect.top, rect.width, rect.height);
  }

  public void drawScoreTable(boolean flag)
  {
    int i = game.assets.robotFaceNorth.getWidth();
    int j = game.assets.robotFaceNorth.getHeight();
    int k = graphics.getFont().stringWidth("9");
    // Columns are icon, a name four digits wide, tricks three digits wide and score four digits
    // wide, with 1-pixel gaps. For example, a 16-pixel icon and a 6-pixel digit give a total width
    // of 87.
    int l = 1 + i + 1 + k * 4 + 1 + k * 3 + 1 + k * 4 + 1;
    // Each row is the larger of font height plus 2 and icon height; the table holds a header plus
    // four player rows.
    int i1 = graphics.getFont().getHeight() + 2;
    if(i1 < j)
      i1 = j;
    Rect rect = screenRect.subRect(l, i1 * 5 + 1, 1, 1);
    Rect rect1 = new Rect(rect, 1, 1, l, i1);
    Rect rect2 = new Rect(rect1, 1, 0, i, i1);
    Rect rect3 = rect2.rightOf(rect2, k * 4, i1);
    rect3.left++;
    Rect rect4 = rect3.rightOf(rect3, k * 3, i1);
    rect4.left++;
    Rect rect5 = rect4.rightOf(rect4, k * 4, i1);
    rect5.left++;
    graphics.setClip(0, 0, game.width, game.height);
    clearBackground();
    fillArea(rect1, panelColor);
    if(flag)
      drawText("Resultat", textColor, rect1, 1, 1);
    else
      drawText("Stilling", textColor, rect1, 1, 1);
    CardVector cardvector = game.round.getSeats();
    // Rows follow the order the evaluate comparator gives the seats.
    cardvector.sort(this);
    for(int j1 = 0; j1 < 4; j1++)
    {
      rect1.top += i1;
      rect2.top += i1;
      rect3.top += i1;
      rect4.top += i1;
      rect5.top += i1;
      // Rows alternate bgColor and altRowColor. When flag is set the header reads "Resultat" and
      // the first row is drawn in accentColor; otherwise the header reads "Stilling".
      if(j1 % 2 == 0)
        fillArea(rect1, bgColor);
      else
        fillArea(rect1, altRowColor);
      Player player = (Player)cardvector.elementAt(j1);
      Image image = null;
      switch(player.seat)
      {
        case 2:
          image = game.assets.robotFaceSouth;
          break;

        case 3:
          image = game.assets.robotFaceWest;
          break;

        case 4:
          image = game.assets.robotFaceEast;
          break;

        case 1:
          image = game.assets.robotFaceNorth;
          break;

      }
      drawImageAligned(image, rect2, 1, 1);
      int k1 = textColor;
      if(flag && j1 == 0)
        k1 = accentColor;
      drawText(player.hand.name, k1, rect3, 0, 1);
      drawText(Integer.toString(player.trickCount), k1, rect4, 2, 1);
      drawText(Integer.toString(player.score), k1, rect5, 2, 1);
    }

    // A fill colour of -1 draws only the outline around the finished table.
    drawBeveledBox(rect, -1, shadowColor, frameColor);
  }

  /**
   * Each card in play is placed in its seat's spot in trickArea, chosen by card.mark. It is then
   * nudged diagonally by an eighth of a slot height, in a different direction per seat, so
   * overlapping cards stay readable.
   */
  public void layoutCards(Round round)
  {
    CardPile cardpile = game.round.positionCache.getCards();
    if(cardpile.size() == 0)
      return;
    for(int i = 0; i < cardpile.size(); i++)
    {
      Card card = cardpile.cardAt(i);
      Rect rect = trickArea.playerRect(card.mark, slotWidth, slotHeight);
      int j = slotHeight / 8;
      switch(card.mark)
      {
        case 1:
          rect.left -= j;
          rect.top += j;
          break;

        case 2:
          rect.left += j;
          rect.top -= j;
          break;

        case 3:
          rect.left += j;
          rect.top += j;
          break;

        case 4:
          rect.left -= j;
          rect.top -= j;
          break;
      }
      drawCard(card, rect.left, rect.top);
    }

  }

  /**
   * Width is measured with game.font and height with the Graphics font; setGraphics makes these
   * the same font.
   */
  public void drawText(String text, int color, Rect rect, int alignHorizontal, int alignVertical)
  {
    int width = game.font.stringWidth(text);
    int height = graphics.getFont().getHeight();
    int x = rect.alignX(alignHorizontal, width);
    int y = rect.alignY(alignVertical, height);
    graphics.setColor(color);
    graphics.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
  }

  public void drawTrumpSelection()
  {
    drawText("Velg trumf", textColor, handArea, 1, 0);
    // Four icon boxes, each the icon plus 6 pixels, with a 6-pixel margin. Frames 3 to 6 of
    // cardFaces, the ace frames for suits 1 to 4, are shown in order.
    int i = (iconWidth + 6) * 4 + 6;
    Rect rect = handArea.subRect(i, iconHeight + 4, 1, 1);
    Rect rect1 = new Rect(rect, 2, 2, iconWidth + 2, iconHeight + 2);
    for(int j = 1; j <= 4; j++)
    {
      graphics.setClip(0, 0, game.width, game.height);
      int k = 3 + (j - 1);
      drawFilledFrame(rect1, textColor, outlineColor);
      // The box whose number equals game.lastIndex gets a double outline to mark it as selected.
      if(j == game.lastIndex)
      {
        drawFrame(new Rect(rect1.left - 1, rect1.top - 1, rect1.width + 2, rect1.height + 2), outlineColor);
        drawFrame(new Rect(rect1.left - 2, rect1.top - 2, rect1.width + 4, rect1.height + 4), outlineColor);
      }
      drawSpriteFrame(game.assets.cardFaces, rect1.left + 1, rect1.top + 1, iconWidth, iconHeight, k, 0);
      rect1.left += rect1.width + 5;
    }

  }

  public void drawFilledFrame(Rect rect, int fillColor, int lineColor)
  {
    fillArea(rect, fillColor);
    drawFrame(rect, lineColor);
  }

  public void fillArea(Rect rect, int color)
  {
    graphics.setColor(color);
    graphics.fillRect(rect.left, rect.top, rect.width, rect.height);
  }

  /**
   * Must run before any drawing, and it sets game.font so measured text widths match what is
   * drawn.
   */
  public void setGraphics(Graphics g)
  {
    graphics = g;
    graphics.setFont(game.font);
  }
}
