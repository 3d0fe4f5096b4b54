package com.daltaren.dating.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.daltaren.dating.OffencesSpecificationActivity;
import com.daltaren.dating.images.ImageLoader;
import com.daltaren.dating.model.Picture;

import dating.lovn.R;

import java.util.ArrayList;

/**
 * Grid of a user's pictures; a tap selects or deselects one, at most maxSelection of them.
 */
public class SelectableProfileAdapter extends ArrayAdapter<Picture> {

    private final int layoutRes;
    private final OffencesSpecificationActivity.SelectionCallback callback;
    private final int maxSelection;
    private final ArrayList<Picture> selected = new ArrayList<>();

    public SelectableProfileAdapter(Context context, int layoutRes, ArrayList<Picture> pictures, OffencesSpecificationActivity.SelectionCallback callback, int maxSelection) {
        super(context, layoutRes, pictures);
        this.layoutRes = layoutRes;
        this.callback = callback;
        this.maxSelection = maxSelection;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
        final Picture picture = getItem(position);
        final CheckBox check = (CheckBox) view.findViewById(R.id.check);
        check.setChecked(selected.contains(picture));
        ImageLoader.getInstance(getContext()).displayImage((ImageView) view.findViewById(R.id.image), picture.getFile(), "100x100");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected.contains(picture)) {
                    selected.remove(picture);
                } else if (selected.size() < maxSelection) {
                    selected.add(picture);
                }
                check.setChecked(selected.contains(picture));
                callback.onItemsSelected(selected);
            }
        });
        return view;
    }
}
