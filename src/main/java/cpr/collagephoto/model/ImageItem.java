/*
 * Pairs a photo path with a selection flag, both freely mutable. The empty constructor leaves path
 * null and checked false.
 */
package cpr.collagephoto.model;

public class ImageItem {

    private String path;
    private boolean checked;

    public ImageItem() {
    }

    public ImageItem(String path, boolean checked) {
        this.path = path;
        this.checked = checked;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
