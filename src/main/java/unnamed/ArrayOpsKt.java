/*
 * Two array helpers: a ranged byte copy and a join of an object array into one string with a
 * separator.
 */
package unnamed;

import java.io.IOException;

public abstract class ArrayOpsKt
extends LauncherUtils {
    /**
     * Copies byArray[n2, n3) into byArray2 at offset n, so the length is n3 - n2, and an n3 below
     * n2 makes System.arraycopy throw.
     */
    public static void copyBytes(int n, int n2, int n3, byte[] byArray, byte[] byArray2) {
        U2.o(byArray, "<this>");
        int n4 = n3 - n2;
        System.arraycopy(byArray, n2, byArray2, n, n4);
    }

    public static String joinToString(Object[] objectArray, String string) throws IOException {
        U2.o(objectArray, "<this>");
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("");
        int n = 0;
        Object[] objectArray2 = objectArray;
        int n2 = objectArray2.length;
        int n3 = 0;
        while (n3 < n2) {
            Object object2 = objectArray2[n3];
            // The separator goes before every element except the first, so [a, b] with "-" gives
            // a-b.
            if (++n > 1) {
                stringBuilder.append(string);
            }
            U2.c(stringBuilder, object2, null);
            ++n3;
        }
        stringBuilder.append("");
        String string2 = stringBuilder.toString();
        U2.n(string2, "toString(...)");
        return string2;
    }
}
