package com.selvimex.localizationapi;

import android.content.Context;

import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessageEntity;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.catalog.CatalogNamesArray;
import com.selvimex.domain.localization.ApplicationLabelEntity;
import com.selvimex.domain.localization.Label;
import com.selvimex.domain.localization.Locale;

import java.util.List;

/**
 * The localization API of the backend: the labels and messages of the screens in the user's
 * language, the catalogs (drop-down values) and the locales on offer.
 */
public interface MZLocalizationManager {

    /**
     * The labels (type "labels") or messages (type "messages") of the given codes.
     */
    MizeResponse<Label> getPageLabels(Context activity, List<Label> labelCodes, String type);

    MizeResponse<ApplicationLabelEntity> getLocalizationLabels(String jsonRequest);

    MizeResponse<AppMessageEntity> getLocalizationMessages(String jsonRequest);

    MizeResponse<CatalogItem> getCatalogs(CatalogNamesArray catalogArray);

    MizeResponse<Locale> getLocales();
}
