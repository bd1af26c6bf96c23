/*
 * Lazily maps another collection: it walks the iterator of the source's store and passes each
 * element through the source's state transform as next() is called. Removal always throws.
 */
package unnamed;

/** Iterator over a {@link SparseMapHolder}, yielding the mapped elements. */
public final class MappingIterator implements java.util.Iterator {
  public final SparseMapHolder source;
  public final java.util.Iterator iterator;

  public MappingIterator(SparseMapHolder source) {
    this.source = source;
    iterator = ((ItemSource) source.store).iterator();
  }

  @Override public final boolean hasNext() { return iterator.hasNext(); }

  @Override public final Object next() { return ((Transform) source.state).invoke(iterator.next()); }

  @Override public final void remove() {
    throw new UnsupportedOperationException("Operation is not supported for read-only collection");
  }
}
