/*
 * Shows a read-only view of the flexible form bound to one piece of equipment, read through
 * FormularioFlexivelEquipamentoDAO. The form is fetched by the equipment code from the Intent. Its
 * tabs, each tab's sections and each section's fields are then loaded one level at a time and
 * stored back on the model objects. Each section adds a bold "tab - section" heading to the panel,
 * followed by one "name: value" line per field, so the panel lists fields in tab, section, field
 * order.
 */
package br.com.calraren.Activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.calraren.Data.Dao.FormularioFlexivelEquipamentoDAO;
import br.com.calraren.Model.FormularioFlexivel.Campo;
import br.com.calraren.Model.FormularioFlexivel.FormularioFlexivel;
import br.com.calraren.Model.FormularioFlexivel.Guia;
import br.com.calraren.Model.FormularioFlexivel.Secao;
import br.com.calraren.R;

public class ConsultaFormularioFlexivelEquipamentoActivity extends AppCompatActivity {

    private Integer CodigoEquipamento;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consulta_formulario_flexivel_equipamento);
        // Bundle.getInt returns 0 when the key is absent, so in that case the form lookup runs
        // with code 0.
        CodigoEquipamento = getIntent().getExtras().getInt("CodigoEquipamento");
        FormularioFlexivelEquipamentoDAO dao = new FormularioFlexivelEquipamentoDAO(this);
        FormularioFlexivel formulario = dao.GetFormularioFlexivel(CodigoEquipamento);
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        toolbar.setTitle(formulario.Nome);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        LinearLayout painel = (LinearLayout) findViewById(R.id.painel);
        formulario.Guias = dao.GetGuias(formulario.Codigo);
        // Example: two tabs, each with one section of three fields, add 2 headings and 6 field
        // lines, 8 views in all; a tab with no sections adds nothing.
        for (int i = 0; i < formulario.Guias.size(); i++) {
            Guia guia = formulario.Guias.get(i);
            guia.Secoes = dao.GetSecoes(guia.Codigo);
            for (int j = 0; j < guia.Secoes.size(); j++) {
                Secao secao = guia.Secoes.get(j);
                TextView titulo = new TextView(this);
                titulo.setText(guia.Descricao + " - " + secao.Descricao);
                titulo.setTypeface(null, Typeface.BOLD);
                // setTextSize(float) is in scaled pixels, while setPadding takes raw pixels.
                titulo.setTextSize(20);
                titulo.setPadding(16, 16, 16, 16);
                painel.addView(titulo);
                secao.Campos = dao.GetCampos(secao.Codigo);
                for (int k = 0; k < secao.Campos.size(); k++) {
                    Campo campo = secao.Campos.get(k);
                    TextView campoView = new TextView(this);
                    campoView.setText(campo.Nome + ": " + campo.Valor);
                    campoView.setTextSize(16);
                    campoView.setPadding(16, 16, 16, 16);
                    painel.addView(campoView);
                }
            }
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
