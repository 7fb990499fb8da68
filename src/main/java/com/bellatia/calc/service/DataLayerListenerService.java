/*
 * Handles messages from other nodes on the Wearable data layer by branching on the message path.
 * One path saves a background color integer, one saves a darker-color flag, and one writes the
 * payload into a local JSON file. Any other path is ignored.
 */
package com.bellatia.calc.service;

import com.bellatia.calc.log.AppLogger;
import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.libjee.util.JsonFileUtil;
import com.bellatia.libjee.utils.StorageDirectory;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

public class DataLayerListenerService extends WearableListenerService {

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        AppLogger.debug("NotiListenerService", "onMessageReceived: " + messageEvent);

        String path = messageEvent.getPath();
        // The payload bytes are decoded with the platform default charset, and every branch below
        // parses this string.
        String data = new String(messageEvent.getData());

        if (path.equals("/change-color")) {
            // Integer.parseInt throws NumberFormatException when the payload is not a decimal
            // integer, such as an empty payload.
            AppPrefs.saveBgColor(getApplicationContext(), Integer.parseInt(data));

        } else if (path.equals("/change-color-darker")) {
            // Boolean.parseBoolean gives true only for "true" in any letter case, so any other
            // payload stores false.
            AppPrefs.setBgColorDarker(getApplicationContext(), Boolean.parseBoolean(data));

        } else if (path.equals("/send-currency-data")) {
            StorageDirectory fileLocator = new StorageDirectory(this, 5);
            AppLogger.debug("NotiListenerService", "  > path: " + fileLocator.getFilePath("/USD.json"));
            // The same path string is built three times here. The read-back on the next line only
            // logs what was written.
            JsonFileUtil.writeFile(data, fileLocator.getFilePath("/USD.json"));
            AppLogger.debug("NotiListenerService", "  > json: " + JsonFileUtil.readFile(fileLocator.getFilePath("/USD.json")));
        }
    }
}
