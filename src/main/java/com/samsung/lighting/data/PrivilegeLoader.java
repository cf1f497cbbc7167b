/*
 * Loads a privilege tree from a raw resource named privileges, turning each entry into a Folder
 * with Attachment entries from its indices and child Folders from its subPrivileges. The class is
 * a lazily created singleton. loadPrivileges parses on a new thread and passes the list to the
 * callback through a Handler from Utility.newMainHandler, using message code 1. If the resource
 * cannot be read or parsed, the error goes to the callback straight from the worker thread.
 */
package com.samsung.lighting.data;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.samsung.lighting.domain.model.UseCaseError;
import com.samsung.lighting.user.model.Folder;
import com.samsung.lighting.util.UnsignedLongUtil;
import com.samsung.lighting.util.Utility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivilegeLoader {
    private static final Object LOCK = new Object();
    private ArrayList<Folder> privileges = null;
    private static PrivilegeLoader instance;

    private PrivilegeLoader() {
    }

    /**
     * LOCK makes concurrent first calls build a single instance; the field is returned after the
     * lock is released.
     */
    public static PrivilegeLoader getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new PrivilegeLoader();
            }
        }
        return instance;
    }

    /**
     * Drops the singleton so the next getInstance builds a fresh one with no cached list.
     */
    public static void reset() {
        instance = null;
    }

    /**
     * Only id and name are read; the id is stored through setModified, and a missing id becomes 0
     * through optInt.
     */
    private Folder parsePrivilege(JSONObject privilege) {
        Folder folder = new Folder();
        // Parse Folder Id
        folder.setModified(privilege.optInt("id"));
        // Parse Folder Name
        folder.setName(privilege.optString("name"));
        return folder;
    }

    /**
     * Each index entry maps index to kind, the mask string (parsed by UnsignedLongUtil) to size,
     * and name to label.
     */
    private Folder.Attachment parseIndex(JSONObject index) {
        Folder.Attachment attachment = new Folder.Attachment();
        attachment.setKind(index.optInt("index"));
        attachment.setSize(UnsignedLongUtil.parseUnsignedLong(index.optString("mask")));
        attachment.setLabel(index.optString("name"));
        return attachment;
    }

    /**
     * Returns the singleton at once; results arrive later through the callback. With a null
     * callback nothing is loaded, and a non-null privileges list is delivered synchronously.
     */
    public PrivilegeLoader loadPrivileges(final Context context, final ResultCallback<ArrayList<Folder>> callback) {
        if (callback == null) {
            return instance;
        }
        if (privileges != null) {
            callback.onSuccess(privileges);
            return instance;
        }
        // Message code 1 with a list means success; a null list, from a missing or empty
        // Privileges array, becomes error 20013. Returning false lets the Handler's own
        // handleMessage run as well.
        final Handler response = Utility.newMainHandler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 1) {
                    if (msg.obj != null) {
                        ArrayList<Folder> parsed = (ArrayList<Folder>) msg.obj;
                        callback.onSuccess(parsed);
                    } else {
                        callback.onError(new UseCaseError(20013, "No privileges"));
                    }
                }
                return false;
            }
        });
        Runnable requestJson = new Runnable() {
            @Override
            public void run() {
                JSONObject json = readPrivilegesJson(context);
                // A resource that cannot be read or parsed is reported with 2009 directly on this
                // worker thread, not through the Handler.
                if (json == null) {
                    callback.onError(new UseCaseError(2009, "No permission available."));
                    return;
                }
                JSONArray pp = json.optJSONArray("Privileges");
                ArrayList<Folder> folders = null;
                // Lists are created only on their first element, so an empty array leaves them
                // null: a null folders list becomes error 20013, and folders without indices or
                // sub-privileges get null rather than an empty list.
                for (int i = 0; pp != null && i < pp.length(); i++) {
                    JSONObject p = pp.optJSONObject(i);
                    if (folders == null) {
                        folders = new ArrayList<>();
                    }
                    Folder folder = parsePrivilege(p);
                    JSONArray indices = p.optJSONArray("indices");
                    ArrayList<Folder.Attachment> attachments = null;
                    for (int j = 0; indices != null && j < indices.length(); j++) {
                        JSONObject indexJson = indices.optJSONObject(j);
                        if (attachments == null) {
                            attachments = new ArrayList<>();
                        }
                        Folder.Attachment attachment = parseIndex(indexJson);
                        attachments.add(attachment);
                    }
                    folder.setAttachments(attachments);
                    JSONArray subPrivileges = p.optJSONArray("subPrivileges");
                    ArrayList<Folder> subPrivilege = null;
                    for (int k = 0; subPrivileges != null && k < subPrivileges.length(); k++) {
                        JSONObject subPrivilegeJson = subPrivileges.optJSONObject(k);
                        if (subPrivilege == null) {
                            subPrivilege = new ArrayList<>();
                        }
                        // Sub-privileges get only id and name; their own indices and nested
                        // subPrivileges are not read, so the tree is at most two levels deep.
                        Folder subFolder = parsePrivilege(subPrivilegeJson);
                        subPrivilege.add(subFolder);
                    }
                    folder.setChildren(subPrivilege);
                    folders.add(folder);
                }
                // The parsed list travels in m.obj; code 1 is the only code the Handler acts on.
                Message m = response.obtainMessage(1);
                m.obj = folders;
                response.sendMessage(m);
            }
        };
        Thread t = new Thread(requestJson);
        t.start();
        return instance;
    }

    /**
     * Resolves the resource id by name at runtime, joins lines without separators (harmless for
     * JSON whitespace), and returns null on read or JSON errors so the caller reports 2009.
     */
    private JSONObject readPrivilegesJson(Context context) {
        InputStream inputStream = context.getResources().openRawResource(
            context.getResources().getIdentifier("privileges", "raw", context.getPackageName()));
        BufferedReader reader = null;
        StringBuilder buffer = new StringBuilder();
        InputStreamReader iReader = new InputStreamReader(inputStream);
        try {
            reader = new BufferedReader(iReader);
            String line = null;
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            reader.close();
            JSONObject api = new JSONObject(buffer.toString());
            return api;
        } catch (IOException e) {
            return null;
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        }
    }
}
