/*
 * Single-method callback that receives an action string from whoever holds an implementation.
 */
package cpr.collagephoto.fragment;

public interface OnClickedDialogFragment {
    void onClickedFragmentListener(String action);
}
