/*
 * Orders ResolveInfo entries by the labels their PackageManager loads, compared
 * case-insensitively, so app entries sort by name regardless of case.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.elsano.tvos.MainActivity;

import java.util.Comparator;

public final class AppLabelComparator implements Comparator {

   public final int order;
   public final PackageManager packageManager;

   @Override
   public final int compare(Object first, Object second) {
      PackageManager manager = this.packageManager;
      // Every value of order gives the same label comparison, and a null label becomes the string
      // "null" through String.valueOf; for example "camera" sorts before "Clock".
      switch (this.order) {
         default:
            return String.valueOf(((ResolveInfo) first).loadLabel(manager)).compareToIgnoreCase(String.valueOf(((ResolveInfo) second).loadLabel(manager)));
         case 0:
            first = String.valueOf(((ResolveInfo) first).loadLabel(manager));
            second = String.valueOf(((ResolveInfo) second).loadLabel(manager));
            return ((String) first).compareToIgnoreCase((String) second);
      }
   }

   public AppLabelComparator(PackageManager manager, int order) {
      this.order = order;
      this.packageManager = manager;
   }
}
