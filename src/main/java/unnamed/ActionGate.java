package unnamed;

/**
 * Marks a weather fetch (ActionTask 20) as running. The fetch's main-thread result is posted as an
 * AnimTask of a kind above 9, which clears the gate before it runs, so a new fetch may start.
 */
public abstract class ActionGate {
    public static volatile boolean busy;
}
