/*
 * Writes a message to standard output behind a fixed arrow prefix.
 */
package com.example.hp.contacts;

public class Loger {

    public static void print(String text) {
        System.out.println( ">>>>>>> " + text);
    }
}
