/*
 * Lazily loads bundled PNG images by index and keeps them. The array is created on the first call,
 * and each slot is filled from its resource path only when first requested. A failed load leaves
 * the slot null, so that call returns null and the next call tries again.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageCache
{
	private static Image[] images;
	
	public static Image getImage( int index )
	{
		if( images == null )
			images = new Image[imagePaths.length];
		try
		{
			if(images[index] == null)
				images[index] = Image.createImage( imagePaths[index] );
		}
		catch( Exception e ){}
		return images[index];
	}
	
	/**
	 * Array positions are the indices callers pass to getImage, as the inline numbers mark.
	 * Inserting a path shifts every later index.
	 */
	private static String[] imagePaths =
    {
         /*0*/"/checkbox_on.png", "/checkbox_off.png",
         /*2*/"/radiobutton_on.png", "/radiobutton_off.png",
         /*4*/"/star.png", "/star_empty.png",
         /*6*/"/star_m.png", "/star_empty_m.png",
         /*8*/"/arrow_l.png", "/arrow_r.png",
         /*10*/"/tabs_bar_unsel.png", "/tabs_bar_sel.png",
         /*12*/"/tabs_bar.png", "/channel_button.png",
         /*14*/"/channel_button_sel.png",
         /*15*/"/trans.png",
         /*16*/"/new_img.png",
         /*17*/"/defaultimg.png",
         /*18*/"/background.png",
         /*19*/"/cross_icon.png",
         /*20*/"/arrow_up_.png",
         /*21*/"/arrow_down_.png",
         /*22*/"/buttons_.png",
         /*23*/"/pause_button_.png",
         /*24*/"/nextbutton_press_.png",
         /*25*/"/prevbutton_press_.png",
         /*26*/"/animation2.png"
    };
}
