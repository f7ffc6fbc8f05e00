/*
 * Holds two parallel arrays of quotations and their attributed sources, matched by index.
 */
package com.draledex.constants;

public interface Quotes {
	/**
	 * Ten entries; the quote at index i is credited to the name at the same index in
	 * STRING_AUTHER.
	 */
	public String[] STRING_QUOTES = {
			"Life is 10% what happens to you and 90% how you react to it.",
			"Only I can change my life. No one can do it for me.",
			"If you fell down yesterday, stand up today.",
			"One language sets you in a corridor for life. Two languages open every door along the way.",
			"The limits of my language are the limits of my world.",
			"Learning is a treasure that will follow its owner everywhere.",
			"You can never understand one language until you understand at least two.",
			"To have another language is to possess a second soul.",
			"Those who know nothing of foreign languages know nothing of their own.",
			"Language is the blood of the soul into which thoughts run and out of which they grow.", };
	/**
	 * Must keep the same length and order as STRING_QUOTES, or quotes get paired with the wrong
	 * names.
	 */
	public String[] STRING_AUTHER = { "Charles R. Swindoll",
			"Carol Burnett", "H. G. Wells", "Frank Smith",
			"Ludwig Wittgenstein", "Chinese Proverb", "Geoffrey Willans",
			"Charlemagne", "Johann Wolfgang von Goethe", "Oliver Wendell Holmes" };
}
