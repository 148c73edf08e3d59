// Stand-in for an outside image pipeline that no registry serves under these names:
// where the pipeline registers its memory caches (ImagePipelineConfig.Builder.setMemoryTrimRegistry);
// the registry calls trim() on them when memory runs low.
package com.welvavan.image.core.common.memory;

public interface MemoryTrimmableRegistry {

    void registerMemoryTrimmable(MemoryTrimmable trimmable);
}
