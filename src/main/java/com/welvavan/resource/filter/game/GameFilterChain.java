/*
 * Assembles the game download filter chain. Each filter either lets the request pass by returning
 * true, or answers it through a GameFilterCallback and returns false.
 */
package com.welvavan.resource.filter.game;

import com.welvavan.resource.ResourceContext;
import com.welvavan.resource.ResourceOrder;
import com.welvavan.resource.filter.CompositeFilter;

/**
 * 资源过滤器链
 */
public class GameFilterChain extends CompositeFilter<ResourceContext, ResourceOrder, GameFilterCallback> {

    public GameFilterChain() {
        // Filters are registered in this order. OrderStreamFilter comes first and sets game.resume
        // when it cancels a running order. OrderDownloadFilter, added last, reads that flag for
        // statistics, clears it, and puts the built Order into the ResourceOrder.
        addFilter(new OrderStreamFilter()).addFilter(new RunGameFilter()).addFilter(new CompletedResourceFilter())
                .addFilter(new CategoryFilter()).addFilter(new AppDownloadAuthFilter()).addFilter(new AuthenticationSwitchFilter())
                .addFilter(new ShareUrlFilter()).addFilter(new BusinessTypeFilter()).addFilter(new CloudDownloadFilter())
                .addFilter(new ResourceValidFilter()).addFilter(new DiskSpaceFilter()).addFilter(new VirusHintFilter())
                .addFilter(new IncompatibleAndroidFilter()).addFilter(new LocalUrlFilter()).addFilter(new UpgradeDbFilter())
                .addFilter(new EmulatorStorageFilter())
                .addFilter(new StoragePathFilter()).addFilter(new InstallerPermissionFilter()).addFilter(new ObbPermissionFilter())
                .addFilter(new ExternalStorageFilter()).addFilter(new InternalStorageFilter())
                .addFilter(new NetworkDownloadFilter()).addFilter(new OrderDownloadFilter());
    }

}
