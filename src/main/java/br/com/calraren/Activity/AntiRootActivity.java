/*
 * Displays the activity_anti_root layout with its toolbar installed as the action bar, and stores
 * itself as a Context and a theme resource id in package-visible fields.
 */
package br.com.calraren.Activity;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.calraren.R;

public class AntiRootActivity extends AppCompatActivity {

    Context cont;
    int mTheme;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anti_root);
        cont = this;
        mTheme = R.style.AppTheme_FlavoredMaterialLight;

        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);

    }
}
