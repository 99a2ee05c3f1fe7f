package com.allanix.world.item;

import net.minecraft.world.item.Item;

/**
 * A tuft of pale fur. Dexter usually drops one when driven off, and sometimes leaves one as a gift.
 */
public class PaleFurItem extends Item {

    public PaleFurItem(Item.Properties props) {
        super(props);
    }
}
