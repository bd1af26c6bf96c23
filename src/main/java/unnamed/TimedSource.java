/*
 * Base for sources that give a value per minute, with a tick tracker that reset clears.
 */
package unnamed;

public abstract class TimedSource {
    public final TickTracker timer = new TickTracker();
    public boolean running = false;
    public final int period;

    public TimedSource() {
        period = 1;
    }

    public abstract long valueAt(int minute);

    public final void reset() {
        this.timer.clear();
    }
}
