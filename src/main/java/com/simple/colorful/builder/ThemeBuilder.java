package com.simple.colorful.builder;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.view.View;

import com.simple.colorful.ThemeView;
import com.simple.colorful.setter.BackgroundColorSetter;
import com.simple.colorful.setter.BackgroundResourceSetter;
import com.simple.colorful.setter.BrightnessSetter;
import com.simple.colorful.setter.CompoundButtonSetter;
import com.simple.colorful.setter.ImageDrawableSetter;
import com.simple.colorful.setter.TextColorSetter;
import com.simple.colorful.setter.TextDrawableSetter;
import com.simple.colorful.setter.TextHintColorSetter;
import com.simple.colorful.setter.ThemeSetter;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the setters of an activity's or a fragment's views: each names a view (or a view id
 * under the page's root) and a theme attribute. When the theme changes, the activity takes the
 * new theme and every setter is applied with it.
 *
 * The short and the long method names do the same; T is the concrete builder, so chains keep it.
 */
@SuppressWarnings("unchecked")
public abstract class ThemeBuilder<T extends ThemeBuilder<T>> {

    protected final Activity activity;
    protected final Fragment fragment;
    protected final View rootView;
    protected final List<ThemeSetter> setters = new ArrayList<>();

    protected ThemeBuilder(Activity activity) {
        this.activity = activity;
        this.fragment = null;
        this.rootView = null;
    }

    protected ThemeBuilder(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
        this.rootView = null;
    }

    /**
     * A view that themes itself: its own id lookups stay inside it.
     */
    protected ThemeBuilder(Activity activity, View rootView) {
        this.activity = activity;
        this.fragment = null;
        this.rootView = rootView;
    }

    protected T self() {
        return (T) this;
    }

    public Activity getActivity() {
        return fragment != null ? fragment.getActivity() : activity;
    }

    /**
     * Where view ids are looked up.
     */
    public View getRootView() {
        if (rootView != null) {
            return rootView;
        }
        if (fragment != null) {
            return fragment.getView();
        }
        return activity == null ? null : activity.getWindow().getDecorView();
    }

    public List<ThemeSetter> getSetters() {
        return setters;
    }

    /**
     * The activity takes the new theme, then every setter is applied with it.
     */
    public void applyTheme(int themeId) {
        Activity host = getActivity();
        if (host == null) {
            return;
        }
        host.setTheme(themeId);
        Resources.Theme theme = host.getTheme();
        View root = getRootView();
        for (ThemeSetter setter : setters) {
            setter.applyIn(root, theme, themeId);
        }
    }

    // ---- setters ----

    public T addSetter(ThemeSetter setter) {
        if (setter != null) {
            setters.add(setter);
        }
        return self();
    }

    public T setter(ThemeSetter setter) {
        return addSetter(setter);
    }

    public T withSetter(ThemeSetter setter) {
        return addSetter(setter);
    }

    public T addViewSetter(ThemeSetter setter) {
        return addSetter(setter);
    }

    /**
     * The view adds the setters of its own parts.
     */
    public T addThemeView(ThemeView view) {
        if (view != null && this instanceof com.simple.colorful.ThemeSwitcher.Builder) {
            view.buildTheme((com.simple.colorful.ThemeSwitcher.Builder) this);
        }
        return self();
    }

    /**
     * Drops the setters added so far.
     */
    public T reset() {
        setters.clear();
        return self();
    }

    // ---- background colour ----

    public T backgroundColor(int viewId, int attr) {
        return addSetter(new BackgroundColorSetter(viewId, attr));
    }

    public T backgroundColor(View view, int attr) {
        return addSetter(new BackgroundColorSetter(view, attr));
    }

    public T backgroundColorById(int viewId, int attr) {
        return backgroundColor(viewId, attr);
    }

    public T setBackgroundColor(int viewId, int attr) {
        return backgroundColor(viewId, attr);
    }

    // ---- background drawable (or colour resource) ----

    public T background(int viewId, int attr) {
        return addSetter(new BackgroundResourceSetter(viewId, attr));
    }

    public T background(View view, int attr) {
        return addSetter(new BackgroundResourceSetter(view, attr));
    }

    public T backgroundDrawable(int viewId, int attr) {
        return background(viewId, attr);
    }

    public T backgroundDrawable(View view, int attr) {
        return background(view, attr);
    }

    public T setBackground(int viewId, int attr) {
        return background(viewId, attr);
    }

    public T setBackgroundAttr(int viewId, int attr) {
        return background(viewId, attr);
    }

    // ---- text colour ----

    public T textColor(int viewId, int attr) {
        return addSetter(new TextColorSetter(viewId, attr));
    }

    public T textColor(View view, int attr) {
        return addSetter(new TextColorSetter((android.widget.TextView) view, attr));
    }

    public T setTextColor(int viewId, int attr) {
        return textColor(viewId, attr);
    }

    public T setTextColor(View view, int attr) {
        return textColor(view, attr);
    }

    public T hintTextColor(int viewId, int attr) {
        return addSetter(new TextHintColorSetter(viewId, attr));
    }

    // ---- images ----

    public T brightness(int viewId, int attr) {
        return addSetter(new BrightnessSetter(viewId, attr));
    }

    public T brightness(View view, int attr) {
        return addSetter(new BrightnessSetter(view, attr));
    }

    public T imageDrawable(int viewId, int attr) {
        return addSetter(new ImageDrawableSetter(viewId, attr));
    }

    public T imageDrawable(View view, int attr) {
        return addSetter(new ImageDrawableSetter(view, attr));
    }

    public T imageSrc(int viewId, int attr) {
        return imageDrawable(viewId, attr);
    }

    /**
     * position is one of TextDrawableSetter's TOP, LEFT, RIGHT, BOTTOM.
     */
    public T compoundDrawable(int viewId, int attr, int position) {
        return addSetter(new TextDrawableSetter(viewId, attr, position));
    }

    public T drawable(int viewId, int attr, int position) {
        return compoundDrawable(viewId, attr, position);
    }

    public T setDrawable(int viewId, int attr, int position) {
        return compoundDrawable(viewId, attr, position);
    }

    public T compoundButtonDrawable(int viewId, int attr) {
        return addSetter(new CompoundButtonSetter(viewId, attr));
    }
}
