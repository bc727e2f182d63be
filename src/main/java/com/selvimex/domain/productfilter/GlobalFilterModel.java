package com.selvimex.domain.productfilter;

import com.selvimex.domain.brand.BrandItem;
import com.selvimex.domain.category.CategoryItem;
import com.selvimex.domain.locator.ModelItem;
import com.selvimex.domain.series.SeriesItem;
import java.io.Serializable;

/**
 * The product filter that the user applied: brand, category, series and model.
 */
public class GlobalFilterModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean isFilterApplied;
	private BrandItem brandItem;
	private CategoryItem categoryItem;
	private SeriesItem seriesItem;
	private com.selvimex.model.ModelItem modelItem;

	public boolean getIsFilterApplied() {
		return isFilterApplied;
	}

	public void setIsFilterApplied(boolean isFilterApplied) {
		this.isFilterApplied = isFilterApplied;
	}

	public BrandItem getBrandItem() {
		return brandItem;
	}

	public void setBrandItem(BrandItem brandItem) {
		this.brandItem = brandItem;
	}

	public CategoryItem getCategoryItem() {
		return categoryItem;
	}

	public void setCategoryItem(CategoryItem categoryItem) {
		this.categoryItem = categoryItem;
	}

	public SeriesItem getSeriesItem() {
		return seriesItem;
	}

	public void setSeriesItem(SeriesItem seriesItem) {
		this.seriesItem = seriesItem;
	}

	public com.selvimex.model.ModelItem getModelItem() {
		return modelItem;
	}

	public void setModelItem(com.selvimex.model.ModelItem modelItem) {
		this.modelItem = modelItem;
	}

}
