/*
 * Dialog with two number pickers for province and city, built from the province_city string array.
 * It opens on the location passed to newInstance, and changing the province reloads the city list.
 * The positive button reports the chosen place to the listener. The negative button and a cancel
 * both call the listener's onCancel.
 */
package com.garbemex.chargingpile.user.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.garbemex.chargingpile.R;

import java.util.Arrays;

/**
 * 省份城市选择, 结果为"省 市"(直辖市只有一个名字)
 */
public class FmProvincePick extends DialogFragment {

    public static final String EXTRA_LOCATION = "extra_location";

    public static FmProvincePick newInstance(String location) {
        FmProvincePick fm = new FmProvincePick();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_LOCATION, location);
        fm.setArguments(bundle);
        return fm;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fm_province_pick, null, false);
        final NumberPicker npProvince = (NumberPicker) view.findViewById(R.id.npProvince);
        final NumberPicker npCity = (NumberPicker) view.findViewById(R.id.npCity);
        // 每项: 省份 城市1 城市2 ...
        String[] items = getResources().getStringArray(R.array.province_city);
        // data[i] holds the cities of province i.
        final String[][] data = new String[items.length][];
        String[] provinces = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            // Each item is split on single spaces; for example, A B C gives province A with cities
            // B and C.
            String[] parts = items[i].split(" ");
            provinces[i] = parts[0];
            // An item with one name becomes its own sole city, so its city list is never empty.
            data[i] = parts.length == 1 ? parts : Arrays.copyOfRange(parts, 1, parts.length);
        }
        setValues(npProvince, provinces);
        // String.valueOf turns a null location into the text null, which matches no province, so
        // the pickers fall back to index 0.
        String[] loc = String.valueOf(getArguments().getString(EXTRA_LOCATION)).split(" ");
        // indexOf returns -1 when the name is absent, and max clamps that to the first entry.
        int province = Math.max(0, Arrays.asList(provinces).indexOf(loc[0]));
        npProvince.setValue(province);
        setValues(npCity, data[province]);
        // The last word of the location is the city. For a one-word location, that is the name
        // itself, which matches a single-name entry's only city.
        npCity.setValue(Math.max(0, Arrays.asList(data[province]).indexOf(loc[loc.length - 1])));
        npProvince.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The city list is replaced for the new province and reset to its first entry.
                setValues(npCity, data[newVal]);
                npCity.setValue(0);
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("选择所在地");
        builder.setPositiveButton("确定选择", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // getValue indexes the displayed array directly because setValues keeps the
                // minimum at 0.
                String p = npProvince.getDisplayedValues()[npProvince.getValue()];
                String c = npCity.getDisplayedValues()[npCity.getValue()];
                if (mDataSetListener != null) {
                    // When province and city are the same name only one is reported; for example X
                    // X gives X, while A B gives A B.
                    mDataSetListener.onDataSet(p.equals(c) ? c : p + " " + c);
                }
            }
        });
        builder.setNegativeButton("取消选择", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mDataSetListener != null) {
                    mDataSetListener.onCancel();
                }
            }
        });
        builder.setView(view);
        return builder.create();
    }

    private static void setValues(NumberPicker picker, String[] values) {
        // Clearing the displayed values first lets the range change freely, since NumberPicker
        // rejects a max beyond a displayed array that is too short.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // A back press or an outside touch also reaches the listener's onCancel.
        if (mDataSetListener != null) {
            mDataSetListener.onCancel();
        }
    }

    public interface DataSetListener {
        void onDataSet(String result);

        void onCancel();
    }

    private DataSetListener mDataSetListener;

    public void setmDataSetListener(DataSetListener mDataSetListener) {
        this.mDataSetListener = mDataSetListener;
    }
}
