package com.ll.fishreader.modulation.protocol.impl;

import com.ll.fishreader.modulation.protocol.base.TemplateCardBase;

/**
 * Banner card: its items are the banner pages (item 2710).
 */
public class TemplateCard2711 extends TemplateCardBase {
}
