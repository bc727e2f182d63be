package com.selvimex.domain.common;

/**
 * The localized texts of an entity.
 */
public class MizeSceEntityIntl extends MizeSceEntity {


}
