package br.com.calraren.util;

import android.app.Activity;
import android.app.Fragment;

import com.google.zxing.integration.android.IntentIntegrator;

/**
 * Starts the zxing scanner; the result comes back to the activity's or fragment's
 * onActivityResult under IntentIntegrator.REQUEST_CODE.
 */
public class QRCodeScanning {

    public static void scanningOnActivity(Activity activity) {
        iniciaLeitura(new IntentIntegrator(activity));
    }

    public static void scanningOnFragment(Activity activity, Fragment fragment) {
        iniciaLeitura(IntentIntegrator.forFragment(fragment));
    }

    /**
     * The scanned text, or "" when there is none (a cancelled scan).
     */
    public static String getDataAfterScanning(String contents) {
        return contents == null ? "" : contents;
    }

    private static void iniciaLeitura(IntentIntegrator integrator) {
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        integrator.setPrompt("Scan");
        integrator.setCameraId(0);
        integrator.setBeepEnabled(false);
        integrator.setBarcodeImageEnabled(false);
        integrator.initiateScan();
    }
}
