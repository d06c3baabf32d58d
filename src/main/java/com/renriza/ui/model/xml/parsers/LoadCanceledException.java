/*
 * Unchecked exception with no members, visible only inside this package.
 */
package com.renriza.ui.model.xml.parsers;

class LoadCanceledException extends RuntimeException {

}
