package com.welvavan.framework.base.http.toolbox.entity.utils;

import com.welvavan.framework.base.utils.EmptyUtils;

/**
 * Text checks of the http toolbox (isEmpty and the rest), the same as {@link EmptyUtils}.
 */
public class e extends EmptyUtils {
}
