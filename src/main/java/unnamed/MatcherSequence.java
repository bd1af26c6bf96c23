/*
 * Presents the groups of a regex Matcher, kept in SparseMapHolder.store, as a read-only
 * collection. Its size is groupCount plus one for the whole match. getGroup turns an index into a
 * RegexGroup of text and an inclusive index range, or null when the group did not take part. The
 * iterator wraps the indices 0 through size-1 in a mapping iterator built from this collection.
 */
package unnamed;

import java.util.Iterator;
import java.util.regex.Matcher;

public final class MatcherSequence extends ObjectCollection {
    public final SparseMapHolder matcherState;

    public MatcherSequence(SparseMapHolder matcherState) {
        this.matcherState = matcherState;
    }

    @Override
    public int getSize() {
        return ((Matcher) matcherState.store).groupCount() + 1;
    }

    public RegexGroup getGroup(int index) {
        SparseMapHolder matcherState = this.matcherState;
        Matcher matcher = (Matcher) matcherState.store;
        int start = matcher.start(index);
        int end = matcher.end(index);

        // an exclusive end at Integer.MIN_VALUE leaves an empty range
        IntRange2 range;
        // Example: start 2 and end 5 give the inclusive range 2..4. A non-participating group
        // reports -1 for both, so first is -1 and the method returns null.
        if (end <= Integer.MIN_VALUE) {
            range = IntRange2.EMPTY;
        } else {
            range = new IntRange2(start, end - 1, 1);
        }

        // a group that did not take part in the match has no valid range
        if (range.first >= 0) {
            String group = ((Matcher) matcherState.store).group(index);
            Utils.checkNotNull(group, "group(...)");
            return new RegexGroup(group, range);
        }
        return null;
    }

    @Override
    public boolean contains(Object element) {
        // Null still reaches the superclass check. Any other object that is not a RegexGroup is
        // rejected at once.
        if (element != null && !(element instanceof RegexGroup)) {
            return false;
        }
        return super.contains((RegexGroup) element);
    }

    @Override
    public boolean isEmpty() {
        // Group 0, the whole match, always exists, so the size is never below 1.
        return false;
    }

    @Override
    public Iterator iterator() {
        IntRange2 indices = new IntRange2(0, getSize() - 1, 1);
        IterableSequence sequence = new IterableSequence(indices);
        FunctionAdapter getter = new FunctionAdapter(1, this);
        SparseMapHolder mapped = new SparseMapHolder(sequence, getter);
        return new MappingIterator(mapped);
    }

}
