package com.bellatia.calc.service;

import lib.base.core.prefs.Settings;
import lib.base.core.util.Logger;
import lib.base.extra.util.CurrencyData;
import lib.base.extra.util.FileLocator;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

public class DataLayerListenerService extends WearableListenerService {

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        Logger.debug("NotiListenerService", "onMessageReceived: " + messageEvent);

        String path = messageEvent.getPath();
        // Payload bytes are decoded with the platform default charset, so the sender must encode
        // text the same way.
        String data = new String(messageEvent.getData());

        if (path.equals("/change-color")) {
            // A payload that is not a decimal int throws NumberFormatException here and nothing is
            // stored.
            Settings.setThemeColor(getApplicationContext(), Integer.parseInt(data));

        } else if (path.equals("/change-color-darker")) {
            // Any payload other than "true", in any letter case, stores false.
            Settings.setThemeDarker(getApplicationContext(), Boolean.parseBoolean(data));

        } else if (path.equals("/send-currency-data")) {
            FileLocator fileLocator = new FileLocator(this, 5);
            Logger.debug("NotiListenerService", "  > path: " + fileLocator.getPath("/USD.json"));
            CurrencyData.save(data, fileLocator.getPath("/USD.json"));
            // Reads the file back right after saving so the log shows what was written.
            Logger.debug("NotiListenerService", "  > json: " + CurrencyData.load(fileLocator.getPath("/USD.json")));
        }
    }
}
