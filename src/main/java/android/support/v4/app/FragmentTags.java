package android.support.v4.app;

/**
 * Gives a fragment the tag it is found by (findFragmentByTag) when a pager adapter adds it with
 * none; the tag is kept with the fragment's saved state.
 */
public final class FragmentTags {

    private FragmentTags() {
    }

    public static void setTag(Fragment fragment, String tag) {
        fragment.mTag = tag;
    }
}
