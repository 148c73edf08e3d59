package com.welvavan.http.bbs.topic;

/**
 * Asks whether a post is among the user's favorites; the same request as CheckFavorite.
 */
public class CheckFavoriteRequest extends CheckFavorite {
}
