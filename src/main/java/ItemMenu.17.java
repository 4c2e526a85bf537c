import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.TextField;

/**
 * Key handling for the stall screens. It covers three views chosen by focusIndex, plus a message
 * list. The views share a 4x4 grid cursor, a side column used when mode is not 0, and a pop-up
 * action list while inSubMenu is set.
 */
public final class ItemMenu {
   public static int activeCount = 0;
   public String label;
   /**
    * Holds the look worn in the try-on slot before a fitting, so it can be put back.
    */
   private short flags2 = 0;
   private String[] labels2 = null;
   public int pageIndex2 = 0;
   Item selectedItem = null;
   /**
    * Free shelf slots. Listing an item takes one and unlisting gives one back, so the default
    * allows three listed items.
    */
   public int rowCount = 3;
   /**
    * In the grid views this is the cell 0..15, kept equal to row * 4 + column. In the message list
    * it is the visible line 0..2.
    */
   public int cursor = 0;
   private int subCursor = 0;
   public int columnIndex = 0;
   /**
    * Grid row 0..3 of the cursor.
    */
   private int detailIndex = 0;
   /**
    * Rows scrolled, 0..2 in the grid views, so a bag index is cursor + pageIndex3 * 4. In the
    * message list it counts lines scrolled.
    */
   public int pageIndex3 = 0;
   /**
    * Grid column 0..3 of the cursor.
    */
   private int colIndex = 0;
   /**
    * 0 means keys drive the grid. Any other value means they drive the side column through
    * columnIndex.
    */
   public int mode = 0;
   /**
    * Starts at -1, which matches none of the three views, so only the tip flags react to keys
    * until it is set.
    */
   public int focusIndex = -1;
   public short[] slotData = null;
   private int wideCharWidth = Font.getDefaultFont().charWidth('\u5bbd');
   private boolean inSubMenu = false;
   /**
    * Index of the chosen message. It is refreshed at the end of every handleMessageKey call.
    */
   private int menuPage = 0;
   private String[] actionLabels2 = null;
   public Vector invitations = new Vector(3, 1);
   public Vector messages;
   public Vector items;
   public boolean initialized = false;
   private boolean showTaxTip = false;
   /**
    * Equip slot of the item being tried on. It is 0 when no fitting is active.
    */
   private short pendingItemId = 0;
   public boolean showFittingRoom = false;
   private boolean showShelfLimitTip = false;
   private boolean showLevelTip = false;
   public short extraState;

   /**
    * Keys 1 to 4 move, 7 leaves, and 5 or 6 confirm. A tip or fitting on screen takes priority
    * over all of them.
    */
   public final void handleKey(int key) {
      // A raised tip swallows the next key, whatever it is. Only the first flag in this order is
      // cleared per press.
      if(this.showTaxTip) {
         SoundPlayer.getInstance().play(63);
         this.showTaxTip = false;
      } else if(this.showShelfLimitTip) {
         this.showShelfLimitTip = false;
         // Both tips go back to stall screen 62 with dataLoaded cleared. The level tip also lands
         // in the side column at entry 1.
         GameMain.keyHandler.stallMenu.focusIndex = 0;
         GameMain.keyHandler.stallMenu.dataLoaded = false;
         GameMain.keyHandler.showScreen((byte)62, false);
      } else if(this.showLevelTip) {
         this.showLevelTip = false;
         GameMain.keyHandler.stallMenu.focusIndex = 0;
         GameMain.keyHandler.stallMenu.dataLoaded = false;
         GameMain.keyHandler.showScreen((byte)62, false);
         GameMain.keyHandler.stallMenu.mode = 1;
         GameMain.keyHandler.stallMenu.columnIndex = 1;
      } else if(this.showFittingRoom) {
         // restore the look that was worn before trying the item on
         this.showFittingRoom = false;
         // pendingItemId names the slot and flags2 the saved look. Both are zeroed afterwards so
         // no fitting remains pending.
         GameMain.keyHandler.player.setLook(this.pendingItemId, this.flags2);
         GameMain.keyHandler.player.refreshLook();
         this.pendingItemId = 0;
         this.flags2 = 0;
         // Returns to view 2, where the try-on was started.
         GameMain.keyHandler.stallMenu.focusIndex = 2;
         GameMain.keyHandler.stallMenu.dataLoaded = false;
         GameMain.keyHandler.showScreen((byte)62, false);
      } else {
         // View 0. Views 1 and 2 repeat the same grid moves, but their side column stops at entry
         // 1 instead of 3.
         if(this.focusIndex == 0) {
            if(key != 5 && key != 6) {
               if(key == 1) {
                  if(this.mode == 0) {
                     if(this.inSubMenu) {
                        --this.subCursor;
                        if(this.subCursor < 0) {
                           // The action list wraps around. actionLabels2 must be set whenever
                           // inSubMenu is true, because its length is read here.
                           this.subCursor = this.actionLabels2.length - 1;
                           return;
                        }
                     } else {
                        --this.detailIndex;
                        if(this.detailIndex < 0) {
                           this.detailIndex = 0;
                        }

                        // Scroll up only when the cursor was already on the top row (0..3) before
                        // this press. Coming up from row 1 (4..7) only moves the cursor.
                        if(this.detailIndex == 0 && this.cursor != 4 && this.cursor != 5 && this.cursor != 6 && this.cursor != 7) {
                           --this.pageIndex3;
                           if(this.pageIndex3 < 0) {
                              this.pageIndex3 = 0;
                           }
                        }

                        // Clamp to the same column on the top row. For example, column 2 at cursor
                        // 2 gives -2, which is pulled back to 2.
                        this.cursor -= 4;
                        if(this.colIndex == 0) {
                           if(this.cursor < 0) {
                              this.cursor = 0;
                           }
                        } else if(this.colIndex == 1) {
                           if(this.cursor < 1) {
                              this.cursor = 1;
                           }
                        } else if(this.colIndex == 2) {
                           if(this.cursor < 2) {
                              this.cursor = 2;
                           }
                        } else if(this.colIndex == 3 && this.cursor < 3) {
                           this.cursor = 3;
                        }
                     }
                  } else {
                     --this.columnIndex;
                     if(this.columnIndex < 0) {
                        this.columnIndex = 0;
                     }
                  }
               } else if(key == 2) {
                  if(this.mode == 0) {
                     if(this.inSubMenu) {
                        ++this.subCursor;
                        if(this.subCursor > this.actionLabels2.length - 1) {
                           this.subCursor = 0;
                           return;
                        }
                     } else {
                        ++this.detailIndex;
                        if(this.detailIndex > 3) {
                           this.detailIndex = 3;
                        }

                        // Scroll down only when the cursor was already on the bottom row (12..15).
                        // Scrolling stops at pageIndex3 2.
                        if(this.detailIndex == 3 && this.cursor != 8 && this.cursor != 9 && this.cursor != 10 && this.cursor != 11) {
                           ++this.pageIndex3;
                           if(this.pageIndex3 > 2) {
                              this.pageIndex3 = 2;
                           }
                        }

                        // Clamp to the same column on the bottom row. For example, column 1 at
                        // cursor 13 gives 17, which is pulled back to 13.
                        this.cursor += 4;
                        if(this.colIndex == 0) {
                           if(this.cursor > 12) {
                              this.cursor = 12;
                           }
                        } else if(this.colIndex == 1) {
                           if(this.cursor > 13) {
                              this.cursor = 13;
                           }
                        } else if(this.colIndex == 2) {
                           if(this.cursor > 14) {
                              this.cursor = 14;
                           }
                        } else if(this.colIndex == 3 && this.cursor > 15) {
                           this.cursor = 15;
                        }
                     }
                  } else {
                     ++this.columnIndex;
                     if(this.columnIndex > 3) {
                        this.columnIndex = 3;
                     }
                  }
               } else if(key == 4) {
                  // From the side column this key only returns to the grid; the cursor does not
                  // move on the same press.
                  if(this.mode != 0) {
                     this.mode = 0;
                     return;
                  }

                  if(!this.inSubMenu) {
                     // colIndex and cursor move together, and the clamp keeps the cursor on its
                     // row. For example, row 1 ends at 7.
                     ++this.colIndex;
                     if(this.colIndex > 3) {
                        this.colIndex = 3;
                     }

                     ++this.cursor;
                     if(this.detailIndex == 0) {
                        if(this.cursor > 3) {
                           this.cursor = 3;
                        }
                     } else if(this.detailIndex == 1) {
                        if(this.cursor > 7) {
                           this.cursor = 7;
                        }
                     } else if(this.detailIndex == 2) {
                        if(this.cursor > 11) {
                           this.cursor = 11;
                        }
                     } else if(this.detailIndex == 3 && this.cursor > 15) {
                        this.cursor = 15;
                     }
                  }
               } else if(key == 3) {
                  if(this.mode == 0 && !this.inSubMenu) {
                     // In the first column (0, 4, 8, 12) this key hands control to the side
                     // column. The clamp below then leaves the cursor where it was.
                     if(this.cursor == 0 || this.cursor == 4 || this.cursor == 8 || this.cursor == 12) {
                        this.mode = 1;
                     }

                     --this.colIndex;
                     if(this.colIndex < 0) {
                        this.colIndex = 0;
                     }

                     --this.cursor;
                     if(this.detailIndex == 0) {
                        if(this.cursor < 0) {
                           this.cursor = 0;
                        }
                     } else if(this.detailIndex == 1) {
                        if(this.cursor < 4) {
                           this.cursor = 4;
                        }
                     } else if(this.detailIndex == 2) {
                        if(this.cursor < 8) {
                           this.cursor = 8;
                        }
                     } else if(this.detailIndex == 3 && this.cursor < 12) {
                        this.cursor = 12;
                     }
                  }
               } else if(key == 7) {
                  if(this.inSubMenu) {
                     this.inSubMenu = false;
                  } else {
                     GameMain.keyHandler.showScreen((byte)30, false);
                     GameMain.keyHandler.resetCommands();
                     GameMain.refreshScreen();
                  }
               }

            } else {
               if(this.mode == 0) {
                  if(this.inSubMenu) {
                     this.selectedItem = GameMain.keyHandler.player.bagItems[this.getScrollOffset()];
                     if(this.subCursor == 0) {
                        this.inSubMenu = false;
                        // Slot behind the cell, e.g. pageIndex3 2 and cursor 5 give slot 13. An
                        // item already listed is unlisted: its price is cleared, its full count
                        // restored, and one shelf slot returned.
                        if(GameMain.keyHandler.player.bagItems[this.cursor + (this.pageIndex3 << 2)].onStall) {
                           GameMain.keyHandler.player.bagItems[this.cursor + (this.pageIndex3 << 2)].onStall = false;
                           this.selectedItem.price = 0;
                           this.selectedItem.count = this.selectedItem.totalCount;
                           ++this.rowCount;
                           return;
                        }

                        // A null selection or an item of type 6 is not listed and gets the message
                        // below instead.
                        if(this.selectedItem != null && this.selectedItem.type != 6) {
                           // A listing beyond the free slots drives rowCount to -1. It is put back
                           // to 0, nothing is listed, and the shelf tip waits for the next key.
                           --this.rowCount;
                           if(this.rowCount < 0) {
                              this.rowCount = 0;
                              this.showShelfLimitTip = true;
                              return;
                           }

                           // Marks the slot before opening screen 70. selectedSlot receives the
                           // same bag index.
                           GameMain.keyHandler.player.bagItems[this.cursor + (this.pageIndex3 << 2)].onStall = true;
                           GameMain.keyHandler.selectedSlot = this.cursor + (this.pageIndex3 << 2);
                           GameMain.keyHandler.showScreen((byte)70, false);
                           return;
                        }

                        GameMain.keyHandler.showMessage(true, "\u4efb\u52a1\u7269\u54c1\u4e0d\u80fd\u6446\u644a\uff01");
                        return;
                     }

                     if(this.subCursor == 1) {
                        GameMain.keyHandler.showScreen((byte)46, false);
                        return;
                     }
                  } else {
                     // Confirm in the grid does nothing until initialized is set.
                     if(!this.initialized) {
                        return;
                     }

                     // The action list opens only on an occupied slot.
                     if(GameMain.keyHandler.player.bagItems[this.getScrollOffset()] != null) {
                        this.inSubMenu = true;
                        return;
                     }
                  }
               } else {
                  if(this.columnIndex == 0) {
                     GameMain.keyHandler.showScreen((byte)67, false);
                     return;
                  }

                  if(this.columnIndex == 1) {
                     // Level 3 and below get the level tip instead of screen 68.
                     if(GameMain.keyHandler.player.level <= 3) {
                        this.showLevelTip = true;
                        return;
                     }

                     GameMain.keyHandler.showScreen((byte)68, false);
                     return;
                  }

                  if(this.columnIndex == 2) {
                     // items is rebuilt from the bag on every press, so it holds exactly the
                     // listed items in bag order. With none listed, a message replaces the tax
                     // tip.
                     this.items.removeAllElements();

                     for(int i = 0; i < GameMain.keyHandler.player.bagItems.length; ++i) {
                        if(GameMain.keyHandler.player.bagItems[i] != null && GameMain.keyHandler.player.bagItems[i].onStall) {
                           this.items.addElement(GameMain.keyHandler.player.bagItems[i]);
                        }
                     }

                     if(this.items.size() != 0) {
                        this.showTaxTip = true;
                        return;
                     }

                     GameMain.keyHandler.showMessage(true, "\u6ca1\u6709\u6446\u644a\u7269\u54c1\uff01");
                     return;
                  }

                  if(this.columnIndex == 3) {
                     GameMain.keyHandler.showScreen((byte)69, false);
                     return;
                  }
               }
            }
         } else if(this.focusIndex == 1) {
            if(key != 5 && key != 6) {
               if(key == 1) {
                  if(this.mode == 0) {
                     if(this.inSubMenu) {
                        --this.subCursor;
                        if(this.subCursor < 0) {
                           this.subCursor = this.actionLabels2.length - 1;
                           return;
                        }
                     } else {
                        --this.detailIndex;
                        if(this.detailIndex < 0) {
                           this.detailIndex = 0;
                        }

                        if(this.detailIndex == 0 && this.cursor != 4 && this.cursor != 5 && this.cursor != 6 && this.cursor != 7) {
                           --this.pageIndex3;
                           if(this.pageIndex3 < 0) {
                              this.pageIndex3 = 0;
                           }
                        }

                        this.cursor -= 4;
                        if(this.colIndex == 0) {
                           if(this.cursor < 0) {
                              this.cursor = 0;
                           }
                        } else if(this.colIndex == 1) {
                           if(this.cursor < 1) {
                              this.cursor = 1;
                           }
                        } else if(this.colIndex == 2) {
                           if(this.cursor < 2) {
                              this.cursor = 2;
                           }
                        } else if(this.colIndex == 3 && this.cursor < 3) {
                           this.cursor = 3;
                        }
                     }
                  } else {
                     --this.columnIndex;
                     if(this.columnIndex < 0) {
                        this.columnIndex = 0;
                     }
                  }
               } else if(key == 2) {
                  if(this.mode == 0) {
                     if(this.inSubMenu) {
                        ++this.subCursor;
                        if(this.subCursor > this.actionLabels2.length - 1) {
                           this.subCursor = 0;
                           return;
                        }
                     } else {
                        ++this.detailIndex;
                        if(this.detailIndex > 3) {
                           this.detailIndex = 3;
                        }

                        if(this.detailIndex == 3 && this.cursor != 8 && this.cursor != 9 && this.cursor != 10 && this.cursor != 11) {
                           ++this.pageIndex3;
                           if(this.pageIndex3 > 2) {
                              this.pageIndex3 = 2;
                           }
                        }

                        this.cursor += 4;
                        if(this.colIndex == 0) {
                           if(this.cursor > 12) {
                              this.cursor = 12;
                           }
                        } else if(this.colIndex == 1) {
                           if(this.cursor > 13) {
                              this.cursor = 13;
                           }
                        } else if(this.colIndex == 2) {
                           if(this.cursor > 14) {
                              this.cursor = 14;
                           }
                        } else if(this.colIndex == 3 && this.cursor > 15) {
                           this.cursor = 15;
                        }
                     }
                  } else {
                     // This view's side column has only entries 0 and 1.
                     ++this.columnIndex;
                     if(this.columnIndex > 1) {
                        this.columnIndex = 1;
                     }
                  }
               } else if(key == 4) {
                  if(this.mode != 0) {
                     this.mode = 0;
                     return;
                  }

                  if(!this.inSubMenu) {
                     ++this.colIndex;
                     if(this.colIndex > 3) {
                        this.colIndex = 3;
                     }

                     ++this.cursor;
                     if(this.detailIndex == 0) {
                        if(this.cursor > 3) {
                           this.cursor = 3;
                        }
                     } else if(this.detailIndex == 1) {
                        if(this.cursor > 7) {
                           this.cursor = 7;
                        }
                     } else if(this.detailIndex == 2) {
                        if(this.cursor > 11) {
                           this.cursor = 11;
                        }
                     } else if(this.detailIndex == 3 && this.cursor > 15) {
                        this.cursor = 15;
                     }
                  }
               } else if(key == 3) {
                  if(this.mode == 0 && !this.inSubMenu) {
                     if(this.cursor == 0 || this.cursor == 4 || this.cursor == 8 || this.cursor == 12) {
                        this.mode = 1;
                     }

                     --this.colIndex;
                     if(this.colIndex < 0) {
                        this.colIndex = 0;
                     }

                     --this.cursor;
                     if(this.detailIndex == 0) {
                        if(this.cursor < 0) {
                           this.cursor = 0;
                        }
                     } else if(this.detailIndex == 1) {
                        if(this.cursor < 4) {
                           this.cursor = 4;
                        }
                     } else if(this.detailIndex == 2) {
                        if(this.cursor < 8) {
                           this.cursor = 8;
                        }
                     } else if(this.detailIndex == 3 && this.cursor < 12) {
                        this.cursor = 12;
                     }
                  }
               } else if(key == 7) {
                  if(this.inSubMenu) {
                     this.inSubMenu = false;
                  } else {
                     // Leaving this view resets the cursor, calls resetState with 6 and clears
                     // stallOpen.
                     this.cursor = 0;
                     GameMain.keyHandler.player.resetState((byte)6);
                     GameMain.keyHandler.showScreen((byte)30, false);
                     GameMain.keyHandler.stallOpen = false;
                     GameMain.keyHandler.resetCommands();
                     GameMain.refreshScreen();
                  }
               }

            } else {
               if(this.mode == 0) {
                  // items is a flat list indexed by cursor alone, without the page offset. This
                  // clamps the cursor to its last entry.
                  if(this.cursor > this.items.size() - 1) {
                     this.cursor = this.items.size() - 1;
                  }

                  if(this.inSubMenu) {
                     if(this.subCursor == 0) {
                        this.selectedItem = (Item)this.items.elementAt(this.cursor);
                        this.focusIndex = 1;
                        GameMain.keyHandler.showScreen((byte)46, false);
                        return;
                     }

                     if(this.subCursor == 1) {
                        return;
                     }
                  } else {
                     if(this.cursor < 0) {
                        this.cursor = 0;
                     }

                     if(!this.initialized) {
                        return;
                     }

                     if((Item)this.items.elementAt(this.cursor) != null) {
                        this.inSubMenu = true;
                        return;
                     }
                  }
               } else {
                  if(this.columnIndex == 0) {
                     GameMain.keyHandler.showScreen((byte)65, false);
                     GameMain.keyHandler.stallMenu.listLoaded = false;
                     return;
                  }

                  if(this.columnIndex == 1) {
                     GameMain.keyHandler.showConfirm(true, "\u4f60\u786e\u5b9a\u8981\u6536\u644a\u5417\uff1f", 5);
                     return;
                  }
               }

            }
         } else if(this.focusIndex == 2) {
            // View 2 uses the same grid moves. Its side column has only entries 0 and 1.
            if(key != 5 && key != 6) {
               if(key == 1) {
                  if(this.mode == 0) {
                     if(this.inSubMenu) {
                        --this.subCursor;
                        if(this.subCursor < 0) {
                           this.subCursor = this.actionLabels2.length - 1;
                           return;
                        }
                     } else {
                        --this.detailIndex;
                        if(this.detailIndex < 0) {
                           this.detailIndex = 0;
                        }

                        if(this.detailIndex == 0 && this.cursor != 4 && this.cursor != 5 && this.cursor != 6 && this.cursor != 7) {
                           --this.pageIndex3;
                           if(this.pageIndex3 < 0) {
                              this.pageIndex3 = 0;
                           }
                        }

                        this.cursor -= 4;
                        if(this.colIndex == 0) {
                           if(this.cursor < 0) {
                              this.cursor = 0;
                           }
                        } else if(this.colIndex == 1) {
                           if(this.cursor < 1) {
                              this.cursor = 1;
                           }
                        } else if(this.colIndex == 2) {
                           if(this.cursor < 2) {
                              this.cursor = 2;
                           }
                        } else if(this.colIndex == 3 && this.cursor < 3) {
                           this.cursor = 3;
                        }
                     }
                  } else {
                     --this.columnIndex;
                     if(this.columnIndex < 0) {
                        this.columnIndex = 0;
                     }
                  }
               } else if(key == 2) {
                  if(this.mode == 0) {
                     if(this.inSubMenu) {
                        ++this.subCursor;
                        if(this.subCursor > this.actionLabels2.length - 1) {
                           this.subCursor = 0;
                           return;
                        }
                     } else {
                        ++this.detailIndex;
                        if(this.detailIndex > 3) {
                           this.detailIndex = 3;
                        }

                        if(this.detailIndex == 3 && this.cursor != 8 && this.cursor != 9 && this.cursor != 10 && this.cursor != 11) {
                           ++this.pageIndex3;
                           if(this.pageIndex3 > 2) {
                              this.pageIndex3 = 2;
                           }
                        }

                        this.cursor += 4;
                        if(this.colIndex == 0) {
                           if(this.cursor > 12) {
                              this.cursor = 12;
                           }
                        } else if(this.colIndex == 1) {
                           if(this.cursor > 13) {
                              this.cursor = 13;
                           }
                        } else if(this.colIndex == 2) {
                           if(this.cursor > 14) {
                              this.cursor = 14;
                           }
                        } else if(this.colIndex == 3 && this.cursor > 15) {
                           this.cursor = 15;
                        }
                     }
                  } else {
                     ++this.columnIndex;
                     if(this.columnIndex > 1) {
                        this.columnIndex = 1;
                     }
                  }
               } else if(key == 4) {
                  if(this.mode != 0) {
                     this.mode = 0;
                     return;
                  }

                  if(!this.inSubMenu) {
                     ++this.colIndex;
                     if(this.colIndex > 3) {
                        this.colIndex = 3;
                     }

                     ++this.cursor;
                     if(this.detailIndex == 0) {
                        if(this.cursor > 3) {
                           this.cursor = 3;
                        }
                     } else if(this.detailIndex == 1) {
                        if(this.cursor > 7) {
                           this.cursor = 7;
                        }
                     } else if(this.detailIndex == 2) {
                        if(this.cursor > 11) {
                           this.cursor = 11;
                        }
                     } else if(this.detailIndex == 3 && this.cursor > 15) {
                        this.cursor = 15;
                     }
                  }
               } else if(key == 3) {
                  if(this.mode == 0 && !this.inSubMenu) {
                     if(this.cursor == 0 || this.cursor == 4 || this.cursor == 8 || this.cursor == 12) {
                        this.mode = 1;
                     }

                     --this.colIndex;
                     if(this.colIndex < 0) {
                        this.colIndex = 0;
                     }

                     --this.cursor;
                     if(this.detailIndex == 0) {
                        if(this.cursor < 0) {
                           this.cursor = 0;
                        }
                     } else if(this.detailIndex == 1) {
                        if(this.cursor < 4) {
                           this.cursor = 4;
                        }
                     } else if(this.detailIndex == 2) {
                        if(this.cursor < 8) {
                           this.cursor = 8;
                        }
                     } else if(this.detailIndex == 3 && this.cursor < 12) {
                        this.cursor = 12;
                     }
                  }
               } else if(key == 7) {
                  if(this.inSubMenu) {
                     this.inSubMenu = false;
                  } else {
                     this.cursor = 0;
                     GameMain.keyHandler.showScreen((byte)30, false);
                     GameMain.keyHandler.resetCommands();
                     GameMain.refreshScreen();
                  }
               }

            } else {
               if(this.mode == 0) {
                  if(this.cursor > this.items.size() - 1) {
                     this.cursor = this.items.size() - 1;
                  }

                  if(this.inSubMenu) {
                     this.selectedItem = (Item)this.items.elementAt(this.cursor);
                     if(this.subCursor == 0) {
                        // This choice only shows the waiting screen, sets waitState to 1 and plays
                        // sound 48 here.
                        GameMain.keyHandler.showWaiting();
                        GameMain.keyHandler.waitState = 1;
                        SoundPlayer.getInstance().play(48);
                        return;
                     }

                     if(this.subCursor == 1) {
                        // Only item types 1 and 8 can be tried on.
                        if(this.selectedItem.type != 1 && this.selectedItem.type != 8) {
                           GameMain.keyHandler.showMessage(true, "\u4e0d\u80fd\u8bd5\u7a7f");
                           return;
                        }

                        // If either of the low two bits of checkEquipFit's result is set, the
                        // try-on stops here without a message.
                        if((checkEquipFit(this.selectedItem) & 3) > 0) {
                           return;
                        }

                        short previousLook;
                        // The slot is recorded first and then the look currently in it, so the
                        // showFittingRoom branch can restore both.
                        this.pendingItemId = this.selectedItem.equipSlot;
                        GameState state = GameMain.keyHandler.player;
                        // remember the look worn in this slot before trying the item on
                        lookup: {
                           // Several slots share one look field: 1, 4, 5 and 6 body; 2 and 7 head;
                           // 15 and 16 mount. Slot 10 and unlisted slots save 0. Every path
                           // assigns previousLook, as Java requires before it is read.
                           switch(this.pendingItemId) {
                           case 1:
                              previousLook = state.bodyLook;
                              break lookup;
                           case 2:
                              previousLook = state.headLook;
                              break lookup;
                           case 3:
                              previousLook = state.legLook;
                              break lookup;
                           case 4:
                              previousLook = state.bodyLook;
                              break lookup;
                           case 5:
                              previousLook = state.bodyLook;
                              break lookup;
                           case 6:
                              previousLook = state.bodyLook;
                              break lookup;
                           case 7:
                              previousLook = state.headLook;
                              break lookup;
                           case 8:
                              previousLook = state.footLook;
                              break lookup;
                           case 9:
                              previousLook = state.handLook;
                              break lookup;
                           case 10:
                           default:
                              previousLook = 0;
                              break lookup;
                           case 11:
                              previousLook = state.weaponLook;
                              break lookup;
                           case 12:
                              previousLook = state.shieldLook;
                              break lookup;
                           case 13:
                              previousLook = state.neckLook;
                              break lookup;
                           case 14:
                              previousLook = state.backLook;
                              break lookup;
                           case 15:
                              previousLook = state.mountLook;
                              break lookup;
                           case 16:
                              previousLook = state.mountLook;
                              break lookup;
                           case 17:
                              previousLook = state.wingLook;
                           }
                        }

                        this.flags2 = previousLook;
                        GameMain.keyHandler.player.setLook(this.pendingItemId, this.selectedItem.lookId);
                        GameMain.keyHandler.player.refreshLook();
                        // The next key of any kind restores the saved look through the
                        // showFittingRoom branch.
                        this.showFittingRoom = true;
                        return;
                     }

                     if(this.subCursor == 2) {
                        // Locked items open screen 71 instead of the purchase prompt.
                        if(Item.isLocked(this.selectedItem)) {
                           GameMain.keyHandler.showScreen((byte)71, false);
                           return;
                        }

                        // A purchase is always for one unit. buyCount and buyPrice keep the
                        // quantity and unit price being confirmed, so a price of 250 shows a total
                        // of 250.
                        this.selectedItem.count = 1;
                        this.selectedItem.buyCount = this.selectedItem.count;
                        this.selectedItem.buyPrice = this.selectedItem.price;
                        short buyMoney = (short)(this.selectedItem.count * this.selectedItem.price);
                        (new StringBuffer()).append("buyMoney=======").append(buyMoney).toString();
                        // The total in the prompt is computed as an int, so it is not bounded by
                        // buyMoney's short range. The answer returns with id 6.
                        GameMain.keyHandler.showConfirm(true, (new StringBuffer()).append("\u60a8\u786e\u5b9a\u8981\u82b1\u8d39").append(this.selectedItem.count * this.selectedItem.price).append("\u91d1\u5e01\u8d2d\u4e70").append(GameMain.keyHandler.player.name).append("\u7684").append(this.selectedItem.name).append("\u5417\uff1f").toString(), 6);
                        return;
                     }
                  } else {
                     if(this.cursor < 0) {
                        this.cursor = 0;
                     }

                     if(!this.initialized) {
                        return;
                     }

                     // This view checks for an empty list before reading the element at cursor.
                     if(this.items.size() != 0 && (Item)this.items.elementAt(this.cursor) != null) {
                        this.inSubMenu = true;
                        return;
                     }
                  }
               } else {
                  if(this.columnIndex == 0) {
                     // pageIndex2 records where chat was opened from: 1 here, 2 from the message
                     // list.
                     this.pageIndex2 = 1;
                     GameMain.keyHandler.openChat();
                     GameMain.keyHandler.chatChoice.setSelectedIndex(1, true);
                     // Maximum size 10 and constraints 0 (TextField.ANY), prefilled with the
                     // player's name.
                     GameMain.keyHandler.targetField = new TextField("\u79c1\u804a\u5bf9\u8c61:", GameMain.keyHandler.player.name, 10, 0);
                     // insert needs chatForm to hold at least two items already, or it throws.
                     GameMain.keyHandler.chatForm.insert(2, GameMain.keyHandler.targetField);
                     return;
                  }

                  if(this.columnIndex == 1) {
                     GameMain.keyHandler.showScreen((byte)30, true);
                     GameMain.keyHandler.resetCommands();
                     GameMain.refreshScreen();
                     // Focus goes back to view 0 for the next visit.
                     this.focusIndex = 0;
                     return;
                  }
               }

            }
         }
      }
   }

   /**
    * Keys for the message list. Three lines are visible, and the chosen message is cursor +
    * pageIndex3. For example, five messages allow pageIndex3 up to 2 and an index up to 4.
    */
   public final void handleMessageKey(int key) {
      if(key != 6 && key != 5) {
         if(key == 1) {
            // Any move closes the action list, so menuPage cannot change while the list is open.
            this.inSubMenu = false;
            if(this.cursor > 0) {
               --this.cursor;
            } else if(this.pageIndex3 > 0) {
               --this.pageIndex3;
            }
         } else if(key == 2) {
            this.inSubMenu = false;
            // The cursor moves within the three visible lines and never past the last message.
            // After that the window scrolls while its top is below size - 3.
            if(this.cursor < 2 && this.cursor < this.messages.size() - 1) {
               ++this.cursor;
            } else if(this.pageIndex3 < this.messages.size() - 3) {
               ++this.pageIndex3;
            }
         } else if(key == 7) {
            // Leaving returns to stall screen 62 in view 1, with side entry 0 selected.
            GameMain.keyHandler.stallMenu.focusIndex = 1;
            GameMain.keyHandler.stallMenu.dataLoaded = false;
            GameMain.keyHandler.showScreen((byte)62, false);
            GameMain.keyHandler.stallMenu.mode = 1;
            GameMain.keyHandler.stallMenu.columnIndex = 0;
         }
      } else {
         // Confirm is ignored unless chatChoice exists and has entries.
         if(GameMain.keyHandler.chatChoice == null || GameMain.keyHandler.chatChoice.size() <= 0) {
            return;
         }

         if(this.inSubMenu) {
            if(this.subCursor == 0) {
               this.pageIndex2 = 2;
               GameMain.keyHandler.openChat();
               GameMain.keyHandler.chatChoice.setSelectedIndex(1, true);
               GameMain game = GameMain.keyHandler;
               // menuPage was set at the end of the previous call, the press that opened the
               // action list.
               String line = (String)this.messages.elementAt(this.menuPage);
               String target = null;
               // pick the sender's name out of the message line
               if(line.indexOf("\u4e8e") == -1) {
                  if(line.indexOf("\uff1e") == -1) {
                     target = line.substring(1, line.indexOf(":"));
                  } else {
                     target = line.substring(line.indexOf("\uff1e") + 1, line.indexOf(":"));
                  }
               } else {
                  target = line.substring(1, line.indexOf("\uff08"));
               }

               game.targetField = new TextField("\u79c1\u804a\u5bf9\u8c61:", target, 10, 0);
               GameMain.keyHandler.chatForm.insert(2, GameMain.keyHandler.targetField);
            } else if(this.subCursor != 1 && this.subCursor == 2) {
               ;
            }
         } else {
            this.inSubMenu = true;
         }
      }

      // This runs after every key, so menuPage always matches the cursor and scroll shown.
      this.menuPage = this.cursor + this.pageIndex3;
   }
}
