/*
 * Data for one menu entry. The no-argument constructor leaves enabled false and textColor 0, so
 * MenuList skips such an item until it is enabled.
 */
package pka.android.ui.menu;

import pka.android.opengl.texture.Subtexture;

public class MenuItem 
{
	public Subtexture icon;
	public CharSequence label;
	
	public boolean enabled;
	public int textColor;
	public MenuItem() {}
	public MenuItem(Subtexture icon, CharSequence title) 
	{
		this.enabled = true;
		this.textColor = 0xffffffff;
		this.icon = icon;
		this.label = title;
	}
	
	public void onClick() {}
}
