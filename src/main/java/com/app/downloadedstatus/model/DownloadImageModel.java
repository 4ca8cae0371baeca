/*
 * Holds one saved file's path plus two flags that the Downloads grid reads and sets: whether the
 * item is checked, and whether its selection control is shown. Both flags start false on a new
 * instance.
 */
package com.app.downloadedstatus.model;

/**
 * One saved file in the Downloads grid, with its selection state.
 */
public class DownloadImageModel {
    private String filePath;
    private boolean selected;
    private boolean visibleDelete;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isVisibleDelete() {
        return visibleDelete;
    }

    public void setVisibleDelete(boolean visibleDelete) {
        this.visibleDelete = visibleDelete;
    }
}
