/*
 * Runs the posted click by passing the row's item and position to that item's own click listener.
 */
package com.alvelio.coupon.activity;

/**
 * Click event.
 */
class ItemClickRunnable implements Runnable
{
    final ItemClickListener listener;

    ItemClickRunnable(ItemClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void run()
    {
        listener.item.getClickListener().onClick(listener.item, listener.position);
    }
}
