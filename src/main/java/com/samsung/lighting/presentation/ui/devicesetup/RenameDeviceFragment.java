/*
 * Lets the user change a device's name, which is stored in its serial-number field. onCreate swaps
 * the parcelled device for the repository record with the same id; onViewCreated fills the title
 * and text field from it and wires OK and cancel. OK validates the input, rejects a name for which
 * isFlagged returns true, saves the new name together with a status and type value, and reports
 * action code 1. Cancel reports the same code without saving.
 */
package com.samsung.lighting.presentation.ui.devicesetup;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.presentation.ui.dashboard.ActionListener;
import com.samsung.lighting.storage.device2.DeviceDao;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;
import com.samsung.lighting.util.AppLogger;
import com.samsung.lighting.util.InputValidator;
import com.samsung.lighting.util.ToastUtils;
import com.samsung.slp_lighting.R;

public class RenameDeviceFragment extends Fragment implements View.OnClickListener {

    public static final int TYPE=0;

    private static final String TAG = "b";
    private static final String KEY_WISE_DEVICE = "wiseDevice";
    private WiSeDevice device;
    private ActionListener listener;

    /**
     * The listener lives only on an instance built here; the device goes into the arguments.
     */
    public static RenameDeviceFragment newInstance(WiSeDevice d, ActionListener a) {
        RenameDeviceFragment fragment = new RenameDeviceFragment();
        fragment.listener = a;
        Bundle args = new Bundle();
        args.putParcelable(KEY_WISE_DEVICE, d);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rename_device, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no device, only a toast is shown and neither button gets a click listener.
        if (getView() != null && device != null) {
            TextView title = getView().findViewById(R.id.text_view_title);
            if (title != null) {
                title.setText(getString(R.string.rename_fragment_title));
            }
            TextInputLayout editText = getView().findViewById(R.id.til_rename);
            if (editText != null && editText.getEditText() != null) {
                // The field starts with the device's current name, trimmed.
                editText.getEditText().setText(device.getSerialNumber().trim());
            }
            LinearLayout linearLayout = getView().findViewById(R.id.ll_ok);
            if (linearLayout != null) {
                linearLayout.setOnClickListener(this);
            }
            RelativeLayout relativeLayout = getView().findViewById(R.id.ll_cancel);
            if (relativeLayout != null) {
                relativeLayout.setOnClickListener(this);
            }
        } else {
            ToastUtils.showToast(getContext(), getString(R.string.invalid_data_to_this_page));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            device = getArguments().getParcelable(KEY_WISE_DEVICE);
            // Only the id of the parcelled device is used; the stored record replaces it.
            device = new DeviceRepositoryImpl(getActivity()).getDeviceById(device.getDeviceId());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_cancel:
                notifyDone();
                break;
            case R.id.ll_ok:
                applyRename();
                break;
        }
    }

    /**
     * Any validator error is shown on the input layout, and nothing is saved or reported.
     */
    private void applyRename() {
        if (device != null && getView() != null) {
            TextInputLayout textInputLayout = getView().findViewById(R.id.til_rename);
            if (textInputLayout != null && textInputLayout.getEditText() != null) {
                String name = textInputLayout.getEditText().getText().toString().replaceFirst("\\\\s++$", "").trim();
                InputValidator validator = new InputValidator(getActivity());
                String errorMsg = validator.validateName(name.trim());
                if (errorMsg != null)
                    textInputLayout.setError(errorMsg);
                else {
                    DeviceDao dao = new DeviceRepositoryImpl(getActivity());
                    // The device is read again so the comparison and the update use the stored
                    // record, not the copy loaded in onCreate.
                    device = dao.getDeviceById(device.getDeviceId());
                    // An unchanged name skips the write but still reports done. Example: "Lamp "
                    // for a device named "Lamp" is trimmed to "Lamp", so nothing is saved.
                    if (!(name.trim().equals(device.getSerialNumber()))) {
                        // A flagged name stops here with the "name exists" error, and the screen
                        // stays open.
                        if (dao.isFlagged(name)) {
                            textInputLayout.setError(getResources().getString(R.string.message_name_exists));
                            return;
                        }
                        device.setSerialNumber(name.trim());
                        device.setStatus(0);
                        // Type 26 when getAddedTime is negative, otherwise 27; status is reset to
                        // 0 in the same step.
                        device.setType(device.getAddedTime() < 0 ? 26 : 27);
                        // The count returned by updateName is only logged.
                        long len=dao.updateName(device);
                        AppLogger.logVerbose("Rename issue","updated time -"+System.currentTimeMillis()+" update count-"+len);
                    }
                    notifyDone();
                }
            }
        } else {
            ToastUtils.showToast(getContext(), getString(R.string.invalid_mesh_device));
        }
    }

    private void notifyDone() {
        if (listener != null) {
            listener.onAction(1, null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once the view is gone, notifyDone does nothing, because the listener is cleared.
        listener = null;
    }
}
