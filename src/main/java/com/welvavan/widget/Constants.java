/*
 * Shared compile-time constants (int codes, String keys, file names) and small enums that pair
 * each constant with a fixed int code read through Value(). Nothing here has mutable state. The
 * enums have no setters, so each code is fixed when the constant is built. Callers compare or
 * store these numbers instead of the enum ordinals.
 */
package com.welvavan.widget;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Final and with only static members, so nothing can subclass it and the values are reached
 * through the class name.
 */
public final class Constants {
  /**
   * Static final primitives and Strings with constant initialisers are inlined into the classes
   * that use them, so changing a value here takes effect only after those classes are recompiled
   * too.
   */
  public static final int STATE_IDLE = 0;
  public static final int STATE_ACTIVE = 1;
  public static final String ID_KEY = "id";
  public static final int MODE_ONE = 1;
  public static final int MODE_TWO = 2;
  public static final int FLAG_OFF = 0;
  public static final int FLAG_ON = 1;
  public static final String TITLE_KEY = "title";
  public static final int STATUS_203 = 202;
  public static final int STATUS_204 = 203;
  public static final int STATUS_205 = 204;
  public static final int STATUS_206 = 205;
  public static final int STATUS_207 = 206;
  public static final int STATUS_208 = 207;
  public static final int STATUS_209 = 208;
  public static final int STATUS_210 = 209;
  public static final int OPT_NONE = 0;
  public static final int OPT_ONE = 1;
  public static final int COUNT_FIVE = 5;
  public static final int COUNT_SIX = 6;
  public static final int KIND_A = 1;
  public static final int KIND_B = 2;
  public static final int SORT_NONE = 0;
  public static final int SORT_ASC = 1;
  public static final int SCOPE_ONE = 1;
  public static final int SCOPE_TWO = 2;
  public static final int ENABLED_FLAG = 1;
  public static final int DISABLED_FLAG = 0;
  /**
   * This equals STATUS_203 (both 202), so a switch cannot list both as case labels; Java rejects
   * duplicate case values.
   */
  public static final int STATUS_202_ALT = 202;
  public static final int LIMIT_FIVE = 5;
  public static final int LIMIT_TWENTY_TWO = 22;
  public static final String CHANNEL_TOOL_XIAOMI = "tool_xiaomi";
  public static final String CHANNEL_FLOOR_XIAOMI = "floor_xiaomi";
  public static final String CHANNEL_TOOL_360 = "tool_360";
  public static final String EXTRA_KEY_HOME = "EXTRA_HOME";
  public static final String EXTRA_KEY_PUSH_MODEL = "PUSH_MODEL";
  public static final String EXTRA_KEY_FROM_NOTIFICATION = "FROM_NOTIFICATION";
  /**
   * The standard MIME type of an Android package file.
   */
  public static final String MIME_APK = "application/vnd.android.package-archive";
  public static final int DOWNLOAD_STATE_TWO = 2;
  public static final String APK_SIGNATURE_HASH = "a37f7164dc21b594d7a66b68a1e0bb25e589e93616b97edda5b896f06a806f28";
  public static final String APK_FILE_NAME = "app.apk";
  public static final String INFO_FILE_NAME = "info.txt";
  public static final int CODE_90000 = 90000;
  public static final int CODE_90001 = 90001;
  public static final int CODE_90002 = 90002;
  public static final int CODE_90003 = 90003;
  public static final int CODE_90004 = 90004;
  public static final int CODE_90005 = 90005;
  public static final int PAGE_ID_2300 = 2300;
  public static final int PAGE_ID_2304 = 2304;
  public static final int PAGE_ID_2317 = 2317;
  public static final int PAGE_ID_2306 = 2306;
  /**
   * Text forms of the four int page ids above; if an id changes, its text twin must change with
   * it, because nothing here ties the two together.
   */
  public static final String PAGE_ID_2300_TEXT = "2300";
  public static final String PAGE_ID_2304_TEXT = "2304";
  public static final String PAGE_ID_2317_TEXT = "2317";
  public static final String PAGE_ID_2306_TEXT = "2306";
  public static final String TIEBA_PROMO_URL = "http://tieba.baidu.com/p/3219122263";
  /**
   * Declared long with an L suffix so it can be used in long arithmetic without a widening cast.
   */
  public static final long TIMEOUT_55 = 55L;
  public static final int MAX_RETRY_TWO = 2;
  public static final int STATUS_201 = 201;
  public static final String APP_UPDATE_PAGE_KEY = "app_update_page";
  public static final int UPDATE_ONE = 1;
  public static final int UPDATE_ZERO = 0;
  /**
   * Same value as UPDATE_ONE, so the two cannot be told apart at run time.
   */
  public static final int UPDATE_ONE_ALT = 1;
  public static final int UPDATE_TWO = 2;
  public static final int BUFFER_SIZE_64 = 64;
  public static final int BUFFER_SIZE_84 = 84;
  public static final int FILTER_NONE = 0;
  public static final int FILTER_ONE = 1;
  public static final String CHANNEL_FLOOR_360 = "floor_360";
  public static final int POS_ZERO = 0;
  public static final int POS_ONE = 1;
  public static final int POS_TWO = 2;
  public static final int POS_THREE = 3;
  public static final String RESOURCE_FILE_NAME = "resource.xml";
  public static final String BACKGROUND_THEME_KEY = "background_theme";
  public static final String BACKGROUND_IMAGE_KEY = "background_image";
  public static final String TAB_THEME_KEY = "tab_theme";
  public static final String IMAGE_NORMAL_KEY = "image_normal";
  public static final String IMAGE_PRESSED_KEY = "image_pressed";
  public static final int LAYOUT_ZERO = 0;
  public static final int LAYOUT_FOUR = 4;
  public static final int LAYOUT_THREE = 3;
  /**
   * LAYOUT_FOUR, LAYOUT_FOUR_ALT and LAYOUT_FOUR_BIS all hold 4, so none of them can separate
   * cases in a switch.
   */
  public static final int LAYOUT_FOUR_ALT = 4;
  public static final int LAYOUT_FIVE = 5;
  public static final int LAYOUT_ONE = 1;
  public static final int LAYOUT_FOUR_BIS = 4;
  public static final int GRID_ONE = 1;
  public static final int VIEW_ONE = 1;
  public static final int VIEW_TWO = 2;
  public static final int VIEW_ONE_ALT = 1;
  public static final int VIEW_TWO_ALT = 2;
  public static final int VIEW_THREE = 3;
  public static final int VIEW_FOUR = 4;
  public static final int VIEW_ZERO = 0;
  
  // -- enums
  public static enum ActionType {
    /**
     * Codes run 0 to 5 in declared order, so here Value() equals ordinal(); for example NEWS has
     * ordinal 4 and code 4.
     */
    UNKNOW(0), TOPIC(1), GAME(2), ACTION_DETAIL(3), NEWS(4), ADVERT(5);

    private int m_val;

    private ActionType(int val) {
      this.m_val = val;
    }

    /**
     * Returns the code set by the constructor; no lookup from an int back to a constant is
     * offered, so that direction needs a loop over values().
     */
    public int Value() {
      return this.m_val;
    }
  }

  public static enum AppType {
    /**
     * Codes start at 1, so Value() is ordinal()+1: FLOOR has ordinal 0 but code 1.
     */
    FLOOR(1), TOOL(2);

    private int m_val;

    private AppType(int nType) {
      this.m_val = nType;
    }

    public int Value() {
      return this.m_val;
    }
  }

  /**
   * Codes 1 to 6 in declared order, one more than each ordinal; Blue has ordinal 4 and code 5.
   */
  public static enum BtnColor {
    Green(1),
    Red(2),
    Grey(3),
    GrayFull(4),
    Blue(5),
    Yellow(6);

    private int m_val;

    private BtnColor(int nType) {
      this.m_val = nType;
    }

    public int Value() {
      return this.m_val;
    }
  }

  /**
   * Codes 0 to 7 match the ordinals, so inserting a constant mid-list breaks that match unless the
   * codes are renumbered.
   */
  public static enum FeedBackType {
    UNAVAILABLE(0),
    ACCOUNT(1),
    BBS(2),
    RESOURCE(3),
    HLX_FLOATT(4),
    OTHER_BUG(5),
    SUGGESTION(6),
    GAMEBUG(7);

    private int m_val;

    private FeedBackType(int nType) {
      this.m_val = nType;
    }

    public int Value() {
      return this.m_val;
    }
  }

  /**
   * Model and PushWay list the same four names with the same codes 1 to 4, but they are separate
   * types; converting one to the other has to go through Value().
   */
  public enum Model {
    BAIDU(1),
    XIAOMI(2),
    HUAWEI(3),
    TENCENT(4);

    private int value;

    Model(int value) {
      this.value = value;
    }

    public int Value() {
      return value;
    }
  }

  /**
   * Carries no code, so the only number it has is ordinal() (nomi 0, miv5 1, miv6 2); reordering
   * the constants changes those numbers.
   */
  public enum MiVer {
    nomi, miv5, miv6
  }

  /**
   * Codes 0 to 15 equal the ordinals, with Place last at 15.
   */
  public static enum ProfileEditType {
    Nick(0),
    Gender(1),
    Birthday(2),
    Emotion(3),
    Signature(4),
    Hometown(5),
    Career(6),
    School(7),
    Description(8),
    Label(9),
    Game(10),
    Movie(11),
    Music(12),
    Book(13),
    AddPhoto(14),
    Place(15);

    private int m_val;

    private ProfileEditType(int nType) {
      this.m_val = nType;
    }

    public int Value() {
      return this.m_val;
    }
  }

  /**
   * INVALID takes -1, so every code is ordinal()-1: KICK has ordinal 2 and code 1, UPLOAD_LOG has
   * ordinal 11 and code 10.
   */
  public static enum PushMsgType {
    INVALID(-1),
    COUNTS(0),
    KICK(1),
    MODE(2),
    GAME(3),
    TOPIC(4),
    UPDATE(5),
    NEWS(6),
    MCRES(7),
    ACTION(8),
    NEW_ACTION(9),
    UPLOAD_LOG(10);

    private int value;

    PushMsgType(int value) {
      this.value = value;
    }

    public int Value() {
      return value;
    }
  }

  public static enum PushWay {
    BAIDU(1),
    XIAOMI(2),
    HUAWEI(3),
    TENCENT(4);

    private int value;

    PushWay(int value) {
      this.value = value;
    }

    public int Value() {
      return value;
    }
  }

  /**
   * No code is attached, so only name() or ordinal() can identify a constant.
   */
  public static enum SdType {
    Internal,
    External;
  }

  /**
   * Codes 0 to 3 equal the ordinals.
   */
  public static enum ShareType {
    QQ(0), QQZONE(1), WECHAT(2), WECHATMOMENT(3);

    private int m_val;

    private ShareType(int nType) {
      this.m_val = nType;
    }

    public int Value() {
      return this.m_val;
    }
  }

  /**
   * Account state codes of UserStatus.state, as AccountStatusHelper reads them: 2 locked (may
   * appeal), 5 banned from speaking, 6 appeal in progress.
   */
  public static enum UserState {
    LOCK(2),
    BANNED_SAY(5),
    ACCOUNT_APPEALING(6);

    private int value;

    UserState(int value) {
      this.value = value;
    }

    public int Value() {
      return value;
    }
  }

  /**
   * SOURCE retention means the compiler drops this annotation, so it is absent from class files
   * and cannot be seen through reflection.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface SourceRetention {
  }
}
