/*
 * Base for fragments whose layout and drawables are looked up by name through ResHelper. Each
 * onCreateView inflates the named layout without attaching it, then runs initView and initData, so
 * both run again whenever the view is made anew. The drawable helpers resolve a name to an id
 * against the host activity and load it with that activity's theme.
 */
package com.cylanex.sdk.core.base;

import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylanex.sdk.core.content.ContextCompat;
import com.cylanex.sdk.core.util.ResHelper;

/**
 * Inflates the layout named by getLayoutResName(), then calls initView and initData each time the
 * view is made.
 */
public abstract class BaseFragment extends Fragment {

    protected abstract String getLayoutResName();

    protected abstract void initView(View rootView);

    protected void initData() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View rootView = inflater.inflate(ResHelper.getLayout(getActivity(), getLayoutResName()), container, false);
        initView(rootView);
        initData();
        return rootView;
    }

    protected <T extends View> T findViewById(View root, String idName) {
        return ResHelper.findViewById(root, idName);
    }

    protected Drawable getDrawable(String drawableName) {
        return ContextCompat.getDrawable(getActivity(), getDrawableId(drawableName));
    }

    protected int getDrawableId(String drawableName) {
        return ResHelper.getDrawableId(getActivity(), drawableName);
    }
}
