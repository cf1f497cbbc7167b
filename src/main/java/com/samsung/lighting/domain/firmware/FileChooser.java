/*
 * Shows a full-screen dialog that lists the readable folders and files of a directory, starting at
 * external storage, and lets the user walk the tree until a file is picked. Every click goes
 * through resolveEntry to a File. Folders are listed again in place by listDirectory, which also
 * updates currentDir, while a file is handed to the Listener before the dialog closes. The click
 * handler and the dismiss handler share selectedFile, so dismissal can tell whether a file was
 * chosen. setListener must be called before the user picks a file, or a pick only closes the
 * dialog.
 */
package com.samsung.lighting.domain.firmware;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.evrabex.wiseconnect.util.Logger;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;

/**
 * A simple, OS-like file chooser.
 */
public class FileChooser {

    /**
     * Label of the first row, which moves up one folder; listDirectory adds it only when the
     * folder has a parent, and resolveEntry maps it back to currentDir's parent.
     */
    private static final String PARENT_LABEL = "<--";
    private final Activity activity;
    /**
     * Last clicked entry, kept after the click; the dismiss listener reads it, so it is a folder
     * after navigation and a regular file only once a file was picked.
     */
    File selectedFile = null;
    private Dialog dialog;
    private ListView listView;
    /**
     * Folder whose names are on screen; resolveEntry resolves clicked names relative to it.
     */
    private File currentDir;
    /**
     * Optional; while null, picking a file only closes the dialog.
     */
    private Listener listener;
    /**
     * Object constructor. Takes in the parent activity that wants it so that the chooser dialog is shown
     * on top of the activity's layout.
     *
     * @param activity
     */
    public FileChooser(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity);
        listView = new ListView(activity);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                // The adapter holds plain names, so the item is the String shown in the row.
                String fileChosen = (String) listView.getItemAtPosition(which);
                selectedFile = resolveEntry(fileChosen);
                // Folders, including the parent row, are listed again in the same dialog instead
                // of closing it.
                if (selectedFile.isDirectory()) {
                    try {
                        listDirectory(selectedFile);
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                } else if (listener != null) {
                    // The listener runs before dismiss, and because selectedFile is then a regular
                    // file, the dismiss handler does not also call onDismissed.
                    listener.onFileSelected(selectedFile);
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                }
            }
        });
        dialog.setContentView(listView);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                Logger.verbose("WiSeFileChooser", "Dialog dismissed>>>" + selectedFile);

                // onDismissed fires when nothing was clicked or the last click was a folder, e.g.
                // after opening a folder and then closing the dialog; picking a file does not
                // trigger it.
                if ((selectedFile == null || (selectedFile != null && selectedFile.isDirectory())) && listener != null) {
                    listener.onDismissed();
                }

            }
        });
        // -1 is MATCH_PARENT, so the dialog window fills the screen in both directions.
        dialog.getWindow().setLayout(-1, -1);
        // The first listing happens in the constructor, so currentDir is already set before show
        // unless external storage does not exist.
        listDirectory(Environment.getExternalStorageDirectory());
    }

    // filter on file extension
    private String extensionFilter = null;

    // file extensions to accept; null = all extensions
    private String[] extensions = null;

    /**
     * Process a displayed list entry
     *
     * @param entry the user's click selection
     * @return the File corresponding to the selection
     */
    private File resolveEntry(String entry) {
        // The parent row only appears when currentDir has a parent, so for clicks from the list
        // the returned File is not null.
        if (entry.equals(PARENT_LABEL)) {
            return currentDir.getParentFile();
        } else {
            // Any other name is a child of the folder currently shown.
            return new File(currentDir, entry);
        }
    }

    /**
     * Set the listener for this object
     *
     * @param listener the listener to set
     * @return this object
     */
    public FileChooser setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Shows the chooser dialog.
     */
    public void show() {
        dialog.show();
    }

    /**
     * Lists the contents of a directory into ListView.
     *
     * @param dir the directory to read
     */
    private void listDirectory(File dir) {
        // A missing folder leaves the previous listing, title and currentDir unchanged.
        if (!dir.exists()) {
            return;
        }
        // Two passes over the folder: first readable subfolders, then readable non-folder entries,
        // so folders always appear above files.
        File[] dirs = dir.listFiles(new FileFilter() {
            public boolean accept(File file) {
                return (file.isDirectory() && file.canRead());
            }
        });
        File[] files = dir.listFiles(new FileFilter() {

            public boolean accept(File file) {
                if (!file.isDirectory()) {
                    if (!file.canRead()) {
                        return false;
                    } else if (extensionFilter == null) {
                        return true;
                    } else {
                        // Plain suffix match of the lowercased name against the lowercased filter;
                        // e.g. filter ".zip" keeps "FW.ZIP" but drops "fw.bin".
                        return file.getName().toLowerCase().endsWith(extensionFilter);
                    }
                } else {
                    return false;
                }
            }
        });

        // listFiles returns null when the folder cannot be read, and that case is shown as an
        // empty list, plus the parent row.
        if (dirs == null) {
            dirs = new File[0];
        }
        if (files == null) {
            files = new File[0];
        }

        // Example: for /storage/x with parent /storage, subfolders b and a, and file f.zip, the
        // array is ["<--", "a", "b", "f.zip"] with length 4; at the file system root there is no
        // parent row.
        File parent = dir.getParentFile();
        int i = 0;
        String[] fileList;
        if (parent == null) {
            fileList = new String[dirs.length + files.length];
        } else {
            fileList = new String[dirs.length + files.length + 1];
            fileList[i++] = PARENT_LABEL;
        }

        // File ordering compares the path strings, which on Android is case-sensitive, so
        // uppercase names come before lowercase ones.
        Arrays.sort(dirs);
        Arrays.sort(files);
        for (File f : dirs) {
            fileList[i++] = f.getName();
        }
        for (File f : files) {
            fileList[i++] = f.getName();
        }

        // Set only when the folder exists, so resolveEntry always sees the folder whose names are
        // shown.
        currentDir = dir;
        dialog.setTitle(currentDir.getPath());

        ArrayAdapter<String> la =
                new ArrayAdapter<String>(activity,
                        android.R.layout.simple_list_item_1, fileList) {

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View v = super.getView(position, convertView, parent);

                        // simple_list_item_1 rows are TextViews; the single-line setting keeps
                        // long names from wrapping into tall rows.
                        TextView tv = (TextView) v;
                        tv.setSingleLine(true);

                        return v;
                    }
                };

        listView.setAdapter(la);
    }

    /**
     * Interface definition of events that will be triggered by this class
     */
    public interface Listener {
        /**
         * Invoked when the user had selected a file
         *
         * @param f the selected file
         */
        void onFileSelected(File f);

        /**
         * Invoked when the dialog is dismissed without a file being selected
         */
        void onDismissed();
    }

    private boolean matchesExtension(String fileName) {
        if (extensions == null) {
            return true;
        } else if (extensions.length > 0) {
            return fileName.toLowerCase().endsWith(extensions[0]);
        } else {
            return false;
        }
    }

    /**
     * Set the filtering extension. File chooser will only display files ending with the given extension.
     * Files with any extension are displayed if this method is not called or given null.
     *
     * @param extensions
     */
    public void setExtensionFilter(String extensions) {
        // The filter is lowercased once here to match the lowercased names compared in
        // listDirectory; listing the current folder again applies it to what is already on screen.
        this.extensionFilter = extensions == null ? null : extensions.toLowerCase();
        if (currentDir != null) {
            listDirectory(currentDir);
        }
    }

}
