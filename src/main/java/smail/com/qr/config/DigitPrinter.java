/*
 * Seven instance methods each write one fixed digit to standard output, and the class holds no
 * instance state, so any instance behaves the same.
 */
package smail.com.qr.config;

/**
 * prints a single digit from 0 to 6, one per method
 */
public class DigitPrinter {
    /**
     * These fields are static and not final, so any code can reassign them and every instance sees
     * the change.
     */
    public static int valueFortySix = 46;
    public static int valueFortyNine = 49;
    public static int valueFiftyFour = 54;
    public static int valueFiftyTwo = 52;
    public static int valueEleven = 11;
    public static int valueThirtyTwo = 32;
    public static int valueFiftyOne = 51;
    public static int valueTwentyOne = 21;
    public static int valueFiftyOneCopy = 51;
    /**
     * println(int) ends each digit with the platform line separator.
     */
    public void printThree() {System.out.println(3);}

    public void printOne() {
        System.out.println(1);
    }

    public void printSix() {
        System.out.println(6);
    }

    public void printFive() {
        System.out.println(5);
    }

    public void printTwo() {System.out.println(2);}

    public void printFour() {
        System.out.println(4);
    }

    public void printZero() {
        System.out.println(0);
    }
}
