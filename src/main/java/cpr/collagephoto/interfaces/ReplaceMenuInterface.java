/*
 * Callback that asks a host to swap in a fragment under a tag name.
 */
package cpr.collagephoto.interfaces;

import android.app.Fragment;

public interface ReplaceMenuInterface {
    void onReplaceMenu(Fragment fragment, String tagName);
}
