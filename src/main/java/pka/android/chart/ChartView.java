package pka.android.chart;

import pka.android.draw.DrawPipe;
import pka.android.sprite.SizedSprite;
import pka.android.opengl.texture.font.Font;
import pka.util.pool.FloatSeries;

/** 
 * Displays series of floating point values as bars, the points of all
 * series side by side.
 */
public
class ChartView extends SizedSprite
{
	/** Font for the value labels; labels are drawn only if set */
	public Font                 labelAtlas;
	
	/** ARGB colour per series */
	public int[]                colors = {
		0xFFE00000, 0xFF00F000, 
	    0xFF0000F0
	};

	/** The series of data to display */
	public FloatSeries[] series = new FloatSeries[1];
	
	/** if this value isn't not-a-number, we use it as maximum;
	 * 
	 * leave Float.NaN for automatic adaption 
	 */
	public float                fixedScale=Float.NaN;

	/** Horizontal padding for graph, added around */
	protected int               paddingLeft=0;

	/** Vertical padding for graph, added around */
	protected int               paddingTop=0;
	
	/** number of series in the graph */
	public int getSeriesCount()
	{
		return series.length;
	}
	
	/** series i of the graph, may be null */
	public FloatSeries getSeries(int i)
	{
		return series[i];
	}

	@Override
	public void render(DrawPipe p2)
	{
		// Null series are skipped here and in every loop below.
		if (this.series==null) return;
		
		// find the maximum, the number of points and of series
		
		int sc=getSeriesCount();
		// points ends up as the size of the last non-null series, so all series are assumed to be
		// equally long; b counts non-null series.
		float max=-Float.MAX_VALUE; int points=0, b=0;
		for (int i=0; i<sc; i++)
		{
			FloatSeries cdx = getSeries(i);
			if (cdx!=null) 
			{
				float local = cdx.max();
				points=cdx.length();
				if (local>max) max=local;
				b++;
			}
		}
		
		if (points!=0)  // nothing to draw without points
		{
			// Avoids an infinite zoom when all values are zero; fixedScale still takes precedence
			// over this.
			if ( max==0f) max=1f;
			if (!Float.isNaN(fixedScale)) max = fixedScale;
	
			// one empty slot between the bar groups of two points
			int space=1;
			int innerWidth=width-(paddingLeft<<1);
			// Example: width 200, no padding, 10 points, 2 series: 200/10/3 = 6 px per bar, and
			// each point takes 18 px with one empty slot.
			int wid=innerWidth/points/(space+b);
			
			int innerHeight=height-paddingTop*2;
			float zoom=innerHeight/max;
			
			int depth=5;  // number of drawing passes
			
			for (int i3=0; i3<depth; i3++)
			for (int i2=0; i2<sc; i2++)
			{
			
				FloatSeries cdx = getSeries(i2);
				if (cdx==null) continue;
				
				// colors needs an entry for every series index, including null ones.
				int color=colors[i2];
				
				// shadow colour: alpha halfway to opaque, colour halved
				int ink2=((color >>> 24)+0xFF)/2 << 24;
				// For example, 0xFFE00000 gives a shadow of 0xFF700000.
				ink2 |= (color >>> 16 & 0xFF)>>1 << 16;
				ink2 |= (color >>>  8 & 0xFF)>>1 <<  8;
				ink2 |= (color >>>  0 & 0xFF)>>1 <<  0;
				
				for (int i=0; i<points; i++)
				{
				// The last value of a series is drawn leftmost, the first at the right.
				float value = cdx.valueAt(points-i-1);
				// Point i takes group i; series i2 takes slot i2 within that group.
				int o=(i*(space+b)+i2)*wid+offsetX+paddingLeft;
				int h=(int)(value*zoom);
				// Bars grow upward from the bottom of the padded area.
				int g=offsetY+paddingTop+innerHeight-h;
				
				// shadow, then the bar itself
				p2.addRawQuad(o,g-2,wid-space,h+2,ink2);
				// The bar is 2 px narrower and 2 px shorter than its shadow, leaving the shadow
				// visible above and to the right.
				p2.addRawQuad(o,g,wid-space-2,h,color);
				}
			}
			
			if (labelAtlas!=null)
			{
			
			// grid lines at the first value of each series and at the maximum
		
			int lastY=-100,c=0; 
			// lastY starts at -100, so the first line is drawn unless its scaled height is close
			// to -100; each line uses valueAt(0), truncated to int.
			for (int i2=0; i2<sc; i2++)
			{
				FloatSeries cdx = getSeries(i2);
				if (cdx!=null) lastY=drawGridLine(p2,
					(int)cdx.valueAt(c),zoom,lastY);
			}
			drawGridLine(p2,(int)max,zoom,lastY);
			}
		}
	}
	
	/**
	 * Draws a horizontal grid line with a right aligned label for value c,
	 * unless it lies less than one line height away from the previous line.
	 *
	 * @return height of the drawn line, or lastY if nothing was drawn
	 */
	private int drawGridLine(DrawPipe p2,int c, float k,int lastY)
	{
		int maxY=(int)(c*k);
		// Line height is taken from the first glyph.
		short h=labelAtlas.glyphs[0].texY; 
		// Compares pixel heights, so nearby lines do not overlap their labels.
		if (Math.abs(maxY-lastY)<h)  
			return lastY;  // not enough space
		
		// Same baseline as the bars: the bottom of the padded area.
		int y9=offsetY+paddingTop+height-paddingTop*2 - maxY;
			
		int w=labelAtlas.measureInt(c, 1); 
		int x2=offsetX+width-3;
		int x1=offsetX;
		// the line, then the label background
		p2.addRawQuad(paddingLeft+x1,y9,x2-x1-paddingLeft, 1, 0x40404040);
		// The black box extends 2 px past the label on each side and is centred on the line.
		p2.addRawQuad(x2-w-2, y9-h/2,w+4,h, 0xFF000000);
		
		// labels end at the right end of that line.
		labelAtlas.drawIntRightAligned(p2, x2, y9-h/2, c, 1, -1);
		
	    return maxY;
	}
}
