package com.welvavan.widget.textview.spannable;

import android.text.Editable;
import android.text.SpanWatcher;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * The editable text of the span edit texts. The text layout's change watcher (a hidden framework
 * class, handed in) is kept in a wrapper, so that a replace of the text, which adds and removes
 * many spans, reaches the layout as one text change instead of one relayout for every span touched
 * on the way. The text change passes in its turn (the layout's watcher has the higher priority), so
 * the layout is reflowed before the view's own watcher measures the new cursor.
 */
final class ChangeWatcherEditable extends SpannableStringBuilder {

    private final Class<?> watcherClass;
    private final List<WatcherWrapper> watchers = new ArrayList<>();

    private ChangeWatcherEditable(Class<?> watcherClass, CharSequence text) {
        super(text);
        this.watcherClass = watcherClass;
    }

    static Editable create(Class<?> watcherClass, CharSequence text) {
        return new ChangeWatcherEditable(watcherClass, text);
    }

    static Editable newInstance(Class<?> watcherClass, CharSequence text) {
        return create(watcherClass, text);
    }

    private boolean isWatcher(Object span) {
        return span != null && watcherClass != null && span.getClass() == watcherClass;
    }

    private WatcherWrapper wrapperOf(Object span) {
        for (WatcherWrapper wrapper : watchers) {
            if (wrapper.watcher == span) {
                return wrapper;
            }
        }
        return null;
    }

    @Override
    public void setSpan(Object what, int start, int end, int flags) {
        if (isWatcher(what)) {
            WatcherWrapper wrapper = wrapperOf(what);
            if (wrapper == null) {
                wrapper = new WatcherWrapper(what);
                watchers.add(wrapper);
            }
            what = wrapper;
        }
        super.setSpan(what, start, end, flags);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T[] getSpans(int queryStart, int queryEnd, Class<T> kind) {
        if (watcherClass != null && watcherClass == kind) {
            WatcherWrapper[] wrappers = super.getSpans(queryStart, queryEnd, WatcherWrapper.class);
            T[] result = (T[]) Array.newInstance(kind, wrappers.length);
            for (int i = 0; i < wrappers.length; i++) {
                result[i] = (T) wrappers[i].watcher;
            }
            return result;
        }
        return super.getSpans(queryStart, queryEnd, kind);
    }

    @Override
    public void removeSpan(Object what) {
        WatcherWrapper wrapper = isWatcher(what) ? wrapperOf(what) : null;
        if (wrapper != null) {
            watchers.remove(wrapper);
            what = wrapper;
        }
        super.removeSpan(what);
    }

    @Override
    public int getSpanStart(Object tag) {
        WatcherWrapper wrapper = isWatcher(tag) ? wrapperOf(tag) : null;
        return super.getSpanStart(wrapper != null ? wrapper : tag);
    }

    @Override
    public int getSpanEnd(Object tag) {
        WatcherWrapper wrapper = isWatcher(tag) ? wrapperOf(tag) : null;
        return super.getSpanEnd(wrapper != null ? wrapper : tag);
    }

    @Override
    public int getSpanFlags(Object tag) {
        WatcherWrapper wrapper = isWatcher(tag) ? wrapperOf(tag) : null;
        return super.getSpanFlags(wrapper != null ? wrapper : tag);
    }

    @SuppressWarnings("rawtypes")
    @Override
    public int nextSpanTransition(int start, int limit, Class type) {
        if (watcherClass != null && watcherClass == type) {
            type = WatcherWrapper.class;
        }
        return super.nextSpanTransition(start, limit, type);
    }

    @Override
    public SpannableStringBuilder replace(int start, int end, CharSequence tb, int tbstart, int tbend) {
        List<WatcherWrapper> active = new ArrayList<>(watchers);
        for (WatcherWrapper wrapper : active) {
            wrapper.blocked++;
        }
        super.replace(start, end, tb, tbstart, tbend);
        for (WatcherWrapper wrapper : active) {
            wrapper.blocked--;
        }
        return this;
    }

    /**
     * Holds the layout's watcher; passes its text calls on, and its span calls while not blocked.
     */
    private static final class WatcherWrapper implements TextWatcher, SpanWatcher {

        final Object watcher;
        int blocked;

        WatcherWrapper(Object watcher) {
            this.watcher = watcher;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (watcher instanceof TextWatcher) {
                ((TextWatcher) watcher).beforeTextChanged(s, start, count, after);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (watcher instanceof TextWatcher) {
                ((TextWatcher) watcher).onTextChanged(s, start, before, count);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (watcher instanceof TextWatcher) {
                ((TextWatcher) watcher).afterTextChanged(s);
            }
        }

        @Override
        public void onSpanAdded(Spannable text, Object what, int start, int end) {
            if (blocked == 0 && watcher instanceof SpanWatcher) {
                ((SpanWatcher) watcher).onSpanAdded(text, what, start, end);
            }
        }

        @Override
        public void onSpanRemoved(Spannable text, Object what, int start, int end) {
            if (blocked == 0 && watcher instanceof SpanWatcher) {
                ((SpanWatcher) watcher).onSpanRemoved(text, what, start, end);
            }
        }

        @Override
        public void onSpanChanged(Spannable text, Object what, int ostart, int oend, int nstart, int nend) {
            if (blocked == 0 && watcher instanceof SpanWatcher) {
                ((SpanWatcher) watcher).onSpanChanged(text, what, ostart, oend, nstart, nend);
            }
        }
    }
}
