/*
 * Shows a text view that opens CityAutocompleteActivity for a result when tapped. When the picker
 * returns RESULT_OK with a "city" extra, the city name is written into the text view in black. The
 * CityInfo is then passed to the listener set through setCityListener. A cancelled picker, missing
 * data or another request code leaves the view and listener untouched.
 */
package com.daltaren.dating.cityautocomplete;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daltaren.dating.model.CityInfo;

import dating.lovn.R;

public class CityAutocompleteFragment extends Fragment {

    /**
     * Optional: while null, a chosen city only updates the text view.
     */
    private CitySelectionListener listener;

    @BindView(R.id.text_view)
    TextView textView;

    public interface CitySelectionListener {
        void onCitySelected(CityInfo city);
    }

    private void openCityPicker() {
        Intent intent = new Intent(getActivity(), CityAutocompleteActivity.class);
        // Started from the fragment so the result comes back to this fragment's onActivityResult,
        // where the same code 100 is checked.
        startActivityForResult(intent, 100);
    }

    private void onTextViewClicked(View view) {
        openCityPicker();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The extra is cast to CityInfo, matching what the picker's returnCity puts under "city".
        if (requestCode == 100 && data != null && resultCode == Activity.RESULT_OK) {
            if (data.hasExtra("city")) {
                CityInfo city = (CityInfo) data.getSerializableExtra("city");
                if (city != null) {
                    setSelectedCity(city.getName());
                    if (listener != null)
                        listener.onCitySelected(city);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.cityautocomplete_fragment, container, false);
        ButterKnife.bind(this, rootView);

        textView.setOnClickListener(view -> CityAutocompleteFragment.this.onTextViewClicked(view));

        return rootView;
    }

    /**
     * Callable from outside, for example to show a known city, but only after onCreateView has
     * bound textView.
     */
    public void setSelectedCity(String city) {
        textView.setText(city);
        textView.setTextColor(getResources().getColor(R.color.colBlack));
    }

    public void setCityListener(CitySelectionListener listener) {
        this.listener = listener;
    }

}
