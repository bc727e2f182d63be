package com.selvimex.domain.common;

/**
 * An entity the backend audits.
 */
public class MizeSceEntityAudit extends MizeSceEntity {


}
