/*
 * Checks that DigitPrinter's seven methods print the digits 0 to 6, each on its own line, by
 * catching System.out in a buffer.
 */
package smail.com.qr.config;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class DigitPrinterTest {
    @Test
    public void eachMethodPrintsItsDigit() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            DigitPrinter printer = new DigitPrinter();
            printer.printZero();
            printer.printOne();
            printer.printTwo();
            printer.printThree();
            printer.printFour();
            printer.printFive();
            printer.printSix();
        } finally {
            // Restoring in finally keeps a failing call from leaving System.out captured for later
            // tests.
            System.setOut(out);
        }
        // Each expected digit ends with the platform line separator, as println writes.
        String n = System.lineSeparator();
        assertEquals("0" + n + "1" + n + "2" + n + "3" + n + "4" + n + "5" + n + "6" + n, printed.toString());
    }
}
