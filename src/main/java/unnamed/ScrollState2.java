/*
 * Record of start and end times plus an entry list, with limit fixed at 5.
 */
package unnamed;

import java.util.ArrayList;

public final class ScrollState2 {
    public long endTime;
    public final ArrayList entries = new ArrayList();
    public final int limit = 5;
    public long startTime = 0;
}
