/*
 * Runs the login check first, then the gift exchange real-name check, so the real-name check only
 * runs for logged-in users.
 */
package com.welvavan.resource.filter.click.giftconversionfilter;

import com.welvavan.resource.filter.click.ClickAction;
import com.welvavan.resource.filter.click.CompositeClickFilter;
import com.welvavan.resource.filter.click.LoginFilter;

public class GiftConversionFilterChain extends CompositeClickFilter<ClickAction> {

    public GiftConversionFilterChain() {
        addFilter(new LoginFilter()).addFilter(new GiftConversionAuthFilter());
    }
}
