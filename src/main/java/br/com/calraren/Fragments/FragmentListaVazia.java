/*
 * Shows one message in a list screen with no rows; newInstance puts the text in the arguments, and
 * onCreateView writes it into the layout's message view.
 */
package br.com.calraren.Fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.calraren.R;

/**
 * Placeholder for a list with nothing to show: it shows the message passed under the argument
 * "msg".
 */
public class FragmentListaVazia extends Fragment {

    public FragmentListaVazia() {
    }

    /**
     * The text goes in the arguments bundle so it survives when the framework recreates the
     * fragment.
     */
    public static FragmentListaVazia newInstance(String msg) {
        FragmentListaVazia fragment = new FragmentListaVazia();
        Bundle args = new Bundle();
        args.putString("msg", msg);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_lista_vazia, container, false);
        TextView mensagem = (TextView) rootView.findViewById(R.id.tvMensagemListaVazia);
        Bundle args = getArguments();
        // With no arguments, as with the bare constructor, the view keeps the layout's own text.
        if (args != null) {
            mensagem.setText(args.getString("msg"));
        }
        return rootView;
    }
}
