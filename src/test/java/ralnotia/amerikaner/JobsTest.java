/*
 * Drives the real MIDlet, started headless in MicroEmulator by the Phone helper, through one job a
 * player has in each test: bidding, naming trump and the asked card, playing by keys and taps, the
 * end of a deal, the high-score entry, the menu, the settings and the help screens. Each test gets
 * a new Phone in start, and stop ends that Phone's game thread. Tests move the game on with
 * fireUntil, which presses FIRE until a condition holds, or with waitFor, which only polls,
 * because the game runs on its own thread. Both fail after two minutes. Assertions read the
 * controller's, round's and players' fields directly.
 */
package ralnotia.amerikaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** One test for each job a player has, through the MIDlet as the emulator starts it. */
public class JobsTest {
    /**
     * Made anew for each test by start, so each test begins at the splash screen of a freshly
     * started MIDlet.
     */
    private Phone phone;

    @Before
    public void start() {
        phone = new Phone();
    }

    @After
    public void stop() throws InterruptedException {
        // Ends the game thread, and quits the MIDlet only if the emulator still has it as the
        // current one.
        phone.stop();
    }

    @Test
    public void startShowsTheSplashThenDealsAndBids() throws Exception {
        assertSame(phone.canvas, phone.current());
        assertEquals(GameCanvas.STATE_SPLASH, phone.canvas.state);
        // Paused and resumed, as the emulator does when its window is minimised and restored, the
        // same game is shown and goes on.
        MIDletBridge.getMIDletAccess(phone.midlet).pauseApp();
        MIDletBridge.getMIDletAccess(phone.midlet).startApp();
        // The same canvas instance must come back after the resume, not a rebuilt screen.
        assertSame(phone.canvas, phone.current());
        // A non-null cursor means a seat is being asked to bid, so the deal is over by then.
        phone.fireUntil(() -> phone.canvas.state == GameCanvas.STATE_BID && phone.game.round.cursor != null);
        Round round = phone.game.round;
        // Thirteen cards at each of the four seats accounts for the whole 52-card deck.
        for (Object seat : round.getSeats()) {
            assertEquals(13, ((Player) seat).hand.size());
        }
    }

    @Test
    public void playerRaisesLowersAndConfirmsABid() {
        HumanPlayer you = phone.bidTurn();
        // The threshold is the best bid so far, floored at 4. The '*' hint preselects the hand's
        // own estimate only if it beats that threshold, and otherwise -1. With a best of 6, an
        // estimate of 8 gives 8 and an estimate of 5 gives -1.
        int best = Math.max(phone.game.round.bestScore, 4);
        phone.canvas.keyPressed('*');
        assertEquals(you.estimateTricks() > best ? you.estimateTricks() : -1, you.selected);
        // Each UP raises the selection by one, so this loop stops exactly at 13, the top bid.
        while (you.selected < 13) {
            phone.key(Canvas.UP);
        }
        // DOWN lowers 13 to 12, and UP brings it back to 13 before FIRE confirms it.
        phone.key(Canvas.DOWN);
        assertEquals(12, you.selected);
        phone.key(Canvas.UP);
        phone.key(Canvas.FIRE);
        // The bid is taken on the game thread, so the test waits. No bid can top 13, so the human
        // must win.
        phone.waitFor(() -> phone.game.round.winner == you);
        assertEquals(13, phone.game.round.bestScore);
    }

    @Test
    public void bidWinnerNamesTrumpAndTheAskedCardsHolderBecomesPartner() {
        // winBid returns once the trump screen is waiting for the human.
        HumanPlayer you = phone.winBid();
        Round round = phone.game.round;
        phone.key(Canvas.LEFT);
        assertEquals(Player.SPADES, phone.game.lastIndex);
        // A tap on the second suit icon picks diamonds and confirms.
        TableRenderer table = phone.game.renderer;
        // The icon strip is taken from the hand area, sized for four icons with 6-pixel gaps. An x
        // of left plus iconWidth plus 10 passes the first icon and its 6-pixel gap and lands
        // inside the second icon.
        Rect icons = table.handArea.subRect((table.iconWidth + 6) * 4 + 6, table.iconHeight + 4, 1, 1);
        phone.canvas.pointerPressed(icons.left + table.iconWidth + 10, icons.top + 3);
        assertEquals(Player.DIAMONDS, phone.game.lastIndex);
        phone.waitFor(() -> phone.canvas.state == GameCanvas.STATE_CHOOSE_CARD && you.waiting);
        // RIGHT moves the cursor onto a card to ask for, which must be one the human does not
        // hold.
        phone.key(Canvas.RIGHT);
        Card asked = you.cursor.current();
        // The asked card lies in one of the other three hands. The chain tests North, then East,
        // and falls back to West.
        Player holder = round.north.hand.hasCard(asked.suit, asked.rank) ? round.north
            : round.east.hand.hasCard(asked.suit, asked.rank) ? round.east : round.west;
        assertTrue(holder.hand.hasCard(asked.suit, asked.rank));
        phone.key(Canvas.FIRE);
        // The contract is set on the game thread after FIRE, hence the wait.
        phone.waitFor(() -> round.contract != null);
        assertTrue(asked.matches(round.contract));
        assertEquals(Player.DIAMONDS, round.trumpSuit);
        // Partnerships are checked only after the first trick. The two leader fields point at each
        // other, which pairs the holder with the human.
        phone.fireUntil(() -> round.playIndex > 1);
        assertSame(holder, you.leader);
        assertSame(you, holder.leader);
    }

    @Test
    public void playerPlaysLegalCardsWithKeysAndTaps() {
        // FIRE runs until a later trick starts with the human to play and waiting for input.
        phone.fireUntil(() -> phone.game.round != null && phone.game.round.playIndex > 1
            && phone.game.round.currentPlayer == phone.game.humanPlayer && phone.game.humanPlayer.waiting);
        HumanPlayer player = phone.game.humanPlayer;
        // After RIGHT the cursor must rest on a card that may legally be played.
        phone.key(Canvas.RIGHT);
        assertTrue(PlayerBase.isLegalPlay(player, player.cursor.current()));
        // After the '*' hint, the cursor must sit on the card the picker would choose for the
        // human.
        phone.canvas.keyPressed('*');
        assertTrue(player.picker.chooseCard(player).matches(player.cursor.current()));

        // A tap on the leftmost card that may be played selects it, and a tap in the middle plays it.
        CardPile row = player.cursor.getCards();
        // Scans the drawn row from the left for the first legal card. The loop assumes there is
        // one.
        int i = 0;
        while (!PlayerBase.isLegalPlay(player, row.cardAt(i))) {
            i++;
        }
        Card played = row.cardAt(i);
        // A tap 4 pixels in from the card's left edge falls in the strip of it left visible by the
        // next card.
        phone.tapCard(row, i, 4);
        assertSame(played, player.cursor.current());
        // A tap near the centre of the canvas plays the card that is already selected.
        phone.canvas.pointerPressed(phone.canvas.getWidth() / 2 + 3, phone.canvas.getHeight() / 2);
        // Play happens on the game thread, so the test waits until lastCard is the tapped card.
        phone.waitFor(() -> player.lastCard == played);
        assertFalse(player.hand.cards.contains(played));
    }

    @Test
    public void dealEndsWithTheContractsScoreAndTheStandings() {
        // The round is captured once it exists, because the next deal replaces it.
        phone.fireUntil(() -> phone.game.round != null);
        Round round = phone.game.round;
        phone.fireUntil(() -> phone.canvas.state == GameCanvas.STATE_ROUND_OVER);
        Player bidder = round.winner;
        int bid = round.bestScore;
        // The bidder's pair is the bidder and its leader. partner and partner.leader form the
        // other pair, and together the two pairs account for all 13 tricks.
        int taken = bidder.roundState + bidder.leader.roundState;
        assertEquals(13, taken + bidder.partner.roundState + bidder.partner.leader.roundState);
        // Reaching the bid gives both of the bidder's pair plus the bid, and otherwise minus the
        // bid. For a bid of 8 with 6 taken, the message says 2 and each scores -8. The defenders
        // score the tricks they took. The first deal starts from 0, so score equals this deal's
        // points.
        if (taken >= bid) {
            assertTrue(phone.messages.contains(bidder.hand.name + " meldte " + bid + " stikk og tok " + taken + "."));
        } else {
            assertTrue(phone.messages.contains(bidder.hand.name + " og " + bidder.leader.hand.name + " tok " + taken
                + " stikk. " + (bid - taken) + " bet."));
            bid = -bid;
        }
        assertEquals(bid, bidder.score);
        assertEquals(bid, bidder.leader.score);
        assertEquals(bidder.partner.roundState, bidder.partner.score);
        assertEquals(bidder.partner.leader.roundState, bidder.partner.leader.score);
    }

    @Test
    public void winnerOnTheHighScoreListGivesANameAndTheGameStartsAnew() throws Exception {
        // Stops after the last card, before this deal is scored.
        phone.fireUntil(() -> phone.game.round != null && phone.game.round.playedCards.size() == 52);
        Round round = phone.game.round;
        // Before this deal's score is added, each seat is set so that all four end on the same
        // score, past the target: all four have won.
        Player bidder = round.winner;
        int bid = round.bestScore;
        // Mirrors the scoring rule: plus the bid if the pair reached it, otherwise minus the bid.
        int made = bidder.roundState + bidder.leader.roundState >= bid ? bid : -bid;
        for (Object o : round.getSeats()) {
            Player seat = (Player) o;
            // Each seat is set to target plus 20 minus what this deal will add. With a target of
            // 100 and a made bid of 8, the bidder is set to 112 and ends on 120, like every other
            // seat.
            seat.score = phone.game.targetPoints + 20 - (seat == bidder || seat == bidder.leader ? made : seat.roundState);
        }
        phone.fireUntil(() -> phone.current() instanceof TextBox);
        // The last message collected before the name box announces the winners, and it must name
        // all four seats.
        String won = phone.messages.get(phone.messages.size() - 1);
        assertTrue(won, won.endsWith(" vant!"));
        for (Object seat : round.getSeats()) {
            assertTrue(won, won.contains(((Player) seat).hand.name));
        }
        TextBox box = (TextBox) phone.current();
        box.setString("Åse");
        // The save command goes straight to the menu's handler, as the TextBox would send it.
        phone.game.menu.commandAction(new Command("Lagre", Command.OK, 1), box);
        Form list = (Form) phone.current();
        assertEquals("Highscore", list.getTitle());
        assertTrue(((StringItem) list.get(0)).getText().startsWith("1. Åse"));
        // Saving starts a new game, so a different round replaces the old one.
        phone.waitFor(() -> phone.game.round != round);
        // The name and score are read back whole at the next start.
        ScoredEntry saved = (ScoredEntry) phone.game.highScores.elementAt(0);
        // A second controller on the same MIDlet reads the record store again, which shows what
        // was stored.
        ScoredEntry read = (ScoredEntry) new GameController(phone.midlet).highScores.elementAt(0);
        assertEquals("Åse", read.label);
        assertEquals(saved.weight, read.weight);
    }

    @Test
    public void leftSoftKeyMenuContinuesStartsANewGameAndQuits() {
        phone.fireUntil(() -> phone.canvas.state == GameCanvas.STATE_BID);
        phone.canvas.keyPressed(Phone.LEFT_SOFT_KEY);
        assertEquals("Hovedmeny", ((List) phone.current()).getTitle());
        // OK with the list's first selection returns to the canvas with the same game.
        phone.game.menu.commandAction(phone.ok, phone.current());
        assertSame(phone.canvas, phone.current());

        Round first = phone.game.round;
        // A non-zero score lets the test see that a new game resets it.
        first.you.score = 7;
        phone.menu(1);
        assertSame(phone.canvas, phone.current());
        phone.waitFor(() -> phone.game.round != first && phone.canvas.state == GameCanvas.STATE_BID);
        assertEquals(0, phone.game.round.you.score);

        // Entry 6 quits the game. The game thread ends and the emulator no longer has this MIDlet
        // as current, so stop skips quit.
        phone.menu(6);
        phone.waitFor(() -> !phone.midlet.gameThread.isAlive());
        assertNotSame(phone.midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void settingsAreSavedAppliedToTheRobotsAndReadAtTheNextStart() throws Exception {
        phone.fireUntil(() -> phone.canvas.state == GameCanvas.STATE_BID);
        phone.menu(2);
        Form settings = (Form) phone.current();
        // Indices for the form's four choice groups, in order. Going by the assertions below, they
        // give level 1, fast mode 0, bid style 2 and 100 target points.
        int[] chosen = {1, 0, 2, 1};
        for (int i = 0; i < chosen.length; i++) {
            ((ChoiceGroup) settings.get(i)).setSelectedIndex(chosen[i], true);
        }
        // A SCREEN-type save stores the settings and returns to the main menu list.
        phone.game.menu.commandAction(new Command("Lagre", Command.SCREEN, 1), settings);
        assertTrue(phone.current() instanceof List);
        // The settings reach the current round's robots at once, without waiting for a new deal.
        assertEquals(100, phone.game.round.north.bonus);
        assertFalse(phone.game.round.west.ascending);
        assertEquals(1, phone.game.round.level);

        // The next start builds a new game, which reads them back.
        GameController next = new GameController(phone.midlet);
        // The new controller reads back each stored setting.
        assertEquals(1, next.level);
        assertEquals(0, next.fastMode);
        assertEquals(2, next.bidStyle);
        assertEquals(100, next.targetPoints);
    }

    @Test
    public void helpAndAboutShowTheirTextsAndGoBack() {
        phone.fireUntil(() -> phone.canvas.state == GameCanvas.STATE_BID);
        Command back = new Command("Tilbake", Command.BACK, 1);
        // Entry 3 opens a list of help topics. OK on a topic shows a Regler form starting with
        // that topic's text, and back returns to the main menu.
        phone.menu(3);
        List help = (List) phone.current();
        assertEquals("Hjelp", help.getTitle());
        String[] texts = {"HINT: Trykk *", "Amerikaner spilles med 52 kort"};
        for (int i = 0; i < texts.length; i++) {
            help.setSelectedIndex(i, true);
            phone.game.menu.commandAction(phone.ok, help);
            Form form = (Form) phone.current();
            assertEquals("Regler", form.getTitle());
            assertTrue(((StringItem) form.get(0)).getText().startsWith(texts[i]));
            phone.game.menu.commandAction(back, form);
            assertEquals("Hovedmeny", phone.current().getTitle());
        }
        // Entry 5 shows the about form, whose second item holds the version line.
        phone.menu(5);
        Form about = (Form) phone.current();
        assertEquals("Versjon 1.5\n", ((StringItem) about.get(1)).getText());
        phone.game.menu.commandAction(back, about);
        assertEquals("Hovedmeny", phone.current().getTitle());
    }
}
