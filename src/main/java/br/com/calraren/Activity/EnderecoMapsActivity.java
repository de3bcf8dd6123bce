/*
 * Stand-in for the map screen: no map renderer is rebuilt here. The screen shows the geocoded
 * address it receives as text (its lines and its coordinates).
 */
package br.com.calraren.Activity;

import android.location.Address;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.calraren.R;

/**
 * Shows the location address found by DadosLocalActivity, passed as the Parcelable extra
 * "address".
 */
public class EnderecoMapsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_endereco_maps);

        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        toolbar.setTitle(getString(R.string.titleEnderecoLocal));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView tvEndereco = (TextView) findViewById(R.id.tvEnderecoMaps);

        Address address = getIntent().getParcelableExtra("address");
        if (address != null) {
            StringBuilder texto = new StringBuilder();
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                texto.append(address.getAddressLine(i)).append("\n");
            }
            if (address.hasLatitude() && address.hasLongitude()) {
                texto.append(getString(R.string.labelLatitude)).append(" ").append(address.getLatitude()).append("\n");
                texto.append(getString(R.string.labelLongitude)).append(" ").append(address.getLongitude());
            }
            tvEndereco.setText(texto.toString());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
