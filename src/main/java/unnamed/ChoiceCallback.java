/*
 * Carries a picker choice or a command result back to the main activity and a settings panel, and
 * mode picks the behaviour. As an IntCallback, mode 0 applies a custom emoji for the chosen index,
 * and other modes save a custom avatar and refresh the status bar and the panel level. As a
 * PackageHandler, mode 2 turns command output into wifi forget commands for the named network and
 * runs them through a chained mode 3 instance. Other modes toast the outcome and post a menu task.
 */
package unnamed;

import com.elsano.tvos.MainActivity;

import java.util.ArrayList;

public final class ChoiceCallback implements IntCallback, PackageHandler {
    public final String name;
    public final MainActivity activity;
    public final SettingsPanel page;
    public final int mode;

    /**
     * This constructor always uses mode 0, the emoji path.
     */
    public ChoiceCallback(MainActivity mainActivity, SettingsPanel settingsPanel, String str) {
        this.mode = 0;
        this.activity = mainActivity;
        this.page = settingsPanel;
        this.name = str;
    }
    public ChoiceCallback(MainActivity mainActivity, String str, SettingsPanel settingsPanel, int i) {
        this.mode = i;
        this.activity = mainActivity;
        this.name = str;
        this.page = settingsPanel;
    }
    @Override
    public void onSelected(int i) {
        String name = this.name;
        SettingsPanel page = this.page;
        MainActivity activity = this.activity;
        switch (this.mode) {
            case 0:
                activity.applyCustomEmoji(page, name, i);
                break;
            default:
                activity.getClass();
                ProfileAvatar.saveCustomAvatar(activity, name, i);
                activity.refreshStatusBar();
                page.refreshLevel();
                break;
        }
    }
    @Override
    public void applyPackageChange(String str, boolean z) {
        String network = this.name;
        SettingsPanel page = this.page;
        MainActivity activity = this.activity;
        String message;
        switch (this.mode) {
            case 2:
                activity.getClass();
                StringBuilder commands = new StringBuilder();
                // str is parsed as a network list; each entry whose element 1 equals the name adds
                // its element 0 id. Ids 3 and 7 give "cmd wifi forget-network 3; cmd wifi
                // forget-network 7".
                for (String[] entry : (ArrayList<String[]>) MainActivity.parseNetworkList(str)) {
                    if (entry[1].equals(network)) {
                        commands.append(commands.length() > 0 ? "; " : "");
                        commands.append("cmd wifi forget-network ");
                        commands.append(entry[0]);
                    }
                }
                // z false means the listing command failed, so its output is shown; z true with no
                // matching entry shows the not-in-list message.
                if (z && commands.length() != 0) {
                    AdbHelper.execAdbCommand(activity, commands.toString(), new ChoiceCallback(activity, network, page, 3));
                    break;
                } else {
                    if (!z) {
                        message = str;
                    } else {
                        message = "That network is not in the saved list";
                    }
                    activity.showToast(message);
                    break;
                }
            default:
                if (z) {
                    activity.getClass();
                    message = network + " forgotten";
                } else {
                    message = str;
                }
                activity.showToast(message);
                // cardSelection is reset to 0, and MenuActionRunnable kind 0 runs after 800 ms.
                activity.cardSelection = 0;
                activity.mainHandler.postDelayed(new MenuActionRunnable(activity, page, 0), 800L);
                break;
        }
    }
}
