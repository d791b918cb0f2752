/*
 * Feeds a spinner with ServiceItem rows and draws each row as a single image from the
 * spinner_opcoes_cores layout, both in the closed spinner and in its drop-down list.
 */
package app.budget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import app.carwash.ServiceItem;

import com.mellatra.meulavajato.R;

import java.util.ArrayList;

public final class ColorSpinnerAdapter extends ArrayAdapter<ServiceItem> {

    public ColorSpinnerAdapter(Context context, ArrayList<ServiceItem> colorItems) {
        // Passing 0 as the layout resource is fine because both view methods inflate their own
        // layout and never use the base adapter's default one.
        super(context, 0, colorItems);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return renderColorItem(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return renderColorItem(position, convertView, parent);
    }

    public final View renderColorItem(int position, View convertView, ViewGroup parent) {
        // A recycled view already holds the ImageView, so the layout is inflated only when no view
        // is passed in.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.spinner_opcoes_cores, parent, false);
        }

        ImageView imageView = convertView.findViewById(R.id.iv_cor_carro);
        ServiceItem item = getItem(position);

        if (item != null) {
            // The item's quantity field is used as a drawable resource id; a null item leaves
            // whatever image the recycled view already showed.
            imageView.setImageResource(item.quantity);
        }

        return convertView;
    }
}
