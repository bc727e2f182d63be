package com.selvimex.common;

/**
 * Which card field was tapped and what it opens.
 */
public class CardItemClickInfo {
}
