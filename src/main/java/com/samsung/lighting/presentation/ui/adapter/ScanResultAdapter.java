/*
 * Shows WiSeScanResult entries in a RecyclerView, each row with its product code, an add button
 * and a test button. Binding shortens three long product codes inside the model objects
 * themselves, and taps on the two buttons reach the listener through two different callbacks.
 */
package com.samsung.lighting.presentation.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.lighting.util.AppUtility;
import com.samsung.lighting.util.ViewEventListener;
import com.samsung.slp_lighting.R;
import com.evrabex.wiseconnect.commissioning.WiSeScanResult;

import java.util.ArrayList;

public class ScanResultAdapter extends RecyclerView.Adapter {
    private ArrayList<WiSeScanResult> scanResults;
    private ViewEventListener itemListener;

    @Override
    public int getItemCount() {
        return scanResults == null ? 0 : scanResults.size();
    }

    public ScanResultViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_scan_device_list_item, parent, false);
        return new ScanResultViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder w, int i) {
        bindViewHolder((ScanResultViewHolder) w, i);
    }

    public void bindViewHolder(ScanResultViewHolder holder, final int position) {
        final WiSeScanResult scanResult = scanResults.get(position);

        // The product code must be non-null. The rename writes into the shared scan result, so
        // callers see the short code too, and it is stable across rebinds because a short code
        // matches none of the long ones.
        if(scanResult.getProductCode().equals("Microsensor-PIR")) {
            scanResult.setProductCode("SSM-PIR");
        } else if (scanResult.getProductCode().equals("Microsensor-UWB")) {
            scanResult.setProductCode("SSM-UWB");
        } else if (scanResult.getProductCode().equals("RGB CCT Light")) {
            scanResult.setProductCode("RGB CCT");
        }

        holder.nameText.setText(scanResult.getProductCode());
        // INVISIBLE rather than GONE keeps the button's space in the row when
        // AppUtility.isSupportedScanResult rejects the result.
        holder.testButton.setVisibility(AppUtility.isSupportedScanResult(scanResult) ? View.VISIBLE : View.INVISIBLE);

        // Add goes to onItemClick and test to onItemTouch, both with 0 as the third argument and
        // the position captured at bind time, so a receiver tells the buttons apart by callback.
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemListener != null) {
                    itemListener.onItemClick(scanResult, view, 0, position);
                }
            }
        });
        holder.testButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemListener != null) {
                    itemListener.onItemTouch(scanResult, view, 0, position);
                }
            }
        });
    }

    /**
     * Read when a button is tapped, not at bind time, so it may be set after rows are bound.
     */
    public void setItemListener(ViewEventListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setScanResults(ArrayList<WiSeScanResult> scanResults) {
        // Keeps the caller's list by reference; null shows an empty list.
        this.scanResults = scanResults;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    protected static class ScanResultViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        Button addButton;
        Button testButton;

        private ScanResultViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_deviceName);
            addButton = (Button) itemView.findViewById(R.id.btn_addDevice);
            testButton = (Button) itemView.findViewById(R.id.btn_test);
        }
    }
}
