package com.welvavan.ui.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * An inflater that wraps every inflated layout in a page: createContainer builds the page, and the
 * layout is inflated into the page's getContainer. The page is what the caller gets back.
 */
abstract class ContainerInflater extends LayoutInflater {

    private final LayoutInflater inflater;

    ContainerInflater(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    abstract ViewGroup createContainer();

    abstract ViewGroup getContainer();

    @Override
    public LayoutInflater cloneInContext(Context newContext) {
        return inflater.cloneInContext(newContext);
    }

    @Override
    public View inflate(int resource, ViewGroup root, boolean attachToRoot) {
        ViewGroup page = createContainer();
        inflater.inflate(resource, getContainer(), true);
        if (root != null && attachToRoot) {
            root.addView(page);
            return root;
        }
        return page;
    }
}
