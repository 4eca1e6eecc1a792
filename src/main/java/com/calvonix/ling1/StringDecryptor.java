/*
 * Holds a fixed set of public string constants, each built once during class initialization by
 * passing a literal through decrypt, which subtracts the integers in decryptionKey from the
 * literal's characters in a repeating cycle. Java runs static initializers in textual order, so
 * decryptionKey is assigned before any constant is computed, and each constant stays fixed from
 * then on. decrypt catches any exception thrown inside its loop, prints the stack trace and
 * returns the characters it built before the failure, so such an exception does not stop class
 * loading.
 */
package com.calvonix.ling1;

public final class StringDecryptor {

    /**
     * Key values are used by position modulo the key length, so a key of n elements repeats every
     * n characters. It must stay declared above the constants, because a field declared later
     * would still be null when the initializers below call decrypt. The array is public and not
     * final, so it can be replaced or changed later, but that affects only later decrypt calls,
     * not the constants already computed.
     */
    public static int[] decryptionKey = {};
    /**
     * Each constant is computed in declaration order while the class initializes, using the key as
     * it stands at that moment, and is never recomputed.
     */
    public static final String encodedText1 = decrypt("");

    public static final String encodedText2 = decrypt("");


    public static final String encodedText3 = decrypt("");


    public static final String encodedText4 = decrypt("");


    public static final String encodedText5 = decrypt("");


    public static final String encodedText6 = decrypt("");


    public static final String encodedText7 = decrypt("");


    public static final String encodedText8 = decrypt("");


    public static final String encodedText9 = decrypt("");


    public static final String encodedText10 = decrypt("");


    public static final String encodedText11 = decrypt("");


    public static final String encodedText12 = decrypt("");


    public static final String encodedText13 = decrypt("");


    public static final String encodedText14 = decrypt("");


    public static final String encodedText15 = decrypt("");


    public static final String encodedText16 = decrypt("");


    public static final String encodedText17 = decrypt("");


    public static final String encodedText18 = decrypt("");


    public static final String encodedText19 = decrypt("");


    public static final String encodedText20 = decrypt("");


    public static final String encodedText21 = decrypt("");


    public static final String encodedText22 = decrypt("");


    public static final String encodedText23 = decrypt("");


    public static final String encodedText24 = decrypt("");


    public static final String encodedText25 = decrypt("");


    public static final String encodedText26 = decrypt("");


    public static final String encodedText27 = decrypt("");


    public static final String encodedText28 = decrypt("");


    public static final String encodedText29 = decrypt("");


    public static final String encodedText30 = decrypt("");


    public static final String encodedText31 = decrypt("");


    public static final String encodedText32 = decrypt("");


    public static final String encodedText33 = decrypt("");


    public static final String encodedText34 = decrypt("");


    public static final String encodedText35 = decrypt("");


    public static final String encodedText36 = decrypt("");


    public static final String encodedText37 = decrypt("");


    public static final String encodedText38 = decrypt("");


    public static final String encodedText39 = decrypt("");


    public static final String encodedText40 = decrypt("");


    public static final String encodedText41 = decrypt("");


    public static final String encodedText42 = decrypt("");


    public static final String encodedText43 = decrypt("");


    public static final String encodedText44 = decrypt("");


    public static final String encodedText45 = decrypt("");


    public static final String encodedText46 = decrypt("");


    public static final String encodedText47 = decrypt("");


    public static final String encodedText48 = decrypt("");


    public static final String encodedText49 = decrypt("");


    public static final String encodedText50 = decrypt("");


    public static final String encodedText51 = decrypt("");


    public static final String encodedText52 = decrypt("");


    public static final String encodedText53 = decrypt("");


    public static final String encodedText54 = decrypt("");


    public static final String encodedText55 = decrypt("");


    public static final String encodedText56 = decrypt("");


    public static final String encodedText57 = decrypt("");


    public static final String encodedText58 = decrypt("");


    public static final String encodedText59 = decrypt("");


    public static final String encodedText60 = decrypt("");


    public static final String encodedText61 = decrypt("");


    public static final String encodedText62 = decrypt("");


    public static final String encodedText63 = decrypt("");


    public static final String encodedText64 = decrypt("");


    public static final String encodedText65 = decrypt("");


    public static final String encodedText66 = decrypt("");


    public static final String encodedText67 = decrypt("");


    public static final String encodedText68 = decrypt("");


    public static final String encodedText69 = decrypt("");


    public static final String encodedText70 = decrypt("");


    public static final String encodedText71 = decrypt("");


    public static final String encodedText72 = decrypt("");


    public static final String encodedText73 = decrypt("");


    public static final String encodedText74 = decrypt("");


    public static final String encodedText75 = decrypt("");


    public static final String encodedText76 = decrypt("");


    public static final String encodedText77 = decrypt("");


    public static final String encodedText78 = decrypt("");


    public static final String encodedText79 = decrypt("");


    public static final String encodedText80 = decrypt("");


    public static final String encodedText81 = decrypt("");


    public static final String encodedText82 = decrypt("");


    public static final String encodedText83 = decrypt("");


    public static final String encodedText84 = decrypt("");


    public static final String encodedText85 = decrypt("");


    public static final String encodedText86 = decrypt("");


    public static final String encodedText87 = decrypt("");


    public static final String encodedText88 = decrypt("");


    public static final String encodedText89 = decrypt("");


    public static final String encodedText90 = decrypt("");


    public static final String encodedText91 = decrypt("");


    public static final String encodedText92 = decrypt("");


    public static final String encodedText93 = decrypt("");


    public static final String encodedText94 = decrypt("");


    public static final String encodedText95 = decrypt("");


    public static final String encodedText96 = decrypt("");


    public static final String encodedText97 = decrypt("");


    public static final String encodedText98 = decrypt("");


    public static final String encodedText99 = decrypt("");


    public static final String encodedText100 = decrypt("");


    public static final String encodedText101 = decrypt("");


    public static final String encodedText102 = decrypt("");


    public static final String encodedText103 = decrypt("");


    public static final String encodedText104 = decrypt("");


    public static final String encodedText105 = decrypt("");


    public static final String encodedText106 = decrypt("");


    public static final String encodedText107 = decrypt("");


    public static final String encodedText108 = decrypt("");


    public static final String encodedText109 = decrypt("");


    public static final String encodedText110 = decrypt("");


    public static final String encodedText111 = decrypt("");


    public static final String encodedText112 = decrypt("");


    public static final String encodedText113 = decrypt("");


    public static final String encodedText114 = decrypt("");


    public static final String encodedText115 = decrypt("");


    public static final String encodedText116 = decrypt("");


    public static final String encodedText117 = decrypt("");


    public static final String encodedText118 = decrypt("");


    public static final String encodedText119 = decrypt("");


    public static final String encodedText120 = decrypt("");


    public static final String encodedText121 = decrypt("");


    public static final String encodedText122 = decrypt("");


    public static final String encodedText123 = decrypt("");


    public static final String encodedText124 = decrypt("");


    public static final String encodedText125 = decrypt("");


    public static final String encodedText126 = decrypt("");


    public static final String encodedText127 = decrypt("");


    public static final String encodedText128 = decrypt("");


    public static final String encodedText129 = decrypt("");


    public static final String encodedText130 = decrypt("");


    public static final String encodedText131 = decrypt("");


    public static final String encodedText132 = decrypt("");


    public static final String encodedText133 = decrypt("");


    public static final String encodedText134 = decrypt("");


    /**
     * When adding a constant, keep in mind that decrypt subtracts the key. To get a wanted text,
     * the literal must hold each wanted character plus the key value for its position, counted
     * modulo 65536.
     */
    public static final String encodedText135 = decrypt("");


    // Shifts each character down by the key value at the same position, cycling through the key.
    public static String decrypt(String toReturn) {
        StringBuilder result = new StringBuilder(toReturn);
        if (toReturn != null)
        {
            toReturn = result.toString();
            // toCharArray gives a separate array, so the loop reads a snapshot of the text, and
            // indexing it does not depend on either builder.
            char[] carray = toReturn.toCharArray();
            StringBuilder builder = new StringBuilder();
            try
            {
                // Position i uses key element i % key length. For key {1, 2} and input "cd", 'c'
                // (99) minus 1 gives 'b' (98), and 'd' (100) minus 2 also gives 'b' (98).
                for (int i = 0; i < carray.length; i++) {
                    // The subtraction yields an int, and the cast keeps only its low 16 bits, so
                    // results wrap instead of going negative. For example, 'A' (65) minus 70 gives
                    // -5, which becomes character 65531. A key with no elements makes i % 0 throw
                    // ArithmeticException on the first character, and a null key throws
                    // NullPointerException. Either one ends the loop early.
                    builder.append((char) (carray[i] - decryptionKey[i % decryptionKey.length]));
                }
            }
            catch (Exception e)
            {
                // The exception is only printed, and the method carries on. It returns the
                // characters appended before the failure, so a failing key gives the caller a
                // shorter string rather than an error.
                e.printStackTrace();
            }
            // When the loop completes, builder holds one output character per input character, so
            // a successful result has the same length as the input.
            toReturn = builder.toString();
        } else {
            toReturn = result.toString();
        }
        return toReturn;
    }
}
