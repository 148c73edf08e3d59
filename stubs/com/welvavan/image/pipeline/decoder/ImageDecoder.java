// Stand-in for an outside image pipeline that no registry serves under these names:
// decodes one image format.
package com.welvavan.image.pipeline.decoder;

import com.welvavan.image.base.imagepipeline.common.ImageDecodeOptions;
import com.welvavan.image.base.imagepipeline.image.CloseableImage;
import com.welvavan.image.base.imagepipeline.image.EncodedImage;
import com.welvavan.image.base.imagepipeline.image.QualityInfo;

public interface ImageDecoder {

    /** The decoded image, or null when the bytes cannot be decoded. */
    CloseableImage decode(EncodedImage encodedImage, int length, QualityInfo qualityInfo,
            ImageDecodeOptions options);
}
