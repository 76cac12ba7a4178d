/*
 * Byte array helpers copy a block into a larger array and cut an inclusive range out of one. add
 * keeps a list of string rows ordered by a numeric column, inserting each new row at its sorted
 * place. main runs five rows through add in ascending order and prints them.
 */
package com.ralneza.gps.util;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * 数组工具类
 *
 * @ClassName: ArrayUtil
 */
public class ArrayUtil {

    /**
     * 数组复制
     *
     * @param bigArray      目标数组
     * @param smallArray    源数组
     * @param startPosition 起始下标
     * @return
     * @throws Exception
     */
    public static byte[] setByteMember(byte[] bigArray, byte[] smallArray,
                                       int startPosition) throws Exception {
        // Overwrites bigArray from startPosition in place and returns the same array. It throws if
        // smallArray does not fit past startPosition.
        System.arraycopy(smallArray, 0, bigArray, startPosition,
                smallArray.length);
        return bigArray;
    }

    /**
     * 截取制定范围的字节数组
     *
     * @param originalArray 参照数组
     * @param begin         起始索引
     * @param end           结束索引
     * @return 返回该字节数组
     * @throws Exception
     */
    public static byte[] getByteMember(byte[] originalArray, int begin, int end)
            throws Exception {
        // end is inclusive: begin 2 and end 5 give 5 - 2 + 1 = 4 bytes, indexes 2 to 5.
        int temp = end - begin + 1;
        byte[] member = new byte[temp];
        System.arraycopy(originalArray, begin, member, 0, temp);
        return member;
    }

    /**
     * Inserts item so the list stays sorted by the number at priceIndex, assuming it was already
     * sorted the same way. Any order other than "desc" in any case, null included, sorts
     * ascending.
     */
    public static void add(List<String[]> list, String[] item, int priceIndex,
                           String order) {
        // A non-numeric price throws NumberFormatException before the list is changed.
        double currentPrice = Double.parseDouble(item[priceIndex]);
        if (list.size() == 0) {
            list.add(item);
        } else { // 循环按价格判断要插入的位置
            for (int i = 0; i < list.size(); i++) {
                String[] iitem = list.get(i);
                double iprice = Double.parseDouble(iitem[priceIndex]);
                if ("desc".equalsIgnoreCase(order)) {
                    // On a tie (>=) the new item goes before the equal one, so it lands ahead of
                    // existing rows with the same price.
                    if (currentPrice >= iprice) {
                        list.add(i, item);
                        break;
                    } else if (i == (list.size() - 1)) {
                        list.add(list.size(), item);
                        break;
                    }
                } else {
                    // Ascending also places ties first: adding 5 to [1, 5] gives [1, new 5, 5].
                    if (currentPrice <= iprice) {
                        list.add(i, item);
                        break;
                    } else if (i == (list.size() - 1)) {
                        list.add(list.size(), item);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Trace with ascending order on index 1: 5 gives [5]; 1 goes before it, [1,5]; 7 passes both
     * and is appended, [1,5,7]; 3 gives [1,3,5,7]; 8 gives [1,3,5,7,8]. The rows print as b, d, a,
     * c, e.
     */
    public static void main(String[] args) {
        String[] aa = new String[]{"a", "5"};
        String[] b = new String[]{"b", "1"};
        String[] c = new String[]{"c", "7"};
        String[] d = new String[]{"d", "3"};
        String[] e = new String[]{"e", "8"};
        List<String[]> list = new ArrayList<String[]>();
        ArrayUtil.add(list, aa, 1, "asc");
        ArrayUtil.add(list, b, 1, "asc");
        ArrayUtil.add(list, c, 1, "asc");
        ArrayUtil.add(list, d, 1, "asc");
        ArrayUtil.add(list, e, 1, "asc");
        for (int i = 0; i < list.size(); i++) {

            System.out.println(JSON.toJSONString(list.get(i)));
        }
    }
}
