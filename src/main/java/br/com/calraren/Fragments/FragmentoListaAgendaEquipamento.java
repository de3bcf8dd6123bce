/*
 * Shows a vertical, scrollable list of equipment agenda entries. The entries arrive as a JSON
 * array string in the fragment argument osPlanejadasProgramadas. Gson parses them into
 * AgendaEquipamento objects, and AgendaEquipamentoAdapter displays them.
 */
package br.com.calraren.Fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.calraren.Adapter.AgendaEquipamentoAdapter;
import br.com.calraren.Model.AgendaEquipamento;
import br.com.calraren.R;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FragmentoListaAgendaEquipamento extends Fragment {
    public RecyclerView mRecyclerView;
    public AgendaEquipamentoAdapter adapterHistorico;
    public String osPlanejadasProgramadas;
    public AgendaEquipamento[] agendaEquipamento;
    public List<AgendaEquipamento> mList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_lista_agenda_equipamento, container, false);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_age_equip);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // Declares that content changes do not alter the RecyclerView's own size, so it can skip
        // re-measuring itself.
        mRecyclerView.setHasFixedSize(true);

        //DADOS DA AGENDA PROGRAMADA
        Bundle extras = getArguments();
        // Without arguments no parsing happens, agendaEquipamento stays null and the list shows
        // empty.
        if (extras != null) {
            osPlanejadasProgramadas = extras.getString("osPlanejadasProgramadas");
            Gson gson = new Gson();
            // When the key is absent, fromJson receives null and returns null, which the check
            // below turns into an empty list.
            agendaEquipamento = gson.fromJson(osPlanejadasProgramadas, AgendaEquipamento[].class);
        } else {
            osPlanejadasProgramadas = "";
        }
        // The list is always non-null, so the adapter gets at least an empty list even when
        // parsing yields nothing.
        mList = new ArrayList<>();

        if (agendaEquipamento != null) {
            mList.addAll(Arrays.asList(agendaEquipamento));
        }

        adapterHistorico = new AgendaEquipamentoAdapter(getActivity(), mList);
        mRecyclerView.setAdapter(adapterHistorico);
        // Starts the view at the first entry.
        mRecyclerView.scrollToPosition(0);

        return rootView;
    }
}
