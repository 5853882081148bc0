package com.solbetia.myanmarEstate.util;

/**
 * Declared by TabMainActivity as a field; nothing of it is called yet.
 */
public class connectionDetector {
}
