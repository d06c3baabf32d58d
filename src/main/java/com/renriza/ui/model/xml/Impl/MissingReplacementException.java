/*
 * Unchecked exception ReplaceDescriptionElement throws for an unresolved key;
 * ParagraphDescriptionElement catches it.
 */
package com.renriza.ui.model.xml.Impl;

class MissingReplacementException extends RuntimeException{

}
