/*
 * Holds the lazily created single instance that gathers the two fixers, passes the Application to
 * each in init and starts them in startAll. init must run before startAll, or there is nothing to
 * start.
 */
package com.welvavan.fixer;

import android.app.Application;

import com.welvavan.fixer.issues.badtoken.BadTokenFixer;
import com.welvavan.fixer.issues.msgdog.MsgDogFixer;

import java.util.HashSet;
import java.util.Set;

public class FixerManager {

  /**
   * A HashSet stores each singleton fixer only once, so calling init again adds no duplicates,
   * although each fixer's init runs again. Iteration order does not follow insertion order.
   */
  private Set<Fixer> fixers = new HashSet<>();

  public static FixerManager getInstance() {
    return FixerManager.Holder.instance;
  }

  public FixerManager init(Application application) {
    fixers.add(MsgDogFixer.getInstance());
    fixers.add(BadTokenFixer.getInstance());
    for (Fixer fixer : fixers) {
      fixer.init(application);
    }
    return this;
  }

  public void startAll() {
    for (Fixer fixer : fixers) {
      fixer.start();
    }
  }

  private FixerManager() {
  }

  private static class Holder {
    /**
     * The Holder class is initialized only on the first getInstance call, and class initialization
     * creates the instance exactly once, even when threads race.
     */
    private static final FixerManager instance = new FixerManager();
  }
}
