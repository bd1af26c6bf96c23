/*
 * Declares an int value with a getter, a setter and a count.
 */
package unnamed;

public interface IntValueHolder {
   int count();
   int get();
   void setValue(int val);
}
