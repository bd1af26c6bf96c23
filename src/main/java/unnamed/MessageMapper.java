/*
 * Adapts a Transform to a raw Function: apply hands the stored transform and its argument to
 * MessageQueue.o.
 */
package unnamed;

import dadb.MessageQueue;

import java.util.function.Function;

public final class MessageMapper implements Function {
    public final Transform queue;

    public MessageMapper(Transform transform) {
        this.queue = transform;
    }

    @Override
    public final Object apply(Object obj) {
        return MessageQueue.o(this.queue, obj);
    }
}
