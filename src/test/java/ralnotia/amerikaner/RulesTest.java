/*
 * Checks the rules that the player's jobs rest on, using tables built by hand. The rules covered
 * are legal plays, trick winners, trick scoring, tap selection, robot play and bidding, redealing,
 * contract results, high-score loading and display, message wrapping and the name box. One Phone
 * serves the whole class, and start halts its game thread so that tests can set round fields
 * without the game racing them. The MIDlet stays current for the display calls. table, card, hand
 * and play build the positions that the tests then inspect.
 */
package ralnotia.amerikaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the jobs rest on, on tables set up by hand. */
public class RulesTest {
    /**
     * Shared by every test, so the game state one test leaves behind is visible to the next.
     */
    private static Phone phone;

    @BeforeClass
    public static void start() throws InterruptedException {
        phone = new Phone();
        // halt stops only the game thread, so phone.game, its round and the display stay usable.
        phone.halt();
    }

    @AfterClass
    public static void stop() throws InterruptedException {
        phone.stop();
    }

    /** A table of four robots with empty hands, before any trick. */
    private static Round table() {
        Round round = new Round(phone.game, false);
        for (Object seat : round.getSeats()) {
            ((Player) seat).newRound();
        }
        return round;
    }

    /** "HA" is the ace of hearts, "CT" the ten of clubs. */
    private static Card card(String name) {
        // The rank is the index in the rank string plus 2, and the suit is the index in the suit
        // string plus 1. "HA" becomes suit 3 and rank 14, and "C2" becomes suit 1 and rank 2. An
        // unknown letter gives rank 1 or suit 0.
        int rank = "23456789TJQKA".indexOf(name.charAt(1)) + 2;
        return new Card("CDHS".indexOf(name.charAt(0)) + 1, rank);
    }

    private static void hand(Player seat, String cards) {
        // Cleared first so the seat holds exactly the listed cards, which are then sorted.
        seat.hand.clear();
        for (String name : cards.split(" ")) {
            seat.hand.add(card(name));
        }
        seat.hand.sort();
    }

    /**
     * North bid, asked for South's ace of hearts and leads trick playIndex: North and South against
     * West and East, hearts trump.
     */
    private static Round play(int playIndex) {
        Round round = table();
        round.contract = card("HA");
        round.trumpSuit = Player.HEARTS;
        // turnSeat makes North lead. The leader links make the pairs, and each partner field
        // points at a seat of the other pair.
        round.playIndex = playIndex;
        round.turnSeat = round.north;
        round.winner = round.north;
        round.north.leader = round.you;
        round.you.leader = round.north;
        round.west.leader = round.east;
        round.east.leader = round.west;
        round.north.partner = round.east;
        round.you.partner = round.east;
        round.east.partner = round.north;
        round.west.partner = round.north;
        return round;
    }

    @Test
    public void legalPlaysOnTheFirstTrickForTheAskedCardAndForTheLedSuit() {
        Round round = table();
        round.contract = card("HA");
        round.trumpSuit = Player.HEARTS;
        round.playIndex = 1;
        hand(round.west, "H2 H9 S5");
        // On the first trick with no suit led yet, West holds hearts, the asked card's suit. H2 is
        // legal but S5 is not.
        assertTrue(PlayerBase.isLegalPlay(round.west, round.west.hand.findCard(3, 2)));
        assertFalse(PlayerBase.isLegalPlay(round.west, round.west.hand.findCard(4, 5)));

        round.leadSuit = Player.HEARTS;
        hand(round.east, "HA HK S2");
        // East holds the asked card and hearts are led, so only HA may be played, not HK.
        assertTrue(PlayerBase.isLegalPlay(round.east, round.east.hand.findCard(3, 14)));
        assertFalse(PlayerBase.isLegalPlay(round.east, round.east.hand.findCard(3, 13)));

        round.playIndex = 2;
        round.leadSuit = Player.SPADES;
        // From trick 2 the led suit decides: West must follow spades, so H9 is illegal.
        assertTrue(PlayerBase.isLegalPlay(round.west, round.west.hand.findCard(4, 5)));
        assertFalse(PlayerBase.isLegalPlay(round.west, round.west.hand.findCard(3, 9)));
        hand(round.north, "D4 C5");
        // North has no spade, so any card is legal.
        assertTrue(PlayerBase.isLegalPlay(round.north, round.north.hand.findCard(1, 5)));
    }

    @Test
    public void trickGoesToTheHighestTrumpElseTheHighestCardOfTheLedSuit() {
        Round round = table();
        round.trumpSuit = Player.HEARTS;
        round.leadSuit = Player.SPADES;
        TrickTable trick = round.positionCache;
        trick.place(round.north, card("ST"));
        trick.place(round.east, card("SK"));
        trick.place(round.you, card("DA"));
        trick.place(round.west, card("S2"));
        // With no trump played, SK beats ST and S2, and the off-suit DA cannot win.
        assertEquals(round.east.seat, trick.snapshot().winnerSeat());
        trick.clear();
        trick.place(round.north, card("ST"));
        trick.place(round.east, card("SK"));
        // The single trump, H2, beats even SA of the led suit.
        trick.place(round.you, card("H2"));
        trick.place(round.west, card("SA"));
        assertEquals(round.you.seat, trick.snapshot().winnerSeat());
    }

    @Test
    public void trickWinnerScoresItAndLeadsTheNext() {
        Round round = play(12);
        hand(round.north, "ST");
        hand(round.east, "SK");
        hand(round.you, "SA");
        hand(round.west, "S2");
        // Each robot holds one spade and plays it in turn from North. SA wins, so its seat leads
        // next, gets one trick, and the trick table is emptied into playedCards.
        round.playTrick();
        assertSame(round.you, round.turnSeat);
        assertEquals(1, round.you.roundState);
        assertEquals(4, round.playedCards.size());
        assertEquals(0, round.positionCache.size());
    }

    @Test
    public void tapOnTheHandSelectsOnlyACardThatMayBePlayed() {
        // The live round is used because the tap goes through the canvas. The halted thread leaves
        // its fields free to set.
        Round round = phone.game.round;
        HumanPlayer you = phone.game.humanPlayer;
        hand(you, "SA S3 DT D5 C9 C2");
        you.cursor = new CardCursor(you, you.hand);
        round.contract = card("HA");
        round.winner = round.north;
        round.playIndex = 3;
        round.leadSuit = Player.CLUBS;
        round.currentPlayer = you;
        // The canvas state is set directly, since no game thread will move it to play.
        phone.canvas.state = GameCanvas.STATE_PLAY;
        CardPile row = you.cursor.getCards();
        Card selected = you.cursor.current();
        // Clubs are led and the human holds some, so only a club tap may change the selection. A
        // tap on any other card must leave the previous choice.
        for (int i = 0; i < row.size(); i++) {
            phone.tapCard(row, i, 4);
            if (row.cardAt(i).suit == Player.CLUBS) {
                selected = row.cardAt(i);
            }
            assertSame(selected, you.cursor.current());
        }
        // The last card lies on top of the row, so a tap on its right part selects it too.
        Card last = row.cardAt(row.size() - 1);
        // The led suit is set to the last card's suit so that it is legal, and the index is reset
        // so that the selection has to move.
        round.leadSuit = last.suit;
        you.cursor.setIndex(0);
        phone.tapCard(row, row.size() - 1, phone.game.renderer.slotWidth - 1);
        assertSame(last, you.cursor.current());
    }

    @Test
    public void robotVoidInTheLedSuitRuffsWithItsLowestWinningTrump() {
        Round round = play(5);
        round.leadSuit = Player.SPADES;
        round.positionCache.place(round.north, card("SK"));
        round.positionCache.place(round.east, card("H5"));
        hand(round.you, "H3 H9 HA D7 C4");
        // Void in spades with East's H5 winning, the robot must beat it cheaply: H3 is too low and
        // HA is dearer, so H9 is the choice.
        assertTrue(card("H9").matches(round.you.picker.chooseCard(round.you)));
    }

    @Test
    public void robotBidsFromItsHandRaisesAndPasses() {
        Player north = table().north;
        // Honours 500, length 300 and distribution 133: ten tricks.
        hand(north, "SA SK SQ SJ S9 S5 HA HK D4 D3 C5 C4 C2");
        // With no bid yet the robot opens at 9, and over 6 it goes one higher to 7. Over 10 it
        // passes with -1. Marked ascending, it bids the full 10 over 6.
        assertEquals(9, north.choosePlayIndex(0));
        assertEquals(7, north.choosePlayIndex(6));
        assertEquals(-1, north.choosePlayIndex(10));
        north.ascending = true;
        assertEquals(10, north.choosePlayIndex(6));
        // Holding SA SK SQ SJ, the highest spade it lacks is ST, which becomes the asked card.
        assertTrue(card("ST").matches(north.findMissingCard()));
        hand(north, "SA S9 S5 S4 HK H3 H2 D4 D3 D2 C5 C4 C2");
        // A weak hand passes even with nothing bid yet.
        assertEquals(-1, north.choosePlayIndex(0));
        // Clubs scores first and spades, headed by AKQ, more: the robot names clubs instead.
        hand(north, "CK CQ C3 C2 SA SK SQ S6 S5 HJ H4 D3 D2");
        north.choosePlayIndex(0);
        // The missing ace of the chosen suit, clubs, is the asked card.
        assertTrue(card("CA").matches(north.findMissingCard()));
    }

    @Test
    public void whenAllPassTheCardsAreDealtAgain() {
        Round round = table();
        List<Integer> events = new ArrayList<Integer>();
        // Records each event code the round sends, in order.
        round.listener = (sender, event, args) -> events.add(event);
        // Dealt in turn from a sorted deck, no suit is worth a bid.
        Deck deck = new Deck();
        // Deals one card at a time around the table through previousPlayer from a sorted deck
        // until it is empty.
        for (Player seat = round.north; deck.size() > 0; seat = seat.previousPlayer) {
            seat.hand.add(deck.takeFirst());
        }
        round.turnSeat = round.north;
        round.runBidding();
        // The fifth recorded event must be all-passed and the sixth a new deal. The bidding that
        // follows ends with a bid of at least 5.
        assertEquals(Round.EVENT_ALL_PASSED, (int) events.get(4));
        assertEquals(Round.EVENT_DEALT, (int) events.get(5));
        assertTrue(round.bestScore >= 5);
    }

    @Test
    public void contractIsMadeWhenTheBiddersPairTakesTheBid() {
        Round round = play(13);
        round.bestScore = 7;
        round.north.roundState = 4;
        round.you.roundState = 3;
        // North's 4 and the human's 3 give 7, which equals the bid of 7, so the contract is made
        // and the declarer seat is North.
        round.evaluateRound();
        assertTrue(round.bidMade);
        assertSame(round.north, round.declarerSeat);
        round.you.roundState = 2;
        // One trick fewer gives 6 of 7, so the contract fails and the declarer seat becomes East,
        // North's partner field.
        round.evaluateRound();
        assertFalse(round.bidMade);
        assertSame(round.east, round.declarerSeat);
    }

    @Test
    public void highScoresAreReadBackSortedAtTheNextStart() throws Exception {
        RecordStore store = RecordStore.openRecordStore(GameController.SCORE_STORE_NAME, true);
        // Raw records of name and score. "x" has no score and is dropped. "A;B;700" splits at its
        // last separator, so its name is "A;B".
        for (String line : new String[] {"Per;450", "Kari;1200", "x", "A;B;700", "Liv;5"}) {
            store.addRecord(line.getBytes(), 0, line.length());
        }
        store.closeRecordStore();
        GameController next = new GameController(phone.midlet);
        CardVector scores = next.highScores;
        // Deleted straight after reading, before the asserts, so a failure cannot leave these
        // records for later starts.
        RecordStore.deleteRecordStore(GameController.SCORE_STORE_NAME);
        assertEquals(4, scores.size());
        // Sorted by score, highest first: 1200, 700, 450 and 5.
        String[] names = {"Kari", "A;B", "Per", "Liv"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((ScoredEntry) scores.elementAt(i)).label);
        }
        assertEquals(1200, ((ScoredEntry) scores.elementAt(0)).weight);

        // Highscore in the menu shows each score with two decimals.
        next.menu.showMainMenu();
        javax.microedition.lcdui.List menu = (javax.microedition.lcdui.List) phone.current();
        // Entry 4 of the main menu is Highscore.
        menu.setSelectedIndex(4, true);
        next.menu.commandAction(phone.ok, menu);
        Form shown = (Form) phone.current();
        // The form alternates name and score items, so items 1 and 7 are the first and fourth
        // scores. Each score is shown divided by 100 with a decimal comma: 1200 becomes 12,00 and
        // 5 becomes 0,05.
        assertEquals(" (12,00)\n", ((StringItem) shown.get(1)).getText());
        assertEquals(" (0,05)\n", ((StringItem) shown.get(7)).getText());
    }

    @Test
    public void aLongMessageBreaksIntoTheFewestLinesThatFitItsBox() {
        List<String> lines = new ArrayList<String>();
        int[] boxWidth = {0};
        TableRenderer table = new TableRenderer(phone.game);
        // The stub records each drawn line and the width of the first fill, which is the message
        // box.
        table.setGraphics(new Graphics() {
            private Font font;

            public void setFont(Font f) {
                font = f;
            }

            public Font getFont() {
                return font;
            }

            public void drawString(String s, int x, int y, int anchor) {
                lines.add(s);
            }

            public void fillRect(int x, int y, int width, int height) {
                // The box is filled first, one pixel in from its edge.
                if (boxWidth[0] == 0) {
                    boxWidth[0] = width + 1;
                }
            }
        });
        String message = "Vest meldte 8 stikk og tok 10.";
        table.showMessage(message);
        Font font = phone.game.font;
        int room = phone.game.width - 16;
        // The message must overflow one line, or nothing about wrapping would be tested.
        assertTrue(font.stringWidth(message) > room);
        // Rejoined with single spaces, the lines must give back the message exactly.
        assertEquals(message, String.join(" ", lines));
        for (int i = 0; i < lines.size(); i++) {
            // Each line fits inside the box less 12 pixels of margin.
            assertTrue(lines.toString(), font.stringWidth(lines.get(i)) <= boxWidth[0] - 12);
            if (i + 1 < lines.size()) {
                // The fewest lines: adding the next line's first word would reach the available
                // room.
                String joined = lines.get(i) + " " + lines.get(i + 1).split(" ")[0];
                assertTrue(lines.toString(), font.stringWidth(joined) >= room);
            }
        }
    }

    @Test
    public void nameBoxKeepsWaitingOnAnEmptyNameAndAvbrytDropsTheEntry() throws Exception {
        GameMenu menu = phone.game.menu;
        boolean[] saved = {true};
        // addHighscore blocks until the name box is answered, so it runs on its own thread.
        Thread asking = new Thread(() -> saved[0] = menu.addHighscore(500));
        asking.start();
        phone.waitFor(() -> phone.current() instanceof TextBox);
        TextBox box = (TextBox) phone.current();
        box.setString("");
        menu.commandAction(new Command("Lagre", Command.OK, 1), box);
        // An empty name is not saved: the box stays up and the asking thread keeps waiting.
        assertSame(box, phone.current());
        assertTrue(asking.isAlive());
        menu.commandAction(new Command("Avbryt", Command.BACK, 1), box);
        asking.join(10000);
        // Avbryt makes addHighscore return false and adds nothing to the list.
        assertFalse(saved[0]);
        assertEquals(0, phone.game.highScores.size());
    }
}
