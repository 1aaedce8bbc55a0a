/*
 * Menu button, 500 wide, that passes its owner's selected slot to the owner's onSlotChosen when
 * clicked.
 */
package com.quavezo.ruyudeshuiha;

final class OwnerActivateAction extends MenuButton {
  private AbstractMenuItem owner;

  OwnerActivateAction(AbstractMenuItem owner, String text) {
    super(text);
    this.owner = owner;
    setWidth(500);
  }

  @Override
  protected final void onClick() {
    owner.onSlotChosen(owner.getSelectedSlot());
  }
}
