package com.selvimex.productinformation.common;

import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductSerial;

/**
 * Keeps the product registration and product serial that the product information screens show
 * and update. Each is null until set.
 */
public class ProductInformationUtils {
	private ProductRegistration productRegistration;
	private ProductSerial productSerial;

	public ProductRegistration getProductRegistration() {
		return productRegistration;
	}

	public void setProductRegistration(ProductRegistration productRegistration) {
		this.productRegistration = productRegistration;
	}

	public ProductSerial getProductSerial() {
		return productSerial;
	}

	public void setProductSerial(ProductSerial productSerial) {
		this.productSerial = productSerial;
	}
}
