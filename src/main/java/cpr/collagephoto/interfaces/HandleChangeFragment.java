/*
 * Callback through which a screen reports whether an edit has changed.
 */
package cpr.collagephoto.interfaces;

public interface HandleChangeFragment {
    void onEditChanged(boolean checkChanged);
}
