package com.welvavan.ui.tools.uictrl;

import android.os.Message;
import android.view.ViewGroup;

import com.welvavan.bintool.BinaryServer;
import com.welvavan.bintool.RootChannel;
import com.welvavan.service.ServiceConstants;
import com.welvavan.statistics.StatEventNames;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.utils.ProcessUtils;
import com.welvavan.utils.StringUtils;

/**
 * Page for searching and editing values in the selected process, run as a state machine over the
 * STATE_* codes. Each show* method swaps in its view and sets state last, so code that reads state
 * before that still sees the step the user came from.
 */
public class ValueSearchPage extends BasePage {
    private static final int STATE_SEARCH_INPUT = 256;
    private static final int STATE_RESULT_MANY = 257;
    private static final int STATE_VALUE_CHANGE = 258;
    private static final int STATE_RESULT_CHOICE = 259;
    private static final int STATE_NOT_FOUND = 260;
    private static final int STATE_SET_INPUT = 261;
    private static final int STATE_EDIT_SUCCESS = 262;
    private static final int STATE_DONE = 263;

    /**
     * Scan range for step searches. It starts at 512, grows by 512 each time the user widens a
     * failed search, stops at 2048, and reset() puts it back to 512.
     */
    private int memRange = 512;
    private int resultCount = 0;
    private String inputText = "";
    private boolean inputChecked = false;
    /**
     * 0, 2 and 3 map to value type codes below; 1 means a step search over a semicolon-separated
     * list.
     */
    private int searchType = 0;

    private ChildInputWindow.ChildInputCallback inputCallback = new ChildInputWindow.ChildInputCallback() {
        @Override
        public void onPanelClose(boolean action) {
            // false means the panel was backed out of, which returns to the result choice.
            if (!action) {
                showResultChoice();
            } else {
                // The refusals are checked before any state dispatch, so a blocked process never
                // reaches search, modify or lock.
                if (pid == 0) {
                    ProcessUtils.showToast("无法修改系统自带应用");
                } else if (BasePage.processName.contains("com.tencent.")) {
                    ProcessUtils.showToast("无法修改此应用");
                } else if (BasePage.processName.contains("com.dw.fs")) {
                    ProcessUtils.showToast("无法修改此应用");
                } else if (BasePage.processName.contains("com.gaeagame.en.aoa")) {
                    ProcessUtils.showToast("无法修改此应用");
                } else if (BasePage.processName.contains("com.tencent.tmgp.dw.fs.yyb")) {
                    ProcessUtils.showToast("无法修改此应用");
                } else {

                    // Which action runs depends on the step that opened the panel, not on the
                    // submitted data.
                    if (state == STATE_SEARCH_INPUT) {
                        doSearch();
                    } else if (state == STATE_VALUE_CHANGE) {
                        doModify();
                    } else if (state == STATE_SET_INPUT || state == STATE_EDIT_SUCCESS) {
                        doChange();
                    }
                }
            }
        }

        @Override
        public void onSubmit(int type, boolean chk, String text, String min, String max) {
            // Only the first input fixes the search type; later value entries keep it so the
            // result views still know which search ran.
            if (state == STATE_SEARCH_INPUT) {
                searchType = type;
            }

            inputText = text;
            inputChecked = chk;
        }

        private void doSearch() {
            // Tags the message with this page's name hash; a page receiving 516 resets only when
            // the hash is not its own.
            sendMessage(516, getName().hashCode(), 1);

            if (BinaryServer.getInstance().getRootChannel() != null) {
                RootChannel obj = BinaryServer.getInstance().getRootChannel();
                if (searchType == 1) {
                    // Zero is rejected before the count is checked, e.g. "5;0;7" fails on the zero
                    // and "5" fails as a single entry.
                    int[] uzInputData = StringUtils.splitInts(inputText, ";");
                    for (int value:uzInputData) {
                        if (value == 0) {
                            showTips("不能输入0", 3);
                            return;
                        }
                    }
                    if (uzInputData.length < 2) {
                        showTips("至少输入2组数据", 3);
                        return;
                    }
                    obj.sendSearchSteps(memRange, uzInputData, pid, BasePage.processName);
                } else {
                    // Limits the text length, not the numeric value: "2147483647" (10 characters)
                    // passes, "12345678901" does not.
                    if (inputText.length() > 10) {
                        ProcessUtils.showToast("输入的数值过大");
                        return;
                    }

                    // value type codes passed to the root channel search
                    int nSearchType = 0;
                    // Type 1 never reaches here, and any other unlisted type sends 0.
                    switch (searchType) {
                        case 0:
                            nSearchType = 141557761;
                            break;
                        case 2:
                            nSearchType = 141557764;
                            break;
                        case 3:
                            nSearchType = 141557765;
                            break;
                    }

                    obj.sendSearch(nSearchType, inputText, pid);
                }
            }

            // Runs even without a root channel. The page waits in STATE_DONE until a result count
            // message arrives.
            showDone();
            StatisticsManager.getInstance().onEvent("search-value",
                    StatEventNames.SEARCH_VALUE);
        }

        private void doModify() {
            if (inputText.length() > 10) {
                showTips("输入的数值过大", 3);
                return;
            }

            if (BinaryServer.getInstance().getRootChannel() != null) {
                RootChannel obj = BinaryServer.getInstance().getRootChannel();
                obj.setSearchValue(inputText);
            }

            showDone();
        }

        private void doChange() {
            if (inputText.length() > 10) {
                showTips("输入的数值过大", 3);
                return;
            }

            // The lock checkbox goes to the channel as 1 or 0 together with the new value.
            int checkedFlag = (inputChecked) ? 1 : 0;
            if (BinaryServer.getInstance().getRootChannel() != null) {
                RootChannel obj = BinaryServer.getInstance().getRootChannel();
                obj.setLockValue(checkedFlag, inputText);
            }

            showDone();
        }
    };

    private ChildChooseWindow.ChildChooseCallback choiceCallback = new ChildChooseWindow.ChildChooseCallback() {
        @Override
        public void onChildChooseClick(int choose) {
            // The same button index means different things in each state, so dispatch is on state
            // first.
            switch (state) {
                case STATE_RESULT_MANY:
                    sendMessage(256, 18, 0);
                    showValueChange();
                    break;
                case STATE_RESULT_CHOICE:
                    handleResultChoice(choose);
                    break;
                case STATE_NOT_FOUND:
                    handleChangeChoice(choose);
                    break;
                default:
                    break;
            }
        }

        private void handleResultChoice(int choose) {
            // 2 opens value entry and 3 opens the memory view. Any other choice continues: a step
            // search starts over with empty input, the other types ask how the value changed.
            if (choose == 2) {
                showSetInput();
            } else if (choose == 3) {
                HexResultView.getInstance().show(getContext(), pid);
            } else if (searchType == 1) {
                inputText = "";
                showSearchInput();
            } else {
                showValueChange();
            }
        }

        private void handleChangeChoice(int choose) {
            if (choose == 3) {
                inputText = "";
                showSearchInput();
            } else if (choose == 1) {
                inputText = "";
                showSearchInput();
            } else if (searchType == 1) {
                int[] uzInputData = StringUtils.splitInts(inputText, ";");
                memRange += 512;
                if (memRange > 2048) {
                    memRange = 2048;
                }

                if (BinaryServer.getInstance().getRootChannel() != null) {
                    RootChannel obj = BinaryServer.getInstance().getRootChannel();
                    obj.sendSearchSteps(memRange, uzInputData, pid, BasePage.processName);
                }

                showDone();
            } else {
                // Switches to type 2 and returns to input, so the retry uses that type.
                searchType = 2;
                showSearchInput();
            }
        }
    };

    ValueSearchPage(int img, String name, ViewGroup container) {
        super(img, name, container);
    }

    @Override
    public void reset(boolean refresh) {
        inputChecked = false;
        memRange = 512;
        inputText = "";
        resultCount = 0;
        state = STATE_SEARCH_INPUT;

        if (refresh) {
            showSearchInput();
        }
    }

    @Override
    public boolean onAction() {
        // Without the plugin only the root notice is shown and state is left unchanged.
        if (!ServiceConstants.daoPluginEnabled) {
            return showRootNotice();
        } else {
            switch (state) {
                case STATE_SEARCH_INPUT:
                    showSearchInput();
                    break;
                case STATE_RESULT_MANY:
                    showResultMany();
                    break;
                case STATE_VALUE_CHANGE:
                    showValueChange();
                    break;
                case STATE_RESULT_CHOICE:
                    showResultChoice();
                    break;
                case STATE_NOT_FOUND:
                    showNotFound();
                    break;
                case STATE_SET_INPUT:
                    showSetInput();
                    break;
                case STATE_EDIT_SUCCESS:
                    showEditSuccess();
                    break;
                case STATE_DONE:
                    showDone();
                    break;
                default:
                    showSearchInput();
                    break;
            }
            return true;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 516:
                // Another page announced itself, so this page drops its search silently without
                // redrawing.
                if (msg.arg1 != getName().hashCode()) {
                    reset(false);
                }
                break;
            case 24117249:
                // The result count arrives in arg2.
                onResultCount(msg.arg2);
                break;
            case 24117250:
                showEditSuccess();
                break;
            default:
                break;
        }
    }

    @Override
    public void onVisibilityChanged(boolean show) {
        // Runs when the window hides. A failed search is reset to input, and a large result set
        // moves on to asking how the value changed, so that prompt is waiting when the window
        // reopens.
        if (!show) {
            if (state == STATE_NOT_FOUND) {
                showSearchInput();
            }

            if (state == STATE_RESULT_MANY && resultCount >= 300) {
                showValueChange();
            }
        }
    }

    /**
     * Step searches always go to the choice view. Otherwise the boundary is 300: 300 results offer
     * a choice, 301 ask the user to change the value in game first.
     */
    private void onResultCount(int nResultCnt) {
        resultCount = nResultCnt;

        if (resultCount == 0) {
            showNotFound();
        } else if (searchType == 1) {
            showResultChoice();
        } else if (resultCount <= 300) {
            showResultChoice();
        } else if (resultCount > 300) {
            showResultMany();
        }
    }

    private void showDone() {
        ChildLoadingManager.getInstance().show(null, null);
        setView(ChildLoadingManager.getInstance().getView());
        state = STATE_DONE;
    }

    private void showSearchInput() {
        // Only when the type is still 0 do these processes default to type 2; a type the user
        // already picked is left alone.
        if (processName != null) {
            if (searchType == 0) {
                if (processName.equals("com.imangi.templerun2")) {
                    searchType = 2;
                }
                if (processName.equals("com.carrot.iceworld")) {
                    searchType = 2;
                }
                if (processName.equals("com.carrot.carrotfantasy")) {
                    searchType = 2;
                }
            }
        }

        ChildInputWindow.getInstance().showSearchWithText(inputText, searchType, inputCallback);
        setView(ChildInputWindow.getInstance().getView());
        state = STATE_SEARCH_INPUT;
    }

    private void showValueChange() {
        // Read before state is overwritten below. Coming from the many-results step hides the back
        // option.
        boolean canBack = state != STATE_RESULT_MANY;
        String title = "游戏中"
                + StringUtils.colorize("blue", inputText, true) + "变成了：";

        ChildInputWindow.getInstance().showSearchDialog(title, canBack, inputCallback);
        setView(ChildInputWindow.getInstance().getView());
        state = STATE_VALUE_CHANGE;
    }

    private void showResultChoice() {
        String showHexEditer = "查看内存";
        String leftText = "继续搜索";

        // A step search hides the memory view button and clears the stored list, so the title
        // shows an empty value.
        if (searchType == 1) {
            showHexEditer = null;
            leftText = "重新输入";
            inputText = "";
        }

        String title = StringUtils.colorize("blue", inputText, true) + "搜索到"
                + StringUtils.colorNumber("black", resultCount) + "个结果,请选择:";
        String tips = "提示：当结果较多时，建议返回游戏继续搜索";

        ChildChooseWindow.getInstance().show(title, null, tips, choiceCallback);
        ChildChooseWindow.getInstance().setButtonLabels(leftText, "立即修改", showHexEditer);
        setView(ChildChooseWindow.getInstance().getView());
        state = STATE_RESULT_CHOICE;
    }

    private void showSetInput() {
        boolean bShowBack = true;
        boolean bShowLock = true;
        String editHint = "例如：9999";
        String editText = "";

        // Step search results cannot be locked, only set.
        if (searchType == 1) {
            editHint = "例如：0或负数";
            bShowLock = false;
        }

        ChildInputWindow.getInstance().showLockInput(bShowBack, bShowLock, inputCallback);
        ChildInputWindow.getInstance().setTitleAndHint("要将搜索结果修改为:", editText, editHint);
        setView(ChildInputWindow.getInstance().getView());
        state = STATE_SET_INPUT;
    }

    private void showEditSuccess() {
        String editText = StringUtils.colorize("#000000", inputText, true);
        boolean bShowBack = false;
        boolean bShowLock = true;

        if (searchType == 1) {
            bShowLock = false;
        }

        // Back is hidden here, so this panel only accepts further values or a lock.
        ChildInputWindow.getInstance().showLockInput(bShowBack, bShowLock, inputCallback);
        ChildInputWindow.getInstance().setTitleAndHint("修改成功.输入新的数值:", editText, "");
        setView(ChildInputWindow.getInstance().getView());
        state = STATE_EDIT_SUCCESS;
    }

    private void showResultMany() {
        String title = String.format("共搜索到%s个结果", StringUtils.colorNumber("black", resultCount));
        String desc = String.format("请返回游戏使数值%s发生变化，然后再进行下一步搜索",
                StringUtils.colorize("blue", inputText, true));

        // Only the right-hand button is labelled; any choice in this state moves to the
        // value-change prompt.
        ChildChooseWindow.getInstance().show(title, desc, null, choiceCallback);
        ChildChooseWindow.getInstance().setButtonLabels(null, null, "返回游戏");
        setView(ChildChooseWindow.getInstance().getView());
        state = STATE_RESULT_MANY;
    }

    private void showNotFound() {
        // Type 2, type 1 and all other types each get their own message and buttons;
        // handleChangeChoice reads the choice the same way for all of them.
        if (searchType == 2) {
            String title = "很遗憾，您的搜索没有被找到。";
            String tips = "提示：在菜单中选择其他修改方式，如模糊搜索或联合搜索";
            ChildChooseWindow.getInstance().show(title, null, tips, choiceCallback);
            ChildChooseWindow.getInstance().setButtonLabels(null, null, "返回搜索");
        } else if (searchType == 1) {
            String title = "很遗憾，没有找到数据，是否扩大搜索范围";
            String tips = "提示：菜单上还有模糊搜索和常规搜索可以选择";
            ChildChooseWindow.getInstance().show(title, null, tips, choiceCallback);
            ChildChooseWindow.getInstance().setButtonLabels("重新输入", "扩大搜索", null);
        } else {
            String title = StringUtils.colorize("blue", inputText, true) + "无法找到"
                    + "，可能您需要开启反加密";
            String tips = "提示：部分游戏启用了数值加密手段，需要开启反加密选项才能搜索到";
            ChildChooseWindow.getInstance().show(title, null, tips, choiceCallback);
            ChildChooseWindow.getInstance().setButtonLabels("暂不开启", "立即启用", null);
        }
        setView(ChildChooseWindow.getInstance().getView());
        state = STATE_NOT_FOUND;
    }
}
