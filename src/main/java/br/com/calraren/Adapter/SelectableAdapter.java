package br.com.calraren.Adapter;

import android.util.SparseBooleanArray;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list adapters whose rows can be selected in action mode. selectedItems is keyed by
 * adapter position; subclasses read it in onBindViewHolder to mark the row.
 */
public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected SparseBooleanArray selectedItems = new SparseBooleanArray();

    /**
     * Selects the position if it is not selected, otherwise deselects it, and redraws that row.
     */
    public void toggleSelection(int position) {
        if (selectedItems.get(position, false)) {
            selectedItems.delete(position);
        } else {
            selectedItems.put(position, true);
        }
        notifyItemChanged(position);
    }

    public void clearSelection() {
        List<Integer> selection = getSelectedItems();
        selectedItems.clear();
        for (Integer position : selection) {
            notifyItemChanged(position);
        }
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    /**
     * The selected positions in ascending order.
     */
    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }
}
