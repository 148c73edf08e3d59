/*
 * Runs a step-by-step fuzzy memory search page for a target process, switching between choose,
 * input, result and loading views by storing a state code and handing the matching view to
 * setView. Button taps and dialog callbacks send search, filter and value-lock commands through
 * BinaryServer's root channel, and then finishStep shows a loading view. handleMessage later
 * delivers a result count or a change confirmation and picks the next view. The callbacks share
 * resultCount, the range strings, the typed value and the lock flag, and reset clears all of them.
 * onAction redisplays whichever view matches the stored state.
 */
package com.welvavan.ui.tools.uictrl;

import android.content.Context;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvavan.bintool.BinaryServer;
import com.welvavan.bintool.RootChannel;
import com.welvavan.gametools.R;
import com.welvavan.service.ServiceConstants;
import com.welvavan.statistics.StatEventNames;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.utils.ProcessUtils;
import com.welvavan.utils.StringUtils;

public class FuzzySearchPage extends BasePage {

    // variables
    private View rootView = null;
    private TextView titleView = null;
    /**
     * Last count reported through handleMessage. It decides between the not-found and found views
     * and gates the hex viewer (up to 300) and value setting (up to 100).
     */
    private int resultCount = 0;
    /**
     * Range bounds are kept as raw text, so reopening the filter dialog pre-fills them. They are
     * parsed only in applyRange.
     */
    private String minValue = "";
    private String maxValue = "";
    /**
     * Value typed in the lock input. It is sent to setLockValue and shown again by
     * showChangeSuccess.
     */
    private String currentText = "";
    private boolean checked = false;
    /**
     * These codes are passed as the first argument of setSearchRange. RANGE_FILTER is sent with
     * real bounds, while the four comparison codes are sent with 0, 0.
     */
    private static final int FUZZY_BIGGER = 1;
    private static final int FUZZY_SMALL = 2;
    private static final int FUZZY_CHANGE = 3;
    private static final int FUZZY_EQUAL = 4;
    private static final int RANGE_FILTER = 5;
    private static final int STATE_SEARCH_START = 512;
    private static final int STATE_RESULT_FOUND = 513;
    private static final int STATE_RESULT_LIST = 514;
    private static final int STATE_NOT_FOUND = 516;
    private static final int STATE_VALUE_INPUT = 517;
    private static final int STATE_VALUE_CHANGED = 518;
    private static final int STATE_RANGE_INPUT = 519;
    private static final int STATE_DONE = 520;

    // callbacks
    private View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.ChildFuzzyBtnSetVal) {
                showValueInput();
            } else if (id == R.id.ChildFuzzyBtnFilter) {
                showFilterDialog();
            } else if (id == R.id.ChildFuzzyBtnBigger) {
                applyFuzzy(FUZZY_BIGGER);
            } else if (id == R.id.ChildFuzzyBtnSmall) {
                applyFuzzy(FUZZY_SMALL);
            } else if (id == R.id.ChildFuzzyBtnChange) {
                applyFuzzy(FUZZY_CHANGE);
            } else if (id == R.id.ChildFuzzyBtnEquail) {
                applyFuzzy(FUZZY_EQUAL);
            } else if (id == R.id.ChildFuzzyBtnHexRet) {
                // Hex result viewer for the current pid. showResultList disables this button above
                // 300 results.
                HexResultView.getInstance().show(rootView.getContext(), pid);
            }
        }
    };

    private ChildInputWindow.ChildInputCallback valueInputListener =
            new ChildInputWindow.ChildInputCallback() {
                @Override
                public void onSubmit(int id, boolean checked, String text, String minVal, String maxVal) {
                    // onSubmit only records the dialog input. The command is sent from
                    // onPanelClose, after the panel closes.
                    minValue = minVal;
                    maxValue = maxVal;
                    FuzzySearchPage.this.checked = checked;
                    currentText = text;
                }

                @Override
                public void onPanelClose(boolean confirmed) {
                    // Cancel returns to the result list. On confirm, pid 0 and certain
                    // package-name substrings only get a toast, and the state stays as it was.
                    if (!confirmed) {
                        showResultList();
                    } else if (pid == 0) {
                        ProcessUtils.showToast("无法修改系统自带应用");
                    } else if (processName.contains("com.tencent.")) {
                        ProcessUtils.showToast("无法修改此应用");
                    } else if (processName.contains("com.dw.fs")) {
                        ProcessUtils.showToast("无法修改此应用");
                    } else if (processName.contains("com.gaeagame.en.aoa")) {
                        ProcessUtils.showToast("无法修改此应用");
                    } else if (processName.contains("com.tencent.tmgp.dw.fs.yyb")) {
                        ProcessUtils.showToast("无法修改此应用");
                    } else {
                        // The state tells which dialog was open: showFilterDialog sets
                        // RANGE_INPUT, and showValueInput or showChangeSuccess set VALUE_INPUT or
                        // VALUE_CHANGED.
                        if (state == STATE_RANGE_INPUT) {
                            applyRange(confirmed);
                        } else if (state == STATE_VALUE_INPUT || state == STATE_VALUE_CHANGED) {
                            applyChangedValue();
                        }
                    }
                }

                private void applyChangedValue() {
                    // The lock checkbox is sent as 1 or 0 together with the typed text.
                    int nLock = checked ? 1 : 0;

                    // Without a root channel no command is sent, but finishStep still switches to
                    // the loading view.
                    if (BinaryServer.getInstance().getRootChannel() != null) {
                        RootChannel channel = BinaryServer.getInstance().getRootChannel();
                        channel.setLockValue(nLock, currentText);
                    }

                    finishStep();
                }

                private void applyRange(boolean confirmed) {
                    if (!confirmed) {
                        showResultList();
                        return;
                    }

                    // Both bounds are required. Empty text here gives a toast and keeps the range
                    // dialog open.
                    if (minValue.length() == 0 || maxValue.length() == 0) {
                        ProcessUtils.showToast("输入有效的数值范围");
                        return;
                    }

                    int nMin = StringUtils.parseInt(minValue, 0);
                    int nMax = StringUtils.parseInt(maxValue, 0);

                    // Bounds must strictly increase: min 10 and max 10 is rejected, min 5 and max
                    // 50 is sent.
                    if (nMax <= nMin) {
                        ProcessUtils.showToast("输入有效的数值范围");
                        return;
                    }

                    if (BinaryServer.getInstance().getRootChannel() != null) {
                        BinaryServer.getInstance().getRootChannel().setSearchRange(RANGE_FILTER, nMin, nMax);
                    }

                    finishStep();
                }
            };

    private ChildChooseWindow.ChildChooseCallback tipListener = new ChildChooseWindow.ChildChooseCallback() {
        @Override
        public void onChildChooseClick(int nIndex) {
            // The choose window has one button, and what it does depends on which view set the
            // state before the window was shown.
            if (state == STATE_NOT_FOUND) {
                showStartSearch();
            } else if (state == STATE_SEARCH_START) {
                restartSearch();
            } else if (state == STATE_RESULT_FOUND) {
                sendMessage(256, 18, 0);
            }
        }

        // Starts a new search of the target pid. It first tells handleMessage receivers about the
        // restart, then sends the search and waits on the loading view.
        private void restartSearch() {
            if (pid == 0) {
                ProcessUtils.showToast("无法修改系统自带应用");
                return;
            }

            final int fuzzyType = 141557762;

            // Sends 516 with this page's name hash. This page's own handleMessage skips a 516 that
            // carries its own hash, so it only resets on a 516 from a differently named sender.
            sendMessage(516, getName().hashCode(), 1);

            if (BinaryServer.getInstance().getRootChannel() != null) {
                BinaryServer.getInstance().getRootChannel().sendSearch(fuzzyType, "", pid);
            }

            finishStep();
            StatisticsManager.getInstance().logEvent("search-value", StatEventNames.SEARCH_VALUE);
        }
    };

    FuzzySearchPage(int iconId, String name, ViewGroup container) {
        super(iconId, name, container);
    }

    /**
     * Inflating right after construction makes sure rootView and titleView exist before
     * showResultList or the hex button use them.
     */
    public synchronized static FuzzySearchPage create(int iconId, String name, ViewGroup container) {
        FuzzySearchPage ret = new FuzzySearchPage(iconId, name, container);
        ret.inflateView(container.getContext());
        return ret;
    }

    public void inflateView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_childfuzzy, null);
        titleView = (TextView) rootView.findViewById(R.id.ChildFuzzyTextTitle);
        rootView.findViewById(R.id.ChildFuzzyBtnSmall).setOnClickListener(buttonListener);
        rootView.findViewById(R.id.ChildFuzzyBtnBigger).setOnClickListener(buttonListener);
        rootView.findViewById(R.id.ChildFuzzyBtnChange).setOnClickListener(buttonListener);
        rootView.findViewById(R.id.ChildFuzzyBtnEquail).setOnClickListener(buttonListener);
        rootView.findViewById(R.id.ChildFuzzyBtnFilter).setOnClickListener(buttonListener);
        rootView.findViewById(R.id.ChildFuzzyBtnHexRet).setOnClickListener(buttonListener);
        rootView.findViewById(R.id.ChildFuzzyBtnSetVal).setOnClickListener(buttonListener);
    }

    @Override
    public void reset(boolean start) {
        resultCount = 0;
        minValue = "";
        maxValue = "";
        currentText = "";
        checked = false;
        state = STATE_SEARCH_START;

        if (start) {
            showStartSearch();
        }
    }

    @Override
    public boolean onAction() {
        boolean eventRet = true;

        // While this flag is off, the root notice replaces every state view, and its return value
        // becomes the result.
        if (!ServiceConstants.daoPluginEnabled) {
            eventRet = showRootNotice();
        } else if (state == STATE_SEARCH_START) {
            showStartSearch();
        } else if (state == STATE_RESULT_FOUND) {
            showResultFound();
        } else if (state == STATE_RESULT_LIST) {
            showResultList();
        } else if (state == STATE_NOT_FOUND) {
            showNotFound();
        } else if (state == STATE_VALUE_INPUT) {
            showValueInput();
        } else if (state == STATE_VALUE_CHANGED) {
            showChangeSuccess();
        } else if (state == STATE_RANGE_INPUT) {
            showFilterDialog();
        } else if (state == STATE_DONE) {
            // A finished step shows the loading view again until a result message arrives.
            finishStep();
        } else {
            showStartSearch();
        }

        return eventRet;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // The result count comes in arg2, and onResultCount chooses the next view from it.
            // 24117250 reports an applied change.
            case 24117249:
                onResultCount(msg.arg2);
                break;
            case 24117250:
                showChangeSuccess();
                break;
            case 516:
                // Resets without redrawing, so the next onAction shows the start view.
                if (msg.arg1 != getName().hashCode()) {
                    reset(false);
                }
                break;
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // When the page is hidden, one-time notices are replaced: not-found becomes the start view
        // and result-found becomes the result list, so reopening the page continues the search.
        if (!visible) {
            if (state == STATE_NOT_FOUND) {
                showStartSearch();
            }

            if (state == STATE_RESULT_FOUND) {
                showResultList();
            }
        }
    }

    // helpers
    private void applyFuzzy(int nFuzzyType) {
        if (BinaryServer.getInstance().getRootChannel() != null) {
            RootChannel channel = BinaryServer.getInstance().getRootChannel();
            // Comparison filters carry no bounds, so 0, 0 is sent.
            channel.setSearchRange(nFuzzyType, 0, 0);
        }

        finishStep();
    }

    private void onResultCount(int nResultCount) {
        resultCount = nResultCount;
        // A count of zero leads to the not-found view, and any other count to the found view.
        if (resultCount == 0) {
            showNotFound();
        } else {
            showResultFound();
        }
    }

    private void finishStep() {
        // The page stays in STATE_DONE on the loading view until handleMessage moves it on.
        ChildLoadingManager.getInstance().show(null, null);
        setView(ChildLoadingManager.getInstance().getView());
        state = STATE_DONE;
    }

    // internal UI transition
    private void showStartSearch() {
        String title = "模糊搜索是针对无法确定游戏数值的修改";
        String tips = "提示：模糊搜索可能较慢，但可以搜索到不能确定的数值";

        ChildChooseWindow.getInstance().show(title, null, tips, tipListener);
        // Only the third button is labelled, and tipListener handles it according to the state set
        // below.
        ChildChooseWindow.getInstance().setButtonLabels(null, null, "开始搜索");

        setView(ChildChooseWindow.getInstance().getView());
        state = STATE_SEARCH_START;
    }

    private void showResultFound() {
        String colorText = StringUtils.colorNumber("black", resultCount);
        String title = String.format("共搜索到%s个结果", colorText);
        // Asks the user to return to the game so the value can change before the next comparison
        // step.
        String desc = "请返回游戏使数值发生变化，然后再激活修改器进行下一步搜索";

        ChildChooseWindow.getInstance().show(title, desc, null, tipListener);
        ChildChooseWindow.getInstance().setButtonLabels(null, null, "返回游戏");

        setView(ChildChooseWindow.getInstance().getView());
        state = STATE_RESULT_FOUND;
    }

    private void showResultList() {
        String colorText = StringUtils.colorNumber("black", resultCount);
        String title = String.format("共%s个结果,选择数据变化", colorText);

        // The title carries markup from colorNumber, so it is rendered through Html.fromHtml.
        titleView.setText(Html.fromHtml(title));
        setView(rootView);

        // With 150 results the hex viewer is enabled but setting a value is not; with 80 results
        // both are enabled.
        boolean bEnableMem = resultCount <= 300;
        boolean enableSetValue = resultCount <= 100;

        rootView.findViewById(R.id.ChildFuzzyBtnHexRet).setEnabled(bEnableMem);
        rootView.findViewById(R.id.ChildFuzzyBtnSetVal).setEnabled(enableSetValue);

        state = STATE_RESULT_LIST;
    }

    private void showFilterDialog() {
        // Passes the stored bounds so an earlier range comes back pre-filled.
        ChildInputWindow.getInstance().showRangeInput(minValue, maxValue, valueInputListener);
        setView(ChildInputWindow.getInstance().getView());
        state = STATE_RANGE_INPUT;
    }

    private void showValueInput() {
        // Repeats the 100-result limit because onAction can reach this view from the state alone,
        // without the button.
        if (resultCount > 100) {
            ProcessUtils.showToast("搜索结果太多，请继续搜索数据");
        } else {
            boolean bShowBack = true;
            boolean bShowLock = true;
            ChildInputWindow.getInstance().showLockInput(bShowBack, bShowLock, valueInputListener);
            ChildInputWindow.getInstance().setTitleAndHint("要将搜索结果修改为:", "", "例如：9999");

            setView(ChildInputWindow.getInstance().getView());
            state = STATE_VALUE_INPUT;
        }
    }

    private void showChangeSuccess() {
        // Fills the input with the last value, with no back button, so the user can enter a new
        // value straight away.
        String editText = StringUtils.colorText("#000000", currentText, true);
        boolean bShowBack = false;
        boolean bShowLock = true;
        ChildInputWindow.getInstance().showLockInput(bShowBack, bShowLock, valueInputListener);
        ChildInputWindow.getInstance().setTitleAndHint("修改成功.输入新的数值:", editText, "例如：9999");

        setView(ChildInputWindow.getInstance().getView());
        state = STATE_VALUE_CHANGED;
    }

    private void showNotFound() {
        String title = "很遗憾，您的搜索没有被找到";
        String tips = "提示：在菜单中选择其他修改方式，如常规搜索或联合搜索";

        // Restarting from here goes through showStartSearch first, not straight to a new search.
        ChildChooseWindow.getInstance().show(title, null, tips, tipListener);
        ChildChooseWindow.getInstance().setButtonLabels(null, null, "重新搜索");

        setView(ChildChooseWindow.getInstance().getView());
        state = STATE_NOT_FOUND;
    }
}
