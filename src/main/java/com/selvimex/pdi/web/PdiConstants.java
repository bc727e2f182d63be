package com.selvimex.pdi.web;

/**
 * Marks the inspection app's web tasks and the screens that share their settings.
 */
public interface PdiConstants {
}
