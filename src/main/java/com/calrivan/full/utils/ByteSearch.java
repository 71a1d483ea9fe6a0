package com.calrivan.full.utils;

public class ByteSearch {
    /**
     * 从指定数组中查找到某片段的首个索引
     * @param data 原数组byte[]数据
     * @param pattern 查找数据
     * @param start 从什么索引开始
     * @param end data原数据末尾的索引
     * @return 得到查找结果的首个索引或-1代表没找到
     */
    public static int indexOf( byte[] data, byte[] pattern, int start, int end ) {
        if ( end < pattern.length ) {
            return -1;
        }

        int same = 0;
        for ( int i = start; i <= end - pattern.length; i++ ) {
            same = 0;
            for ( int j = 0; j < pattern.length; j++ ) {
                //i,j标识的是当前 要匹配的byte byte[] 的位置
                if ( data[i + j] == pattern[j] ) {
                    same++;
                } else {
                    break;
                }
            }
            //说明已经匹配了整个关键词数组
            if ( same == pattern.length ) {
                return i;
            }
        }
        return -1;
    }
}
