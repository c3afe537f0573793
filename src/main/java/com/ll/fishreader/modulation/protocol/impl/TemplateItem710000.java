package com.ll.fishreader.modulation.protocol.impl;

import com.ll.fishreader.modulation.protocol.base.BookTemplateItemBase;

/**
 * A book shown as a full row: cover, title, intro and tags.
 */
public class TemplateItem710000 extends BookTemplateItemBase {
}
