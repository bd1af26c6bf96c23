package com.elsano.tvos;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.media.tv.ITvInputManager;
import android.media.tv.TvInputInfo;
import android.media.tv.TvInputManager;
import android.os.Parcel;
import android.text.TextUtils;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import org.robolectric.shadows.ShadowServiceManager;

/**
 * The TV's inputs as its TV input service lists them. Robolectric 4.18 has no shadow for
 * TvInputManager and publishes no "tv_input" service, so the service is added through
 * ShadowServiceManager; TvInputManager itself is the framework's, and each TvInputInfo comes from
 * a Parcel as the system hands it over.
 */
public final class TvInputs {
  /** {id, type, label, state}: two HDMI ports, a composite input and the system's antenna tuner. */
  public static final Object[][] INPUTS = {
    {"tv.inputs/.HdmiService/HW5", TvInputInfo.TYPE_HDMI, "HDMI 1", TvInputManager.INPUT_STATE_CONNECTED},
    {"tv.inputs/.HdmiService/HW6", TvInputInfo.TYPE_HDMI, "Game console", TvInputManager.INPUT_STATE_DISCONNECTED},
    {"tv.inputs/.AvService/HW1", TvInputInfo.TYPE_COMPOSITE, "AV", TvInputManager.INPUT_STATE_CONNECTED},
    {"tv.inputs/.TunerService", TvInputInfo.TYPE_TUNER, "Antenna", TvInputManager.INPUT_STATE_CONNECTED},
  };

  /** Publishes the "tv_input" service with INPUTS; call before the first getSystemService. */
  public static void install() {
    Map<String, TvInputInfo> infos = new LinkedHashMap<>();
    Map<String, Integer> states = new LinkedHashMap<>();
    for (Object[] input : INPUTS) {
      String id = (String) input[0];
      infos.put(id, info(id, (Integer) input[1], (String) input[2]));
      states.put(id, (Integer) input[3]);
    }
    ITvInputManager service = (ITvInputManager) Proxy.newProxyInstance(ITvInputManager.class.getClassLoader(),
        new Class<?>[] {ITvInputManager.class}, (proxy, method, args) -> {
          switch (method.getName()) {
            case "getTvInputList": return new ArrayList<>(infos.values());
            case "getTvInputInfo": return infos.get(args[0]);
            case "getTvInputState": return states.getOrDefault(args[0], TvInputManager.INPUT_STATE_DISCONNECTED);
            case "getHardwareList": case "getTvContentRatingSystemList": case "getBlockedRatings":
            case "getCurrentTunedInfos": case "getDvbDeviceList": return new ArrayList<>();
            default:
              Class<?> type = method.getReturnType();
              return type == boolean.class ? Boolean.FALSE : type == int.class ? Integer.valueOf(0) : null;
          }
        });
    ShadowServiceManager.addBinderService(Context.TV_INPUT_SERVICE, ITvInputManager.class, service);
  }

  /** One input of the system app "tv.inputs", read from the parcel the system would send. */
  static TvInputInfo info(String id, int type, String label) {
    ResolveInfo resolve = new ResolveInfo();
    resolve.serviceInfo = new ServiceInfo();
    resolve.serviceInfo.packageName = "tv.inputs";
    resolve.serviceInfo.name = id.substring(id.indexOf('/') + 1).split("/")[0];
    resolve.serviceInfo.applicationInfo = new ApplicationInfo();
    resolve.serviceInfo.applicationInfo.packageName = "tv.inputs";
    resolve.serviceInfo.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
    Parcel parcel = Parcel.obtain();
    try {
      resolve.writeToParcel(parcel, 0);
      parcel.writeString(id);
      parcel.writeInt(type);
      parcel.writeByte((byte) (type == TvInputInfo.TYPE_TUNER ? 0 : 1));
      TextUtils.writeToParcel(label, parcel, 0);
      parcel.writeParcelable(null, 0); // icon uri
      parcel.writeInt(0); // label resource
      for (int icon = 0; icon < 3; icon++) parcel.writeParcelable(null, 0);
      parcel.writeString(null); // setup activity
      parcel.writeByte((byte) 0); // can record
      parcel.writeByte((byte) 0); // can pause recording
      parcel.writeInt(type == TvInputInfo.TYPE_TUNER ? 1 : 0);
      parcel.writeParcelable(null, 0); // HDMI device
      parcel.writeByte((byte) 0); // behind an HDMI switch
      parcel.writeInt(0); // HDMI position
      parcel.writeString(null); // parent
      parcel.writeBundle(null);
      parcel.setDataPosition(0);
      return TvInputInfo.CREATOR.createFromParcel(parcel);
    } finally {
      parcel.recycle();
    }
  }

  private TvInputs() {}
}
