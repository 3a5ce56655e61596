package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEFontManager;

public class TextWrapTest
{
    private static Font font;

    @BeforeClass
    public static void fonts()
    {
        // MicroEmulator's fonts without a display: the device only hands out its font manager
        DeviceFactory.setDevice(new J2SEDevice()
        {
            public FontManager getFontManager()
            {
                return new J2SEFontManager();
            }
        });
        font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    }

    private static List<?> wrap(String text, String widthOf)
    {
        return TextWrapper.wrapText(text, font.stringWidth(widthOf), font);
    }

    @Test
    public void wrapsAtSpacesAndNewlines()
    {
        assertEquals(Arrays.asList("Storm closes", "ports along", "the coast"), wrap("Storm closes ports along the coast", "ports along the "));
        assertEquals(Arrays.asList("Storm closes", "ports along"), wrap("Storm closes\nports along", "Storm closes ports along"));
    }
}
