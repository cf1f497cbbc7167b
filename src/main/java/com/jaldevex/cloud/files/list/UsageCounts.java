/*
 * Extends StatusModel with four int counters for items, files, folders and size. Each counter is 0
 * until set and is stored without range checks.
 */
package com.jaldevex.cloud.files.list;

import com.jaldevex.cloud.model.StatusModel;

public class UsageCounts extends StatusModel {
    private int  itemCount;
    private int  fileCount;
    private int  folderCount;
    /**
     * sizeCount is an int, so it cannot hold values above 2147483647.
     */
    private int  sizeCount;

    public int getItemCount(){
        return itemCount;
    }

    public void setItemCount(int itemCount){
        this.itemCount = itemCount;
    }

    public int getFolderCount(){
        return folderCount;
    }

    public void setFolderCount(int folderCount){
        this.folderCount = folderCount;
    }

    public int getFileCount(){
        return fileCount;
    }

    public void setFileCount(int fileCount){
        this.fileCount = fileCount;
    }

    public int getSizeCount(){
        return sizeCount;
    }

    public void setSizeCount(int sizeCount){
        this.sizeCount = sizeCount;
    }

}
