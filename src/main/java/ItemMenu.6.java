import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemMenu {

	/**
	 * Shared by all instances; both init pages reset it to 0.
	 */
	public static int activeCount = 0;

	private String[] labels = null;

	public int lightColor = 0xEFEADD;
	private int borderColor = 0xD7CBAB;
	public int darkGrayColor = 0xB1A78D;
	public int highlightColor = 0xC38E04;
	public int headerColor = 0xB69868;
	public int backgroundColor = 0x5E5B54;
	public int frameColor = 0x100601;
	public GameState2 gameState = null;
	public int cursor = 0;// 游标
	private int subCursor = 0;
	public int columnIndex = 0;
	public int pageIndex3 = 0;
	private int fieldCursor = 0;
	public int mode = 0;// 游标模式
	public int activeTab = 1;

	public int focusIndex = -1;
	private Image dropdownArrowImage = null;
	private Image[] iconImages2 = null;// 装备格子底图
	private Image[] attrIcons = null;
	private Image[] iconImages3 = null;

	private Image menuImage = null;
	private int maxRows = 25;

	public Menu[] costumeList = null;
	int counter = 0;
	// 装备页各格是否有装备
	public short[] attrIconIds = null;
	// 时装页各格是否有装备
	public short[] equippedInTab2 = null;

	// 装备页物品品质
	public short[] tab1Qualities = null;
	// 时装页物品品质
	public short[] tab2Qualities = null;
	// 装备格子坐标
	private int[][] slotPositions2 = null;
	// 个人信息下拉框坐标
	private int[][] fieldPositions = null;
	private int wideCharWidth = Font.getDefaultFont().charWidth('宽');
	// 游标是否在格子的子菜单中
	private boolean inSubMenu = false;
	public GameItem[] shopItems = null;

	// 装备页物品名称
	public String[] tab1Labels = null;

	public String maskedText = "保密AAA";
	private String[] hints = null;
	public String[] placeholders = {"保密", "保密", "保密", "保密"};

	// 时装页物品名称
	public String[] dialogLines = null;

	private Image cursorImage;

	private String[] compLabels = null;// 所在区域
	private String[] itemsLevel2 = null;// 星座

	private String[] ageNames = null;// 年龄

	private String[] details = null;
	private String[] titleTexts = null;
	private String[] noteTexts = null;
	private String[] tipTexts = null;

	public final void paintEquipmentTab(Graphics graphics) {
		// 背景
		graphics.setColor(backgroundColor);
		graphics.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		// 绘制对话框边框
		if (activeTab == 1) {
			drawTabFrame(graphics, 2, 29, 86, 90, frameColor, 9141857);
			drawTabFrame(graphics, 5, 32, 79, 83, 11642765, 11642765);
			drawTabFrame(graphics, 70, 29, 18, 47, 9141857, 9141857);
			drawTabFrame(graphics, 72, 29, 16, 45, frameColor, 210402392);
		} else if (activeTab == 2) {
			drawTabFrame(graphics, 2, 29, 86, 90, frameColor, 9141857);
			drawTabFrame(graphics, 5, 32, 79, 83, 11642765, 11642765);
			drawTabFrame(graphics, 70, 72, 18, 47, 9141857, 9141857);
			drawTabFrame(graphics, 72, 74, 16, 45, frameColor, 210402392);
		}
		//绘制装备格子
		for (int i = 0; i < 10; i++) {
			// Slot y values are stored 18 px below where they are drawn. Every use subtracts 18,
			// including the cursor below. All per-slot arrays must hold at least 10 entries.
			graphics.drawImage(this.iconImages2[i], slotPositions2[i][0], slotPositions2[i][1] - 18, Graphics.TOP | Graphics.LEFT);
			if (activeTab == 1) {
				if (this.attrIconIds[i] != 0 ) {
					graphics.drawImage(this.attrIcons[i], slotPositions2[i][0], slotPositions2[i][1] - 18, Graphics.TOP | Graphics.LEFT);
				}
			} else if (activeTab == 2) {
				if (this.equippedInTab2[i] != 0) {
					graphics.drawImage(iconImages3[i], slotPositions2[i][0], slotPositions2[i][1] - 18, Graphics.TOP | Graphics.LEFT);
				}
			}

		}

		graphics.setColor(0xffffff);
		graphics.setColor(0xC7C6C6);
		// Both tab captions are drawn grey first, then the active tab's pair is redrawn in white
		// over them.
		graphics.drawString("装", 73, 33, Graphics.TOP | Graphics.LEFT);
		graphics.drawString("备", 73, 50, Graphics.TOP | Graphics.LEFT);
		graphics.drawString("时", 73, 78, Graphics.TOP | Graphics.LEFT);
		graphics.drawString("装", 73, 99, Graphics.TOP | Graphics.LEFT);
		if (this.activeTab == 1) {
			graphics.setColor(0xffffff);
			graphics.drawString("装", 73, 33, Graphics.TOP | Graphics.LEFT);
			graphics.drawString("备", 73, 50, Graphics.TOP | Graphics.LEFT);

		} else if (this.activeTab == 2) {
			graphics.setColor(0xffffff);
			graphics.drawString("时", 73, 78, Graphics.TOP | Graphics.LEFT);
			graphics.drawString("装", 73, 99, Graphics.TOP | Graphics.LEFT);
		}

		// 绘制选中
		graphics.drawRect(slotPositions2[this.columnIndex][0], slotPositions2[this.columnIndex][1] - 18, 14, 14);

		// 名字框
		drawTabFrame(graphics, 90, 29, 83, 30, frameColor, 13221017);

		graphics.setColor(0);

		// 玩家名字、金币、等级与职业
		String name;
		long coins;
		int level;
		int career;
		// viewMode 0 reads the local gameState; any other mode reads the scene's fields.
		if (MainCanvas.scene.viewMode == 0) {
			name = gameState.name;
			coins = gameState.coins;
			level = gameState.level;
			career = gameState.career;
		} else {
			name = MainCanvas.scene.playerName;
			coins = MainCanvas.scene.coins;
			level = MainCanvas.scene.level;
			// careerText must be numeric, or parseInt throws NumberFormatException during paint.
			career = Integer.parseInt(MainCanvas.scene.careerText);
		}

		graphics.drawString(name, 93, 31, Graphics.TOP | Graphics.LEFT);

		// 金币
		graphics.drawString("( " + coins + " )", 93, 44, Graphics.TOP | Graphics.LEFT);

		// 绘制属性外框
		drawTabFrame(graphics, 90, 60, 83, 58, frameColor, lightColor);

		// 绘制物品名称栏
		drawTabFrame(graphics, 90, 60, 83, 18, frameColor, 14142379);

		if (activeTab == 1) {
			// 描述物品名称
			graphics.setColor(this.getRarityColor(this.tab1Qualities[this.columnIndex]));
			graphics.drawString(this.tab1Labels[this.columnIndex], 93, 90, Graphics.TOP | Graphics.LEFT);

		} else if (activeTab == 2) {
			// 描述物品名称
			graphics.setColor(this.getRarityColor(this.tab2Qualities[this.columnIndex]));
			graphics.drawString(this.dialogLines[this.columnIndex], 93, 90, Graphics.TOP | Graphics.LEFT);
		}
		graphics.setColor(0);
		// 绘制等级和职业
		graphics.drawString("Lv  " + level, 93, 66, Graphics.TOP | Graphics.LEFT);
		graphics.drawString(GameText.careerName(career), 93, 80, Graphics.TOP | Graphics.LEFT);

		// 会话框外框
		drawTabFrame(graphics, 2, 121, 172, 65, frameColor, this.darkGrayColor);
		// 会话框
		drawTabFrame(graphics, 4, 123, 168, 61, frameColor, 0xEFEADD);
		// 绘制提示文本
		graphics.setColor(0);
		for (   int i = 0; i < this.labels.length; i++) {
			// Each text line is 18 px below the previous one; labels must be non-null.
			graphics.drawString(this.labels[i],8, 127 + 18* i, Graphics.TOP | Graphics.LEFT);
		}

		// 绘制人物形象
		int count = gameState.gender == 1 ? 3 : 7;
		gameState.drawAvatar(graphics, 36, 88, count);
		UiPainter.getInstance().drawSoftKeys(graphics, (byte) 2);

		// 游标
		int xx = 0;
		int yy = 0;
		// In mode 0 the cursor is drawn at (0, -18), i.e. at the top edge.
		if (this.mode == 0) {
		// 游标位置保持 0
		} else if (this.mode == 3) {
			if (this.activeTab == 1) {
				xx = 81;

				yy = 88;
			} else {

				xx = 81;

				yy = 133;
			}
		} else {
			if (this.inSubMenu) {
				// Inside a sub menu the cursor shifts 20 px right and 20 px down per subCursor
				// step.
				xx = slotPositions2[this.columnIndex][0] + 14 + 20;
				yy =slotPositions2[this.columnIndex][1] + 14 + this.subCursor * 20;
			} else {
				xx = slotPositions2[this.columnIndex][0] + 14;
				yy =slotPositions2[this.columnIndex][1] + 14;

			}
		}

		graphics.drawImage(this.cursorImage, xx, yy - 18, Graphics.TOP | Graphics.LEFT);

	}

	public final void paintTabList(Graphics graphics) {
		MainCanvas.scene.paint(graphics);
        UiPainter.getInstance().drawIcon(graphics, -1, 23, 14, 14, 13, 13);

        // menuItems is null until loadReviveOptions runs, and again after clearReviveOptions, so
        // this must not be painted then.
        for (int i = 0; i < menuItems.length; i++) {
            drawTabFrame(graphics, 48, 79 + i * 20, 86, 20, frameColor, highlightColor);
            drawTabFrame(graphics, 50, 80 + i * 20, 82, 18, darkGrayColor, darkGrayColor);
            graphics.setColor(0);
            graphics.drawString(menuItems[i], 66, 82 + i * 20, Graphics.TOP | Graphics.LEFT);
        }
        // The selected row is painted last so its highlight covers the plain row drawn in the
        // loop. cursor must be below menuItems.length.
        drawTabFrame(graphics, 48, 79 + cursor * 20, 86, 20, frameColor, highlightColor);
        drawTabFrame(graphics, 50, 80 + cursor * 20, 82, 18, highlightColor, highlightColor);
        graphics.setColor(0xffffff);
        graphics.drawString(menuItems[cursor], 66, 82 + cursor* 20, Graphics.TOP | Graphics.LEFT);

	}

	private String[] menuItems = null;

	public final void clearReviveOptions() {
		this.menuItems =  null;
	}

	public final void loadReviveOptions(){

	    this.menuItems =  new String[]{"回城复活","原地复活","进入商城"};
	    // The player stays paused while the options show. enterGameWorld and leaveGameWorld resume
	    // it.
	    MainCanvas.scene.player.pause();
	}

   public static void enterGameWorld() {
		System.currentTimeMillis();

		// The map and position are saved before the state switch, which may change the player's
		// map.
		MainCanvas.scene.lastMapId = MainCanvas.scene.player.mapId;
		MainCanvas.scene.lastX = MainCanvas.scene.player.x;
		MainCanvas.scene.lastY = MainCanvas.scene.player.y;
		MainCanvas.scene.setState((byte) 15, true);
		// Keys are cleared so input held during the menu does not carry into the new state.
		MainCanvas.clearKeys();
		SoundPlayer.getInstance().play(11);
		MainCanvas.startLoading(0,10);
		MainCanvas.scene.player.resume();

	}

	public static void leaveGameWorld() {
		MainCanvas.scene.setState((byte) 30, false);
		MainCanvas.scene.player.resume();
	}

	public final void clearShopItems() {
        this.shopItems = null;

	}
	public final void paintSellConfirm(Graphics graphics) {
		graphics.setColor(lightColor);
		graphics.fillRect(0, 24, MainCanvas.screenWidth, MainCanvas.screenHeight - 23 - 20);
		// 弹出框居中
		int popY = 23 + (MainCanvas.screenHeight - 23 - 20 - 161 >> 1);
		drawTabFrame(graphics, 2, popY, MainCanvas.screenWidth - 4, 161, frameColor, lightColor);
		drawTabFrame(graphics, 2, popY, MainCanvas.screenWidth - 4, 19, frameColor, this.headerColor);
		graphics.setColor(0);
		graphics.drawString("确认出售以下贵重物品吗？", MainCanvas.screenWidth>>1, popY+1,
				Graphics.HCENTER | Graphics.TOP);

		for (int i = 0; i < 7; i++) {
			drawTabFrame(graphics, 7, popY + 21 + i * 20, 155, 19, lightColor, borderColor);
		}
		// cursor is the row within the visible window (0..6), not an index into shopItems.
		drawTabFrame(graphics, 7, popY + 21 + this.cursor * 20, 155, 19, 0xffffff, highlightColor);
		// At most 7 rows are visible. Each row reads shopItems[i + pageIndex3], so pageIndex3 must
		// stay at or below length - vis. An empty array draws no rows.
		int vis = this.shopItems.length > 7 ? 7 : this.shopItems.length;
		for (int i = 0; i < vis; i++) {
			// draw item icons
			if (this.shopItems[i + this.pageIndex3].getIcon() == null) {
				this.shopItems[i + this.pageIndex3].loadIcon();
			}
			graphics.drawImage(this.shopItems[i + this.pageIndex3].getIcon(), 10, popY + 23 + i * 20, 0);
			// draw item name with rarity color
			int q = this.shopItems[i + this.pageIndex3].attrs.length;
			graphics.setColor(getRarityColor(q));
			graphics.drawString(this.shopItems[i + this.pageIndex3].name, 30, popY + 23 + i * 20, 0);
		}
		// Scrolls over length - 7 hidden rows. The bar's flag is set when everything fits in 7
		// rows.
		drawScrollBar(graphics, 165, popY + 18, 123, this.shopItems.length - 7, this.shopItems.length <= 7, 1);
		UiPainter.getInstance().drawSoftKeys(graphics, (byte) 2);
	}

	// 设置项右侧可选文字
	private String[][] optionPairs = null;
	// 设置面板选项箭头图标 (LoginMenu_03)
	private Image iconImage2 = null;

	// 自身名字 他人名字 怪物名字 NPC名字 操作方式 组队头像 组队邀请
	private String[] extraLabels = null;

		 // 是否是编辑模式
		private boolean editing;

		public final void initSettingsPage() {
		    	this.iconImage2 = ResUtil.createImage(ResUtil.readFromPack("/ui.ddt", "LoginMenu_03.png"));
		    	// Pairs are parallel to extraLabels: row i shows options from optionPairs[i]. Both
		    	// must keep 7 entries.
		    	optionPairs = new String[][]{
		            new String[]{"显示", "关闭"},
		            new String[]{"显示", "关闭"},
		            new String[]{"显示", "关闭"},
		            new String[]{"显示", "关闭"},
		            new String[]{"数字键", "方向键"},
		            new String[]{"显示", "关闭"},
		            new String[]{"接受", "拒绝"}
		    	};

		        this.extraLabels = new String[]{
		             "自己名称", "他人名称", "怪物名称", "NPC名称",
		             "操作方式", "组队头像", "组队邀请"
		        };

		    	// activeCount is static, so this reset affects every ItemMenu.
		    	this.activeCount = 0;
		    }
		 private int listOffsetY = 0;

		public final void releaseSettingsPage() {
			 this.optionPairs = null;
			  this.iconImage2 = null;
			  this.extraLabels = null;
		}

			public final void paintSettingsPage(Graphics graphics) {
				graphics.setColor(backgroundColor );
				graphics.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
				drawTabFrame(graphics,2, 24,173, 162, frameColor, 0xEFEADD);
				// Rows are 23 px apart, and every y also adds listOffsetY.
				for(int i=0;i<this.extraLabels.length-1;i++) {

					drawTabFrame(graphics,5, 46 + 23*i + this.listOffsetY, 54, 20, 13221017, 13221017);
					drawTabFrame(graphics,94, 46+ 23*i + this.listOffsetY, 39, 20, 13221017, 13221017);
		            graphics.setColor(14142379);
					graphics.drawLine(6, 67 + 23 *i + this.listOffsetY, 155 + 1, 67 + 23 *i + this.listOffsetY);
					graphics.setColor(0);
					graphics.drawString(this.extraLabels[i],8,46 + 3 + 23* i + this.listOffsetY,Graphics.TOP | Graphics.LEFT);

					graphics.drawString(this.getOptionText(i), 95, 48 + 23*i + this.listOffsetY , Graphics.TOP | Graphics.LEFT);

					graphics.drawImage( this.iconImage2, 70, 50 + 23*i + this.listOffsetY, Graphics.TOP | Graphics.LEFT);
			        // Transform 2 is Sprite.TRANS_MIRROR, so the same 14x7 arrow appears flipped
			        // on the right side of the value box.
			        graphics.drawRegion( this.iconImage2, 0, 0, 14, 7, 2, 156 - 16, 50 + 23*i + this.listOffsetY, Graphics.TOP | Graphics.LEFT);

				}
				// 列表上滚后补画最后一项
				if(this.listOffsetY == -22) {
					drawTabFrame(graphics,5, 46 + 23*(this.extraLabels.length-1) + this.listOffsetY , 54, 20, 13221017, 13221017);
					drawTabFrame(graphics,94, 46+ 23*(this.extraLabels.length-1) + this.listOffsetY, 39, 20, 13221017, 13221017);
					graphics.setColor(0);
					graphics.drawString(this.extraLabels[this.extraLabels.length-1],8, 46 + 2 + 23*(this.extraLabels.length-1) + this.listOffsetY, Graphics.TOP | Graphics.LEFT);
					graphics.drawString(this.getOptionText(this.extraLabels.length-1), 95, 48 + 23 * (this.extraLabels.length-1) + this.listOffsetY , Graphics.TOP | Graphics.LEFT);
					graphics.setColor(14142379);
					graphics.drawLine(6, 67 + 23 * (this.extraLabels.length-1) + this.listOffsetY, 155 + 1, 67 + 23 * (this.extraLabels.length-1) + this.listOffsetY);
					graphics.drawImage(this.iconImage2, 70, 50 + 23*(this.extraLabels.length-1) + this.listOffsetY, Graphics.TOP | Graphics.LEFT);
					graphics.drawRegion(this.iconImage2, 0, 0, 14, 7, 2, 156 - 16, 50 + 23*(this.extraLabels.length-1) + this.listOffsetY, Graphics.TOP | Graphics.LEFT);

				}

			    // The selected row is repainted over the list with highlight colours and white
			    // text.
			    drawTabFrame(graphics,5, 46 + cursor * 23 + this.listOffsetY, 54, 20,  0xffffff, highlightColor);
			    drawTabFrame(graphics,94,  46 + cursor * 23+ this.listOffsetY, 39, 20,  highlightColor, highlightColor);

				graphics.setColor(0xffffff );
				graphics.drawString(this. getOptionText(cursor), 95, 46 + 2 + cursor* 23 + this.listOffsetY,Graphics.TOP | Graphics.LEFT);
				graphics.setColor(0xffffff);
				graphics.drawString(this.extraLabels[cursor], 8, 46 + 2 + cursor* 23 + this.listOffsetY,Graphics.TOP | Graphics.LEFT);

				// The header is painted after the list so it covers rows scrolled above it. At
				// offset -22 the first row starts at y 24, under the header.
				drawTabFrame(graphics, 2, 24, 173, 20, frameColor, headerColor);

				// 系统设置标题
				drawOutlinedText( graphics,"系统设置",16,27,0xffffff,  9007693);

				drawScrollBar( graphics, 162, 44, 120, 1, false, 1);
				UiPainter.getInstance().drawSoftKeys(graphics, (byte) 2);

			}

		    public final void initProfilePage() {

		        this.hints = ResUtil.splitLines(16, this.maskedText, 144);
		        // A stored age of "0" is shown as the hidden value, matching ageNames[0].
		        if (placeholders[1].equals("0")) {
		            placeholders[1] = "保密";
		        }

		        this.dropdownArrowImage = ResUtil.loadImage("/PlayerMenu_01.png");
		        this.cursor = 0;
		        this.pageIndex3 = 0;
		        // Indexed by fieldCursor. Entry 0 is the name field; entries 1..3 anchor the age,
		        // sign and region dropdowns.
		        this.fieldPositions = new int[][]{
		            new int[]{92, 75},
		            new int[]{67, 63},
		            new int[]{67, 82},
		            new int[]{67, 101}
		        };

		        this.details = new String[]{
		            "真实姓名", "年龄", "星座", "所在区域", "个性签名", "修 改", "返 回"
		        };
		        this.itemsLevel2 = new String[]{
		            "保密", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座",
		            "处女座", "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座"
		        };
		        // Index 0 is the hidden value. Entries 1..20 hold ages 10..29 (i + 9), and entry
		        // 21 stands for 30 and over, giving 22 entries in all.
		        this.ageNames = new String[22];
		        this.ageNames[0] = "保密";
		        // 年龄 10..29
		        for (int i = 1; i < 21; i++) {
		            this.ageNames[i] = String.valueOf(i + 9);
		        }
		        this.ageNames[21] = "30岁以上";
		        this.compLabels = new String[]{
		            " 保密", " 华北", " 华南", " 华东", " 东北", " 西北", " 西南"
		        };
		        activeCount = 0;

		    }
			public final void releaseProfilePage() {
			    	this.itemsLevel2 = null;
			    	this.ageNames = null;
			    	this.details = null;
			    	this.compLabels = null;
			    	this.dropdownArrowImage = null;
			    }

			public final void paintProfilePage(Graphics graphics) {

				graphics.setColor(backgroundColor );
				graphics.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
				drawTabFrame( graphics,  2, 25, 172, 162, frameColor, lightColor);
				drawTabFrame( graphics,  2, 25, 172, 18, frameColor, headerColor);
				graphics.setColor(0);
				drawOutlinedText( graphics, "个人信息设置",6, 28, 0xffffff, 9007693);
				for (int i = 0; i < 4; i++) {

					drawTabFrame( graphics, 9, 44 + i * 19, 56, 18, 11642765, 11642765);
					graphics.setColor(0);
					graphics.drawString(this.details[i],10, 46 + i * 19,Graphics.TOP | Graphics.LEFT);

					drawTabFrame( graphics, 67, 44 + i * 19, 101, 18, frameColor, 13221017);

				}

				drawTabFrame( graphics, 67, 44 + 19 * this.fieldCursor, 101, 19, 0xffffff, 12885303);

			    graphics.setColor(0);
				// maxRows is used here as the text inset from the field's left edge.
				graphics.drawString(this.placeholders[0] , 67+maxRows, 47, Graphics.TOP | Graphics.LEFT);

		            // Only fields 1..3 carry a dropdown arrow and take placeholders[1..3].
		            for(int i=0;i<3;i++) {
		            	graphics.drawImage( this.dropdownArrowImage,  168 - this.dropdownArrowImage.getWidth() -1, 65 + i*19, Graphics.TOP | Graphics.LEFT);
		            	graphics.setColor(0);
		            	graphics.drawString(this.placeholders[i+1] , 67+maxRows, 66 + i*19+4-4, Graphics.TOP | Graphics.LEFT);
		            }

				    	drawTabFrame( graphics, 7, 120, 163, 19, 13221017, 13221017);
				    	graphics.setColor(0);
						graphics.drawString(this.details[4],9, 122,Graphics.TOP | Graphics.LEFT);
				    	drawTabFrame( graphics, 7, 140, 163, 45, 14142379, 14142379);

				    	// fieldCursor 4 selects the signature box, which gets its own highlight.
				    	if(fieldCursor==4)
				    	drawTabFrame( graphics, 7, 140, 163, 45,  0xffffff, 12885303);
				    	graphics.setColor(0);
				    	for(int i=0;i<this.hints.length;i++)
				    	graphics.drawString(this.hints[i], 16, 141+14*i,Graphics.TOP | Graphics.LEFT);

				    	if (editing) {
						drawTabFrame( graphics,  fieldPositions[fieldCursor][0], fieldPositions[fieldCursor][1], 101, 74, frameColor, 11642765);
						if(fieldCursor == 1) {
							// Four rows of 19 px are shown from pageIndex3 onward, and cursor is
							// the row inside that window. The absolute index is cursor +
							// pageIndex3, which must stay below the list length. For example, the
							// 7 region labels allow pageIndex3 of at most 3.
							for(int j=0;j<4;j++) {
								graphics.setColor(0);
								graphics.drawString(this.ageNames[j + this.pageIndex3], fieldPositions[fieldCursor][0]+maxRows, fieldPositions[fieldCursor][1] + j*19, Graphics.TOP | Graphics.LEFT);
							}

							drawTabFrame( graphics, fieldPositions[fieldCursor][0], fieldPositions[fieldCursor][1] + cursor*19, 90 , 17, 0xffffff, 12885303);

							graphics.setColor(0XFFFF00 );
							graphics.drawString(this.ageNames [cursor + pageIndex3], fieldPositions[fieldCursor][0]+maxRows, fieldPositions[fieldCursor][1] + cursor*19, Graphics.TOP | Graphics.LEFT);
							// The thumb gets the absolute index so its position reflects the whole
							// list, not the visible window.
							drawScrollThumb(graphics,  fieldPositions[fieldCursor][0] + 134 - 11 - 33, fieldPositions[fieldCursor][1], 72, cursor + pageIndex3, this.ageNames.length);

						}else if(fieldCursor == 2) {
							for(int j=0;j<4;j++) {
								graphics.setColor(0);
								graphics.drawString(this.itemsLevel2[j+ this.pageIndex3], fieldPositions[fieldCursor][0]+maxRows, fieldPositions[fieldCursor][1] + j*19, Graphics.TOP | Graphics.LEFT);

							}
							drawTabFrame( graphics, fieldPositions[fieldCursor][0], fieldPositions[fieldCursor][1] + cursor*19, 90 , 17, 0xffffff, 12885303);
							graphics.setColor(0XFFFF00);
							graphics.drawString(this.itemsLevel2[cursor+ this.pageIndex3], fieldPositions[fieldCursor][0]+maxRows, fieldPositions[fieldCursor][1] + cursor*19, Graphics.TOP | Graphics.LEFT);
							drawScrollThumb(graphics,  fieldPositions[fieldCursor][0] + 134 - 11 - 33, fieldPositions[fieldCursor][1], 72, cursor+ this.pageIndex3, this.itemsLevel2.length);
						}
						else if(fieldCursor == 3) {
							for(int j=0;j<4;j++) {
								graphics.setColor(0);
								graphics.drawString(this.compLabels[j +this. pageIndex3], fieldPositions[fieldCursor][0]+maxRows  - 3, fieldPositions[fieldCursor][1] + j*19, Graphics.TOP | Graphics.LEFT);

							}
							drawTabFrame( graphics, fieldPositions[fieldCursor][0], fieldPositions[fieldCursor][1] + cursor*19, 90 , 17, 0xffffff, 12885303);
							graphics.setColor(0XFFFF00);
							graphics.drawString(this.compLabels[cursor+ this.pageIndex3], fieldPositions[fieldCursor][0]+maxRows - 3, fieldPositions[fieldCursor][1] + cursor*19, Graphics.TOP | Graphics.LEFT);

							drawScrollThumb(graphics,  fieldPositions[fieldCursor][0] + 134 - 11 - 33, fieldPositions[fieldCursor][1], 72, cursor+ this.pageIndex3, this.compLabels.length);
						}
						}

					UiPainter.getInstance().drawSoftKeys(graphics, (byte) 2);
			}

			// 下拉列表右侧的滚动条
			private void drawScrollThumb(Graphics g, int x, int y, int itemH, int cursor, int n) {
			    // The scrollbar track is 72 px high and the thumb 28 px, so the thumb can travel
			    // 44 px. Integer division truncates the step: with 13 entries it is 44/13 = 3, so
			    // cursor 12 would land at 36. The last entry is therefore pinned to 44 so the
			    // thumb reaches the bottom. If n exceeds 44 the step is 0 and the thumb sits at
			    // the top until the last entry. An n of 0 throws ArithmeticException.
			    int off = cursor * (44 / n);
			    if (cursor == n - 1) off = 44;
			    drawBorderedRect(g, x, y, 11, 72, frameColor, 14142379);
			    g.setColor(0);
			    g.drawRect(x, y + off, 11, 28);
			    drawBorderedRect(g, x + 2, y + off + 2, 7, 24, 11642765, 11642765);
			}

}
