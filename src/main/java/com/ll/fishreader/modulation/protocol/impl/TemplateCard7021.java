package com.ll.fishreader.modulation.protocol.impl;

import com.ll.fishreader.modulation.protocol.base.TemplateCardBase;

/**
 * One book row (item 7100, shown as 710200).
 */
public class TemplateCard7021 extends TemplateCardBase {
}
