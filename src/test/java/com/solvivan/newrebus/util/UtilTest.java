/*
 * Tests CsvReader and Countdown under Robolectric. One CSV stream covers doubled quotes, a quoted
 * comma, a stray quote inside an unquoted field, a newline inside quotes, a blank line and an
 * unclosed quote. A second reader uses other delimiter and quote characters. The countdown checks
 * advance the main looper's clock to see ticks, a single finish, and that stop() prevents
 * onFinish.
 */
package com.solvivan.newrebus.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solvivan.newrebus.TestSupport;

import java.io.StringReader;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    @Test
    public void csvReaderRules() throws Exception {
        // The last argument is the number of leading lines skipped, so the "id,json" header never
        // comes back from readNext.
        CsvReader reader = new CsvReader(new StringReader("id,json\n"
                + "1,\"{\"\"q\"\":\"\"2+2\"\"}\",x\n"
                + "2,\"a,b\",bc\"d\"ef\n"
                + "3,\"two\nlines\",y\n"
                + "\n"
                + "4,\"open"), ',', '"', 1);
        assertArrayEquals(new String[]{"1", "{\"q\":\"2+2\"}", "x"}, reader.readNext());
        assertArrayEquals(new String[]{"2", "a,b", "bc\"d\"ef"}, reader.readNext());
        assertArrayEquals(new String[]{"3", "two\nlines", "y"}, reader.readNext());
        // A blank line comes back as one empty field, not as null, so only null marks the end of
        // input.
        assertArrayEquals(new String[]{""}, reader.readNext());
        // A quote left open at the end of the stream ends the field there.
        assertArrayEquals(new String[]{"4", "open\n"}, reader.readNext());
        assertNull(reader.readNext());
        // Asking again past the end keeps giving null.
        assertNull(reader.readNext());

        CsvReader semicolons = new CsvReader(new StringReader("a;'b;c'"), ';', '\'', 0);
        assertArrayEquals(new String[]{"a", "b;c"}, semicolons.readNext());
        assertNull(new CsvReader(new StringReader("only a header"), ',', '"', 1).readNext());
    }

    @Test
    public void countdownTicksAndFinishesOnce() {
        // The array lets the anonymous subclasses count calls, since they can only capture
        // effectively final locals.
        final int[] calls = new int[2];
        Countdown countdown = new Countdown(1000) {
            @Override
            public void onTick() {
                calls[0]++;
            }

            @Override
            public void onFinish() {
                calls[1]++;
            }
        };
        countdown.start();
        assertTrue(countdown.isRunning());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(calls[0] > 0);
        assertTrue(countdown.getRemaining() < 1000);
        // This moves the fake clock far past the 1000 ms total, so the finish must have run by
        // now.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals(1, calls[1]);
        assertFalse(countdown.isRunning());

        Countdown stopped = new Countdown(1000) {
            @Override
            public void onTick() {
            }

            @Override
            public void onFinish() {
                calls[1]++;
            }
        };
        stopped.start();
        stopped.stop();
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        // Still 1: the count carries over from the first countdown, so the stopped one never
        // finished.
        assertEquals(1, calls[1]);
        assertFalse(stopped.isRunning());
    }
}
