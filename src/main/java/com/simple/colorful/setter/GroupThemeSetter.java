package com.simple.colorful.setter;

import android.content.res.Resources;
import android.view.View;
import android.widget.AbsListView;

import com.simple.colorful.Colorable;
import com.simple.colorful.ThemeAware;
import com.simple.colorful.ThemeSetterAdapter;
import com.simple.colorful.Themeable;
import com.simple.colorful.GroupThemeable;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Themes a view group and the views inside it: each child setter names a view id, and is applied
 * to the view of that id in every row of a list (or in the group itself). Rows a list keeps for
 * reuse are dropped, so they are made again in the new theme.
 *
 * The short and the long method names do the same; T is the concrete setter, so chains keep it.
 */
@SuppressWarnings("unchecked")
public class GroupThemeSetter<T extends GroupThemeSetter<T>> extends ThemeSetter {

    protected final List<ThemeSetter> childSetters = new ArrayList<>();

    public GroupThemeSetter(View group) {
        super(group, 0);
    }

    /**
     * bgAttr colours the background of the group itself.
     */
    public GroupThemeSetter(View group, int bgAttr) {
        super(group, bgAttr);
    }

    protected T self() {
        return (T) this;
    }

    public T add(ThemeSetter setter) {
        childSetters.add(setter);
        return self();
    }

    // ---- the adapter names its rows' views ----

    /**
     * The adapter adds the setters of its rows' views to this one.
     */
    public T populateFrom(GroupThemeable adapter) {
        if (adapter != null) {
            adapter.populateSetter(this);
        }
        return self();
    }

    /**
     * The adapter, whichever of the engine's adapter interfaces it has, adds the setters of its
     * rows' views to this one.
     */
    public T bindAdapter(Object adapter) {
        if (adapter instanceof GroupThemeable) {
            ((GroupThemeable) adapter).populateSetter(this);
        }
        if (adapter instanceof ThemeAware && this instanceof ListViewColorSetter) {
            ((ThemeAware) adapter).applyTheme((ListViewColorSetter) this);
        }
        if (adapter instanceof Themeable && this instanceof ListViewThemeSetter) {
            ((Themeable) adapter).applyTheme((ListViewThemeSetter) this);
        }
        if (adapter instanceof Colorable && this instanceof ColorSetter) {
            ((Colorable) adapter).applyColor((ColorSetter) this);
        }
        if (adapter instanceof ThemeSetterAdapter && this instanceof ChildViewSetter) {
            ((ThemeSetterAdapter) adapter).populateSetter((ChildViewSetter) this);
        }
        return self();
    }

    public T setAdapter(Object adapter) {
        return bindAdapter(adapter);
    }

    public T attachAdapter(Object adapter) {
        return bindAdapter(adapter);
    }

    public T setTarget(Object adapter) {
        return bindAdapter(adapter);
    }

    public T setThemeAdapter(Object adapter) {
        return bindAdapter(adapter);
    }

    public T setThemeAware(Object adapter) {
        return bindAdapter(adapter);
    }

    public T setItemThemeAware(Object adapter) {
        return bindAdapter(adapter);
    }

    public T setThemeTarget(Object adapter) {
        return bindAdapter(adapter);
    }

    public T addThemeable(Object adapter) {
        return bindAdapter(adapter);
    }

    public T setThemeable(Object adapter) {
        return bindAdapter(adapter);
    }

    public T applySkin(Object adapter) {
        return bindAdapter(adapter);
    }

    // ---- background colour ----

    public T childBackgroundColor(int viewId, int attr) {
        return add(new BackgroundColorSetter(viewId, attr));
    }

    public T backgroundColor(int viewId, int attr) {
        return childBackgroundColor(viewId, attr);
    }

    public T childViewBgColor(int viewId, int attr) {
        return childBackgroundColor(viewId, attr);
    }

    public T setChildBackgroundColor(int viewId, int attr) {
        return childBackgroundColor(viewId, attr);
    }

    public T setChildBackground(int viewId, int attr) {
        return childBackgroundColor(viewId, attr);
    }

    public T bindChildBackground(int viewId, int attr) {
        return childBackgroundColor(viewId, attr);
    }

    public T viewBackgroundColor(int viewId, int attr) {
        return childBackgroundColor(viewId, attr);
    }

    /**
     * The attribute is applied by what it holds (see AttributeSetter).
     */
    public T bindChildAttribute(int viewId, int attr) {
        return add(new AttributeSetter(viewId, attr));
    }

    // ---- background drawable (or colour resource) ----

    public T childBackgroundDrawable(int viewId, int attr) {
        return add(new BackgroundResourceSetter(viewId, attr));
    }

    public T backgroundDrawable(int viewId, int attr) {
        return childBackgroundDrawable(viewId, attr);
    }

    public T viewBackgroundDrawable(int viewId, int attr) {
        return childBackgroundDrawable(viewId, attr);
    }

    public T childViewBackground(int viewId, int attr) {
        return childBackgroundDrawable(viewId, attr);
    }

    public T childViewBgDrawable(int viewId, int attr) {
        return childBackgroundDrawable(viewId, attr);
    }

    public T childViewBackgroundDrawable(int viewId, int attr) {
        return childBackgroundDrawable(viewId, attr);
    }

    public T setChildBackgroundDrawable(int viewId, int attr) {
        return childBackgroundDrawable(viewId, attr);
    }

    public T background(int viewId, int attr) {
        return childBackgroundDrawable(viewId, attr);
    }

    // ---- text colour ----

    public T childTextColor(int viewId, int attr) {
        return add(new TextColorSetter(viewId, attr));
    }

    public T textColor(int viewId, int attr) {
        return childTextColor(viewId, attr);
    }

    public T childViewTextColor(int viewId, int attr) {
        return childTextColor(viewId, attr);
    }

    public T setChildTextColor(int viewId, int attr) {
        return childTextColor(viewId, attr);
    }

    public T bindChildTextColor(int viewId, int attr) {
        return childTextColor(viewId, attr);
    }

    /**
     * position is one of TextDrawableSetter's TOP, LEFT, RIGHT, BOTTOM.
     */
    public T childCompoundDrawable(int viewId, int attr, int position) {
        return add(new TextDrawableSetter(viewId, attr, position));
    }

    // ---- image brightness ----

    public T childBrightness(int viewId, int attr) {
        return add(new BrightnessSetter(viewId, attr));
    }

    public T brightness(int viewId, int attr) {
        return childBrightness(viewId, attr);
    }

    public T childImageBrightness(int viewId, int attr) {
        return childBrightness(viewId, attr);
    }

    public T childViewBrightness(int viewId, int attr) {
        return childBrightness(viewId, attr);
    }

    public T childViewImageBrightness(int viewId, int attr) {
        return childBrightness(viewId, attr);
    }

    public T setChildBrightness(int viewId, int attr) {
        return childBrightness(viewId, attr);
    }

    // ---- image ----

    public T childImageDrawable(int viewId, int attr) {
        return add(new ImageDrawableSetter(viewId, attr));
    }

    // ---- applying ----

    @Override
    public void apply(Resources.Theme newTheme, int themeId) {
        if (isViewNull()) {
            return;
        }
        if (mResId != 0) {
            mView.setBackgroundColor(resolveAttrValue(newTheme));
        }
        if (mView instanceof AbsListView) {
            AbsListView listView = (AbsListView) mView;
            for (int i = 0; i < listView.getChildCount(); i++) {
                applyChildSetters(listView.getChildAt(i), newTheme, themeId);
            }
            clearRecycledViews(listView);
        } else {
            applyChildSetters(mView, newTheme, themeId);
        }
    }

    private void applyChildSetters(View root, Resources.Theme newTheme, int themeId) {
        for (ThemeSetter setter : childSetters) {
            setter.applyIn(root, newTheme, themeId);
        }
    }

    /**
     * Views the list keeps for reuse were made in the old theme: drop them.
     */
    private static void clearRecycledViews(AbsListView listView) {
        try {
            Field field = AbsListView.class.getDeclaredField("mRecycler");
            field.setAccessible(true);
            Object recycler = field.get(listView);
            Method clear = recycler.getClass().getDeclaredMethod("clear");
            clear.setAccessible(true);
            clear.invoke(recycler);
        } catch (Throwable e) {
            // Hidden field missing on this platform: the recycled rows keep the old theme.
        }
    }
}
