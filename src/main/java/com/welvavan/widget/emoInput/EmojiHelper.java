/*
 * Maps a fixed set of emoji, each keyed by a long whose hex digits are the emoji's UTF-8 bytes, to
 * drawable resource ids, and turns emoji found in text into image spans. The constructor walks the
 * static map once, rebuilds each emoji's string from its key, stores it per instance and joins all
 * of them into one alternation regex. countEmojis and insertEmojis then search text with that
 * regex. For each match, insertEmojis reverses the key encoding (string to UTF-8 bytes to hex to
 * long), looks up the drawable, sizes it, shifts its brightness from a theme attribute and
 * attaches it as a span over the matched range. getTags exposes a separate, ordered list of codes
 * that the matching path never reads.
 */
package com.welvavan.widget.emoInput;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.text.Spannable;

import com.welvavan.bbs.AppResources.ColorRes;
import com.welvavan.bbs.AppResources.DrawableRes;
import com.welvavan.utils.HexUtils;
import com.welvavan.widget.textview.VerticalImageSpan;
import com.simple.colorful.ThemeUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each new instance repeats the full decode and regex build over the static map, so one instance
 * can be created and reused for many messages. The per-instance fields are filled only by the
 * constructor.
 */
public class EmojiHelper
{
	/**
	 * An ordered array, kept apart from the map because HashMap iteration order is not defined.
	 * Only getTags reads it; the regex and the resource lookups come from resourceIdsByCode alone.
	 */
	private final static Long[] emojiCodes = new Long[] { 0xf09f9884L, 0xf09f988aL, 0xf09f9883L, 0xe298baL, 0xf09f9889L,
			0xf09f988dL, 0xf09f9898L, 0xf09f989aL, 0xf09f98b3L, 0xf09f9894L, 0xf09f9881L, 0xf09f989cL, 0xf09f989dL,
			0xf09f9892L, 0xf09f988fL, 0xf09f9893L, 0xf09f9894L, 0xf09f989eL, 0xf09f9896L, 0xf09f98a5L, 0xf09f98b0L,
			0xf09f98a8L, 0xf09f98a3L, 0xf09f98a2L, 0xf09f98adL, 0xf09f9882L, 0xf09f98b2L, 0xf09f98b1L, 0xf09f98a0L,
			0xf09f98a1L, 0xf09f98aaL, 0xf09f98b7L, 0xf09f91bfL, 0xf09f91bdL, 0xf09f929bL, 0xf09f9299L, 0xf09f929cL,
			0xf09f9297L, 0xf09f929aL, 0xe29da4L, 0xf09f9294L, 0xf09f9293L, 0xf09f9298L, 0xe29ca8L, 0xf09f8c9fL,
			0xf09f92a2L, 0xe29d95L, 0xe29d94L, 0xf09f92a4L, 0xf09f92a8L, 0xf09f92a6L, 0xf09f8eb6L, 0xf09f8eb5L,
			0xf09f94a5L, 0xf09f92a9L, 0xf09f918dL, 0xf09f918eL, 0xf09f918cL, 0xf09f918aL, 0xe29c8aL, 0xe29c8cL,
			0xf09f918bL, 0xe29c8bL, };

	/**
	 * The single source for both the regex and the resource lookups. A key written as 0xe298baL
	 * has six hex digits, so the constructor rebuilds three bytes from it, and insertEmojis must
	 * parse a match back to the same long for getResourceId to find it. The map is static and
	 * filled once, when the class is initialised.
	 */
	private static final Map<Long, Integer> resourceIdsByCode = new HashMap<Long, Integer>()
	{
		// HashMap is Serializable, so this anonymous subclass declares its own serialVersionUID.
		private static final long serialVersionUID = 1L;
		{
			// The instance initializer block runs once, when the anonymous map is created. The
			// order of these put calls does not set the map's iteration order. Each resource field
			// name repeats its key's hex digits.
			put(0xf09f9884L, DrawableRes.emoji_f09f9884);
			put(0xf09f988aL, DrawableRes.emoji_f09f988a);
			put(0xf09f9883L, DrawableRes.emoji_f09f9883);
			put(0xe298baL, DrawableRes.emoji_e298ba);
			put(0xf09f9889L, DrawableRes.emoji_f09f9889);
			put(0xf09f988dL, DrawableRes.emoji_f09f988d);
			put(0xf09f9898L, DrawableRes.emoji_f09f9898);
			put(0xf09f989aL, DrawableRes.emoji_f09f989a);
			put(0xf09f98b3L, DrawableRes.emoji_f09f98b3);
			put(0xf09f988cL, DrawableRes.emoji_f09f988c);
			put(0xf09f9881L, DrawableRes.emoji_f09f9881);
			put(0xf09f989cL, DrawableRes.emoji_f09f989c);
			put(0xf09f989dL, DrawableRes.emoji_f09f989d);
			put(0xf09f9892L, DrawableRes.emoji_f09f9892);
			put(0xf09f988fL, DrawableRes.emoji_f09f988f);
			put(0xf09f9893L, DrawableRes.emoji_f09f9893);
			put(0xf09f9894L, DrawableRes.emoji_f09f9894);
			put(0xf09f989eL, DrawableRes.emoji_f09f989e);
			put(0xf09f9896L, DrawableRes.emoji_f09f9896);
			put(0xf09f98a5L, DrawableRes.emoji_f09f98a5);
			put(0xf09f98b0L, DrawableRes.emoji_f09f98b0);
			put(0xf09f98a8L, DrawableRes.emoji_f09f98a8);
			put(0xf09f98a3L, DrawableRes.emoji_f09f98a3);
			put(0xf09f98a2L, DrawableRes.emoji_f09f98a2);
			put(0xf09f98adL, DrawableRes.emoji_f09f98ad);
			put(0xf09f9882L, DrawableRes.emoji_f09f9882);
			put(0xf09f98b2L, DrawableRes.emoji_f09f98b2);
			put(0xf09f98b1L, DrawableRes.emoji_f09f98b1);
			put(0xf09f98a0L, DrawableRes.emoji_f09f98a0);
			put(0xf09f98a1L, DrawableRes.emoji_f09f98a1);
			put(0xf09f98aaL, DrawableRes.emoji_f09f98aa);
			put(0xf09f98b7L, DrawableRes.emoji_f09f98b7);
			put(0xf09f91bfL, DrawableRes.emoji_f09f91bf);
			put(0xf09f91bdL, DrawableRes.emoji_f09f91bd);
			put(0xf09f929bL, DrawableRes.emoji_f09f929b);
			put(0xf09f9299L, DrawableRes.emoji_f09f9299);
			put(0xf09f929cL, DrawableRes.emoji_f09f929c);
			put(0xf09f9297L, DrawableRes.emoji_f09f9297);
			put(0xf09f929aL, DrawableRes.emoji_f09f929a);
			put(0xe29da4L, DrawableRes.emoji_e29da4);
			put(0xf09f9294L, DrawableRes.emoji_f09f9294);
			put(0xf09f9293L, DrawableRes.emoji_f09f9293);
			put(0xf09f9298L, DrawableRes.emoji_f09f9298);
			put(0xe29ca8L, DrawableRes.emoji_e29ca8);
			put(0xf09f8c9fL, DrawableRes.emoji_f09f8c9f);
			put(0xf09f92a2L, DrawableRes.emoji_f09f92a2);
			put(0xe29d95L, DrawableRes.emoji_e29d95);
			put(0xe29d94L, DrawableRes.emoji_e29d94);
			put(0xf09f92a4L, DrawableRes.emoji_f09f92a4);
			put(0xf09f92a8L, DrawableRes.emoji_f09f92a8);
			put(0xf09f92a6L, DrawableRes.emoji_f09f92a6);
			put(0xf09f8eb6L, DrawableRes.emoji_f09f8eb6);
			put(0xf09f8eb5L, DrawableRes.emoji_f09f8eb5);
			put(0xf09f94a5L, DrawableRes.emoji_f09f94a5);
			put(0xf09f92a9L, DrawableRes.emoji_f09f92a9);
			put(0xf09f918dL, DrawableRes.emoji_f09f918d);
			put(0xf09f918eL, DrawableRes.emoji_f09f918e);
			put(0xf09f918cL, DrawableRes.emoji_f09f918c);
			put(0xf09f918aL, DrawableRes.emoji_f09f918a);
			put(0xe29c8aL, DrawableRes.emoji_e29c8a);
			put(0xe29c8cL, DrawableRes.emoji_e29c8c);
			put(0xf09f918bL, DrawableRes.emoji_f09f918b);
			put(0xe29c8bL, DrawableRes.emoji_e29c8b);
			put(0xf09f9190L, DrawableRes.emoji_f09f9190);
			put(0xf09f9186L, DrawableRes.emoji_f09f9186);
			put(0xf09f9187L, DrawableRes.emoji_f09f9187);
			put(0xf09f9189L, DrawableRes.emoji_f09f9189);
			put(0xf09f9188L, DrawableRes.emoji_f09f9188);
			put(0xf09f998cL, DrawableRes.emoji_f09f998c);
			put(0xf09f998fL, DrawableRes.emoji_f09f998f);
			put(0xe2989dL, DrawableRes.emoji_e2989d);
			put(0xf09f918fL, DrawableRes.emoji_f09f918f);
			put(0xf09f92aaL, DrawableRes.emoji_f09f92aa);
			put(0xf09f9ab6L, DrawableRes.emoji_f09f9ab6);
			put(0xf09f8f83L, DrawableRes.emoji_f09f8f83);
			put(0xf09f91abL, DrawableRes.emoji_f09f91ab);
			put(0xf09f9283L, DrawableRes.emoji_f09f9283);
			put(0xf09f91afL, DrawableRes.emoji_f09f91af);
			put(0xf09f9986L, DrawableRes.emoji_f09f9986);
			put(0xf09f9985L, DrawableRes.emoji_f09f9985);
			put(0xf09f9281L, DrawableRes.emoji_f09f9281);
			put(0xf09f9987L, DrawableRes.emoji_f09f9987);
			put(0xf09f928fL, DrawableRes.emoji_f09f928f);
			put(0xf09f9291L, DrawableRes.emoji_f09f9291);
			put(0xf09f9286L, DrawableRes.emoji_f09f9286);
			put(0xf09f9287L, DrawableRes.emoji_f09f9287);
			put(0xf09f9285L, DrawableRes.emoji_f09f9285);
			put(0xf09f91a6L, DrawableRes.emoji_f09f91a6);
			put(0xf09f91a7L, DrawableRes.emoji_f09f91a7);
			put(0xf09f91a9L, DrawableRes.emoji_f09f91a9);
			put(0xf09f91a8L, DrawableRes.emoji_f09f91a8);
			put(0xf09f91b6L, DrawableRes.emoji_f09f91b6);
			put(0xf09f91b5L, DrawableRes.emoji_f09f91b5);
			put(0xf09f91b4L, DrawableRes.emoji_f09f91b4);
			put(0xf09f91b1L, DrawableRes.emoji_f09f91b1);
			put(0xf09f91b2L, DrawableRes.emoji_f09f91b2);
			put(0xf09f91b3L, DrawableRes.emoji_f09f91b3);
			put(0xf09f91b7L, DrawableRes.emoji_f09f91b7);
			put(0xf09f91aeL, DrawableRes.emoji_f09f91ae);
			put(0xf09f91bcL, DrawableRes.emoji_f09f91bc);
			put(0xf09f91b8L, DrawableRes.emoji_f09f91b8);
			put(0xf09f9282L, DrawableRes.emoji_f09f9282);
			put(0xf09f9280L, DrawableRes.emoji_f09f9280);
			put(0xf09f91a3L, DrawableRes.emoji_f09f91a3);
			put(0xf09f928bL, DrawableRes.emoji_f09f928b);
			put(0xf09f9184L, DrawableRes.emoji_f09f9184);
			put(0xf09f9182L, DrawableRes.emoji_f09f9182);
			put(0xf09f9180L, DrawableRes.emoji_f09f9180);
			put(0xf09f9183L, DrawableRes.emoji_f09f9183);
			put(0xf09f8e8dL, DrawableRes.emoji_f09f8e8d);
			put(0xf09f929dL, DrawableRes.emoji_f09f929d);
			put(0xf09f8e8eL, DrawableRes.emoji_f09f8e8e);
			put(0xf09f8e92L, DrawableRes.emoji_f09f8e92);
			put(0xf09f8e93L, DrawableRes.emoji_f09f8e93);
			put(0xf09f8e8fL, DrawableRes.emoji_f09f8e8f);
			put(0xf09f8e86L, DrawableRes.emoji_f09f8e86);
			put(0xf09f8e87L, DrawableRes.emoji_f09f8e87);
			put(0xf09f8e90L, DrawableRes.emoji_f09f8e90);
			put(0xf09f8e91L, DrawableRes.emoji_f09f8e91);
			put(0xf09f8e83L, DrawableRes.emoji_f09f8e83);
			put(0xf09f91bbL, DrawableRes.emoji_f09f91bb);
			put(0xf09f8e85L, DrawableRes.emoji_f09f8e85);
			put(0xf09f8e84L, DrawableRes.emoji_f09f8e84);
			put(0xf09f8e81L, DrawableRes.emoji_f09f8e81);
			put(0xf09f9494L, DrawableRes.emoji_f09f9494);
			put(0xf09f8e89L, DrawableRes.emoji_f09f8e89);
			put(0xf09f8e88L, DrawableRes.emoji_f09f8e88);
			put(0xf09f92bfL, DrawableRes.emoji_f09f92bf);
			put(0xf09f9380L, DrawableRes.emoji_f09f9380);
			put(0xf09f93b7L, DrawableRes.emoji_f09f93b7);
			put(0xf09f8ea5L, DrawableRes.emoji_f09f8ea5);
			put(0xf09f92bbL, DrawableRes.emoji_f09f92bb);
			put(0xf09f93baL, DrawableRes.emoji_f09f93ba);
			put(0xf09f93b1L, DrawableRes.emoji_f09f93b1);
			put(0xf09f93a0L, DrawableRes.emoji_f09f93a0);
			put(0xe2988eL, DrawableRes.emoji_e2988e);
			put(0xf09f92bdL, DrawableRes.emoji_f09f92bd);
			put(0xf09f93bcL, DrawableRes.emoji_f09f93bc);
			put(0xf09f948aL, DrawableRes.emoji_f09f948a);
			put(0xf09f93a2L, DrawableRes.emoji_f09f93a2);
			put(0xf09f93a3L, DrawableRes.emoji_f09f93a3);
			put(0xf09f93bbL, DrawableRes.emoji_f09f93bb);
			put(0xf09f93a1L, DrawableRes.emoji_f09f93a1);
			put(0xe29ebfL, DrawableRes.emoji_e29ebf);
			put(0xf09f948dL, DrawableRes.emoji_f09f948d);
			put(0xf09f9493L, DrawableRes.emoji_f09f9493);
			put(0xf09f9492L, DrawableRes.emoji_f09f9492);
			put(0xf09f9491L, DrawableRes.emoji_f09f9491);
			put(0xe29c82L, DrawableRes.emoji_e29c82);
			put(0xf09f94a8L, DrawableRes.emoji_f09f94a8);
			put(0xf09f92a1L, DrawableRes.emoji_f09f92a1);
			put(0xf09f93b2L, DrawableRes.emoji_f09f93b2);
			put(0xf09f93a9L, DrawableRes.emoji_f09f93a9);
			put(0xf09f93abL, DrawableRes.emoji_f09f93ab);
			put(0xf09f93aeL, DrawableRes.emoji_f09f93ae);
			put(0xf09f9b80L, DrawableRes.emoji_f09f9b80);
			put(0xf09f9abdL, DrawableRes.emoji_f09f9abd);
			put(0xf09f92baL, DrawableRes.emoji_f09f92ba);
			put(0xf09f92b0L, DrawableRes.emoji_f09f92b0);
			put(0xf09f94b1L, DrawableRes.emoji_f09f94b1);
			put(0xf09f9aacL, DrawableRes.emoji_f09f9aac);
			put(0xf09f92a3L, DrawableRes.emoji_f09f92a3);
			put(0xf09f94abL, DrawableRes.emoji_f09f94ab);
			put(0xf09f928aL, DrawableRes.emoji_f09f928a);
			put(0xf09f9289L, DrawableRes.emoji_f09f9289);
			put(0xf09f8f88L, DrawableRes.emoji_f09f8f88);
			put(0xf09f8f80L, DrawableRes.emoji_f09f8f80);
			put(0xe29abdL, DrawableRes.emoji_e29abd);
			put(0xe29abeL, DrawableRes.emoji_e29abe);
			put(0xf09f8ebeL, DrawableRes.emoji_f09f8ebe);
			put(0xe29bb3L, DrawableRes.emoji_e29bb3);
			put(0xf09f8eb1L, DrawableRes.emoji_f09f8eb1);
			put(0xf09f8f8aL, DrawableRes.emoji_f09f8f8a);
			put(0xf09f8f84L, DrawableRes.emoji_f09f8f84);
			put(0xf09f8ebfL, DrawableRes.emoji_f09f8ebf);
			put(0xe299a0L, DrawableRes.emoji_e299a0);
			put(0xe299a5L, DrawableRes.emoji_e299a5);
			put(0xe299a3L, DrawableRes.emoji_e299a3);
			put(0xe299a6L, DrawableRes.emoji_e299a6);
			put(0xf09f8f86L, DrawableRes.emoji_f09f8f86);
			put(0xf09f91beL, DrawableRes.emoji_f09f91be);
			put(0xf09f8eafL, DrawableRes.emoji_f09f8eaf);
			put(0xf09f8084L, DrawableRes.emoji_f09f8084);
			put(0xf09f8eacL, DrawableRes.emoji_f09f8eac);
			put(0xf09f939dL, DrawableRes.emoji_f09f939d);
			put(0xf09f9396L, DrawableRes.emoji_f09f9396);
			put(0xf09f8ea8L, DrawableRes.emoji_f09f8ea8);
			put(0xf09f8ea4L, DrawableRes.emoji_f09f8ea4);
			put(0xf09f8ea7L, DrawableRes.emoji_f09f8ea7);
			put(0xf09f8ebaL, DrawableRes.emoji_f09f8eba);
			put(0xf09f8eb7L, DrawableRes.emoji_f09f8eb7);
			put(0xf09f8eb8L, DrawableRes.emoji_f09f8eb8);
			put(0xe380bdL, DrawableRes.emoji_e380bd);
			put(0xf09f919fL, DrawableRes.emoji_f09f919f);
			put(0xf09f91a1L, DrawableRes.emoji_f09f91a1);
			put(0xf09f91a0L, DrawableRes.emoji_f09f91a0);
			put(0xf09f91a2L, DrawableRes.emoji_f09f91a2);
			put(0xf09f9195L, DrawableRes.emoji_f09f9195);
			put(0xf09f9194L, DrawableRes.emoji_f09f9194);
			put(0xf09f9197L, DrawableRes.emoji_f09f9197);
			put(0xf09f9198L, DrawableRes.emoji_f09f9198);
			put(0xf09f9199L, DrawableRes.emoji_f09f9199);
			put(0xf09f8e80L, DrawableRes.emoji_f09f8e80);
			put(0xf09f8ea9L, DrawableRes.emoji_f09f8ea9);
			put(0xf09f9191L, DrawableRes.emoji_f09f9191);
			put(0xf09f9192L, DrawableRes.emoji_f09f9192);
			put(0xf09f8c82L, DrawableRes.emoji_f09f8c82);
			put(0xf09f92bcL, DrawableRes.emoji_f09f92bc);
			put(0xf09f919cL, DrawableRes.emoji_f09f919c);
			put(0xf09f9284L, DrawableRes.emoji_f09f9284);
			put(0xf09f928dL, DrawableRes.emoji_f09f928d);
			put(0xf09f928eL, DrawableRes.emoji_f09f928e);
			put(0xe29895L, DrawableRes.emoji_e29895);
			put(0xf09f8db5L, DrawableRes.emoji_f09f8db5);
			put(0xf09f8dbaL, DrawableRes.emoji_f09f8dba);
			put(0xf09f8dbbL, DrawableRes.emoji_f09f8dbb);
			put(0xf09f8db8L, DrawableRes.emoji_f09f8db8);
			put(0xf09f8db6L, DrawableRes.emoji_f09f8db6);
			put(0xf09f8db4L, DrawableRes.emoji_f09f8db4);
			put(0xf09f8d94L, DrawableRes.emoji_f09f8d94);
			put(0xf09f8d9fL, DrawableRes.emoji_f09f8d9f);
			put(0xf09f8d9dL, DrawableRes.emoji_f09f8d9d);
			put(0xf09f8d9bL, DrawableRes.emoji_f09f8d9b);
			put(0xf09f8db1L, DrawableRes.emoji_f09f8db1);
			put(0xf09f8da3L, DrawableRes.emoji_f09f8da3);
			put(0xf09f8d99L, DrawableRes.emoji_f09f8d99);
			put(0xf09f8d98L, DrawableRes.emoji_f09f8d98);
			put(0xf09f8d9aL, DrawableRes.emoji_f09f8d9a);
			put(0xf09f8d9cL, DrawableRes.emoji_f09f8d9c);
			put(0xf09f8db2L, DrawableRes.emoji_f09f8db2);
			put(0xf09f8d9eL, DrawableRes.emoji_f09f8d9e);
			put(0xf09f8db3L, DrawableRes.emoji_f09f8db3);
			put(0xf09f8da2L, DrawableRes.emoji_f09f8da2);
			put(0xf09f8da1L, DrawableRes.emoji_f09f8da1);
			put(0xf09f8da6L, DrawableRes.emoji_f09f8da6);
			put(0xf09f8da7L, DrawableRes.emoji_f09f8da7);
			put(0xf09f8e82L, DrawableRes.emoji_f09f8e82);
			put(0xf09f8db0L, DrawableRes.emoji_f09f8db0);
			put(0xf09f8d8eL, DrawableRes.emoji_f09f8d8e);
			put(0xf09f8d8aL, DrawableRes.emoji_f09f8d8a);
			put(0xf09f8d89L, DrawableRes.emoji_f09f8d89);
			put(0xf09f8d93L, DrawableRes.emoji_f09f8d93);
			put(0xf09f8d86L, DrawableRes.emoji_f09f8d86);
			put(0xf09f8d85L, DrawableRes.emoji_f09f8d85);
			put(0xe29880L, DrawableRes.emoji_e29880);
			put(0xe29894L, DrawableRes.emoji_e29894);
			put(0xe29881L, DrawableRes.emoji_e29881);
			put(0xe29b84L, DrawableRes.emoji_e29b84);
			put(0xf09f8c99L, DrawableRes.emoji_f09f8c99);
			put(0xe29aa1L, DrawableRes.emoji_e29aa1);
			put(0xf09f8c80L, DrawableRes.emoji_f09f8c80);
			put(0xf09f8c8aL, DrawableRes.emoji_f09f8c8a);
			put(0xf09f90b1L, DrawableRes.emoji_f09f90b1);
			put(0xf09f90b6L, DrawableRes.emoji_f09f90b6);
			put(0xf09f90adL, DrawableRes.emoji_f09f90ad);
			put(0xf09f90b9L, DrawableRes.emoji_f09f90b9);
			put(0xf09f90b0L, DrawableRes.emoji_f09f90b0);
			put(0xf09f90baL, DrawableRes.emoji_f09f90ba);
			put(0xf09f90b8L, DrawableRes.emoji_f09f90b8);
			put(0xf09f90afL, DrawableRes.emoji_f09f90af);
			put(0xf09f90a8L, DrawableRes.emoji_f09f90a8);
			put(0xf09f90bbL, DrawableRes.emoji_f09f90bb);
			put(0xf09f90b7L, DrawableRes.emoji_f09f90b7);
			put(0xf09f90aeL, DrawableRes.emoji_f09f90ae);
			put(0xf09f9097L, DrawableRes.emoji_f09f9097);
			put(0xf09f90b5L, DrawableRes.emoji_f09f90b5);
			put(0xf09f9092L, DrawableRes.emoji_f09f9092);
			put(0xf09f90b4L, DrawableRes.emoji_f09f90b4);
			put(0xf09f908eL, DrawableRes.emoji_f09f908e);
			put(0xf09f90abL, DrawableRes.emoji_f09f90ab);
			put(0xf09f9091L, DrawableRes.emoji_f09f9091);
			put(0xf09f9098L, DrawableRes.emoji_f09f9098);
			put(0xf09f908dL, DrawableRes.emoji_f09f908d);
			put(0xf09f90a6L, DrawableRes.emoji_f09f90a6);
			put(0xf09f90a4L, DrawableRes.emoji_f09f90a4);
			put(0xf09f9094L, DrawableRes.emoji_f09f9094);
			put(0xf09f90a7L, DrawableRes.emoji_f09f90a7);
			put(0xf09f909bL, DrawableRes.emoji_f09f909b);
			put(0xf09f9099L, DrawableRes.emoji_f09f9099);
			put(0xf09f90a0L, DrawableRes.emoji_f09f90a0);
			put(0xf09f909fL, DrawableRes.emoji_f09f909f);
			put(0xf09f90b3L, DrawableRes.emoji_f09f90b3);
			put(0xf09f90acL, DrawableRes.emoji_f09f90ac);
			put(0xf09f9290L, DrawableRes.emoji_f09f9290);
			put(0xf09f8cb8L, DrawableRes.emoji_f09f8cb8);
			put(0xf09f8cb7L, DrawableRes.emoji_f09f8cb7);
			put(0xf09f8d80L, DrawableRes.emoji_f09f8d80);
			put(0xf09f8cb9L, DrawableRes.emoji_f09f8cb9);
			put(0xf09f8cbbL, DrawableRes.emoji_f09f8cbb);
			put(0xf09f8cbaL, DrawableRes.emoji_f09f8cba);
			put(0xf09f8d81L, DrawableRes.emoji_f09f8d81);
			put(0xf09f8d83L, DrawableRes.emoji_f09f8d83);
			put(0xf09f8d82L, DrawableRes.emoji_f09f8d82);
			put(0xf09f8cb4L, DrawableRes.emoji_f09f8cb4);
			put(0xf09f8cb5L, DrawableRes.emoji_f09f8cb5);
			put(0xf09f8cbeL, DrawableRes.emoji_f09f8cbe);
			put(0xf09f909aL, DrawableRes.emoji_f09f909a);
			// These keys also have eight hex digits, so each one rebuilds into four bytes in the
			// constructor. A match is parsed back to the same long only if its UTF-8 bytes are
			// exactly these four.
			put(0x31e283a3L, DrawableRes.emoji_31e283a3);
			put(0x32e283a3L, DrawableRes.emoji_32e283a3);
			put(0x33e283a3L, DrawableRes.emoji_33e283a3);
			put(0x34e283a3L, DrawableRes.emoji_34e283a3);
			put(0x35e283a3L, DrawableRes.emoji_35e283a3);
			put(0x36e283a3L, DrawableRes.emoji_36e283a3);
			put(0x37e283a3L, DrawableRes.emoji_37e283a3);
			put(0x38e283a3L, DrawableRes.emoji_38e283a3);
			put(0x39e283a3L, DrawableRes.emoji_39e283a3);
			put(0x30e283a3L, DrawableRes.emoji_30e283a3);
			put(0x23e283a3L, DrawableRes.emoji_23e283a3);
			put(0xe2ac86L, DrawableRes.emoji_e2ac86);
			put(0xe2ac87L, DrawableRes.emoji_e2ac87);
			put(0xe2ac85L, DrawableRes.emoji_e2ac85);
			put(0xe29ea1L, DrawableRes.emoji_e29ea1);
			put(0xe28697L, DrawableRes.emoji_e28697);
			put(0xe28696L, DrawableRes.emoji_e28696);
			put(0xe28698L, DrawableRes.emoji_e28698);
			put(0xe28699L, DrawableRes.emoji_e28699);
			put(0xe29780L, DrawableRes.emoji_e29780);
			put(0xe296b6L, DrawableRes.emoji_e296b6);
			put(0xe28faaL, DrawableRes.emoji_e28faa);
			put(0xe28fa9L, DrawableRes.emoji_e28fa9);
			put(0xf09f8697L, DrawableRes.emoji_f09f8697);
			put(0xf09f8695L, DrawableRes.emoji_f09f8695);
			put(0xf09f949dL, DrawableRes.emoji_f09f949d);
			put(0xf09f8699L, DrawableRes.emoji_f09f8699);
			put(0xf09f8692L, DrawableRes.emoji_f09f8692);
			put(0xf09f8ea6L, DrawableRes.emoji_f09f8ea6);
			put(0xf09f8881L, DrawableRes.emoji_f09f8881);
			put(0xf09f93b6L, DrawableRes.emoji_f09f93b6);
			put(0xf09f88b5L, DrawableRes.emoji_f09f88b5);
			put(0xf09f88b3L, DrawableRes.emoji_f09f88b3);
			put(0xf09f8990L, DrawableRes.emoji_f09f8990);
			put(0xf09f88b9L, DrawableRes.emoji_f09f88b9);
			put(0xf09f88afL, DrawableRes.emoji_f09f88af);
			put(0xf09f88baL, DrawableRes.emoji_f09f88ba);
			put(0xf09f88b6L, DrawableRes.emoji_f09f88b6);
			put(0xf09f889aL, DrawableRes.emoji_f09f889a);
			put(0xf09f88b7L, DrawableRes.emoji_f09f88b7);
			put(0xf09f88b8L, DrawableRes.emoji_f09f88b8);
			put(0xf09f8882L, DrawableRes.emoji_f09f8882);
			put(0xf09f9abbL, DrawableRes.emoji_f09f9abb);
			put(0xf09f9ab9L, DrawableRes.emoji_f09f9ab9);
			put(0xf09f9abaL, DrawableRes.emoji_f09f9aba);
			put(0xf09f9abcL, DrawableRes.emoji_f09f9abc);
			put(0xf09f9aadL, DrawableRes.emoji_f09f9aad);
			put(0xf09f85bfL, DrawableRes.emoji_f09f85bf);
			put(0xe299bfL, DrawableRes.emoji_e299bf);
			put(0xf09f9a87L, DrawableRes.emoji_f09f9a87);
			put(0xf09f9abeL, DrawableRes.emoji_f09f9abe);
			put(0xe38a99L, DrawableRes.emoji_e38a99);
			put(0xe38a97L, DrawableRes.emoji_e38a97);
			put(0xf09f949eL, DrawableRes.emoji_f09f949e);
			put(0xf09f8694L, DrawableRes.emoji_f09f8694);
			put(0xe29cb3L, DrawableRes.emoji_e29cb3);
			put(0xe29cb4L, DrawableRes.emoji_e29cb4);
			put(0xf09f929fL, DrawableRes.emoji_f09f929f);
			put(0xf09f869aL, DrawableRes.emoji_f09f869a);
			put(0xf09f93b3L, DrawableRes.emoji_f09f93b3);
			put(0xf09f93b4L, DrawableRes.emoji_f09f93b4);
			put(0xf09f92b9L, DrawableRes.emoji_f09f92b9);
			put(0xf09f92b1L, DrawableRes.emoji_f09f92b1);
			put(0xe29988L, DrawableRes.emoji_e29988);
			put(0xe29989L, DrawableRes.emoji_e29989);
			put(0xe2998aL, DrawableRes.emoji_e2998a);
			put(0xe2998bL, DrawableRes.emoji_e2998b);
			put(0xe2998cL, DrawableRes.emoji_e2998c);
			put(0xe2998dL, DrawableRes.emoji_e2998d);
			put(0xe2998eL, DrawableRes.emoji_e2998e);
			put(0xe2998fL, DrawableRes.emoji_e2998f);
			put(0xe29990L, DrawableRes.emoji_e29990);
			put(0xe29991L, DrawableRes.emoji_e29991);
			put(0xe29992L, DrawableRes.emoji_e29992);
			put(0xe29993L, DrawableRes.emoji_e29993);
			put(0xe29b8eL, DrawableRes.emoji_e29b8e);
			put(0xf09f94afL, DrawableRes.emoji_f09f94af);
			put(0xf09f85b0L, DrawableRes.emoji_f09f85b0);
			put(0xf09f85b1L, DrawableRes.emoji_f09f85b1);
			put(0xf09f868eL, DrawableRes.emoji_f09f868e);
			put(0xf09f85beL, DrawableRes.emoji_f09f85be);
			put(0xf09f94b2L, DrawableRes.emoji_f09f94b2);
			put(0xf09f94b4L, DrawableRes.emoji_f09f94b4);
			put(0xf09f94b3L, DrawableRes.emoji_f09f94b3);
			put(0xf09f959bL, DrawableRes.emoji_f09f959b);
			put(0xf09f9590L, DrawableRes.emoji_f09f9590);
			put(0xf09f9591L, DrawableRes.emoji_f09f9591);
			put(0xf09f9592L, DrawableRes.emoji_f09f9592);
			put(0xf09f9593L, DrawableRes.emoji_f09f9593);
			put(0xf09f9594L, DrawableRes.emoji_f09f9594);
			put(0xf09f9595L, DrawableRes.emoji_f09f9595);
			put(0xf09f9596L, DrawableRes.emoji_f09f9596);
			put(0xf09f9597L, DrawableRes.emoji_f09f9597);
			put(0xf09f9598L, DrawableRes.emoji_f09f9598);
			put(0xf09f9599L, DrawableRes.emoji_f09f9599);
			put(0xf09f959aL, DrawableRes.emoji_f09f959a);
			put(0xe2ad95L, DrawableRes.emoji_e2ad95);
			put(0xe29d8cL, DrawableRes.emoji_e29d8c);
			// These are the shortest keys: four hex digits, so two bytes. String.format with %x
			// prints no leading zeros, so the number of bytes is half the printed digit count only
			// while a key does not begin with a zero nibble.
			put(0xc2a9L, DrawableRes.emoji_c2a9);
			put(0xc2aeL, DrawableRes.emoji_c2ae);
			put(0xe284a2L, DrawableRes.emoji_e284a2);
			put(0xf09f8fa0L, DrawableRes.emoji_f09f8fa0);
			put(0xf09f8fabL, DrawableRes.emoji_f09f8fab);
			put(0xf09f8fa2L, DrawableRes.emoji_f09f8fa2);
			put(0xf09f8fa3L, DrawableRes.emoji_f09f8fa3);
			put(0xf09f8fa5L, DrawableRes.emoji_f09f8fa5);
			put(0xf09f8fa6L, DrawableRes.emoji_f09f8fa6);
			put(0xf09f8faaL, DrawableRes.emoji_f09f8faa);
			put(0xf09f8fa9L, DrawableRes.emoji_f09f8fa9);
			put(0xf09f8fa8L, DrawableRes.emoji_f09f8fa8);
			put(0xf09f9292L, DrawableRes.emoji_f09f9292);
			put(0xe29baaL, DrawableRes.emoji_e29baa);
			put(0xf09f8facL, DrawableRes.emoji_f09f8fac);
			put(0xf09f8c87L, DrawableRes.emoji_f09f8c87);
			put(0xf09f8c86L, DrawableRes.emoji_f09f8c86);
			put(0xf09f8fa7L, DrawableRes.emoji_f09f8fa7);
			put(0xf09f8fafL, DrawableRes.emoji_f09f8faf);
			put(0xf09f8fb0L, DrawableRes.emoji_f09f8fb0);
			put(0xe29bbaL, DrawableRes.emoji_e29bba);
			put(0xf09f8fadL, DrawableRes.emoji_f09f8fad);
			put(0xf09f97bcL, DrawableRes.emoji_f09f97bc);
			put(0xf09f97bbL, DrawableRes.emoji_f09f97bb);
			put(0xf09f8c84L, DrawableRes.emoji_f09f8c84);
			put(0xf09f8c85L, DrawableRes.emoji_f09f8c85);
			put(0xf09f8c83L, DrawableRes.emoji_f09f8c83);
			put(0xf09f97bdL, DrawableRes.emoji_f09f97bd);
			put(0xf09f8c88L, DrawableRes.emoji_f09f8c88);
			put(0xf09f8ea1L, DrawableRes.emoji_f09f8ea1);
			put(0xe29bb2L, DrawableRes.emoji_e29bb2);
			put(0xf09f8ea2L, DrawableRes.emoji_f09f8ea2);
			put(0xf09f9aa2L, DrawableRes.emoji_f09f9aa2);
			put(0xf09f9aa4L, DrawableRes.emoji_f09f9aa4);
			put(0xe29bb5L, DrawableRes.emoji_e29bb5);
			put(0xe29c88L, DrawableRes.emoji_e29c88);
			put(0xf09f9a80L, DrawableRes.emoji_f09f9a80);
			put(0xf09f9ab2L, DrawableRes.emoji_f09f9ab2);
			put(0xf09f9a99L, DrawableRes.emoji_f09f9a99);
			put(0xf09f9a97L, DrawableRes.emoji_f09f9a97);
			put(0xf09f9a95L, DrawableRes.emoji_f09f9a95);
			put(0xf09f9a8cL, DrawableRes.emoji_f09f9a8c);
			put(0xf09f9a93L, DrawableRes.emoji_f09f9a93);
			put(0xf09f9a92L, DrawableRes.emoji_f09f9a92);
			put(0xf09f9a91L, DrawableRes.emoji_f09f9a91);
			put(0xf09f9a9aL, DrawableRes.emoji_f09f9a9a);
			put(0xf09f9a83L, DrawableRes.emoji_f09f9a83);
			put(0xf09f9a89L, DrawableRes.emoji_f09f9a89);
			put(0xf09f9a84L, DrawableRes.emoji_f09f9a84);
			put(0xf09f9a85L, DrawableRes.emoji_f09f9a85);
			put(0xf09f8eabL, DrawableRes.emoji_f09f8eab);
			put(0xe29bbdL, DrawableRes.emoji_e29bbd);
			put(0xf09f9aa5L, DrawableRes.emoji_f09f9aa5);
			put(0xe29aa0L, DrawableRes.emoji_e29aa0);
			put(0xf09f9aa7L, DrawableRes.emoji_f09f9aa7);
			put(0xf09f94b0L, DrawableRes.emoji_f09f94b0);
			put(0xf09f8eb0L, DrawableRes.emoji_f09f8eb0);
			put(0xf09f9a8fL, DrawableRes.emoji_f09f9a8f);
			put(0xf09f9288L, DrawableRes.emoji_f09f9288);
			put(0xe299a8L, DrawableRes.emoji_e299a8);
			put(0xf09f8f81L, DrawableRes.emoji_f09f8f81);
			put(0xf09f8e8cL, DrawableRes.emoji_f09f8e8c);
		}
	};

	/**
	 * Holds one entry per map key whose hex text decoded without IllegalArgumentException.
	 * getEmojiString reads it.
	 */
	private Map<Long, String> stringsByCode = new HashMap<>();
	/**
	 * Starts with an opening parenthesis, so the whole alternation becomes capture group 1, which
	 * insertEmojis reads. countEmojis compiles this same text again.
	 */
	private String emojiRegex = "(";
	/**
	 * Compiled once at the end of the constructor and used by insertEmojis.
	 */
	private Pattern emojiPattern = null;
	/**
	 * A fixed-size list view over the static emojiCodes array, set at the end of the constructor.
	 */
	private List<Long> tags;

	/**
	 * Constructs the Emojii helper.
	 */
	public EmojiHelper()
	{
		// Declared outside the loop so the line that closes the regex can reuse the last string
		// that decoded successfully.
		String s = null;
		// The regex alternatives follow this entry order, which HashMap does not define. Regex
		// alternation tries its alternatives left to right, so this order matters only when one
		// emoji string begins with another.
		Iterator<Map.Entry<Long, Integer>> iter = resourceIdsByCode.entrySet().iterator();
		while (iter.hasNext())
		{
			Map.Entry<Long, Integer> entry = iter.next();
			long ucode = entry.getKey();
			// Turns the key back into hex text, for example 0xc2a9L becomes "c2a9".
			// HexUtils.decodeHex then turns that text back into bytes.
			String strCode = String.format(Locale.getDefault(), "%x", ucode);
			try
			{
				// new String(byte[]) decodes with the platform default charset, while insertEmojis
				// encodes matches with UTF-8. The round trip therefore holds only where the
				// default charset is UTF-8, as it is on Android.
				s = new String(HexUtils.decodeHex(strCode.toCharArray()));
				stringsByCode.put(ucode, s);
				// Each string is followed by a separator, which leaves a trailing "|" after the
				// last entry.
				emojiRegex += ""+s+"|";
			}
			catch (IllegalArgumentException e)
			{
				// A key that fails to decode is only logged. It gets no string and no regex
				// alternative, but getResourceId still finds it.
				e.printStackTrace();
			}
		}
		// Closes the group. Because the loop leaves a trailing "|", appending the last string
		// again gives the final alternative a body; an empty alternative would match a zero-length
		// string at every position. For two strings A and B the text goes from "(A|B|" to
		// "(A|B|B)", and the repeated B changes nothing.
		emojiRegex +=""+s+")";
		// Compiled once here, so insertEmojis does not pay for compiling on each call.
		emojiPattern = Pattern.compile(emojiRegex);

		// Arrays.asList returns a view backed by the array. The list cannot grow or shrink, and
		// set writes through to the static array that every instance shares.
		tags = Arrays.asList(emojiCodes);
	}

	/**
	 * Finds if a particular emojii is there in the mapping from codePoint to resource images.
	 * @param codePoint Unicode codePoint of the emojii
	 * @return String where emojii is to be inserted. Returns an empty string if the codePoint does
	 * not map to an emojii.
	 */
	public String getEmojiString(long codePoint)
	{
		// Returns an empty string both for codes missing from the map and for keys whose decoding
		// failed in the constructor, so callers cannot tell the two cases apart.
		return stringsByCode.containsKey(codePoint) ? stringsByCode.get(codePoint) : "";
	}

	/**
	 * For a given emojii unicode, get the resource ID for the image corresponding to the emojii.
	 * @param codePoint unicode for the emojii
	 * @return resource ID
	 */
	public int getResourceId(long codePoint)
	{
		// Map.get returns null for a code that is not a key, and unboxing that null to int throws
		// NullPointerException. insertEmojis depends on its catch block for this case.
		return resourceIdsByCode.get(codePoint);
	}

	/**
	 * Returns the fixed list of emoji codes.
	 * @return list of emoji unicode codes
	 */
	public List<Long> getTags()
	{
		// Returns the same list object on every call.
		return tags;
	}

	/**
	 * Find out the number of valid emojis present in the message.
	 * @param message
	 * @return the number of emojis
	 */
	public int countEmojis(String message)
	{
		int numEmojis = 0;

		// Compiled from the same text as emojiPattern, so it counts exactly the matches
		// insertEmojis would find. It is compiled anew on every call.
		Pattern p = Pattern.compile(emojiRegex);
		Matcher m = p.matcher(message);

		// Each find resumes after the previous match, so matches never overlap. A message holding
		// emoji strings A then B gives 2, and a message with no match gives 0.
		while(m.find())
		{
			numEmojis++;
		}

		return numEmojis;
	}

	/**
	 * Replaces a span in the text with the emojii image.
	 * @param context
	 * @param spannable
	 * @param message
	 * @param imageSize
	 * @param vAlignment Vertical alignment of span, as a constant from {@link VerticalImageSpan}
	 */
	public void insertEmojis(Context context, Spannable spannable, String message, int imageSize, int vAlignment)
	{
		// m.start() and m.end() are offsets into message, so the spannable must hold the same text
		// at the same positions, or the spans land on the wrong characters.
		Matcher m = emojiPattern.matcher(message);
        while(m.find()) {
            try {
                // Group 1 spans the whole match, because the parentheses wrap the entire
                // alternation.
                String s = m.group(1);
            	// Reverses the constructor's encoding: string to UTF-8 bytes to hex text to long.
            	// A match of three bytes gives six hex digits, which parse to the key written with
            	// those same six digits. Long.parseLong with radix 16 accepts either letter case.
            	byte[] utf8Bytes = s.getBytes("utf-8");
				String hexStr = HexUtils.toHexString(utf8Bytes);
            	long code = Long.parseLong(hexStr, 16);
            	
                // getResourceId throws when the parsed code is not a key. The catch below then
                // skips this match and the loop moves on to the next one.
                Drawable drw = context.getResources().getDrawable(getResourceId(code));
                if (drw != null) {
                	// Overwriting the parameter means only the first drawable found supplies the
                	// size when imageSize is zero or negative. Every later match in the same call
                	// reuses that first height instead of its own.
                	if(imageSize <= 0){
                		imageSize = drw.getIntrinsicHeight();
                	}
                    // The bounds are square, so the width equals imageSize whatever the drawable's
                    // intrinsic aspect ratio.
                    drw.setBounds(0,0,imageSize,imageSize);
                	// The brightness filter is applied before the span wraps the drawable, so the
                	// span draws the filtered image.
                	applyBrightness(context, drw);
                    VerticalImageSpan span = new VerticalImageSpan(drw, vAlignment);
                    // The span covers the matched characters, which stay in the text. With
                    // SPAN_EXCLUSIVE_EXCLUSIVE, text inserted exactly at either edge is not taken
                    // into the span.
                    spannable.setSpan(span, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch(Exception e) {
                // A failure on one match is logged and the loop continues, so the other emoji in
                // the message still get their spans.
                e.printStackTrace();

            }
        }

	}
	
	
    /**
     * Shifts the red, green and blue channels of the drawable by a theme-defined amount and leaves
     * alpha unchanged.
     */
    private void applyBrightness(Context context, Drawable drawable) {
    	// The offset comes from the current theme, so the same emoji can render lighter or darker
    	// depending on the active theme.
    	int brightness = ThemeUtils.getAttrInt(context, ColorRes.valBrightness);
        ColorMatrix cMatrix = new ColorMatrix();
        // A 4x5 identity matrix with brightness in the translate column of the three colour rows.
        // With brightness 30, the pixel (100, 200, 250) becomes (130, 230, 255), because
        // ColorMatrix results are clamped to 0..255. A negative value darkens the image, and 0
        // leaves it unchanged.
        cMatrix.set(new float[] { 1, 0, 0, 0, brightness,
                0, 1, 0, 0, brightness,
                0, 0, 1, 0, brightness,
                0, 0, 0, 1, 0 });

        // The matrix is built even when the drawable is null; only the call to setColorFilter is
        // guarded.
        if(null != drawable){
            drawable.setColorFilter(new ColorMatrixColorFilter(cMatrix));
        }
    }
}
