package br.com.calraren.util;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the screens that set up their controls and data in two steps and receive the results of
 * background tasks (such as GetUrlFromMask) through onReceiveData.
 */
public abstract class AbstractActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            iniciaControles();
            carregaDados();
        } catch (Exception e) {
            Utility.mostraErro(this, e);
        }
    }

    /**
     * Result of a task started by this screen; task is the task's class, params its data (on
     * failure, an error text or null).
     */
    public abstract void onReceiveData(Class task, int requestCode, boolean success, Object... params) throws Exception;

    public abstract void iniciaControles() throws Exception;

    public abstract void carregaDados() throws Exception;
}
