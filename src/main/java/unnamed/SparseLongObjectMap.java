/*
 * Maps long keys to objects held in parallel keys and values arrays, with size counting the used
 * slots. Removed entries are marked with the DELETED sentinel and needsGc. gc compacts them
 * lazily, and toString runs it before reading by index.
 */
package unnamed;

public final class SparseLongObjectMap implements Cloneable {

   public static final Object DELETED = new Object();
   public boolean needsGc;
   public long[] keys;
   public Object[] values;
   public int size;

   // Compacts the arrays by dropping entries marked as DELETED.
   public final void gc() {
      int count = this.size;
      long[] keyArray = this.keys;
      Object[] valueArray = this.values;
      int target = 0;

      int index;
      // Compacts while keeping order: values [A, DELETED, B] with size 3 become [A, B, null] with
      // size 2; vacated slots are nulled and the arrays keep their length.
      for(index = 0; index < count; ++index) {
         Object value = valueArray[index];
         if(value != DELETED) {
            if(index != target) {
               keyArray[target] = keyArray[index];
               valueArray[target] = value;
               valueArray[index] = null;
            }

            ++target;
         }
      }

      this.needsGc = false;
      this.size = target;
   }

   @Override
   public final Object clone() {
      try {
         SparseLongObjectMap copy = (SparseLongObjectMap)super.clone();
         // The arrays are copied, so compacting or changing one map leaves the other intact; the
         // stored values themselves are shared.
         copy.keys = (long[])this.keys.clone();
         copy.values = (Object[])this.values.clone();
         return copy;
      } catch (CloneNotSupportedException e) {
         // Unreachable in practice, since the class implements Cloneable.
         throw new AssertionError(e);
      }
   }

   @Override
   public final String toString() {
      if(this.needsGc) {
         this.gc();
      }

      if(this.size <= 0) {
         return "{}";
      } else {
         StringBuilder builder = new StringBuilder(this.size * 28);
         builder.append('{');

         for(int i = 0; i < this.size; ++i) {
            if(i > 0) {
               builder.append(", ");
            }

            long key;
            if(this.needsGc) {
               this.gc();
               key = this.keys[i];
            } else {
               key = this.keys[i];
            }

            builder.append(key);
            builder.append('=');
            Object value;
            if(this.needsGc) {
               this.gc();
               value = this.values[i];
            } else {
               value = this.values[i];
            }

            // A map that contains itself prints "(this Map)" instead of recursing without end.
            if(value != this) {
               builder.append(value);
            } else {
               builder.append("(this Map)");
            }
         }

         builder.append('}');
         return builder.toString();
      }
   }
}
