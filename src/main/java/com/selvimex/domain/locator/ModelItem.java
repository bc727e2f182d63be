package com.selvimex.domain.locator;

import java.io.Serializable;

/**
 * A product model as the models search answers it; the same model item that the filters hold.
 */
public class ModelItem extends com.selvimex.model.ModelItem implements Serializable {

	private static final long serialVersionUID = 1L;


}
