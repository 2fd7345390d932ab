package com.soltarix.mktv.home2.model;

/**
 * Answer to a posted comment; hitBadWord 1 when the text held a filtered word.
 */
public class CommentResult {
    private int hitBadWord;

    public int getHitBadWord() {
        return hitBadWord;
    }
}
