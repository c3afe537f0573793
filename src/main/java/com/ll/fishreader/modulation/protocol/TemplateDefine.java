/*
 * Registry from template id strings to fully qualified class names. When the class is initialized,
 * the static block copies every enum constant into ID_TO_CLASS_NAME, which TemplateFactory reads
 * to create templates by reflection. The first nine constants name Card classes and the rest name
 * Item classes.
 */
package com.ll.fishreader.modulation.protocol;

import java.util.HashMap;
import java.util.Map;

public final class TemplateDefine {

    /**
     * 要使用的卡片
     */
    public enum TemplateType {
        /**
         * Each class name is passed to Class.forName, so renaming or moving an impl class requires
         * updating the string here.
         */
        T010000271100000000("010000271100000000",   "com.ll.fishreader.modulation.protocol.impl.TemplateCard2711"),
        T010000272100000000("010000272100000000",   "com.ll.fishreader.modulation.protocol.impl.TemplateCard2721"),
        T010000701000000000("010000701000000000",   "com.ll.fishreader.modulation.protocol.impl.TemplateCard7010"),
        T010000702000000000("010000702000000000",   "com.ll.fishreader.modulation.protocol.impl.TemplateCard7020"),
        T010000703000000000("010000703000000000",   "com.ll.fishreader.modulation.protocol.impl.TemplateCard7030"),
        T010000705000000000("010000705000000000",   "com.ll.fishreader.modulation.protocol.impl.TemplateCard7050"),
        T010000702200000000("010000702200000000",   "com.ll.fishreader.modulation.protocol.impl.TemplateCard7022"),
        T010000702300000000("010000702300000000",   "com.ll.fishreader.modulation.protocol.impl.TemplateCard7023"),
        T010000702100000000("010000702100000000",   "com.ll.fishreader.modulation.protocol.impl.TemplateCard7021"),

        /**
         * Several ids share one class: TemplateItem710000 serves four ids and TemplateItem710100
         * serves three.
         */
        T010000271100002710("010000271100002710",   "com.ll.fishreader.modulation.protocol.impl.TemplateItem271000"),
        T010000272100002720("010000272100002720",   "com.ll.fishreader.modulation.protocol.impl.TemplateItem272000"),
        T010000701000007100("010000701000007100",   "com.ll.fishreader.modulation.protocol.impl.TemplateItem710000"),
        T010000702000007100("010000702000007100",   "com.ll.fishreader.modulation.protocol.impl.TemplateItem710000"),
        T010000702000007101("010000702000007101",   "com.ll.fishreader.modulation.protocol.impl.TemplateItem710100"),
        T010000703000007100("010000703000007100",   "com.ll.fishreader.modulation.protocol.impl.TemplateItem710000"),
        T010000702200007101("010000702200007101",   "com.ll.fishreader.modulation.protocol.impl.TemplateItem710100"),
        T010000702300007101("010000702300007101",   "com.ll.fishreader.modulation.protocol.impl.TemplateItem710100"),
        T010000702100007100("010000702100007100",   "com.ll.fishreader.modulation.protocol.impl.TemplateItem710000");

        /**
         * Key used in ID_TO_CLASS_NAME.
         */
        public final String id;
        public final String className;

        TemplateType(String id, String className) {
            this.id        = id;
            this.className = className;
        }
    }

    /**
     * Filled once during class initialization. A lookup of an id not listed here returns null.
     */
    public static final Map<String, String> ID_TO_CLASS_NAME = new HashMap<>();

    static {
        // A later constant with the same id would replace the class name of an earlier one.
        for (TemplateType templateType : TemplateType.values()) {
            ID_TO_CLASS_NAME.put(templateType.id, templateType.className);
        }
    }
}
