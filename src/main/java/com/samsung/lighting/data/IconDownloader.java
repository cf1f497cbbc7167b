/*
 * Downloads an icon image from the URL held in the icon's name field into local storage on a
 * background thread, then stores the icon record and reports to an IconCallback. start spawns a
 * thread whose run calls download, which streams the response into a file under
 * ImageStore.ROOT_DIR, in a folder named after the icon's organization or "others", and reports
 * percentage progress per chunk. resolveInside keeps both that folder and the file name inside
 * their parent directory. On success the icon gets the local absolute path, status 1 and state -1
 * before it is saved and onSaved fires, while any exception yields onFailed with code 2008.
 */
package com.samsung.lighting.data;

import android.content.Context;

import com.samsung.lighting.domain.model.UseCaseError;
import com.samsung.lighting.domain.model.WiSeBaseModel;
import com.samsung.lighting.domain.model.WiSeIcon;
import com.samsung.lighting.domain.model.WiSeOrganization;
import com.samsung.lighting.storage.dao.GalleryIconStore;
import com.samsung.lighting.storage.dao.OrganizationStorage;
import com.samsung.lighting.util.AppLogger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Each instance holds one icon and one listener; when launched through start, every listener
 * callback runs on the new worker thread, not the caller's.
 */
public class IconDownloader implements Runnable {
    private static final String TAG = "com.samsung.lighting.d.f";
    private Context context;
    private WiSeIcon icon;
    private IconCallback listener;

    public IconDownloader(Context context, WiSeIcon icon, IconCallback listener) {
        this.context = context;
        this.icon = icon;
        this.listener = listener;
    }

    private void saveIcon(WiSeIcon icon) {
        new GalleryIconStore(context).save(icon);
    }

    /**
     * Builds parent/name and throws IOException unless its canonical path equals the canonical
     * parent or lies below it. The prefix gets a trailing separator so a sibling such as
     * /root/iconsX is not taken as inside /root/icons, and a name like "../x.png" canonicalizes
     * outside the parent and throws. The returned File is the uncanonicalized parent/name.
     */
    private static File resolveInside(String parent, String name) throws IOException {
        File base = new File(parent, ".").getCanonicalFile();
        File file = new File(parent, name);
        String basePath = base.getPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!filePath.equals(basePath) && !filePath.startsWith(prefix)) {
            throw new IOException("Invalid file name: " + name);
        }
        return file;
    }

    /**
     * Only the first value is forwarded as the percentage; every call here passes exactly one.
     */
    private void publishProgress(Integer... values) {
        if (listener != null) {
            listener.onStatusChanged(icon, values[0]);
        }
    }

    private void download() {
        try {
            // At this point the icon's name field holds the remote URL; the local path goes into
            // iconUrl only after the file is written.
            String urls = icon.getIconName();
            URL url = new URL(urls);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // Only the read timeout is set, to 60 seconds; the connect timeout stays at the
            // connection default.
            connection.setReadTimeout(60000);
            connection.connect();
            // getting file length
            int lengthOfFile = connection.getContentLength();

            // input stream to read file - with 8k buffer
            InputStream input = new BufferedInputStream(connection.getInputStream(), 8192);

            // making sure the directories are available
            ImageStore.getInstance().ensureDirectories();
            // Output stream to write file
            String rootDir = ImageStore.ROOT_DIR;

            OrganizationStorage organizationStorage = new OrganizationStorage(context);
            // The organization is looked up by the icon's organization id; a
            // missing organization files the icon under "others".
            WiSeOrganization organization = organizationStorage.getOrganization(icon.getOrganizationId());
            String organizationName = "others";
            if (organization != null) {
                organizationName = organization.getOrgName();
            }

            // The organization name comes from storage, so it is validated like a file name; a
            // name escaping ROOT_DIR throws and ends in the 2008 failure below.
            File rootDirectory = resolveInside(rootDir, organizationName);
            if (!rootDirectory.exists()) {
                rootDirectory.mkdirs();
            }
            // The icon path names the file inside the organization folder; FileOutputStream
            // overwrites any file already there.
            File iconFile = resolveInside(rootDirectory.getPath(), icon.getIconPath());
            OutputStream output = new FileOutputStream(iconFile);

            byte data[] = new byte[1024];
            long total = 0;

            int count;
            // Example: with a content length of 4096, the first 1024-byte read makes total 1024
            // and progress 1024*100/4096 = 25. total is a long, so total*100 stays in range for
            // large files.
            while ((count = input.read(data)) != -1) {
                total += count;
                // publishing the progress....
                publishProgress((int) ((total * 100) / lengthOfFile));

                // writing data to file
                output.write(data, 0, count);
            }
            // flushing output
            output.flush();
            // closing streams
            output.close();
            input.close();

            // The completion fields are set only after both streams close, so a failure while
            // reading or writing leaves the icon's state unchanged.
            icon.setIconUrl(iconFile.getAbsolutePath());

            ((WiSeBaseModel) icon).setStatus(1);
            icon.setIconState(-1);
            saveIcon(icon);
            AppLogger.logDebug(TAG, "DOWNLOAD SUCCESS" + "|| " + "DOWNLOAD SUCCESS");

            if (listener != null) {
                listener.onSaved(icon);
            }
        } catch (Exception e) {
            // Connection errors, path checks, write errors and storage errors all end here and are
            // reported with the same code 2008.
            AppLogger.logError("Error: ", e.getMessage());
            if (listener != null) {
                listener.onFailed(icon, UseCaseError.create(2008, "Exception caught while downloading file."));
            }
        }
    }

    /**
     * Each call starts a separate thread, so two calls download the same icon into the same file
     * at once.
     */
    public void start() {
        new Thread(this).start();
    }

    @Override
    public void run() {
        download();
    }
}
