/*
 * Provides one package-private helper that strips leading and trailing characters up to the space
 * character; a null argument throws NullPointerException.
 */
package com.example;

class Util {
    static String trim(String s) { return s.trim(); }
}
