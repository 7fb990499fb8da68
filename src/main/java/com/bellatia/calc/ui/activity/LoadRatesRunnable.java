/*
 * Starts a currency download for MainActivity and, when the download reports back, moves to the
 * activity's handler to load rates based on USD and then call sendCurrencyData.
 */
package com.bellatia.calc.ui.activity;

import com.bellatia.calc.app.CalcData;

class LoadRatesRunnable implements Runnable {
    final MainActivity activity;

    LoadRatesRunnable(final MainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        CalcData.downloadCurrencies(activity.getApplicationContext(), new CalcData.OnDownloadResultListener() {
            @Override
            public void onResult(final int result) {
                activity.handler.post(new Runnable() {
                    public void run() {
                        // Only result 0 loads rates; any other result leaves the rates and the
                        // activity untouched.
                        if (result == 0) {
                            CalcData.loadRates("USD");
                            activity.sendCurrencyData();
                        }
                    }
                });
            }
        });
    }
}
