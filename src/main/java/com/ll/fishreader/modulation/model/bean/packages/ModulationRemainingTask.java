package com.ll.fishreader.modulation.model.bean.packages;

/**
 * The welfare tasks the user has not finished yet.
 */
public class ModulationRemainingTask {
}
