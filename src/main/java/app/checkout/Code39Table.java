/*
 * Lookup table from a character to its Code 39 bar pattern, for code that draws a barcode one
 * character at a time.
 */
package app.checkout;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/**
 * Code 39 patterns by character (n = narrow element, w = wide element).
 */
public abstract class Code39Table
{
    /**
     * Code 39 draws each character as nine elements alternating bar and space, starting with a
     * bar, three of them wide. Keys are only digits, uppercase A–Z, '-', '.', space and '*', so a
     * lowercase letter or any other character looks up null; input must be uppercased and filtered
     * first. '*' is the Code 39 start/stop character, drawn before and after the data.
     */
    public static final java.util.Map<Character, String> encodedPatterns = MapsKt.mapOf(
        new Pair('0',"nnnwwnwnn"),
        new Pair('1',"wnnwnnnnw"),
        new Pair('2',"nnwwnnnnw"),
        new Pair('3',"wnwwnnnnn"),
        new Pair('4',"nnnwwnnnw"),
        new Pair('5',"wnnwwnnnn"),
        new Pair('6',"nnwwwnnnn"),
        new Pair('7',"nnnwnnwnw"),
        new Pair('8',"wnnwnnwnn"),
        new Pair('9',"nnwwnnwnn"),
        new Pair('A',"wnnnnwnnw"),
        new Pair('B',"nnwnnwnnw"),
        new Pair('C',"wnwnnwnnn"),
        new Pair('D',"nnnnwwnnw"),
        new Pair('E',"wnnnwwnnn"),
        new Pair('F',"nnwnwwnnn"),
        new Pair('G',"nnnnnwwnw"),
        new Pair('H',"wnnnnwwnn"),
        new Pair('I',"nnwnnwwnn"),
        new Pair('J',"nnnnwwwnn"),
        new Pair('K',"wnnnnnnww"),
        new Pair('L',"nnwnnnnww"),
        new Pair('M',"wnwnnnnwn"),
        new Pair('N',"nnnnwnnww"),
        new Pair('O',"wnnnwnnwn"),
        new Pair('P',"nnwnwnnwn"),
        new Pair('Q',"nnnnnnwww"),
        new Pair('R',"wnnnnnwwn"),
        new Pair('S',"nnwnnnwwn"),
        new Pair('T',"nnnnwnwwn"),
        new Pair('U',"wwnnnnnnw"),
        new Pair('V',"nwwnnnnnw"),
        new Pair('W',"wwwnnnnnn"),
        new Pair('X',"nwnnwnnnw"),
        new Pair('Y',"wwnnwnnnn"),
        new Pair('Z',"nwwnwnnnn"),
        new Pair('-',"nwnnnnwnw"),
        new Pair('.',"wwnnnnwnn"),
        new Pair(' ',"nwwnnnwnn"),
        new Pair('*',"nwnnwnwnn")
        );
}
