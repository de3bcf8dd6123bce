package br.com.calraren.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import br.com.calraren.Model.ImageItem;
import br.com.calraren.R;

import java.util.ArrayList;

/**
 * Photo cells of an OS photo grid. Each cell of layoutResourceId shows its ImageItem's bitmap in
 * the view with id image.
 */
public class GridViewAdapter extends ArrayAdapter<ImageItem> {

    private int layoutResourceId;
    private ArrayList<ImageItem> data;

    public GridViewAdapter(Context context, int layoutResourceId, ArrayList<ImageItem> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // Cells are recycled: the layout is inflated only when there is no old cell to reuse.
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        }
        ImageView image = (ImageView) row.findViewById(R.id.image);
        image.setImageBitmap(data.get(position).getImage());
        return row;
    }
}
