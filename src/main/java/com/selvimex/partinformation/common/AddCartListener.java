package com.selvimex.partinformation.common;

import com.selvimex.domain.partscatalog.Part;

/**
 * Told when a part has been added to the cart.
 */
public interface AddCartListener {
	void onAddcartSuccess(Part part);
}
