/*
 * Turns emoji characters in text into image spans backed by raw resources, and counts them. The
 * code treats each emoji's long key as the hex digits of the character's UTF-8 bytes, so the same
 * long works both as a map key and, once decoded, as matchable text. The constructor decodes every
 * key of the static emojiResIds into emojiTexts and joins the decoded strings into one capturing
 * alternation, compiled as emojiPattern. applyEmojiSpans runs that pattern over the text and
 * re-encodes each match into its long key. getResId then finds the resource, and the drawable gets
 * the theme brightness filter before being wrapped in an EmojiImageSpan. countEmojis counts
 * matches of the same alternation, and getCodeList exposes the separate, shorter emojiCodes array.
 */
package com.welvavan.widget.emoInput;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.text.Spannable;

import com.welvavan.bbs.R;
import com.welvavan.utils.HexUtils;
import com.welvavan.widget.textview.EmojiImageSpan;
import com.simple.colorful.ThemeUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each instance builds its own decoded texts and pattern in the constructor and only reads them
 * afterwards. The key-to-resource table is static and shared by all instances.
 */
public class EmojiCodeParser {

    /**
     * Codes returned by getCodeList, in this array order. The values are longs rather than ints
     * because four-byte keys starting with f0 are larger than Integer.MAX_VALUE. Membership here
     * is independent of emojiResIds: parsing and span building use only the map, so a code listed
     * here gets an image only if it is also a map key.
     */
    private static final Long[] emojiCodes = {0xf09f9884l, 0xf09f988al, 0xf09f9883l, 0x00e298bal, 0xf09f9889l, 0xf09f988dl,
            0xf09f9898l, 0xf09f989al, 0xf09f98b3l, 0xf09f9894l, 0xf09f9881l, 0xf09f989cl, 0xf09f989dl, 0xf09f9892l,
            0xf09f988fl, 0xf09f9893l, 0xf09f9894l, 0xf09f989el, 0xf09f9896l, 0xf09f98a5l, 0xf09f98b0l, 0xf09f98a8l,
            0xf09f98a3l, 0xf09f98a2l, 0xf09f98adl, 0xf09f9882l, 0xf09f98b2l, 0xf09f98b1l, 0xf09f98a0l, 0xf09f98a1l,
            0xf09f98aal, 0xf09f98b7l, 0xf09f91bfl, 0xf09f91bdl, 0xf09f929bl, 0xf09f9299l, 0xf09f929cl, 0xf09f9297l,
            0xf09f929al, 0x00e29da4l, 0xf09f9294l, 0xf09f9293l, 0xf09f9298l, 0x00e29ca8l, 0xf09f8c9fl, 0xf09f92a2l,
            0x00e29d95l, 0x00e29d94l, 0xf09f92a4l, 0xf09f92a8l, 0xf09f92a6l, 0xf09f8eb6l, 0xf09f8eb5l, 0xf09f94a5l,
            0xf09f92a9l, 0xf09f918dl, 0xf09f918el, 0xf09f918cl, 0xf09f918al, 0x00e29c8al, 0x00e29c8cl, 0xf09f918bl,
            0x00e29c8bl};

    /**
     * Anonymous HashMap subclass filled by an instance initializer, so the table exists once the
     * class loads. It is the source for every decoded string and regex alternative, and it is the
     * lookup behind getResId. Adding an entry here is enough for that emoji to be parsed and
     * drawn.
     */
    private static final Map<Long, Integer> emojiResIds = new HashMap<Long, Integer>() {

        // HashMap is Serializable, so this anonymous subclass declares its own serial version id.
        private static final long serialVersionUID = 1l;
        {
            // Keys are written with leading zeros to line up visually, but String.format("%x")
            // drops them. A key written 0x00e298bal formats as the six-digit string e298ba and
            // decodes to three bytes, while an f0-prefixed key formats to eight digits and decodes
            // to four bytes.
            put(0xf09f9884l, R.raw.emoji_f09f9884);
            put(0xf09f988al, R.raw.emoji_f09f988a);
            put(0xf09f9883l, R.raw.emoji_f09f9883);
            put(0x00e298bal, R.raw.emoji_e298ba);
            put(0xf09f9889l, R.raw.emoji_f09f9889);
            put(0xf09f988dl, R.raw.emoji_f09f988d);
            put(0xf09f9898l, R.raw.emoji_f09f9898);
            put(0xf09f989al, R.raw.emoji_f09f989a);
            put(0xf09f98b3l, R.raw.emoji_f09f98b3);
            put(0xf09f988cl, R.raw.emoji_f09f988c);
            put(0xf09f9881l, R.raw.emoji_f09f9881);
            put(0xf09f989cl, R.raw.emoji_f09f989c);
            put(0xf09f989dl, R.raw.emoji_f09f989d);
            put(0xf09f9892l, R.raw.emoji_f09f9892);
            put(0xf09f988fl, R.raw.emoji_f09f988f);
            put(0xf09f9893l, R.raw.emoji_f09f9893);
            put(0xf09f9894l, R.raw.emoji_f09f9894);
            put(0xf09f989el, R.raw.emoji_f09f989e);
            put(0xf09f9896l, R.raw.emoji_f09f9896);
            put(0xf09f98a5l, R.raw.emoji_f09f98a5);
            put(0xf09f98b0l, R.raw.emoji_f09f98b0);
            put(0xf09f98a8l, R.raw.emoji_f09f98a8);
            put(0xf09f98a3l, R.raw.emoji_f09f98a3);
            put(0xf09f98a2l, R.raw.emoji_f09f98a2);
            put(0xf09f98adl, R.raw.emoji_f09f98ad);
            put(0xf09f9882l, R.raw.emoji_f09f9882);
            put(0xf09f98b2l, R.raw.emoji_f09f98b2);
            put(0xf09f98b1l, R.raw.emoji_f09f98b1);
            put(0xf09f98a0l, R.raw.emoji_f09f98a0);
            put(0xf09f98a1l, R.raw.emoji_f09f98a1);
            put(0xf09f98aal, R.raw.emoji_f09f98aa);
            put(0xf09f98b7l, R.raw.emoji_f09f98b7);
            put(0xf09f91bfl, R.raw.emoji_f09f91bf);
            put(0xf09f91bdl, R.raw.emoji_f09f91bd);
            put(0xf09f929bl, R.raw.emoji_f09f929b);
            put(0xf09f9299l, R.raw.emoji_f09f9299);
            put(0xf09f929cl, R.raw.emoji_f09f929c);
            put(0xf09f9297l, R.raw.emoji_f09f9297);
            put(0xf09f929al, R.raw.emoji_f09f929a);
            put(0x00e29da4l, R.raw.emoji_e29da4);
            put(0xf09f9294l, R.raw.emoji_f09f9294);
            put(0xf09f9293l, R.raw.emoji_f09f9293);
            put(0xf09f9298l, R.raw.emoji_f09f9298);
            put(0x00e29ca8l, R.raw.emoji_e29ca8);
            put(0xf09f8c9fl, R.raw.emoji_f09f8c9f);
            put(0xf09f92a2l, R.raw.emoji_f09f92a2);
            put(0x00e29d95l, R.raw.emoji_e29d95);
            put(0x00e29d94l, R.raw.emoji_e29d94);
            put(0xf09f92a4l, R.raw.emoji_f09f92a4);
            put(0xf09f92a8l, R.raw.emoji_f09f92a8);
            put(0xf09f92a6l, R.raw.emoji_f09f92a6);
            put(0xf09f8eb6l, R.raw.emoji_f09f8eb6);
            put(0xf09f8eb5l, R.raw.emoji_f09f8eb5);
            put(0xf09f94a5l, R.raw.emoji_f09f94a5);
            put(0xf09f92a9l, R.raw.emoji_f09f92a9);
            put(0xf09f918dl, R.raw.emoji_f09f918d);
            put(0xf09f918el, R.raw.emoji_f09f918e);
            put(0xf09f918cl, R.raw.emoji_f09f918c);
            put(0xf09f918al, R.raw.emoji_f09f918a);
            put(0x00e29c8al, R.raw.emoji_e29c8a);
            put(0x00e29c8cl, R.raw.emoji_e29c8c);
            put(0xf09f918bl, R.raw.emoji_f09f918b);
            put(0x00e29c8bl, R.raw.emoji_e29c8b);
            put(0xf09f9190l, R.raw.emoji_f09f9190);
            put(0xf09f9186l, R.raw.emoji_f09f9186);
            put(0xf09f9187l, R.raw.emoji_f09f9187);
            put(0xf09f9189l, R.raw.emoji_f09f9189);
            put(0xf09f9188l, R.raw.emoji_f09f9188);
            put(0xf09f998cl, R.raw.emoji_f09f998c);
            put(0xf09f998fl, R.raw.emoji_f09f998f);
            put(0x00e2989dl, R.raw.emoji_e2989d);
            put(0xf09f918fl, R.raw.emoji_f09f918f);
            put(0xf09f92aal, R.raw.emoji_f09f92aa);
            put(0xf09f9ab6l, R.raw.emoji_f09f9ab6);
            put(0xf09f8f83l, R.raw.emoji_f09f8f83);
            put(0xf09f91abl, R.raw.emoji_f09f91ab);
            put(0xf09f9283l, R.raw.emoji_f09f9283);
            put(0xf09f91afl, R.raw.emoji_f09f91af);
            put(0xf09f9986l, R.raw.emoji_f09f9986);
            put(0xf09f9985l, R.raw.emoji_f09f9985);
            put(0xf09f9281l, R.raw.emoji_f09f9281);
            put(0xf09f9987l, R.raw.emoji_f09f9987);
            put(0xf09f928fl, R.raw.emoji_f09f928f);
            put(0xf09f9291l, R.raw.emoji_f09f9291);
            put(0xf09f9286l, R.raw.emoji_f09f9286);
            put(0xf09f9287l, R.raw.emoji_f09f9287);
            put(0xf09f9285l, R.raw.emoji_f09f9285);
            put(0xf09f91a6l, R.raw.emoji_f09f91a6);
            put(0xf09f91a7l, R.raw.emoji_f09f91a7);
            put(0xf09f91a9l, R.raw.emoji_f09f91a9);
            put(0xf09f91a8l, R.raw.emoji_f09f91a8);
            put(0xf09f91b6l, R.raw.emoji_f09f91b6);
            put(0xf09f91b5l, R.raw.emoji_f09f91b5);
            put(0xf09f91b4l, R.raw.emoji_f09f91b4);
            put(0xf09f91b1l, R.raw.emoji_f09f91b1);
            put(0xf09f91b2l, R.raw.emoji_f09f91b2);
            put(0xf09f91b3l, R.raw.emoji_f09f91b3);
            put(0xf09f91b7l, R.raw.emoji_f09f91b7);
            put(0xf09f91ael, R.raw.emoji_f09f91ae);
            put(0xf09f91bcl, R.raw.emoji_f09f91bc);
            put(0xf09f91b8l, R.raw.emoji_f09f91b8);
            put(0xf09f9282l, R.raw.emoji_f09f9282);
            put(0xf09f9280l, R.raw.emoji_f09f9280);
            put(0xf09f91a3l, R.raw.emoji_f09f91a3);
            put(0xf09f928bl, R.raw.emoji_f09f928b);
            put(0xf09f9184l, R.raw.emoji_f09f9184);
            put(0xf09f9182l, R.raw.emoji_f09f9182);
            put(0xf09f9180l, R.raw.emoji_f09f9180);
            put(0xf09f9183l, R.raw.emoji_f09f9183);
            put(0xf09f8e8dl, R.raw.emoji_f09f8e8d);
            put(0xf09f929dl, R.raw.emoji_f09f929d);
            put(0xf09f8e8el, R.raw.emoji_f09f8e8e);
            put(0xf09f8e92l, R.raw.emoji_f09f8e92);
            put(0xf09f8e93l, R.raw.emoji_f09f8e93);
            put(0xf09f8e8fl, R.raw.emoji_f09f8e8f);
            put(0xf09f8e86l, R.raw.emoji_f09f8e86);
            put(0xf09f8e87l, R.raw.emoji_f09f8e87);
            put(0xf09f8e90l, R.raw.emoji_f09f8e90);
            put(0xf09f8e91l, R.raw.emoji_f09f8e91);
            put(0xf09f8e83l, R.raw.emoji_f09f8e83);
            put(0xf09f91bbl, R.raw.emoji_f09f91bb);
            put(0xf09f8e85l, R.raw.emoji_f09f8e85);
            put(0xf09f8e84l, R.raw.emoji_f09f8e84);
            put(0xf09f8e81l, R.raw.emoji_f09f8e81);
            put(0xf09f9494l, R.raw.emoji_f09f9494);
            put(0xf09f8e89l, R.raw.emoji_f09f8e89);
            put(0xf09f8e88l, R.raw.emoji_f09f8e88);
            put(0xf09f92bfl, R.raw.emoji_f09f92bf);
            put(0xf09f9380l, R.raw.emoji_f09f9380);
            put(0xf09f93b7l, R.raw.emoji_f09f93b7);
            put(0xf09f8ea5l, R.raw.emoji_f09f8ea5);
            put(0xf09f92bbl, R.raw.emoji_f09f92bb);
            put(0xf09f93bal, R.raw.emoji_f09f93ba);
            put(0xf09f93b1l, R.raw.emoji_f09f93b1);
            put(0xf09f93a0l, R.raw.emoji_f09f93a0);
            put(0x00e2988el, R.raw.emoji_e2988e);
            put(0xf09f92bdl, R.raw.emoji_f09f92bd);
            put(0xf09f93bcl, R.raw.emoji_f09f93bc);
            put(0xf09f948al, R.raw.emoji_f09f948a);
            put(0xf09f93a2l, R.raw.emoji_f09f93a2);
            put(0xf09f93a3l, R.raw.emoji_f09f93a3);
            put(0xf09f93bbl, R.raw.emoji_f09f93bb);
            put(0xf09f93a1l, R.raw.emoji_f09f93a1);
            put(0x00e29ebfl, R.raw.emoji_e29ebf);
            put(0xf09f948dl, R.raw.emoji_f09f948d);
            put(0xf09f9493l, R.raw.emoji_f09f9493);
            put(0xf09f9492l, R.raw.emoji_f09f9492);
            put(0xf09f9491l, R.raw.emoji_f09f9491);
            put(0x00e29c82l, R.raw.emoji_e29c82);
            put(0xf09f94a8l, R.raw.emoji_f09f94a8);
            put(0xf09f92a1l, R.raw.emoji_f09f92a1);
            put(0xf09f93b2l, R.raw.emoji_f09f93b2);
            put(0xf09f93a9l, R.raw.emoji_f09f93a9);
            put(0xf09f93abl, R.raw.emoji_f09f93ab);
            put(0xf09f93ael, R.raw.emoji_f09f93ae);
            put(0xf09f9b80l, R.raw.emoji_f09f9b80);
            put(0xf09f9abdl, R.raw.emoji_f09f9abd);
            put(0xf09f92bal, R.raw.emoji_f09f92ba);
            put(0xf09f92b0l, R.raw.emoji_f09f92b0);
            put(0xf09f94b1l, R.raw.emoji_f09f94b1);
            put(0xf09f9aacl, R.raw.emoji_f09f9aac);
            put(0xf09f92a3l, R.raw.emoji_f09f92a3);
            put(0xf09f94abl, R.raw.emoji_f09f94ab);
            put(0xf09f928al, R.raw.emoji_f09f928a);
            put(0xf09f9289l, R.raw.emoji_f09f9289);
            put(0xf09f8f88l, R.raw.emoji_f09f8f88);
            put(0xf09f8f80l, R.raw.emoji_f09f8f80);
            put(0x00e29abdl, R.raw.emoji_e29abd);
            put(0x00e29abel, R.raw.emoji_e29abe);
            put(0xf09f8ebel, R.raw.emoji_f09f8ebe);
            put(0x00e29bb3l, R.raw.emoji_e29bb3);
            put(0xf09f8eb1l, R.raw.emoji_f09f8eb1);
            put(0xf09f8f8al, R.raw.emoji_f09f8f8a);
            put(0xf09f8f84l, R.raw.emoji_f09f8f84);
            put(0xf09f8ebfl, R.raw.emoji_f09f8ebf);
            put(0x00e299a0l, R.raw.emoji_e299a0);
            put(0x00e299a5l, R.raw.emoji_e299a5);
            put(0x00e299a3l, R.raw.emoji_e299a3);
            put(0x00e299a6l, R.raw.emoji_e299a6);
            put(0xf09f8f86l, R.raw.emoji_f09f8f86);
            put(0xf09f91bel, R.raw.emoji_f09f91be);
            put(0xf09f8eafl, R.raw.emoji_f09f8eaf);
            put(0xf09f8084l, R.raw.emoji_f09f8084);
            put(0xf09f8eacl, R.raw.emoji_f09f8eac);
            put(0xf09f939dl, R.raw.emoji_f09f939d);
            put(0xf09f9396l, R.raw.emoji_f09f9396);
            put(0xf09f8ea8l, R.raw.emoji_f09f8ea8);
            put(0xf09f8ea4l, R.raw.emoji_f09f8ea4);
            put(0xf09f8ea7l, R.raw.emoji_f09f8ea7);
            put(0xf09f8ebal, R.raw.emoji_f09f8eba);
            put(0xf09f8eb7l, R.raw.emoji_f09f8eb7);
            put(0xf09f8eb8l, R.raw.emoji_f09f8eb8);
            put(0x00e380bdl, R.raw.emoji_e380bd);
            put(0xf09f919fl, R.raw.emoji_f09f919f);
            put(0xf09f91a1l, R.raw.emoji_f09f91a1);
            put(0xf09f91a0l, R.raw.emoji_f09f91a0);
            put(0xf09f91a2l, R.raw.emoji_f09f91a2);
            put(0xf09f9195l, R.raw.emoji_f09f9195);
            put(0xf09f9194l, R.raw.emoji_f09f9194);
            put(0xf09f9197l, R.raw.emoji_f09f9197);
            put(0xf09f9198l, R.raw.emoji_f09f9198);
            put(0xf09f9199l, R.raw.emoji_f09f9199);
            put(0xf09f8e80l, R.raw.emoji_f09f8e80);
            put(0xf09f8ea9l, R.raw.emoji_f09f8ea9);
            put(0xf09f9191l, R.raw.emoji_f09f9191);
            put(0xf09f9192l, R.raw.emoji_f09f9192);
            put(0xf09f8c82l, R.raw.emoji_f09f8c82);
            put(0xf09f92bcl, R.raw.emoji_f09f92bc);
            put(0xf09f919cl, R.raw.emoji_f09f919c);
            put(0xf09f9284l, R.raw.emoji_f09f9284);
            put(0xf09f928dl, R.raw.emoji_f09f928d);
            put(0xf09f928el, R.raw.emoji_f09f928e);
            put(0x00e29895l, R.raw.emoji_e29895);
            put(0xf09f8db5l, R.raw.emoji_f09f8db5);
            put(0xf09f8dbal, R.raw.emoji_f09f8dba);
            put(0xf09f8dbbl, R.raw.emoji_f09f8dbb);
            put(0xf09f8db8l, R.raw.emoji_f09f8db8);
            put(0xf09f8db6l, R.raw.emoji_f09f8db6);
            put(0xf09f8db4l, R.raw.emoji_f09f8db4);
            put(0xf09f8d94l, R.raw.emoji_f09f8d94);
            put(0xf09f8d9fl, R.raw.emoji_f09f8d9f);
            put(0xf09f8d9dl, R.raw.emoji_f09f8d9d);
            put(0xf09f8d9bl, R.raw.emoji_f09f8d9b);
            put(0xf09f8db1l, R.raw.emoji_f09f8db1);
            put(0xf09f8da3l, R.raw.emoji_f09f8da3);
            put(0xf09f8d99l, R.raw.emoji_f09f8d99);
            put(0xf09f8d98l, R.raw.emoji_f09f8d98);
            put(0xf09f8d9al, R.raw.emoji_f09f8d9a);
            put(0xf09f8d9cl, R.raw.emoji_f09f8d9c);
            put(0xf09f8db2l, R.raw.emoji_f09f8db2);
            put(0xf09f8d9el, R.raw.emoji_f09f8d9e);
            put(0xf09f8db3l, R.raw.emoji_f09f8db3);
            put(0xf09f8da2l, R.raw.emoji_f09f8da2);
            put(0xf09f8da1l, R.raw.emoji_f09f8da1);
            put(0xf09f8da6l, R.raw.emoji_f09f8da6);
            put(0xf09f8da7l, R.raw.emoji_f09f8da7);
            put(0xf09f8e82l, R.raw.emoji_f09f8e82);
            put(0xf09f8db0l, R.raw.emoji_f09f8db0);
            put(0xf09f8d8el, R.raw.emoji_f09f8d8e);
            put(0xf09f8d8al, R.raw.emoji_f09f8d8a);
            put(0xf09f8d89l, R.raw.emoji_f09f8d89);
            put(0xf09f8d93l, R.raw.emoji_f09f8d93);
            put(0xf09f8d86l, R.raw.emoji_f09f8d86);
            put(0xf09f8d85l, R.raw.emoji_f09f8d85);
            put(0x00e29880l, R.raw.emoji_e29880);
            put(0x00e29894l, R.raw.emoji_e29894);
            put(0x00e29881l, R.raw.emoji_e29881);
            put(0x00e29b84l, R.raw.emoji_e29b84);
            put(0xf09f8c99l, R.raw.emoji_f09f8c99);
            put(0x00e29aa1l, R.raw.emoji_e29aa1);
            put(0xf09f8c80l, R.raw.emoji_f09f8c80);
            put(0xf09f8c8al, R.raw.emoji_f09f8c8a);
            put(0xf09f90b1l, R.raw.emoji_f09f90b1);
            put(0xf09f90b6l, R.raw.emoji_f09f90b6);
            put(0xf09f90adl, R.raw.emoji_f09f90ad);
            put(0xf09f90b9l, R.raw.emoji_f09f90b9);
            put(0xf09f90b0l, R.raw.emoji_f09f90b0);
            put(0xf09f90bal, R.raw.emoji_f09f90ba);
            put(0xf09f90b8l, R.raw.emoji_f09f90b8);
            put(0xf09f90afl, R.raw.emoji_f09f90af);
            put(0xf09f90a8l, R.raw.emoji_f09f90a8);
            put(0xf09f90bbl, R.raw.emoji_f09f90bb);
            put(0xf09f90b7l, R.raw.emoji_f09f90b7);
            put(0xf09f90ael, R.raw.emoji_f09f90ae);
            put(0xf09f9097l, R.raw.emoji_f09f9097);
            put(0xf09f90b5l, R.raw.emoji_f09f90b5);
            put(0xf09f9092l, R.raw.emoji_f09f9092);
            put(0xf09f90b4l, R.raw.emoji_f09f90b4);
            put(0xf09f908el, R.raw.emoji_f09f908e);
            put(0xf09f90abl, R.raw.emoji_f09f90ab);
            put(0xf09f9091l, R.raw.emoji_f09f9091);
            put(0xf09f9098l, R.raw.emoji_f09f9098);
            put(0xf09f908dl, R.raw.emoji_f09f908d);
            put(0xf09f90a6l, R.raw.emoji_f09f90a6);
            put(0xf09f90a4l, R.raw.emoji_f09f90a4);
            put(0xf09f9094l, R.raw.emoji_f09f9094);
            put(0xf09f90a7l, R.raw.emoji_f09f90a7);
            put(0xf09f909bl, R.raw.emoji_f09f909b);
            put(0xf09f9099l, R.raw.emoji_f09f9099);
            put(0xf09f90a0l, R.raw.emoji_f09f90a0);
            put(0xf09f909fl, R.raw.emoji_f09f909f);
            put(0xf09f90b3l, R.raw.emoji_f09f90b3);
            put(0xf09f90acl, R.raw.emoji_f09f90ac);
            put(0xf09f9290l, R.raw.emoji_f09f9290);
            put(0xf09f8cb8l, R.raw.emoji_f09f8cb8);
            put(0xf09f8cb7l, R.raw.emoji_f09f8cb7);
            put(0xf09f8d80l, R.raw.emoji_f09f8d80);
            put(0xf09f8cb9l, R.raw.emoji_f09f8cb9);
            put(0xf09f8cbbl, R.raw.emoji_f09f8cbb);
            put(0xf09f8cbal, R.raw.emoji_f09f8cba);
            put(0xf09f8d81l, R.raw.emoji_f09f8d81);
            put(0xf09f8d83l, R.raw.emoji_f09f8d83);
            put(0xf09f8d82l, R.raw.emoji_f09f8d82);
            put(0xf09f8cb4l, R.raw.emoji_f09f8cb4);
            put(0xf09f8cb5l, R.raw.emoji_f09f8cb5);
            put(0xf09f8cbel, R.raw.emoji_f09f8cbe);
            put(0xf09f909al, R.raw.emoji_f09f909a);
            // These keys have a nonzero top byte other than f0. They still format to eight hex
            // digits and decode to four bytes, so they enter the regex like the f0-prefixed
            // entries.
            put(0x31e283a3l, R.raw.emoji_31e283a3);
            put(0x32e283a3l, R.raw.emoji_32e283a3);
            put(0x33e283a3l, R.raw.emoji_33e283a3);
            put(0x34e283a3l, R.raw.emoji_34e283a3);
            put(0x35e283a3l, R.raw.emoji_35e283a3);
            put(0x36e283a3l, R.raw.emoji_36e283a3);
            put(0x37e283a3l, R.raw.emoji_37e283a3);
            put(0x38e283a3l, R.raw.emoji_38e283a3);
            put(0x39e283a3l, R.raw.emoji_39e283a3);
            put(0x30e283a3l, R.raw.emoji_30e283a3);
            put(0x23e283a3l, R.raw.emoji_23e283a3);
            put(0x00e2ac86l, R.raw.emoji_e2ac86);
            put(0x00e2ac87l, R.raw.emoji_e2ac87);
            put(0x00e2ac85l, R.raw.emoji_e2ac85);
            put(0x00e29ea1l, R.raw.emoji_e29ea1);
            put(0x00e28697l, R.raw.emoji_e28697);
            put(0x00e28696l, R.raw.emoji_e28696);
            put(0x00e28698l, R.raw.emoji_e28698);
            put(0x00e28699l, R.raw.emoji_e28699);
            put(0x00e29780l, R.raw.emoji_e29780);
            put(0x00e296b6l, R.raw.emoji_e296b6);
            put(0x00e28faal, R.raw.emoji_e28faa);
            put(0x00e28fa9l, R.raw.emoji_e28fa9);
            put(0xf09f8697l, R.raw.emoji_f09f8697);
            put(0xf09f8695l, R.raw.emoji_f09f8695);
            put(0xf09f949dl, R.raw.emoji_f09f949d);
            put(0xf09f8699l, R.raw.emoji_f09f8699);
            put(0xf09f8692l, R.raw.emoji_f09f8692);
            put(0xf09f8ea6l, R.raw.emoji_f09f8ea6);
            put(0xf09f8881l, R.raw.emoji_f09f8881);
            put(0xf09f93b6l, R.raw.emoji_f09f93b6);
            put(0xf09f88b5l, R.raw.emoji_f09f88b5);
            put(0xf09f88b3l, R.raw.emoji_f09f88b3);
            put(0xf09f8990l, R.raw.emoji_f09f8990);
            put(0xf09f88b9l, R.raw.emoji_f09f88b9);
            put(0xf09f88afl, R.raw.emoji_f09f88af);
            put(0xf09f88bal, R.raw.emoji_f09f88ba);
            put(0xf09f88b6l, R.raw.emoji_f09f88b6);
            put(0xf09f889al, R.raw.emoji_f09f889a);
            put(0xf09f88b7l, R.raw.emoji_f09f88b7);
            put(0xf09f88b8l, R.raw.emoji_f09f88b8);
            put(0xf09f8882l, R.raw.emoji_f09f8882);
            put(0xf09f9abbl, R.raw.emoji_f09f9abb);
            put(0xf09f9ab9l, R.raw.emoji_f09f9ab9);
            put(0xf09f9abal, R.raw.emoji_f09f9aba);
            put(0xf09f9abcl, R.raw.emoji_f09f9abc);
            put(0xf09f9aadl, R.raw.emoji_f09f9aad);
            put(0xf09f85bfl, R.raw.emoji_f09f85bf);
            put(0x00e299bfl, R.raw.emoji_e299bf);
            put(0xf09f9a87l, R.raw.emoji_f09f9a87);
            put(0xf09f9abel, R.raw.emoji_f09f9abe);
            put(0x00e38a99l, R.raw.emoji_e38a99);
            put(0x00e38a97l, R.raw.emoji_e38a97);
            put(0xf09f949el, R.raw.emoji_f09f949e);
            put(0xf09f8694l, R.raw.emoji_f09f8694);
            put(0x00e29cb3l, R.raw.emoji_e29cb3);
            put(0x00e29cb4l, R.raw.emoji_e29cb4);
            put(0xf09f929fl, R.raw.emoji_f09f929f);
            put(0xf09f869al, R.raw.emoji_f09f869a);
            put(0xf09f93b3l, R.raw.emoji_f09f93b3);
            put(0xf09f93b4l, R.raw.emoji_f09f93b4);
            put(0xf09f92b9l, R.raw.emoji_f09f92b9);
            put(0xf09f92b1l, R.raw.emoji_f09f92b1);
            put(0x00e29988l, R.raw.emoji_e29988);
            put(0x00e29989l, R.raw.emoji_e29989);
            put(0x00e2998al, R.raw.emoji_e2998a);
            put(0x00e2998bl, R.raw.emoji_e2998b);
            put(0x00e2998cl, R.raw.emoji_e2998c);
            put(0x00e2998dl, R.raw.emoji_e2998d);
            put(0x00e2998el, R.raw.emoji_e2998e);
            put(0x00e2998fl, R.raw.emoji_e2998f);
            put(0x00e29990l, R.raw.emoji_e29990);
            put(0x00e29991l, R.raw.emoji_e29991);
            put(0x00e29992l, R.raw.emoji_e29992);
            put(0x00e29993l, R.raw.emoji_e29993);
            put(0x00e29b8el, R.raw.emoji_e29b8e);
            put(0xf09f94afl, R.raw.emoji_f09f94af);
            put(0xf09f85b0l, R.raw.emoji_f09f85b0);
            put(0xf09f85b1l, R.raw.emoji_f09f85b1);
            put(0xf09f868el, R.raw.emoji_f09f868e);
            put(0xf09f85bel, R.raw.emoji_f09f85be);
            put(0xf09f94b2l, R.raw.emoji_f09f94b2);
            put(0xf09f94b4l, R.raw.emoji_f09f94b4);
            put(0xf09f94b3l, R.raw.emoji_f09f94b3);
            put(0xf09f959bl, R.raw.emoji_f09f959b);
            put(0xf09f9590l, R.raw.emoji_f09f9590);
            put(0xf09f9591l, R.raw.emoji_f09f9591);
            put(0xf09f9592l, R.raw.emoji_f09f9592);
            put(0xf09f9593l, R.raw.emoji_f09f9593);
            put(0xf09f9594l, R.raw.emoji_f09f9594);
            put(0xf09f9595l, R.raw.emoji_f09f9595);
            put(0xf09f9596l, R.raw.emoji_f09f9596);
            put(0xf09f9597l, R.raw.emoji_f09f9597);
            put(0xf09f9598l, R.raw.emoji_f09f9598);
            put(0xf09f9599l, R.raw.emoji_f09f9599);
            put(0xf09f959al, R.raw.emoji_f09f959a);
            put(0x00e2ad95l, R.raw.emoji_e2ad95);
            put(0x00e29d8cl, R.raw.emoji_e29d8c);
            // Keys with two zero top bytes format to four hex digits, so their decoded text is
            // only two bytes long. applyEmojiSpans recovers the same small value because parseLong
            // ignores that the hex string is short.
            put(0x0000c2a9l, R.raw.emoji_c2a9);
            put(0x0000c2ael, R.raw.emoji_c2ae);
            put(0x00e284a2l, R.raw.emoji_e284a2);
            put(0xf09f8fa0l, R.raw.emoji_f09f8fa0);
            put(0xf09f8fabl, R.raw.emoji_f09f8fab);
            put(0xf09f8fa2l, R.raw.emoji_f09f8fa2);
            put(0xf09f8fa3l, R.raw.emoji_f09f8fa3);
            put(0xf09f8fa5l, R.raw.emoji_f09f8fa5);
            put(0xf09f8fa6l, R.raw.emoji_f09f8fa6);
            put(0xf09f8faal, R.raw.emoji_f09f8faa);
            put(0xf09f8fa9l, R.raw.emoji_f09f8fa9);
            put(0xf09f8fa8l, R.raw.emoji_f09f8fa8);
            put(0xf09f9292l, R.raw.emoji_f09f9292);
            put(0x00e29baal, R.raw.emoji_e29baa);
            put(0xf09f8facl, R.raw.emoji_f09f8fac);
            put(0xf09f8c87l, R.raw.emoji_f09f8c87);
            put(0xf09f8c86l, R.raw.emoji_f09f8c86);
            put(0xf09f8fa7l, R.raw.emoji_f09f8fa7);
            put(0xf09f8fafl, R.raw.emoji_f09f8faf);
            put(0xf09f8fb0l, R.raw.emoji_f09f8fb0);
            put(0x00e29bbal, R.raw.emoji_e29bba);
            put(0xf09f8fadl, R.raw.emoji_f09f8fad);
            put(0xf09f97bcl, R.raw.emoji_f09f97bc);
            put(0xf09f97bbl, R.raw.emoji_f09f97bb);
            put(0xf09f8c84l, R.raw.emoji_f09f8c84);
            put(0xf09f8c85l, R.raw.emoji_f09f8c85);
            put(0xf09f8c83l, R.raw.emoji_f09f8c83);
            put(0xf09f97bdl, R.raw.emoji_f09f97bd);
            put(0xf09f8c88l, R.raw.emoji_f09f8c88);
            put(0xf09f8ea1l, R.raw.emoji_f09f8ea1);
            put(0x00e29bb2l, R.raw.emoji_e29bb2);
            put(0xf09f8ea2l, R.raw.emoji_f09f8ea2);
            put(0xf09f9aa2l, R.raw.emoji_f09f9aa2);
            put(0xf09f9aa4l, R.raw.emoji_f09f9aa4);
            put(0x00e29bb5l, R.raw.emoji_e29bb5);
            put(0x00e29c88l, R.raw.emoji_e29c88);
            put(0xf09f9a80l, R.raw.emoji_f09f9a80);
            put(0xf09f9ab2l, R.raw.emoji_f09f9ab2);
            put(0xf09f9a99l, R.raw.emoji_f09f9a99);
            put(0xf09f9a97l, R.raw.emoji_f09f9a97);
            put(0xf09f9a95l, R.raw.emoji_f09f9a95);
            put(0xf09f9a8cl, R.raw.emoji_f09f9a8c);
            put(0xf09f9a93l, R.raw.emoji_f09f9a93);
            put(0xf09f9a92l, R.raw.emoji_f09f9a92);
            put(0xf09f9a91l, R.raw.emoji_f09f9a91);
            put(0xf09f9a9al, R.raw.emoji_f09f9a9a);
            put(0xf09f9a83l, R.raw.emoji_f09f9a83);
            put(0xf09f9a89l, R.raw.emoji_f09f9a89);
            put(0xf09f9a84l, R.raw.emoji_f09f9a84);
            put(0xf09f9a85l, R.raw.emoji_f09f9a85);
            put(0xf09f8eabl, R.raw.emoji_f09f8eab);
            put(0x00e29bbdl, R.raw.emoji_e29bbd);
            put(0xf09f9aa5l, R.raw.emoji_f09f9aa5);
            put(0x00e29aa0l, R.raw.emoji_e29aa0);
            put(0xf09f9aa7l, R.raw.emoji_f09f9aa7);
            put(0xf09f94b0l, R.raw.emoji_f09f94b0);
            put(0xf09f8eb0l, R.raw.emoji_f09f8eb0);
            put(0xf09f9a8fl, R.raw.emoji_f09f9a8f);
            put(0xf09f9288l, R.raw.emoji_f09f9288);
            put(0x00e299a8l, R.raw.emoji_e299a8);
            put(0xf09f8f81l, R.raw.emoji_f09f8f81);
            put(0xf09f8e8cl, R.raw.emoji_f09f8e8c);
        }
    };

    /**
     * Decoded text for each key that decoded without an exception, filled only by the constructor
     * and read by getEmojiText.
     */
    private Map<Long, String> emojiTexts = new HashMap<Long, String>();
    /**
     * Starts with the opening parenthesis of capturing group 1. The constructor appends each
     * decoded emoji followed by a bar, then closes the group.
     */
    private String alternationRegex = "(";
    /**
     * Compiled once from alternationRegex in the constructor and reused by applyEmojiSpans.
     */
    private Pattern emojiPattern = null;
    /**
     * View of emojiCodes built with Arrays.asList. It has a fixed size and writes to the
     * underlying array, so set changes emojiCodes while add or remove throw.
     */
    private List<Long> codeList;

    /**
     * Builds emojiTexts and the alternation from every map entry. Alternatives appear in HashMap
     * iteration order, which the code does not control, and a regex alternation tries its
     * alternatives in that order.
     */
    public EmojiCodeParser() {
        // Declared outside the loop so the last successfully decoded string is still available to
        // close the alternation after the loop.
        String unicodeStr = null;
        // Iterates the shared static map, so the decoded set is the same for every instance.
        for (Map.Entry<Long, Integer> entry : emojiResIds.entrySet()) {
            long code = entry.getKey();
            // Lowercase hex without leading zeros, so the digit count depends on the key's
            // magnitude, for example six digits for a key below 0x1000000.
            String hexStr = String.format(Locale.getDefault(), "%x", code);
            try {
                // new String(byte[]) decodes with the platform default charset, which on Android
                // is UTF-8. This matches the explicit UTF-8 re-encoding in applyEmojiSpans.
                unicodeStr = new String(HexUtils.decodeHex(hexStr.toCharArray()));
                // Stored only after decoding succeeds, so a key whose decode throws has no text
                // here and no alternative in the regex.
                emojiTexts.put(code, unicodeStr);
                // The decoded characters go into the pattern as they are, without quoting, and
                // each one is followed by a separator bar.
                alternationRegex += unicodeStr + "|";
            } catch (IllegalArgumentException e) {
                // A failing key is only logged, and construction continues with the remaining
                // entries.
                e.printStackTrace();
            }
        }

        // Repeats the last decoded string as the final alternative. Without it the trailing bar
        // would leave an empty alternative that matches everywhere, so every position would count
        // as a match. If no entry decoded at all, unicodeStr would still be null and the group
        // would read "(null)".
        alternationRegex += unicodeStr + ")";

        // Compiled once here, so the spans path does not pay for compiling a large alternation on
        // each call.
        emojiPattern = Pattern.compile(alternationRegex);

        // Wraps the array instead of copying it, so the list and emojiCodes share their contents.
        codeList = Arrays.asList(emojiCodes);
    }

    /**
     * 获取某个表情的字符串代码
     * 
     * @param code
     *            表情的二进制代码
     * @return 对应的Unicode字符串
     */
    public String getEmojiText(long code) {
        // A code absent from the map, or one whose decode failed in the constructor, falls through
        // to the empty string, so callers never receive null.
        if (emojiTexts.containsKey(code)) {
            return emojiTexts.get(code);
        }
        return "";
    }

    /**
     * 计算在给定的文本中有多少个emoji表情
     * 
     * @param text
     *            给定的文本
     * @return emoji表情的数量
     */
    public int countEmojis(String text) {
        int count = 0;

        // Compile and use regular expression
        Pattern pattern = Pattern.compile(alternationRegex);
        // Compiles the same alternation as emojiPattern on every call. Matches do not overlap, so
        // two adjacent emojis count as two and text without emojis gives zero.
        Matcher matcher = pattern.matcher(text);

        // Each successful find resumes after the previous match, so every emoji occurrence adds
        // exactly one to the count.
        while (matcher.find()) {
            ++count;
        }

        // The count covers only emojis whose keys decoded in the constructor, because only those
        // are alternatives in the pattern.
        return count;
    }

    /**
     * Returns the shared list rather than a copy, so a caller's set call changes what later
     * callers see.
     */
    public List<Long> getCodeList() {
        return codeList;
    }

    /**
     * 为文字中的表情设置图片Span
     * 
     * @param context
     *            应用程序上下文
     * @param spannable
     *            Span将要被应用到的文字
     * @param text
     *            目标文字
     * @param iconSz
     *            表情图片的大小，小于等于0时使用图片本身的高度
     * @param brightnessAdjVal 传给表情Span的参数
     */
    public void applyEmojiSpans(Context context, Spannable spannable, String text, int iconSz,
            int brightnessAdjVal) {
        // Match offsets index into text but are applied to spannable, so the caller must pass the
        // same character content in both.
        Matcher matcher = emojiPattern.matcher(text);
        while (matcher.find()) {
            try {
                // get regex group(1)
                String regex = matcher.group(1);
                // Group 1 is the whole alternation, so it is the matched emoji itself. Re-encoding
                // it as UTF-8 restores the byte sequence its key was decoded from.
                byte[] bytes = regex.getBytes("utf-8");

                // Hex-encoding the bytes and parsing them in base 16 rebuilds the map key. For
                // example, three bytes give six digits and a value below 0x1000000, which equals
                // the zero-prefixed key. Four bytes fit in a long even when the first byte is f0.
                long code = Long.parseLong(HexUtils.encodeHex(bytes), 16);
                // getResId unboxes the map value, so a code missing from the map throws here. The
                // catch below then skips only this match and continues with the next one.
                Drawable drawable = context.getResources().getDrawable(getResId(code));
                if (drawable != null) {
                    // iconSz is a parameter reassigned in place. When the caller passes zero or
                    // less, the first drawable's intrinsic height becomes the size for this match
                    // and for every later match in the same call.
                    if (iconSz <= 0) {
                        iconSz = drawable.getIntrinsicHeight();
                    }
                    // Bounds are square, with both width and height taken from iconSz, so the span
                    // draws the emoji at that size whatever its intrinsic aspect ratio.
                    drawable.setBounds(0, 0, iconSz, iconSz);

                    // The filter must be set before the span is created so the span receives a
                    // drawable that already has the theme's brightness applied.
                    applyBrightnessFilter(context, drawable);

                    // Exclusive-exclusive flags keep text typed at either edge of the emoji
                    // outside the span. brightnessAdjVal is passed through to the span without
                    // being used here.
                    spannable.setSpan(new EmojiImageSpan(drawable, brightnessAdjVal), matcher.start(),
                            matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {
                // Any failure, including the unsupported-encoding checked exception and an unknown
                // key, is logged and the loop moves on to the next match.
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据当前的主题设置，应用亮度调整效果
     */
    private void applyBrightnessFilter(Context context, Drawable drawable) {
        // Reads an integer theme attribute on every call, so the filter follows whichever theme
        // the given context currently has.
        int brightness = ThemeUtils.getAttrInt(context, R.attr.valBrightness);
        ColorMatrix matrix = new ColorMatrix();
        // Identity 4x5 matrix whose fifth column adds brightness to red, green and blue while
        // leaving alpha untouched. For example, a brightness of -50 turns a channel value of 200
        // into 150, and results are clamped to the range 0 to 255.
        matrix.set(new float[] { 1, 0, 0, 0, brightness, 0, 1, 0, 0, brightness, 0, 0, 1, 0,
                brightness, 0, 0, 0, 1, 0 });

        // The only caller already checks for null, so this guard matters only for other callers in
        // this class.
        if (drawable != null) {
            drawable.setColorFilter(new ColorMatrixColorFilter(matrix));
        }
    }

    /**
     * Unboxes the Integer from the map, so a code that is not a key throws NullPointerException
     * instead of returning a sentinel value.
     */
    public int getResId(long code) {
        return emojiResIds.get(code);
    }
}
