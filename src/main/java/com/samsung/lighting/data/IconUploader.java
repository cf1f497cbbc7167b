/*
 * Uploads a local icon file to the server's upload-icon endpoint as a multipart POST on a
 * background thread and applies the server's JSON reply to the icon. start spawns a thread whose
 * run calls upload, which streams the file as one part and a JSON "data" part and returns the
 * response body only for HTTP 200. A null return means upload has already reported onFailed, so
 * run stops; otherwise run parses the body and handleResponse copies the Data fields onto the
 * icon, then calls onSaved when the reply's status is 1 or onFailed otherwise. Codes are 2006 for
 * transport errors, 2007 for unusable replies, or the server's own status.
 */
package com.samsung.lighting.data;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.samsung.lighting.SamsungApp;
import com.samsung.lighting.domain.model.UseCaseError;
import com.samsung.lighting.domain.model.WiSeBaseModel;
import com.samsung.lighting.domain.model.WiSeIcon;
import com.samsung.lighting.util.AppLogger;
import com.samsung.lighting.util.PreferenceStore;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance uploads one icon for one listener; when launched through start, every callback
 * runs on the worker thread.
 */
public class IconUploader implements Runnable {
    private static final String TAG = "com.samsung.lighting.d.g";
    private Context context;
    private WiSeIcon icon;
    private IconUpdateCallback listener;

    public IconUploader(Context context, WiSeIcon icon, IconUpdateCallback listener) {
        this.context = context;
        this.icon = icon;
        this.listener = listener;
    }

    /**
     * Walks Response, then Data. If json, Response or Data is missing, control falls through to
     * the single 2007 report at the end; each else branch exists only to return early when there
     * is no listener.
     */
    private void handleResponse(JSONObject json) {
        if (json != null) {
            JSONObject response = json.optJSONObject("Response");
            if (response != null) {
                JSONObject status = response.optJSONObject("Status");
                JSONObject data = response.optJSONObject("Data");
                if (data != null) {
                    long organizationId = data.optLong("organizationId");
                    String filePath = data.optString("filePath");
                    try {
                        // If decoding throws, onFailed is sent and the undecoded path is kept, and
                        // processing still continues with the fields below.
                        filePath = URLDecoder.decode(filePath, "UTF-8");
                    } catch (UnsupportedEncodingException ex) {
                        ThrowableExtension.printStackTrace(ex);
                        if (listener != null) {
                            listener.onFailed(icon, UseCaseError.create(2006, "Error uploading file." + ex));
                        }
                    }
                    int iconId = data.optInt("iconId");
                    int tempId = data.optInt("tempId");
                    int returnMessageId = data.optInt("status");
                    String returnMessage = data.optString("message");

                    // The reply is mapped onto existing icon fields: iconId into version, the
                    // decoded filePath into the name, tempId into the created field, plus the
                    // organization id.
                    icon.setVersion(iconId);
                    icon.setIconName(filePath);
                    icon.setIconCreated(tempId);
                    icon.setOrganizationId(organizationId);

                    ((WiSeBaseModel) icon).setStatus(1);
                    icon.setIconState(-1);

                    // Name and size come from the local file still referenced by iconUrl;
                    // File.length gives 0 if that file no longer exists, and the size is stored
                    // through setExpiresAt.
                    File file = new File(icon.getIconUrl());
                    icon.setIconPath(file.getName());
                    icon.setExpiresAt(file.length());
                    // Only a Data status of 1 is success; a missing status reads as 0 through
                    // optInt and is reported as error code 0 with the server's message.
                    if (returnMessageId == 1) {
                        if (listener != null) {
                            listener.onSaved(icon);
                        }
                        return;
                    } else {
                        if (listener != null) {
                            listener.onFailed(icon, UseCaseError.create(returnMessageId, returnMessage));
                        }
                        return;
                    }
                } else {
                    if (listener == null) {
                        return;
                    }
                }
            } else {
                if (listener == null) {
                    return;
                }
            }
        } else {
            if (listener == null) {
                return;
            }
        }
        listener.onFailed(icon, UseCaseError.create(2007, "Error while parsing json from uploading file."));
    }

    /**
     * Returns the response body for HTTP 200, or null after reporting onFailed; if a 200 body
     * cannot be read, 2006 is reported and whatever text was gathered is still returned.
     */
    private String upload() {
        HttpURLConnection connection = null;
        FileInputStream fileInputStream = null;
        File file = new File(icon.getIconUrl());
        int responseCode = 0;
        try {
            fileInputStream = new FileInputStream(file);
            // The endpoint is the resolved server URL with upload-icon appended directly, with no
            // separator added.
            URL url = new URL(SamsungApp.resolveServerUrl() + "upload-icon");
            connection = (HttpURLConnection) url.openConnection();
            // Allow Inputs & Outputs
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            // Enable POST method
            connection.setRequestMethod("POST");

            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("ENCTYPE", "multipart/form-data");
            // The boundary "*****" declared here has to match every delimiter written below:
            // "--*****" opens each part and "--*****--" ends the body.
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + "*****");
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("iconImageFile", file.getName());

            // Credentials are read from PreferenceStore and sent as request headers rather than
            // form fields.
            PreferenceStore preferenceStore = new PreferenceStore(context);
            long rootOrganizationId = preferenceStore.getLong("root_org");
            long subOrganizationId = preferenceStore.getLong("sub_org");
            String token = preferenceStore.getString("web_token");
            long phoneId = preferenceStore.getLong("phone_long_id");

            // The header carries the root organization id from preferences, while the JSON part
            // below carries the icon's own organization id.
            connection.setRequestProperty("organizationId", String.valueOf(rootOrganizationId));
            connection.setRequestProperty("token", token);
            connection.setRequestProperty("phoneId", String.valueOf(phoneId));

            DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
            outputStream.writeBytes("--" + "*****" + "\r\n");

            // The blank line written next ends the part headers; the file bytes follow directly.
            outputStream.writeBytes("Content-Disposition: form-data; name=\"iconImageFile\";filename=" + file.getName() + "\r\n");
            outputStream.writeBytes("\r\n");

            // create a buffer of maximum size
            int maxBufferSize = 1 * 1024 * 1024;
            // available() sizes the buffer, capped at 1 MiB; for a 300 KB local file the buffer is
            // 300 KB and the first read takes the whole file.
            int bytesAvailable = fileInputStream.available();
            int bufferSize = Math.min(bytesAvailable, maxBufferSize);
            byte[] buffer = new byte[bufferSize];
            // read file and write it into form...
            int bytesRead = fileInputStream.read(buffer, 0, bufferSize);

            long totalSize = file.length();
            int totalRead = 0;

            // Each pass writes the chunk already read, then sizes and reads the next one; once
            // available() returns 0, bufferSize is 0, read returns 0 and the loop ends.
            while (bytesRead > 0) {
                outputStream.write(buffer, 0, bufferSize);
                bytesAvailable = fileInputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                totalRead += bytesRead;
                publishProgress((int) ((totalRead * 100) / totalSize));
            }

            // This CRLF ends the file part so the next delimiter starts on its own line.
            outputStream.writeBytes("\r\n");
            // The closing boundary is written once, after the data part.

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("organizationId", icon.getOrganizationId());
            // uploadType is taken from the icon's width field and tempId from its created field;
            // handleResponse later reads a tempId from the reply.
            jsonObject.put("uploadType", icon.getIconWidth());
            jsonObject.put("tempId", icon.getIconCreated());

            outputStream.writeBytes("--" + "*****" + "\r\n");
            outputStream.writeBytes("Content-Disposition: form-data; name=\"data\"" + "\r\n");
            outputStream.writeBytes("\r\n");
            outputStream.writeBytes(jsonObject.toString());
            outputStream.writeBytes("\r\n");

            outputStream.writeBytes("--" + "*****" + "--" + "\r\n");

            // Response code from the server
            responseCode = connection.getResponseCode();

            // getResponseCode sends the request body and waits for the reply, so these streams are
            // closed only after the server has answered.
            fileInputStream.close();
            outputStream.flush();
            outputStream.close();
        } catch (IOException | JSONException e) {
            ThrowableExtension.printStackTrace(e);
            if (listener != null) {
                listener.onFailed(icon, UseCaseError.create(2006, "Error uploading file." + e));
            }
            return null;
        }
        // JSON result is read here

        if (responseCode == HttpURLConnection.HTTP_OK) {
            StringBuilder sb = new StringBuilder();
            // server is sending some response code
            try {
                BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String inputLine;
                while ((inputLine = br.readLine()) != null) {
                    sb.append(inputLine);
                }
                br.close();
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
                if (listener != null) {
                    listener.onFailed(icon, UseCaseError.create(2006, "Error uploading file." + e));
                }
            }
            return sb.toString();
        } else {
            if (listener != null) {
                listener.onFailed(icon, UseCaseError.create(2006, "Error uploading file. Server response code =" + responseCode));
            }
        }
        // Returning null tells run that the failure has already been reported.
        return null;
    }

    public void start() {
        new Thread(this).start();
    }


    /**
     * Forwards only the first value as the percentage to onStatusChanged.
     */
    protected void publishProgress(Integer... values) {
        if (listener != null) {
            listener.onStatusChanged(icon, values[0]);
        }
    }

    @Override
    public void run() {
        // A null result is not logged as a failure here because upload has already notified the
        // listener.
        String json = upload();
        // The raw reply is logged at error level, even on success.
        AppLogger.logError(TAG, "IMAGE UPLOAD HAS COMPLETED : " + json);
        if (json == null) {
            return;
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
            handleResponse(jsonObject);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            if (listener != null) {
                listener.onFailed(icon, UseCaseError.create(2007, "Error while parsing json from uploading file." + e));
            }
        } catch (NullPointerException e) {
            ThrowableExtension.printStackTrace(e);
            ThrowableExtension.printStackTrace(e);
            if (listener != null) {
                listener.onFailed(icon, UseCaseError.create(2006, "Error uploading file." + e));
            }
        }
    }
}
