package com.welvavan.framework.base.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The collection helpers, on arrays of a concrete element type. */
@RunWith(RobolectricTestRunner.class)
public class EmptyUtilsTest {

    @Test
    public void aMissingArrayBecomesAnEmptyArrayOfTheCallersType() {
        String[] none = null;

        String[] names = EmptyUtils.nullToEmpty(none);

        assertEquals(0, names.length);
    }
}
