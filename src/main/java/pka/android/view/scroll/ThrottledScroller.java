package pka.android.view.scroll;

import android.os.SystemClock;

import pka.android.draw.DrawPipe;
import pka.android.sprite.Sprite;

/**
 * Scrolls its content horizontally by itself: waits, scrolls to the end at a fixed rate,
 * holds there and then starts again from offset 0.
 */
public final class ThrottledScroller extends ScrollableView
{
	/**
	 * rampRate is source pixels per second. delayMillis is the wait before scrolling and also the
	 * hold at the end.
	 */
	private int rampRate = 25; 
	private int delayMillis = 2000; 
	private int toleranceMillis = 40; 
	/**
	 * 0 means restart: the next frame resets the offset to 0 and sets startTime to now.
	 */
	public long startTime;
	
	public ThrottledScroller(final Sprite image)
	{
		super(new ViewHostAdapter(image));
	}
	
	@Override
	public final void setSize(final int width2, final int height2)
	{
		this.width = width2;
		this.height = height2;
		clampOffset(this.offsetX6, this.offsetY6);
	}
	
	@Override
	public final void render(final DrawPipe pipe)
	{
		final long now = SystemClock.uptimeMillis();
		final int contentWidth = host.getWidth2();

		if(startTime != 0 && contentWidth > width)
		{
			final int delta = (int)(now - startTime) - delayMillis;
			if(delta > 0)
			{
				final int scrollMax = contentWidth - this.width;
				// Time needed to scroll the whole range. Example: 200 px at 25 px/s takes 8000 ms.
				final int maxDuration = scrollMax * 1000 / rampRate;
				
				if(delta <= maxDuration)
					this.offsetX6 = (delta * rampRate) / 1000;
				else
				{
					this.offsetX6 = scrollMax;
					// start next cycle from offset 0 at first frame after this time
					if(delta > delayMillis + maxDuration + toleranceMillis)
						startTime = 0;
		
					else if(delta > delayMillis + maxDuration)
						return;
				}
			}
		}
		// no scroll
		else
		{
			this.offsetX6 = 0;
			startTime = now;
		}
		super.render(pipe);
	}
		
}
