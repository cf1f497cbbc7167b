/*
 * Lists scanned sensors in a ListView, with each row showing the device name, the time of the last
 * reading and a value decoded from the reading's bytes. getView reuses rows through a
 * SensorViewHolder kept in the row's tag. updateVisibility then uses the stored hex data to decide
 * which of the particle panel and the raw-hex text is visible, and bindSensorData fills the texts.
 * The decoder shows particle readings for status sensor types; for other types it switches on byte
 * 3 of the last result to show temperature, humidity, light level, colour or raw hex. Tapping a
 * row stores its ScanHistory in the static selectedSensor.
 */
package com.samsung.lighting.presentation.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.lighting.domain.model.ScanHistory;
import com.samsung.lighting.util.DeviceNameHelper;
import com.samsung.lighting.util.AppLogger;
import com.samsung.slp_lighting.R;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.sensors.WiSeSensorScanResult;
import com.evrabex.wiseconnect.util.ByteUtils;
import com.evrabex.wiseconnect.util.DeviceTypes;
import com.evrabex.wiseconnect.util.HexUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Shows scanned sensors and their latest readings.
 */
public class SensorListAdapter extends BaseAdapter {


    private static final String TAG = "SensorListViewAdapterWorking";

    LayoutInflater inflater = null;
    Context context;
    /**
     * Static, so the last tapped sensor is shared by every instance of this adapter and outlives
     * it; it stays null until a row is tapped.
     */
    public static ScanHistory selectedSensor = null;
    /**
     * Must be non-null, because getCount and getView index it without a check.
     */
    ArrayList<ScanHistory> sensors = null;

    public SensorListAdapter(Context context, ArrayList<ScanHistory> sensors) {

        this.context = context;
        this.sensors = sensors;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Widens a signed byte to 0..255; for example (byte) 0x80 is -128 and becomes 128. Without it,
     * the comparisons with 128 and 129 below could never match.
     */
    private int toUnsigned(byte data) {
        return data & 0xFF;
    }

    @Override
    public int getCount() {

        return sensors.size();
    }

    @Override
    public Object getItem(int position) {

        return sensors.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change whenever the list is reordered.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        SensorViewHolder sensorViewHolder = null;
        sensorViewHolder = new SensorViewHolder();
        // A row is inflated and its views looked up only when no recycled row is given; a recycled
        // row brings its holder back through the tag.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.sensor_scan_list, null);
            sensorViewHolder = bindViews(convertView, sensorViewHolder);

            convertView.setTag(sensorViewHolder);
        } else {
            sensorViewHolder = (SensorViewHolder) convertView.getTag();
        }

        //update independent visibility of view
        updateVisibility(sensorViewHolder, sensors.get(position));

        bindSensorData(sensorViewHolder, sensors.get(position));
        // A new listener is set on every bind, so a tap selects the sensor at the position this
        // row last showed.
        sensorViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedSensor = sensors.get(position);

            }
        });
        return convertView;
    }

    private SensorViewHolder bindViews(View convertView, SensorViewHolder sensorViewHolder) {
        sensorViewHolder.rootLayout = convertView.findViewById(R.id.rl_child);
        sensorViewHolder.particleView = convertView.findViewById(R.id.ll_particle_sensor_view);
        sensorViewHolder.updatedFromView = convertView.findViewById(R.id.ll_updatedFrom);
        sensorViewHolder.pm10Progress = convertView.findViewById(R.id.pb_10);
        sensorViewHolder.pm25Progress = convertView.findViewById(R.id.pb_25);
        sensorViewHolder.sensorValue = convertView.findViewById(R.id.tv_value_of_sensor);

        sensorViewHolder.battery = convertView.findViewById(R.id.tv_battery);
        sensorViewHolder.lastUpdated = convertView.findViewById(R.id.tv_lastUpdated);
        sensorViewHolder.name = convertView.findViewById(R.id.tv_deviceName);
        sensorViewHolder.uuid = convertView.findViewById(R.id.tv_uuid);
        sensorViewHolder.pm10Value = convertView.findViewById(R.id.tv_10);
        sensorViewHolder.pm25Value = convertView.findViewById(R.id.tv_25);
        sensorViewHolder.humidityValue = convertView.findViewById(R.id.txt_humidity_value);
        sensorViewHolder.temperatureValue = convertView.findViewById(R.id.txt_temprature_value);
        sensorViewHolder.redValue = convertView.findViewById(R.id.txt_color_value_r);
        sensorViewHolder.greenValue = convertView.findViewById(R.id.txt_color_value_g);
        sensorViewHolder.blueValue = convertView.findViewById(R.id.txt_color_value_b);
        sensorViewHolder.lightValue = convertView.findViewById(R.id.txt_ldr_value);

        // The colour texts start at zero so that a row whose reading is not a colour one still
        // shows placeholders.
        sensorViewHolder.redValue.setText("R :" + 0);
        sensorViewHolder.greenValue.setText("G :" + 0);
        sensorViewHolder.blueValue.setText("B :" + 0);
        return sensorViewHolder;
    }


    /**
     * format last updated time
     *
     * @param lastUpdated - mili second time
     * @return - formatted string of last updated / "Last updated on : Not available" if formatting fails
     */

    private String formatLastUpdated(long lastUpdated) {
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(lastUpdated);

            // Uses a 12-hour clock with an AM/PM marker, in the default locale and time zone.
            SimpleDateFormat formatter = new SimpleDateFormat("dd,MMM yyyy hh:mm:ss a");
            return "Last updated on : " + formatter.format(cal.getTime());
        } catch (Exception e) {
            return "Last updated on : " + "Not available";
        }
    }

    /**
     * Writes each byte as a space and two upper-case hex digits, keeping the leading space; for
     * example {0x0A, 0xFF} gives " 0A FF". Null gives an empty string.
     */
    private String bytesToHex(byte[] bytes) {

        String bytesText = "";
        if (bytes != null) {
            for (byte b : bytes)
                bytesText += " " + String.format("%02X", b & 0xFF);
            return bytesText;
        }
        return "";
    }

    private void bindSensorData(SensorViewHolder sensorViewHolder, ScanHistory scanHistory) {

        int deviceType;
        byte[] sensorData;
        // Nothing is written when the history, its last result or that result's device is missing,
        // so a recycled row then keeps the texts of the sensor it showed before.
        if (scanHistory != null) {
            deviceType = scanHistory.getDeviceType();
            sensorData = HexUtils.hexToBytes(scanHistory.getHexData());

            WiSeSensorScanResult scanResult = scanHistory.getLastResult();
            if (scanResult != null) {

                WiSeMeshDevice device = scanResult.getMeshDevice();
                if (device != null) {
                    sensorViewHolder.name.setText(device.getDeviceName());
                    // Reset before the data check so that a row for a sensor with no data does not
                    // show an older time.
                    sensorViewHolder.lastUpdated.setText("Last updated on : Not available");
                    if (scanResult.getData() != null && sensorData != null) {
                        // The decoded fields are cleared first because only one of the branches
                        // below writes its own field, and rows are recycled.
                        sensorViewHolder.temperatureValue.setText("");
                        sensorViewHolder.humidityValue.setText("");
                        sensorViewHolder.lightValue.setText("");
                        sensorViewHolder.redValue.setText("R :" + 0);
                        sensorViewHolder.greenValue.setText("G :" + 0);
                        sensorViewHolder.blueValue.setText("B :" + 0);
                        sensorViewHolder.lastUpdated.setTextColor(context.getResources().getColor(R.color.ash_2e));
                        sensorViewHolder.lastUpdated.setText(formatLastUpdated(scanResult.getTimestamp()));
                        // The status-sensor check comes first, so byte 3 is tested only for other
                        // types. This branch reads bytes 4 to 7 of the stored hex data rather than
                        // the last result's bytes, so that data must hold at least 8 bytes.
                        if (DeviceTypes.isStatusSensorType(deviceType)) {
                            // Bytes 4-5 (PM 2.5) and 6-7 (PM 10) are read in tenths. For example, a
                            // raw value of 253 gives 25.3.
                            byte[] pm25 = {sensorData[4], sensorData[5]};
                            byte[] pm10 = {sensorData[6], sensorData[7]};
                            float pm25Reading = (float) (ByteUtils.toInt(pm25)) / 10.0f;
                            float pm10Reading = (float) (ByteUtils.toInt(pm10)) / 10.0f;

                            // The progress bars take the reading truncated to an int, so 25.3
                            // becomes 25, while the texts show the full value.
                            setProgress(sensorViewHolder.pm10Progress, (int) pm10Reading);
                            setProgress(sensorViewHolder.pm25Progress, (int) pm25Reading);
                            sensorViewHolder.pm10Value.setText("PM 10  : " + pm10Reading);
                            sensorViewHolder.pm25Value.setText("PM 2.5  : " + pm25Reading);
                        }
                        else if (toUnsigned(scanResult.getData()[3]) == 128) {

                            DeviceNameHelper mDeviceNameHelper = new DeviceNameHelper(context);
                            sensorViewHolder.sensorValue.setText(bytesToHex(scanResult.getData()));
                            // Bytes 4 (low) and 5 (high) form a 16-bit value, which is shifted
                            // left by two and masked with 0xFFFC, dropping bits above bit 15. For
                            // example, byte 5 = 0x10 and byte 4 = 0 give 4096, then 16384, and the
                            // formula gives -46.85 + 175.72 * 16384 / 65536 = -2.92. The division
                            // is done in double because 175.72 is a double.
                            int raw_temp = (((toUnsigned(scanResult.getData()[5]) << 8) & 0xFF00) + (toUnsigned(scanResult.getData()[4]))) << 2 & 0xFFFC;
                            Double temperature_celsius = 0.0;
                            temperature_celsius = -46.85 + (175.72 * raw_temp / 65536);
                            sensorViewHolder.temperatureValue.setText(String.valueOf(mDeviceNameHelper.roundTo(temperature_celsius, 2)));

                        } else if (toUnsigned(scanResult.getData()[3]) == 129) {
                            sensorViewHolder.sensorValue.setText(bytesToHex(scanResult.getData()));
                            // Built the same way as the temperature value, but the percentage uses
                            // int arithmetic and truncates. For example, 16384 gives 125 * 16386 /
                            // 65535 = 31, and 31 - 6 = 25.
                            int humidity = (((toUnsigned(scanResult.getData()[5]) << 8) & 0xFF00) + (toUnsigned(scanResult.getData()[4]))) << 2 & 0xFFFC;
                            int humidity_percent = (125 * (humidity + 2) / 65535) - 6;
                            sensorViewHolder.humidityValue.setText(String.valueOf(humidity_percent));

                        } else if (toUnsigned(scanResult.getData()[3]) == 24) {
                            sensorViewHolder.sensorValue.setText(bytesToHex(scanResult.getData()));
                            // A single unsigned byte shown as is with a percent sign; for example
                            // 0x4B shows 75%.
                            int intensity = (toUnsigned(scanResult.getData()[4]));
                            sensorViewHolder.lightValue.setText(String.valueOf(intensity) + "%");
                        } else if (toUnsigned(scanResult.getData()[3]) == 21) {

                            // Each channel is a little-endian pair, low byte first: bytes 1-2, 4-5
                            // and 6-7. For example, byte 1 = 0x2C and byte 2 = 0x01 give 300. The
                            // raw-hex text is not updated in this branch.
                            int red = (toUnsigned(scanResult.getData()[2]) << 8) + toUnsigned(scanResult.getData()[1]);
                            int green = (toUnsigned(scanResult.getData()[5]) << 8) + toUnsigned(scanResult.getData()[4]);
                            int blue = (toUnsigned(scanResult.getData()[7]) << 8) + toUnsigned(scanResult.getData()[6]);

                            sensorViewHolder.redValue.setText("R :" + red);
                            sensorViewHolder.greenValue.setText("G :" + green);
                            sensorViewHolder.blueValue.setText("B :" + blue);
                        }
                        else {
                            // Logs the signed byte, so a value of 200 is logged as -56.
                            AppLogger.logInfo(TAG, "Selected byte :" + scanResult.getData()[3]);
                            sensorViewHolder.sensorValue.setText(bytesToHex(scanResult.getData()));
                        }
                    }
                }
            }
        }
    }

    private SensorViewHolder updateVisibility(SensorViewHolder sensorViewHolder, ScanHistory scanHistory) {
        // Uses the stored hex data, not the last result's bytes, which bindSensorData decodes for
        // every branch except the particle one.
        byte[] data = HexUtils.hexToBytes(scanHistory.getHexData());
        int deviceType = scanHistory.getDeviceType();

        // && binds tighter than ||, so both the particle panel and the hex text are hidden when
        // the stored data is null or exactly 20 bytes long; only other lengths reach the type
        // check.
        if (data != null && data.length == 20 || data == null) {
            sensorViewHolder.particleView.setVisibility(View.GONE);
            sensorViewHolder.sensorValue.setVisibility(View.GONE);
        } else if (DeviceTypes.isStatusSensorType(deviceType)) {
            sensorViewHolder.particleView.setVisibility(View.VISIBLE);
            sensorViewHolder.sensorValue.setVisibility(View.GONE);
        } else {
            sensorViewHolder.particleView.setVisibility(View.GONE);
            sensorViewHolder.sensorValue.setVisibility(View.VISIBLE);
        }

        return sensorViewHolder;
    }

    public void setProgress(ProgressBar view, int value) {
        view.setProgress(value);
    }

    /**
     * Holds the row's views, found once in bindViews and kept in the row's tag.
     */
    class SensorViewHolder {
        TextView name, uuid, sensorValue, battery, lastUpdated, pm25Value, pm10Value;
        TextView humidityValue, temperatureValue, redValue, greenValue, blueValue, lightValue;
        RelativeLayout rootLayout;
        ProgressBar pm10Progress, pm25Progress;
        LinearLayout particleView, updatedFromView;


    }
}
