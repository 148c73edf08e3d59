/*
 * Runs the login check first, then the game comment real-name check, so the real-name check only
 * runs for logged-in users.
 */
package com.welvavan.resource.filter.click.gamecommentfilter;

import com.welvavan.resource.filter.click.ClickAction;
import com.welvavan.resource.filter.click.CompositeClickFilter;
import com.welvavan.resource.filter.click.LoginFilter;

public class GameCommentFilterChain extends CompositeClickFilter<ClickAction> {
    public GameCommentFilterChain() {
        addFilter(new LoginFilter()).addFilter(new GameCommentAuthFilter());
    }
}
