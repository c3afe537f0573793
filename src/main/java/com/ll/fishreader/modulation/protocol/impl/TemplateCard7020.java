package com.ll.fishreader.modulation.protocol.impl;

import com.ll.fishreader.modulation.protocol.base.TemplateCardBase;

/**
 * One large book and four small ones per group of five (items 7100/7101).
 */
public class TemplateCard7020 extends TemplateCardBase {
}
