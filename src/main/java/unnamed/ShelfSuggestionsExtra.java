/*
 * Declares a final, empty subclass of ExtraBase with no members of its own.
 */
package unnamed;

public final class ShelfSuggestionsExtra extends ExtraBase {}
