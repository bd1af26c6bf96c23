/*
 * Collects call arguments into a growable list, or wraps a Kotlin IntRange so it can be walked as
 * an ItemSource. The int constructor builds the list form, and the other two constructors store
 * whatever object they are given. addAllSpread appends the elements of an array, collection,
 * iterable or iterator to the list, and iterator turns the stored range into an IntStepIterator.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import kotlin.ranges.IntRange;

/**
 * items is either an ArrayList or an IntRange, depending on the constructor. add and addAllSpread
 * need the list form, while iterator needs the range form. The wrong form fails with
 * ClassCastException.
 */
public final class ArgumentList implements ItemSource {
   public ArgumentList(int capacity) {
      this.items = new ArrayList<>(capacity);
   }

   public ArgumentList(Object items) {
      this.items = items;
   }

   public ArgumentList(Object obj, DefaultTypefaceFrame launcherUtils) {
      new ArrayList();
      new ArrayList();
      this.items = obj;
   }

   public void add(String item) {
      ((ArrayList) items).add(item);
   }

   /**
    * Null and empty arrays add nothing. Collection is tested before Iterable so that collections
    * take the bulk addAll path, and an iterator is drained to its end. A primitive array such as
    * int[] is not an Object[] and matches no branch, so it throws.
    */
   public void addAllSpread(Object obj) {
      if (obj == null) {
         return;
      }
      if (obj instanceof Object[]) {
         Object[] ary = (Object[]) obj;
         if (ary.length <= 0) {
            return;
         }
         ArrayList arrayList = (ArrayList) this.items;
         // Grows the backing array once for all elements instead of once per add.
         arrayList.ensureCapacity(arrayList.size() + ary.length);
         Collections.addAll(arrayList, ary);
         return;
      }
      if (obj instanceof Collection) {
         ((ArrayList) this.items).addAll((Collection) obj);
         return;
      }
      if (obj instanceof Iterable) {
         for (Object element : (Iterable) obj) {
            ((ArrayList) this.items).add(element);
         }
         return;
      }
      if (obj instanceof Iterator) {
         Iterator iterator = (Iterator) obj;
         while (iterator.hasNext()) {
            ((ArrayList) this.items).add(iterator.next());
         }
         return;
      }
      throw new UnsupportedOperationException(
            "Don't know how to spread " + obj.getClass());
   }

   // Iterates the wrapped int range
   @Override
   public Iterator iterator() {
      IntRange progression =
            (IntRange) this.items;
      int step = progression.getStep();
      int first = progression.getFirst();
      int last = progression.getLast();
      return new IntStepIterator(first, last, step);
   }

   public final Object items;

   public static final DefaultTypefaceFrame EMPTY_PRIMARY = new DefaultTypefaceFrame();
   public static final DefaultTypefaceFrame EMPTY_SECONDARY = new DefaultTypefaceFrame();
}
