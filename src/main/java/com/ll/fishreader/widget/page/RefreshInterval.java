/*
 * Keep-awake timeout choices, each pairing a minute count, a millisecond timeout and a display
 * label; MINUTE_M1 uses -1 for both numbers.
 */
package com.ll.fishreader.widget.page;

//屏幕常亮时长选项，-1 表示常亮
public enum  RefreshInterval {
    MINUTE_1(1,1000*60,"1分钟"),
    MINUTE_3(3,1000*60*3,"3分钟"),
    MINUTE_5(5,1000*60*5,"5分钟"),
    MINUTE_10(10,1000*60*10,"10分钟"),
    MINUTE_M1(-1,-1,"常亮");

    private int minutes;
    private long millis;
    private String label;

    /**
     * The int millis is widened to long; MINUTE_10 stores 1000*60*10 = 600000.
     */
    RefreshInterval(int minutes,int millis,String label){
        this.minutes =minutes;
        this.millis=millis;
        this.label=label;
    }

    public int getMinutes(){
        return minutes;
    }

    public long getTimeoutMs() {
        return millis;
    }

    public String getLabel() {
        return label;
    }


}
