/*
 * Classifies a character as punctuation by the Unicode block it falls in, not by the character
 * itself.
 */
package com.melderen.gushici.utils;

public class CharUtil {

    //判断是否是中文标点符号
    public static boolean isChinesePunctuation(char input) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(input);
        // Any character in these four blocks counts, so fullwidth letters and digits return true,
        // while ASCII punctuation returns false.
        return ub == Character.UnicodeBlock.GENERAL_PUNCTUATION ||
                ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION ||
                ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS ||
                ub == Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS;
    }
}
