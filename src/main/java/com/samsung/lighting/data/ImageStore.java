/*
 * A singleton that manages an image folder tree on external storage. The save methods start a
 * SaveTask thread that writes the bitmap as a PNG into a Gallery subfolder named after the related
 * organization. That thread then builds a WiSeIcon record with a fresh negative id, inserts it
 * through GalleryIconStore and, depending on the kind, updates the linked group or organization
 * record. The listener is called on that worker thread. Helpers copy files, delete single files or
 * whole trees, and clear the root.
 */
package com.samsung.lighting.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.domain.model.WiSeIcon;
import com.samsung.lighting.domain.model.WiSeOrganization;
import com.samsung.lighting.domain.model.WiSeSchedule;
import com.samsung.lighting.storage.device2.GroupDao;
import com.samsung.lighting.storage.device2.IconDao;
import com.samsung.lighting.storage.device2.OrganizationDao;
import com.samsung.lighting.storage.dao.GalleryIconStore;
import com.samsung.lighting.storage.dao.GroupStorage;
import com.samsung.lighting.storage.dao.OrganizationStorage;
import com.samsung.lighting.util.AppLogger;
import com.samsung.lighting.util.Utility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageStore {

    private static final String TAG = "a";
    public static final String DATA_FOLDER_NAME = "SLP-B-Data";

    /**
     * All paths are fixed when the class loads; ensureDirectories creates only the root, Gallery
     * and Others, never Scene, Group, Location or Schedule.
     */
    public static final String ROOT_DIR =  Environment.getExternalStorageDirectory()+"/"+DATA_FOLDER_NAME;
    public static final String SCENE_DIR = ROOT_DIR + "/Scene";
    public static final String GROUP_DIR = ROOT_DIR + "/Group";
    public static final String LOCATION_DIR = ROOT_DIR + "/Location";
    public static final String SCHEDULE_DIR = ROOT_DIR + "/Schedule";
    public static final String GALLERY_DIR = ROOT_DIR + "/Gallery";
    public static final String OTHERS_DIR = ROOT_DIR + "/Others";

    /**
     * Created on the first getInstance call, whose constructor also builds the folder tree.
     */
    private static ImageStore instance;

    private ImageStore(){
        ensureDirectories();
    }

    public static ImageStore getInstance(){
        if(instance==null){
            instance = new ImageStore();
        }
        return instance;
    }

    /**
     * Negates a random small id and draws again, recursively, until the icon store has no icon
     * with that id. For example, a draw of 42 gives -42, which is returned only if no icon -42
     * exists.
     */
    private long nextFreeId(IconDao iconDao){
        long id = Utility.randomSmallId();
        id = -id;
        if(iconDao.isIconPresent(id)){
            return nextFreeId(iconDao);
        }else{
            return id;
        }
    }

    // Icon kinds: 1 group, 3 location, 4 organization, 5 schedule
    public void saveIcon(Context context, Bitmap bitmap, Object object, OnIconSavedListener listener){
        // Any object passed here is treated as kind 1, so the worker thread casts it to WiSeGroup
        // and fails with ClassCastException for any other type.
        SaveTask task = new SaveTask(context,bitmap,object,1,listener);
        task.start();
    }

    public ImageStore saveGroupIcon(Context context, Bitmap bitmap, WiSeGroup group, OnIconSavedListener listener){
        SaveTask task = new SaveTask(context,bitmap,group,1,listener);
        task.start();
        // Returns as soon as the thread starts, before anything is written, so chaining does not
        // wait for the save.
        return this;
    }

    public ImageStore saveLocationIcon(Context context, Bitmap bitmap, WiSeGroup location, OnIconSavedListener listener){
        SaveTask task = new SaveTask(context,bitmap,location,3,listener);
        task.start();
        return this;
    }

    public ImageStore saveOrganizationIcon(Context context, Bitmap bitmap, WiSeOrganization organization, OnIconSavedListener listener){
        SaveTask task = new SaveTask(context,bitmap,organization,4,listener);
        task.start();
        return this;
    }

    public ImageStore saveScheduleIcon(Context context, Bitmap bitmap, WiSeSchedule schedule, OnIconSavedListener listener){
        SaveTask task = new SaveTask(context,bitmap,schedule,5,listener);
        task.start();
        return this;
    }

    /**
     * Harmless to call repeatedly: existing folders are left alone, and createNewFile returns
     * false when .nomedia already exists. The .nomedia file stops the Android media scanner from
     * indexing images in the tree.
     */
    public ImageStore ensureDirectories(){
        File rootFile = new File(ROOT_DIR);
        if(!rootFile.exists()){
            rootFile.mkdirs();
        }
        File noMedia = new File(ROOT_DIR,".nomedia");
        try{
            noMedia.createNewFile();
        }catch (IOException e){
            ThrowableExtension.printStackTrace(e);
        }
        File galleryFolder = new File(GALLERY_DIR);
        if(!galleryFolder.exists()){
            galleryFolder.mkdirs();
        }

        File othersFolder = new File(OTHERS_DIR);
        if(!othersFolder.exists()){
            othersFolder.mkdirs();
        }

        return this;
    }

    /**
     * Copies into the given folder under the source's own name, overwriting any file already
     * there. Errors are only logged, and the target File is returned even when the copy failed.
     */
    public File copyFile(File sourceLocation, String targetLocationFolder) {

        File targetLocation = null;

        targetLocation =new File(targetLocationFolder);
        targetLocation =new File(targetLocation,sourceLocation.getName());
        try {
            InputStream in = new FileInputStream(sourceLocation);
            OutputStream out = new FileOutputStream(targetLocation);


            // Copy the bits from input stream to output stream
            byte[] buf = new byte[1024];
            int len;

            // Reads in 1 KB chunks until read returns -1, writing only the len bytes filled in
            // each pass.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }


            in.close();
            out.flush();
            out.close();


        } catch (FileNotFoundException e) {
            AppLogger.logError("tag", e.getMessage());
        } catch (Exception e) {
            AppLogger.logError("tag", e.getMessage());
        }

        return targetLocation;
    }

    /**
     * File.delete removes a directory only when it is empty; use deletePath for whole folders.
     */
    public void deleteFile(String path) {
        File file = new File(path);
        if ( file.exists() ) {
            file.delete();
        }
    }


    private interface FileCallback{
        void onFile(File file);
    }

    /**
     * Carries one save request from the calling thread to its own worker thread.
     */
    private class SaveTask implements Runnable {

        private Context context;
        private Bitmap bitmap;
        private Object target;
        /**
         * Besides choosing the branch in run, the kind is also stored in the icon's width field.
         */
        private int kind;
        private OnIconSavedListener listener;

        public SaveTask(Context context, Bitmap bitmap, Object object, int kind, OnIconSavedListener listener){

            this.context = context;
            this.bitmap = bitmap;
            this.target = object;
            this.kind = kind;
            this.listener = listener;
        }

        /**
         * Starts a new thread for each request, so saves can overlap and every callback runs off
         * the main thread.
         */
        public void start(){
            new Thread(this).start();

        }

        @Override
        public void run() {

            FileCallback callback = new FileCallback() {
                @Override
                public void onFile(File file) {

                    IconDao iconDao = new GalleryIconStore(context);
                    final WiSeIcon icon = new WiSeIcon();
                    // The same id goes into both iconCreated and version; the group and
                    // organization updates below read it back through getVersion.
                    int id = (int)nextFreeId(iconDao);
                    icon.setIconCreated(id);
                    icon.setVersion(id);
                    icon.setIconUrl(file.getAbsolutePath());
                    icon.setIconWidth(kind);
                    // The expiresAt field holds the file's size in bytes here.
                    icon.setExpiresAt(file.length());
                    icon.setIconPath(file.getName());
                    icon.setIconState(-1);
                    icon.setStatus(0);
                    icon.setType(70);

                    // For kind 4, the icon is inserted first, then the organization takes the icon
                    // id, the file path and the icon name. Its type becomes 12 when the stored
                    // organization with the same name has a positive org id, and 11 otherwise.
                    if(kind==4){

                        WiSeOrganization organization = (WiSeOrganization) target;
                        icon.setOrganizationId(organization.getCloudId());
                        iconDao.insert(icon);

                        OrganizationDao organizationDao = new OrganizationStorage(context);
                        organization.setAccountId(icon.getVersion());
                        organization.setName(icon.getIconUrl());
                        organization.setDescription(icon.getIconName());
                        organization.setStatus(0);
                        WiSeOrganization org = organizationDao.getOrganizationByName(organization.getOrgName());
                        organization.setType(org.getOrgId()>0?12:11);
                        organizationDao.update(organization);

                    }else if(kind==3||kind==1){

                        // For kinds 1 and 3, the group is filled with the icon's id, path and name
                        // before the icon is inserted. The icon's organization id comes from the
                        // group's scene id.
                        WiSeGroup group = (WiSeGroup) target;
                        group.setIconId(icon.getVersion());
                        group.setName(icon.getIconUrl());
                        group.setDescription(icon.getIconName());

                        icon.setOrganizationId(group.getSceneId());
                        iconDao.insert(icon);

                        group.setStatus(0);
                        GroupDao groupDao = new GroupStorage(context);
                        WiSeGroup grp = groupDao.getGroupByIndex(group.getMeshGroupId(),group.getSceneId(),group.getGroupType());
                        // The stored copy of the group, found by mesh group id, scene id and group
                        // type, decides the type: 17 when its mesh id is positive, 16 otherwise.
                        group.setType(grp.getMeshId()>0?17:16);
                        groupDao.updateGroup(group);
                    }else if(kind==5){

                        // Kind 5 stores the icon under the schedule's organization.
                        icon.setOrganizationId(((WiSeSchedule) target).getTimestamp());
                        iconDao.insert(icon);
                    }

                    // For a kind outside 1, 3, 4 and 5, no record is inserted, but the listener
                    // still gets the icon and file.
                    if(listener!=null){
                        listener.onIconSaved(icon, file);
                    }
                }

            };

            // Defaults to "Others" under Gallery, not OTHERS_DIR. For groups and locations, the
            // folder is named after the organization found by the group's scene id, and falls back
            // to "Others" when none is found.
            String fileName = "Others";
            if(kind==3||kind==1){
                long sceneId = ((WiSeGroup) target).getSceneId();
                OrganizationStorage organizationDao = new OrganizationStorage(context);
                WiSeOrganization organization = organizationDao.getOrganization(sceneId);
                if(organization!=null) {
                    fileName = organization.getOrgName();
                }
            }else if(kind==4){
                fileName = ((WiSeOrganization)target).getOrgName();
            }

            File folder = new File(GALLERY_DIR,fileName);
            if(!folder.exists()){
                folder.mkdirs();
            }

            saveBitmap(bitmap, folder.getAbsolutePath(), callback);

        }
    }

    /**
     * Names the file after the current time in milliseconds, such as 12345.png. If that file
     * already exists it is not rewritten, but the callback still receives it. A write failure is
     * caught here, so the callback is skipped.
     */
    private ImageStore saveBitmap(Bitmap bitmap, String folder, FileCallback callback){

        long currentMillis = System.currentTimeMillis();
        String fileName = (currentMillis+"")+".png";
        ensureDirectories();
        try{
            File iconFile = new File(folder, fileName);
            if(!iconFile.exists()){
                writePng(bitmap, iconFile);
                if(callback!=null){
                    callback.onFile(iconFile);
                }
            }else{
                if(callback!=null){
                    callback.onFile(iconFile);
                }
            }

        }catch (Exception e){
            ThrowableExtension.printStackTrace(e);
        }finally {
            // The bitmap is recycled in every case, so callers must not draw or reuse it after
            // handing it to a save method.
            if(bitmap!=null && !bitmap.isRecycled()){
                bitmap.recycle();
            }
        }

        return this;
    }

    private void writePng(Bitmap bitmap, File outFile){
        if(outFile.exists()){
            outFile.delete();
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        byte[] bitmapdata = bos.toByteArray();
        try {
            FileOutputStream fos = new FileOutputStream(outFile);
            fos.write(bitmapdata);
            fos.flush();
            fos.close();
        }catch (IOException e){
            ThrowableExtension.printStackTrace(e);
            // Rethrown unchecked so that saveBitmap's catch skips the callback instead of
            // reporting a file that was never written.
            throw new RuntimeException(e);
        }
    }

    public void deletePath(String path){
        File file = new File(path);
        if(file.exists()){
            deleteRecursively(file);
        }
    }

    private void deleteRecursively(File file){
        if(file.isDirectory()){
            // Children are deleted depth-first before their parent, because File.delete fails on a
            // directory that is not empty.
            for(File f: file.listFiles()){
                deleteRecursively(f);
            }
        }
        file.delete();
    }

    public void clearAll(){
        // Removes the whole tree, including .nomedia; the next save recreates the folders through
        // ensureDirectories.
        deleteRecursively(new File(ROOT_DIR));
    }


    public interface OnIconSavedListener {

        void onIconSaved(WiSeIcon icon, File file);
    }

}
