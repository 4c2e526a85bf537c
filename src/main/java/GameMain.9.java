import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

/**
 * Main canvas: it receives taps, form commands and item changes. Each tap is routed by screenState
 * to the handler for the current screen.
 */
public final class GameMain extends Canvas implements Runnable, CommandListener, ItemStateListener {
   public Image logoImage = ResourceLoader.loadImage("/M.png");
   private static int timeoutMs = 300;
   public static int[] itemIds = new int[20];
   public static String[] itemNames = new String[20];
   private static int maxLines = 100;
   private static long lastTime = 0L;
   public static byte screenState = 0;
   public static byte pendingState = 0;
   public static byte focusIndex = 1;
   private static int pendingCount = 0;
   private static int cursorPos = 0;
   static GameMap gameData = null;
   private static boolean isLoading = false;
   private static byte previousState = 0;
   public static String statusText;
   public static GameMain instance;
   private byte menuState = 0;
   public MessageMenu midlet = null;
   private byte cursorIndex = 0;
   public int selectedIndex2 = -1;
   private byte barWidth = 3;
   /**
    * Five flags; screen 85 sets each of the first four to 1 or 0.
    */
   public int[] checkboxStates = new int[]{0, 0, 0, 0, 0};
   public Form form = null;
   public TextField inputField = null;
   private int dialogTimer = 0;
   private int scrollY = 0;
   public byte selectedSlot = 0;
   private long[] timestamps = new long[1];
   private byte currentSlot = 0;
   private int rowHeight = 20;
   public int counter = 0;
   public int menuIndex = 4;
   private int animFrame = 0;
   private int pageSize = 1;
   private int aboutScroll = 0;
   private byte iconState = -1;
   private int cameraX = 0;
   private int cameraY = 0;
   public GameState player = null;
   private int cellHeight = 0;
   private int cellWidth = 0;
   private int dragOffset = 0;
   public short accountStatus = -1;
   public ItemMenu gameState = new ItemMenu();
   private byte lastState = 0;
   private int blinkTimer = 0;
   private boolean paused2 = false;
   public boolean busy2 = false;
   public boolean isLoaded = false;
   public boolean hasError = false;
   public TaskPanel audioHandler;
   private CharacterSlot[] characterSlots;
   private Dialog activeDialog;
   public String footerText;
   private String[] listH;
   private String[] commandNames;
   private String[] herbNames;
   private String[] equipNames;
   private InputField[] inputFields;
   private Image cursorImage2;
   private Image cursorImage3;
   private int dialogType;

   /**
    * Overlays are checked in a fixed order before the per-screen switch. A shown invitation takes
    * every tap, then a loaded notice, then an error prompt. Throughout, a hit on the left button
    * is passed on as 6 and a hit on the right button as 7.
    */
   public final void pointerPressed(int tx, int ty) {
      if(this.gameState.invitationActive) {
         // Either left-hand area answers the invitation with 0 and either right-hand area with 1.
         // Taps anywhere else are ignored while the invitation is shown.
         if(!ResourceLoader.inRect(tx, ty, 0, 32, 40, 22) && !ResourceLoader.inRect(tx, ty, 0, 236, 27, 22)) {
            if(ResourceLoader.inRect(tx, ty, 200, 32, 40, 22) || ResourceLoader.inRect(tx, ty, 213, 236, 27, 22)) {
               this.handleInvitationKey(1);
            }
         } else {
            this.handleInvitationKey(0);
         }
      } else if(this.isLoaded) {
         // Any tap dismisses the notice and resets accountStatus to -1; the tap goes no further.
         this.isLoaded = false;
         this.accountStatus = -1;
      } else if(this.hasError) {
         if(ResourceLoader.inRect(tx, ty, 50, 170, 68, 20)) {
            this.handleSelectAction(6);
         } else if(ResourceLoader.inRect(tx, ty, 120, 170, 70, 20)) {
            this.handleSelectAction(7);
         }
      } else if(!instance.gameState.showAddFriendDialog && !instance.gameState.equipOpen && !instance.gameState.flagB) {
         switch(screenState) {
         case -10:
            // Screens below 0 are served by gameState. The first argument to the button tests is 2
            // on these screens and on the in-game screens, and 1 on screens 7 to 18.
            if(hitTestLeftButton(2, tx, ty)) {
               this.gameState.handleRowKey(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.gameState.handleRowKey(7);
            }
            break;
         case -6:
            if(hitTestLeftButton(2, tx, ty)) {
               this.gameState.handleQuantityKey(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.gameState.handleQuantityKey(7);
            }
            break;
         case -5:
            if(hitTestLeftButton(2, tx, ty)) {
               this.gameState.handleAttachKey(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.gameState.handleAttachKey(7);
            }
            break;
         case -4:
            if(hitTestLeftButton(2, tx, ty)) {
               this.gameState.handleListKey(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.gameState.handleListKey(7);
            }
            break;
         case -2:
            if(hitTestLeftButton(2, tx, ty)) {
               this.gameState.handleKeyInput(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.gameState.handleKeyInput(7);
            }
            break;
         case -1:
            if(hitTestLeftButton(2, tx, ty)) {
               this.gameState.handleGridKey(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.gameState.handleGridKey(7);
            }
            break;
         case 6:
            // Screen 6 hands the raw tap and its own state id, 6, to the shared BaseScreen
            // instance.
            BaseScreen.getInstance().handlePointer(tx, ty, (byte)6);
            break;
         case 7:
            // The centre area of screen 7 opens state 110 and returns, so a tap there is never
            // also taken as a soft-key hit.
            if(ResourceLoader.inRect(tx, ty, 54, 93, 113, 46)) {
               this.setState((byte)110, false);
               return;
            }

            if(hitTestLeftButton(1, tx, ty)) {
               this.handleOption(Dialog.current.getCurrentId());
            } else if(hitTestRightButton(1, tx, ty)) {
               this.setState((byte)6, false);
            }
            break;
         case 9:
            if(hitTestLeftButton(1, tx, ty)) {
               this.handleServerKey(6);
            } else if(hitTestRightButton(1, tx, ty)) {
               this.handleServerKey(7);
            }
            break;
         case 10:
            // Bounds are exclusive: the left card spans x 21 to 112 and the right card x 126 to
            // 217, both at y 53 to 150. Selecting one card deselects and deactivates the other.
            if(tx > 20 && tx < 113 && ty > 52 && ty < 151) {
               this.selectedSlot = 0;
               this.characterSlots[0].setSelected(true);
               this.characterSlots[1].setSelected(false);
               this.characterSlots[1].setActive(false);
               return;
            } else if(tx > 125 && tx < 218 && ty > 52 && ty < 151) {
               this.selectedSlot = 1;
               this.characterSlots[0].setSelected(false);
               this.characterSlots[0].setActive(false);
               this.characterSlots[1].setSelected(true);
               return;
            } else {
               if(hitTestLeftButton(1, tx, ty)) {
                  this.handleDialogKey(Dialog.current, 6);
               } else if(hitTestRightButton(1, tx, ty)) {
                  this.handleDialogKey(Dialog.current, 7);
               } else if(this.activeDialog.getCurrentItem() != null && this.inputFields[9] != null && ResourceLoader.inRect(tx, ty, this.inputFields[9].getX(), this.inputFields[9].getY(), this.inputFields[9].getWidth(), this.inputFields[9].getHeight())) {
                  // ask for the phone number before a character is deleted
                  this.dialogType = 1;
                  // The current screen is kept in previousState, and screenState is set to 126,
                  // before the native Form takes over the display.
                  previousState = screenState;
                  screenState = 126;
                  this.form = new Form("删除角色");
                  // Command type 4 is Command.OK and type 3 is Command.CANCEL. Both commands are
                  // delivered to this class, which is the form's listener.
                  Command confirmCommand = new Command("确定", 4, 0);
                  Command cancelCommand = new Command("取消", 3, 1);
                  // Constraint 2 is TextField.NUMERIC, so the field accepts digits only, at most
                  // 11 of them.
                  this.inputField = new TextField("手机号：", "", 11, 2);
                  this.form.append(this.inputField);
                  this.form.addCommand(confirmCommand);
                  this.form.addCommand(cancelCommand);
                  this.form.setCommandListener(this);
                  this.midlet.display.setCurrent(this.form);
               }
               break;
            }
         case 11:
            // Attribute editing reacts only while currentSlot is not negative.
            if(this.currentSlot >= 0) {
               if(hitTestLeftButton(1, tx, ty)) {
                  this.handleAttributeEdit(6);
               } else if(hitTestRightButton(1, tx, ty)) {
                  this.handleAttributeEdit(7);
               }
            }
            break;
         case 13:
            // The + binds tighter than <<, so the tap area is (height + 2) * 4 tall: a 20 px field
            // gives an 88 px target. With no field at index 0 the soft-key tests run instead.
            if(this.inputFields[0] != null && ResourceLoader.inRect(tx, ty, this.inputFields[0].getX(), this.inputFields[0].getY(), this.inputFields[0].getWidth(), this.inputFields[0].getHeight() + 2 << 2)) {
               // Tapping the field opens screen 111. Screens 14 and 16 open 112 and 113 the same
               // way.
               this.setState((byte)111, false);
            } else if(hitTestLeftButton(1, tx, ty)) {
               this.handlePasswordKey(6);
            } else if(hitTestRightButton(1, tx, ty)) {
               this.handlePasswordKey(7);
            }
            break;
         case 14:
            if(this.inputFields[0] != null && ResourceLoader.inRect(tx, ty, this.inputFields[0].getX(), this.inputFields[0].getY(), this.inputFields[0].getWidth(), this.inputFields[0].getHeight() + 2 << 2)) {
               this.setState((byte)112, false);
            } else if(hitTestLeftButton(1, tx, ty)) {
               this.handleSecondPassword(6);
            } else if(hitTestRightButton(1, tx, ty)) {
               this.handleSecondPassword(7);
            }
            break;
         case 16:
            // Here the shift is 1, so the target is (height + 2) * 2: a 20 px field gives 44 px,
            // half of what screens 13 and 14 use.
            if(this.inputFields[0] != null && ResourceLoader.inRect(tx, ty, this.inputFields[0].getX(), this.inputFields[0].getY(), this.inputFields[0].getWidth(), this.inputFields[0].getHeight() + 2 << 1)) {
               this.setState((byte)113, false);
            } else if(hitTestLeftButton(1, tx, ty)) {
               this.handleSingleInput(6);
            } else if(hitTestRightButton(1, tx, ty)) {
               this.handleSingleInput(7);
            }
            break;
         case 18:
            if(hitTestLeftButton(1, tx, ty)) {
               this.scrollList(6);
            } else if(hitTestRightButton(1, tx, ty)) {
               this.scrollList(7);
            }
            break;
         case 19:
            if(hitTestLeftButton(2, tx, ty)) {
               this.handleConfirmKey(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.handleConfirmKey(7);
            }
            break;
         case 30:
            if(hitTestLeftButton(2, tx, ty)) {
               this.handleKey(6);
               break;
            }

            if(hitTestRightButton(2, tx, ty)) {
               this.handleKey(7);
               break;
            }

            // bottom bar: six buttons in menu state 0, four tabs in menu state 1
            if(!this.paused2 && ResourceLoader.inRect(tx, ty, 27, 236, 186, 22)) {
               // The 186 px bar starting at x 27 is cut into 31 px cells in menu state 0 and 46 px
               // cells in menu state 1. A tap at x 120 gives 93 / 31 = 3 in state 0 and 93 / 46 =
               // 2 in state 1. Taps at x 211 or more give 4 in state 1, which the range check
               // below drops.
               int hitIndex = (tx - 27) / (this.menuState == 0?31:46);
               switch(this.menuState) {
               case 0:
                  if(hitIndex < 0 || hitIndex > 5) {
                     hitIndex = -1;
                  }

                  // Options on the bar act only while playerState is 0 or 1.
                  if(hitIndex != -1 && (instance.player.playerState == 0 || instance.player.playerState == 1)) {
                     instance.player.selectOption(hitIndex);
                  }
                  break;
               case 1:
                  if(hitIndex < 0 || hitIndex > 3) {
                     hitIndex = -1;
                  }

                  if(hitIndex != -1) {
                     // The tab index is stored as a byte before updateMaxIndex runs for the new
                     // tab.
                     GameScreen.selectedIndex = (byte)hitIndex;
                     this.updateMaxIndex();
                  }
               }
            } else if(this.menuState == 1 && this.busy2) {
               int hitArea = ty;
               int hitX = tx;
               int hitY = -1;
               // The open tab's list sits in a 50 px column from x 23 + tab * 50, inclusive at
               // both ends. Tab 3 is the exception: its column starts at 150 rather than 173.
               int startX = 23 + GameScreen.selectedIndex * 50;
               if(GameScreen.selectedIndex == 3) {
                  startX = 150;
               }

               // rows of the opened tab list grow upwards from y = 236
               if(hitX >= startX && hitX <= startX + 50) {
                  // Rows are 20 px high and count upwards from y 236, so a tap at y 200 gives (236
                  // - 200) / 20 = 1. The row is kept only if the open tab's list has that many
                  // entries; otherwise hitY stays -1 and nothing happens.
                  int hitY2 = (236 - hitArea) / 20;
                  switch(GameScreen.selectedIndex) {
                  case 0:
                     if(hitY2 >= 0 && hitY2 < this.commandNames.length) {
                        hitY = hitY2;
                     }
                     break;
                  case 1:
                     if(hitY2 >= 0 && hitY2 < this.listH.length) {
                        hitY = hitY2;
                     }
                     break;
                  case 2:
                     if(hitY2 >= 0 && hitY2 < this.equipNames.length) {
                        hitY = hitY2;
                     }
                     break;
                  case 3:
                     if(hitY2 >= 0 && hitY2 < this.herbNames.length) {
                        hitY = hitY2;
                     }
                     break;
                  default:
                     hitY = hitY2;
                  }
               }

               // A valid row is selected and then confirmed as if the left button had been
               // pressed.
               if(hitY != -1) {
                  this.menuIndex = hitY;
                  this.handleKey(6);
               }
            }
            break;
         case 33:
            if(hitTestLeftButton(2, tx, ty)) {
               this.gameState.handleEditCommand(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.gameState.handleEditCommand(7);
            }
            break;
         case 35:
            if(hitTestLeftButton(2, tx, ty)) {
               this.gameState.handleStorageKey(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.gameState.handleStorageKey(7);
            }
            break;
         case 36:
            if(hitTestLeftButton(2, tx, ty)) {
               this.gameState.handleEquipKey(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.gameState.handleEquipKey(7);
            }
            break;
         case 37:
            if(hitTestLeftButton(2, tx, ty)) {
               ItemMenu.onRightSoftKey(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               ItemMenu.onRightSoftKey(7);
            }
            break;
         case 38:
            if(hitTestRightButton(2, tx, ty)) {
               ItemMenu.handleBackKey(7);
            }
            break;
         case 39:
            if(hitTestLeftButton(2, tx, ty)) {
               this.gameState.handleListKey3(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.gameState.handleListKey3(7);
            }
            break;
         case 41:
            if(hitTestLeftButton(2, tx, ty)) {
               this.gameState.handleListKey2(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.gameState.handleListKey2(7);
            }
            break;
         case 42:
            if(hitTestLeftButton(2, tx, ty)) {
               this.gameState.handleMainMenuKey(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.gameState.handleMainMenuKey(7);
            }
            break;
         case 43:
            if(hitTestLeftButton(2, tx, ty)) {
               this.gameState.handleWarehouseKey(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.gameState.handleWarehouseKey(7);
            }
            break;
         case 44:
         case 55:
            if(hitTestLeftButton(2, tx, ty)) {
               instance.audioHandler.handleKey(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               instance.audioHandler.handleKey(7);
            }
            break;
         case 45:
            if(hitTestLeftButton(2, tx, ty)) {
               this.gameState.handleTabKey(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.gameState.handleTabKey(7);
            }
            break;
         case 46:
            if(hitTestRightButton(2, tx, ty)) {
               this.gameState.handleKeyInput2(7);
            }
            break;
         case 47:
            if(hitTestLeftButton(2, tx, ty)) {
               this.gameState.handleContactKey(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.gameState.handleContactKey(7);
            }
            break;
         case 48:
            if(hitTestLeftButton(2, tx, ty)) {
               this.gameState.handlePrivateKey(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.gameState.handlePrivateKey(7);
            }
            break;
         case 50:
            if(hitTestLeftButton(2, tx, ty)) {
               this.gameState.handleShopKey(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.gameState.handleShopKey(7);
            }
            break;
         case 52:
            if(hitTestLeftButton(2, tx, ty)) {
               this.gameState.handleSellKey(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.gameState.handleSellKey(7);
            }
            break;
         case 53:
            if(hitTestLeftButton(2, tx, ty)) {
               this.gameState.handleMainKey(6);
            }
            break;
         case 54:
            if(hitTestLeftButton(2, tx, ty)) {
               this.gameState.handleSoftKey(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.gameState.handleSoftKey(7);
            }
            break;
         case 59:
            if(hitTestLeftButton(2, tx, ty)) {
               this.gameState.handleCommand(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.gameState.handleCommand(7);
            }
            break;
         case 60:
            if(hitTestLeftButton(2, tx, ty)) {
               this.gameState.handleState60Key(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.gameState.handleState60Key(7);
            }
            break;
         case 62:
            if(hitTestLeftButton(2, tx, ty)) {
               this.gameState.handleState62Key(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.gameState.handleState62Key(7);
            }
            break;
         case 65:
            if(hitTestLeftButton(2, tx, ty)) {
               this.gameState.handleMissionKey(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.gameState.handleMissionKey(7);
            }
            break;
         case 80:
            if(hitTestLeftButton(2, tx, ty)) {
               this.gameState.activateMenuPrimary(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.gameState.activateMenuPrimary(7);
            }
            break;
         case 81:
            if(hitTestLeftButton(2, tx, ty)) {
               this.gameState.activateMenuSecondary(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.gameState.activateMenuSecondary(7);
            }
            break;
         case 82:
            if(hitTestLeftButton(2, tx, ty)) {
               this.gameState.handleSelect(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.gameState.handleSelect(7);
            }
            break;
         case 83:
            if(hitTestRightButton(2, tx, ty)) {
               // The right button resets the cursor to 0 before returning to screen 30.
               this.gameState.cursor = 0;
               instance.setState((byte)30, false);
            }
            break;
         case 85:
            // Screen 85: both bottom corners return to screen 30. Each of the four rows has an on
            // target at x 116 to 139, which sets its entry to 1, and an off target at x 201 to
            // 224, which sets it to 0. checkboxStates[4] is not touched here.
            if(tx > 0 && tx < 25 && ty > 235 && ty < 260) {
               instance.setState((byte)30, false);
            }

            if(tx > 215 && tx < 240 && ty > 235 && ty < 260) {
               instance.setState((byte)30, false);
            }

            if(tx > 115 && tx < 140 && ty > 65 && ty < 85) {
               instance.checkboxStates[0] = 1;
            }

            if(tx > 200 && tx < 225 && ty > 65 && ty < 85) {
               instance.checkboxStates[0] = 0;
            }

            if(tx > 115 && tx < 140 && ty > 90 && ty < 110) {
               instance.checkboxStates[1] = 1;
            }

            if(tx > 200 && tx < 225 && ty > 90 && ty < 110) {
               instance.checkboxStates[1] = 0;
            }

            if(tx > 115 && tx < 140 && ty > 120 && ty < 140) {
               instance.checkboxStates[2] = 1;
            }

            if(tx > 200 && tx < 225 && ty > 115 && ty < 135) {
               instance.checkboxStates[2] = 0;
            }

            if(tx > 115 && tx < 140 && ty > 145 && ty < 165) {
               instance.checkboxStates[3] = 1;
            }

            if(tx > 200 && tx < 225 && ty > 145 && ty < 165) {
               instance.checkboxStates[3] = 0;
            }
            break;
         case 103:
            if(hitTestLeftButton(2, tx, ty)) {
               this.gameState.handleDetailKey(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.gameState.handleDetailKey(7);
            }
            break;
         case 104:
            // Leaving for screen 30 sets the cursor and all paging values back to 0.
            if(tx > 214 && tx < 239 && ty > 236 && ty < 256) {
               this.gameState.cursor = 0;
               instance.setState((byte)30, false);
               this.gameState.itemOffset = 0;
               this.gameState.categoryIndex = 0;
               this.gameState.scrollOffset = 0;
            }

            // Screen 105 opens only when there is at least one entry.
            if(tx > 0 && tx < 25 && ty > 236 && ty < 256 && this.gameState.itemCount > 0) {
               instance.setState((byte)105, false);
            }

            // categoryIndex is the cursor row within a page of 8, and itemOffset is the first
            // entry shown. Moving up at row 0 scrolls the page back by one entry; otherwise the
            // cursor moves up a row. Neither value goes below 0.
            if(tx > 225 && tx < 235 && ty > 56 && ty < 66) {
               if(this.gameState.itemOffset > 0) {
                  if(this.gameState.categoryIndex == 0) {
                     this.gameState.categoryIndex = 0;
                     --this.gameState.itemOffset;
                  } else {
                     --this.gameState.categoryIndex;
                  }
               } else if(this.gameState.categoryIndex == 0) {
                  this.gameState.categoryIndex = 0;
               } else {
                  --this.gameState.categoryIndex;
               }

               if(this.gameState.scrollOffset == 0) {
                  this.gameState.scrollOffset = 0;
               } else {
                  --this.gameState.scrollOffset;
               }
            }

            // With 8 entries or fewer, the cursor moves down until it reaches the last entry. With
            // more, the cursor moves down to row 7 and then the page scrolls, until the absolute
            // index reaches itemCount - 1. With 10 entries the page stops at itemOffset 2 with the
            // cursor on row 7.
            if(tx > 225 && tx < 235 && ty > 222 && ty < 232) {
               if(this.gameState.itemCount <= 8) {
                  if(this.gameState.categoryIndex == this.gameState.itemCount - 1) {
                     this.gameState.categoryIndex = this.gameState.itemCount - 1;
                  } else {
                     ++this.gameState.categoryIndex;
                  }
               } else if(this.gameState.categoryIndex + this.gameState.itemOffset < this.gameState.itemCount - 1) {
                  if(this.gameState.categoryIndex == 7) {
                     this.gameState.categoryIndex = 7;
                     ++this.gameState.itemOffset;
                  } else {
                     ++this.gameState.categoryIndex;
                  }
               }

               // scrollOffset moves with the arrows but is held within 0 to itemCount - 1.
               if(this.gameState.scrollOffset < this.gameState.itemCount - 1) {
                  ++this.gameState.scrollOffset;
               }
            }
            break;
         case 105:
            if(tx > 214 && tx < 239 && ty > 236 && ty < 256) {
               // The right corner first closes a popup that is in state 2 or 3 and plays sound 26.
               // Only when no such popup is open does it go back to screen 104, resetting
               // visibleRows to 8 and the paging values to 0.
               if(this.gameState.popupActive && (this.gameState.popupState == 2 || this.gameState.popupState == 3)) {
                  this.gameState.popupActive = false;
                  this.gameState.popupState = 0;
                  SoundPlayer.getInstance().play(26);
               } else {
                  instance.setState((byte)104, false);
                  this.gameState.visibleRows = 8;
                  this.gameState.itemOffset = 0;
                  this.gameState.categoryIndex = 0;
                  this.gameState.scrollOffset = 0;
               }
            }

            // The left corner opens the popup in state 1 and plays sound 134.
            if(tx > 0 && tx < 25 && ty > 236 && ty < 256) {
               SoundPlayer.getInstance().play(134);
               this.gameState.popupActive = true;
               this.gameState.popupState = 1;
            }

            if(tx > 225 && tx < 235 && ty > 59 && ty < 69) {
               // visibleRows does not drop below 8, and scrollOffset does not drop below 0.
               if(this.gameState.visibleRows == 8) {
                  this.gameState.visibleRows = 8;
               } else {
                  --this.gameState.visibleRows;
               }

               if(this.gameState.scrollOffset == 0) {
                  this.gameState.scrollOffset = 0;
               } else {
                  --this.gameState.scrollOffset;
               }
            }

            if(tx > 225 && tx < 235 && ty > 222 && ty < 232) {
               // The limit comes from the selected entry i = categoryIndex + itemOffset:
               // effectTypes[i][0] + itemCounts[i][3] + itemCounts[i][4] + 4. With 3, 2 and 1 the
               // limit is 10, so visibleRows can grow from 8 to 10. With a limit of 8 or less it
               // stays at 8.
               if(this.gameState.visibleRows < this.gameState.effectTypes[this.gameState.categoryIndex + this.gameState.itemOffset][0] + this.gameState.itemCounts[this.gameState.categoryIndex + this.gameState.itemOffset][3] + this.gameState.itemCounts[this.gameState.categoryIndex + this.gameState.itemOffset][4] + 4) {
                  ++this.gameState.visibleRows;
               }

               if(this.gameState.scrollOffset < this.gameState.effectTypes[this.gameState.categoryIndex + this.gameState.itemOffset][0] + this.gameState.itemCounts[this.gameState.categoryIndex + this.gameState.itemOffset][3] + this.gameState.itemCounts[this.gameState.categoryIndex + this.gameState.itemOffset][4] + 4) {
                  ++this.gameState.scrollOffset;
               }
            }
            break;
         case 115:
            if(hitTestLeftButton(2, tx, ty)) {
               this.gameState.handleItemKey(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.gameState.handleItemKey(7);
            }
            break;
         case 116:
            if(hitTestLeftButton(2, tx, ty)) {
               this.gameState.handleEnhanceKey(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.gameState.handleEnhanceKey(7);
            }
            break;
         // Screens 116 and 117 share the enhance handler. In the same way, 118 and 119 share the
         // reforge handler, and 115, 120, 122, 124 and 125 share the item handler.
         case 117:
            if(hitTestLeftButton(2, tx, ty)) {
               this.gameState.handleEnhanceKey(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.gameState.handleEnhanceKey(7);
            }
            break;
         case 118:
            if(hitTestLeftButton(2, tx, ty)) {
               this.gameState.handleReforgeKey(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.gameState.handleReforgeKey(7);
            }
            break;
         case 119:
            if(hitTestLeftButton(2, tx, ty)) {
               this.gameState.handleReforgeKey(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.gameState.handleReforgeKey(7);
            }
            break;
         case 120:
            if(hitTestLeftButton(2, tx, ty)) {
               this.gameState.handleItemKey(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.gameState.handleItemKey(7);
            }
            break;
         case 122:
            if(hitTestLeftButton(2, tx, ty)) {
               this.gameState.handleItemKey(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.gameState.handleItemKey(7);
            }
            break;
         case 124:
            if(hitTestLeftButton(2, tx, ty)) {
               this.gameState.handleItemKey(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.gameState.handleItemKey(7);
            }
            break;
         case 125:
            if(hitTestLeftButton(2, tx, ty)) {
               this.gameState.handleItemKey(6);
            } else if(hitTestRightButton(2, tx, ty)) {
               this.gameState.handleItemKey(7);
            }
         }

      } else {
         instance.gameState.handlePointerClick(tx, ty);
      }
   }

}
