import javax.microedition.lcdui.Font;

/**
 * Key handling for the friend, contact and request lists with their popup menus, a three-item
 * menu, a scrolling text view and the profile field editor. All state lives in fields that callers
 * read and set directly.
 */
public final class ItemMenu {
    public static int menuIndex = 0;
    private String[] genderOptions = null;
    private String[] originOptions = null;
    private String[] componentOptions = null;
    Menu menu = null;
    public int cursor = 0;
    public int scrollOffset = 0;
    private int fieldCursor = 0;
    public short[] values = null;
    private int screenHeight = 208;
    private int screenWidth = 176;
    /**
     * The width of one wide character in the default font, measured once when the object is
     * created.
     */
    private int charWidth = Font.getDefaultFont().charWidth('宽');
    private int offset = 0;
    private String[] lines = null;
    public String[] selectedValues = {"保密", "保密", "保密", "保密"};
    private String[] thirdFieldOptions = null;
    private String[] secondFieldOptions = null;
    private String[] firstFieldOptions = null;
    private boolean selecting;
    private int confirmOption;
    private int confirmCounter;
    public int rowCursor;
    public int tabIndex;
    public long[] friendIds;
    public byte[] friendOnline;
    public byte friendCount;
    public byte[][] friendFlags;
    public String[][] friendInfo;
    public int rowOffset;
    public long[] requestIds;
    public byte requestCount;
    public String[][] requestInfo;
    public long[] contactIds;
    public byte[] contactOnline;
    public byte contactCount;
    public byte selectionFlag;
    public byte[][] contactFlags;
    public String[][] contactInfo;
    public String profileTargetName;
    public long profileTargetId;
    public String deleteTargetName;
    public long deleteTargetId;
    public String addTargetName;
    public long addTargetId;
    private boolean confirming;
    public byte viewFlag;
    public boolean requestRejected;
    public boolean contactRemoved;
    public boolean popupOpen;
    public int popupLevel;
    public int popupCursor;
    public String chatTargetName;
    public long chatTargetId;

    /**
     * Event 6 is select and 7 is back. Tab 0 uses the friend arrays, tab 1 the contact arrays, and
     * any other value the request arrays.
     */
    public final void handleSoftKey(int softKeyEvent) {
        if (softKeyEvent == 6) {
            if (!confirming) {
                byte count;
                if (tabIndex == 0) {
                    count = friendCount;
                } else if (tabIndex == 1) {
                    count = contactCount;
                } else {
                    count = requestCount;
                }
                // With an empty list a select press does nothing, so rowOffset + rowCursor is
                // never used on an empty array. Otherwise that sum must stay below count.
                if (count > 0) {
                    if (popupLevel == 1 && popupOpen) {
                        if (tabIndex == 0) {
                            // 第三个标志大于 0 时菜单多出首项
                            if (friendFlags[rowOffset + rowCursor][2] > 0) {
                                if (popupCursor == 0) {
                                    if (hasShortMessages(rowOffset + rowCursor)) {
                                        SoundPlayer.getInstance().play(107);
                                    } else {
                                        KeyHandler.instance.showMessage(true, "没有短消息。");
                                    }
                                }
                                if (popupCursor == 1) {
                                    onItemSelected();
                                }
                                if (popupCursor == 2) {
                                    if (friendOnline[rowCursor + rowOffset] == 1) {
                                        // The chat target is set only for the duration of the play
                                        // call and cleared right after it. Anything that needs the
                                        // name or id must read it during that call, because later
                                        // reads see null and 0. The profile, add and delete
                                        // targets below follow the same pattern.
                                        chatTargetName = friendInfo[rowCursor + rowOffset][0];
                                        chatTargetId = friendIds[rowCursor + rowOffset];
                                        SoundPlayer.getInstance().play(37);
                                        chatTargetName = null;
                                        chatTargetId = 0L;
                                    } else {
                                        chatTargetName = friendInfo[rowCursor + rowOffset][0];
                                        chatTargetId = friendIds[rowCursor + rowOffset];
                                        // Only the offline path resets the key handler, and it
                                        // does so before play(31). The online path goes straight
                                        // to play(37).
                                        KeyHandler.instance.reset();
                                        SoundPlayer.getInstance().play(31);
                                        chatTargetName = null;
                                        chatTargetId = 0L;
                                    }
                                }
                                if (popupCursor == 3) {
                                    profileTargetName = friendInfo[rowCursor + rowOffset][0];
                                    profileTargetId = friendIds[rowCursor + rowOffset];
                                    SoundPlayer.getInstance().play(105);
                                    profileTargetName = null;
                                    profileTargetId = 0L;
                                }
                                if (popupCursor == 4) {
                                    // This arms the confirm dialog instead of deleting. The next
                                    // select press skips the popup and is handled by the
                                    // confirmOption branch after this block.
                                    confirming = true;
                                    confirmCounter++;
                                }
                                if (popupCursor == 5) {
                                    // The last item of every popup sends action 47.
                                    KeyHandler.instance.sendAction((byte) 47, false);
                                }
                            } else {
                                if (popupCursor == 0) {
                                    onItemSelected();
                                }
                                if (popupCursor == 1) {
                                    if (friendOnline[rowCursor + rowOffset] == 1) {
                                        chatTargetName = friendInfo[rowCursor + rowOffset][0];
                                        chatTargetId = friendIds[rowCursor + rowOffset];
                                        SoundPlayer.getInstance().play(37);
                                        chatTargetName = null;
                                        chatTargetId = 0L;
                                    } else {
                                        chatTargetName = friendInfo[rowCursor + rowOffset][0];
                                        chatTargetId = friendIds[rowCursor + rowOffset];
                                        KeyHandler.instance.reset();
                                        SoundPlayer.getInstance().play(31);
                                        chatTargetName = null;
                                        chatTargetId = 0L;
                                    }
                                }
                                if (popupCursor == 2) {
                                    profileTargetName = friendInfo[rowCursor + rowOffset][0];
                                    profileTargetId = friendIds[rowCursor + rowOffset];
                                    SoundPlayer.getInstance().play(105);
                                    profileTargetName = null;
                                    profileTargetId = 0L;
                                }
                                if (popupCursor == 3) {
                                    confirming = true;
                                    confirmCounter++;
                                }
                                if (popupCursor == 4) {
                                    KeyHandler.instance.sendAction((byte) 47, false);
                                }
                            }
                        }
                        if (tabIndex == 1) {
                            // As on the friends tab, a positive third flag adds the short-message
                            // item at index 0 and moves every later item down by one. Both
                            // branches must list the same actions in the same order.
                            if (contactFlags[rowOffset + rowCursor][2] > 0) {
                                if (popupCursor == 0) {
                                    if (hasShortMessages(rowOffset + rowCursor)) {
                                        SoundPlayer.getInstance().play(107);
                                    } else {
                                        KeyHandler.instance.showMessage(true, "没有短消息。");
                                    }
                                }
                                if (popupCursor == 1) {
                                    onItemSelected();
                                }
                                if (popupCursor == 2) {
                                    if (contactOnline[rowCursor + rowOffset] == 1) {
                                        chatTargetName = contactInfo[rowCursor + rowOffset][0];
                                        chatTargetId = contactIds[rowCursor + rowOffset];
                                        SoundPlayer.getInstance().play(37);
                                        chatTargetName = null;
                                        chatTargetId = 0L;
                                    } else {
                                        chatTargetName = contactInfo[rowCursor + rowOffset][0];
                                        chatTargetId = contactIds[rowCursor + rowOffset];
                                        KeyHandler.instance.reset();
                                        SoundPlayer.getInstance().play(31);
                                        chatTargetName = null;
                                        chatTargetId = 0L;
                                    }
                                }
                                if (popupCursor == 3) {
                                    addTargetName = contactInfo[rowCursor + rowOffset][0];
                                    addTargetId = contactIds[rowCursor + rowOffset];
                                    SoundPlayer.getInstance().play(103);
                                    addTargetName = null;
                                    addTargetId = 0L;
                                }
                                if (popupCursor == 4) {
                                    profileTargetName = contactInfo[rowCursor + rowOffset][0];
                                    profileTargetId = contactIds[rowCursor + rowOffset];
                                    SoundPlayer.getInstance().play(105);
                                    profileTargetName = null;
                                    profileTargetId = 0L;
                                }
                                if (popupCursor == 5) {
                                    deleteTargetName = contactInfo[rowCursor + rowOffset][0];
                                    deleteTargetId = contactIds[rowCursor + rowOffset];
                                    SoundPlayer.getInstance().play(120);
                                    deleteTargetName = null;
                                    deleteTargetId = 0L;
                                    contactRemoved = true;
                                }
                                if (popupCursor == 6) {
                                    KeyHandler.instance.sendAction((byte) 47, false);
                                }
                            } else {
                                if (popupCursor == 0) {
                                    onItemSelected();
                                }
                                if (popupCursor == 1) {
                                    if (contactOnline[rowCursor + rowOffset] == 1) {
                                        chatTargetName = contactInfo[rowCursor + rowOffset][0];
                                        chatTargetId = contactIds[rowCursor + rowOffset];
                                        SoundPlayer.getInstance().play(37);
                                        chatTargetName = null;
                                        chatTargetId = 0L;
                                    } else {
                                        chatTargetName = contactInfo[rowCursor + rowOffset][0];
                                        chatTargetId = contactIds[rowCursor + rowOffset];
                                        KeyHandler.instance.reset();
                                        SoundPlayer.getInstance().play(31);
                                        chatTargetName = null;
                                        chatTargetId = 0L;
                                    }
                                }
                                if (popupCursor == 2) {
                                    addTargetName = contactInfo[rowCursor + rowOffset][0];
                                    addTargetId = contactIds[rowCursor + rowOffset];
                                    SoundPlayer.getInstance().play(103);
                                    addTargetName = null;
                                    addTargetId = 0L;
                                }
                                if (popupCursor == 3) {
                                    profileTargetName = contactInfo[rowCursor + rowOffset][0];
                                    profileTargetId = contactIds[rowCursor + rowOffset];
                                    SoundPlayer.getInstance().play(105);
                                    profileTargetName = null;
                                    profileTargetId = 0L;
                                }
                                if (popupCursor == 4) {
                                    deleteTargetName = contactInfo[rowCursor + rowOffset][0];
                                    deleteTargetId = contactIds[rowCursor + rowOffset];
                                    SoundPlayer.getInstance().play(120);
                                    deleteTargetName = null;
                                    deleteTargetId = 0L;
                                    contactRemoved = true;
                                }
                                if (popupCursor == 5) {
                                    KeyHandler.instance.sendAction((byte) 47, false);
                                }
                            }
                        }
                        if (tabIndex == 2) {
                            if (popupCursor == 0) {
                                addTargetName = requestInfo[rowCursor + rowOffset][0];
                                addTargetId = requestIds[rowCursor + rowOffset];
                                SoundPlayer.getInstance().play(103);
                                addTargetName = null;
                                addTargetId = 0L;
                                // Accepting a request also leaves the screen with the same steps
                                // as the back key and closes the popup. Rejecting keeps the screen
                                // and only sets requestRejected.
                                KeyHandler.instance.sendAction((byte) 30, false);
                                KeyHandler.instance.setFocus(0);
                                KeyHandler.instance.purchaseList = false;
                                KeyHandler.instance.headerColor = 4;
                                MenuState.menuIndex = 0;
                                popupLevel = 0;
                                popupOpen = false;
                            }
                            if (popupCursor == 1) {
                                deleteTargetName = requestInfo[rowCursor + rowOffset][0];
                                deleteTargetId = requestIds[rowCursor + rowOffset];
                                SoundPlayer.getInstance().play(121);
                                deleteTargetName = null;
                                deleteTargetId = 0L;
                                requestRejected = true;
                            }
                            if (popupCursor == 2) {
                                KeyHandler.instance.sendAction((byte) 47, false);
                                return;
                            }
                        }
                    } else {
                        // The first select press only opens the popup. The item is acted on by the
                        // next press, when popupLevel is 1.
                        popupLevel++;
                        popupOpen = true;
                    }
                }
                return;
            }
            // 确认框：0 为确定，1 为取消
            if (confirmOption == 0) {
                deleteTargetName = friendInfo[rowCursor + rowOffset][0];
                deleteTargetId = friendIds[rowCursor + rowOffset];
                SoundPlayer.getInstance().play(104);
                deleteTargetName = null;
                deleteTargetId = 0L;
                confirming = false;
                confirmCounter = 0;
                popupLevel = 0;
                popupOpen = false;
                popupCursor = 0;
            }
            if (confirmOption == 1) {
                confirming = false;
                confirmCounter = 0;
                return;
            }
        } else if (softKeyEvent == 7) {
            // Back closes an open popup first. Only when no popup is open does it leave the screen
            // and reset the shared menu state.
            if (popupOpen && popupLevel >= 1) {
                popupLevel = 0;
                popupCursor = 0;
                popupOpen = false;
            } else {
                cursor = 0;
                KeyHandler.instance.sendAction((byte) 30, false);
                KeyHandler.instance.setFocus(0);
                KeyHandler.instance.purchaseList = false;
                KeyHandler.instance.headerColor = 4;
                MenuState.menuIndex = 0;
                selectionFlag = 0;
                viewFlag = 0;
            }
            // This runs after either back path, so back always drops a pending confirm, even when
            // it also closed the popup.
            if (confirming) {
                confirming = false;
                confirmCounter = 0;
            }
        }
    }

    public final void handleNavigation() {
        // Keys 14, 5 and 17 all select, and key 18 goes back.
        if (KeyHandler.isKeyPressed(14) || KeyHandler.isKeyPressed(5) || KeyHandler.isKeyPressed(17)) handleCommand(6);
        else if (KeyHandler.isKeyPressed(11) || KeyHandler.isKeyPressed(2)) {
            cursor--;
            if (cursor < 0) {
                cursor = 0;
            }
        } else if (KeyHandler.isKeyPressed(13) || KeyHandler.isKeyPressed(8)) {
            cursor++;
            // This menu has three items, so the cursor is clamped to 0..2.
            if (cursor > 2) {
                cursor = 2;
            }
        } else if (KeyHandler.isKeyPressed(18)) handleCommand(7);
    }

    public final void handleCommand(int command) {
        if (command == 6) {
            BaseScreen.getInstance().handleKey((byte) 82);
        } else {
            if (command == 7) {
                cursor = 0;
                KeyHandler.instance.sendAction((byte) 80, false);
            }
        }
    }

    public final void moveCursor() {
        if (KeyHandler.isKeyPressed(11) || KeyHandler.isKeyPressed(2)) {
            if (cursor > 0) {
                --cursor;
            } else {
                if (scrollOffset > 0) {
                    --scrollOffset;
                }
            }
        } else if (KeyHandler.isKeyPressed(13) || KeyHandler.isKeyPressed(8)) {
            // Six lines are visible: the cursor moves within rows 0 to 5 and scrollOffset moves
            // the window. With 10 lines scrollOffset stops at 4, so the last reachable line is 5 +
            // 4 = 9. With fewer than 6 lines the cursor stops at the last line and the window
            // never scrolls. lines must be set before this runs.
            if (cursor < 5 && cursor < this.lines.length - 1) {
                ++cursor;
            } else {
                if (scrollOffset < lines.length - 6) {
                    ++scrollOffset;
                }
            }
        } else if (KeyHandler.isKeyPressed(18)) {
            cursor = 0;
            KeyHandler.instance.sendAction((byte) 30, false);
        }
    }

    public final void handleProfileKeys() {
        int optionCount;
        if (KeyHandler.isKeyPressed(14) || KeyHandler.isKeyPressed(5)) {
            // The commit happens before the toggle below. As a result, the press that opens a list
            // writes nothing and the press that closes it stores the highlighted option. selecting
            // is only ever true for fields 1 to 3, so index 0 of selectedValues is never written
            // here.
            if (selecting && fieldCursor != 0) {
                if (fieldCursor == 1) {
                    selectedValues[fieldCursor] = this.firstFieldOptions[cursor + scrollOffset];
                } else if (fieldCursor == 2) {
                    selectedValues[fieldCursor] = this.secondFieldOptions[cursor + scrollOffset];
                } else if (fieldCursor == 3) {
                    selectedValues[fieldCursor] = this.thirdFieldOptions[cursor + scrollOffset];
                }
            }

            // Every select press restarts the list at its top, both when opening it and after
            // committing.
            cursor = 0;
            scrollOffset = 0;
            // Fields 0 and 4 are action rows that send their own actions. Only fields 1 to 3 open
            // an option list.
            if (fieldCursor == 0) {
                KeyHandler.instance.sendAction((byte) 61, false);
            } else if (fieldCursor == 4) {
                KeyHandler.instance.sendAction((byte) 66, false);
            } else {
                selecting = !selecting;
            }
        } else {
            if (KeyHandler.isKeyPressed(11) || KeyHandler.isKeyPressed(2)) {
                // While a list is open, up and down scroll the list instead of moving between
                // fields. fieldCursor stays clamped to 0..4.
                if (!selecting) {
                    --fieldCursor;
                    if (fieldCursor < 0) {
                        fieldCursor = 0;
                    }
                }

                if (selecting) {
                    if (cursor > 0) {
                        --cursor;
                    } else {
                        if (scrollOffset > 0) {
                            --scrollOffset;
                        }
                    }
                }
            } else if (KeyHandler.isKeyPressed(13) || KeyHandler.isKeyPressed(8)) {
                if (!selecting) {
                    ++fieldCursor;
                    if (fieldCursor > 4) {
                        fieldCursor = 4;
                    }
                }

                if (selecting) {
                    optionCount = 0;
                    if (fieldCursor == 1) {
                        optionCount = this.firstFieldOptions.length;
                    } else if (fieldCursor == 2) {
                        optionCount = this.secondFieldOptions.length;
                    } else if (fieldCursor == 3) {
                        optionCount = this.thirdFieldOptions.length;
                    }

                    // Four options are visible, so the cursor runs 0 to 3 and scrollOffset up to
                    // optionCount - 4. With 7 options the last reachable one is 3 + 3 = 6. With 4
                    // or fewer options the list never scrolls.
                    if (cursor < 3 && cursor < optionCount - 1) {
                        ++cursor;
                    } else {
                        if (scrollOffset < optionCount - 4) {
                            ++scrollOffset;
                        }
                    }
                }
            } else if (KeyHandler.isKeyPressed(18)) {
                handleEditCommand(7);
            } else if (KeyHandler.isKeyPressed(17)) {
                handleEditCommand(6);
            }

        }
    }

    public final void handleEditCommand(int command) {
        // While a list is open, 6 commits the highlighted option and closes the list, and 7 closes
        // it without changing the value.
        if (command == 6 && selecting) {
            if (fieldCursor != 0) {
                if (fieldCursor == 1) {
                    selectedValues[fieldCursor] = this.firstFieldOptions[cursor + scrollOffset];
                } else if (fieldCursor == 2) {
                    selectedValues[fieldCursor] = this.secondFieldOptions[cursor + scrollOffset];
                } else if (fieldCursor == 3) {
                    selectedValues[fieldCursor] = this.thirdFieldOptions[cursor + scrollOffset];
                }
            }

            selecting = false;
        } else if (command == 7 && selecting) {
            selecting = false;
        } else if (command == 6 || command == 7) {
            if (command == 6) {
                SoundPlayer.getInstance().play(61);
            }

            cursor = 0;
            KeyHandler.instance.sendAction((byte) 30, false);
        }

    }
}
