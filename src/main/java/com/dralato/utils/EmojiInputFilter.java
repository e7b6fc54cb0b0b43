/*
 * Input filter that rejects an edit whose source text contains a match for StringUtils' emoji
 * pattern and leaves all other edits unchanged.
 */
package com.dralato.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;

public class EmojiInputFilter implements InputFilter {
    //包含emoji表情时返回"",不包含时返回null
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        Matcher emojiMatcher = StringUtils.getEmojiPattern().matcher(source);
        // Any match drops the entire inserted chunk, not just the emoji.
        if (emojiMatcher.find()) {
            return "";
        }
        return null;
    }
}
