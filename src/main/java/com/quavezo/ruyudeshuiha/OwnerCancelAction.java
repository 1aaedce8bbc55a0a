/*
 * Menu button, 500 wide, that dismisses its owning menu item when clicked.
 */
package com.quavezo.ruyudeshuiha;

final class OwnerCancelAction extends MenuButton {
  private AbstractMenuItem owner;

  OwnerCancelAction(AbstractMenuItem owner, String text) {
    super(text);
    this.owner = owner;
    setWidth(500);
  }

  @Override
  protected final void onClick() {
    owner.dismiss();
  }
}
