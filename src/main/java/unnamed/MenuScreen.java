/*
 * Drives a menu on a 132 by 176 display. showScreen fills a list of rows for one of fourteen
 * screen ids, with an action pair per row on selectable screens and bindings for two soft keys,
 * and layoutItems then measures the rows. update moves a highlight or scrolls on key codes 8 and
 * 16, and turns soft-key presses into a pending action. The next update runs that action through
 * runAction, and paint shows a waiting message in between. Selection index and scroll offset are
 * kept per screen id, so a rebuilt screen resumes where it was. Public static strings set from
 * outside feed the profile, login and code screens.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public class MenuScreen {
    /**
     * Shared by every instance and read only when screens are built, so it must be set before
     * showScreen runs for the profile or login screen.
     */
    public static String selectedName;

    public static String selectedInfo;

    /**
     * Appended to the profile text after a newline.
     */
    public static String footerText;

    /**
     * A name that is null or only whitespace leaves its line and its paired value off the profile
     * screen; the header line appears only if at least one name is non-blank.
     */
    public static String name1;

    public static String name2;

    public static String name3;

    /**
     * Printed after its name on the profile screen, and only when that name is non-blank.
     */
    public static String value1;

    public static String value2;

    public static String value3;

    /**
     * A null or empty value hides the main menu's code row; otherwise it is shown on the code
     * screens and passed to StringUtil.check when redeeming.
     */
    public static String linkUrl;

    /**
     * Time accumulated toward the next key repeat, shared by up and down; a fresh press presets it
     * to 250 so the first step happens at once.
     */
    private int frameTimer;

    private static final int STATE_ACTIVE = 0;

    /**
     * While state is STATE_ACTION, paint shows only the waiting text and the next update runs the
     * pending action.
     */
    private static final int STATE_ACTION = 1;

    /**
     * One slot per screen id in itemFlags, selectedIndices and scrollOffsets; the screen ids run
     * from 0 to 13.
     */
    private static final int MAX_SCREENS = 14;

    private int state = STATE_ACTIVE;

    /**
     * Colour of the scroll bar frame; fillColor paints the thumb.
     */
    private static int highlightColor = 0xAA;

    private static int fillColor = 0xAA;

    /**
     * Index into selectedIndices and scrollOffsets; set at the start of showScreen, before any row
     * is added.
     */
    private int screenId;

    /**
     * Holds MODE_ITEM_SELECTION, MODE_SCROLL, or -1 after clearItems for an unknown id. It decides
     * whether rows store action pairs and how the up and down keys behave.
     */
    private int mode;

    private static final int MODE_ITEM_SELECTION = 0;

    private static final int MODE_SCROLL = 1;

    private int originX;

    private int originY;

    private int width;

    /**
     * Height of the row area; rows are clipped to it and scrolling starts once totalHeight exceeds
     * it.
     */
    private int height;

    private int margin;

    /**
     * Width used for wrapping and for the row clip. clearItems narrows it by scrollBarWidth plus
     * margin, and layoutItems widens it back to width when all rows fit.
     */
    private int contentWidth;

    public int scrollBarX;

    public int scrollBarY;

    public int scrollBarWidth;

    public int scrollBarHeight;

    /**
     * Thumb position below the frame's inner top and thumb length in pixels, both derived by
     * updateScrollMetrics.
     */
    public int thumbOffset;

    public int thumbHeight;

    /**
     * Horizontal centre of the content column; rows are painted HCENTER at this x.
     */
    private int textCenterX;

    private int alignment;

    /**
     * Per screen, the number of content pixels scrolled above the top of the row area.
     */
    private int[] scrollOffsets;

    /**
     * Sum of row heights from layoutItems, compared with height to pick wrapping or scrolling and
     * to decide whether the scroll bar is drawn.
     */
    private int totalHeight;

    private int maxItemWidth;

    /**
     * Rows in display order. On selection screens entry i pairs with entry i of itemActions.
     */
    private Vector items;

    /**
     * Holds int[]{action, arg} pairs, added only while mode is not MODE_SCROLL.
     */
    private Vector itemActions;

    private int[] itemFlags;

    /**
     * Per screen, the index of the highlighted row. It is kept across rebuilds, except that
     * SCREEN_GAME_MENU resets it.
     */
    private int selectedIndices[];

    /**
     * Index 0 is the left key, drawn at x 1, and index 1 the right key, drawn at x 131. Each entry
     * lines up with softKeyActions and softKeyArgs.
     */
    private String[] softKeyLabels;

    private int[] softKeyActions;

    private int[] softKeyArgs;

    private FormListener app;

    private GameCanvas input;

    /**
     * Stored by scheduleAction and consumed by the next update in STATE_ACTION, together with
     * pendingArg.
     */
    private int pendingAction;

    private int pendingArg;

    private BeachScene scene;

    /**
     * Starts with empty rows, unset soft keys and zeroed per-screen arrays; nothing is shown until
     * showScreen or reset builds a screen.
     */
    public MenuScreen(FormListener app, GameCanvas input, BeachScene scene) {
        this.app = app;
        this.input = input;
        this.scene = scene;
        items = null;
        itemActions = null;
        itemFlags = new int[MAX_SCREENS];
        selectedIndices = new int[MAX_SCREENS];
        scrollOffsets = new int[MAX_SCREENS];
        for (int i = 0; i < MAX_SCREENS; i++) {
            itemFlags[i] = 0;
            selectedIndices[i] = 0;
            scrollOffsets[i] = 0;
        }
        softKeyLabels = new String[]{"", ""};
        softKeyActions = new int[]{-1, -1};
        softKeyArgs = new int[]{-1, -1};
        items = new Vector();
        itemActions = new Vector();
        originX = 0;
        originY = 0;
        scrollBarWidth = 5;
        margin = 2;
        width = 132;
        // The row area is the 176 px screen height minus one smallFont line.
        height = 176 - Fonts.smallFont.getHeight();
        // With width 132 and scrollBarWidth 5, the bar starts at x 127, at the right edge of the
        // screen.
        scrollBarX = originX + width - scrollBarWidth;
        scrollBarY = originY;
        scrollBarHeight = height;
        alignment = Graphics.HCENTER | Graphics.TOP;
    }

    /**
     * Loads and loops sound 0 with a loop count of -1, only while sound is enabled. load replaces
     * any existing player for that slot.
     */
    public void startMusic() {
        if (app.soundEnabled) {
            app.soundPlayer.load(0);
            app.soundPlayer.play(0, -1);
        }
    }

    /**
     * Frees the sound 0 player; does nothing while sound is disabled.
     */
    public void stopMusic() {
        if (app.soundEnabled) {
            app.soundPlayer.release(0);
        }
    }

    /**
     * Rebuilds all rows and soft keys for screenId, which must be below MAX_SCREENS. clearItems runs
     * first so text wraps to the narrower width before it is known whether a scroll bar is needed.
     * layoutItems runs last to measure the rows. An unknown id leaves no rows, no soft keys and
     * mode -1.
     */
    public void showScreen(int screenId) {
        this.screenId = screenId;
        clearItems();
        switch (this.screenId) {
            case SCREEN_MAIN: {
                mode = MODE_ITEM_SELECTION;
                // When scene.busy is set, the first row opens SCREEN_GAME_MENU, whose first row
                // resumes the game; otherwise it opens SCREEN_GAME_MODE.
                if (scene.busy) {
                    addItemWithActionArgs(new TextItem(TextWrapper.wrap(StringTable.strings[23], Fonts.menuFont, contentWidth), Fonts.menuFont, 0xAA), ACTION_SHOW_SCREEN, SCREEN_GAME_MENU);
                } else {
                    addItemWithActionArgs(new TextItem(TextWrapper.wrap(StringTable.strings[23], Fonts.menuFont, contentWidth), Fonts.menuFont, 0xAA), ACTION_SHOW_SCREEN, SCREEN_GAME_MODE);
                }
                // Each row stores ACTION_SHOW_SCREEN with the target screen id as its argument,
                // which runs later through ACTION_EXEC_SELECTED.
                addItemWithActionArgs(new TextItem(TextWrapper.wrap(StringTable.strings[2], Fonts.menuFont, contentWidth), Fonts.menuFont, 0xAA), ACTION_SHOW_SCREEN, SCREEN_OPTIONS);
                addItemWithActionArgs(new TextItem(TextWrapper.wrap(StringTable.strings[20], Fonts.menuFont, contentWidth), Fonts.menuFont, 0xAA), ACTION_SHOW_SCREEN, SCREEN_SCORES);
                addItemWithActionArgs(new TextItem(TextWrapper.wrap(StringTable.strings[3], Fonts.menuFont, contentWidth), Fonts.menuFont, 0xAA), ACTION_SHOW_SCREEN, SCREEN_HELP);
                addItemWithActionArgs(new TextItem(TextWrapper.wrap(StringTable.strings[4], Fonts.menuFont, contentWidth), Fonts.menuFont, 0xAA), ACTION_SHOW_SCREEN, SCREEN_ABOUT);
                // equals on the literal returns false for null instead of throwing, so the null
                // test that follows still decides. A login token sends the row to SCREEN_CODE, and
                // its absence sends it to code entry.
                if (!"".equals(linkUrl) && linkUrl != null) {
                    if (!"".equals(FormListener.loginToken) && FormListener.loginToken != null) {
                        addItemWithActionArgs(new TextItem(TextWrapper.wrap(StringTable.strings[35], Fonts.menuFont, contentWidth), Fonts.menuFont, 0xAA), ACTION_SHOW_SCREEN, SCREEN_CODE);
                    } else {
                        addItemWithActionArgs(new TextItem(TextWrapper.wrap(StringTable.strings[35], Fonts.menuFont, contentWidth), Fonts.menuFont, 0xAA), ACTION_SHOW_SCREEN, SCREEN_CODE_ENTRY);
                    }
                }
                addItemWithActionArgs(new TextItem(TextWrapper.wrap(StringTable.strings[5], Fonts.menuFont, contentWidth), Fonts.menuFont, 0xAA), ACTION_SHOW_SCREEN, SCREEN_EXIT);
                // The left key runs the highlighted row's stored pair, and the right key opens the
                // exit confirmation.
                setSoftKey(0, StringTable.strings[7], ACTION_EXEC_SELECTED, -1);
                setSoftKey(1, StringTable.strings[5], ACTION_SHOW_SCREEN, SCREEN_EXIT);
                break;
            }
            case SCREEN_OPTIONS: {
                mode = MODE_ITEM_SELECTION;
                // Each label shows the current setting. The toggle actions rebuild this screen, so
                // the text follows the new value while the selection stays on the row.
                String vibrationLabel = StringTable.strings[14] + ": " + (app.vibrationEnabled ? StringTable.strings[16] : StringTable.strings[17]);
                addItemWithAction(new TextItem(TextWrapper.wrap(vibrationLabel, Fonts.menuFont, contentWidth), Fonts.menuFont, 0xAA), ACTION_TOGGLE_VIBRATION);
                String soundLabel = StringTable.strings[15] + ": " + (app.soundEnabled ? StringTable.strings[16] : StringTable.strings[17]);
                addItemWithAction(new TextItem(TextWrapper.wrap(soundLabel, Fonts.menuFont, contentWidth), Fonts.menuFont, 0xAA), ACTION_TOGGLE_MUSIC);
                setSoftKey(0, StringTable.strings[13], ACTION_EXEC_SELECTED, -1);
                setSoftKey(1, StringTable.strings[12], ACTION_SHOW_SCREEN, SCREEN_MAIN);
                break;
            }
            case SCREEN_HELP: {
                // Help is a single wrapped text row moved with up and down; only the right key is
                // bound.
                mode = MODE_SCROLL;
                addItem(new TextItem(TextWrapper.wrap(StringTable.strings[18], Fonts.menuFont, contentWidth), Fonts.menuFont, 0xAA));
                setSoftKey(1, StringTable.strings[12], ACTION_SHOW_SCREEN, SCREEN_MAIN);
                break;
            }
            case SCREEN_ABOUT: {
                mode = MODE_SCROLL;
                addItem(new TextItem(TextWrapper.wrap(StringTable.strings[11], Fonts.menuFont, contentWidth), Fonts.menuFont, 0xAA));
                setSoftKey(1, StringTable.strings[12], ACTION_SHOW_SCREEN, SCREEN_MAIN);
                break;
            }
            case SCREEN_EXIT: {
                mode = MODE_SCROLL;
                addItem(new TextItem(TextWrapper.wrap(StringTable.strings[6], Fonts.menuFont, contentWidth), Fonts.menuFont, 0xAA));
                // The left key ends the app through app.exit, and the right key returns to the
                // main menu.
                setSoftKey(0, StringTable.strings[8], ACTION_EXIT, -1);
                setSoftKey(1, StringTable.strings[9], ACTION_SHOW_SCREEN, SCREEN_MAIN);
                break;
            }
            case SCREEN_SCORES: {
                mode = MODE_SCROLL;
                addItem(new TextItem(TextWrapper.wrap(StringTable.strings[20], Fonts.menuFont, contentWidth), Fonts.menuFont, 0xAA));
                // Adds an 8 by 8 gap below the title. Rows on this scroll screen are never
                // highlighted, so they only need to be Rows.
                addItem(new Spacer(8, 8));
                // Lists at most ten slots and stops at the first slot whose score is not above
                // zero, so no later slot is shown.
                for (int i = 0; i < 10; ++i) {
                    if (app.highScores[i] > 0) {
                        // For example "1. 2026-Dec-17 12".
                        addItem(new TextItem(TextWrapper.wrap("" + (i + 1) + ". " + app.highScoreDates[i] + " " + app.highScores[i], Fonts.menuFont, contentWidth), Fonts.menuFont, 0xAA));
                    } else {
                        break;
                    }
                }

                setSoftKey(1, StringTable.strings[12], ACTION_SHOW_SCREEN, SCREEN_MAIN);
                break;
            }
            case SCREEN_GAME_MENU: {
                // Always reopens with the first row, resume, highlighted and unscrolled, unlike
                // the other selection screens.
                selectedIndices[SCREEN_GAME_MENU] = 0;
                scrollOffsets[SCREEN_GAME_MENU] = 0;

                mode = MODE_ITEM_SELECTION;
                addItemWithAction(new TextItem(TextWrapper.wrap(StringTable.strings[1], Fonts.menuFont, contentWidth), Fonts.menuFont, 0xAA), ACTION_GAME_RESUME);
                addItemWithActionArgs(new TextItem(TextWrapper.wrap(StringTable.strings[0], Fonts.menuFont, contentWidth), Fonts.menuFont, 0xAA), ACTION_SHOW_SCREEN, SCREEN_GAME_MODE);
                setSoftKey(0, StringTable.strings[7], ACTION_EXEC_SELECTED, -1);
                setSoftKey(1, StringTable.strings[12], ACTION_SHOW_SCREEN, SCREEN_MAIN);
                break;
            }

            case SCREEN_PROFILE: {
                mode = MODE_SCROLL;
                String text = StringTable.strings[24] + " ";
                // With a login token the text names selectedName and selectedInfo and only the
                // right key is bound; without one the left key starts registration.
                if (!"".equals(FormListener.loginToken) && FormListener.loginToken != null) {
                    setSoftKey(1, StringTable.strings[31], ACTION_SHOW_SCREEN, SCREEN_MAIN);
                    text += StringTable.strings[26] + " " + selectedName + " " + StringTable.strings[27] + " " + selectedInfo;
                } else {
                    text += StringTable.strings[25];
                    setSoftKey(0, StringTable.strings[30], ACTION_EXEC_REGISTRATION, -1);
                    setSoftKey(1, StringTable.strings[31], ACTION_SHOW_SCREEN, SCREEN_MAIN);
                }
                text += "\n";

                text += footerText;
                // The strings[28] header line and the name lines appear only when at least one
                // name is non-blank, and each line reads name : value.
                if ((name1 != null && name1.trim().equals("") == false)
                        || (name2 != null && name2.trim().equals("") == false)
                        || (name3 != null && name3.trim().equals("") == false)) {
                    text += "\n" + StringTable.strings[28] + " " + selectedInfo + "\n";
                    if (name1 != null && name1.trim().equals("") == false) {
                        text += "\n" + name1 + " : " + value1;
                    }
                    if (name2 != null && name2.trim().equals("") == false) {
                        text += "\n" + name2 + " : " + value2;
                    }
                    if (name3 != null && name3.trim().equals("") == false) {
                        text += "\n" + name3 + " : " + value3;
                    }
                }

                // The whole profile text becomes one row, wrapped to width rather than
                // contentWidth.
                addItem(new TextItem(TextWrapper.wrap(text, Fonts.menuFont, width), Fonts.menuFont, 0xAA));
                break;
            }
            case SCREEN_LOGIN: {
                mode = MODE_SCROLL;
                // Reached when the registration check on selectedName and selectedInfo fails.
                String text = StringTable.strings[29] + " " + StringTable.strings[26] + " " + selectedName + " " + StringTable.strings[27] + " " + selectedInfo;
                addItem(new TextItem(TextWrapper.wrap(text, Fonts.menuFont, width), Fonts.menuFont, 0xAA));
                setSoftKey(1, StringTable.strings[31], ACTION_SHOW_SCREEN, SCREEN_MAIN);
                break;
            }
            case SCREEN_REGISTERED: {
                // Reached when that registration check passes.
                mode = MODE_SCROLL;
                addItem(new TextItem(TextWrapper.wrap(StringTable.strings[32], Fonts.menuFont, width), Fonts.menuFont, 0xAA));
                setSoftKey(1, StringTable.strings[31], ACTION_SHOW_SCREEN, SCREEN_MAIN);
                break;
            }
            case SCREEN_CODE_ENTRY: {
                mode = MODE_SCROLL;
                addItem(new TextItem(TextWrapper.wrap(StringTable.strings[36], Fonts.menuFont, width), Fonts.menuFont, 0xAA));
                // The left key opens a text input form for the code instead of changing screen.
                setSoftKey(0, StringTable.strings[33], ACTION_ENTER_PROMO, -1);
                setSoftKey(1, StringTable.strings[12], ACTION_SHOW_SCREEN, SCREEN_MAIN);
                break;
            }
            case SCREEN_CODE_INVALID: {
                mode = MODE_SCROLL;
                // The message and linkUrl go into separate rows, and the link row is wrapped by
                // wrapText rather than wrap.
                addItem(new TextItem(TextWrapper.wrap(StringTable.strings[40] + "\n" + StringTable.strings[38], Fonts.menuFont, width), Fonts.menuFont, 0xAA));
                addItem(new TextItem(TextWrapper.wrapText(linkUrl, Fonts.menuFont, width, true), Fonts.menuFont, 0xAA));
                setSoftKey(1, StringTable.strings[12], ACTION_SHOW_SCREEN, SCREEN_MAIN);
                break;
            }
            case SCREEN_CODE: {
                mode = MODE_SCROLL;
                addItem(new TextItem(TextWrapper.wrap(StringTable.strings[39], Fonts.menuFont, width), Fonts.menuFont, 0xAA));
                addItem(new TextItem(TextWrapper.wrapText(linkUrl, Fonts.menuFont, width, true), Fonts.menuFont, 0xAA));
                setSoftKey(1, StringTable.strings[12], ACTION_SHOW_SCREEN, SCREEN_MAIN);
                break;
            }
            case SCREEN_GAME_MODE: {
                mode = MODE_ITEM_SELECTION;
                // The argument becomes scene.gameMode in runAction.
                addItemWithActionArgs(new TextItem(TextWrapper.wrap(StringTable.strings[42], Fonts.menuFont, contentWidth), Fonts.menuFont, 0xAA), ACTION_GAME_START, 0);
                addItemWithActionArgs(new TextItem(TextWrapper.wrap(StringTable.strings[43], Fonts.menuFont, contentWidth), Fonts.menuFont, 0xAA), ACTION_GAME_START, 1);
                setSoftKey(0, StringTable.strings[7], ACTION_EXEC_SELECTED, -1);
                setSoftKey(1, StringTable.strings[5], ACTION_SHOW_SCREEN, SCREEN_MAIN);
                break;
            }
            default: {
                break;
            }
        }
        layoutItems();
    }

    /**
     * Goes back to the main screen.
     */
    public void reset() {
        showScreen(SCREEN_MAIN);
    }

    /**
     * In STATE_ACTIVE this handles movement and soft keys, with elapsed accumulated in frameTimer
     * against thresholds of 250 and 50; in STATE_ACTION it only runs the pending action.
     */
    public void update(long elapsed) {
        switch (state) {
            case STATE_ACTIVE: {
                // A fresh press presets the timer to the threshold, so the first step happens on
                // this frame; holding the key then repeats each time the timer refills.
                if (input.wasPressed(16) || input.wasPressed(8)) {
                    frameTimer = 250;
                }
                switch (mode) {
                    /*
                     * Position selection mode
                     */
                    case MODE_ITEM_SELECTION: {
                        // Does nothing on an empty screen, which also keeps deselectItem from
                        // reading a row that does not exist.
                        if (items.size() > 0) {
                            // Move selection up
                            if (input.isHeld(8) || input.wasPressed(8)) {
                                frameTimer += elapsed;
                                if (frameTimer >= 250) {
                                    frameTimer = 0;
                                    // Deselect current item
                                    deselectItem(selectedIndices[screenId]);
                                    // When all rows fit, movement only wraps the index, so moving
                                    // up from row 0 goes to the last row.
                                    if (totalHeight <= height) {
                                        if (selectedIndices[screenId] > 0) {
                                            --selectedIndices[screenId];
                                        } else {
                                            selectedIndices[screenId] = items.size() - 1;
                                        }
                                    } else {
                                        if (selectedIndices[screenId] > 0) {
                                            --selectedIndices[screenId];
                                            // Scroll if needed
                                            int sum = 0;
                                            // sum becomes the top of the new row in content
                                            // pixels. The view is pulled up so that this top sits
                                            // one menuFont line below the area's top, never above
                                            // 0. Example: rows of 20 px, new index 3, font height
                                            // 16: sum is 60, and an offset of 50 becomes 44.
                                            for (int i = 0; i < selectedIndices[screenId]; ++i) {
                                                sum += ((Row)items.elementAt(i)).getHeight();
                                            }
                                            if (scrollOffsets[screenId] > sum - Fonts.menuFont.getHeight()) {
                                                scrollOffsets[screenId] = sum - Fonts.menuFont.getHeight();
                                                if (scrollOffsets[screenId] < 0) {
                                                    scrollOffsets[screenId] = 0;
                                                }
                                            }
                                        } else {
                                            selectedIndices[screenId] = items.size() - 1;
                                            // Wrapping to the last row scrolls to the bottom.
                                            // totalHeight plus a font line minus height always
                                            // exceeds totalHeight minus height when the font
                                            // height is positive, so the clamp sets the offset to
                                            // totalHeight minus height.
                                            scrollOffsets[screenId] = totalHeight + Fonts.menuFont.getHeight() - height;
                                            if (scrollOffsets[screenId] > totalHeight - height) {
                                                scrollOffsets[screenId] = totalHeight - height;
                                            }
                                        }
                                    }
                                    // Select new item
                                    selectItem(selectedIndices[screenId]);
                                    // Update scroll bar
                                    updateScrollMetrics();
                                }
                            }
                            // Move selection down
                            if (input.isHeld(16) || input.wasPressed(16)) {
                                frameTimer += elapsed;
                                if (frameTimer >= 250) {
                                    frameTimer = 0;
                                    // Deselect current item
                                    deselectItem(selectedIndices[screenId]);
                                    if (totalHeight <= height) {
                                        if (selectedIndices[screenId] < items.size() - 1) {
                                            ++selectedIndices[screenId];
                                        } else {
                                            selectedIndices[screenId] = 0;
                                        }
                                    } else {
                                        if (selectedIndices[screenId] < items.size() - 1) {
                                            ++selectedIndices[screenId];
                                            // Scroll if needed
                                            int sum = 0;
                                            // sum is the bottom of the new row. When that bottom
                                            // plus one menuFont line passes the view's bottom, the
                                            // offset moves to put that point at the bottom edge,
                                            // capped at totalHeight minus height. Example: height
                                            // 160, rows of 20, new index 8, font 16: sum is 180
                                            // and an offset of 0 becomes 36.
                                            for (int i = 0; i < selectedIndices[screenId] + 1; ++i) {
                                                sum += ((Row)items.elementAt(i)).getHeight();
                                            }
                                            if (scrollOffsets[screenId] + height < sum + Fonts.menuFont.getHeight()) {
                                                scrollOffsets[screenId] = sum + Fonts.menuFont.getHeight() - height;
                                                if (scrollOffsets[screenId] > totalHeight - height) {
                                                    scrollOffsets[screenId] = totalHeight - height;
                                                }
                                            }
                                        } else {
                                            // Wrapping from the last row back to the first also
                                            // returns the view to the top.
                                            selectedIndices[screenId] = 0;
                                            scrollOffsets[screenId] = 0;
                                        }
                                    }
                                    // Select new item
                                    selectItem(selectedIndices[screenId]);
                                    // Update scroll bar
                                    updateScrollMetrics();
                                }
                            }
                        }
                        break;
                    }
                    /*
                     * Scroll mode
                     */
                    case MODE_SCROLL: {
                        if (items.size() > 0) {
                            if (totalHeight > height) {
                                // Scroll up
                                if (input.isHeld(8) || input.wasPressed(8)) {
                                    frameTimer += elapsed;
                                    // Each step scrolls 6 px once frameTimer reaches 50; the 250
                                    // preset on a fresh press makes the first step happen at once.
                                    if (frameTimer >= 50) {
                                        frameTimer = 0;
                                        if (scrollOffsets[screenId] > 0) {
                                            scrollOffsets[screenId] -= 6;
                                            if (scrollOffsets[screenId] < 0) {
                                                scrollOffsets[screenId] = 0;
                                            }
                                        }
                                        // Update scroll bar
                                        updateScrollMetrics();
                                    }
                                }
                                // Scroll down
                                if (input.isHeld(16) || input.wasPressed(16)) {
                                    frameTimer += elapsed;
                                    if (frameTimer >= 50) {
                                        frameTimer = 0;
                                        // The lower limit is totalHeight - 1 - height, one pixel
                                        // short of the selection-mode limit. For 300 px of content
                                        // in a 160 px area the offset stops at 139.
                                        if (scrollOffsets[screenId] < totalHeight - 1 - height) {
                                            scrollOffsets[screenId] += 6;
                                            if (scrollOffsets[screenId] > totalHeight - 1 - height) {
                                                scrollOffsets[screenId] = totalHeight - 1 - height;
                                            }
                                        }
                                        // Update scroll bar
                                        updateScrollMetrics();
                                    }
                                }
                            }
                        }
                        break;
                    }
                }
                // Soft keys
                if (input.wasPressed(1) || input.wasPressed(4)) {
                    // Only schedules the action; it runs on the next update, after one frame of
                    // the waiting text.
                    triggerSoftKey(0);
                }
                if (input.wasPressed(2) || input.wasPressed(4194304)) {
                    triggerSoftKey(1);
                }
                break;
            }
            case STATE_ACTION: {
                // state goes back to STATE_ACTIVE after runAction returns, even if the action
                // rebuilt the screen.
                runAction(pendingAction, pendingArg);
                state = STATE_ACTIVE;
                break;
            }
        }
    }

    /**
     * Draws the rows, pointer, scroll bar and soft key labels while active, or only the waiting
     * text while an action is pending.
     */
    public void paint(Graphics graphics) {
        switch (state) {
            /*
             * Normal mode
             */
            case STATE_ACTIVE: {
                // Draw items
                graphics.setClip(originX, originY, contentWidth, height);
                // rowY is the top of row i in content pixels, before scrolling and centring are
                // applied.
                int rowY = 0;
                // Center the rows vertically when they fit
                int yOffset = 0;
                // Rows that fit are centred vertically; for example, a height of 160 and rows
                // totalling 100 leave a 30 px margin above.
                if (totalHeight < height) {
                    yOffset = (height - totalHeight) / 2;
                }
                for (int i = 0; i < items.size(); ++i) {
                    Row row = ((Row)items.elementAt(i));
                    // A row's screen y is the area top plus the centring margin plus rowY, minus
                    // this screen's scroll offset. Only rows that isVisible accepts for the area
                    // are drawn.
                    if (row.isVisible(originY + yOffset + (rowY - scrollOffsets[screenId]), originY, height)) {
                        // Render row selection pointer
                        if (mode == MODE_ITEM_SELECTION) {
                            if (selectedIndices[screenId] == i) {
                                // The pointer's right edge sits 4 px left
                                // of the centred row, and it is centred within one menuFont line.
                                graphics.drawImage(app.pointerImage, textCenterX - row.getWidth() / 2 - 4, originY + yOffset + (rowY - scrollOffsets[screenId]) + (Fonts.menuFont.getHeight() - app.pointerImage.getHeight()) / 2, Graphics.RIGHT | Graphics.TOP);
                            }
                        }
                        // Render row
                        row.paint(graphics, textCenterX, originY + yOffset + (rowY - scrollOffsets[screenId]), alignment);
                    }
                    // Advances for hidden rows too, so the rows after them keep their positions.
                    rowY += row.getHeight();
                }

                // Restores the full-screen clip, because the scroll bar and soft key labels lie
                // outside the content clip.
                graphics.setClip(0, 0, 132, 176);

                // Display scroll bar
                if (totalHeight > height) {
                    graphics.setColor(highlightColor);
                    graphics.drawRect(scrollBarX, scrollBarY, scrollBarWidth, scrollBarHeight - 1);
                    graphics.setColor(fillColor);
                    // The thumb is inset 2 px inside the frame and is scrollBarWidth - 3 wide,
                    // starting thumbOffset below the frame's inner top.
                    graphics.fillRect(scrollBarX + 2, scrollBarY + 2 + thumbOffset, scrollBarWidth - 3, thumbHeight);
                }
                graphics.setFont(Fonts.menuFont);
                graphics.setColor(255);
                // Compares by reference: the constructor and clearItems store the literal "",
                // which Java interns, so a cleared key is skipped.
                if (softKeyLabels[0] != "") {
                    graphics.drawString(softKeyLabels[0], 1, 175, Graphics.LEFT | Graphics.BOTTOM);
                }
                if (softKeyLabels[1] != "") {
                    graphics.drawString(softKeyLabels[1], 131, 175, Graphics.RIGHT | Graphics.BOTTOM);
                }
                break;
            }
            /*
             * Action mode
             */
            case STATE_ACTION: {
                graphics.setColor(170);
                // The text is centred in the row area. The shift binds after the subtraction,
                // giving (height - font height) / 2 below originY, measured with whatever font
                // graphics currently holds.
                graphics.drawString(StringTable.strings[10],
                        originX + (width >> 1),
                        originY + (height - graphics.getFont().getHeight() >> 1),
                        Graphics.HCENTER | Graphics.TOP);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Overwrites any action still pending, and the work waits for the next update.
     */
    public void scheduleAction(int action, int arg) {
        pendingAction = action;
        pendingArg = arg;
        state = STATE_ACTION;
    }

    /**
     * Executes one action id with its argument. Unknown ids, including the -1 stored for rows
     * without an action, do nothing.
     */
    private void runAction(int action, int arg) {
        switch (action) {
            case ACTION_SHOW_SCREEN: {
                // Rebuilds through showScreen, which restores that screen's remembered selection
                // and offset.
                showScreen(arg);
                break;
            }
            case ACTION_EXEC_SELECTED: {
                // Looks up the highlighted row's stored pair and runs it directly, without another
                // deferral. On selection screens itemActions lines up with items because every row
                // added there stores a pair.
                int[] pair = (int[])itemActions.elementAt(selectedIndices[screenId]);
                runAction(pair[0], pair[1]);
                break;
            }
            case ACTION_EXIT: {
                app.exit();
                break;
            }
            case ACTION_GAME_START: {
                // Records the chosen mode on the scene before the app starts the game.
                scene.gameMode = arg;
                app.startGame();
                break;
            }
            case ACTION_GAME_RESUME: {
                app.resumeGame();
                break;
            }
            case ACTION_TOGGLE_VIBRATION: {
                app.vibrationEnabled = !app.vibrationEnabled;
                showScreen(SCREEN_OPTIONS);
                break;
            }
            // The flag flips first, then the menu track is loaded and looped or freed to match,
            // and the screen is rebuilt so the label follows.
            case ACTION_TOGGLE_MUSIC: {
                app.soundEnabled = !app.soundEnabled;
                if (app.soundEnabled) {
                    app.soundPlayer.load(0); // Reload the menu music
                    app.soundPlayer.play(0, -1); // Loop the menu music
                }
                else {
                    app.soundPlayer.release(0);
                }
                showScreen(SCREEN_OPTIONS);
                break;
            }
            case ACTION_EXEC_REGISTRATION: {
                if (StringUtil.check(selectedName, selectedInfo)) {
                    showScreen(SCREEN_REGISTERED);
                } else {
                    showScreen(SCREEN_LOGIN);
                }
                break;
            }
            case ACTION_EXEC_REDEEM_PROMO: {
                // A passing check on linkUrl and app.userCode returns to the main menu; a failing
                // one shows the invalid code screen.
                if (StringUtil.check(linkUrl, app.userCode)) {
                    showScreen(SCREEN_MAIN);
                } else {
                    showScreen(SCREEN_CODE_INVALID);
                }
                break;
            }
            case ACTION_ENTER_PROMO: {
                // Makes a new TextInputForm current on the Display of the canvas's MIDlet; this
                // menu keeps its current screen and state underneath.
                TextInputForm textInput = new TextInputForm(this.app, StringTable.strings[35], StringTable.strings[37], "+", 13, true);
                Display.getDisplay(this.input.getMidlet()).setCurrent(textInput);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Index 0 is the left key and 1 the right key; a "" label with action -1 marks a key as unset.
     */
    private void setSoftKey(int index, String label, int action, int arg) {
        softKeyLabels[index] = label;
        softKeyActions[index] = action;
        softKeyArgs[index] = arg;
    }

    /**
     * Only a key with a label schedules anything, so pressing an unset key is ignored.
     */
    private void triggerSoftKey(int index) {
        if (softKeyLabels[index] != "") {
            scheduleAction(softKeyActions[index], softKeyArgs[index]);
        }
    }

    /**
     * Scales the viewport by (scrollBarHeight - 3) / totalHeight with integer division. Example:
     * height and scrollBarHeight 160, totalHeight 320, offset 80 give thumbOffset 80*157/320 = 39
     * and thumbHeight 160*157/320 = 78.
     */
    private void updateScrollMetrics() {
        if (totalHeight > height) {
            thumbOffset = scrollOffsets[screenId] * (scrollBarHeight - 3) / totalHeight;
            thumbHeight = height * (scrollBarHeight - 3) / totalHeight;
        } else {
            thumbOffset = 0;
            // When the content fits, the thumb spans the whole frame, though paint draws no bar in
            // that case.
            thumbHeight = scrollBarHeight - 3;
        }
    }

    /**
     * Casts to Item, so every row on a selection screen must be an Item; 0xCC0000 marks the
     * highlight.
     */
    private void selectItem(int index) {
        ((Item)items.elementAt(index)).setColor(0xCC0000);
    }

    /**
     * Restores the normal 0xAA colour used when rows are built.
     */
    private void deselectItem(int index) {
        ((Item)items.elementAt(index)).setColor(0xAA);
    }

    /**
     * Resets the layout for a rebuild: a narrow contentWidth with a matching textCenterX, empty
     * rows and action pairs, and both soft keys unset.
     */
    private void clearItems() {
        contentWidth = width - scrollBarWidth - margin;
        scrollBarX = originX + width - scrollBarWidth;
        textCenterX = originX + (contentWidth >> 1);
        items.setSize(0);
        itemActions.setSize(0);
        setSoftKey(0, "", -1, -1);
        setSoftKey(1, "", -1, -1);
        // Set to unused value
        mode = -1;
    }

    /**
     * Runs after rows are added. It sums the row heights and finds the widest row, then picks
     * contentWidth and restores the highlight and scroll offset for the current screen.
     */
    private void layoutItems() {
        totalHeight = 0;
        maxItemWidth = 0;
        for (int i = 0; i < items.size(); ++i) {
            Row row = ((Row)items.elementAt(i));
            totalHeight += row.getHeight();
            if (row.getWidth() > maxItemWidth) {
                maxItemWidth = row.getWidth();
            }
        }
        // With width 132, scrollBarWidth 5 and margin 2, overflowing content keeps a 125 px
        // column, and content that fits gets all 132 px.
        if (totalHeight <= height) {
            // Everything fits, use full width
            contentWidth = width;
        } else {
            // Leave room for the scroll bar
            contentWidth = width - scrollBarWidth - margin;
        }
        textCenterX = originX + (contentWidth >> 1);
        // Set item states
        if (mode == MODE_ITEM_SELECTION) {
            // Highlight the selected item
            if (items.size() > 0) {
                selectItem(selectedIndices[screenId]);
            }
            // A negative stored offset is recomputed to show the selected row one menuFont line
            // below the top, clamped to the range 0 to totalHeight - height. When everything fits
            // it becomes 0.
            if (scrollOffsets[screenId] < 0) {
                if (totalHeight > height) {
                    int sum = 0;
                    for (int i = 0; i < selectedIndices[screenId]; ++i) {
                        sum += ((Row)items.elementAt(i)).getHeight();
                    }
                    scrollOffsets[screenId] = sum - Fonts.menuFont.getHeight();
                    if (scrollOffsets[screenId] < 0) {
                        scrollOffsets[screenId] = 0;
                    }
                    if (scrollOffsets[screenId] > totalHeight - height) {
                        scrollOffsets[screenId] = totalHeight - height;
                    }
                } else {
                    scrollOffsets[screenId] = 0;
                }
            }
        }
        // Scroll screens always reopen at the top.
        if (mode == MODE_SCROLL) {
            scrollOffsets[screenId] = 0;
        }
        // Thumb metrics follow the final offset and totalHeight.
        updateScrollMetrics();
    }

    /**
     * Outside scroll mode the row still gets a {-1, -1} pair, so itemActions stays aligned with
     * items.
     */
    private void addItem(Row row) {
        if (mode != MODE_SCROLL) {
            addItemWithActionArgs(row, -1, -1);
        } else {
            items.addElement(row);
        }
    }

    private void addItemWithAction(Row row, int action) {
        addItemWithActionArgs(row, action, -1);
    }

    /**
     * Action pairs are stored only outside scroll mode, but the row is appended in every mode.
     */
    private void addItemWithActionArgs(Row row, int action, int arg) {
        if (mode != MODE_SCROLL) {
            if (itemActions == null) {
                itemActions = new Vector();
            }
            itemActions.addElement(new int[]{action, arg});
        }
        items.addElement(row);
    }

    /**
     * These ids index the per-screen arrays and must stay below MAX_SCREENS.
     */
    private static final int SCREEN_MAIN = 0;
    private static final int SCREEN_OPTIONS = 1;
    private static final int SCREEN_HELP = 2;
    private static final int SCREEN_ABOUT = 3;
    private static final int SCREEN_EXIT = 4;
    private static final int SCREEN_SCORES = 5;
    private static final int SCREEN_GAME_MENU = 6;
    private static final int SCREEN_PROFILE = 7;
    private static final int SCREEN_LOGIN = 8;
    private static final int SCREEN_REGISTERED = 9;
    private static final int SCREEN_CODE_ENTRY = 10;
    private static final int SCREEN_CODE_INVALID = 11;
    private static final int SCREEN_CODE = 12;
    private static final int SCREEN_GAME_MODE = 13;

    /**
     * Action ids dispatched by runAction, stored in the soft key arrays and in the row pairs.
     */
    private static final int ACTION_SHOW_SCREEN = 0;
    private static final int ACTION_EXEC_SELECTED = 1;
    private static final int ACTION_EXIT = 2;
    private static final int ACTION_GAME_START = 3;
    private static final int ACTION_GAME_RESUME = 4;

    private static final int ACTION_TOGGLE_VIBRATION = 5;
    private static final int ACTION_TOGGLE_MUSIC = 6;
    private static final int ACTION_EXEC_REGISTRATION = 7;
    private static final int ACTION_EXEC_REDEEM_PROMO = 8;
    private static final int ACTION_ENTER_PROMO = 9;
}
