package com.ll.fishreader.modulation.protocol.impl;

import com.ll.fishreader.modulation.protocol.base.TemplateCardBase;

/**
 * A row of four book covers (item 7101), paged by four.
 */
public class TemplateCard7022 extends TemplateCardBase {
}
