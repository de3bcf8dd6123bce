/*
 * Shows a fixed About screen: onCreate fills five text views with constant contact text, and the
 * toolbar's up arrow closes the activity.
 */
package br.com.calraren.Activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.calraren.R;

public class SobreActivity extends AppCompatActivity {

    // DECLARAÇÃO DE ATRIBUTOS DESTA VIEW
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sobre);

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView tv_sobre = (TextView) findViewById(R.id.tv_sobre);
        TextView tv_sobre2 = (TextView) findViewById(R.id.tv_sobre2);
        TextView tv_sobre3 = (TextView) findViewById(R.id.tv_sobre3);
        TextView tv_sobre4 = (TextView) findViewById(R.id.tv_sobre4);

        TextView tv_sobre5 = (TextView) findViewById(R.id.tv_sobre5);

        tv_sobre.setText("Empresa Exemplo\n");
        tv_sobre2.setText("Rua Exemplo, 100 - CEP: 00000-000");
        tv_sobre5.setText("Cidade Exemplo - UF - Brasil");

        tv_sobre3.setText("Fone: +55(00)0000-0000");
        tv_sobre4.setText("Email: contato@empresa.example");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with nothing inflated gives an options menu with no items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        int id = item.getItemId();
        // Every selection returns true, so no item reaches the superclass; only the home arrow
        // does anything, and it closes the screen.
        if (id == android.R.id.home)
            finish();


        return true;
    }
}
