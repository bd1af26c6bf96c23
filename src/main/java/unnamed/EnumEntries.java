/*
 * Presents an array of enum constants as a list. contains and indexOf look only at the slot
 * matching the element's ordinal and compare by identity, so they never scan the array.
 */
package unnamed;

import java.io.Serializable;

public final class EnumEntries extends ListBase implements EntriesList, Serializable {
    public final Enum[] entries;

    /**
     * Keeps the passed array reference as the backing store. super(0) hands zero to ListBase.
     */
    public EnumEntries(Enum[] enumArr) {
        super(0);
        U2.checkParam(enumArr, "entries");
        this.entries = enumArr;
    }

    @Override
    public final boolean contains(Object obj) {
        if (!(obj instanceof Enum)) {
            return false;
        }
        Enum element = (Enum) obj;
        U2.checkParam(element, "element");
        int ordinal = element.ordinal();
        Enum[] enumArr = this.entries;
        U2.checkParam(enumArr, "<this>");
        // A constant counts as present only if the array holds that exact object at index ordinal,
        // so the array must be in declaration order. For example, ordinal 2 in a three-element
        // array checks entries[2], while ordinal 5 is out of range, yields null and returns false.
        return ((ordinal >= 0 && ordinal <= enumArr.length - 1) ? enumArr[ordinal] : null) == element;
    }

    @Override
    public final Object get(int i) {
        Enum[] enumArr = this.entries;
        int length = enumArr.length;
        if (i < 0 || i >= length) {
            throw new IndexOutOfBoundsException("index: " + i + ", size: " + length);
        }
        return enumArr[i];
    }

    @Override
    public final int size() {
        return this.entries.length;
    }

    @Override
    public final int indexOf(Object obj) {
        if (!(obj instanceof Enum)) {
            return -1;
        }
        Enum element = (Enum) obj;
        U2.checkParam(element, "element");
        int ordinal = element.ordinal();
        Enum[] enumArr = this.entries;
        U2.checkParam(enumArr, "<this>");
        // Uses the same ordinal-slot identity test as contains, so the answer is either the
        // ordinal itself or -1.
        if (((ordinal >= 0 && ordinal <= enumArr.length - 1) ? enumArr[ordinal] : null) != element) {
            return -1;
        }
        return ordinal;
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (!(obj instanceof Enum)) {
            return -1;
        }
        Enum element = (Enum) obj;
        U2.checkParam(element, "element");
        // A match is tied to the single slot at the ordinal, so the last index is always the same
        // as the first.
        return indexOf(element);
    }
}
