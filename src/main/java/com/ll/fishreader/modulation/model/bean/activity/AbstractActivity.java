package com.ll.fishreader.modulation.model.bean.activity;

/**
 * A server-driven activity that comes with a card feed page.
 */
public abstract class AbstractActivity {
}
