package ralnotia.amerikaner;

import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The real MIDlet started in MicroEmulator's headless mode, with a player's keys, taps and menu
 * choices.
 */
class Phone {
    static final int LEFT_SOFT_KEY = -6;
    final Amerikaner midlet;
    final GameCanvas canvas;
    final GameController game;
    final Command ok;
    /** Every message the canvas showed while fireUntil ran, in order. */
    final List<String> messages = new ArrayList<String>();

    Phone() {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", Amerikaner.class.getName()});
        midlet = (Amerikaner) MIDletBridge.getCurrentMIDlet();
        canvas = (GameCanvas) current();
        game = canvas.game;
        ok = new Command("OK", Command.OK, 1);
    }

    /** The screen shown once the display's queue, where setCurrent goes, has run. */
    Displayable current() {
        CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(midlet).callSerially(done::countDown);
        try {
            done.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        return Display.getDisplay(midlet).getCurrent();
    }

    void key(int gameAction) {
        canvas.keyPressed(canvas.getKeyCode(gameAction));
    }

    /** Presses FIRE, as a player does to move the game on, until done holds. */
    void fireUntil(BooleanSupplier done) {
        waitFor(done, true);
    }

    void waitFor(BooleanSupplier done) {
        waitFor(done, false);
    }

    private void waitFor(BooleanSupplier done, boolean fire) {
        long end = System.currentTimeMillis() + 120000;
        while (!done.getAsBoolean()) {
            String shown = canvas.message;
            if (canvas.state == GameCanvas.STATE_MESSAGE && shown != null && !shown.equals(last())) {
                messages.add(shown);
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out; canvas state " + canvas.state + ", messages " + messages);
            }
            if (fire) {
                key(Canvas.FIRE);
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private String last() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** Taps card i of the hand row where the canvas draws it, x pixels from its left edge. */
    void tapCard(CardPile row, int i, int x) {
        TableRenderer table = game.renderer;
        int left = Math.max(0, (canvas.getWidth() - table.slotWidth - (row.size() - 1) * table.cardSpacing) / 2);
        canvas.pointerPressed(left + i * table.cardSpacing + x, canvas.getHeight() - 1);
    }

    /** Plays on until the human player's turn to bid, after the splash and the deal. */
    HumanPlayer bidTurn() {
        fireUntil(() -> game.round != null && game.round.cursor == game.humanPlayer && game.humanPlayer.waiting);
        return game.humanPlayer;
    }

    /** Bids 13, which no robot can beat, and waits for the trump choice. */
    HumanPlayer winBid() {
        HumanPlayer you = bidTurn();
        while (you.selected < 13) {
            key(Canvas.UP);
        }
        key(Canvas.FIRE);
        waitFor(() -> canvas.state == GameCanvas.STATE_TRUMP && you.waiting);
        return you;
    }

    /** Opens Hovedmeny with the left soft key and picks entry index, as OK on the list does. */
    void menu(int index) {
        canvas.keyPressed(LEFT_SOFT_KEY);
        javax.microedition.lcdui.List list = (javax.microedition.lcdui.List) current();
        list.setSelectedIndex(index, true);
        game.menu.commandAction(ok, list);
    }

    /** Ends the game thread as Avslutt does, and the MIDlet with it. */
    void stop() throws InterruptedException {
        halt();
        if (MIDletBridge.getCurrentMIDlet() == midlet) {
            midlet.quit();
        }
    }

    /** Ends the game thread, as Avslutt does, and leaves the MIDlet on. */
    void halt() throws InterruptedException {
        waitFor(() -> game.round != null);
        game.stopped = true;
        for (int i = 0; i < 100 && midlet.gameThread.isAlive(); i++) {
            game.round.finished = true;
            game.humanPlayer.waiting = false;
            game.sleeping = false;
            midlet.gameThread.join(100);
        }
    }
}
