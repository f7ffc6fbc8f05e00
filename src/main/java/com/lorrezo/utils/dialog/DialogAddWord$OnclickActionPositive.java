/*
 * Receives the typed word and meaning; returning true lets the add-word dialog close.
 */
package com.lorrezo.utils.dialog;

public interface DialogAddWord$OnclickActionPositive {
	boolean saveWord(String yourWord, String meaning);
}
