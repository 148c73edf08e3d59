package com.welvavan.cooperationproducer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Parcel;

import com.welvavan.cooperationproducer.data.DSPResourceSearchKeyMatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A search keyword's match answer read back from the parcel it writes keeps its status, text and match flag. */
@RunWith(RobolectricTestRunner.class)
public class DSPSearchKeyMatchTest {

    @Test
    public void noMatchReadBackFromItsParcel() {
        DSPResourceSearchKeyMatch sent = new DSPResourceSearchKeyMatch();
        sent.status = 1;
        sent.msg = "ok";
        sent.isMatch = 0;
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);

        DSPResourceSearchKeyMatch read = new DSPResourceSearchKeyMatch();
        read.readFromParcel(parcel);
        parcel.recycle();

        assertFalse(read.isKeyMatch());
        assertEquals(1, read.status);
        assertEquals("ok", read.msg);
    }
}
