/*
 * Shows one ListPanel slide at a time inside a framed viewport, with a navigation bar, a position
 * counter and a horizontal sliding animation between slides. The constructor computes the viewport
 * and two rectangles: slotRect for the slide leaving and movingRect for the slide arriving. It
 * then starts a Timer that runs a SelectorTask with this instance every 100 ms. handleKey sets
 * currentIndex, forward, animState 0 and transitioning, and puts movingRect beside the viewport.
 * Each advance call moves both rectangles by slideStep and repositions the two slides; on arrival
 * it resets the rectangles, sets animState back to 1 and starts loading on an InfoPanel. The
 * static methods expose and change the private state for code in the same package.
 */
package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SlideShow extends Widget
{
	/**
	 * One ListPanel per slide index, filled by addSlide. paint reads slides[currentIndex] and,
	 * during a change, the neighbour it is leaving.
	 */
	private ListPanel[] slides;
	
	private int slideCount; 
	
	/**
	 * Position of the slide leaving the viewport during a change; advance puts it back at
	 * viewport.x when the change ends.
	 */
	private Bounds slotRect;
	/**
	 * Position of the slide coming in. handleKey puts it one viewport width plus gap to one side
	 * of slotRect, and advance walks it toward viewport.x.
	 */
	private Bounds movingRect;
	private Bounds viewport;
	
	/**
	 * Pixels between two adjacent slides while they slide.
	 */
	private int gap = 5;
	
	// 1 - вертикальная прокрутка, 2 - горизонтальная
	private int orientation;
	
	/**
	 * Direction of the current or last change. When true the new slide comes in from the right and
	 * the outgoing one is at currentIndex - 1; when false it comes from the left and the outgoing
	 * one is at currentIndex + 1.
	 */
	private boolean forward = true;
	/**
	 * Selects handleKey's mode. While playing only -5, -1 and -2 are handled; while paused the
	 * slide-change keys are handled too.
	 */
	private boolean paused  = false;
	/**
	 * Set when handleKey starts a change and cleared when advance finishes it; while set, paint
	 * shows the next or previous icon.
	 */
	private boolean transitioning = false;
	
	// 1 - слайд стоит, 0 - идет анимация смены слайда
	private int animState  = 1;
	/**
	 * handleKey changes this before the animation starts, so during a change it already names the
	 * incoming slide.
	 */
	private int currentIndex = 0;
	/**
	 * Pixels moved per advance call. With viewport.x 0, width 240 and gap 5, movingRect goes 245,
	 * 225, and so on down to 5 in 12 calls, and the 13th call snaps it to 0.
	 */
	private int slideStep = 20;
	
	/**
	 * Stamped at construction, on each finished change and on resume; it is read through
	 * getLastChangeTime together with autoAdvanceDelay.
	 */
	private long lastChangeTime;
	/**
	 * Milliseconds, exposed through getAutoAdvanceDelay.
	 */
	private int  autoAdvanceDelay = 5000;
	
	private Timer timer;

	// внутренние переменные для рисования панели навигации и тд
	private int     loadedSlides = 0;
	
	private Image navBarImage   = ImageCache.getImage(22);
	private Image pauseIcon     = ImageCache.getImage(23);
	private Image nextIcon      = ImageCache.getImage(24);
	private Image prevIcon		= ImageCache.getImage(25);
	private int   navBarWidth   = navBarImage.getWidth();
	/**
	 * The nav bar is split into thirds: the previous icon goes at navBarX, pause at one third and
	 * next at two thirds.
	 */
	private int   buttonSpacing = navBarWidth / 3;
	/**
	 * Recomputed in each paint to centre the bar; for example, a width of 240 and a bar of 120
	 * give 60.
	 */
	private int   navBarX;
	private int   navBarHeight  = navBarImage.getHeight(); 
	private int   bottomMargin  = 2;
	
	private int textColor   = UiTheme.videoLightColor; // ShowCounterColor
    private int fontId      = UiTheme.videoFontSize;
    private int textOffset  = UiTheme.videoFontHeight;
    
    private int counterPadding  = 2;

	private Widget currentComponent = null;
		
	public SlideShow(Bounds bounds, int slideCount, int orientation, boolean autoAdvance)
	{
		// The widget keeps its own Bounds instance built from the argument.
		super.bounds = new Bounds(bounds);
		this.slideCount  = slideCount;
		// Всегда горизонтальная прокрутка, параметр не используется
		this.orientation = 2;
		
		this.forward = true; 
		
		slides = new ListPanel[slideCount];
		
		// The viewport leaves room for the navigation bar and bottom margin, and also subtracts
		// bounds.y. For example, bounds.y 20, height 300, navBarHeight 30 and margin 2 give a viewport
		// height of 248.
		viewport = new Bounds(
				bounds.x,
				bounds.y,
				bounds.width,
				bounds.height - navBarHeight - bottomMargin - bounds.y);
		// slotRect starts at the viewport's position and size.
		slotRect = new Bounds(viewport);
		
		 // Подготовка следующего/предыдущего rect
        switch (this.orientation) {
            
            case 1:
                movingRect = new Bounds(slotRect.x, slotRect.y + slotRect.height + gap, 
                                        slotRect.width, slotRect.height);
                break;
                
            case 2:
                // The first incoming position is one width plus gap to the right; for example,
                // viewport x 0 and width 240 put it at 245.
                movingRect = new Bounds(slotRect.x + slotRect.width + gap, slotRect.y, 
                                        slotRect.width, slotRect.height);
                break;
        }
            
        // paused is still false here, so each construction starts the timer and stamps
        // lastChangeTime.
        if (!paused) {
            timer = new Timer();
            
            // Таймер срабатывает каждые 100 миллисекунд
            timer.schedule(new SelectorTask(this), 100, 100);             
            
            lastChangeTime = System.currentTimeMillis();
        }

	}
	
	/**
	 * Wraps items in a ListPanel that gets this show and its index. An index at or above
	 * slideCount throws an Exception with the slide count; a negative index fails on the array
	 * access.
	 */
	public final void addSlide(int index, Widget[] items) throws Exception
	{
		if(index < slideCount)
		{
			slides[index] = new ListPanel(this, index, items);
			loadedSlides++;	
		}
		else
		{
			throw new Exception
			(
				"You slide show contains only " +
		         slideCount			 +
				" slides"
			);
		}
	}

	protected final void paint(Graphics g)
	{
		try
		{
			// With slides still missing, the exception is printed and caught, and painting
			// continues.
			if(loadedSlides < slideCount)
			{
				throw new Exception
				(
					"Few Slides Display Is Still Not Set"
				);
			}
			// Refreshed from the visible slide on every paint, so the InfoPanel checks in
			// handleKey see the slide on screen.
			currentComponent = 
			slides[currentIndex].getFirstItem();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
						
		 // Рамка за показом слайдов
		g.drawImage
		(
			ImageCache.getImage(18),
					0, 0, 0
		);
		
		// Панель навигации для паузы, вперед, назад
		navBarX = bounds.width / 2 - navBarWidth / 2;
		
		g.drawImage
		(
			navBarImage, navBarX, 
			bounds.height - navBarHeight, 0
		);
 
		// Рисование контекста
		g.setClip
		(
			bounds.x,
			bounds.y,
			bounds.width, 
			bounds.height
		);
		
		// Номер слайда и их количество
		g.setColor(textColor);
		
		g.setFont(FontCache.getFont(fontId));
		
		// Right-aligned counter, counterPadding from the right edge; for example, the third of ten
		// slides reads "3 / 10".
		g.drawString
		(
			(currentIndex + 1) + 
			" / " + 
			slideCount,
			bounds.x + bounds.width - 
			FontCache.getFont(fontId)
			.stringWidth((currentIndex + 1) + 
					" / " + slideCount) 
			- counterPadding,
			bounds.y + bounds.height - textOffset - 
			bottomMargin, 
			0
		);
		
		// Значок для паузы
		if (!paused)
		{
			// The pause icon shows only while playing.
			g.drawImage
			(
				pauseIcon, 
				navBarX + buttonSpacing, 
				bounds.height - navBarHeight, 0
			);
		}

		// Кнопка вперед и шаг на предыдущий слайд
		if (transitioning)
		{
			// The next icon shows during a forward change and the previous icon during a backward
			// one; neither shows while idle.
			if (forward)
			{
				g.drawImage
				(
					nextIcon, 
					navBarX + (buttonSpacing << 1), 
					bounds.height - navBarHeight, 0
				);
			}
			else
			{
				g.drawImage
				(
					prevIcon, 
					navBarX, 
					bounds.height - navBarHeight, 0
				);
			}
		}

		// At rest only the current slide is painted. During a change the incoming slide and the
		// one it replaces are both painted, at the positions advance last gave them through
		// resize.
		if (animState == 1)
		{
			slides[currentIndex].paint(g);
		}
		else
		if (animState == 0)
		{
			if (forward)
			{
				slides[currentIndex].paint(g);
				slides[currentIndex - 1].paint(g);
			}
			else
			{
				slides[currentIndex].paint(g);
				slides[currentIndex + 1].paint(g);
			}
		}
	}
	
	public final Bounds getViewportBounds()
	{
		return viewport;
	}
	
	protected final void update()
	{
		// Releases the rectangles, slides and images; the timer is cancelled so it stops firing.
		// paint would fail after this, since slides is null.
		viewport = null;
		slotRect = null;
		movingRect = null;
		slides = null;

        if (timer != null) {
            timer.cancel();
        }
        timer = null;

        navBarImage = null;
        pauseIcon   = null;
        nextIcon    = null;
        prevIcon    = null;
	}

	protected final boolean handleKey(int code, int type)
	{
		// No key is handled while a slide change is animating.
		if (animState != 1) 
		{
            return false;
        }
		
        if (paused) {
            // Paused
            switch (orientation) {
            
                case 1:
                    switch (code) 
                    {
                        case -5:
                            paused = false;
                            return true;
                        
                        case -1:
                            if (currentIndex > 0) 
                            {
                                currentIndex--;
                                forward = false;
                                animState = 0;
                                transitioning = true;

                                movingRect.y = slotRect.y - slotRect.height - gap;
                            } 
                            else 
                            {
                                return false;
                            }
                            
                            return true;
                        
                        case -2:
                            if (currentIndex < slideCount - 1) 
                            {
                                currentIndex++;
                                forward = true;
                                animState = 0;
                                transitioning = true;

                                movingRect.y = slotRect.y + slotRect.height + gap;
                            } 
                            else 
                            {
                                return false;
                            }
                            
                            return true;
                                
                        default:
                            return false;
                    }
                    
                case 2:
                    switch (code) 
                    {
                        // Resuming from the last slide jumps to the first one and puts it at the
                        // viewport origin. lastChangeTime is reset so the delay counts from the
                        // resume.
                        case -5:
                            paused = false;
                            forward = true;
                            // С последнего слайда начинаем сначала
                            if (currentIndex == slideCount - 1)
                            {
                                currentIndex = 0;
                                slides[currentIndex].resize(viewport.x, viewport.y);
                            }
                            lastChangeTime = System.currentTimeMillis();
                            return true;

                        case -3:
                        	
                        	if (currentIndex > 0) {
                                if (animState == 1) {
                                    
                                    // Loading on the InfoPanel that is leaving is cancelled before
                                    // the change starts.
                                    if (currentComponent instanceof InfoPanel) 
                                    {
                                    	(
                                    	   (InfoPanel) currentComponent
                                        
                                    	).cancelLoading();
                                    }

                                    currentIndex--;
                                    forward = false;
                                    transitioning = true;
                                    animState = 0;
                                    // The previous slide enters from the left, one width plus gap
                                    // before the slot; for example, x = -245 for width 240, gap 5
                                    // and viewport x 0.
                                    movingRect.x = slotRect.x - slotRect.width - gap;
                                    
                                    return true;
                                } 
                                else {
                                    currentIndex--;
                                    forward = false;
                                    return true;
                                }
                            } 
                            else {
                                return false;
                            }
							
						case -4:
						
							// Pressed at the last slide, -4 returns false and nothing moves.
							if (currentIndex < slideCount - 1) 
	                        {
	                            if (animState == 1) {
	                                
	                                if (currentComponent instanceof InfoPanel) 
	                                {
	                                    ((InfoPanel) currentComponent).cancelLoading();
	                                }
	                                
	                                currentIndex++;
	                                forward = true;
	                                animState = 0;
	                                transitioning = true;
	                                // The next slide enters from the right, one width plus gap
	                                // after the slot.
	                                movingRect.x = slotRect.x + slotRect.width + gap;
	                                
	                                return true;
	                            } 
	                            else 
	                            {
	                                currentIndex++;
	                                forward = true;
	                                return true;
	                            }
	                        } 
	                        else 
	                        {
	                            return false;
	                        }
	                    
	                    case -2:
	                    case -1:
	                        // Keys -1 and -2 go to the visible slide, which decides whether they
	                        // are handled.
	                        return slides[currentIndex].handleKey(code, type);								    
	                            
	                    default:
	                        return false;				     
                    }		
                default:
                    return false;
            }		
        }
        else {
            // Играть
            switch (code) 
            {
                case -5:
                    paused = true;
                    return true;
                
                case -2:
                case -1:
                    // While playing, keys -1 and -2 still go to the visible slide.
                    return slides[currentIndex].handleKey(code, type);
                
                default:
                    return false;
            }
        }
	}
	
	protected final boolean handlePointer(int x, int y)
	{
		return false;
	}
	
	static boolean isPaused(SlideShow slideShow)
	{
		return slideShow.paused;
	}

	static boolean isTransitioning(SlideShow slideShow)
	{
		return slideShow.transitioning;
	}

	/**
	 * Performs one animation step and handles only orientation 2. It does not check animState
	 * itself, so it belongs only to a change in progress. Each step shifts both rectangles by
	 * slideStep and resizes the incoming slide (currentIndex) and the outgoing one to them. On
	 * arrival it snaps, resets the rectangles, clears the flags, updates currentComponent, starts
	 * InfoPanel loading and stamps lastChangeTime.
	 */
	static void advance(SlideShow slideShow)
	{
		switch (slideShow.orientation) 
        {
        
            case 2:
                if (slideShow.forward) 
                {
                    // Есть еще движение
                    if (slideShow.movingRect.x > slideShow.viewport.x) 
                    {
                        // Срабатывает возможно последний шаг
                        if (slideShow.movingRect.x < slideShow.slideStep) 
                        {
                            // Выравнивания
                            slideShow.movingRect.x = slideShow.viewport.x;
                            // The last step snaps the incoming slide exactly onto viewport.x
                            // instead of overshooting by part of a step.
                            slideShow.slides[slideShow.currentIndex].resize(slideShow.movingRect.x, slideShow.movingRect.y);

                            // Двигаем предыдущий компонент влево
                            slideShow.slotRect.x -= slideShow.slideStep;	
                            slideShow.slides[(slideShow.currentIndex - 1)].resize(slideShow.slotRect.x, slideShow.slotRect.y);

                            // Выставление флагов законченности
                            slideShow.animState   = 1;                                    
                            // With the change done, slotRect returns to the viewport and
                            // movingRect is parked on the right, ready for the next forward
                            // change.
                            slideShow.slotRect.x  = slideShow.viewport.x;
                            slideShow.movingRect.x = slideShow.slotRect.x + slideShow.slotRect.width + slideShow.gap;
                            slideShow.transitioning = false;

                            // Обновление указателя currentComponent
                            slideShow.currentComponent = slideShow.slides[slideShow.currentIndex].getFirstItem();

                            // Cтарт слайд шоу фильмов
                            if (slideShow.currentComponent instanceof InfoPanel) 
                            {
                                ((InfoPanel) slideShow.currentComponent).startLoading();
                            }
                            // Записываем когда было изменение
                            slideShow.lastChangeTime = System.currentTimeMillis();
                        } 
                        else 
                        {
                            // Еще остается пройти расстояние
                            slideShow.movingRect.x -= slideShow.slideStep;
                            slideShow.slides[slideShow.currentIndex].
                            resize(slideShow.movingRect.x, slideShow.movingRect.y);

                            // Двигаем предыдущий компонент влево
                            slideShow.slotRect.x -= slideShow.slideStep;		
                            slideShow.slides[slideShow.currentIndex - 1].resize
                            (
                                slideShow.slotRect.x, 
                                slideShow.slotRect.y
                            );

                        }
                    } 
                    else 
                    {
                        // Аналогичный код просто обновление флагов
                        slideShow.slotRect.x  = slideShow.viewport.x;
                        slideShow.movingRect.x = slideShow.slotRect.x + slideShow.slotRect.width + slideShow.gap;
                        slideShow.animState   = 1;	
                        slideShow.transitioning = false;

                        slideShow.currentComponent = slideShow.slides[slideShow.currentIndex].getFirstItem();
                        if (slideShow.currentComponent instanceof InfoPanel) 
                        {
                            ((InfoPanel) slideShow.currentComponent).startLoading();
                        }
                        slideShow.lastChangeTime = System.currentTimeMillis();
                    }
                } 
                else 
                {
                    // Backward changes mirror the forward ones. The threshold is -slideStep, so
                    // from -245 the rectangle moves 20 per call to -5 and then snaps to 0.
                    if (slideShow.movingRect.x < slideShow.viewport.x) 
                    {
                        if (slideShow.movingRect.x > -slideShow.slideStep) 
                        {
                            // Аналогично, только в обратную сторону
                            slideShow.movingRect.x = slideShow.viewport.x;
                            slideShow.slides[slideShow.currentIndex].resize(slideShow.movingRect.x, slideShow.movingRect.y);

                            // Двигаем предыдущий слайд вправо
                            slideShow.slotRect.x += slideShow.slideStep;			
                            slideShow.slides[slideShow.currentIndex + 1].resize(slideShow.slotRect.x, slideShow.slotRect.y);

                            slideShow.slotRect.x  = slideShow.viewport.x;
                            // movingRect is parked on the left, one width plus gap before the
                            // slot.
                            slideShow.movingRect.x = slideShow.slotRect.x - slideShow.slotRect.width - slideShow.gap;
                            slideShow.animState   = 1;	
                            slideShow.transitioning = false;

                            slideShow.currentComponent = slideShow.slides[slideShow.currentIndex].getFirstItem();
                            if (slideShow.currentComponent instanceof InfoPanel) 
                            {
                                ((InfoPanel) slideShow.currentComponent).startLoading();
                            }
                            slideShow.lastChangeTime = System.currentTimeMillis();
                        } 
                        else 
                        {
                            slideShow.movingRect.x += slideShow.slideStep;
                            slideShow.slides[slideShow.currentIndex].resize(slideShow.movingRect.x, slideShow.movingRect.y);

                            // Двигаем предыдущий слайд вправо
                            slideShow.slotRect.x += slideShow.slideStep;			
                            slideShow.slides[slideShow.currentIndex + 1].resize(slideShow.slotRect.x, slideShow.slotRect.y);
                        }
                    } 
                    else 
                    {
                        slideShow.slotRect.x  = slideShow.viewport.x;
                        slideShow.movingRect.x = slideShow.slotRect.x - slideShow.slotRect.width - slideShow.gap;
                        slideShow.animState   = 1;	
                        slideShow.transitioning = false;

                        slideShow.currentComponent = slideShow.slides[slideShow.currentIndex].getFirstItem();
                        if (slideShow.currentComponent instanceof InfoPanel) 
                        {
                            ((InfoPanel) slideShow.currentComponent).startLoading();
                        }
                        slideShow.lastChangeTime = System.currentTimeMillis();
                    }
                }
                break;
                
            default:
                break;
        }
	}

	static int getState(SlideShow slideShow)
	{
		return slideShow.animState;
	}

	static Widget getCurrentComponent(SlideShow slideShow)
	{
		return slideShow.currentComponent;
	}

	static long getLastChangeTime(SlideShow slideShow)
	{
		return slideShow.lastChangeTime;
	}

	static int getAutoAdvanceDelay(SlideShow slideShow)
	{
		return slideShow.autoAdvanceDelay;
	}

	static int setState(SlideShow slideShow, int animState)
	{
		// Returns the value just stored.
		return slideShow.animState = animState;
	}

	static int getOrientation(SlideShow slideShow)
	{
		return slideShow.orientation;
	}

	static boolean isForward(SlideShow slideShow)
	{
		return slideShow.forward;
	}

	static int getCurrentIndex(SlideShow slideShow)
	{
		return slideShow.currentIndex;
	}

	static int getSlideCount(SlideShow slideShow)
	{
		return slideShow.slideCount;
	}
	
	static int nextIndex(SlideShow slideShow)
	{
		// Returns the index before the increment.
		return slideShow.currentIndex++;
	}
	
	static Bounds getNextRect(SlideShow slideShow)
	{
		// Returns the show's own rectangle, so changes to it move the incoming slide.
		return slideShow.movingRect;
	}
	
	static Bounds getSlotRect(SlideShow slideShow)
	{
		return slideShow.slotRect;
	}

	static int getGap(SlideShow slideShow)
	{
		return slideShow.gap;
	}
	
	static boolean pause(SlideShow slideShow, boolean paused)
	{
		return slideShow.paused = true;
	}
	
	static int previousIndex(SlideShow slideShow)
	{
		// Returns the index before the decrement.
		return slideShow.currentIndex--;
	}
	
	static long setLastChangeTime(SlideShow slideShow, long millis)
	{
		return slideShow.lastChangeTime = millis;
	}
	
	static Bounds getViewport(SlideShow slideShow)
	{
		return slideShow.viewport;
	}
	
	static Widget setCurrentComponent(SlideShow slideShow, Widget comp)
	{
		// Returns the component just stored.
		return slideShow.currentComponent = comp;
	}
	
}
