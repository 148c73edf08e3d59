// Stand-in for an outside image pipeline that no registry serves under these names:
// the encoded bytes of an image, as handed to a decoder.
package com.welvavan.image.base.imagepipeline.image;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class EncodedImage {

    private final byte[] bytes;

    public EncodedImage(byte[] bytes) {
        this.bytes = bytes;
    }

    /** A fresh stream over all the bytes. */
    public InputStream getInputStream() {
        return new ByteArrayInputStream(bytes);
    }

    @Override
    public String toString() {
        return "EncodedImage{" + bytes.length + " bytes}";
    }
}
