/*
 * Full-screen canvas that draws the game according to state and turns keys and taps into field
 * changes that the game thread polls. Clearing game.sleeping wakes the controller, clearing
 * humanPlayer.waiting confirms a choice, and selected, lastIndex and the player's cursor carry the
 * choice itself. Input handlers run on the UI thread and only set these values and repaint. paint
 * hands the right Graphics to the shared TableRenderer before it draws. showMessage swaps in the
 * message state for a timed pause and then puts the previous state back.
 */
package ralnotia.amerikaner;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas
extends FullCanvas
implements CommandListener {
    /**
     * What the canvas draws, and which keys and taps it takes.
     */
    public static final int STATE_SPLASH = 0;
    public static final int STATE_BID = 1;
    public static final int STATE_TRUMP = 2;
    public static final int STATE_CHOOSE_CARD = 3;
    public static final int STATE_PLAY = 4;
    public static final int STATE_ROUND_OVER = 5;
    public static final int STATE_GAME_OVER = 6;
    public static final int STATE_MESSAGE = 7;
    /**
     * The state that showMessage restores once its pause ends.
     */
    public int savedState = 0;
    public int state = 0;
    public String message = null;
    public GameController game = null;
    public boolean hasMessage = false;
    /**
     * Off-screen image sized to the canvas and created in the constructor only when midlet.running
     * is true; in that case paint draws into it and then copies it to the screen.
     */
    public Image buffer = null;

    public GameCanvas(GameController game) {
        this.game = game;
        if (this.game.midlet.running) {
            this.buffer = Image.createImage(this.getWidth(), this.getHeight());
        }
    }

    public void commandAction(Command command, Displayable displayable) {
        // Only commands of type OK react, and they open the main menu.
        if (command.getCommandType() == Command.OK) {
            this.game.menu.showMainMenu();
        }
    }

    /**
     * In STATE_SPLASH any key wakes the controller.
     */
    public void keyPressed(int keyCode) {
        try {
            if (this.state == STATE_SPLASH) {
                this.game.sleeping = false;
                this.repaint();
                return;
            }
            // states 1 to 4 handle their keys fully and skip the common fire check
            handled: {
                // instanceof is false while humanPlayer is null, so such keys only reach the
                // soft-key check below.
                if (this.game.humanPlayer instanceof HumanPlayer) {
                    HumanPlayer human = this.game.humanPlayer;
                    switch (this.state) {
                        case STATE_BID: {
                            // Bid keys change the bid only while round.cursor is the human;
                            // otherwise FIRE just wakes the controller.
                            if (this.game.round.cursor == this.game.humanPlayer) {
                                this.adjustBid(human, keyCode);
                                this.repaint();
                                break handled;
                            }
                            if (this.getGameAction(keyCode) == FIRE) {
                                this.game.sleeping = false;
                                this.repaint();
                            }
                            break handled;
                        }
                        case STATE_PLAY: {
                            if (this.game.round.currentPlayer == this.game.humanPlayer) {
                                this.moveCardSelection(human, keyCode);
                                this.repaint();
                                break handled;
                            }
                            if (this.getGameAction(keyCode) == FIRE) {
                                this.game.sleeping = false;
                                this.repaint();
                            }
                            break handled;
                        }
                        // Choosing a missing card and picking a trump suit take keys without
                        // checking whose turn it is.
                        case STATE_CHOOSE_CARD: {
                            this.moveCardSelection(human, keyCode);
                            this.repaint();
                            break handled;
                        }
                        case STATE_TRUMP: {
                            this.changeTrumpSuit(human, keyCode);
                            this.repaint();
                            break handled;
                        }
                        // Falls out of the switch; STATE_MESSAGE, STATE_ROUND_OVER and
                        // STATE_GAME_OVER then reach the FIRE check below.
                        case STATE_MESSAGE: {
                            this.game.sleeping = false;
                            this.repaint();
                        }
                    }
                    if (this.getGameAction(keyCode) == FIRE) {
                        this.game.sleeping = false;
                        this.repaint();
                    }
                }
            }
            // -6 is the left soft key; it opens the main menu in every state but 0, which returned above.
            if (keyCode != -6) {
                return;
            }
            this.game.menu.showMainMenu();
            return;
        }
        catch (Exception iex) {
            iex.printStackTrace();
            return;
        }
    }

    public void keyRepeated(int keyCode) {
        // Holding a key repeats its action, for example stepping the card cursor again and again.
        this.keyPressed(keyCode);
    }

    protected void paint(Graphics g) {
        try {
            Graphics eg = g;
            // With midlet.running the renderer draws into the buffer and the finished frame is
            // copied once at the end; otherwise it draws directly on the screen graphics.
            if (this.game.midlet.running) {
                eg = this.buffer.getGraphics();
                this.game.renderer.setGraphics(eg);
            } else {
                this.game.renderer.setGraphics(g);
            }
            TableRenderer tr = this.game.renderer;
            switch (this.state) {
                case STATE_SPLASH: {
                    this.game.assets.drawSplash(eg);
                    // In debug mode the version is written over the splash.
                    if (!Amerikaner.debugMode) break;
                    tr.drawText("Beta " + this.game.midlet.version, 0xFFFFFF, tr.screenRect, 1, 0);
                    break;
                }
                case STATE_BID: {
                    tr.clearBackground();
                    tr.drawSeats();
                    tr.drawHand(this.game.humanPlayer.cursor.getCards(), null);
                    break;
                }
                case STATE_TRUMP: {
                    tr.clearBackground();
                    tr.drawHand(this.game.humanPlayer.cursor.getCards(), null);
                    tr.drawTrumpSelection();
                    break;
                }
                case STATE_PLAY: {
                    tr.clearBackground();
                    tr.drawPlayers();
                    tr.layoutCards(this.game.round);
                    tr.drawTrumpIndicator();
                    Card selected = null;
                    // The selection is highlighted only while humanPlayer.playing is set, which
                    // playCard keeps true while it waits for a card.
                    if (this.game.humanPlayer.playing) {
                        selected = this.game.humanPlayer.cursor.current();
                    }
                    tr.drawHand(this.game.humanPlayer.cursor.getCards(), selected);
                    // The lead prompt shows only on trick 1, and only when round.winner is the
                    // human, it is the human's turn and no card has been played yet.
                    if (this.game.round.playIndex != 1 || this.game.round.winner != this.game.humanPlayer || this.game.round.currentPlayer != this.game.humanPlayer || this.game.humanPlayer.lastCard != null) break;
                    tr.drawText("Spill ut:", tr.textColor, tr.handArea, 1, 1);
                    break;
                }
                case STATE_CHOOSE_CARD: {
                    tr.clearBackground();
                    tr.drawText("Velg \u00f8nsket kort:", tr.textColor, tr.handArea, 1, 0);
                    Card current = this.game.humanPlayer.cursor.current();
                    tr.drawHand(this.game.humanPlayer.cursor.getCards(), current);
                    break;
                }
                case STATE_ROUND_OVER: {
                    tr.drawScoreTable(false);
                    break;
                }
                case STATE_GAME_OVER: {
                    tr.drawScoreTable(true);
                    break;
                }
                case STATE_MESSAGE: {
                    tr.showMessage(this.message);
                    break;
                }
                default: {
                    // Any other state value draws the splash on the screen graphics.
                    this.game.assets.drawSplash(g);
                }
            }
            if (this.game.midlet.running) {
                g.drawImage(this.buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
            }
            if (Amerikaner.debugMode) {
                // This is drawn on the screen graphics after the buffer copy, so it stays on top;
                // freeMemory is in bytes and is shown in kilobytes.
                g.drawString("Memory: " + Runtime.getRuntime().freeMemory() / 1024 + " K", 20, 20, Graphics.TOP | Graphics.LEFT);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pointerPressed(int x, int y) {
        // && binds tighter than ||, so taps count in STATE_PLAY on the human's turn, or in
        // STATE_CHOOSE_CARD at any time.
        if (this.state == STATE_PLAY && this.game.round.currentPlayer == this.game.humanPlayer || this.state == STATE_CHOOSE_CARD) {
            TableRenderer tr = this.game.renderer;
            Player human = this.game.humanPlayer;
            // Taps are shifted 3 px left for the horizontal hit tests.
            int n = x - 3;
            // The hand is one full card slot plus cardSpacing for each further card, centred: with
            // slotWidth 20, spacing 10, 5 cards and a 128 px canvas, x1 is 60 and x0 is 34. y0
            // leaves room for two card-face heights at the bottom.
            int x1 = tr.slotWidth + (human.hand.size() - 1) * tr.cardSpacing;
            int x0 = (this.getWidth() - x1) / 2;
            int y0 = this.getHeight() - tr.cardFaceHeight * 2;
            // A hand wider than the canvas starts at the left edge.
            if (x0 < 0) {
                x0 = 0;
            }
            if (y >= y0 && n >= x0 && n <= x0 + x1) {
                // The last card lies on top, so a tap past its left edge is still that card.
                int i = Math.min((n - x0) / tr.cardSpacing, human.hand.size() - 1);
                // In that example a tap at x 90 gives n 87 and (87 - 34) / 10 = 5, which is
                // clamped to card 4. An illegal card keeps the old selection, but the canvas still
                // repaints.
                if (i >= 0 && i < human.hand.size() && PlayerBase.isLegalPlay(human, this.game.humanPlayer.cursor.getCards().cardAt(i))) {
                    this.game.humanPlayer.cursor.setIndex(i);
                }
                this.repaint();
            } else {
                // Elsewhere, a tap confirms the choice when it falls in a box a quarter of the
                // canvas in each dimension, centred on game.width by game.height; when both are
                // 128 by 160 the box is 32 by 40 at (48, 60).
                Rect box = new Rect(0, 0, this.getWidth() / 4, this.getHeight() / 4);
                box.left = (this.game.width - box.width) / 2;
                box.top = (this.game.height - box.height) / 2;
                if (box.contains(n, y)) {
                    this.game.humanPlayer.waiting = false;
                }
            }
        }
        if (this.state == STATE_TRUMP) {
            TableRenderer tr = this.game.renderer;
            // With iconWidth 16, the width passed to subRect is 4 × 22 + 6 = 94.
            int x1 = (tr.iconWidth + 6) * 4 + 6;
            Rect box = tr.handArea.subRect(x1, tr.iconHeight + 4, 1, 1);
            Rect iconBox = new Rect(box, 2, 2, tr.iconWidth + 2, tr.iconHeight + 2);
            // The hit box starts 2 px inside box and moves right by its width plus 5 px for each
            // suit 1 to 4; a tap on icon i sets lastIndex to i and confirms.
            int i = 1;
            while (i <= 4) {
                if (iconBox.contains(x, y)) {
                    this.game.lastIndex = i;
                    this.repaint();
                    this.game.humanPlayer.waiting = false;
                }
                iconBox.left += iconBox.width + 5;
                ++i;
            }
        }
        // The three checks are independent; in STATE_SPLASH a tap wakes the controller.
        if (this.state == STATE_SPLASH) {
            this.game.sleeping = false;
        }
    }

    /**
     * Blocks the calling thread: the message shows through game.pause(5000) when fastMode is 0 and
     * pause(3000) otherwise, and then the earlier state comes back.
     */
    public void showMessage(String msg) {
        this.savedState = this.state;
        // The previous message is kept locally and written back after the pause.
        String savedMessage = this.message;
        this.state = STATE_MESSAGE;
        this.message = msg;
        this.repaint();
        if (this.game.fastMode == 0) {
            this.game.pause(5000);
        } else {
            this.game.pause(3000);
        }
        this.message = savedMessage;
        this.state = this.savedState;
        this.repaint();
    }

    private void adjustBid(HumanPlayer hp, int key) {
        // -1 stands for no bid, as in HumanPlayer.choosePlayIndex.
        int selection = this.game.humanPlayer.selected;
        int bid = this.game.round.bestScore;
        // A best score under 5 counts as 4, so the first raise offers 5.
        if (bid < 5) {
            bid = 4;
        }
        switch (this.getGameAction(key)) {
            // From -1 with bid 4, UP sets selection to 4 and then to 5; a selection that has
            // fallen below a newer best bid jumps to bid + 1.
            case UP: {
                if (selection <= 0) {
                    selection = bid;
                }
                if (selection < bid) {
                    selection = bid + 1;
                    break;
                }
                ++selection;
                break;
            }
            case DOWN: {
                // DOWN lowers the bid by one while it is above both bid and 5, and otherwise goes
                // to -1; with bid 7, 8 becomes 7, which the check below turns into -1.
                if (selection > bid && selection > 5) {
                    --selection;
                    break;
                }
                selection = -1;
                break;
            }
            case FIRE: {
                hp.waiting = false;
            }
        }
        // '*' and '0' take the player's estimate, or pass if it doesn't beat the best.
        if (key == KEY_STAR || key == KEY_NUM0) {
            selection = this.game.humanPlayer.estimateTricks();
            if (selection <= bid) {
                selection = -1;
            }
        }
        // Bids stop at 13; a bid equal to the best score, or a bid of 0, becomes -1.
        if (selection > 13) {
            selection = 13;
        } else if (selection == bid || selection == 0) {
            selection = -1;
        }
        this.game.humanPlayer.selected = selection;
    }

    private void moveCardSelection(HumanPlayer hp, int key) {
        // UP and FIRE both confirm; LEFT and RIGHT step the cursor past unplayable cards.
        switch (this.getGameAction(key)) {
            case UP: {
                hp.waiting = false;
                break;
            }
            case LEFT: {
                hp.cursor.move(-1);
                break;
            }
            case RIGHT: {
                hp.cursor.move(1);
                break;
            }
            case FIRE: {
                hp.waiting = false;
            }
        }
        // '*' and '0' jump to the first candidate when choosing a card; otherwise they select the
        // picker's suggestion, if it gives one.
        if (key == KEY_STAR || key == KEY_NUM0) {
            if (this.state == STATE_CHOOSE_CARD) {
                hp.cursor.setIndex(0);
            } else {
                Card c = hp.picker.chooseCard(this.game.humanPlayer);
                if (c != null) {
                    hp.cursor.select(c);
                }
            }
        }
    }

    private void changeTrumpSuit(HumanPlayer hp, int key) {
        switch (this.getGameAction(key)) {
            case LEFT: {
                --this.game.lastIndex;
                break;
            }
            case RIGHT: {
                ++this.game.lastIndex;
                break;
            }
            case FIRE: {
                hp.waiting = false;
                break;
            }
        }
        if (key == KEY_STAR || key == KEY_NUM0) {
            // '*' and '0' take the hand's bestSuit when it is positive.
            int s = this.game.humanPlayer.hand.bestSuit();
            if (s > 0) {
                this.game.lastIndex = s;
            }
        }
        // lastIndex wraps within 1 to 4: LEFT from 1 gives 0, which becomes 4.
        if (this.game.lastIndex < 1) {
            this.game.lastIndex = 4;
        } else if (this.game.lastIndex > 4) {
            this.game.lastIndex = 1;
        }
    }
}
