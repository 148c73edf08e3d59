package com.welvavan.http.bbs.topic;

/**
 * Deletes a comment; the same request as DestroyComment.
 */
public class DeleteCommentRequest extends DestroyComment {
}
