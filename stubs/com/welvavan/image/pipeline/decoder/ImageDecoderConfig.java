// Stand-in for an outside image pipeline that no registry serves under these names:
// extra formats the pipeline decodes: each has a header check and a decoder, tried before the
// platform decoder.
package com.welvavan.image.pipeline.decoder;

import com.welvavan.image.base.imageformat.ImageFormat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageDecoderConfig {

    /** One extra format. */
    public static final class Capability {
        public final ImageFormat format;
        public final ImageFormat.FormatChecker checker;
        public final ImageDecoder decoder;

        Capability(ImageFormat format, ImageFormat.FormatChecker checker, ImageDecoder decoder) {
            this.format = format;
            this.checker = checker;
            this.decoder = decoder;
        }
    }

    private final List<Capability> capabilities;

    private ImageDecoderConfig(List<Capability> capabilities) {
        this.capabilities = Collections.unmodifiableList(capabilities);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public List<Capability> getCapabilities() {
        return capabilities;
    }

    public static class Builder {
        private final List<Capability> capabilities = new ArrayList<Capability>();

        public Builder addDecodingCapability(ImageFormat format, ImageFormat.FormatChecker checker,
                ImageDecoder decoder) {
            capabilities.add(new Capability(format, checker, decoder));
            return this;
        }

        public ImageDecoderConfig build() {
            return new ImageDecoderConfig(new ArrayList<Capability>(capabilities));
        }
    }
}
