package com.ll.fishreader.modulation.protocol.impl;

import com.ll.fishreader.modulation.protocol.base.TemplateCardBase;

/**
 * Two rows of four book covers (item 7101), paged by eight.
 */
public class TemplateCard7023 extends TemplateCardBase {
}
