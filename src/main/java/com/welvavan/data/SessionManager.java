/*
 * Process-wide session holder: the token, guest flag and state live only in memory, while the
 * session key and logged-in user are read from AppSettings on every call. setSessionInfo or
 * migrateOldSession store the key and user, clearSession or logout remove them, and the user
 * getters fall back to 0 or an empty string when no user is stored.
 */
package com.welvavan.data;

import com.welvavan.utils.AppSettings;

public class SessionManager {
	private LoginUserInfo loginUserInfo;
	private SessionInfo sessionInfo;
	private static SessionManager instance;
	private String token = "";

	private boolean guest = false;
	private int state = 0;

	/**
	 * Created lazily on first call; every later call returns the same instance.
	 */
	public static SessionManager getInstance() {
		if (instance == null)
			instance = new SessionManager();
		return instance;
	}

	public void setState(int s) {
		state = s;
	}

	/**
	 * Clears the in-memory session field and the persisted entries; token, guest flag and state
	 * keep their values until reset separately.
	 */
	public void clearSession() {
		sessionInfo = null;
		AppSettings.getInstance().clearOldSession();
		AppSettings.getInstance().clearSessionKey();
		AppSettings.getInstance().clearOldUser();
		AppSettings.getInstance().clearLoginUser();
		AppSettings.getInstance().clearSessionExtras();
	}

	public void clearLocalCache() {
		AppSettings.getInstance().clearLocalCache();
	}

	public void clearToken() {
		token = "";
	}

	public String getAvatar() {
		LoginUserInfo u = getLoginUser();
		if (u != null) {
			return u.avatar;
		} else
			return "";
	}

	/**
	 * An empty token, which is both the initial value and what clearToken leaves, is reported as
	 * null.
	 */
	public String getToken() {
		if (token == null || token.length() == 0)
			return null;
		return this.token;
	}

	public int getLevel() {
		LoginUserInfo u = getLoginUser();
		if (u != null) {
			return u.level;
		} else
			return 0;
	}

	public LoginUserInfo getLoginUser() {
		return AppSettings.getInstance().getLoginUser();
	}

	public int getState() {
		return state;
	}

	public String getNick() {
		LoginUserInfo u = getLoginUser();
		if (u != null) {
			return u.nick;
		} else
			return "";
	}

	public int getRole() {
		LoginUserInfo u = getLoginUser();
		if (u != null) {
			return u.role;
		} else
			return 0;
	}

	public String getSessionKey() {
		return AppSettings.getInstance().getSessionKey();
	}

	public long getUserId() {
		LoginUserInfo u = getLoginUser();
		if (u != null) {
			return u.userID;
		} else
			return 0;
	}

	public boolean isGuest() {
		return guest;
	}

	/**
	 * Logged in here means only that AppSettings holds a session key; the guest flag and token are
	 * not consulted.
	 */
	public boolean isLoggedIn() {
		return SessionManager.getInstance().getSessionKey() != null;
	}

	public void logout() {
		SessionManager.getInstance().clearSession();
	}

	// Converts a session stored in the old format into the current key and user
	public void migrateOldSession() {
		// Runs only when no current key exists, so a new-format session is never overwritten; if
		// conversion fails, the old entries stay for a later attempt.
		if (AppSettings.getInstance().getSessionKey() == null) {
			if (AppSettings.getInstance().getOldSession() != null) {
				SessionInfo session = SessionInfo.convertFromOld(AppSettings.getInstance().getOldSession());
				if (session == null)
					return;
				AppSettings.getInstance().setSessionKey(session._key);
				AppSettings.getInstance().setLoginUser(session.user);
				AppSettings.getInstance().clearOldSession();
				AppSettings.getInstance().clearOldUser();
			}
		}
	}

	public void setGuest(boolean guest) {
		this.guest = guest;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setSessionInfo(SessionInfo sessionInfo) {
		this.sessionInfo = sessionInfo;
		// Without a key nothing is persisted, so the previous key and user in AppSettings remain
		// and only the in-memory field changes.
		if (sessionInfo != null && sessionInfo._key != null) {
			AppSettings.getInstance().setSessionKey(sessionInfo._key);
			AppSettings.getInstance().setLoginUser(sessionInfo.user);
		}
	}


}
