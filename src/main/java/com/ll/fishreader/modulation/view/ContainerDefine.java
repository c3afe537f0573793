/*
 * Registers each container id against the class that renders it, and gives each distinct class a
 * view-type index. The enum constants are built in declaration order, and each constructor reads
 * and updates the outer sTypeMap and sTypeIndex, so ids that share a class share an index. Once
 * all constants exist, the enum's static blocks fill TYPE_2_CLASS_NAME for reflective construction
 * and TYPE_2_VIEW_TYPE for view-type lookup.
 */
package com.ll.fishreader.modulation.view;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册 类型 和 容器 ID
 */

public final class ContainerDefine {


    /**
     * Maps a class name to its assigned index; only the enum constructors read and write it, while
     * the constants are being created.
     */
    private static Map<String, Integer> sTypeMap = new HashMap<>();
    // item 容器的 index
    private static int sTypeIndex = 0;

    // 注册容器 ID 和 容器类名之间的关系
    public enum ContainerType {
        // 空
        T000000000000000000("000000000000000000", "com.ll.fishreader.modulation.view.impl.ContainerCardEmpty"),
        T010000271100000000("010000271100000000", "com.ll.fishreader.modulation.view.impl.ContainerCard2711"),
        T010000272100000000("010000272100000000", "com.ll.fishreader.modulation.view.impl.ContainerCard2721"),
        T010000701000000000("010000701000000000", "com.ll.fishreader.modulation.view.impl.ContainerCard7010"),
        T010000703000000000("010000703000000000", "com.ll.fishreader.modulation.view.impl.ContainerCard7030"),
        T010000705000000000("010000705000000000", "com.ll.fishreader.modulation.view.impl.ContainerCard7050"),
        T010000702000000000("010000702000000000", "com.ll.fishreader.modulation.view.impl.ContainerCard7020"),
        T010000702200000000("010000702200000000", "com.ll.fishreader.modulation.view.impl.ContainerCard7022"),
        T010000702300000000("010000702300000000", "com.ll.fishreader.modulation.view.impl.ContainerCard7023"),
        T010000702100000000("010000702100000000", "com.ll.fishreader.modulation.view.impl.ContainerCardViewBase7021"),
        T010000271100002710("010000271100002710", "com.ll.fishreader.modulation.view.impl.ContainerItem271000"),
        T010000272100002720("010000272100002720", "com.ll.fishreader.modulation.view.impl.ContainerItem272000"),
        T010000701000007100("010000701000007100", "com.ll.fishreader.modulation.view.impl.ContainerItem710000"),
        T010000703000007100("010000703000007100", "com.ll.fishreader.modulation.view.impl.ContainerItem710000"),
        T010000702000007100("010000702000007100", "com.ll.fishreader.modulation.view.impl.ContainerItem710000"),
        T010000702000007101("010000702000007101", "com.ll.fishreader.modulation.view.impl.ContainerItem710100"),
        T010000702200007101("010000702200007101", "com.ll.fishreader.modulation.view.impl.ContainerItem710100"),
        T010000702300007101("010000702300007101", "com.ll.fishreader.modulation.view.impl.ContainerItem710100"),
        T010000702100007100("010000702100007100", "com.ll.fishreader.modulation.view.impl.ContainerItemViewBase710200");


        public final int index;

        public final String id;
        // 对应类的包名路径+类名
        public final String className;

        // 同一个类名共用同一个 index
        ContainerType(String id, String className) {
            // Example: ContainerItem710000 is first met at T010000701000007100, which takes the
            // next counter value, 12; the two later ids naming that class find it here and reuse
            // 12. The 19 constants end up with indices 0 to 14.
            Integer index = sTypeMap.get(className);
            if (index == null) {
                this.index = sTypeIndex;
                sTypeMap.put(className,sTypeIndex);
                sTypeIndex++;
            } else {
                this.index = index;
            }
            this.id = id;
            this.className = className;
        }


        /**
         * Filled only after every constant is constructed, because static fields declared after
         * the constants initialise later; if an id were repeated, the later constant's class name
         * would overwrite the earlier one.
         */
        public static final Map<String, String> TYPE_2_CLASS_NAME = new HashMap<>();

        static {
            ContainerType[] values = ContainerType.values();
            for (ContainerType value : values) {
                TYPE_2_CLASS_NAME.put(value.id, value.className);
            }
        }

        /**
         * Maps an id to its shared index; an unregistered id gives null from get.
         */
        public static final Map<String,Integer> TYPE_2_VIEW_TYPE = new HashMap<>();
        // 容器 id 到 index 的映射, 同一个类名的 id 对应相同的 index
        static {

            ContainerType[] values = ContainerType.values();
            for (ContainerType value : values) {
                TYPE_2_VIEW_TYPE.put(value.id, value.index);
            }
        }
    }
}
