package com.selvimex.common;

public interface MZDyWidgetConstants {
}
