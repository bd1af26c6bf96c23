/*
 * Serves two roles for a MainActivity. As a Callback it fills a settings panel with the options of
 * the home widget at index. As an IntCallback it stores a background colour choice for the slot
 * given by index.
 */
package unnamed;

import com.elsano.tvos.MainActivity;
import com.elsano.tvos.R;

import java.util.ArrayList;

public final class WidgetOptionsSheet implements IntCallback, Callback {
   public final MainActivity activity;
   public final int index;

   public WidgetOptionsSheet(MainActivity activity, int index) {
      this.activity = activity;
      this.index = index;
   }

   @Override // unnamed.Callback
   public void populate(SettingsPanel panel) {
      MainActivity activity = this.activity;
      activity.getClass();
      ArrayList list = LauncherUtils.getHomeWidgets(activity);
      // An index past the end, such as 0 on an empty list, shows a notice instead of options.
      if (index >= list.size()) {
         panel.addDescription("This widget no longer exists.");
         return;
      }
      final MenuItem menuItem = (MenuItem) list.get(index);
      // One ActivityTask3 is shared by every editor below. The trailing 0 or 1 on each setter and
      // launcher matches the Type/Title or Size/Text row it is built for.
      final ActivityTask3 activityTask3 = new ActivityTask3(activity, list, panel, 2);
      final TextEditorSetter textEditorSetter = new TextEditorSetter(menuItem, activityTask3, 0);
      panel.addOptionItem(R.drawable.ic_cards, "Type", LauncherUtils.widgetNames, menuItem.type, null, textEditorSetter);
      final TextEditorSetter textEditorSetter2 = new TextEditorSetter(menuItem, activityTask3, 1);
      panel.addOptionItem(R.drawable.ic_resize, "Size", LauncherUtils.widgetSizeNames, menuItem.size, null, textEditorSetter2);
      final TextEditorLauncher textEditorLauncher = new TextEditorLauncher(activity, menuItem, activityTask3, 0);
      panel.addItem(R.drawable.ic_keyboard, "Title", menuItem.title.isEmpty() ? "Automatic" : menuItem.title, textEditorLauncher);
      if (menuItem.type == 0) {
         final TextEditorLauncher textEditorLauncher2 = new TextEditorLauncher(activity, menuItem, activityTask3, 1);
         panel.addItem(R.drawable.ic_textformat, "Text", menuItem.text.isEmpty() ? "Empty" : menuItem.text, textEditorLauncher2);
      }
      // Move Earlier appears only past the first widget, and Move Later only before the last.
      // ReorderRunnable gets mode 0, 1 or 2 for earlier, later and delete.
      int earlier = index;
      if (earlier > 0) {
         final ReorderRunnable reorderRunnable = new ReorderRunnable(earlier, 0, panel, activity, list);
         panel.addItem(R.drawable.ic_pane_left, "Move Earlier", null, reorderRunnable);
      }
      int later = index;
      if (later < list.size() - 1) {
         final ReorderRunnable reorderRunnable2 = new ReorderRunnable(later, 1, panel, activity, list);
         panel.addItem(R.drawable.ic_pane_right, "Move Later", null, reorderRunnable2);
      }
      int current = index;
      final ReorderRunnable reorderRunnable3 = new ReorderRunnable(current, 2, panel, activity, list);
      panel.addItem(R.drawable.ic_delete, "Delete Widget", null, reorderRunnable3);
   }

   @Override // unnamed.IntCallback
   public void onSelected(int selected) {
      MainActivity activity = this.activity;
      activity.getClass();
      int paletteSize = ThemeBackground.paletteSize;
      int slot = index;
      // A choice equal to paletteSize saves the slot's loaded colour through saveColorPref. Any
      // other choice stores the palette index, in cw_bg_c1 for slot 1 and in cw_bg_c2 otherwise,
      // so slot 1 choosing 3 stores 3 in cw_bg_c1.
      if (selected == paletteSize) {
         ThemeBackground.saveColorPref(activity, slot, ThemeBackground.loadColor(activity, slot));
      } else {
         ThemeBackground.putIntPref(activity, slot == 1 ? "cw_bg_c1" : "cw_bg_c2", selected);
      }
      activity.onBackStateChanged();
   }
}
