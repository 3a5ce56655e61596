/*
 * Holds the application's UI strings, layout metrics and colours in static fields that other code
 * reads directly, as Bounds.toString does with its labels. A static initializer runs once, on
 * first use of the class. It sets the strings and derives sizes from the canvas width and height,
 * from FontCache font heights and from the height of AppResources.logo. Colour fields are filled
 * later, when loadColors is called on the instance from getInstance with a Hashtable of
 * hexadecimal strings, and hold 0 until then. Sizes are never recomputed, so they reflect the
 * canvas at class initialisation.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Font;

/**
 * Holder for UI theme values and colors loaded from a config.
 */
public final class UiTheme
{
    /**
     * Singleton instance
     */
    private static UiTheme instance = null;
    /**
     * Colors config
     */
    private Hashtable config;

    /**
     * Prefix labels that Bounds.toString joins directly with the x, y, width and height values.
     */
    public static String boundsXLabel;
    public static String boundsYLabel;
    public static String boundsWidthLabel;
    public static String boundsHeightLabel;
    /**
     * A single space used as a separator when strings are built, as in Bounds.toString.
     */
    public static String space;
    /**
     * Message texts are plain constants set once by the static initializer; nothing in this class
     * changes them afterwards.
     */
    public static String leftSoftKeyError;
    public static String rightSoftKeyError;
    public static String middleSoftKeyError;
    public static String invalidTypeMessage;
    public static String openAngle;
    public static String closeAngle;
    public static String slash;
    public static String percent;
    public static String dot;
    public static String stateManagerKey;
    public static String serverNotFound;
	public static String fileNotFound;
	public static String invalidPath;
	public static String rootNotFound;
	public static String fileUrlPrefix;
	public static String downloadingMessage;
	
	/**
	 * Canvas width, read once during class initialisation; contentWidth, the item widths derived
	 * from it and fullWidth all come from this value.
	 */
	public static int screenWidth;
	/**
	 * Like the other colour fields that the static initializer does not assign, this stays 0 until
	 * loadColors runs and then holds the parsed hexadecimal value.
	 */
	public static int applicationBackgroundColor;
	public static int mainMenuBackgroundColor;
	public static int startOffset;
	public static int whiteColor;
	public static int paletteColor;
	public static int headerTextColor;
	public static int headerFontSize;
	private static int headerFontHeight;
	/**
	 * Each soft key height is the height of its FontCache font plus 4 pixels.
	 */
	public static int leftSoftKeyHeight;
	public static int baseFontHeight;
	public static int originX;
	public static int rowHeight;
	public static int softKeyFontIndex;
	private static int softKeyFontHeight;
	public static int rightSoftKeyHeight;
	public static int popUpCommandBackgroundColor;
	public static int popUpCommandTextColor;
	public static int popUpCommandBorderColor;
	public static int popUpCommandOptionsBackgroundColor;
    public static int borderWidth;
    /**
     * Width inside the left and right borders: screen width minus twice borderWidth.
     */
    public static int contentWidth;
    /**
     * Canvas height minus the right soft key height and 2 more pixels.
     */
    public static int contentHeight;
    public static int scrollMiniScrollerColor;
    public static int scrollBarBackgroundColor;
    /**
     * Gap subtracted, together with 1 more pixel, from contentWidth to give textWidth, ratingWidth
     * and listWidth.
     */
    public static int iconGap;
    public static int labelFontIndex;
    public static int labelFontSmall;
    public static int stringItemBackgroundColor;
    public static int stringItemBorderColor;
    public static int separationLineColor;
    public static int labelHeight;
    public static int lineSpacing;
    public static int textWidth;
    public static int labelActiveColor;
    public static int labelDefaultColor;
    public static int textDefaultColor;
    private static int headerPadding;
	private static int tinyPadding;
	private static int tinyFontHeight;
	private static int padding8;
	private static int padding8FontHeight;
    public static int labelActiveTextColor;
    public static int labelDefaultTextColor;
    public static int labelActiveBackgroundTop;
    public static int labelActiveBackgroundBottom;
    public static int menuFontIndex;
    public static int menuFontHeight;
    public static int menuItemHeight;
    public static int hyperLinkActiveColor;
    public static int hyperLinkDefaultColor;
	private static int menuFontSize;
	private static int menuFontIndexHeight;
    public static int imageStringActiveColor;
    public static int imageString1Color;
    public static int imageString2Color;
    public static int imageString3Color;
    public static int ratingFontIndex;
    public static int imageFontIndex;
    public static int comboFontIndex;
    public static int ratingLabelHeight;
    public static int imageLabelHeight;
    public static int comboLabelHeight;
    public static int ratingLabelFontIndex;
    public static int ratingFontHeight;
    public static int ratingLabelColor;
    public static int ratingBorderColor;
    public static int ratingWidth;
    public static int ratingFontSize;
    public static int ratingLabelFontHeight;
    public static int listWidth;
    public static int listBorderColor;
    public static int listFontIndex;
    public static int listFontHeight;
    public static int listLabelColor;
    private static int listPaddingAlt;
    private static int listFontHeightAlt;
    public static int greenColor;
    public static int yellowColor;
    public static int orangeColor;
    public static int listFontSize;
    public static int listFontHeightValue;
    public static int whiteTextColor;
    public static int comboFontSize;
    public static int comboFontHeight;
    public static int popUpMessageBackgroundColor;
    public static int popUpMessageHeadingBackgroundColor;
    public static int popUpMessageLineColor;
    public static int blackColor;
    public static int halfScreenHeight;
    public static int fullWidth;
    public static int centerOffsetY;
    public static int popupFontIndex;
    public static int barFontSize;
    public static int popUpMessageHeadingColor;
    public static int popUpMessageTextColor;
	private static int sevenTenthsWidth;
    private static int sixteenPadding;
	private static int halfPadding;
    public static int arrowColor;
    public static int percentageBackgroundColor;
    public static int percentageTextColor;
    public static int progressFontIndex;
    public static int progressFontHeight;
    public static int progressColor;
    public static int progressOffset;
    public static int progressLightColor;
    public static int progressFontSize;
    public static int progressLabelHeight;
    public static int videoOffset;
    public static int videoTextColor;
    public static int videoBarColor;
    public static int videoFontSize;
    public static int videoFontHeight;
    public static int videoLightColor;
    
    /**
     * Assignments run in source order, so each derived value must come after the fields it uses:
     * contentWidth needs screenWidth and borderWidth, and textWidth needs contentWidth and
     * iconGap. If any call here throws, the class fails to initialise and every later use of
     * UiTheme fails too. GameManager's canvas, FontCache and AppResources.logo must therefore work
     * before any UiTheme member is first touched.
     */
    static
    {
        Font.getFont(0, 1, 0);
        // Each label ends with '=' so that the value follows it directly, as in Bounds.X=5.
        boundsXLabel = "Bounds.X=";
        boundsYLabel = "Bounds.Y=";
        boundsWidthLabel = "Bounds.Width=";
        boundsHeightLabel = "Bounds.Height=";
        space = " ";
        leftSoftKeyError = "You can not add two commands at Left Soft Keys";
        rightSoftKeyError = "You can not add two commands at Right Soft Keys";
        middleSoftKeyError = "You can not add two commands at Middle Soft Keys";
        invalidTypeMessage = "Invalid Type Value";
        openAngle = "<";
        closeAngle = ">";
        slash = "/";
        percent = "%";
        dot = ".";
        stateManagerKey = "STATE_MANAGER";
        serverNotFound = "Server not found";
	    fileNotFound = "File not found.";
	    invalidPath = "Invalid path";
	    rootNotFound = "Root not found";
	    fileUrlPrefix = "file:///";
	    downloadingMessage = "Downloading... ";
	    
        // With a 240 pixel wide canvas, contentWidth is 240 - 2 * 1 = 238 and textWidth is 238 - 3
        // - 1 = 234.
        screenWidth = GameManager.getInstance().getCanvas().getWidth();
        GameManager.getInstance().getCanvas().getHeight();

        // startOffset and originX are public and set to 0 here, so any other value has to be
        // assigned from outside after initialisation.
        startOffset = 0;
        // Colours are 24-bit RGB integers; the leading 00 leaves the top byte empty.
        whiteColor = 0x00FFFFFF;
        paletteColor = 0x00CF0E3A;
       
        // left soft key
        headerFontSize = 8;
        headerFontHeight = FontCache.getFont(headerFontSize).getHeight();
        // A header font 14 pixels high gives a leftSoftKeyHeight of 18.
        leftSoftKeyHeight = headerFontHeight + 4;
        
        // center
        baseFontHeight = AppResources.logo.getHeight();
        originX = 0;
        // Rows take the logo's height rather than a font height.
        rowHeight = baseFontHeight;
        softKeyFontIndex = 8;
        softKeyFontHeight = FontCache.getFont(softKeyFontIndex).getHeight();
        // softKeyFontHeight is kept because centerOffsetY below subtracts it as well.
        rightSoftKeyHeight = softKeyFontHeight + 4;
        
        borderWidth = 1;
        contentWidth = screenWidth - 2 * borderWidth;
        // For a 320 pixel canvas and an 18 pixel right soft key, contentHeight is 320 - 18 - 2 =
        // 300.
        contentHeight = GameManager.getInstance().getCanvas().getHeight() - rightSoftKeyHeight - 2;

        // stringitem
        iconGap = 3;
        labelFontIndex = 8;
        labelFontSmall = 5;
        // labelHeight follows labelFontIndex only at this point; changing the index later does not
        // update the height.
        labelHeight = FontCache.getFont(labelFontIndex).getHeight();
        FontCache.getFont(labelFontSmall).getHeight();
        lineSpacing = 2;
        textWidth = contentWidth - iconGap - 1;
        
        headerPadding = 8;
        FontCache.getFont(8).getHeight();
        tinyPadding = 4;
        tinyFontHeight = FontCache.getFont(tinyPadding).getHeight();
        padding8 = 8;
        padding8FontHeight = FontCache.getFont(padding8).getHeight();
        
        menuFontIndex = 7;
        menuFontHeight = FontCache.getFont(menuFontIndex).getHeight();
        // Same rule as for the soft keys: a 12 pixel menu font gives 16 pixel menu items.
        menuItemHeight = menuFontHeight + 4;
        menuFontSize = 7;
        menuFontIndexHeight = FontCache.getFont(menuFontSize).getHeight();
        
        ratingFontIndex = 5;
        imageFontIndex = 5;
        comboFontIndex = 5;
        // The three indexes are separate fields that all start at 5, so each height follows only
        // its own index.
        ratingLabelHeight = FontCache.getFont(ratingFontIndex).getHeight();
        imageLabelHeight = FontCache.getFont(imageFontIndex).getHeight();
        comboLabelHeight = FontCache.getFont(comboFontIndex).getHeight();

        ratingLabelFontIndex = 8;
        ratingFontHeight = FontCache.getFont(ratingLabelFontIndex).getHeight();
        // ratingWidth and listWidth use the same formula as textWidth, so all three are equal
        // after initialisation.
        ratingWidth = contentWidth - iconGap - 1;
        ratingFontSize = 7;
        ratingLabelFontHeight = FontCache.getFont(ratingFontSize).getHeight();
        
        listWidth = contentWidth - iconGap - 1;
        listFontIndex = 8;
        // listFontHeight and labelHeight both use index 8 but come from separate fields, so each
        // follows only its own index.
        listFontHeight = FontCache.getFont(listFontIndex).getHeight();
        listPaddingAlt = 8;
        FontCache.getFont(8).getHeight();
        FontCache.getFont(8).getHeight();
        listFontHeightAlt = FontCache.getFont(4).getHeight();
        // 0xFF00 is the same value as 0x00FF00, with green in the middle byte.
        greenColor = 0xFF00;
        yellowColor = 0xFFFF00;
        orangeColor = 0xFFA500;
        listFontSize = 7;
        listFontHeightValue = FontCache.getFont(listFontSize).getHeight();
        whiteTextColor = 0x00FFFFFF;
        
        // for ComboList
        comboFontSize = 5;
        // comboFontHeight and comboLabelHeight both use index 5, but from two fields,
        // comboFontSize and comboFontIndex.
        comboFontHeight = FontCache.getFont(comboFontSize).getHeight();
        
        // for PopUpMessage
        blackColor = 0;
        // With a 320 pixel canvas and a 14 pixel soft key font, halfScreenHeight is 160 and
        // centerOffsetY below is 160 - 14 = 146.
        halfScreenHeight = GameManager.getInstance().getCanvas().getHeight() / 2;
        // fullWidth copies screenWidth here; the two are separate fields, so assigning one later
        // leaves the other unchanged.
        fullWidth = screenWidth;
        centerOffsetY = GameManager.getInstance().getCanvas().getHeight() / 2 - softKeyFontHeight;
        popupFontIndex = 8;
        barFontSize = 5;
       
        sevenTenthsWidth = screenWidth / 10 * 7;
        sixteenPadding = 16;
        halfPadding = 8;
        FontCache.getFont(8).getHeight();

        progressFontIndex = 8;
        progressFontHeight = FontCache.getFont(progressFontIndex).getHeight();
        progressColor = 16735753;
        progressOffset = 0;
        progressLightColor = 16777215;
        progressFontSize = 5;
        // progressLabelHeight uses progressFontSize, 5, while progressFontHeight above uses
        // progressFontIndex, 8.
        progressLabelHeight = FontCache.getFont(progressFontSize).getHeight();
  
        videoOffset = 0;
        videoTextColor = 16777215;
        videoBarColor = 7071743;
        videoFontSize = 5;
        // Video text uses font index 5, the same index as the progress label and the combo and
        // rating labels.
        videoFontHeight = FontCache.getFont(videoFontSize).getHeight();
        videoLightColor = 16777215;
        ResourceCache.getImage(9).getHeight();
        ResourceCache.getImage(9).getWidth();
    }
    
    /**
     * Never instantiate me publicly.
     */
    private UiTheme()
    {
    }
    
    /**
     * Returns the instance.
     * @return the instance
     */
    public static UiTheme getInstance()
    {
        // Created on the first call and returned on every later call. The constructor is private,
        // so this is the only instance that can call loadColors, and its only own state is config.
        if(instance == null)
        {
            instance = new UiTheme();
        }
        return instance;
    }

    /**
     * Loads colors from the given config and stores them here.
     * @param config colors config, values are hexadecimal strings
     */
    public final void loadColors(final Hashtable config)
    {
        // The map is kept even if a later line throws. Each value is looked up by its exact key
        // and parsed in base 16 with no prefix: "00FF00" gives 65280, while "#00FF00", "0x00FF00",
        // a missing key or a non-String value throws.
        this.config = config;
        //Application
        applicationBackgroundColor = Integer.parseInt((String)this.config.get("Application.BackgroundColor"),16);
        //MainMenu
        mainMenuBackgroundColor = Integer.parseInt((String)this.config.get("MainMenu.BackgroundColor"),16);
        //Header
        Integer.parseInt((String)this.config.get("Header.BackgroundColorTop"),16);
        Integer.parseInt((String)this.config.get("Header.BackgroundColorBottom"),16);
        Integer.parseInt((String)this.config.get("Header.BorderColor"),16);
        // An exception stops the method at that key. Fields assigned above keep their new values,
        // and those below keep their old ones, or 0 on a first load.
        headerTextColor = Integer.parseInt((String)this.config.get("Header.TextColor"),16);
        //Popupcommand
        popUpCommandBackgroundColor = Integer.parseInt((String)this.config.get("PopUpCommand.BackgroundColor"),16);
        popUpCommandTextColor = Integer.parseInt((String)this.config.get("PopUpCommand.TextColor"),16);
        popUpCommandBorderColor = Integer.parseInt((String)this.config.get("PopUpCommand.BorderColor"),16);
        popUpCommandOptionsBackgroundColor = Integer.parseInt((String)this.config.get("PopUpCommand.OptionsBackgroundColor"),16);
        //ScrollBar
        Integer.parseInt((String)this.config.get("ScrollBar.BorderColor"),16);
        // Eight hex digits above 7FFFFFFF, such as "FF000000", overflow int and throw, so a colour
        // with a high alpha byte cannot be loaded.
        scrollMiniScrollerColor = Integer.parseInt((String)this.config.get("ScrollBar.MiniScrollerColor"),16);
        scrollBarBackgroundColor = Integer.parseInt((String)this.config.get("ScrollBar.BackgroundColor"),16);
        //StringItem
        labelDefaultColor = Integer.parseInt((String)this.config.get("StringItem.LabelDefaultColor"),16);
        // The default and active label colours come from StringItem keys, not from the Label block
        // further down.
        labelActiveColor = Integer.parseInt((String)this.config.get("StringItem.LabelActiveColor"),16);
        textDefaultColor = Integer.parseInt((String)this.config.get("StringItem.TextDefaultColor"),16);
        Integer.parseInt((String)this.config.get("StringItem.TextActiveColor"),16);
        // Item background and border colours are separate from the label colours above, so the
        // config can set each one on its own.
        stringItemBackgroundColor = Integer.parseInt((String)this.config.get("StringItem.BackgroundColor"),16);
        stringItemBorderColor = Integer.parseInt((String)this.config.get("StringItem.BorderColor"),16);
        separationLineColor = Integer.parseInt((String)this.config.get("StringItem.SeparationLineColor"),16);
        //TextField
        Integer.parseInt((String)this.config.get("TextField.LabelColor"),16);
        // Every key in this method must be present and must parse, including keys whose value is
        // not assigned, because each lookup is parsed and can throw.
        Integer.parseInt((String)this.config.get("TextField.TextBoxTextColor"),16);
        Integer.parseInt((String)this.config.get("TextField.TextBoxBorderColor"),16);
        Integer.parseInt((String)this.config.get("TextField.TextBoxFilledColor"),16);
        Integer.parseInt((String)this.config.get("TextField.TextBoxActiveColor"),16);
        Integer.parseInt((String)this.config.get("TextField.TextBoxInactiveTextColor"),16);
        //Button
        Integer.parseInt((String)this.config.get("Button.TextActiveColor"),16);
        Integer.parseInt((String)this.config.get("Button.TextDefaultColor"),16);
        Integer.parseInt((String)this.config.get("Button.ActiveBackgroundColorTop"),16);
        Integer.parseInt((String)this.config.get("Button.ActiveBackgroundColorBottom"),16);
        Integer.parseInt((String)this.config.get("Button.DefaultBackgroundColorTop"),16);
        Integer.parseInt((String)this.config.get("Button.DefaultBackgroundColorBottom"),16);
        //Label
        labelActiveTextColor = Integer.parseInt((String)this.config.get("Label.ActiveTextColor"),16);
        // Key and field names differ in this block; for example, Label.ActiveBackgroundColorTop
        // fills labelActiveBackgroundTop.
        labelDefaultTextColor = Integer.parseInt((String)this.config.get("Label.DefaultTextColor"),16);
        labelActiveBackgroundTop = Integer.parseInt((String)this.config.get("Label.ActiveBackgroundColorTop"),16);
        labelActiveBackgroundBottom = Integer.parseInt((String)this.config.get("Label.ActiveBackgroundColorBottom"),16);
        Integer.parseInt((String)this.config.get("Label.DefaultBackgroundColor"),16);
        hyperLinkActiveColor = Integer.parseInt((String)this.config.get("Label.HyperLinkActiveColor"),16);
        hyperLinkDefaultColor = Integer.parseInt((String)this.config.get("Label.HyperLinkDefaultColor"),16);
        //LabelMenu
        Integer.parseInt((String)this.config.get("LabelMenu.ActiveTextColor"),16);
        Integer.parseInt((String)this.config.get("LabelMenu.DefaultTextColor"),16);
        Integer.parseInt((String)this.config.get("LabelMenu.ActiveBackgroundColorTop"),16);
        Integer.parseInt((String)this.config.get("LabelMenu.ActiveBackgroundColorBottom"),16);
        Integer.parseInt((String)this.config.get("LabelMenu.DefaultBackgroundColor"),16);
        //Image string component
        imageStringActiveColor = Integer.parseInt((String)this.config.get("ImageStringComponent.ActiveStringsColor"),16);
        imageString1Color = Integer.parseInt((String)this.config.get("ImageStringComponent.DefaultString1Color"),16);
        // Fields 1 to 3 take DefaultString1Color to DefaultString3Color in that order.
        imageString2Color = Integer.parseInt((String)this.config.get("ImageStringComponent.DefaultString2Color"),16);
        imageString3Color = Integer.parseInt((String)this.config.get("ImageStringComponent.DefaultString3Color"),16);
        Integer.parseInt((String)this.config.get("ImageStringComponent.DefaultBackgroundColor"),16);
        Integer.parseInt((String)this.config.get("ImageStringComponent.ActiveBackgroundColorTop"),16);
        Integer.parseInt((String)this.config.get("ImageStringComponent.ActiveBackgroundColorBottom"),16);
        //Rating component
        ratingLabelColor = Integer.parseInt((String)this.config.get("RatingComponent.LabelColor"),16);
        // RatingComponent keys fill ratingLabelColor and ratingBorderColor.
        ratingBorderColor = Integer.parseInt((String)this.config.get("RatingComponent.BorderColor"),16);
        //List
        listLabelColor = Integer.parseInt((String)this.config.get("List.LabelColor"),16);
        listBorderColor = Integer.parseInt((String)this.config.get("List.BorderColor"),16);
        //ImageComponent
        Integer.parseInt((String)this.config.get("ImageComponent.LabelColor"),16);
        //ComboList
        Integer.parseInt((String)this.config.get("ComboList.LabelColor"),16);
        Integer.parseInt((String)this.config.get("ComboList.PopUpBackgroundColor"),16);
        Integer.parseInt((String)this.config.get("ComboList.PopUpSelectionColor"),16);
        Integer.parseInt((String)this.config.get("ComboList.ActiveTextColor"),16);
        Integer.parseInt((String)this.config.get("ComboList.DefaultTextColor"),16);
        Integer.parseInt((String)this.config.get("ComboList.BorderColor"),16);
        Integer.parseInt((String)this.config.get("ComboList.FilledColor"),16);
        //PopupMessage
        popUpMessageBackgroundColor = Integer.parseInt((String)this.config.get("PopUpMessage.BackgroundColor"),16);
        popUpMessageHeadingBackgroundColor = Integer.parseInt((String)this.config.get("PopUpMessage.HeadingBackgroundColor"),16);
        // The key name differs from the field name here: PopUpMessage.HorizontalLineColor fills
        // popUpMessageLineColor.
        popUpMessageLineColor = Integer.parseInt((String)this.config.get("PopUpMessage.HorizontalLineColor"),16);
        popUpMessageHeadingColor = Integer.parseInt((String)this.config.get("PopUpMessage.HeadingColor"),16);
        popUpMessageTextColor = Integer.parseInt((String)this.config.get("PopUpMessage.TextColor"),16);
        //ProgressBar
        Integer.parseInt((String)this.config.get("ProgressBar.Color1"),16);
        Integer.parseInt((String)this.config.get("ProgressBar.Color2"),16);
        //Arrow
        Integer.parseInt((String)this.config.get("Arrow.BackgroundColor"),16);
        arrowColor = Integer.parseInt((String)this.config.get("Arrow.ArrowColor"),16);
        //Video
        Integer.parseInt((String)this.config.get("Video.RecordingBarBorderColor"),16);
        Integer.parseInt((String)this.config.get("Video.RecordingBarBackgroundColor"),16);
        //Percentage
        percentageBackgroundColor = Integer.parseInt((String)this.config.get("Percentage.BackgroundColor"),16);
        // Percentage.BackgroundColor and Percentage.TextColor fill the two percentage fields, and
        // both must be present.
        percentageTextColor = Integer.parseInt((String)this.config.get("Percentage.TextColor"),16);

        //VideoPlayer
        Integer.parseInt((String)this.config.get("VideoPlayer.TextColor"),16);
        Integer.parseInt((String)this.config.get("VideoPlayer.MovingSlider1Color"),16);
        Integer.parseInt((String)this.config.get("VideoPlayer.MovingSlider2Color"),16);
        Integer.parseInt((String)this.config.get("VideoPlayer.MovingSlider3Color"),16);
        Integer.parseInt((String)this.config.get("VideoPlayer.SoftKeysTextColor"),16);
        Integer.parseInt((String)this.config.get("VideoPlayer.ListMenuBorderColor"),16);
        Integer.parseInt((String)this.config.get("VideoPlayer.PlayerLineColor"),16);
        Integer.parseInt((String)this.config.get("VideoPlayer.PopUpBorderColor"),16);
        Integer.parseInt((String)this.config.get("VideoPlayer.PopUpBackgroundColor"),16);
        Integer.parseInt((String)this.config.get("VideoPlayer.ListMenuBackgroundColor"),16);
        Integer.parseInt((String)this.config.get("VideoPlayer.ListDefaultTextColor"),16);
        // All colour fields reflect the new config only after this last parse succeeds.
        Integer.parseInt((String)this.config.get("VideoPlayer.ListActiveTextColor"),16);
    }
}
