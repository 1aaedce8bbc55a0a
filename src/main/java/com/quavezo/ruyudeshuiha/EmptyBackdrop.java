package com.quavezo.ruyudeshuiha;

import com.quavezo.ruyudeshuiha.menu.ToolWindow;

/**
 * Root window content view.
 */
final class EmptyBackdrop extends ToolWindow
{
  EmptyBackdrop()
  {
    super(1 << 30);
  }
  
  /**
   * Nothing to prepare.
   */
  @Override
  public final void onOpen()
  {
    
  }
}
