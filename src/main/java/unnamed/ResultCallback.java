/*
 * One callback that takes a message and whether the operation succeeded.
 */
package unnamed;

public interface ResultCallback { void onResult(String message, boolean success); }
