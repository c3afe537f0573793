package com.ll.fishreader.modulation.protocol.impl;

import com.ll.fishreader.modulation.protocol.base.TemplateCardBase;

/**
 * Certification bar card: item 0 (2720) is the bar it shows.
 */
public class TemplateCard2721 extends TemplateCardBase {
}
