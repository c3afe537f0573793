package com.ll.fishreader.modulation.protocol.impl;

import com.ll.fishreader.modulation.protocol.base.BookTemplateItemBase;

/**
 * A book shown as its cover and title.
 */
public class TemplateItem710100 extends BookTemplateItemBase {
}
