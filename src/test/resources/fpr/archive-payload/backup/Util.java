/*
 * Declares an empty package-private class named Util in package backup.
 */
package backup;

class Util {
}
