/*
 * Base for dialogs that find their layout and style by resource name at run time through
 * ResHelper. onCreate sets a titleless style named by dialogStyle(), and onCreateView inflates the
 * named layout and then calls initView and then initData, so initData can use views bound in
 * initView. The window helpers act only when a dialog window exists. The showDialog overloads use
 * the subclass's simple name as the default tag and set arguments only when some are given.
 */
package com.cylanex.sdk.core.base;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.cylanex.sdk.core.util.ResHelper;

/**
 * A dialog whose layout and style are given by name. The view is inflated from getLayoutResName(),
 * then initView and initData run, while getDialog() is already set.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected abstract String getLayoutResName();

    protected abstract void initView(View view);

    protected void initData() {
    }

    /** The name of the dialog's style. */
    protected String dialogStyle() {
        return "YCSDK.AppTheme.ThemeOverlay.Transparent";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the fragment to be attached, since the style is resolved through getActivity();
        // setStyle has to run before the dialog is created to take effect.
        setStyle(STYLE_NO_TITLE, ResHelper.getStyleId(getActivity(), dialogStyle()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResHelper.getLayout(getActivity(), getLayoutResName()), container, false);
        initView(view);
        initData();
        return view;
    }

    protected <T extends View> T findViewById(View root, String idName) {
        return ResHelper.findViewById(root, idName);
    }

    protected void setGravity(int gravity) {
        // Before a dialog exists this does nothing, with no error.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) window.setGravity(gravity);
    }

    protected void setDialogWidth(int px) {
        Window window = getDialog() == null ? null : getDialog().getWindow();
        // The width is fixed in pixels and the height wraps the content.
        if (window != null) window.setLayout(px, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void showDialog(FragmentManager fm) {
        showDialog(fm, getClass().getSimpleName());
    }

    public void showDialog(FragmentManager fm, String tag) {
        showDialog(fm, tag, null);
    }

    public void showDialog(FragmentManager fm, String tag, Bundle args) {
        // A null args keeps any arguments set earlier rather than clearing them.
        if (args != null) setArguments(args);
        show(fm, tag);
    }
}
