package com.welvavan.framework.base.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The collection helpers, on arrays of a concrete element type. */
@RunWith(RobolectricTestRunner.class)
public class EmptyUtilsTest {

    @Test
    public void aMissingArrayBecomesAnEmptyArrayOfTheCallersType() {
        String[] none = null;

        String[] names = EmptyUtils.nullToEmpty(none);

        assertEquals(0, names.length);
    }

    @Test
    public void joinedArraysKeepTheirElementType() {
        String[] joined = EmptyUtils.concat(new String[] {"a"}, new String[] {"b"});

        assertEquals("[a, b]", Arrays.toString(joined));
    }

    @Test
    public void concatenatedArraysKeepTheirElementType() {
        String[] joined = CollectionUtils.concatArrays(new String[] {"a"}, new String[] {"b"});

        assertEquals("[a, b]", Arrays.toString(joined));
    }
}
