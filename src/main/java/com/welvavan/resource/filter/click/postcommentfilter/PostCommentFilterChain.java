/*
 * Runs the login check first, then the post reply real-name check, so the real-name check only
 * runs for logged-in users.
 */
package com.welvavan.resource.filter.click.postcommentfilter;

import com.welvavan.resource.filter.click.ClickAction;
import com.welvavan.resource.filter.click.CompositeClickFilter;
import com.welvavan.resource.filter.click.LoginFilter;

/**
 * 贴子回复链
 */
public class PostCommentFilterChain extends CompositeClickFilter<ClickAction> {

    public PostCommentFilterChain() {
        addFilter(new LoginFilter()).addFilter(new PostCommentAuthFilter());
    }
}
