/*
 * Reads the raw resource named "element" as JSON and turns entries of its DeviceMappings array
 * into MeshSettings objects. Within a mapping, each Lights entry is joined by controlType to every
 * matching DeviceTypes entry, and each join becomes a group Item. Sensors entries are joined to
 * SensorTypes in the same way and become subGroup Items. Each Item gets id = controlType, start =
 * controlElement, end = the entry's mask, and the matched name. The file is read and parsed again
 * on every public call, with no caching between calls.
 */
package com.samsung.lighting.data;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.samsung.lighting.domain.model.MeshSettings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceMappingReader {

    private static final String TAG = "com.samsung.lighting.d.e";

    /**
     * Used to find and open the raw resource by name.
     */
    private Context context;

    public DeviceMappingReader(Context context) {
        this.context = context;
    }

    /**
     * Returns the whole resource as one JSONObject, or null when reading or parsing fails; both
     * exceptions are caught here.
     */
    private JSONObject readElementJson() {
        JSONObject json = null;

        // getIdentifier looks the resource up by name at runtime and returns 0 when no raw
        // resource named "element" exists, in which case openRawResource throws
        // Resources.NotFoundException.
        int resId = context.getResources().getIdentifier("element","raw", context.getPackageName());
        InputStream is = context.getResources().openRawResource(resId);


        StringBuilder buf=new StringBuilder();
        BufferedReader in= null;
        try {
            in = new BufferedReader(new InputStreamReader(is));
            String str;
            // readLine drops line terminators, so the lines are joined without them; JSON does not
            // depend on that whitespace.
            while ((str = in.readLine()) != null) {
                buf.append(str);
            }

            in.close();

            // Throws JSONException when the text is not a single JSON object; that exception is
            // caught below and json stays null.
            json = new JSONObject(buf.toString());
        } catch (IOException e) {
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return json;
    }

    /**
     * Scans every DeviceMappings entry without stopping at the first match, so when several
     * entries share a deviceType the last one wins. Returns null when none match. optInt yields 0
     * for a missing key, so asking for type 0 also matches entries that have no deviceType field.
     */
    public MeshSettings findMappingByDeviceType(int deviceType){

        JSONObject jsonObject = readElementJson();
        MeshSettings settings = null;
        // optJSONArray returns null for an absent key, and every loop below checks for that null,
        // so a missing section just leaves the related list empty.
        JSONArray deviceMappings = jsonObject.optJSONArray("DeviceMappings");
        JSONArray deviceTypes = jsonObject.optJSONArray("DeviceTypes");
        JSONArray sensorTypes = jsonObject.optJSONArray("SensorTypes");
        for(int i=0; deviceMappings!=null && i<deviceMappings.length();i++){
            JSONObject obj = deviceMappings.optJSONObject(i);
            int type = obj.optInt("deviceType");
            if(type==deviceType){
                settings = new MeshSettings();
                settings.setDeviceType(type);
                ArrayList<MeshSettings.Item> groups = new ArrayList<>();
                ArrayList<MeshSettings.Item> subGroups = new ArrayList<>();
                JSONArray lights = obj.optJSONArray("Lights");
                JSONArray sensors = obj.optJSONArray("Sensors");
                // For each light, every DeviceTypes entry with the same controlType adds one Item.
                // A light with no match adds nothing, and one with two matches adds two. Example:
                // light {controlType 2, mask 15} joined with {controlType 2, controlElement 4,
                // name "A"} gives an Item with id 2, start 4, end 15, name "A".
                for(int x=0; lights!=null && x<lights.length(); x++){
                    JSONObject light = lights.optJSONObject(x);
                    int controlType = light.optInt("controlType");
                    int mask = light.optInt("mask");

                    for(int y=0;deviceTypes!=null && y<deviceTypes.length();y++){
                        JSONObject dTypes = deviceTypes.optJSONObject(y);
                        // Entries of DeviceTypes that are not JSON objects are skipped instead of
                        // being read.
                        if(dTypes==null) continue;
                        if(dTypes.optInt("controlType")==controlType){
                            MeshSettings.Item item = new MeshSettings.Item();
                            int controlElement = dTypes.optInt("controlElement");
                            String name = dTypes.optString("name");
                            item.setId(controlType);
                            item.setEnd(mask);
                            item.setStart(controlElement);
                            item.setName(name);
                            groups.add(item);
                        }
                    }
                }
                // Groups are attached even when empty, so a matched mapping always has a non-null
                // groups list.
                settings.setGroups(groups);

                // The same join as for lights, but Sensors entries are looked up in SensorTypes
                // and the Items go to subGroups.
                for(int x=0; sensors!=null && x<sensors.length(); x++){
                    JSONObject sensor = sensors.optJSONObject(x);
                    // Sensor entries that are not JSON objects are skipped.
                    if(sensor==null) continue;
                    int controlType = sensor.optInt("controlType");
                    int mask = sensor.optInt("mask");

                    for(int y=0;sensorTypes!=null && y<sensorTypes.length();y++){
                        JSONObject s = sensorTypes.optJSONObject(y);
                        if(s.optInt("controlType")==controlType){
                            MeshSettings.Item item = new MeshSettings.Item();
                            int controlElement = s.optInt("controlElement");
                            String name = s.optString("name");
                            item.setId(controlType);
                            item.setEnd(mask);
                            item.setStart(controlElement);
                            item.setName(name);
                            subGroups.add(item);
                        }
                    }
                }

                // SubGroups are attached even when empty, like groups above.
                settings.setSubGroups(subGroups);
            }
        }




        return settings;
    }


    /**
     * Works exactly like findMappingByDeviceType, but matches on deviceCapability and records the
     * capability, not the type, on the result. Again the last matching entry wins, null means no
     * match, and 0 also matches entries that have no deviceCapability key.
     */
    public MeshSettings findMappingByCapability(int deviceCapability){

        JSONObject jsonObject = readElementJson();
        MeshSettings settings = null;
        // Absent top-level arrays give null here and are treated as empty by the loop conditions.
        JSONArray deviceMappings = jsonObject.optJSONArray("DeviceMappings");
        JSONArray deviceTypes = jsonObject.optJSONArray("DeviceTypes");
        JSONArray sensorTypes = jsonObject.optJSONArray("SensorTypes");
        for(int i=0; deviceMappings!=null && i<deviceMappings.length();i++){
            JSONObject obj = deviceMappings.optJSONObject(i);
            int capability = obj.optInt("deviceCapability");
            if(capability==deviceCapability){
                settings = new MeshSettings();
                settings.setDeviceCapability(capability);
                ArrayList<MeshSettings.Item> groups = new ArrayList<>();
                ArrayList<MeshSettings.Item> subGroups = new ArrayList<>();
                JSONArray lights = obj.optJSONArray("Lights");
                JSONArray sensors = obj.optJSONArray("Sensors");
                // Each light is joined by controlType to every matching DeviceTypes entry, one
                // group Item per match.
                for(int x=0; lights!=null && x<lights.length(); x++){
                    JSONObject light = lights.optJSONObject(x);
                    int controlType = light.optInt("controlType");
                    int mask = light.optInt("mask");

                    for(int y=0;deviceTypes!=null && y<deviceTypes.length();y++){
                        JSONObject dTypes = deviceTypes.optJSONObject(y);
                        if(dTypes==null) continue;
                        if(dTypes.optInt("controlType")==controlType){
                            MeshSettings.Item item = new MeshSettings.Item();
                            int controlElement = dTypes.optInt("controlElement");
                            String name = dTypes.optString("name");
                            item.setId(controlType);
                            item.setEnd(mask);
                            item.setStart(controlElement);
                            item.setName(name);
                            groups.add(item);
                        }
                    }
                }
                settings.setGroups(groups);

                // Each sensor is joined by controlType to every matching SensorTypes entry, one
                // subGroup Item per match.
                for(int x=0; sensors!=null && x<sensors.length(); x++){
                    JSONObject sensor = sensors.optJSONObject(x);
                    if(sensor==null) continue;
                    int controlType = sensor.optInt("controlType");
                    int mask = sensor.optInt("mask");

                    for(int y=0;sensorTypes!=null && y<sensorTypes.length();y++){
                        JSONObject s = sensorTypes.optJSONObject(y);
                        if(s.optInt("controlType")==controlType){
                            MeshSettings.Item item = new MeshSettings.Item();
                            int controlElement = s.optInt("controlElement");
                            String name = s.optString("name");
                            item.setId(controlType);
                            item.setEnd(mask);
                            item.setStart(controlElement);
                            item.setName(name);
                            subGroups.add(item);
                        }
                    }
                }

                settings.setSubGroups(subGroups);
            }
        }

        return settings;
    }

    /**
     * Builds one MeshSettings per DeviceMappings entry, in file order, setting the device type but
     * never the capability. Unlike the two lookups, it reads DeviceMappings, DeviceTypes,
     * SensorTypes and each entry's Lights and Sensors without null checks, so every one of them
     * must be present in the resource.
     */
    public ArrayList<MeshSettings> getAllMappings(){

        JSONObject jsonObject = readElementJson();
        MeshSettings settings = null;
        JSONArray deviceMappings = jsonObject.optJSONArray("DeviceMappings");
        JSONArray deviceTypes = jsonObject.optJSONArray("DeviceTypes");
        JSONArray sensorTypes = jsonObject.optJSONArray("SensorTypes");
        ArrayList<MeshSettings> list = new ArrayList<>();
        for(int i=0; i<deviceMappings.length();i++){
            JSONObject obj = deviceMappings.optJSONObject(i);
            int type = obj.optInt("deviceType");
            // A new MeshSettings is created on each pass, so each list element is a separate
            // object even though one variable is reused.
            settings = new MeshSettings();
            settings.setDeviceType(type);
            ArrayList<MeshSettings.Item> groups = new ArrayList<>();
            ArrayList<MeshSettings.Item> subGroups = new ArrayList<>();
            JSONArray lights = obj.optJSONArray("Lights");
            JSONArray sensors = obj.optJSONArray("Sensors");
            for(int x=0; x<lights.length(); x++){
                JSONObject light = lights.optJSONObject(x);
                int controlType = light.optInt("controlType");
                int mask = light.optInt("mask");

                for(int y=0;y<deviceTypes.length();y++){
                    JSONObject dTypes = deviceTypes.optJSONObject(y);
                    // The join rule is the same as in the lookups: each DeviceTypes entry with an
                    // equal controlType yields one group Item.
                    if(dTypes.optInt("controlType")==controlType){
                        int controlElement = dTypes.optInt("controlElement");
                        String name = dTypes.optString("name");
                        MeshSettings.Item item = new MeshSettings.Item();
                        item.setId(controlType);
                        item.setEnd(mask);
                        item.setStart(controlElement);
                        item.setName(name);
                        groups.add(item);
                    }
                }
            }
            settings.setGroups(groups);

            for(int x=0; x<sensors.length(); x++){
                JSONObject sensor = sensors.optJSONObject(x);
                int controlType = sensor.optInt("controlType");
                int mask = sensor.optInt("mask");

                for(int y=0;y<sensorTypes.length();y++){
                    JSONObject s = sensorTypes.optJSONObject(y);
                    // Each SensorTypes entry with an equal controlType yields one subGroup Item.
                    if(s.optInt("controlType")==controlType){
                        int controlElement = s.optInt("controlElement");
                        String name = s.optString("name");
                        MeshSettings.Item item = new MeshSettings.Item();
                        item.setId(controlType);
                        item.setEnd(mask);
                        item.setStart(controlElement);
                        item.setName(name);
                        subGroups.add(item);
                    }
                }
            }

            settings.setSubGroups(subGroups);

            // Entries are appended in DeviceMappings order, so list index i matches array index i.
            list.add(settings);
        }

        return list;
    }


}
